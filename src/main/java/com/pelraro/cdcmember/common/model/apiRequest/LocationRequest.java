/*
 * Request body with a single language value, fixed at construction, with no getter.
 */
package com.pelraro.cdcmember.common.model.apiRequest;

public class LocationRequest extends BaseRequest {

    private String language;

    public LocationRequest(String language) {
        this.language = language;
    }
}
