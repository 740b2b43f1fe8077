package com.pelraro.cdcmember.common.utils;

import java.io.IOException;

/**
 * Thrown by ApiClient's interceptor when the device has no network, so the call ends in the
 * callback's onFailure.
 */
public class NoConnectivityException extends IOException {

    public NoConnectivityException() {
        super("No network connection");
    }
}
