/*
 * Registration check response carrying only a return code, message and server time.
 */
package com.pelraro.cdcmember.common.model.apiResponse;

public class ValidRegisterMemberResponse extends BaseResponse
{
    public Response response;
    public class Response
    {
        public int returnCode;
        public String message;
        public String serverTime;
    }
}
