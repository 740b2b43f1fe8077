/*
 * Terms and conditions response: data maps into TAC, which holds id, title and content.
 * TAC.toString prints the label PrivcayPolicy and shows title as tvTitle, so its log lines look
 * like the privacy policy response.
 */
package com.pelraro.cdcmember.common.model.apiResponse;

import com.google.gson.annotations.SerializedName;

public class TermsAndConditionsResponse extends BaseResponse {
    public Response response;

    public class Response {
        public int returnCode;
        public String message;
        public String serverTime;
        @SerializedName("data")
        public TAC tac;

        public class TAC {
            public String id;
            public String title;
            public String content;

            @Override
            public String toString() {
                return "PrivcayPolicy{" +
                        "id='" + id + '\'' +
                        ", tvTitle='" + title + '\'' +
                        ", content='" + content + '\'' +
                        '}';
            }
        }
    }
}
