package com.pelraro.cdcmember.common.utils;

import com.pelraro.cdcmember.common.model.apiResponse.BaseResponse;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import retrofit2.Converter;
import retrofit2.Response;

public class ApiResponseHelper {

    private static final String TAG = "ApiResponseHelper";

    /**
     * parse Error Message into custom model, so I can easily pass the value I received from API to activity
     * @param response Retrofit2 respond model
     * @param errorType Prefer error model can be passed to activity
     */
    public static <T extends BaseResponse> T parseResponse(Response<?> response, Type errorType) {
        BaseResponse myResponse;
        if (response.isSuccessful() && response.body() != null ) {
            // The success body must extend BaseResponse, or this cast throws ClassCastException.
            myResponse = (BaseResponse) response.body();
            myResponse.setSuccess(true);
            myResponse.setStatusCode(response.code());

        } else {
            if (response.errorBody() == null){
                myResponse = new BaseResponse();
                myResponse.setStatusCode(response.code());

            } else {
                // The error body is parsed with the same Retrofit converters as success bodies,
                // into the type passed as errorType.
                Converter errorConverter= ApiClient.getClient()
                        .responseBodyConverter(errorType, new Annotation[0]);
                try {
                    myResponse = (BaseResponse)errorConverter.convert(response.errorBody());

                } catch (Exception e) {
                    e.printStackTrace();
                    myResponse = new BaseResponse();
                }
                myResponse.setStatusCode(response.code());
            }

            if(myResponse .getError() == null) {
                // With no error message, the status code is used as text; for example, a 404 gives
                // the error "404".
                myResponse .setError(String.valueOf(myResponse.getStatusCode()));
            }

            myResponse.setSuccess(false);
        }

        return (T) myResponse;
    }
}
