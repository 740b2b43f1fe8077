/*
 * Privacy policy response: data maps into a nested object with id, title and content strings. Only
 * that innermost class overrides toString, so printing Response gives the default object form.
 */
package com.pelraro.cdcmember.common.model.apiResponse;

import com.google.gson.annotations.SerializedName;

public class PrivcayPolicyResponse extends BaseResponse {
    public Response response;

    public class Response {
        public int returnCode;
        public String message;
        public String serverTime;
        @SerializedName("data")
        public PrivcayPolicy privcayPolicy;

        public class PrivcayPolicy {
            public String id;
            public String title;
            public String content;

            @Override
            public String toString() {
                return "PrivcayPolicy{" +
                        "id='" + id + '\'' +
                        ", title='" + title + '\'' +
                        ", content='" + content + '\'' +
                        '}';
            }
        }
    }
}
