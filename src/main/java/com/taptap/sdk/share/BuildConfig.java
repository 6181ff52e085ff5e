package com.taptap.sdk.share;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.taptap.sdk.share";
  public static final String BUILD_TYPE = "release";
  // Custom Fields
  public static final boolean DEBUG_MODE = false;
  public static final String VERSION_NAME = "4.4.3";
  public static final int VERSION_CODE = 404030000;
}
