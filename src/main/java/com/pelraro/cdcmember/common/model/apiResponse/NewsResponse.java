/*
 * Reply model for the news list: getResponse().getDataList() gives items that carry
 * BaseNewsResponse's fields.
 */
package com.pelraro.cdcmember.common.model.apiResponse;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The "data" array maps onto dataList.
 */
public class NewsResponse extends BaseResponse {
    public Response response;

    public Response getResponse() {
        return response;
    }

    public class Response {
        public int returnCode;
        public String message;
        public String serverTime;
        @SerializedName("data")
        public List<Data> dataList;

        public List<Data> getDataList() {
            return dataList;
        }

        /**
         * Empty subclass giving the list a type of its own.
         */
        public class Data extends BaseNewsResponse {
        }
    }
}
