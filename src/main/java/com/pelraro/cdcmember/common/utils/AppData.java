/*
 * Application subclass that keeps one process-wide instance in appData, replaced by the real
 * application object in onCreate, and holds shared login, init and back-press flags.
 */
package com.pelraro.cdcmember.common.utils;

public class AppData extends CustomApplication {
    public static AppData appData;

    public boolean isLoggedIn = false;
    public boolean isInit = false;
    public boolean onBackPress = true;

    /**
     * Before onCreate runs, this creates a plain AppData that Android has not set up. onCreate
     * later replaces it.
     */
    public static AppData getInstance(){
        if(appData == null){
            synchronized (AppData.class){
                appData = new AppData();
            }
        }

        return appData;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        appData = this;
    }
}
