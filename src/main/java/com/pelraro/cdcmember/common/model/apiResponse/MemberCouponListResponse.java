/*
 * Reply model for the member's coupons, read as getResponse().getData(). Data holds three separate
 * Coupon lists, one per state, plus the usual returnCode, message and serverTime on the wrapper.
 */
package com.pelraro.cdcmember.common.model.apiResponse;

import com.pelraro.cdcmember.common.model.internal.Coupon;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The member's own coupons, split into valid, redeemed and expired lists.
 */
public class MemberCouponListResponse extends BaseResponse {
    public Response response;

    public Response getResponse() {
        return response;
    }

    public class Response {
        public int returnCode;
        public String message;
        public String serverTime;
        public Data data;

        /**
         * Exposed so callers can check the server's status code in the body, apart from the HTTP
         * status kept in BaseResponse.
         */
        public int getReturnCode() {
            return returnCode;
        }

        public Data getData() {
            return data;
        }

        public class Data {
            /**
             * Capitalized keys in the reply make these annotations necessary; a list whose key is
             * absent stays null.
             */
            @SerializedName("ValidCoupons")
            public List<Coupon> validCoupons;
            @SerializedName("RedeemedCoupons")
            public List<Coupon> redeemedCoupons;
            @SerializedName("ExpiredCoupons")
            public List<Coupon> expiredCoupons;

            public List<Coupon> getValidCoupons() {
                return validCoupons;
            }

            public List<Coupon> getRedeemedCoupons() {
                return redeemedCoupons;
            }

            public List<Coupon> getExpiredCoupons() {
                return expiredCoupons;
            }
        }
    }
}
