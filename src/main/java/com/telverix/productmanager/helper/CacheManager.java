/*
 * Wraps a Redis connection pool behind static set and get calls with string keys and values. Every
 * public operation first calls initialize, which builds the shared pool once from a properties
 * file holding host and port; each operation then borrows a connection from the pool and closes it
 * to hand it back. Failures to reach Redis are logged and turn into a skipped write or a null read
 * instead of an exception, so callers can treat the cache as optional.
 */
package com.telverix.productmanager.helper;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Properties;

import org.apache.commons.io.IOUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import redis.clients.jedis.Jedis;
import redis.clients.jedis.JedisPool;
import redis.clients.jedis.JedisPoolConfig;

public class CacheManager {

	private static final Logger LOGGER = LoggerFactory.getLogger(ProductApiClient.class);
	private static final String CONFIG_FILE = "/etc/capillary/redis.properties";
	/**
	 * Shared by all calls; stays null until initialize succeeds.
	 */
	private static JedisPool pool = null;

	private CacheManager() {}

	/**
	* initializes the pool 
	*/
	public static synchronized void initialize() {

		// Synchronization plus this check mean the pool is built once; if building threw, pool
		// stays null and the next call tries again.
		if (pool == null) {

			String host = "";
			int port = 0;

			LOGGER.info("Pool initialization");

			try {
				Properties configs = new Properties();
				InputStream configInputStream = null;
				try {
					// A missing file raises an IOException that is logged, and the pool is then
					// built with the empty host and port 0.
					configInputStream = new FileInputStream(CONFIG_FILE);
					if (configInputStream != null) {
						configs.load(configInputStream);
						host = configs.getProperty("host");
						// A missing port property makes parseInt throw a NumberFormatException,
						// which the outer catch logs, leaving pool null.
						port = Integer.parseInt(configs.getProperty("port"));
					}

				} catch (IOException e) {
					LOGGER.info("Failed to load configs from " + CONFIG_FILE);
				} finally {
					IOUtils.closeQuietly(configInputStream);
				}

				JedisPoolConfig poolConfig = new JedisPoolConfig();
				// Caps the pool at 50 connections; a borrower waits up to 2000 ms for a free one
				// before getResource throws.
				poolConfig.setMaxTotal(50);
				poolConfig.setMaxWaitMillis(2000);
				pool = new JedisPool(poolConfig, host, port);

			} catch (Exception e) {
				LOGGER.error("Exception in getting Redis Config", e);
			}
        }

	}
	
	/**
	* sets value for the given key for given time to live in the cache
	*/
	public static void set(String key, String value, Integer ttl) {

		initialize();
		Jedis jedis = null;
		try {
			// If pool is still null or no connection is free, the exception is caught and jedis
			// stays null, which the branch below reports as cache not available.
			jedis = pool.getResource();
		} catch (Exception e) {
			LOGGER.info("Setting resource failed with message" + e.getMessage());
		}

		LOGGER.info("Setting Key: " + key);

		if (jedis != null) {
			try {
				// ttl is in seconds. The two-argument overload passes 3 * 60 * 60 = 10800 s, which
				// is three hours.
				jedis.setex(key, ttl, value);
				// Closing a pooled connection returns it to the pool rather than ending it.
				jedis.close();
			} catch (Exception e) {
				LOGGER.error("Setting to cache failed with error " + e);
				try {
					jedis.close();
				} catch (Exception closeException) {
					LOGGER.error("Closing the connection has failed");
				}
			}
		} else {
			LOGGER.info("Cache is not available");
		}
	}

	/**
	* sets value for the given key in the cache (default ttl)  
	*/
	public static void set(String key, String value) {

		set(key, value, 3 * 60 * 60);
	}

	/**
	* get value for the given key from the cache  
	*/
	public static String get(String key) {

		initialize();
		Jedis jedis = null;
		try {
			jedis = pool.getResource();
		} catch (Exception e) {
			LOGGER.info("Getting resource failed with message" + e.getMessage());
		}

       	LOGGER.info("Getting Key: " + key);

		if (jedis != null) {
			try {
	            String value = jedis.get(key);

	            // An empty string is logged like a missing key but still returned as is, while a
	            // missing key returns null.
	            if (value == null || value.length() == 0) {
	            	LOGGER.info("Data not found in cache for key " + key);
	            }
	            jedis.close();
	            return value;
			} catch (Exception e) {
				LOGGER.error("Getting from cache failed with error " + e);
				try {
					jedis.close();
				} catch (Exception closeException) {
					LOGGER.error("Closing the connection has failed");
				}
				return null;
            }
		} else {
			LOGGER.info("Cache is not available");
			return null;
		}
	}

	/**
	* get values for given set of the keys  
	*/
	public static HashMap<String, String> getMultiple(ArrayList<String> keys) {

		initialize();
		Jedis jedis = null;
		try {
			jedis = pool.getResource();
		} catch (Exception e) {
			LOGGER.info("Getting resource failed with message" + e.getMessage());
		}

		// Each key is read through get, which borrows its own connection, so the connection taken
		// above only decides whether any lookups run; with no connection the map comes back empty,
		// and keys missing from Redis map to null.
		HashMap<String, String> result = new HashMap<String, String>();

		if (jedis != null) {
			for (String key : keys) {
				result.put(key, get(key));
			}
		}

		try {
			jedis.close();
		} catch (Exception closeException) {
			LOGGER.error("Closing the connection has failed");
		}
	
		return result;
	}
}
