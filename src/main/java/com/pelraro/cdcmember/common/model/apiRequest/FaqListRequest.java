/*
 * Token-bearing request body that adds the current language, read at construction from
 * LanguageManager.
 */
package com.pelraro.cdcmember.common.model.apiRequest;

import com.pelraro.cdcmember.common.utils.CustomApplication;
import com.pelraro.cdcmember.common.utils.LanguageManager;

public class FaqListRequest extends  TokenRequest {
    public String language = LanguageManager.getLanguage(CustomApplication.getContext());
}
