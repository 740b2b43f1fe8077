/*
 * Request body holding a language code, plus a static helper that loads news. apiGetNew builds the
 * request with the language from LanguageManager and passes it to ApiManager.getNews. The listener
 * gets the response body on success and null on failure.
 */
package com.pelraro.cdcmember.common.model.apiRequest;

import com.pelraro.cdcmember.common.model.apiResponse.NewsResponse;
import com.pelraro.cdcmember.common.utils.ApiManager;
import com.pelraro.cdcmember.common.utils.CustomApplication;
import com.pelraro.cdcmember.common.utils.CustomCallBack;
import com.pelraro.cdcmember.common.utils.LanguageManager;
import com.pelraro.cdcmember.common.utils.listener.OnCustomResponse;

import retrofit2.Call;
import retrofit2.Response;

public class NewsRequest extends BaseRequest{

    private String language;


    public NewsRequest(String language) {
        this.language = language;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public static void apiGetNew(final OnCustomResponse<NewsResponse> onCustomResponse){
        ApiManager.getNews(new NewsRequest(LanguageManager.getLanguage(CustomApplication.getContext())), new CustomCallBack<NewsResponse>(){
            @Override
            public void onSuccess(Response<NewsResponse> response) {
                if(onCustomResponse != null){
                    onCustomResponse.onRespones(response.body());
                }
            }
            @Override
            public void onFailure(Call<NewsResponse> call, Throwable t) {
                // After the base onFailure, the listener is handed null, which is how callers
                // learn the load failed; a null listener is skipped on both paths.
                super.onFailure(call, t);
                if(onCustomResponse != null){
                    onCustomResponse.onRespones(null);
                }
            }
        });
    }
}
