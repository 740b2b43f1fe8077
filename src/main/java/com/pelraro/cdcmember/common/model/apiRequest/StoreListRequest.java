/*
 * Request body holding one language value, fixed at construction and not readable.
 */
package com.pelraro.cdcmember.common.model.apiRequest;

public class StoreListRequest extends BaseRequest {

    private String language;

    public StoreListRequest(String language) {
        this.language = language;
    }
}
