package com.raldenor.txsdk;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");
  @Deprecated
  public static final String APPLICATION_ID = "com.raldenor.txsdk";
  public static final String LIBRARY_PACKAGE_NAME = "com.raldenor.txsdk";
  public static final String BUILD_TYPE = "debug";
  public static final String FLAVOR = "mainland";
  public static final int VERSION_CODE = 10;
  public static final String VERSION_NAME = "1.1.1";
}
