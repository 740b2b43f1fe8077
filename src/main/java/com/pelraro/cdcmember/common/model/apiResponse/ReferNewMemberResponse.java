/*
 * Referral response with a return code, message, server time and a string data field.
 */
package com.pelraro.cdcmember.common.model.apiResponse;

public class ReferNewMemberResponse extends BaseResponse{
	public Response response;
	public class Response {
		public int returnCode;
		public String message;
		public String serverTime;
		public String data;
	}

}
