/*
 * Reply model for a redeem call that has no data, only the server's returnCode, message and
 * serverTime.
 */
package com.pelraro.cdcmember.common.model.apiResponse;

/**
 * Status reply of redeeming a coupon.
 */
public class RedeemCouponResponse extends BaseResponse {
    public Response response;

    public Response getResponse() {
        return response;
    }

    public class Response {
        public int returnCode;
        public String message;
        public String serverTime;

        /**
         * The body's own status code, separate from BaseResponse's HTTP status.
         */
        public int getReturnCode() {
            return returnCode;
        }

        public String getMessage() {
            return message;
        }
    }
}
