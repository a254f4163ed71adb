package com.calnorel.owner;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.calnorel.owner";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 10;
  public static final String VERSION_NAME = "1.0.9";
  public static final String API_BASE_URL = "${api.base.url}";
  public static final String UPDATE_FEED_URL = "https://app.ownerhub.example/updates/android/owner.json";
}
