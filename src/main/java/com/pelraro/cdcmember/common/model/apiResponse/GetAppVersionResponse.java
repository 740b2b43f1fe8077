/*
 * Version-check response whose data holds one TypeData for each platform key. Each TypeData
 * carries a hard and a soft version string, with a URL for each.
 */
package com.pelraro.cdcmember.common.model.apiResponse;

/**
 *  获取App版本更新Response
 */
public class GetAppVersionResponse extends BaseResponse {
    public Response response;
    public class Response
    {
        public int returnCode;
        public String message;
        public String serverTime;
        public VersionTypeData data;
    }
    public class VersionTypeData
    {
        public TypeData android;
        /**
         * Filled from the JSON key iso, which matches the field name.
         */
        public TypeData iso;
    }
    public class TypeData
    {
        public String hard_version;
        public String soft_version;
        public String hard_version_url;
        public String soft_version_url;
    }
}
