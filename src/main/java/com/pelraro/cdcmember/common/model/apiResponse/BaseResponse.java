package com.pelraro.cdcmember.common.model.apiResponse;

/**
 * Base of the API replies. error is the "error" key of a reply body; success and statusCode are
 * set by ApiResponseHelper from the HTTP response.
 */
public class BaseResponse {

    private boolean success;
    private int statusCode;
    private String error;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }
}
