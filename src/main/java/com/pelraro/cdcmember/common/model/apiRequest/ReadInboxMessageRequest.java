/*
 * Token-bearing request naming one inbox message by id, with the device id from UUIDHelper filled
 * in at construction; toString prints both but no inherited fields.
 */
package com.pelraro.cdcmember.common.model.apiRequest;

import com.pelraro.cdcmember.common.utils.CustomApplication;
import com.pelraro.cdcmember.common.utils.UUIDHelper;

public class ReadInboxMessageRequest extends TokenRequest {

    public String device_id = UUIDHelper.id(CustomApplication.getContext());
    public String message_id;

    @Override
    public String toString() {
        return "ReadInboxMessageRequest{" +
                "device_id='" + device_id + '\'' +
                ", message_id='" + message_id + '\'' +
                '}';
    }

    public ReadInboxMessageRequest(String message_id) {
        this.message_id = message_id;
    }
}
