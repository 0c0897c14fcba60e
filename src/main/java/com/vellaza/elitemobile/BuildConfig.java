package com.vellaza.elitemobile;

/** Automatically generated file. DO NOT MODIFY */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.vellaza.elitemobile";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "5.7.1.0";
  // Fields from default config.
  public static final int VERSION_CODE = 85;
  public static final long TIMESTAMP = 1739875179770L;
}
