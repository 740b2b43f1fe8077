/*
 * Request body with one loyalty member id; the constructor replaces the empty default.
 */
package com.pelraro.cdcmember.common.model.apiRequest;

public class GetPhoneNumberRequest extends BaseRequest {
    public String LoyaltyMemberId = "";

    public GetPhoneNumberRequest(String loyaltyMemberId) {
        this.LoyaltyMemberId = loyaltyMemberId;
    }
}
