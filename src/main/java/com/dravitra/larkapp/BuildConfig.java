package com.dravitra.larkapp;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.peltebex.app.SmartLark";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "enableAutoUpdateMassDomain";
  public static final int VERSION_CODE = 20210330;
  public static final String VERSION_NAME = "v3.3.0";
  // Fields from product flavor: enableAutoUpdateMassDomain
  public static final String FLAVOR_auto_update = "enableAutoUpdate";
  public static final String FLAVOR_larkcore_domain = "massDomain";
  public static final String GIT_COMMIT_ID = "3101ed8";
  public static final boolean SUPPORT_AUTO_UPDATE_FEATURE = true;
}
