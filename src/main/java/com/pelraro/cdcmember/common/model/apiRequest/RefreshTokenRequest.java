/*
 * Body for a token refresh: Gson sends grant_type fixed to "refresh_token" and the given token
 * under the key "refresh_token".
 */
package com.pelraro.cdcmember.common.model.apiRequest;

import com.google.gson.annotations.SerializedName;

public class RefreshTokenRequest extends BaseRequest {
    @SerializedName("grant_type")
    private String grantType= "refresh_token";

    @SerializedName("refresh_token")
    public String refreshToken;

    public RefreshTokenRequest(String refreshToken) {
        this.refreshToken = refreshToken;
    }

}
