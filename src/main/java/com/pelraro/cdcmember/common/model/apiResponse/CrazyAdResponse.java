/*
 * Response whose data object carries one CrazyAd string beside the return code, message and server
 * time.
 */
package com.pelraro.cdcmember.common.model.apiResponse;

public class CrazyAdResponse extends BaseResponse {

    public Response response;

    public class Response {
        public int returnCode;
        public String message;
        public String serverTime;

        public Data data;
        public class Data {
        	
            public String CrazyAd;
        }
    }
}
