/*
 * Drives ProductService end to end for attributes and their values, brands, categories, styles,
 * colors, sizes and products, and checks what lands in Redis. Tests that inspect the cache first
 * call clearCache, then seed some keys with CacheManager.set: a seeded key's JSON wins over a
 * fetch, and keys left unseeded are fetched and written back. In batch lookups cached hits come
 * before fetched ones, not in the order asked.
 */
package com.telverix.productmanager.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.telverix.productmanager.helper.CacheManager;
import com.telverix.productmanager.model.Attribute;
import com.telverix.productmanager.model.Brand;
import com.telverix.productmanager.model.Category;
import com.telverix.productmanager.model.Product;
import com.telverix.productmanager.model.Size;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Set;
import java.util.stream.Collectors;

import org.junit.Test;

import redis.clients.jedis.Jedis;

/**
 * Runs against the product API stand-in and Redis that stubs/start.sh starts, and the catalogue in
 * stubs/catalog.json.
 */
public class ProductServiceTest {

	private final ProductService service = new ProductService(0);

	/**
	 * Deletes every key matching o0_PMSDK* straight through Jedis; del is skipped on an empty set
	 * because Redis rejects DEL with no keys.
	 */
	static void clearCache() {
		try (Jedis jedis = new Jedis("localhost", 6379)) {
			Set<String> keys = jedis.keys("o0_PMSDK*");
			if (!keys.isEmpty())
				jedis.del(keys.toArray(new String[0]));
		}
	}

	@Test
	public void attributes() {
		assertEquals(3, service.getAttributes(null).size());
		assertEquals("fabric", service.getAttibuteById(1).getName());
		Attribute fit = service.getAttibuteByName("fit");
		assertEquals(2, fit.getId());
		// A lookup by name also brings the default value and the two possible values.
		assertEquals("regular", fit.getDefaultValue().getName());
		assertEquals(2, fit.getPossibleValueArr().size());
	}

	@Test
	public void severalAttributesAreCachedByIdAndByName() {
		clearCache();
		// Fetching ids 1 and 2 keeps that order here and also caches each attribute under its name
		// key.
		ArrayList<Attribute> fetched = service.getMultipleAttributeById(Arrays.asList(1, 2));
		assertEquals("fabric", fetched.get(0).getName());
		assertEquals("fit", fetched.get(1).getName());
		assertNotNull(CacheManager.get("o0_PMSDK_ACODEfit"));

		// Seeding id 2 and then asking for 3 and 2 returns the cached id 2 first and the fetched
		// id 3 second.
		CacheManager.set("o0_PMSDK_AID2", "{\"id\":2,\"name\":\"fit\",\"label\":\"from cache\"}");
		ArrayList<Attribute> byIds = service.getMultipleAttributeById(Arrays.asList(3, 2));
		assertEquals("from cache", byIds.get(0).getLabel());
		assertEquals("sole", byIds.get(1).getName());

		CacheManager.set("o0_PMSDK_ACODEsole", "{\"id\":3,\"name\":\"sole\",\"label\":\"from cache\"}");
		ArrayList<Attribute> byCodes = service.getMultipleAttributeByCode(Arrays.asList("sole", "fabric"));
		assertEquals("from cache", byCodes.get(0).getLabel());
		// Both codes resolve, the seeded one first.
		assertEquals(2, byCodes.size());
	}

	@Test
	public void attributeValues() {
		// An empty id list gives three values of attribute 1; ids 12 and 13 narrow it to two,
		// linen first.
		assertEquals(3, service.getAttributePossibleValuesByAttributeId(1, new ArrayList<Integer>()).size());
		ArrayList<Attribute.Value> two = service.getAttributePossibleValuesByAttributeId(1, new ArrayList<>(Arrays.asList(12, 13)));
		assertEquals("linen", two.get(0).getName());
		assertEquals(2, two.size());
		ArrayList<Attribute.Value> slim = service.getAttributePossibleValuesByAttributeName("fit", new ArrayList<>(Arrays.asList("slim")));
		assertEquals(1, slim.size());
		assertEquals(21, slim.get(0).getId());
		// A value name that matches nothing gives null, not an empty list.
		assertNull(service.getAttributePossibleValuesByAttributeName("fit", new ArrayList<>(Arrays.asList("baggy"))));
	}

	@Test
	public void brands() {
		assertEquals(3, service.getBrands(null).size());
		assertEquals("harbor", service.getBrandById(3).getName());
		Brand sport = service.getBrandByName("northwind sport");
		assertEquals(2, sport.getId());
		// The brand comes with its parent filled in.
		assertEquals("northwind", sport.getParentBrand().getName());
	}

	@Test
	public void categoriesAndSubCategories() {
		assertEquals(5, service.getCategories(null).size());
		Category shirts = service.getCategoryById(2);
		assertEquals("shirts", shirts.getName());
		assertEquals("apparel", shirts.getParentCategory().getName());
		assertEquals(4, service.getCategoryByName("footwear").getId());

		ArrayList<Category> apparel = service.getCategoryPossibleValuesById(1);
		// Category 1's sub-categories come in the order shirts, trousers.
		assertEquals(Arrays.asList("shirts", "trousers"), Arrays.asList(apparel.get(0).getName(), apparel.get(1).getName()));
		assertEquals("sneakers", service.getCategoryPossibleValuesByName("footwear").get(0).getName());
		// Category 2 has no sub-categories, so the call gives null.
		assertNull(service.getCategoryPossibleValuesById(2));
	}

	@Test
	public void styles() {
		assertEquals(2, service.getStyles().size());
		// getStylesByName gives one Style, not a list.
		assertEquals(2, service.getStylesByName("formal").getId());
	}

	@Test
	public void colorsAndSizes() {
		assertEquals(3, service.getColors(null).size());
		assertEquals("olive", service.getColorByPallette("greens").getName());
		assertNull(service.getColorByPallette("pinks"));
		// Sizes must come in the order M, L, 42.
		assertEquals(Arrays.asList("M", "L", "42"), service.getSizes(null).stream().map(Size::getName).collect(Collectors.toList()));
	}

	@Test
	public void namesThatMatchNothingGiveNull() {
		assertNull(service.getAttibuteByName("nothing"));
		assertNull(service.getBrandByName("nothing"));
		assertNull(service.getCategoryByName("nothing"));
		assertNull(service.getStylesByName("nothing"));
		assertNull(service.getProductByCode("nothing"));
		// The batch lookup also gives null, not an empty list, when no code matches.
		assertNull(service.getMultipleProductByCode(Arrays.asList("nothing")));
	}

	@Test
	public void productByCodeAndByIdWithAndWithoutHierarchy() {
		clearCache();
		// A code lookup caches the product under both its id key and its code key; the hierarchy
		// stays null unless asked for.
		Product byCode = service.getProductByCode("item-001");
		assertEquals(1001, byCode.getId());
		assertEquals("8901000000011", byCode.getCode());
		assertEquals("slim", byCode.getAttributesArr().get(1).getValue().getName());
		assertNull(byCode.getCategory().getCategoriesHierarchy());
		assertNotNull(CacheManager.get("o0_PMSDK_PID1001"));
		assertNotNull(CacheManager.get("o0_PMSDK_PCODEitem-001"));
		assertEquals("shirts", service.getProductById(1001).getCategory().getName());

		// Passing true adds the category and brand chains and caches under a separate PID_HIER_
		// key.
		Product withHierarchy = service.getProductById(1001, true);
		assertEquals("apparel", withHierarchy.getCategory().getCategoriesHierarchy().get(0).getName());
		assertEquals("northwind", withHierarchy.getBrand().getBrandsHierarchy().get(0).getName());
		assertNotNull(CacheManager.get("o0_PMSDK_PID_HIER_1001"));
		// The code lookup with true also gives the chain.
		Product cached = service.getProductByCode("item-001", true);
		assertEquals("apparel", cached.getCategory().getCategoriesHierarchy().get(0).getName());
	}

	@Test
	public void productList() {
		// The full list comes in id order 1001, 1002, 1003.
		assertEquals(Arrays.asList(1001, 1002, 1003), service.getProducts(null).stream().map(Product::getId).collect(Collectors.toList()));
	}

	@Test
	public void severalProductsComeCachedAndFetched() {
		clearCache();
		// Seeding id 1003 makes it come back first from cache, while 1001 is fetched second and
		// cached under its code.
		CacheManager.set("o0_PMSDK_PID1003", "{\"id\":1003,\"sku\":\"item-003\",\"description\":\"from cache\"}");
		ArrayList<Product> byIds = service.getMultipleProductById(Arrays.asList(1001L, 1003L));
		assertEquals("from cache", byIds.get(0).getDescription());
		assertEquals("item-001", byIds.get(1).getSku());
		assertNotNull(CacheManager.get("o0_PMSDK_PCODEitem-001"));

		// Seeding item-001 makes it come first from cache; 8903210036079 is fetched and comes
		// second as product 1002.
		CacheManager.set("o0_PMSDK_PCODEitem-001", "{\"id\":1001,\"sku\":\"item-001\",\"description\":\"from cache\"}");
		ArrayList<Product> byCodes = service.getMultipleProductByCode(Arrays.asList("8903210036079", "item-001"));
		assertEquals("from cache", byCodes.get(0).getDescription());
		assertEquals(1002, byCodes.get(1).getId());
	}
}
