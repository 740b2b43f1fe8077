/*
 * Token-bearing request whose only own field is the device id UUIDHelper gives for the application
 * context.
 */
package com.pelraro.cdcmember.common.model.apiRequest;

import com.pelraro.cdcmember.common.utils.CustomApplication;
import com.pelraro.cdcmember.common.utils.UUIDHelper;

public class InboxMessageUnreadRequest extends TokenRequest {

    public String device_id = UUIDHelper.id(CustomApplication.getContext());

    public InboxMessageUnreadRequest() {
    }
}
