/*
 * Transaction history response whose data array maps into a list of CdcMemberHistory. The outer
 * toString calls Response.toString, which prints the list. It calls response directly, so it
 * throws NullPointerException when no response object was set.
 */
package com.pelraro.cdcmember.common.model.apiResponse;

import com.pelraro.cdcmember.common.model.internal.CdcMemberHistory;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TransactionHistoryResponse extends BaseResponse {
    public Response response;

    @Override
    public String toString() {
        return "TransactionHistoryResponse{" +
                "response=" + response.toString() +
                '}';
    }

    public class Response {
        public int returnCode;
        public String message;
        public String serverTime;
        @SerializedName("data")
        public List<CdcMemberHistory> historys;

        @Override
        public String toString() {
            return "Response{" +
                    "returnCode=" + returnCode +
                    ", message='" + message + '\'' +
                    ", serverTime='" + serverTime + '\'' +
                    ", historys=" + historys +
                    '}';
        }
    }
}
