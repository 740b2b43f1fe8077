/*
 * Member profile and coupon list as returned by the profile API. One copy is kept on the
 * application object and shared app-wide. apiGetProfile fetches it and replaces that shared copy.
 * getInstance reads the shared copy back, and logout elsewhere resets it to null.
 */
package com.pelraro.cdcmember.common.model.internal;

import androidx.annotation.Nullable;

import com.pelraro.cdcmember.common.model.apiRequest.ProfileRequest;
import com.pelraro.cdcmember.common.model.apiResponse.ProfileResponse;
import com.pelraro.cdcmember.common.utils.ApiManager;
import com.pelraro.cdcmember.common.utils.CustomApplication;
import com.pelraro.cdcmember.common.utils.CustomCallBack;
import com.pelraro.cdcmember.common.utils.L;
import com.pelraro.cdcmember.common.utils.listener.OnCustomResponse;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import retrofit2.Response;

public class CdcMemberProfile {

    @SerializedName("MemberProfile")
    public Profile profile;

    @SerializedName("MemberCoupons")
    public List<Coupon> myCoupons;

    @Override
    public String toString() {
        return "CdcMemberProfile{" +
                "profile=" + profile +
                ", myCoupons=" + myCoupons +
                '}';
    }



    /**
     * Sends an empty ProfileRequest. On success it stores the nested profile on the application
     * before passing that same object to the callback, so listeners and getInstance agree. The
     * callback is used only from onSuccess; a null callback just refreshes the shared copy.
     */
    public static void apiGetProfile(OnCustomResponse<CdcMemberProfile> onCustomResponse) {
        ProfileRequest profileRequest = new ProfileRequest();
        L.e(CdcMemberProfile.class.getClass().getName()+"---apiGetProfile");
        ApiManager.getMemberProfile(profileRequest, new CustomCallBack<ProfileResponse>() {
            @Override
            public void onSuccess(Response<ProfileResponse> response) {
                ProfileResponse profileResponse = response.body();
                CustomApplication.getApplication().cdcMemberProfile = profileResponse.response.cdcMemberProfile;
                if (onCustomResponse != null) {
                    onCustomResponse.onRespones(CustomApplication.getApplication().cdcMemberProfile);
                }
            }
        });
    }

    public static void apiGetProfile() {
        apiGetProfile(null);
    }

    /**
     * Null until a profile fetch has succeeded, and again after CdcMemberToken.logout clears it.
     */
    @Nullable
    public static CdcMemberProfile getInstance() {
        return CustomApplication.getApplication().cdcMemberProfile;
    }
}
