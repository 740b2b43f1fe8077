/*
 * Token-bearing request that wraps a caller-supplied list of referral records with the current
 * language; the list is stored by reference, so later changes by the caller show up in it.
 */
package com.pelraro.cdcmember.common.model.apiRequest;

import com.pelraro.cdcmember.common.model.internal.ReferralFormRecord;
import com.pelraro.cdcmember.common.utils.CustomApplication;
import com.pelraro.cdcmember.common.utils.LanguageManager;

import java.util.List;

public class ReferNewMemberRequest extends TokenRequest {

    public String language = LanguageManager.getLanguage(CustomApplication.getContext());
    public List<ReferralFormRecord> member;

    public ReferNewMemberRequest(List<ReferralFormRecord> member) {
        this.member = member;
    }
}
