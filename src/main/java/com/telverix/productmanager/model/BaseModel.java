package com.telverix.productmanager.model;

/**
 * Abstract base type that declares no members or behaviour.
 */
public abstract class BaseModel {
}
