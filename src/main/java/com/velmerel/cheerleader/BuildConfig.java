package com.velmerel.cheerleader;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.velmerel.motivation";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "motivation";
  public static final int VERSION_CODE = 100498;
  public static final String VERSION_NAME = "2.9.7";
}
