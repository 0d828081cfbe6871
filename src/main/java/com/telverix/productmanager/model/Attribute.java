package com.telverix.productmanager.model;

import java.util.ArrayList;

/**
 * A product attribute with its value, its default value and its possible values. The field for the
 * value is not called value, since Response.ApiAttribute reads the JSON key "value" as a string.
 */
public class Attribute extends BaseModel {
	private int id;
	private String name;
	String label;
	private Value attributeValue;
	private Value defaultValue;
	private ArrayList<Value> possibleValueArr;

	public static class Value extends BaseModel {
		private int id;
		private String name;
		private String label;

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
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getLabel() {
		return label;
	}

	public Value getValue() {
		return attributeValue;
	}

	public void setValue(Value value) {
		this.attributeValue = value;
	}

	public Value getDefaultValue() {
		return defaultValue;
	}

	public void setDefaultValue(Value defaultValue) {
		this.defaultValue = defaultValue;
	}

	public ArrayList<Value> getPossibleValueArr() {
		return possibleValueArr;
	}

	public void setPossibleValueArr(ArrayList<Value> possibleValueArr) {
		this.possibleValueArr = possibleValueArr;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof Attribute && ((Attribute) o).id == id;
	}

	@Override
	public int hashCode() {
		return id;
	}
}
