/*
 * Wraps a ProductApiClient for one organisation and turns its fetchData results into typed lookups
 * of attributes, brands, sizes, categories, colours, styles and products. Most lookups build a
 * query string, call fetchData with a Request kind, and return the list or its first element, or
 * null when the list is empty or its first element is not the expected model type. Product and
 * attribute lookups also go through CacheManager. They read a JSON string under a key made of "o",
 * the org id, a prefix and the id or code. On a miss they call the API and write each result back
 * under both its id key and its code key. One static Gson instance does all of that JSON
 * conversion.
 */
package com.telverix.productmanager.service;

import com.telverix.productmanager.helper.CacheManager;
import com.telverix.productmanager.helper.ProductApiClient;
import com.telverix.productmanager.helper.ProductApiClient.Request;
import com.telverix.productmanager.model.Attribute;
import com.telverix.productmanager.model.BaseModel;
import com.telverix.productmanager.model.Brand;
import com.telverix.productmanager.model.Category;
import com.telverix.productmanager.model.Color;
import com.telverix.productmanager.model.Product;
import com.telverix.productmanager.model.Size;
import com.telverix.productmanager.model.Style;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ProductService {
    /**
     * Part of every cache key, so two services built with different org ids read and write
     * distinct CacheManager entries.
     */
    private int orgId;
    private final static Logger LOGGER = LoggerFactory.getLogger("ProductManagement");
    /**
     * Static and shared by every ProductService; the first constructor call creates it, and later
     * constructors see it non-null and keep it.
     */
    private static Gson gson = null;
    /**
     * These four prefixes keep product-by-id, product-by-sku, attribute-by-id and
     * attribute-by-name entries apart, although all of them are plain string keys in CacheManager.
     */
    private final String PRODUCT_ID_CACHE_PREFIX = "_PMSDK_PID";
    private final String PRODUCT_SKU_CACHE_PREFIX = "_PMSDK_PCODE";
    private final String ATTR_ID_CACHE_PREFIX = "_PMSDK_AID";
    private final String ATTR_CODE_CACHE_PREFIX = "_PMSDK_ACODE";
    /**
     * Inserted between the product prefix and the id or sku, so that products fetched with
     * include_hierarchy=true are cached apart from those fetched without it.
     */
    private final String HIERARCHY_KEY = "_HIER_";
    private ProductApiClient client;
    /**
     * Used only by the single-argument constructor, which passes them to ProductApiClient.
     */
    private final static Integer DEFAULT_CONNECTION_TIMEOUT = 1000;
    private final static Integer DEFAULT_SOCKET_TIMEOUT = 2000;

    /**
     * A non-static inner class, so an instance can only be made through an existing service, as in
     * service.new Filters().
     */
    public class Filters {
        private int id;
        private String name;
        private int limit;
        private int startId;
        private String parentName;

    }

    /**
     * Delegates with the default timeouts, 1000 for connecting and 2000 for the socket.
     */
    public ProductService(int org_id) {
        this(org_id, DEFAULT_CONNECTION_TIMEOUT, DEFAULT_SOCKET_TIMEOUT);
    }

    /**
     * The client is built per instance with the same org id, so cache keys and API calls always
     * refer to one organisation.
     */
    public ProductService(int org_id, int connTimeout, int socketTimeout) {
        orgId = org_id;
        client = new ProductApiClient(org_id, connTimeout, socketTimeout);
        if (gson == null)
            gson = new Gson();
    }

    /**
     * The whole result is cast to a list of Attribute without checking any element's type; an
     * empty result becomes null.
     */
    public ArrayList<Attribute> getAttributes(Filters filters) {
        LOGGER.debug("Getting attributes");
        ArrayList<? extends BaseModel> attrArr = client.fetchData(Request.GET_ATTRIBUTES, "");
        if (attrArr.size() != 0)
            return (ArrayList<Attribute>) attrArr;
        else
            return null;
    }

    /**
     * Builds a comma-joined id string that starts with a comma: ids [4, 9] with attribute 12 give
     * the query "attribute_id=12&id=,4,9", and an empty list gives "attribute_id=12&id=".
     */
    public ArrayList<Attribute.Value> getAttributePossibleValuesByAttributeId(int attribute_id, ArrayList<Integer> attr_value_ids_arr) {
        LOGGER.debug("Getting attr values ");
        String valueStr = "";
        if (!attr_value_ids_arr.isEmpty()) {
            for (Integer id : attr_value_ids_arr) {
                valueStr = valueStr + "," + id;
            }
        }
        ArrayList<? extends BaseModel> attrArr = client.fetchData(Request.GET_ATTRIBUTE_POSSIBLE_VALUES, "attribute_id=" + attribute_id + "&id=" + valueStr);
        // Only the first element's type is checked; the rest of the list is cast along with it.
        if (attrArr.size() != 0 && attrArr.get(0) instanceof Attribute.Value)
            return (ArrayList<Attribute.Value>) attrArr;
        else
            LOGGER.info("No attribute values returned");

        return null;
    }

    /**
     * Each value and the attribute name pass through client.encodeParam before joining, so names
     * holding '&' or '=' cannot split the query; values ["Red", "Blue"] give "&name=,Red,Blue"
     * after encoding.
     */
    public ArrayList<Attribute.Value> getAttributePossibleValuesByAttributeName(String attributeName, ArrayList<String> value_arr) {
        LOGGER.info("Get attr values by attr name");

        String valueStr = "";
        if (!value_arr.isEmpty()) {
            for (String s : value_arr) {
                valueStr = valueStr + "," + client.encodeParam(s);
            }
        }
        ArrayList<? extends BaseModel> attrArr = client.fetchData(Request.GET_ATTRIBUTE_POSSIBLE_VALUES, "attribute_name=" + client.encodeParam(attributeName) + "&name=" + valueStr);
        if (attrArr.size() != 0 && attrArr.get(0) instanceof Attribute.Value)
            return (ArrayList<Attribute.Value>) attrArr;
        else
            LOGGER.info("No attrs values found");

        return null;
    }

    /**
     * Asks the API for a single id and returns the first element when it is an Attribute,
     * otherwise null.
     */
    public Attribute getAttibuteById(int id) {

        LOGGER.info("Get attr by id");

        ArrayList<? extends BaseModel> attrArr = client.fetchData(Request.GET_ATTRIBUTES, "id=" + id);

        if (attrArr.size() != 0 && attrArr.get(0) instanceof Attribute)
            return (Attribute) attrArr.get(0);
        else
            LOGGER.info("No attr found");

        return null;
    }

    /**
     * Same as the id lookup but filters by the encoded name.
     */
    public Attribute getAttibuteByName(String name) {
        LOGGER.info("Get attr by name");

        ArrayList<? extends BaseModel> attrArr = client.fetchData(Request.GET_ATTRIBUTES, "name=" + client.encodeParam(name));

        if (attrArr.size() != 0 && attrArr.get(0) instanceof Attribute)
            return (Attribute) attrArr.get(0);
        else
            LOGGER.info("No attr found by name");

        return null;

    }

    /**
     * Reads the cache for each id first and gathers only the misses into one API call. With org 5
     * and ids [3, 8], if "o5_PMSDK_AID3" is cached and 8 is not, the query is "id=,8". Cached
     * items come first in the result and API items follow, so the result is not in input order.
     * The method returns null only when neither source yields anything.
     */
    public ArrayList<Attribute> getMultipleAttributeById(List<Integer> idArr) {
        LOGGER.info("Get multiple attrbibutes by id");
        ArrayList<Attribute> result = new ArrayList<>();
        String ids = "";

        for (Integer id : idArr) {
            String keyId = "o" + orgId + ATTR_ID_CACHE_PREFIX + id;
            String json = CacheManager.get(keyId);
            if (json != null) {
                LOGGER.info("Fetched product from cache" + id);
                result.add(gson.fromJson(json, Attribute.class));
            } else
                ids = ids + "," + id;
        }

        //call api for all ids not present in cache
        if (ids.length() > 0) {
            LOGGER.info("Search for attributes in API " + ids);

            // Every returned element is cast to Attribute and cached through setAttributeInCache
            // before it is added.
            ArrayList<? extends BaseModel> attrArr = client.fetchData(Request.GET_ATTRIBUTES, "id=" + ids);
            if (attrArr.size() != 0) {
                for (BaseModel p : attrArr) {
                    Attribute attribute = (Attribute) p;
                    setAttributeInCache(attribute);
                    result.add(attribute);
                }
            }
        }
        if (result.size() == 0) {
            LOGGER.info("No data found in cache or api");
            return null;
        }
        return result;
    }

    /**
     * The cache lookup uses the raw code, while the API query uses the encoded code.
     * setAttributeInCache keys the entry by attribute.getName(), so a later cache hit needs the
     * name the API returns to equal the code passed here.
     */
    public ArrayList<Attribute> getMultipleAttributeByCode(List<String> codeArr) {
        LOGGER.info("Get multiple attrbibutes by code");
        ArrayList<Attribute> result = new ArrayList<>();
        String codes = "";

        for (String s : codeArr) {
            String keyCode = "o" + orgId + ATTR_CODE_CACHE_PREFIX + s;
            String json = CacheManager.get(keyCode);
            if (json != null) {
                LOGGER.info("Fetched product from cache" + s);
                result.add(gson.fromJson(json, Attribute.class));
            } else
                codes = codes + "," + client.encodeParam(s);
        }
        //call Api for all codes not present in cache
        if (codes.length() > 0) {
            LOGGER.info("Search for attributes in API " + codes);

            ArrayList<? extends BaseModel> attrArr = client.fetchData(Request.GET_ATTRIBUTES, "name=" + codes);
            if (attrArr.size() != 0) {
                for (BaseModel p : attrArr) {
                    Attribute attribute = (Attribute) p;
                    setAttributeInCache(attribute);
                    result.add(attribute);
                }
            }
        }
        if (result.size() == 0) {
            LOGGER.info("No data found in cache or api");
            return null;
        }

        return result;
    }


    /**
     * Like getAttributes, the list is cast whole with no element type check.
     */
    public ArrayList<Brand> getBrands(Filters filters) {
        LOGGER.info("Get brand ");
        ArrayList<? extends BaseModel> brandsArr = client.fetchData(Request.GET_BRANDS, "");
        if (brandsArr.size() != 0) {
            return (ArrayList<Brand>) brandsArr;
        } else
            LOGGER.info("No brands found");

        return null;
    }

    /**
     * Returns the first Brand matching the id, or null.
     */
    public Brand getBrandById(int id) {
        LOGGER.info("Get brands by id");
        ArrayList<? extends BaseModel> brandArr = client.fetchData(Request.GET_BRANDS, "id=" + id);
        if (brandArr.size() != 0 && brandArr.get(0) instanceof Brand)
            return (Brand) brandArr.get(0);
        else
            LOGGER.info("No brands found");

        return null;
    }

    public Brand getBrandByName(String name) {
        LOGGER.info("get brand by name");
        ArrayList<? extends BaseModel> brandArr = client.fetchData(Request.GET_BRANDS, "name=" + client.encodeParam(name));
        if (brandArr.size() != 0 && brandArr.get(0) instanceof Brand)
            return (Brand) brandArr.get(0);
        else
            LOGGER.info("get no brand");
        return null;
    }

    /**
     * Unlike getBrands, the first element must be a Size for the list to be returned.
     */
    public ArrayList<Size> getSizes(Filters filters) {
        LOGGER.info("Get sizes ");
        ArrayList<? extends BaseModel> sizeArr = client.fetchData(Request.GET_SIZES, "");
        if (sizeArr.size() != 0 && sizeArr.get(0) instanceof Size)
            return (ArrayList<Size>) sizeArr;
        else
            LOGGER.info("No sizes found");
        return null;
    }

    /**
     * Same rule as the other list lookups, written as an early return: an empty list or a
     * non-Category first element gives null.
     */
    public ArrayList<Category> getCategories(Filters filters) {
        LOGGER.info("Get the categories");
        ArrayList<? extends BaseModel> categoryArr = client.fetchData(Request.GET_CATEGORIES, "");
        if (categoryArr.size() == 0 || !(categoryArr.get(0) instanceof Category)) {
            LOGGER.info("No category found");
            return null;
        }
        return (ArrayList<Category>) categoryArr;
    }

    public Category getCategoryById(int id) {
        LOGGER.info("Get categories by id ");

        ArrayList<? extends BaseModel> categoryArr = client.fetchData(Request.GET_CATEGORIES, "id=" + id);
        if (categoryArr.size() != 0 && categoryArr.get(0) instanceof Category)
            return (Category) categoryArr.get(0);
        else
            LOGGER.info("No categories found by id ");
        return null;
    }

    public Category getCategoryByName(String name) {

        LOGGER.info("Getting catgeory by name");
        ArrayList<? extends BaseModel> categoryArr = client.fetchData(Request.GET_CATEGORIES, "name=" + client.encodeParam(name));

        if (categoryArr.size() != 0 && categoryArr.get(0) instanceof Category)
            return (Category) categoryArr.get(0);
        else
            LOGGER.info("No category found");
        return null;
    }

    /**
     * Queries the possible-values endpoint for a category id and returns the whole list when its
     * first element is a Category.
     */
    public ArrayList<Category> getCategoryPossibleValuesById(int id) {

        LOGGER.info("Getting sub categories ");
        ArrayList<? extends BaseModel> catValuesArr = client.fetchData(Request.GET_CATEGORY_POSSIBLE_VALUES, "id=" + id);
        if (catValuesArr.size() != 0 && catValuesArr.get(0) instanceof Category)
            return (ArrayList<Category>) catValuesArr;
        else
            LOGGER.info("No sub categories found");
        return null;
    }

    public ArrayList<Category> getCategoryPossibleValuesByName(String name) {
        LOGGER.info("Getting sub category by name");
        ArrayList<? extends BaseModel> catValuesArr = client.fetchData(Request.GET_CATEGORY_POSSIBLE_VALUES, "name=" + client.encodeParam(name));
        if (catValuesArr.size() != 0 && catValuesArr.get(0) instanceof Category)
            return (ArrayList<Category>) catValuesArr;
        else
            LOGGER.info("NO sub categories found for the name" + name);
        return null;
    }

    /**
     * Returns every colour, or null when the list is empty or its first element is not a Color.
     */
    public ArrayList<Color> getColors(Filters filters) {
        LOGGER.info("Get colors ");
        ArrayList<? extends BaseModel> colorArr = client.fetchData(Request.GET_COLORS, "");
        if (colorArr.size() != 0 && colorArr.get(0) instanceof Color)
            return (ArrayList<Color>) colorArr;
        else
            LOGGER.info("No colors found");
        return null;
    }

    /**
     * Filters colours by the encoded pallette value and returns only the first match.
     */
    public Color getColorByPallette(String pallette) {
        LOGGER.info("Get color by pallette" + pallette);
        ArrayList<? extends BaseModel> colorArr = client.fetchData(Request.GET_COLORS, "pallette=" + client.encodeParam(pallette));
        if (colorArr.size() != 0 && colorArr.get(0) instanceof Color)
            return (Color) colorArr.get(0);
        else
            LOGGER.info("Color not found");
        return null;

    }

    public ArrayList<Product> getProducts(Filters filters) {
        LOGGER.info("Get products by filter");
        ArrayList<? extends BaseModel> productArr = client.fetchData(Request.GET_PRODUCTS, "");
        if (productArr.size() != 0 && productArr.get(0) instanceof Product) {
            return (ArrayList<Product>) productArr;
        }
        LOGGER.info("No products found ");
        return null;

    }

    /**
     * Uses the plain keys without the hierarchy marker, the same ones the batch lookups read.
     */
    public Product getProductById(int id) {
        return getProductById(id, false);
    }

    /**
     * Cache first, then the API. With org 5, id 42 and includeHierarchy true, the key is
     * "o5_PMSDK_PID_HIER_42", and a miss sends "id=42&include_hierarchy=true". On a hit the API is
     * not called at all.
     */
    public Product getProductById(int id, boolean includeHierarchy) {
        LOGGER.info("Get prodcts by Id" + id);

        String keyId = getProductIdKey(id, includeHierarchy);

        String json = CacheManager.get(keyId);
        if (json != null) {
            LOGGER.info("Found the prduct in cache");
            return gson.fromJson(json, Product.class);
        }

        //Call Direct API
        ArrayList<? extends BaseModel> productArr = client.fetchData(Request.GET_PRODUCTS, "id=" + id + "&include_hierarchy=" + includeHierarchy);

        if (productArr.size() != 0 && productArr.get(0) instanceof Product) {
            Product p = (Product) productArr.get(0);
            // Writes under both the id key and the sku key with the same hierarchy flag, so a
            // later getProductByCode with that flag can be served from cache.
            setProductInCache(p, includeHierarchy);
            LOGGER.info("Fetched the product from api " + id);
            return p;
        } else
            LOGGER.info("Product not found");
        return null;
    }

    public Product getProductByCode(String code) {
        return getProductByCode(code, false);
    }

    /**
     * The cache key uses the raw code and the query uses the encoded one. For code "AB1" without
     * hierarchy, org 5 reads "o5_PMSDK_PCODEAB1" and on a miss sends
     * "sku=AB1&include_hierarchy=false" after encoding.
     */
    public Product getProductByCode(String code, boolean includeHierarchy) {
        LOGGER.info("Get product by code " + code);
        String keyCode = getProductCodeKey(code, includeHierarchy);

        String json = CacheManager.get(keyCode);
        if (json != null) {
            LOGGER.info("Fetched the product from cache " + code);
            return gson.fromJson(json, Product.class);
        }

        //Call Direct API
        ArrayList<? extends BaseModel> productArr = client.fetchData(Request.GET_PRODUCTS, "sku=" + client.encodeParam(code) + "&include_hierarchy=" + includeHierarchy);
        if (productArr.size() != 0 && productArr.get(0) instanceof Product) {
            Product p = (Product) productArr.get(0);
            setProductInCache(p, includeHierarchy);
            LOGGER.info("Fetched the product from api " + code);
            return p;
        } else
            LOGGER.info("Product not found");
        return null;
    }

    /**
     * Ids are Long here, and the key is built from Long's string form, which matches the key that
     * getProductIdKey writes from an int id of the same value.
     */
    public ArrayList<Product> getMultipleProductById(List<Long> idArr) {
        LOGGER.info("Get multiple products by id");

        ArrayList<Product> result = new ArrayList<>();
        String ids = "";

        //fetch all ids that are present in cache
        for (Long id : idArr) {
            // Batch lookups read only the keys without the hierarchy marker, the same keys that
            // setProductInCache(product) writes below, so single lookups made with
            // includeHierarchy=true never feed this cache.
            String keyId = "o" + orgId + PRODUCT_ID_CACHE_PREFIX + id;

            String json = CacheManager.get(keyId);

            if (json != null) {
                LOGGER.info("Product foound in cache " + id);
                result.add(gson.fromJson(json, Product.class));
            } else
                ids = ids + "," + id;
        }

        //call api for all ids not present in cache
        if (ids.length() > 0) {
            LOGGER.info("Seaching in API for ids " + ids);
            // All misses go in one call; ids [3, 8] both missing give "id=,3,8". Each element is
            // cast to Product and cached under plain keys.
            ArrayList<? extends BaseModel> productArr = client.fetchData(Request.GET_PRODUCTS, "id=" + ids);
            if (productArr.size() != 0) {
                for (BaseModel p : productArr) {
                    Product product = (Product) p;
                    setProductInCache(product);
                    result.add(product);
                }
            }
        }
        if (result.size() == 0) {
            LOGGER.info("No data fetched from api or cache");
            return null;
        }
        return result;
    }

    /**
     * Same cache-then-API pattern as getMultipleProductById, but keyed by sku, with codes encoded
     * only for the query.
     */
    public ArrayList<Product> getMultipleProductByCode(List<String> codeArr) {
        LOGGER.info("Get multiple products by code");

        ArrayList<Product> result = new ArrayList<>();
        String codes = "";

        //fetch all products that are present in cache
        for (String s : codeArr) {
            String keyCode = "o" + orgId + PRODUCT_SKU_CACHE_PREFIX + s;

            String json = CacheManager.get(keyCode);
            if (json != null) {
                LOGGER.info("Fetched product from cache" + s);
                result.add(gson.fromJson(json, Product.class));
            } else
                codes = codes + "," + client.encodeParam(s);
        }

        //fetch all products from API not present in cache
        if (codes.length() > 0) {
            LOGGER.info("Search for product in API " + codes);
            ArrayList<? extends BaseModel> productArr = client.fetchData(Request.GET_PRODUCTS, "sku=" + codes);
            if (productArr.size() != 0) {
                for (BaseModel p : productArr) {
                    Product product = (Product) p;
                    setProductInCache(product);
                    result.add(product);
                }
            }
        }

        // An empty combined result becomes null, so callers cannot tell "nothing found" from
        // "empty input".
        if (result.size() == 0) {
            LOGGER.info("No data found in cache or api");
            return null;
        }

        return result;
    }

    /**
     * Returns the first Style matching the encoded name, or null.
     */
    public Style getStylesByName(String name) {
        LOGGER.info("Get styles by name");
        ArrayList<? extends BaseModel> styleArr = client.fetchData(Request.GET_STYLES, "name=" + client.encodeParam(name));
        if (styleArr.size() != 0 && styleArr.get(0) instanceof Style)
            return (Style) styleArr.get(0);
        else
            LOGGER.info("No style found by name");
        return null;
    }

    /**
     * Unlike the other list lookups, it returns fetchData's result as is: an empty list stays
     * empty rather than becoming null, and the element type is not checked.
     */
    public ArrayList<? extends BaseModel> getStyles() {
        LOGGER.info("Getting all styles");
        return client.fetchData(Request.GET_STYLES, "");
    }

    /**
     * Overload used by the batch lookups; it writes the plain keys without the hierarchy marker.
     */
    private void setProductInCache(Product p) {
        setProductInCache(p, false);
    }

    /**
     * Serialises the product once and stores the same JSON under its id key and its sku key. Any
     * exception is logged and swallowed, so a caching failure never stops the caller from
     * returning the product. If the first set throws, the sku entry is not written.
     */
    private void setProductInCache(Product p, boolean includeHierarchy) {
        try {
            String keyCode = getProductCodeKey(p.getSku(), includeHierarchy);
            String keyId = getProductIdKey(p.getId(), includeHierarchy);

            String json = gson.toJson(p);

            CacheManager.set(keyId, json);
            CacheManager.set(keyCode, json);
        } catch (Exception e) {
            LOGGER.error("error while setting product in cache", e);
        }
    }

    /**
     * For org 5 and sku "AB1", this gives "o5_PMSDK_PCODEAB1", or "o5_PMSDK_PCODE_HIER_AB1" when
     * includeHierarchy is true.
     */
    private String getProductCodeKey(String code, boolean includeHierarchy) {
        return includeHierarchy ? ("o" + orgId + PRODUCT_SKU_CACHE_PREFIX + HIERARCHY_KEY + code) : ("o" + orgId + PRODUCT_SKU_CACHE_PREFIX + code);
    }

    /**
     * For org 5 and id 42, this gives "o5_PMSDK_PID42", or "o5_PMSDK_PID_HIER_42" with the
     * hierarchy marker.
     */
    private String getProductIdKey(int id, boolean includeHierarchy) {
        return includeHierarchy ? ("o" + orgId + PRODUCT_ID_CACHE_PREFIX + HIERARCHY_KEY + id) : ("o" + orgId + PRODUCT_ID_CACHE_PREFIX + id);
    }


    /**
     * Stores one JSON copy under both the id key and the name key; errors are logged and
     * swallowed, as in setProductInCache.
     */
    private void setAttributeInCache(Attribute attribute) {
        try {
            String keyId = "o" + orgId + ATTR_ID_CACHE_PREFIX + attribute.getId();
            String keyCode = "o" + orgId + ATTR_CODE_CACHE_PREFIX + attribute.getName();

            String json = gson.toJson(attribute);

            CacheManager.set(keyId, json);
            CacheManager.set(keyCode, json);
        } catch (Exception e) {
            LOGGER.error("error while setting product in cache", e);
        }
    }
}
