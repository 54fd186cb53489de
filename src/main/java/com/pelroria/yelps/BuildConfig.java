package com.pelroria.yelps;

/**
 * Auto-generated file. Do not modify.
 */
public final class BuildConfig {
    public static final String APPLICATION_ID = "com.pelroria.yelps";
    public static final String BUILD_TYPE = "release";
    public static final boolean DEBUG = false;
    public static final String FLAVOR = "yingyongbao";
    public static final int VERSION_CODE = 23;
    public static final String VERSION_NAME = "4.1.4";
}
