/*
 * Keeps the signed-in member's auth token as a lazily created singleton. The token is rebuilt from
 * the LoginResponse stored in shared preferences. Loading a stored response also flags the app as
 * logged in. logout reverses this: it removes stored credentials, drops the singleton and cached
 * profile, calls the logout APIs and returns the UI to home.
 */
package com.pelraro.cdcmember.common.model.internal;

import com.pelraro.cdcmember.common.model.apiRequest.LogoutPushToken;
import com.pelraro.cdcmember.common.model.apiRequest.LogoutRequest;
import com.pelraro.cdcmember.common.model.apiResponse.LoginResponse;
import com.pelraro.cdcmember.common.utils.AppData;
import com.pelraro.cdcmember.common.utils.Constant;
import com.pelraro.cdcmember.common.utils.CustomApplication;
import com.pelraro.cdcmember.common.utils.L;
import com.pelraro.cdcmember.common.utils.SharedPreferencesHelper;
import com.pelraro.cdcmember.main.Activity.MainActivity;

public class CdcMemberToken{
    private  String token;
    private  String refreshToken;
    private String tokenType = "bearer";
    private static CdcMemberToken instance;
    /**
     * Private, so the only way to get an instance is getInstance, which reads preferences once on
     * creation.
     */
    private CdcMemberToken(){
        super();
        loadData();
    }

    public static CdcMemberToken getInstance() {
        if (instance == null)
            instance = new CdcMemberToken();
        return instance;
    }
    /**
     * The next getInstance call builds a new instance and reloads from preferences.
     */
    public static void clearInstance(){
        if(instance != null){
            instance = null;
        }
    }

    /**
     * With no stored response, the fields keep their current values and the login flag is left
     * untouched. A stored response's token type replaces the default "bearer".
     */
    private void loadData(){
        LoginResponse loginResponse = (LoginResponse) SharedPreferencesHelper.getGson("LoginResponse",LoginResponse.class);
        L.show("loginResponse:"+ (loginResponse != null));
        if(loginResponse!=null){
            AppData.getInstance().isLoggedIn = true;
            tokenType = loginResponse.getTokenType();
            // Stored as a ready header value, for example type "bearer" and access token "abc"
            // give "bearer abc".
            token = tokenType+ " " +loginResponse.getAccessToken();
            refreshToken = loginResponse.getRefreshToken();
        }
    }

    public void reFreshData(){
        loadData();
    }

    /**
     * Returns "" rather than null when nothing was loaded.
     */
    public String getToken() {
        if (token == null)
            return "";
        return token;
    }

    public  String getRefreshToken() {
        return refreshToken;
    }

    /**
     * Preferences are removed before the instance is cleared, so a later getInstance finds no
     * LoginResponse and stays logged out. The UI steps run only when a MainActivity instance
     * exists: first the login section, then the badge reset to 0, then home.
     */
    public static void logout() {
        SharedPreferencesHelper.getPreferences().edit().remove("cdcRem").commit();
        SharedPreferencesHelper.getPreferences().edit().remove("UserEmail").commit();
        SharedPreferencesHelper.getPreferences().edit().remove("UserPassword").commit();
        SharedPreferencesHelper.getPreferences().edit().remove("LoginResponse").commit();
        instance = null;
        CustomApplication.getApplication().cdcMemberProfile = null;
        AppData.getInstance().isLoggedIn = false;
        LogoutPushToken.apiLogoutPushToken();
        LogoutRequest.apiLogout();
        if(MainActivity.getInstance() != null){
            MainActivity.getInstance().gotoFragment(Constant.SECTION_LOGIN,true);
            MainActivity.getInstance().setInboxBadge(0);
            MainActivity.getInstance().gotoFragment(Constant.SECTION_HOME);
        }
    }
}
