/*
 * Holds a style's id, name and label; without setters, only reflection such as Gson's can fill
 * them.
 */
package com.telverix.productmanager.model;

/**
 * A product style.
 */
public class Style extends BaseModel {
	private int id;
	private String name;
	private String label;

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getLabel() {
		return label;
	}
}
