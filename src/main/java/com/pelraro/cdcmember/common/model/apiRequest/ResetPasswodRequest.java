/*
 * Password reset request holding the email, one-time code and new password given to the
 * constructor, plus a language value read from LanguageManager when the object is built.
 */
package com.pelraro.cdcmember.common.model.apiRequest;

import com.pelraro.cdcmember.common.utils.CustomApplication;
import com.pelraro.cdcmember.common.utils.LanguageManager;

public class ResetPasswodRequest extends BaseRequest
{
    public String Email;
    public String OTP;
    public String new_password;

    public String language = LanguageManager.getLanguage(CustomApplication.getContext());

    public ResetPasswodRequest(String Email, String OTP, String new_password)
    {
        this.Email = Email;
        this.OTP = OTP;
        this.new_password = new_password;
    }
}
