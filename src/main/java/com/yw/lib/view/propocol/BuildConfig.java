package com.yw.lib.view.propocol;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = true;
  public static final String LIBRARY_PACKAGE_NAME = "com.yw.lib.view.propocol";
  public static final String BUILD_TYPE = "debug";
  public static final String MAVEN_AAR_VERSION = "3.0.16_beta1";
}
