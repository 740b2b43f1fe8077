package com.pelraro.cdcmember.common.model.apiResponse;

/**
 * Status reply of registering or logging out a push token.
 */
public class RegisterPushTokenResponse extends BaseResponse {
    public Response response;

    public class Response {
        public int returnCode;
        public String message;
        public String serverTime;
    }
}
