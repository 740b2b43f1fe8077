package com.pelraro.cdcmember.common.model.apiRequest;

import com.google.gson.annotations.SerializedName;

/**
 * Password grant form of the token endpoint, sent as form fields.
 */
public class LoginRequest extends BaseRequest {
    /**
     * Grant type is fixed at "password" and has no setter.
     */
    @SerializedName("grant_type")
    private String grantType = "password";

    private String username;

    private String password;

    /**
     * The client's scope, "CDC" from the login screen.
     */
    private String scope;

    public LoginRequest(String username, String password, String scope) {
        this.username = username;
        this.password = password;
        this.scope = scope;
    }
}
