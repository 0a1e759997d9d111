package com.live.whcd.biqicity;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.live.whcd.biqicity";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 14;
  public static final String VERSION_NAME = "1.4.0";
  public static final String END_POIND = "https://api.example/beachCity/api/";
}
