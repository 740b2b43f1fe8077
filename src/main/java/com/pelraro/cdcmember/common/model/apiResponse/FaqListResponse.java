/*
 * FAQ list response: data is mapped into Data, which holds a flat list of FaqModel items and, from
 * the JSON key category, a list of FaqContainer groups. The two toString overrides nest, so
 * logging a Response prints the code, message, time and both lists.
 */
package com.pelraro.cdcmember.common.model.apiResponse;

import com.pelraro.cdcmember.common.model.internal.FaqContainer;
import com.pelraro.cdcmember.common.model.internal.FaqModel;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class FaqListResponse extends BaseResponse {
    public Response response;

    public class Response {
        public int returnCode;
        public String message;
        public String serverTime;
        @SerializedName("data")
        public Data faqContainer;

        @Override
        public String toString() {
            return "Response{" +
                    "returnCode=" + returnCode +
                    ", message='" + message + '\'' +
                    ", serverTime='" + serverTime + '\'' +
                    ", faqContainer=" + faqContainer +
                    '}';
        }

        public class Data {

            public List<FaqModel> item;

            @SerializedName("category")
            public List<FaqContainer> containers;

            @Override
            public String toString() {
                return "Data{" +
                        "item=" + item +
                        ", containers=" + containers +
                        '}';
            }
        }
    }

}
