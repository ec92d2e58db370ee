package com.welvelor.android;

/**
 * Build constants of the application.
 */
public final class BuildInfo {
  /** The application id. */
  public final static String APPLICATION_ID = "com.welvelor.android";
  /** The build configuration (e.g. debug or release). */
  public final static String BUILD_TYPE = "release";
  /** Whether this build type is debuggable or not. */
  public final static boolean DEBUG = false;
  /** The version code. */
  public final static int VERSION_CODE = 1;
  /** The version name. */
  public final static String VERSION_NAME = "1.0";
}
