package cn.zenlatra.community;

/** Automatically generated file. DO NOT MODIFY */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "cn.zenlatra.community";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "shangjiayixiu";
  public static final int VERSION_CODE = 106;
  public static final String VERSION_NAME = "v1.0.6";
  public static final String CHANNEL_ID = "2001001";
}
