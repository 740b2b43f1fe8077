/*
 * Terms and conditions request that adds the app language, read once when the request is built.
 */
package com.pelraro.cdcmember.common.model.apiRequest;

import com.pelraro.cdcmember.common.utils.CustomApplication;
import com.pelraro.cdcmember.common.utils.LanguageManager;

public class TermsAndConditionsRequest extends TokenRequest {
    public String language = LanguageManager.getLanguage(CustomApplication.getContext());
}
