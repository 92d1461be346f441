package com.raltetix.news.tengzhourb;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.raltetix.news.tengzhourb";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "TZDaily";
  public static final int VERSION_CODE = 305;
  public static final String VERSION_NAME = "3.05";
}
