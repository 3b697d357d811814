/*
 * Page event whose JSON form depends on shouldReport. When it returns true, toJsonString writes
 * the same seven keys the parent puts in its Bundle; otherwise toJsonString returns null.
 */
package com.ralsalia.newsflow.independent.Event.utils;

import org.json.JSONException;
import org.json.JSONObject;

public class PageEvent extends FBPageEvent {

	public PageEvent(String entry, String page, String content, String action) {
		super(entry, page, content, action);
	}

	public PageEvent(String entry, String page, String content,
			String action, String content1) {
		super(entry, page, content, action, content1);
	}

	/**
	 * It returns false here, so this class itself gives null JSON. A subclass opts in by
	 * overriding it.
	 */
	protected boolean shouldReport(){
		return false;
	}
	
	@Override
	public String toJsonString() {
		if (!shouldReport()){
			return  null;
		}
		// JSONObject.put with a null value removes the key, so unset fields such as userType are
		// left out of the string.
		JSONObject json = new JSONObject();
		try {
			json.put(DataReprotStringKey.EVENT_NAME, eventName);
			json.put(DataReprotStringKey.ENTRY, entry);
			json.put(DataReprotStringKey.PAGE, page);
			json.put(DataReprotStringKey.CONTENT, content);
			json.put(DataReprotStringKey.CONTENT1, content1);
			json.put(DataReprotStringKey.ACTION, action);
			json.put(DataReprotStringKey.USER_TYPE, userType);
		} catch (JSONException e) {
		}
		return json.toString();
	}
}
