/*
 * Holds one brand with an optional parent and an optional list of brands above it. equals and
 * hashCode both rest on id alone, so any two Brand objects with the same id count as one in sets
 * and maps.
 */
package com.telverix.productmanager.model;

import java.util.ArrayList;

/**
 * A brand, with its parent brand and, when asked for, the chain of brands above it.
 */
public class Brand extends BaseModel {
	private int id;
	private String name;
	private String label;
	private Brand parentBrand;
	/**
	 * Stays null unless a caller sets it; ResponseTest expects null when a sample carries no
	 * parents.
	 */
	private ArrayList<Brand> brandsHierarchy;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public Brand getParentBrand() {
		return parentBrand;
	}

	public void setParentBrand(Brand parentBrand) {
		this.parentBrand = parentBrand;
	}

	public ArrayList<Brand> getBrandsHierarchy() {
		return brandsHierarchy;
	}

	public void setBrandsHierarchy(ArrayList<Brand> brandsHierarchy) {
		this.brandsHierarchy = brandsHierarchy;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof Brand && ((Brand) o).id == id;
	}

	@Override
	public int hashCode() {
		return id;
	}
}
