package com.tallavia.calligraphy;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean(null);
  public static final String APPLICATION_ID = "com.garvorio.peace.zitie";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "zitie";
  public static final int VERSION_CODE = 112;
  public static final String VERSION_NAME = "1.1.2";
  public static final Integer appType = 1;
  public static final String TENCENT_APP_ID = "YOUR_TENCENT_APP_ID";
}
