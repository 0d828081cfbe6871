package com.telverix.productmanager.model;

import com.google.gson.Gson;

/**
 * Base type of the model classes, which print themselves as JSON.
 */
public abstract class BaseModel {
	@Override
	public String toString() {
		return new Gson().toJson(this);
	}
}
