package com.talmelia.app.aranimals;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.talmelia.app.aranimals";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "weixinAlipayOpenqq";
  public static final int VERSION_CODE = 28;
  public static final String VERSION_NAME = "2.23";
  public static final String FLAVOR_PAY = "weixinAlipay";
  public static final String FLAVOR_LOGIN = "openqq";
}
