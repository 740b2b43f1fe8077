/*
 * Reply model for the store list, read as getResponse().getData().getStores().
 */
package com.pelraro.cdcmember.common.model.apiResponse;

import com.pelraro.cdcmember.common.model.internal.Store;

import java.util.List;

/**
 * All stores.
 */
public class StoreListResponse extends BaseResponse {
    public Response response;

    public Response getResponse() {
        return response;
    }

    public class Response {
        public int returnCode;
        public String message;
        public String serverTime;
        public Data data;

        public Data getData() {
            return data;
        }

        public class Data {
            /**
             * Store implements Comparable, so this list can be sorted by distance from the saved
             * location.
             */
            public List<Store> stores;

            public List<Store> getStores() {
                return stores;
            }
        }
    }
}
