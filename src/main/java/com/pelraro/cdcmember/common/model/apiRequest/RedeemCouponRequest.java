/*
 * Request body for redeeming one coupon; @SerializedName makes Gson write couponId under the key
 * "CouponID" and language as "language", so the Java field names can change without changing the
 * JSON.
 */
package com.pelraro.cdcmember.common.model.apiRequest;

import com.google.gson.annotations.SerializedName;

public class RedeemCouponRequest extends BaseRequest {

    @SerializedName("CouponID")
    private String couponId;

    @SerializedName("language")
    private String language;

    public RedeemCouponRequest(String couponId, String language) {
        this.couponId = couponId;
        this.language = language;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getCouponId() {
        return couponId;
    }

    public void setCouponId(String couponId) {
        this.couponId = couponId;
    }
}
