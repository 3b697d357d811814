package com.ralsadex.mibc.library;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean(null);
  public static final String APPLICATION_ID = "com.ralsadex.mibc.library";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 21709203;
  public static final String VERSION_NAME = "v7.0.0.0.0312.0";
  // Fields from build type: release
  public static final boolean ENABLE_CU = false;
  public static final int MESSAGE_VERSION = 2;
}
