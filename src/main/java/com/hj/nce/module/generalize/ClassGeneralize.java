package com.hj.nce.module.generalize;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The class-promotion update check's reply: {"Value":{"HasUpdate":...,"ServerTime":...}}.
 */
public class ClassGeneralize implements Serializable {

	/**
	 * The reply's key is capitalised, so the field names it explicitly.
	 */
	@SerializedName("Value")
	private ClassGeneralizeValue value;

	public ClassGeneralizeValue getValue() {
		return value;
	}

	@Override
	public String toString() {
		// This uses value's own toString. A null value gives {"Value":null}.
		return "{\"Value\":" + value + "}";
	}
}
