/*
 * Response whose data object carries a LoyaltyMemberId string; Data is declared beside Response,
 * not inside it.
 */
package com.pelraro.cdcmember.common.model.apiResponse;

public class OldMemberResponse extends BaseResponse
{
    public Response response;

    public class Response
    {
        public int returnCode;
        public String message;
        public String serverTime;
        public Data data;
    }

    public class Data
    {
        public String LoyaltyMemberId;
    }

}
