/*
 * Registration request body with public fields, filled either from separate arguments or from a
 * RegistrationNewMemberData form; only the form constructor sets OTP and LoyaltyMemberId.
 */
package com.pelraro.cdcmember.common.model.apiRequest;

import com.pelraro.cdcmember.common.model.internal.RegistrationNewMemberData;

public class RegisterMemberRequest extends BaseRequest {


    public String FirstName;
    public String LastName;
    public int BirthdayDate;
    public int BirthdayMonth;
    public String Email;
    public String PhoneNumber;
    public String Title;
    public String ReferredBy;
    public String OctopusCardNo;
    public String Password;
    public int IsAllowPromotion;
    public String OTP;
    public String LoyaltyMemberId;

    /**
     * Leaves OTP and LoyaltyMemberId null; callers that need them must set the public fields after
     * construction.
     */
    public RegisterMemberRequest(String firstName, String lastName, int birthdayDate, int birthdayMonth, String email, String phoneNumber, String title, String referredBy, String octopusCardNo, String password, int isAllowPromotion) {
        FirstName = firstName;
        LastName = lastName;
        BirthdayDate = birthdayDate;
        BirthdayMonth = birthdayMonth;
        Email = email;
        PhoneNumber = phoneNumber;
        Title = title;
        ReferredBy = referredBy;
        OctopusCardNo = octopusCardNo;
        Password = password;
        IsAllowPromotion = isAllowPromotion;
    }

    public RegisterMemberRequest(RegistrationNewMemberData data) {
        this.FirstName = data.getFirstName();
        this.LastName = data.getLastName();
        // Day and month are parsed from strings; if either parse fails (non-numeric, empty or
        // null), both become -1, even when the day parsed fine. Example: day "12" and month ""
        // give -1 and -1.
        try {
            this.BirthdayDate = Integer.parseInt(data.getBirthDayDD());
            this.BirthdayMonth = Integer.parseInt(data.getBirthDayMM());
        }catch (Exception e){
            this.BirthdayDate = -1;
            this.BirthdayMonth = -1;
        }
        this.Email = data.getEmail();
        this.PhoneNumber = data.getMobile();
        this.Title = data.getTitle();
        this.ReferredBy = data.getReferredBy();
        this.OctopusCardNo  = data.getOctopus();
        this.Password  = data.getPassword();
        // Precondition: getAllowPromotion must return an integer string such as "1"; otherwise a
        // NumberFormatException propagates out of this constructor.
        this.IsAllowPromotion = Integer.parseInt(data.getAllowPromotion());
        this.OTP =data.getOTP();
        this.LoyaltyMemberId = data.getLoyaltyMemberId();
    }
}
