package com.albevel.bsjs.mz;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;

  // Field from build type: release
  public static final String BUILD_TYPE = "release";

  public static final String APPLICATION_ID = "com.albevel.bsjs.mz";
  public static final String FLAVOR = "meizu";
  public static final int VERSION_CODE = 3;
  public static final String VERSION_NAME = "1.0.2";
}
