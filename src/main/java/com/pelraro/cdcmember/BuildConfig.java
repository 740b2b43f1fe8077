package com.pelraro.cdcmember;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.pelraro.cdcmember";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "PRO";
    public static final int VERSION_CODE = 15;
    public static final String VERSION_NAME = "1.4.5";
}
