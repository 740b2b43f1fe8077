/*
 * Request body with an email address; unlike most sibling requests it takes its language from
 * LanguageManager.getLang, not getLanguage.
 */
package com.pelraro.cdcmember.common.model.apiRequest;

import com.pelraro.cdcmember.common.utils.CustomApplication;
import com.pelraro.cdcmember.common.utils.LanguageManager;

public class ForgotpasswordRequest extends BaseRequest {
    public String Email;
    public String language = LanguageManager.getLang(CustomApplication.getContext());

    public ForgotpasswordRequest(String email) {
        Email = email;
    }
}
