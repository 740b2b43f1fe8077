package com.pelraro.cdcmember.common.model.apiRequest;

import com.pelraro.cdcmember.common.model.internal.CdcMemberToken;

/**
 * Base for calls that need the member token. It keeps no token field of its own.
 */
public class TokenRequest extends BaseRequest{

    /**
     *  Reads the current token at the time of the call.
     */
    public static String getToken(){
        return CdcMemberToken.getInstance().getToken();
    }
}
