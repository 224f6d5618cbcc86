package com.torritor.sy.sdk.core;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");
  public static final String LIBRARY_PACKAGE_NAME = "com.torritor.sy.sdk.core";
  public static final String BUILD_TYPE = "debug";
  public static final String DEFAULT_CONFIG = "pretest";
  public static final String MAVEN_AAR_VERSION = "3.0.16_beta1";
}
