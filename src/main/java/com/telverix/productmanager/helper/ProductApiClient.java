/*
 * Fetches product catalogue data over HTTP GET and turns the JSON reply into model lists. The
 * constructor reads the base address and auth headers from a properties file and prepares one
 * reusable request and client; fetchData then builds the address from a Request value, sends it
 * through makeApiCall and picks the matching list out of the parsed Response with getObject. The
 * base address is static, so each new instance overwrites it for all instances, while the request
 * object and last response belong to the instance and are reused by every call.
 */
package com.telverix.productmanager.helper;

import com.telverix.productmanager.model.Attribute;
import com.telverix.productmanager.model.BaseModel;
import com.telverix.productmanager.model.Category;
import com.telverix.productmanager.model.Response;
import com.google.common.base.Throwables;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Properties;

import org.apache.commons.io.IOUtils;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Manages the API calls
 * 
 */
public class ProductApiClient {

	private static final Logger LOGGER = LoggerFactory.getLogger(ProductApiClient.class);
	/**
	 * Set by each constructor and read by getUrl, so all instances use the address loaded last.
	 */
	private static String BASE_URL = null;
	private int orgId;

	/**
	 * One GET request reused for every call: its headers are fixed in the constructor and
	 * makeApiCall only swaps its URI.
	 */
	HttpGet method;
	HttpClient http;
	HttpResponse httpResponse;
	private static final String CONFIG_FILE = "/etc/capillary/api/api.properties";

	/**
	 * Constructor for ProductApiClient
	 * 
	 * @param org_id
	 * @param connTimeout
	 * @param socketTimeout
	 */
	public ProductApiClient(int org_id, int connTimeout, int socketTimeout) {

		Properties configs = new Properties();
		InputStream configInputStream = null;
		try {
			configInputStream = new FileInputStream(CONFIG_FILE);
			if (configInputStream != null) {
				configs.load(configInputStream);
			}
		} catch (IOException e) {
			LOGGER.info("Failed to load configs from " + CONFIG_FILE);
		} finally {
			IOUtils.closeQuietly(configInputStream);
		}
		BASE_URL = configs.getProperty("BASE_URL") + "/v1.1/";
		if (!(BASE_URL.startsWith("http")))
			BASE_URL = "http://" + BASE_URL;

		orgId = org_id;

		// Both timeouts come from the constructor arguments.
		HttpParams httpParams = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParams, connTimeout);
		HttpConnectionParams.setSoTimeout(httpParams, socketTimeout);
		method = new HttpGet();
		// Authorization and the auth key come from the file, while the org id header comes from
		// the constructor argument, so one instance speaks for one org.
		method.addHeader("Authorization", configs.getProperty("Authorization"));
		method.addHeader("X-CAP-API-AUTH-KEY", configs.getProperty("X-CAP-API-AUTH-KEY"));
		method.addHeader("X-CAP-API-AUTH-ORG-ID", orgId + "");
		LOGGER.debug("ProductApiClient created for " + org_id);
		http = new DefaultHttpClient(httpParams);
	}

	/**
	 * Enum representing request types based on which fetches the data
	 */
	public enum Request {

		/**
		 * Each value maps to a path in getUrl and to a Response list in getObject; a new value
		 * needs a case in both switches, since each falls to a default that returns null.
		 */
		GET_ATTRIBUTES, GET_BRANDS, GET_STYLES, GET_CATEGORIES, GET_PRODUCTS, GET_COLORS, GET_SIZES, GET_ATTRIBUTE_POSSIBLE_VALUES, GET_CATEGORY_POSSIBLE_VALUES;
	}

	/**
	 * Makes a call to the API
	 * 
	 * @param request
	 * @param param
	 * 
	 */
	public ArrayList<? extends BaseModel> fetchData(Request request, String param) {

		// For GET_BRANDS and param name=x this yields BASE_URL +
		// product/brands?&format=json&include_id=1&name=x; param is appended as given, so values
		// inside it are expected to be encoded already, for example with encodeParam.
		String path = getUrl(request) + "&format=json&include_id=1&" + param;
		Response response = makeApiCall(path, param);

		// makeApiCall rethrows failures, so null here means the body parsed to no object, as Gson
		// returns for an empty body.
		if (response == null)
			return null;

		return getObject(request, response);
	}

	/**
	 * Get the url for API calls corresponding to the given Enum
	 * 
	 * @param request
	 * 
	 */
	private String getUrl(Request request) {

		String path;
		switch (request) {
		case GET_PRODUCTS:
			path = "product/get?";
			break;
		case GET_ATTRIBUTES:
			path = "product/attributes?";
			break;
		case GET_BRANDS:
			path = "product/brands?";
			break;
		case GET_STYLES:
			path = "product/styles?";
			break;
		case GET_CATEGORIES:
			path = "product/categories?";
			break;
		case GET_COLORS:
			path = "product/colors?";
			break;
		case GET_SIZES:
			path = "product/sizes?";
			break;
		case GET_ATTRIBUTE_POSSIBLE_VALUES:
			path = "product/attribute_values?";
			break;
		case GET_CATEGORY_POSSIBLE_VALUES:
			// This path already carries a query parameter, so the fixed options are joined after
			// it, giving categories?values=1&format=json and so on.
			path = "product/categories?values=1";
			break;
		default:
			return null;
		}

		return BASE_URL + path;
	}

	/**
	 * Get the desired object from the API response
	 * 
	 * @param request
	 * @param response
	 * 
	 */
	private ArrayList<? extends BaseModel> getObject(Request request, Response response) {

		switch (request) {
		case GET_PRODUCTS:
			return response.getProducts();
		case GET_ATTRIBUTES:
			return response.getAttributes();
		case GET_BRANDS:
			return response.getBrands();
		case GET_STYLES:
			return response.getStyles();
		case GET_CATEGORIES:
			return response.getCategories();
		case GET_COLORS:
			return response.getColors();
		case GET_SIZES:
			return response.getSizes();
		case GET_ATTRIBUTE_POSSIBLE_VALUES:
			// Possible-values replies carry the values inside the first attribute of the attribute
			// list; with no attribute an empty list is returned instead of null.
			if (response.getAttributes().size() > 0)
				return response.getAttributes().get(0).getPossibleValueArr();
			else
				return new ArrayList<Attribute.Value>();
		case GET_CATEGORY_POSSIBLE_VALUES:
			if (response.getCategories().size() > 0)
				return response.getCategories().get(0).getCategoryPossibleValueArr();
			else
				return new ArrayList<Category>();
		default:
			return null;
		}

	}

	/**
	 * Make an API call to fetch the data
	 * 
	 * @param url
	 * @param data
	 * 
	 */
	private Response makeApiCall(String url, String data) {

		LOGGER.info("Calling Url : " + url);
		try {
			method.setURI(new URI(url));

			Gson gson = new GsonBuilder().create();
			httpResponse = http.execute(method);
			HttpEntity entity = httpResponse.getEntity();
			LOGGER.debug(url);

			if (entity != null) {
				String json = EntityUtils.toString(entity);
				LOGGER.info("JSON: " + json);

				// Parses the whole body into Response; a body that is not valid JSON makes Gson
				// throw, which the generic catch below logs and rethrows.
				return gson.fromJson(json, Response.class);

			} else {
				// A reply without a body raises this, which the second catch logs and rethrows.
				throw new Exception("No data");
			}

		} catch (IOException e) {
			LOGGER.error("exception" + e.toString());
			// Throwables.propagate always throws, passing unchecked exceptions on as they are and
			// wrapping checked ones such as IOException in a RuntimeException, so the null return
			// below is not reached from either catch.
			Throwables.propagate(e);
		} catch (Exception e) {
			LOGGER.error("invalid url", e);
			Throwables.propagate(e);
		}
		return null;
	}

	/**
	 * URL-encodes the given parameter as UTF-8
	 */
	public String encodeParam(String param) {
		try {
			// Spaces become + and reserved characters are percent-encoded, so a b&c becomes
			// a+b%26c; the checked encoding exception is wrapped so callers need no try block.
			return URLEncoder.encode(param, "UTF-8");
		} catch (Exception e) {
			LOGGER.error("failed to encode " + param);
			throw new RuntimeException(e);
		}
	}
}
