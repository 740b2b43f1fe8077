/*
 * Reply model for the location filter, read as getResponse().getData(). That is a list of
 * locations, each with an id, a name and a list of districts. Fields carry no SerializedName, so
 * their names are the reply's keys at every level.
 */
package com.pelraro.cdcmember.common.model.apiResponse;

import java.util.List;

/**
 * Locations, each with its districts, for the store filter.
 */
public class LocationResponse extends BaseResponse {
    public Response response;

    public Response getResponse() {
        return response;
    }

    public class Response {
        public int returnCode;
        public String message;
        public String serverTime;
        public List<Data> data;

        public List<Data> getData() {
            return data;
        }

        /**
         * This locationId is the location's own id, distinct from the same-named field on each
         * District.
         */
        public class Data {
            public String locationId;
            public String name;
            /**
             * Null when the reply omits districts for this location.
             */
            public List<District> districts;

            public String getLocationId() {
                return locationId;
            }

            public String getName() {
                return name;
            }

            public List<District> getDistricts() {
                return districts;
            }

            /**
             * locationId is the district id that Store.getLocationId() refers to.
             */
            public class District {
                /**
                 * Same JSON key as the parent's id, but at district level.
                 */
                public String locationId;
                public String name;

                public String getLocationId() {
                    return locationId;
                }

                public String getName() {
                    return name;
                }
            }
        }
    }
}
