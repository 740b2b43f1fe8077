/*
 * Request body with email, card number and phone-or-code fields, set directly.
 */
package com.pelraro.cdcmember.common.model.apiRequest;

public class OldMemberRequest extends BaseRequest {

    public String Email;
    public String OctopusCardNo;
    public String PhoneOrCode;

}
