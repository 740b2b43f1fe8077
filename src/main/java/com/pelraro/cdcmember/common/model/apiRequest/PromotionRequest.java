/*
 * Request body holding a language code, plus a static helper that loads promotions. Unlike the
 * news and coupon helpers, apiGetPromotion passes TokenRequest.getToken() to
 * ApiManager.getPromotion as a separate argument next to the request body. The listener gets the
 * body on success and null on failure.
 */
package com.pelraro.cdcmember.common.model.apiRequest;

import com.pelraro.cdcmember.common.model.apiResponse.PromotionResponse;
import com.pelraro.cdcmember.common.utils.ApiManager;
import com.pelraro.cdcmember.common.utils.CustomApplication;
import com.pelraro.cdcmember.common.utils.CustomCallBack;
import com.pelraro.cdcmember.common.utils.LanguageManager;
import com.pelraro.cdcmember.common.utils.listener.OnCustomResponse;

import retrofit2.Call;
import retrofit2.Response;

public class PromotionRequest extends BaseRequest{

    private String language;


    public PromotionRequest(String language) {
        this.language = language;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public static void apiGetPromotion(final OnCustomResponse<PromotionResponse> onCustomResponse){
        ApiManager.getPromotion(new PromotionRequest(LanguageManager.getLanguage(CustomApplication.getContext())), TokenRequest.getToken(), new CustomCallBack<PromotionResponse>(){
            @Override
            public void onSuccess(Response<PromotionResponse> response) {
                if(onCustomResponse != null){
                    onCustomResponse.onRespones(response.body());
                }
            }
            @Override
            public void onFailure(Call<PromotionResponse> call, Throwable t) {
                // The base onFailure runs before the listener receives null, so callers must read
                // null as a failed load; a null listener is skipped.
                super.onFailure(call, t);
                if(onCustomResponse != null){
                    onCustomResponse.onRespones(null);
                }
            }
        });
    }

}
