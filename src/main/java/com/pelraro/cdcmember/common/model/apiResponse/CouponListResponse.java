/*
 * Reply model for a coupon list: getResponse().getCoupons() gives the Coupon entries, beside
 * returnCode, message and serverTime.
 */
package com.pelraro.cdcmember.common.model.apiResponse;

import com.pelraro.cdcmember.common.model.internal.Coupon;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The "data" array maps onto coupons.
 */
public class CouponListResponse extends BaseResponse {
    public Response response;

    public Response getResponse() {
        return response;
    }

    public class Response {
        public int returnCode;
        public String message;
        public String serverTime;
        /**
         * Renaming the field is fine while this annotation stays; dropping it leaves coupons null.
         */
        @SerializedName("data")
        public List<Coupon> coupons;

        public List<Coupon> getCoupons() {
            return coupons;
        }
    }
}
