/*
 * Page analytics event holding entry, page, content, content1 and action, with the event name
 * fixed to SPACE_PAGE. toBundle copies these fields plus userType under DataReprotStringKey names.
 * Because toJsonString returns null, the inherited toJsonObject yields an empty object.
 */
package com.ralsalia.newsflow.independent.Event.utils;

import android.os.Bundle;

public class FBPageEvent extends Event{
	/**
	 * These fields are public and mutable. No constructor sets userType, so it stays null unless
	 * it is assigned.
	 */
	public String eventName ;
	public String userType;
	public String entry;
	public String page;
	public String content;
	public String content1;
	public String action;

	public FBPageEvent(String entry, String page, String content,
                       String action) {
		super();
		this.eventName = DataReprotStringKey.SPACE_PAGE;
		this.entry = entry;
		this.page = page;
		this.content = content;
		this.action = action;
		// The four-argument form stores an empty string for content1 rather than null.
		this.content1 = "";
	}

	public FBPageEvent(String entry, String page, String content,
                       String action, String content1) {
		super();
		this.eventName = DataReprotStringKey.SPACE_PAGE;
		this.entry = entry;
		this.page = page;
		this.content = content;
		this.action = action;
		this.content1 = content1;
	}

	@Override
	public String toJsonString() {
		// A null result makes Event.toJsonObject fall into its catch and return an empty
		// JSONObject.
		return null;
	}

	@Override
	public Bundle toBundle() {
		// Bundle.putString accepts null, so unset fields such as userType are stored as null
		// entries rather than being skipped as putIfNotNull would skip them.
		Bundle bundle = new Bundle();
		try{
			bundle.putString(DataReprotStringKey.EVENT_NAME, eventName);
			bundle.putString(DataReprotStringKey.ENTRY, entry);
			bundle.putString(DataReprotStringKey.PAGE, page);
			bundle.putString(DataReprotStringKey.CONTENT, content);
			bundle.putString(DataReprotStringKey.CONTENT1, content1);
			bundle.putString(DataReprotStringKey.ACTION, action);
			bundle.putString(DataReprotStringKey.USER_TYPE, userType);
		}catch (Exception e) {

		}


		return bundle;
	}

    public static void report(String entry, String page)
    {
    }

    public static void report(String entry,String page,String action)
    {
    }

    public static void report(String entry,String page,String action,String value)
    {
    }
}
