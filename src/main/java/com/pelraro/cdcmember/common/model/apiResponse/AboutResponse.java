/*
 * Reply model read as getResponse().getData(), which holds the status fields and two lists of
 * About entries. The fields carry no SerializedName, so their own names, how_to_join and privilege
 * included, must match the reply's keys.
 */
package com.pelraro.cdcmember.common.model.apiResponse;

import com.pelraro.cdcmember.common.model.internal.About;

import java.util.List;

/**
 * Club introduction: the how-to-join and privilege entries.
 */
public class AboutResponse extends BaseResponse {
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

        /**
         * Either list stays null when its key is missing from the reply.
         */
        public class Data {
            public List<About> how_to_join;
            public List<About> privilege;

            public List<About> getHow_to_join() {
                return how_to_join;
            }

            public List<About> getPrivilege() {
                return privilege;
            }
        }
    }
}
