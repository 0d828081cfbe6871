/*
 * Holds one product as Gson fills it: codes (sku, ean, code), texts, a price, an added-on date,
 * its attributes and links to a category, brand, color, size and style. Only two fields carry
 * SerializedName; every other field binds to a JSON key spelled like the field. Equality and hash
 * use only id.
 */
package com.telverix.productmanager.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Date;

/**
 * A product. Its category, brand, attributes and added-on date are held under names that the JSON
 * keys of Response.ApiItem (category, brand, attributes, added_on) do not take.
 */
public class Product extends BaseModel {
	int id;
	private String sku;
	private String ean;
	private String code;
	private String description;
	/**
	 * Gson maps this to the key long_description rather than to the field name.
	 */
	@SerializedName("long_description")
	private String longDescription;
	/**
	 * Read from and written to the key image_url.
	 */
	@SerializedName("image_url")
	private String imageUrl;
	private double price;
	/**
	 * ResponseTest expects a yyyy-MM-dd HH:mm:ss string from the item to arrive here as a Date,
	 * and null when the item gives none.
	 */
	Date added_on_date;
	private ArrayList<Attribute> attributesArr;
	Category productCategory;
	Brand productBrand;
	private Color color;
	private Size size;
	private Style style;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getSku() {
		return sku;
	}

	public void setSku(String sku) {
		this.sku = sku;
	}

	public String getEan() {
		return ean;
	}

	public void setEan(String ean) {
		this.ean = ean;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getLongDescription() {
		return longDescription;
	}

	public void setLongDescription(String longDescription) {
		this.longDescription = longDescription;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public double getPrice() {
		return price;
	}

	public void setPrice(double price) {
		this.price = price;
	}

	/**
	 * The accessors keep the added_on spelling, so callers never see the field name added_on_date.
	 */
	public Date getAdded_on() {
		return added_on_date;
	}

	public void setAdded_on(Date added_on) {
		this.added_on_date = added_on;
	}

	public ArrayList<Attribute> getAttributesArr() {
		return attributesArr;
	}

	public void setAttributesArr(ArrayList<Attribute> attributesArr) {
		this.attributesArr = attributesArr;
	}

	/**
	 * Accessor names drop the product prefix of the fields behind them.
	 */
	public Category getCategory() {
		return productCategory;
	}

	public void setCategory(Category category) {
		this.productCategory = category;
	}

	public Brand getBrand() {
		return productBrand;
	}

	public void setBrand(Brand brand) {
		this.productBrand = brand;
	}

	public Color getColor() {
		return color;
	}

	public void setColor(Color color) {
		this.color = color;
	}

	public Size getSize() {
		return size;
	}

	public void setSize(Size size) {
		this.size = size;
	}

	public Style getStyle() {
		return style;
	}

	public void setStyle(Style style) {
		this.style = style;
	}

	/**
	 * Two products with equal ids are equal whatever their other fields hold.
	 */
	@Override
	public boolean equals(Object o) {
		return o instanceof Product && ((Product) o).id == id;
	}

	@Override
	public int hashCode() {
		return id;
	}
}
