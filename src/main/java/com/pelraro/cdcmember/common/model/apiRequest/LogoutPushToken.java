/*
 * Request body describing this device's push registration, plus a static call that posts it to the
 * push-token logout endpoint. The field initializers read the language, device id, notification
 * setting and stored push token when the object is created, so the values sent are those stored at
 * that moment.
 */
package com.pelraro.cdcmember.common.model.apiRequest;

import android.util.Log;

import com.pelraro.cdcmember.common.model.apiResponse.RegisterPushTokenResponse;
import com.pelraro.cdcmember.common.utils.ApiManager;
import com.pelraro.cdcmember.common.utils.CustomApplication;
import com.pelraro.cdcmember.common.utils.CustomCallBack;
import com.pelraro.cdcmember.common.utils.LanguageManager;
import com.pelraro.cdcmember.common.utils.SharedPreferencesHelper;
import com.pelraro.cdcmember.common.utils.UUIDHelper;

import retrofit2.Response;

public class LogoutPushToken extends BaseRequest {

    public String language = LanguageManager.getLang(CustomApplication.getContext());
    public String device_id = UUIDHelper.id(CustomApplication.getContext());
    public String push_type = "gcm";
    /**
     * Becomes 1 when the "notifcation" preference is true or was never stored, and 0 otherwise;
     * the key is spelled as stored and must match whatever writes it.
     */
    public int push_status = SharedPreferencesHelper.get("notifcation", true) ? 1 : 0;
    public String push_token = SharedPreferencesHelper.get("Push_token", "");

    @Override
    public String toString() {
        return "RegisterPushTokenRequest{" +
                "language='" + language + '\'' +
                ", device_id='" + device_id + '\'' +
                ", push_type='" + push_type + '\'' +
                '}';
    }

    public LogoutPushToken() {
    }


    public static void apiLogoutPushToken() {
        // Clears the isAddAccessToken flag before the call is sent; nothing in this method sets it
        // back.
        CustomApplication.isAddAccessToken = false;
        final LogoutPushToken request = new LogoutPushToken();
        ApiManager.postLogoutPushToken(request, new CustomCallBack<RegisterPushTokenResponse>() {
            @Override
            public void onSuccess(Response<RegisterPushTokenResponse> response) {
                Log.i("RegisterPushToken", "onSuccess: " + request.toString());
            }
        });

    }

}
