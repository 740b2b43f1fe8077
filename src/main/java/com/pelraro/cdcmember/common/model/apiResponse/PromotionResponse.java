/*
 * Reply model for promotions: getResponse().getData() gives a list of items with PromotionBean's
 * fields plus a POS discount id.
 */
package com.pelraro.cdcmember.common.model.apiResponse;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Member promotions.
 */
public class PromotionResponse extends BaseResponse {
    public Response response;

    public Response getResponse() {
        return response;
    }

    public class Response {
        public int returnCode;
        public String message;
        public String serverTime;
        public List<Data> data;

        public int getReturnCode() {
            return returnCode;
        }

        public List<Data> getData() {
            return data;
        }

        /**
         * A promotion with the POS discount id that push and inbox messages refer to.
         */
        public class Data extends PromotionBean {
            /**
             * Capitalized key, so the annotation is needed for this field to be filled.
             */
            @SerializedName("POSDiscountId")
            private String posDiscountId;

            public String getPosDiscountId() {
                return posDiscountId;
            }
        }
    }
}
