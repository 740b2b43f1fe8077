/*
 * Response whose data array is mapped into a list of Contact objects through the SerializedName on
 * contacts.
 */
package com.pelraro.cdcmember.common.model.apiResponse;

import com.pelraro.cdcmember.common.model.internal.Contact;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ContactUsListResponse extends BaseResponse{
	public Response response;

	public class Response {
		public int returnCode;
		public String message;
		public String serverTime;
		@SerializedName("data")
		public List<Contact> contacts;
	}

}
