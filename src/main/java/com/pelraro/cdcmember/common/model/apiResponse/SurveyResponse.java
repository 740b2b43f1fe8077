/*
 * Survey submission response with a string data payload beside the return code, message and server
 * time; its toString prints all four fields for logging.
 */
package com.pelraro.cdcmember.common.model.apiResponse;

public class SurveyResponse extends BaseResponse {

    public Response response;

    public class Response{
        public int returnCode;
        public String message;
        public String serverTime;
        public String data;

        @Override
        public String toString() {
            return "Response{" +
                    "returnCode=" + returnCode +
                    ", message='" + message + '\'' +
                    ", serverTime='" + serverTime + '\'' +
                    ", data='" + data + '\'' +
                    '}';
        }
    }

}
