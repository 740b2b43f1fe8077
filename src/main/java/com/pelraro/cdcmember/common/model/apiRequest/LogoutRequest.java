/*
 * Empty request body with a static helper that sends a logout call through ApiManager. When the
 * call ends, whether by a response or by a failure, apiLogout sets
 * CustomApplication.isAddAccessToken back to true.
 */
package com.pelraro.cdcmember.common.model.apiRequest;

import android.util.Log;

import com.pelraro.cdcmember.common.model.apiResponse.LogoutResponse;
import com.pelraro.cdcmember.common.utils.ApiManager;
import com.pelraro.cdcmember.common.utils.CustomApplication;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LogoutRequest extends  BaseRequest {

    public LogoutRequest() {
    }

    public static void apiLogout() {
        final LogoutRequest request = new LogoutRequest();
        ApiManager.logout(request, new Callback<LogoutResponse>() {
            @Override
            public void onResponse(Call<LogoutResponse> call, Response<LogoutResponse> response) {
                Log.i("Logout", "onSuccess: " + request.toString());
                CustomApplication.isAddAccessToken = true;
            }

            @Override
            public void onFailure(Call<LogoutResponse> call, Throwable t) {
                CustomApplication.isAddAccessToken = true;
            }
        });

    }
}
