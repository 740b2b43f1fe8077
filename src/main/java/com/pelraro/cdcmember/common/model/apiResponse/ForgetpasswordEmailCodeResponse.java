/*
 * Response carrying only a return code, message and server time, with no data field.
 */
package com.pelraro.cdcmember.common.model.apiResponse;

public class ForgetpasswordEmailCodeResponse extends BaseResponse
{
    public Response response;
    public class Response
    {
        public int returnCode;
        public String message;
        public String serverTime;
    }

}
