package com.pelraro.cdcmember.common.utils.listener;

/**
 * One-method result callback. The API helpers pass null when the call failed.
 */
public interface OnCustomResponse<T> {
    void onRespones(T response);
}
