/*
 * Response to a read-message call, with a string data payload. The outer toString calls
 * response.toString() directly, so it throws NullPointerException when response is null; the label
 * it prints is TransactionHistoryResponse.
 */
package com.pelraro.cdcmember.common.model.apiResponse;

import com.google.gson.annotations.SerializedName;

public class ReadInboxMessageResponse extends BaseResponse{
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
		public String data;

		@Override
		public String toString() {
			return "Response{" +
					"returnCode=" + returnCode +
					", message='" + message + '\'' +
					", serverTime='" + serverTime + '\'' +
					", data='" + data + '\'' +
					'}';
		}
	}

}
