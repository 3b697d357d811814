/*
 * Base type for analytics events. Subclasses override toJsonString and toBundle, and toJsonObject
 * parses the string form, falling back to an empty JSONObject when parsing throws, for example on
 * the default empty string or on null.
 */
package com.ralsalia.newsflow.independent.Event.utils;

import android.os.Bundle;

import org.json.JSONObject;

public abstract class Event {
	public String toJsonString() {
		return "";
	}

	public Bundle toBundle() {
		return null;
	}

	public JSONObject toJsonObject() {
		JSONObject json = null;
		try {
			json = new JSONObject(toJsonString());
		} catch (Exception e) {
			json = new JSONObject();
		}
		return json;
	}

	/**
	 * When key, value or bundle is null, no put is made, so an existing entry stays untouched
	 * instead of being overwritten with null.
	 */
	public void putIfNotNull(Bundle bundle, String key, String value) {
		if (key == null || value == null || bundle == null) {
			return;
		}
		bundle.putString(key, value);
	}
}
