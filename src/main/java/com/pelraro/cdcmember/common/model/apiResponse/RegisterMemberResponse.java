/*
 * Registration response; Data declares no fields, so nothing inside the data object is kept.
 */
package com.pelraro.cdcmember.common.model.apiResponse;

public class RegisterMemberResponse extends BaseResponse {
	public Response response;
	public class Response
	{
		public int returnCode;
		public String message;
		public String serverTime;
		public Data data;
		public class Data
		{
		}
	}
}
