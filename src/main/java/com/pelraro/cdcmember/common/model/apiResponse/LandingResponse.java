/*
 * Reply model for the landing data, read as getResponse().getData(). Data groups one UserDetail
 * with lists of promotions, news, last news and coupons. returnCode, message and serverTime sit on
 * the wrapper beside data. Any part whose key is missing from the reply stays null, so callers
 * check each before use.
 */
package com.pelraro.cdcmember.common.model.apiResponse;

import com.pelraro.cdcmember.common.model.internal.Coupon;
import com.pelraro.cdcmember.common.model.internal.UserDetail;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Home page data: member summary, promotions, news and coupons.
 */
public class LandingResponse extends BaseResponse {
    public Response response;

    public Response getResponse() {
        return response;
    }

    public class Response {
        public int returnCode;
        public String message;
        public String serverTime;
        public Data data;

        public int getReturnCode() {
            return returnCode;
        }

        public Data getData() {
            return data;
        }

        public class Data {
            /**
             * The reply's keys here are capitalized, so each field needs its SerializedName;
             * without it the field name would be looked up as is and stay null.
             */
            @SerializedName("UserDetail")
            public UserDetail userDetail;
            @SerializedName("Promotions")
            public List<PromotionBean> promotions;
            @SerializedName("News")
            public List<News> news;
            /**
             * Same item type as the News list, but read from its own key.
             */
            @SerializedName("LastNews")
            public List<News> lastNews;
            @SerializedName("Coupons")
            public List<Coupon> coupons;

            public UserDetail getUserDetail() {
                return userDetail;
            }

            public List<PromotionBean> getPromotions() {
                return promotions;
            }

            public List<News> getNews() {
                return news;
            }

            public List<News> getLastNews() {
                return lastNews;
            }

            public List<Coupon> getCoupons() {
                return coupons;
            }

            /**
             * Adds nothing to BaseNewsResponse; it is the element type of both news lists.
             */
            public class News extends BaseNewsResponse {
            }
        }
    }
}
