package com.cs.bd.luckydog.core;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.pusher.cion.dozer";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "major";
    public static final int VERSION_CODE = 4;
    public static final String VERSION_NAME = "1.0.4";
    public static final String INTEGRATION_PREFIX = "";
    public static final String USE_DEVICE_TIME = "false";
    public static final String FORCE_AD_OPPORTUNITY = "";
    public static final String IS_REPLACE = "";
    public static final String FORCE_SLOT_STRATEGY = "";
    public static final String SVN_REVISION = "193504M";
}
