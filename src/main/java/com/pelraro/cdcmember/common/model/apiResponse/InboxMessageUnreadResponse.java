/*
 * Response whose data is a single string, mapped from the JSON key data, beside the return code,
 * message and server time.
 */
package com.pelraro.cdcmember.common.model.apiResponse;

import com.google.gson.annotations.SerializedName;

public class InboxMessageUnreadResponse extends BaseResponse{
	public Response response;

	public class Response {
		public int returnCode;
		public String message;
		public String serverTime;
		@SerializedName("data")
		public String data;
	}

}
