/*
 * Does not extend BaseResponse, and returnCode is a String rather than an int; data carries the
 * member phone number.
 */
package com.pelraro.cdcmember.common.model.apiResponse;

public class GetPhoneNumberResponse
{
    public Response response;

    public class Response
    {
        public String returnCode;
        public String message;
        public String serverTime;
        public StringData data;
    }

    public class StringData
    {
        public String MemberPhoneNumber;
    }

}
