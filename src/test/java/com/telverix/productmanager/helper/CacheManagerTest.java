/*
 * Exercises CacheManager's static set, get and getMultiple against a running Redis: a plain round
 * trip, a batch with a missing key, repeated rejected writes, and a pool aimed at a closed port.
 */
package com.telverix.productmanager.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.telverix.productmanager.service.ProductService;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import org.junit.Test;

import redis.clients.jedis.JedisPool;

public class CacheManagerTest {

	@Test
	public void setGetAndGetMultiple() {
		CacheManager.set("o0_PMSDK_test_a", "alpha");
		CacheManager.set("o0_PMSDK_test_b", "beta", 60);
		assertEquals("alpha", CacheManager.get("o0_PMSDK_test_a"));
		HashMap<String, String> values = CacheManager.getMultiple(new ArrayList<>(Arrays.asList("o0_PMSDK_test_b", "o0_PMSDK_test_none")));
		assertEquals("beta", values.get("o0_PMSDK_test_b"));
		// getMultiple keeps a key that Redis lacks, mapped to null.
		assertTrue(values.containsKey("o0_PMSDK_test_none"));
		assertNull(values.get("o0_PMSDK_test_none"));
	}

	@Test
	public void aFailedWriteGivesItsConnectionBack() {
		// Redis refuses a ttl of 0; more failed writes than the pool holds must not use it up
		for (int i = 0; i < 51; i++) {
			CacheManager.set("o0_PMSDK_test_ttl", "x", 0);
		}
		// This write and read work only if each rejected write above handed its connection back.
		CacheManager.set("o0_PMSDK_test_after", "after", 60);
		assertEquals("after", CacheManager.get("o0_PMSDK_test_after"));
	}

	@Test
	public void withRedisAwayNothingIsCachedAndLookupsStillAnswer() throws Exception {
		CacheManager.initialize();
		// initialize runs first so the private static pool is set and can be put back in finally.
		Field poolField = CacheManager.class.getDeclaredField("pool");
		poolField.setAccessible(true);
		Object pool = poolField.get(null);
		// a port where nothing listens
		poolField.set(null, new JedisPool("localhost", 1));
		try {
			CacheManager.set("o0_PMSDK_test_away", "x");
			assertNull(CacheManager.get("o0_PMSDK_test_away"));
			// With Redis away, getMultiple gives an empty map, not keys mapped to null.
			assertTrue(CacheManager.getMultiple(new ArrayList<>(Arrays.asList("o0_PMSDK_test_away"))).isEmpty());
			// Product lookup still answers when the cache fails.
			assertEquals(1002, new ProductService(0).getProductByCode("8903210036079").getId());
		} finally {
			poolField.set(null, pool);
		}
	}
}
