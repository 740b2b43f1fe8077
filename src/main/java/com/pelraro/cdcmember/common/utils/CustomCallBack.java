package com.pelraro.cdcmember.common.utils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Retrofit callback used by the member API calls.
 * <ul>
 * <li>An HTTP 2xx reply goes to onSuccess, so callers can read response.body() directly.</li>
 * <li>Any other reply goes to onCode with its status code; by default it is only logged.</li>
 * <li>A call that got no reply (no network, timeout, unreadable body) goes to onFailure; by
 * default it is only logged, and callers that override it add their own dialog.</li>
 * </ul>
 * onFinish runs last on every path, after onSuccess or onCode, and from the default onFailure,
 * so an override of onFailure that calls super still reaches it. It does nothing by default.
 */
public abstract class CustomCallBack<T> implements Callback<T> {

    public abstract void onSuccess(Response<T> response);

    protected void onCode(int code, Response<T> response) {
        L.e("API reply " + code + ": " + response.raw().request().url());
    }

    protected void onFinish(Call<T> call) {
    }

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        if (response.isSuccessful()) {
            onSuccess(response);
        } else {
            onCode(response.code(), response);
        }
        onFinish(call);
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        L.e("API failure: " + call.request().url() + " " + t);
        onFinish(call);
    }
}
