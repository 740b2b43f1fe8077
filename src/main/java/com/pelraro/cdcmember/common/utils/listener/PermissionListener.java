package com.pelraro.cdcmember.common.utils.listener;

/**
 * Receives the result of a runtime permission request, once per permission asked.
 */
public interface PermissionListener {
    void granted(String permission);

    void denied(String permission);
}
