/*
 * Request body carrying only a language value, set once in the constructor.
 */
package com.pelraro.cdcmember.common.model.apiRequest;

public class MemberCouponListRequest extends BaseRequest {

    private String language;

    public MemberCouponListRequest(String language) {
        this.language = language;
    }
}
