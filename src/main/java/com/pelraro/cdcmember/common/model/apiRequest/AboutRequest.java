/*
 * Request body holding one language value, set by the constructor and never exposed.
 */
package com.pelraro.cdcmember.common.model.apiRequest;

public class AboutRequest extends BaseRequest {

    private String language;

    public AboutRequest(String language) {
        this.language = language;
    }
}
