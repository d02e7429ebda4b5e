package com.libs.vmover.refresh;

public final class BuildConfig {
  @Deprecated public static final java.lang.String APPLICATION_ID = "com.libs.vmover.refresh";
  public static final String BUILD_TYPE = "debug";
  public static final boolean DEBUG = Boolean.parseBoolean("true");
  public static final String FLAVOR = "";
  public static final String LIBRARY_PACKAGE_NAME = "com.libs.vmover.refresh";
  public static final int VERSION_CODE = 2;
  public static final String VERSION_NAME = "2.0";
}
