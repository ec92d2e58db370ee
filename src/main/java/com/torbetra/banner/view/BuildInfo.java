/*
 * Build constants: application id, release build type, version code and name, debug off.
 */
package com.torbetra.banner.view;

public final class BuildInfo {
  public static final String APPLICATION_ID = "com.torbetra.banner.view";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0";
  public static final boolean DEBUG = false;
}
