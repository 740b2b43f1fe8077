/*
 * Declares the Retrofit endpoints that the app calls through the client built in ApiClient. Every
 * method is a POST aimed at its @Url argument, which Retrofit resolves against the base URL when
 * it is relative and uses as is when it is absolute. A GET_ or PUT_ prefix in a name therefore
 * does not change the HTTP method. Most calls send a Gson JsonObject as a JSON body, while the
 * login and refresh-token calls send a form-encoded map. Each method returns a plain Call, which
 * the caller must execute or enqueue before anything is sent.
 */
package com.pelraro.cdcmember.common.utils;

import com.pelraro.cdcmember.common.model.apiResponse.AboutResponse;
import com.pelraro.cdcmember.common.model.apiResponse.ChangeOctopusResponse;
import com.pelraro.cdcmember.common.model.apiResponse.ContactUsListResponse;
import com.pelraro.cdcmember.common.model.apiResponse.CouponListResponse;
import com.pelraro.cdcmember.common.model.apiResponse.CrazyAdResponse;
import com.pelraro.cdcmember.common.model.apiResponse.FaqListResponse;
import com.pelraro.cdcmember.common.model.apiResponse.ForgetpasswordEmailCodeResponse;
import com.pelraro.cdcmember.common.model.apiResponse.GetAppVersionResponse;
import com.pelraro.cdcmember.common.model.apiResponse.GetPhoneNumberResponse;
import com.pelraro.cdcmember.common.model.apiResponse.InboxListResponse;
import com.pelraro.cdcmember.common.model.apiResponse.InboxMessageUnreadResponse;
import com.pelraro.cdcmember.common.model.apiResponse.LandingResponse;
import com.pelraro.cdcmember.common.model.apiResponse.LocationResponse;
import com.pelraro.cdcmember.common.model.apiResponse.LoginResponse;
import com.pelraro.cdcmember.common.model.apiResponse.LogoutResponse;
import com.pelraro.cdcmember.common.model.apiResponse.MemberCouponListResponse;
import com.pelraro.cdcmember.common.model.apiResponse.NewsResponse;
import com.pelraro.cdcmember.common.model.apiResponse.OldMemberResponse;
import com.pelraro.cdcmember.common.model.apiResponse.PrivcayPolicyResponse;
import com.pelraro.cdcmember.common.model.apiResponse.ProfileResponse;
import com.pelraro.cdcmember.common.model.apiResponse.PromotionResponse;
import com.pelraro.cdcmember.common.model.apiResponse.ReadInboxMessageResponse;
import com.pelraro.cdcmember.common.model.apiResponse.RedeemCouponResponse;
import com.pelraro.cdcmember.common.model.apiResponse.ReferNewMemberResponse;
import com.pelraro.cdcmember.common.model.apiResponse.RefreshTokenResponse;
import com.pelraro.cdcmember.common.model.apiResponse.RegisterPushTokenResponse;
import com.pelraro.cdcmember.common.model.apiResponse.ResetPasswodResponse;
import com.pelraro.cdcmember.common.model.apiResponse.StoreListResponse;
import com.pelraro.cdcmember.common.model.apiResponse.SurveyResponse;
import com.pelraro.cdcmember.common.model.apiResponse.TermsAndConditionsResponse;
import com.pelraro.cdcmember.common.model.apiResponse.TransactionHistoryResponse;
import com.pelraro.cdcmember.common.model.apiResponse.ValidRegisterMemberResponse;
import com.google.gson.JsonObject;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Url;

/**
 * Retrofit builds an implementation from these annotations when the interface is passed to create.
 * Because the return types are Call and not Observable, the RxJava adapter set up in ApiClient is
 * not used for these methods.
 */
public interface ApiInterface {

    // post method
    @Headers("Content-Type:application/json; charset=utf-8")
    @POST
    //API: param as json object (string)
    Call<LocationResponse> POST_LOCATION(@Url String url, @Body JsonObject jsonObject);

    /**
     * The JsonObject body goes through the Gson converter from ApiClient, which serializes nulls,
     * so a JsonNull member is sent as null and not dropped.
     */
    @Headers("Content-Type:application/json; charset=utf-8")
    @POST
    //API: param as json object (string)
    Call<ContactUsListResponse> GET_CONTACT_LIST(@Url String url, @Body JsonObject jsonObject);

    /**
     * Has no token parameter, so the only Authorization header this call gets is the one the
     * ApiClient interceptor adds.
     */
    @Headers("Content-Type:application/json; charset=utf-8")
    @POST
    Call<StoreListResponse> POST_STORE_LIST(@Url String url, @Body JsonObject jsonObject);

    @Headers("Content-Type:application/json; charset=utf-8")
    @POST
    Call<FaqListResponse> GET_FAQ(@Url String url, @Body JsonObject jsonObject);

    @Headers("Content-Type:application/json; charset=utf-8")
    @POST
    Call<TermsAndConditionsResponse> GET_TAC(@Url String url, @Body JsonObject jsonObject);

    @Headers("Content-Type:application/json; charset=utf-8")
    @POST
    Call<PrivcayPolicyResponse> GET_PRIVACY_POLICY(@Url String url, @Body JsonObject jsonObject);

    @Headers("Content-Type:application/json; charset=utf-8")
    @POST
    Call<AboutResponse> POST_ABOUT(@Url String url, @Body JsonObject jsonObject);

    @Headers("Content-Type:application/json; charset=utf-8")
    @POST
    Call<GetPhoneNumberResponse> GET_PHONE_NUMBER(@Url String url, @Body JsonObject jsonObject);

    @Headers("Content-Type:application/json; charset=utf-8")
    @POST
    Call<MemberCouponListResponse> POST_MEMBER_COUPON_LIST(@Url String url, @Header("Authorization") String token, @Body JsonObject jsonObject);

    /**
     * Register, validation, OTP confirmation and forget-password calls all parse into
     * ValidRegisterMemberResponse, so a change to that class affects all four.
     */
    @Headers("Content-Type:application/json; charset=utf-8")
    @POST
    Call<ValidRegisterMemberResponse> POST_VALID_REGISTER_MEMBER(@Url String url, @Body JsonObject jsonObject);

    @Headers("Content-Type:application/json; charset=utf-8")
    @POST
    Call<ValidRegisterMemberResponse> POST_REGISTER_MEMBER(@Url String url, @Body JsonObject jsonObject);


    @Headers("Content-Type:application/json; charset=utf-8")
    @POST
    Call<RegisterPushTokenResponse> POST_REGISTER_PUSH_TOKEN(@Url String url, @Header("Authorization") String token, @Body JsonObject jsonObject);

    @Headers("Content-Type:application/json; charset=utf-8")
    @POST
    Call<NewsResponse> POST_NEWS(@Url String url, @Body JsonObject jsonObject);

    /**
     * Despite its name, this is a POST with a JSON body, like the others.
     */
    @Headers("Content-Type:application/json; charset=utf-8")
    @POST
    Call<ProfileResponse> GET_PROFILE(@Url String url, @Header("Authorization") String token, @Body JsonObject jsonObject);

    @Headers("Content-Type:application/json; charset=utf-8")
    @POST
    Call<TransactionHistoryResponse> POST_TRANSACTION_HISTORY(@Url String url, @Header("Authorization") String token, @Body JsonObject jsonObject);

    /**
     * Has no token parameter, so any authentication comes only from the interceptor.
     */
    @Headers("Content-Type:application/json; charset=utf-8")
    @POST
    Call<LogoutResponse> LOGOUT(@Url String url, @Body JsonObject jsonObject);

    @Headers("Content-Type:application/json; charset=utf-8")
    @POST
    Call<PromotionResponse> POST_PROMOTION(@Url String url, @Header("Authorization") String token, @Body JsonObject jsonObject);

    @Headers("Content-Type:application/json; charset=utf-8")
    @POST
    Call<ResetPasswodResponse> POST_RESET_PASSWORD(@Url String url, @Body JsonObject jsonObject);

    @Headers("Content-Type:application/json; charset=utf-8")
    @POST
    Call<ValidRegisterMemberResponse> POST_CONFIRM_OTP(@Url String url, @Body JsonObject jsonObject);

    @Headers("Content-Type:application/json; charset=utf-8")
    @POST
    Call<CouponListResponse> POST_COUPON_LIST(@Url String url, @Body JsonObject jsonObject);

    @Headers("Content-Type:application/json; charset=utf-8")
    @POST
    Call<LandingResponse> POST_LANDING(@Url String url, @Header("Authorization") String token, @Body JsonObject jsonObject);


    @Headers("Content-Type:application/json; charset=utf-8")
    @POST
    Call<ChangeOctopusResponse> PUT_CHANGE_OCTOPUS(@Url String url, @Header("Authorization") String token, @Body JsonObject jsonObject);

    @Headers("Content-Type:application/json; charset=utf-8")
    @POST
    Call<OldMemberResponse> POST_QUERY_OLD_MEMBER(@Url String url, @Body JsonObject jsonObject);


    /**
     * The inbox list, read-message and unread-count calls each take the caller's token explicitly.
     */
    @Headers("Content-Type:application/json; charset=utf-8")
    @POST
    Call<InboxListResponse> POST_INBOX_LIST(@Url String url, @Header("Authorization") String token, @Body JsonObject jsonObject);

    @Headers("Content-Type:application/json; charset=utf-8")
    @POST
    Call<ReadInboxMessageResponse> POST_READ_MESSAGE(@Url String url, @Header("Authorization") String token, @Body JsonObject jsonObject);


    @Headers("Content-Type:application/json; charset=utf-8")
    @POST
    Call<InboxMessageUnreadResponse> GET_INBOX_UNREAD_COUNT(@Url String url, @Header("Authorization") String token, @Body JsonObject jsonObject);

    @Headers("Content-Type:application/json; charset=utf-8")
    @POST
    Call<ForgetpasswordEmailCodeResponse> POST_FORGET_EMAIL_CODE(@Url String url, @Body JsonObject jsonObject);

    @Headers("Content-Type:application/json; charset=utf-8")
    @POST
    Call<ValidRegisterMemberResponse> POST_FORGET_PASSWORD(@Url String url, @Body JsonObject jsonObject);

    /**
     * A token-carrying POST, like the others; the name does not change the method.
     */
    @Headers("Content-Type:application/json; charset=utf-8")
    @POST
    Call<CrazyAdResponse> GET_CRAZY_AD(@Url String url, @Header("Authorization") String token, @Body JsonObject jsonObject);

    @Headers("Content-Type:application/json; charset=utf-8")
    @POST
    Call<ReferNewMemberResponse> POST_REFER_NEW_MEMBER(@Url String url, @Header("Authorization") String token, @Body JsonObject jsonObject);


    @Headers("Content-Type:application/json; charset=utf-8")
    @POST
    Call<SurveyResponse> POST_SURVEY(@Url String url, @Header("Authorization") String token, @Body JsonObject jsonObject);

    /**
     * The only method that also sets User-Agent. OkHttp adds its default user agent only when none
     * is present, so this value is the one sent.
     */
    @Headers({"Content-Type:application/json; charset=utf-8", "User-Agent:android"})
    @POST
    Call<GetAppVersionResponse> POST_GET_VERSION(@Url String url, @Body JsonObject jsonObject);


    /**
     * A coupon redemption, sent with the caller's token and a JSON body like the other member
     * calls.
     */
    @Headers("Content-Type:application/json; charset=utf-8")
    @POST
    Call<RedeemCouponResponse> POST_REDEEM_COUPON(@Url String url, @Header("Authorization") String token, @Body JsonObject jsonObject);

    @FormUrlEncoded
    @Headers("Content-Type:application/x-www-form-urlencoded; charset=utf-8 ")
    @POST
    Call<LoginResponse> POST_LOGIN(@Url String url, @Header("Authorization") String token, @FieldMap Map<String, String> params);

    /**
     * Named GET, but sent as a form-encoded POST like the login call, with the token passed in by
     * the caller.
     */
    @FormUrlEncoded
    @Headers("Content-Type:application/x-www-form-urlencoded; charset=utf-8 ")
    @POST
    Call<RefreshTokenResponse> GET_REFRESH_TOKEN(@Url String url, @Header("Authorization") String token, @FieldMap Map<String, String> params);
}
