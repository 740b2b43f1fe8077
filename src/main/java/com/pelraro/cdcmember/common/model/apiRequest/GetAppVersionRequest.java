/*
 * Request body whose language is supplied by the caller, not read from LanguageManager.
 */
package com.pelraro.cdcmember.common.model.apiRequest;

public class GetAppVersionRequest extends BaseRequest {
    public String language;

    public GetAppVersionRequest(String language) {
        this.language = language;
    }
}
