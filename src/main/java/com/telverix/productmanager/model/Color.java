package com.telverix.productmanager.model;

/**
 * A color and the pallette it belongs to.
 */
public class Color extends BaseModel {
	private int id;
	private String name;
	private String pallette;

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getPallette() {
		return pallette;
	}
}
