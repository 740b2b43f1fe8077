package com.pelraro.cdcmember.common.model.apiResponse;

/**
 * Reply of the refresh-token call, which uses the same token endpoint as login.
 */
public class RefreshTokenResponse extends LoginResponse {
}
