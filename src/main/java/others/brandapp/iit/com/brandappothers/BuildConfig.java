package others.brandapp.iit.com.brandappothers;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.tordera.Enerlab";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "enerlabGoogle";
  public static final int VERSION_CODE = 15;
  public static final String VERSION_NAME = "1.1.6";
  public static final String CONFIG_BRAND = "ENERLAB";
  public static final String FACEBOOK_APP_ID = "YOUR_FACEBOOK_APP_ID";
  public static final String WECHAT_APP_ID = "YOUR_WECHAT_APP_ID";
  public static final String FLAVOR_brand = "enerlab";
  public static final String FLAVOR_store = "google";
}
