/*
 * Request body with a language and a refresh flag; the constructor sets both, and only the
 * language can be changed afterward.
 */
package com.pelraro.cdcmember.common.model.apiRequest;

/**
 * 給用戶定制主頁所需的一些訊息
 */

public class LandingRequest extends BaseRequest{

    private String language;
    private boolean refresh = false;

    public LandingRequest(String language, boolean refresh) {
        this.language = language;
        this.refresh = refresh;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }
}
