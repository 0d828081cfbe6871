/*
 * Turns a JSON API reply into the app's model objects, using Gson to fill a tree of inner classes
 * that mirrors the reply. Gson fills response.status and response.product. Each public getter
 * first checks the status and then calls a converter such as getAttributes, getCategories,
 * getBrands or getProduct. The converter classes extend the model types, so Gson fills the
 * inherited fields directly; some converters change their own object and return it, while others
 * copy it into a new plain instance. main runs the parser over sample files and prints the first
 * product of each.
 */
package com.telverix.productmanager.model;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;

import java.io.BufferedReader;
import java.io.FileReader;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class Response {

	/**
	 * Starts non-null, so a Response made with its own constructor can still answer isSuccess,
	 * getCode and getMessage.
	 */
	public RootResponse response = new RootResponse();

	public class RootResponse {
		private ApiStatus status = new ApiStatus();
		private ApiProduct product = new ApiProduct();

		private class ApiStatus {
			private boolean success = false;
			private boolean status = false;
			/**
			 * Zero means no code was sent; only 200 and 201 count as success, so a reply with code
			 * 204 and both flags false is a failure.
			 */
			private int code = 0;
			private String message;

			// any of the success flags or an HTTP 200/201 code counts as success
			public boolean isSuccess() {
				if (success || status || code == 201 || code == 200)
					return true;
				return false;
			}
		}

		public class ApiProduct {
			/**
			 * Each section stays null unless the reply contains it. The Response getters use these
			 * fields without a null check, so a successful reply must include the section being
			 * asked for.
			 */
			private ApiAttributes attributes = null;
			private ApiStyles styles = null;
			private ApiColors colors = null;
			private ApiSizes sizes = null;
			private ApiBrands brands = null;
			private ApiCategories categories = null;
			private ArrayList<ApiItem> item = null;

			private class ApiAttributes {
				private ArrayList<ApiAttribute> attribute;

				/**
				 * Any exception, including a missing "attribute" list, makes this return null
				 * instead of an empty list, and that null reaches Response.getAttributes.
				 */
				private ArrayList<Attribute> getAttributes() {
					try {
						ArrayList<Attribute> ret = new ArrayList<Attribute>();
						for (ApiAttribute apiAttribute : attribute) {
							ret.add(apiAttribute.getAttribute());
						}
						return ret;
					} catch (Exception e) {
						return null;
					}
				}
			}

			private class ApiAttribute extends Attribute {

				@SerializedName("value")
				private String value;

				private int value_id = 0;

				@SerializedName("default_value")
				private String defaultValueString;

				@SerializedName("possible_values")
				private ApiValue possibleValues;

				/**
				 * Changes this object and returns it. The Value takes the inherited label as its
				 * label, "value" as its name and value_id as its id, which is 0 if absent. The
				 * default value uses one string for both label and name. Possible values are set
				 * only when the list is non-empty; otherwise the inherited array is left as it is.
				 */
				private Attribute getAttribute() {
					if (value != null) {
						this.setValue(new Attribute.Value());
						this.getValue().setLabel(label);
						this.getValue().setName(value);
						this.getValue().setId(value_id);
					}
					if (defaultValueString != null) {
						this.setDefaultValue(new Attribute.Value());
						this.getDefaultValue().setLabel(defaultValueString);
						this.getDefaultValue().setName(defaultValueString);
					}
					if (possibleValues != null && possibleValues.values != null && possibleValues.values.size() > 0)
						this.setPossibleValueArr(possibleValues.values);
					return this;
				}

				private class ApiValue {
					@SerializedName("value")
					private ArrayList<Attribute.Value> values;
				}

			}

			private class ApiCategory extends Category {
				private String parent_name;
				private String parent_label;
				private int parent_id;

				private ApiCategoryValues values;
				private ApiCategories parents; // category hierarchy

				/**
				 * The parent is built from the flat parent_* fields. All fields are then copied
				 * into a new Category, so callers get a plain Category and the ApiCategory-only
				 * fields, such as parents, are left out.
				 */
				private Category getCategory() {
					Category parentCategory;
					if (parent_name != null) {
						parentCategory = new Category();
						parentCategory.setName(parent_name);
						parentCategory.setLabel(parent_label);
						parentCategory.setId(parent_id);
						this.setParentCategory(parentCategory);
					}
					if (values != null && values.value != null && values.value.size() > 0)
						this.setCategoryPossibleValueArr(values.value);

					Category category = new Category();
					category.setId(this.getId());
					category.setLabel(this.getLabel());
					category.setName(this.getName());
					category.setDescription(this.getDescription());
					category.setParentCategory(this.getParentCategory());
					category.setCategoryPossibleValueArr(this.getCategoryPossibleValueArr());
					category.setPossibleCategoryValue(this.getPossibleCategoryValue());
					return category;
				}

				private class ApiCategoryValues {
					private ArrayList<Category> value = null;
				}
			}

			private class ApiStyle extends Style {
				/**
				 * Adds nothing to Style; the same parsed object is returned under the Style type.
				 */
				public Style getStyle() {
					return this;
				}
			}

			private class ApiBrand extends Brand {
				private String parent_name;
				private String parent_label;
				private int parent_id;

				/**
				 * Unlike getCategory, this returns the ApiBrand object itself, with its parent_*
				 * fields still attached.
				 */
				private Brand getBrand() {
					Brand parentBrand;
					if (parent_name != null) {
						parentBrand = new Brand();
						parentBrand.setName(parent_name);
						parentBrand.setLabel(parent_label);
						parentBrand.setId(parent_id);
						this.setParentBrand(parentBrand);
					}
					return this;
				}
			}

			public class ApiItem extends Product {
				ApiAttributes attributes = null;
				ApiStatus item_status = null;
				/**
				 * Replaces the inherited id in getProduct, so a reply without item_id gives a
				 * product with id 0.
				 */
				int item_id = 0;

				@SerializedName("category")
				ApiCategoryHierarchy category;

				private class ApiCategoryHierarchy extends Category {
					@SerializedName("parents")
					public ApiCategories parents;
				}

				@SerializedName("brand")
				ApiBrandHierarchy brand;

				private class ApiBrandHierarchy extends Brand {
					@SerializedName("parents")
					public ApiBrands parents;
				}

				@SerializedName("added_on")
				String added_on_str;

				/**
				 * A null added_on, or one that does not fit "yyyy-MM-dd HH:mm:ss", leaves
				 * added_on_date unchanged because the parse exception is swallowed. A missing
				 * attributes section is ignored in the same way.
				 */
				public Product getProduct() {
					this.id = item_id;
					DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

					try {
						this.added_on_date = df.parse(added_on_str);
					} catch (Exception ex) {

					}

					try {
						setAttributesArr(attributes.getAttributes());
					} catch (Exception e) {

					}

					Product product = new Product();
					product.setAdded_on(this.getAdded_on());
					product.setAttributesArr(this.getAttributesArr());
					// brand and category are the hierarchy subclasses parsed from the reply, so
					// the new Product points to those same objects.
					product.setBrand(this.brand);
					product.setCategory(this.category);
					// The code field takes the EAN value.
					product.setCode(this.getEan());
					product.setColor(this.getColor());
					product.setDescription(this.getDescription());
					product.setEan(this.getEan());
					product.setId(this.getId());
					product.setImageUrl(this.getImageUrl());
					product.setLongDescription(this.getLongDescription());
					product.setPrice(this.getPrice());
					product.setSize(this.getSize());
					product.setSku(this.getSku());
					product.setStyle(this.getStyle());
					if (this.category != null && this.category.parents != null)
						product.productCategory.setCategoriesHierarchy(this.category.parents.getCategories());
					if (this.brand != null && this.brand.parents != null)
						product.productBrand.setBrandsHierarchy(this.brand.parents.getBrands());
					return product;
				}

			}

			private class ApiStyles {
				private ArrayList<ApiStyle> style;

				private ArrayList<Style> getStyles() {
					ArrayList<Style> ret = new ArrayList<Style>();
					// This loop has no try/catch, so a styles object without a "style" list throws
					// a NullPointerException to the caller.
					for (ApiStyle apiStyle : style) {
						ret.add(apiStyle.getStyle());
					}
					return ret;
				}
			}

			private class ApiColors {
				public ArrayList<Color> color;
			}

			private class ApiSizes {
				public ArrayList<Size> size;
			}

			private class ApiBrands {
				private ArrayList<ApiBrand> brand;

				private ArrayList<Brand> getBrands() {
					ArrayList<Brand> ret = new ArrayList<Brand>();
					// Also has no try/catch; a brands object without a "brand" list throws, and
					// this includes the brand-parents path in getProduct.
					for (ApiBrand apiBrand : brand) {
						ret.add(apiBrand.getBrand());
					}
					return ret;
				}
			}

			private class ApiCategories {
				private ArrayList<ApiCategory> category;

				private ArrayList<Category> getCategories() {
					try {
						ArrayList<Category> ret = new ArrayList<Category>();
						for (ApiCategory apiCategory : category) {
							ret.add(apiCategory.getCategory());
						}
						return ret;
					} catch (Exception e) {
						return null;
					}
				}
			}
		}

	}

	public boolean isSuccess() {
		return response.status.isSuccess();
	}

	public int getCode() {
		return response.status.code;
	}

	public String getMessage() {
		return response.status.message;
	}

	/**
	 * Empty list when unsuccessful; items whose own status is missing or not successful are dropped.
	 */
	public ArrayList<Product> getProducts() {
		// On success the item list must be present; the item_status check keeps only items that
		// are successful on their own.
		if (isSuccess()) {
			ArrayList<Product> products = new ArrayList<Product>();
			for (RootResponse.ApiProduct.ApiItem apiItem : response.product.item) {
				if (apiItem.item_status != null && apiItem.item_status.isSuccess())
					products.add(apiItem.getProduct());
			}
			return products;
		}
		return new ArrayList<Product>();
	}

	public ArrayList<Attribute> getAttributes() {
		if (isSuccess()) {
			return response.product.attributes.getAttributes();
		}
		return new ArrayList<Attribute>();
	}

	public ArrayList<Style> getStyles() {
		if (isSuccess()) {
			return response.product.styles.getStyles();
		}
		return new ArrayList<Style>();
	}

	public ArrayList<Color> getColors() {
		if (isSuccess()) {
			// Returns the parsed list itself, so a caller who changes it also changes this
			// Response.
			return response.product.colors.color;
		}
		return new ArrayList<Color>();
	}

	public ArrayList<Size> getSizes() {
		if (isSuccess()) {
			return response.product.sizes.size;
		}
		return new ArrayList<Size>();
	}

	public ArrayList<Brand> getBrands() {
		if (isSuccess()) {
			return response.product.brands.getBrands();
		}
		return new ArrayList<Brand>();
	}

	public ArrayList<Category> getCategories() {
		if (isSuccess()) {

			return response.product.categories.getCategories();

		}
		return new ArrayList<Category>();
	}

	public static void main(String[] args) throws Exception {
		parseResponse("src/test/resources/Response1.js");
		parseResponse("src/test/resources/Response2.js");
		parseResponse("src/test/resources/Response3.js");
		parseResponse("src/test/resources/Response4.js");
		parseResponse("src/test/resources/Response5.js");
		parseResponse("src/test/resources/Response6.js");
		parseResponse("src/test/resources/Response7.js");
		parseResponse("src/test/resources/Response8.js");
	}

	/**
	 * Printing fromJson gives Object's default string, because Response does not override
	 * toString. Each call to getProducts builds a new list, so the check and the get(0) each
	 * convert the items again.
	 */
	private static void parseResponse(String responseFile) throws Exception {
		String response = readFile(responseFile);
		Gson gson = new GsonBuilder().create();
		Response fromJson = gson.fromJson(response, Response.class);
		System.out.println(fromJson + "done " + responseFile);

		if (fromJson.getProducts() != null && !fromJson.getProducts().isEmpty()) {
			String json = new Gson().toJson(fromJson.getProducts().get(0));
			System.out.println("return to json complete: " + json);
		} else {
			System.out.println("no product found in json");
		}
	}

	/**
	 * Joins lines with no separator, so line breaks are removed. The null read at end of file adds
	 * an empty string, which ends the loop without changing the text.
	 */
	private static String readFile(String fileName) throws Exception {
		BufferedReader br = new BufferedReader(new FileReader(fileName));
		StringBuilder builder = new StringBuilder();
		String readLine = null;
		do {
			readLine = br.readLine();
			builder.append(readLine == null ? "" : readLine);
		} while (readLine != null);
		br.close();
		return builder.toString();
	}
}
