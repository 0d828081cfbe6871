/*
 * Holds one category with its parent, a list of sub-categories, a single category slot and an
 * optional chain of categories above it. Equality and hash use only id, so a category met directly
 * and met again as another category's parent compare equal when their ids match.
 */
package com.telverix.productmanager.model;

import java.util.ArrayList;

/**
 * A category, with its parent, its sub-categories (its possible values) and, when asked for, the
 * chain of categories above it. No field is called values or parents: Response's subclasses read
 * those JSON keys.
 */
public class Category extends BaseModel {
	private int id;
	private String name;
	private String label;
	private String description;
	private Category parentCategory;
	/**
	 * Sub-categories; ProductServiceTest expects category 1 to list shirts then trousers, and a
	 * lookup for a category without any to give null.
	 */
	private ArrayList<Category> categoryPossibleValueArr;
	private Category possibleCategoryValue;
	/**
	 * Null until set; ResponseTest expects two entries, shirts first, when a sample carries
	 * parents.
	 */
	private ArrayList<Category> categoriesHierarchy;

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

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public Category getParentCategory() {
		return parentCategory;
	}

	public void setParentCategory(Category parentCategory) {
		this.parentCategory = parentCategory;
	}

	public ArrayList<Category> getCategoryPossibleValueArr() {
		return categoryPossibleValueArr;
	}

	public void setCategoryPossibleValueArr(ArrayList<Category> categoryPossibleValueArr) {
		this.categoryPossibleValueArr = categoryPossibleValueArr;
	}

	public Category getPossibleCategoryValue() {
		return possibleCategoryValue;
	}

	public void setPossibleCategoryValue(Category possibleCategoryValue) {
		this.possibleCategoryValue = possibleCategoryValue;
	}

	public ArrayList<Category> getCategoriesHierarchy() {
		return categoriesHierarchy;
	}

	public void setCategoriesHierarchy(ArrayList<Category> categoriesHierarchy) {
		this.categoriesHierarchy = categoriesHierarchy;
	}

	/**
	 * Only ids are compared, so two categories whose id is left at 0 are equal.
	 */
	@Override
	public boolean equals(Object o) {
		return o instanceof Category && ((Category) o).id == id;
	}

	@Override
	public int hashCode() {
		return id;
	}
}
