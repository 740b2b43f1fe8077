/*
 * Collects the values of a new member's registration form through plain getters and setters. A few
 * fields start with set defaults (empty loyalty ID and OTP, promotion opt-in "0"), and getTitle
 * turns a missing title into an empty string. Two methods derive display text: getDisplayMobile
 * spaces the phone number, and getFullBirthday formats the day and month according to the app
 * language.
 */
package com.pelraro.cdcmember.common.model.internal;

import android.content.Context;

import com.pelraro.cdcmember.R;
import com.pelraro.cdcmember.common.utils.LanguageManager;

public class RegistrationNewMemberData {
    private String displayTitle;
    private String title;
    private String firstName;
    private String lastName;
    private String octopus;
    private String email;
    private String confirmEmail;
    private String mobile;
    private String birthDayMM;
    private String birthDayDD;
    private String password;
    private String confirmPassword;
    private String referredBy;
    /**
     * Defaults to an empty string, not null, until setLoyaltyMemberId is called.
     */
    private String loyaltyMemberId = "";

    private String otp = "";

    /**
     * The promotion opt-in is kept as the text flag "0" by default, not as a boolean.
     */
    private String isAllowPromotion = "0";

    /**
     * Public flag with no accessor, true by default; nothing in this class reads it.
     */
    public boolean isShowRefNum = true;

    public RegistrationNewMemberData(){

    }

    /**
     * @return Title or empty string
     */
    public String getTitle() {
        return title == null ? "" : title;
    }

    /**
     * Stores the title value and the label shown for it together, so the two always change as a
     * pair.
     */
    public void setTitle(String title, String displayTitle) {
        this.title = title;
        this.displayTitle = displayTitle;
    }

    public String getDisplayTitle() {
        return displayTitle;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getOctopus() {
        return octopus;
    }

    public void setOctopus(String octopus) {
        this.octopus = octopus;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {

        this.email = email;
    }

    public String getConfirmEmail() {
        return confirmEmail;
    }

    public void setConfirmEmail(String confirmEmail) {
        this.confirmEmail = confirmEmail;
    }

    public String getMobile() {
        return mobile;
    }

    /**
     * add a space after 4 digits
     * @return Formatted representation of mobile number
     */
    public String getDisplayMobile() {
        // Needs a non-null mobile of at least four characters: StringBuilder(null) throws
        // NullPointerException, and insert at 4 on a shorter string throws
        // StringIndexOutOfBoundsException. For example, "12345678" becomes "1234 5678".
        StringBuilder mobileBuilder = new StringBuilder(mobile);
        mobileBuilder.insert(4, ' ');
        return mobileBuilder.toString();
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getBirthDayMM() {
        return birthDayMM;
    }

    public void setBirthDayMM(String birthDayMM) {
        this.birthDayMM = birthDayMM;
    }

    public String getBirthDayDD() {
        return birthDayDD;
    }

    public void setBirthDayDD(String birthDayDD) {
        this.birthDayDD = birthDayDD;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getConfirmPassword() {
        return confirmPassword;
    }

    public void setConfirmPassword(String confirmPassword) {
        this.confirmPassword = confirmPassword;
    }

    public String getReferredBy() {
        return referredBy;
    }

    public void setReferredBy(String referredBy) {
        this.referredBy = referredBy;
    }

    /**
     * return the locale formatted full birthday
     * @ for English (02 Dec)
     * @ for Chinese (2月 02日)
     * @param context Activity context
     * @return Locale formatted full birthday
     */
    public String getFullBirthday(Context context) {
        String currentLang = LanguageManager.getLang(context);
        String fullDate;
        // Only the exact code "en" takes the English branch; every other language goes to the
        // month-suffix format.
        if (currentLang.equals("en")) {
            String[] months = context.getResources().getStringArray(R.array.month_items);
            // birthDayMM must be the month number as text. "12" gives index 11 of month_items, a
            // non-number throws NumberFormatException, and "0" gives index -1, which throws
            // ArrayIndexOutOfBoundsException.
            fullDate = birthDayDD + " "+ months[Integer.parseInt(birthDayMM) - 1];
        } else {
            // Day and month are used exactly as stored, so a leading zero in either one appears in
            // the output.
            fullDate = birthDayMM + context.getString(R.string.month) + " "+ birthDayDD +"日" ;
        }
        return fullDate;
    }

    public void setOTP(String otp) {
        this.otp = otp;
    }

    public String getOTP() {
        return otp;
    }

    public void setLoyaltyMemberId(String loyaltyMemberId) {
        this.loyaltyMemberId = loyaltyMemberId;
    }

    public String getLoyaltyMemberId() {
        return loyaltyMemberId;
    }

    public void setAllowPromotion(String allowPromotion) {
        isAllowPromotion = allowPromotion;
    }
    public String getAllowPromotion() {
        return isAllowPromotion;
    }
}
