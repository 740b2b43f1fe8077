package com.pelraro.cdcmember.common.model.apiResponse;

import com.google.gson.annotations.SerializedName;

/**
 * OAuth token reply of the token endpoint. It is also saved as JSON in preferences.
 */
public class LoginResponse extends BaseResponse {

    @SerializedName("access_token")
    private String accessToken;

    @SerializedName("token_type")
    private String tokenType;

    @SerializedName("refresh_token")
    private String refreshToken;

    @SerializedName("expires_in")
    private int expiresIn;

    public String getAccessToken() {
        return accessToken;
    }

    public String getTokenType() {
        return tokenType;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    /**
     * The Authorization value, built as CdcMemberToken does: type "bearer" and access token "abc"
     * give "bearer abc".
     */
    public String getFullToken() {
        return tokenType + " " + accessToken;
    }
}
