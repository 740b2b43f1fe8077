/*
 * Member profile response whose data is mapped into CdcMemberProfile. That field is marked
 * Nullable and starts as null, so callers must check it before use. Response.toString leaves the
 * profile out, and the outer toString joins response through string concatenation, which prints
 * null instead of throwing.
 */
package com.pelraro.cdcmember.common.model.apiResponse;

import androidx.annotation.Nullable;

import com.pelraro.cdcmember.common.model.internal.CdcMemberProfile;
import com.pelraro.cdcmember.common.model.internal.Coupon;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ProfileResponse extends BaseResponse{

    public Response response;

    @Override
    public String toString() {
        return "ProfileResponse{" +
                "response=" + response +
                '}';
    }

    public class Response {
        public int returnCode;
        public String message;
        public String serverTime;

        @Nullable
        @SerializedName("data")
        public CdcMemberProfile cdcMemberProfile=null;

        @Override
        public String toString() {
            return "Response{" +
                    "returnCode=" + returnCode +
                    ", message='" + message + '\'' +
                    ", serverTime='" + serverTime + '\'' +
                    '}';
        }

        /**
         * No field here has the type Data, so its MemberCoupons list is never filled from this
         * response.
         */
        public class Data {

            @SerializedName("MemberCoupons")
            public List<Coupon> myCoupons;
        }
    }

}
