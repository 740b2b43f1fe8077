/*
 * Inbox list response: data is mapped to a list of InboxMessage, and the nested toString prints
 * the code, message, time and that list.
 */
package com.pelraro.cdcmember.common.model.apiResponse;

import com.pelraro.cdcmember.common.model.internal.InboxMessage;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class InboxListResponse extends BaseResponse {
    public Response response;

    @Override
    public String toString() {
        // Calls response.toString() directly, so this throws NullPointerException when no response
        // object was set. The printed label is TransactionHistoryResponse.
        return "TransactionHistoryResponse{" +
                "response=" + response.toString() +
                '}';
    }

    public class Response {
        public int returnCode;
        public String message;
        public String serverTime;
        @SerializedName("data")
        public List<InboxMessage> inboxMessages;

        @Override
        public String toString() {
            return "Response{" +
                    "returnCode=" + returnCode +
                    ", message='" + message + '\'' +
                    ", serverTime='" + serverTime + '\'' +
                    ", inboxMessages=" + inboxMessages +
                    '}';
        }
    }
}
