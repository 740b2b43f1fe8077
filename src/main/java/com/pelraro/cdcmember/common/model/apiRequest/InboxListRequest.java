/*
 * Token-bearing request for the inbox list, carrying the current language and a device id from
 * UUIDHelper, both read when the instance is created.
 */
package com.pelraro.cdcmember.common.model.apiRequest;

import com.pelraro.cdcmember.common.utils.CustomApplication;
import com.pelraro.cdcmember.common.utils.LanguageManager;
import com.pelraro.cdcmember.common.utils.UUIDHelper;

public class InboxListRequest extends TokenRequest {

    public String language = LanguageManager.getLanguage(CustomApplication.getContext());
    public String device_id = UUIDHelper.id(CustomApplication.getContext());

    /**
     * Prints only language and device_id; inherited TokenRequest fields are left out.
     */
    @Override
    public String toString() {
        return "InboxListRequest{" +
                "language='" + language + '\'' +
                ", device_id='" + device_id + '\'' +
                '}';
    }

    public InboxListRequest() {
    }
}
