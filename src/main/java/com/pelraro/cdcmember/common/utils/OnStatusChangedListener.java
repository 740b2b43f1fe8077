/*
 * Defines a one-method callback that receives an untyped result object on success.
 */
package com.pelraro.cdcmember.common.utils;

public interface OnStatusChangedListener {
    void OnSuccess(Object obj);
}
