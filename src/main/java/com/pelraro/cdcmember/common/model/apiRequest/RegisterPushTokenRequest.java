/*
 * Builds a push-token registration request whose fields are filled when the object is constructed:
 * the app language, a device id from UUIDHelper, the saved push token and a 1 or 0 status from the
 * saved notification switch. apiPostPushToken creates one instance and passes it to
 * ApiManager.postRegisterPushToken. Field initializers and the instance block run during
 * construction, so each request reflects the stored preferences at the moment it is built.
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

public class RegisterPushTokenRequest extends BaseRequest{

    /**
     *  request param
     */
    public String language = LanguageManager.getLang(CustomApplication.getContext());
    public String device_id = UUIDHelper.id(CustomApplication.getContext());
    public String push_type = "gcm";
    public int push_status;
    /**
     * Falls back to an empty string when no token has been saved yet.
     */
    public String push_token = SharedPreferencesHelper.get("Push_token","");

    {
        // Defaults to true, so push_status is 1 unless the switch was saved as false; a saved
        // false gives 0.
        Boolean sw = SharedPreferencesHelper.get("notifcation",true);
        push_status = sw?1:0;
    }
    public static void apiPostPushToken(){
        RegisterPushTokenRequest request = new RegisterPushTokenRequest();
        ApiManager.postRegisterPushToken(request, new CustomCallBack<RegisterPushTokenResponse>() {
            @Override
            public void onSuccess(Response<RegisterPushTokenResponse> response) {
                // Only the success callback is overridden here, and it logs every request field
                // through toString.
                Log.i("RegisterPushToken","onSuccess: "+request.toString());
            }
        });
    }
    @Override
    public String toString() {
        return "RegisterPushTokenRequest{" +
                "language='" + language + '\'' +
                ", device_id='" + device_id + '\'' +
                ", push_type='" + push_type + '\'' +
                ", push_status=" + push_status +
                ", push_token='" + push_token + '\'' +
                '}';
    }
}
