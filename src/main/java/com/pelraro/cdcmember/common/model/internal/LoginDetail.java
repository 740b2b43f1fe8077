/*
 * Holder for a single login token string.
 */
package com.pelraro.cdcmember.common.model.internal;

public class LoginDetail {
    public String token;
}
