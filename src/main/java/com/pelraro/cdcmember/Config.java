/*
 * Holds app-wide constants: a web domain, the API base built from it by appending "/api", an
 * ordering URL, null credentials and a debug flag.
 */
package com.pelraro.cdcmember;

public class Config {

    public static final String DOMAIN = "https://memberapp.example";
    public static final String API_DOMAIN = DOMAIN + "/api";
    public static final String QUICK_STORE_DOMAIN = "https://ordering.example/#/StoreList";
    public static final String USERNAME = null;
    public static final String PASSWORD = null;
    public static final boolean isDebug = true;
}
