/*
 * Request body holding a language code, plus a static helper that fetches the coupon list.
 * apiGetCouponList builds the request with the current language from LanguageManager and hands it
 * to ApiManager.getCouponList. The listener receives the response body on success and null on
 * failure.
 */
package com.pelraro.cdcmember.common.model.apiRequest;

import com.pelraro.cdcmember.common.model.apiResponse.CouponListResponse;
import com.pelraro.cdcmember.common.utils.ApiManager;
import com.pelraro.cdcmember.common.utils.CustomApplication;
import com.pelraro.cdcmember.common.utils.CustomCallBack;
import com.pelraro.cdcmember.common.utils.LanguageManager;
import com.pelraro.cdcmember.common.utils.listener.OnCustomResponse;

import retrofit2.Call;
import retrofit2.Response;

public class CouponListRequest extends BaseRequest{

    private String language;

    public CouponListRequest(String language) {
        this.language = language;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public static void apiGetCouponList(final OnCustomResponse<CouponListResponse> onCustomResponse){
        ApiManager.getCouponList(new CouponListRequest(LanguageManager.getLanguage(CustomApplication.getContext())), new CustomCallBack<CouponListResponse>(){
            @Override
            public void onSuccess(Response<CouponListResponse> response) {
                if(onCustomResponse != null){
                    onCustomResponse.onRespones(response.body());
                }
            }
            @Override
            public void onFailure(Call<CouponListResponse> call, Throwable t) {
                // The base onFailure runs first, then the listener gets null, so callers must
                // treat null as a failed fetch; a null listener is allowed on both paths.
                super.onFailure(call, t);
                if(onCustomResponse != null){
                    onCustomResponse.onRespones(null);
                }
            }
        });
    }
}
