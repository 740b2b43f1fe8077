/*
 * Request body pairing an email with an OTP code; the language is filled in from
 * LanguageManager.getLanguage, not passed by the caller.
 */
package com.pelraro.cdcmember.common.model.apiRequest;

import com.pelraro.cdcmember.common.utils.CustomApplication;
import com.pelraro.cdcmember.common.utils.LanguageManager;

public class ForgetpasswordEmailCodeRequest extends BaseRequest {

    public String Email;
    public String OTP;
    public String language = LanguageManager.getLanguage(CustomApplication.getContext());
    public ForgetpasswordEmailCodeRequest(String email, String OTP) {
        Email = email;
        this.OTP = OTP;
    }
}
