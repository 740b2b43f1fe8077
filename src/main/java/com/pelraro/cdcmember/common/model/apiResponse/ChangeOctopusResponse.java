/*
 * Response wrapper whose nested Response holds a return code, message, server time and a data
 * payload kept as a plain string under the JSON key data.
 */
package com.pelraro.cdcmember.common.model.apiResponse;

import com.google.gson.annotations.SerializedName;

public class ChangeOctopusResponse extends BaseResponse{
	public Response response;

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
