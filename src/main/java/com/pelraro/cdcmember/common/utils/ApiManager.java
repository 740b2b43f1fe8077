/*
 * Sends every member-API request through one shared Retrofit interface and hands results back only
 * through the caller's callback, since each method enqueues an asynchronous call and returns
 * nothing. A public method turns its request object into a request body, picks the endpoint
 * address and sometimes an authorization value, then enqueues the call. login and refreshToken
 * send the request as a flat string map with a fixed Basic authorization value. Every other call
 * sends a Gson JsonObject body. Many calls also attach TokenRequest.getToken(), which is read at
 * the moment of each call, so a token stored between two calls is used by the second one.
 */
package com.pelraro.cdcmember.common.utils;

import android.text.TextUtils;

import com.pelraro.cdcmember.common.model.apiRequest.AboutRequest;
import com.pelraro.cdcmember.common.model.apiRequest.BaseRequest;
import com.pelraro.cdcmember.common.model.apiRequest.ChangeOctopusRequest;
import com.pelraro.cdcmember.common.model.apiRequest.ContactUsListRequest;
import com.pelraro.cdcmember.common.model.apiRequest.CouponListRequest;
import com.pelraro.cdcmember.common.model.apiRequest.CrazyAdRequest;
import com.pelraro.cdcmember.common.model.apiRequest.FaqListRequest;
import com.pelraro.cdcmember.common.model.apiRequest.ForgetpasswordEmailCodeRequest;
import com.pelraro.cdcmember.common.model.apiRequest.ForgotpasswordRequest;
import com.pelraro.cdcmember.common.model.apiRequest.GetAppVersionRequest;
import com.pelraro.cdcmember.common.model.apiRequest.GetPhoneNumberRequest;
import com.pelraro.cdcmember.common.model.apiRequest.InboxListRequest;
import com.pelraro.cdcmember.common.model.apiRequest.InboxMessageUnreadRequest;
import com.pelraro.cdcmember.common.model.apiRequest.LandingRequest;
import com.pelraro.cdcmember.common.model.apiRequest.LocationRequest;
import com.pelraro.cdcmember.common.model.apiRequest.LoginRequest;
import com.pelraro.cdcmember.common.model.apiRequest.LogoutPushToken;
import com.pelraro.cdcmember.common.model.apiRequest.LogoutRequest;
import com.pelraro.cdcmember.common.model.apiRequest.MemberCouponListRequest;
import com.pelraro.cdcmember.common.model.apiRequest.NewsRequest;
import com.pelraro.cdcmember.common.model.apiRequest.OldMemberRequest;
import com.pelraro.cdcmember.common.model.apiRequest.PrivacyPolicyRequest;
import com.pelraro.cdcmember.common.model.apiRequest.ProfileRequest;
import com.pelraro.cdcmember.common.model.apiRequest.PromotionRequest;
import com.pelraro.cdcmember.common.model.apiRequest.ReadInboxMessageRequest;
import com.pelraro.cdcmember.common.model.apiRequest.RedeemCouponRequest;
import com.pelraro.cdcmember.common.model.apiRequest.ReferNewMemberRequest;
import com.pelraro.cdcmember.common.model.apiRequest.RefreshTokenRequest;
import com.pelraro.cdcmember.common.model.apiRequest.RegisterMemberRequest;
import com.pelraro.cdcmember.common.model.apiRequest.RegisterPushTokenRequest;
import com.pelraro.cdcmember.common.model.apiRequest.ResetPasswodRequest;
import com.pelraro.cdcmember.common.model.apiRequest.StoreListRequest;
import com.pelraro.cdcmember.common.model.apiRequest.SurveyRequest;
import com.pelraro.cdcmember.common.model.apiRequest.TermsAndConditionsRequest;
import com.pelraro.cdcmember.common.model.apiRequest.TokenRequest;
import com.pelraro.cdcmember.common.model.apiRequest.TransactionHistoryRequest;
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
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Map;

import retrofit2.Callback;

public class ApiManager {
    /**
     * Stays null until the first endpoint method runs, then holds the one proxy that every later
     * call reuses.
     */
    private static ApiInterface apiInterface;
    /**
     * One Gson instance serializes the requests for both helpers, so a request object gets the
     * same field names whichever body form it is sent in.
     */
    private static Gson gson = new Gson();

    /**
     * Builds the proxy from ApiClient's client only on first use. If ApiClient.getClient() later
     * returns a differently configured client, calls made here keep using the proxy built from the
     * first one.
     */
    private static ApiInterface getApiInterface() {
        if (apiInterface == null) {
            apiInterface = ApiClient.getClient().create(ApiInterface.class);
        }

        return apiInterface;
    }

//---------------Request Helper  Start------------------//
    private static JsonObject convertRequestToJsonObject(BaseRequest request) {
        // Gson's default rules leave out fields whose value is null, so an unset request field is
        // missing from the body rather than sent as null.
        String requestStr = gson.toJson(request);
        // request bodies may carry passwords or tokens, so only the request type is logged
        L.show("請求參數："+(request == null ? "null" : request.getClass().getSimpleName()));
        // A null request becomes the JSON literal null, and getAsJsonObject then throws
        // IllegalStateException. Because this runs in the caller's thread before enqueue, any such
        // failure reaches the caller as an exception and never reaches the callback.
        return new JsonParser().parse(requestStr).getAsJsonObject();

    }

    /**
     * Used by login and refreshToken only. The request is written to JSON text and read back as a
     * map of strings, which these two interface methods take in place of a JSON object.
     */
    private static Map<String,String> convertRequestToMap(BaseRequest request){
        String requestStr = gson.toJson(request);
        L.show("請求參數2："+(request == null ? "null" : request.getClass().getSimpleName()));
        // The anonymous TypeToken subclass keeps the generic Map<String,String> type at runtime,
        // which Gson needs in order to know the key and value types it should produce.
        Type type = new TypeToken<Map<String,String>>(){}.getType();
        // The request must serialize to a flat object. A nested object or array field cannot be
        // read as a String value, so Gson throws a JsonSyntaxException instead of returning a map.
        return  gson.fromJson(requestStr,type);

    }

//---------------Request Helper  end------------------//
    /**
     * Client Login，取得Token
     */
    public static void login(LoginRequest requestDTO, Callback<LoginResponse> callback) {
        // Uses the fixed Basic authorization value, not TokenRequest.getToken(), so this call does
        // not depend on any stored member token.
        getApiInterface().POST_LOGIN("https://member-api.example/api/token", "Basic YOUR_CLIENT_CREDENTIALS",
                convertRequestToMap(requestDTO))
                .enqueue(callback);

    }

    /**
     * Refresh Token，更新舊的Token
     */
    public static void refreshToken(RefreshTokenRequest requestDTO, Callback<RefreshTokenResponse> callback){
        // Sends to the same address with the same authorization value as login. Only the interface
        // method and the fields in the request map differ.
        getApiInterface().GET_REFRESH_TOKEN("https://member-api.example/api/token","Basic YOUR_CLIENT_CREDENTIALS",
                convertRequestToMap(requestDTO)).enqueue(callback);
    }

    /**
     * 取得最新的APP Version
     */
    public static void getVersion(GetAppVersionRequest requestDTO, Callback<GetAppVersionResponse> callback){
        // Sends no authorization value. The body is built before enqueue, so a request that cannot
        // be serialized fails here in the caller.
        getApiInterface().POST_GET_VERSION("https://member-api.example/api/getAppVersion",
                convertRequestToJsonObject(requestDTO)).enqueue(callback);
    }

    /**
     * 取得會員電話號碼
     */
    public static void getPhoneNumber(GetPhoneNumberRequest requestDTO, Callback<GetPhoneNumberResponse> callback){
        // Although the interface method is named GET_PHONE_NUMBER, it receives a JsonObject body
        // in the same way as the POST calls, and no member token is sent.
        getApiInterface().GET_PHONE_NUMBER("https://member-api.example/api/getMemberPhoneNumber",
                convertRequestToJsonObject(requestDTO)).enqueue(callback);
    }

    /**
     * 登出
     */
    public static void logout(LogoutRequest requestDTO, Callback<LogoutResponse> callback){
        // No token argument goes to the interface, so the request body holds all the data the
        // server gets about the session being ended.
        getApiInterface().LOGOUT("https://member-api.example/api/logout",convertRequestToJsonObject(requestDTO)).enqueue(callback);
    }

    /**
     * 驗証新用戶
     */
    public static void validRegisterMember(RegisterMemberRequest requestDTO, Callback<ValidRegisterMemberResponse> callback){
        // The four registration calls in a row all take RegisterMemberRequest and all report
        // through ValidRegisterMemberResponse, so one request object can be filled in once and
        // passed to each step.
        getApiInterface().POST_VALID_REGISTER_MEMBER("https://member-api.example/api/validateMember",convertRequestToJsonObject(requestDTO))
                .enqueue(callback);
    }

    /**
     * 註冊新用戶
     */
    public static void registerMember(RegisterMemberRequest requestDTO, Callback<ValidRegisterMemberResponse> callback){
        // Only the address separates this call from registerOldMember. Both go through
        // POST_REGISTER_MEMBER.
        getApiInterface().POST_REGISTER_MEMBER("https://member-api.example/api/registerNewMember",convertRequestToJsonObject(requestDTO))
                .enqueue(callback);
    }

    /**
     * 註冊舊用戶
     */
    public static void registerOldMember(RegisterMemberRequest requestDTO, Callback<ValidRegisterMemberResponse> callback){
        // The endpoint address is passed on every call, which is how the same interface method can
        // serve both new-member and old-member registration.
        getApiInterface().POST_REGISTER_MEMBER("https://member-api.example/api/registerOldMember",convertRequestToJsonObject(requestDTO))
                .enqueue(callback);
    }

    /**
     * 驗証OTP
     */
    public static void confirmOTP(RegisterMemberRequest requestDTO, Callback<ValidRegisterMemberResponse> callback){
        // Like the other registration steps, this sends no member token, only the request body.
        getApiInterface().POST_CONFIRM_OTP("https://member-api.example/api/confirmOTP",convertRequestToJsonObject(requestDTO))
                .enqueue(callback);
    }

    /**
     * 查詢舊用戶
     */
    public static void queryOldMember(OldMemberRequest requestDTO, Callback<OldMemberResponse> callback){
        // queryOldMember has its own request and response types, unlike the registration calls
        // around it that share RegisterMemberRequest.
        getApiInterface().POST_QUERY_OLD_MEMBER("https://member-api.example/api/queryOldMember",convertRequestToJsonObject(requestDTO))
                .enqueue(callback);
    }

    /**
     * 取得Landing Page資料
     */
    public static void getLanding(LandingRequest requestDTO, Callback<LandingResponse> callback){
        // Unlike getAbout and getNews, which follow, the landing call attaches the stored member
        // token read from TokenRequest at this moment.
        getApiInterface().POST_LANDING("https://member-api.example/api/getLanding",TokenRequest.getToken(),convertRequestToJsonObject(requestDTO))
                .enqueue(callback);
    }

    /**
     * 取得Club100介紹資料
     */
    public static void getAbout(AboutRequest requestDTO, Callback<AboutResponse> callback){
        getApiInterface().POST_ABOUT("https://member-api.example/api/getAboutClub100",convertRequestToJsonObject(requestDTO))
                .enqueue(callback);
    }

    /**
     * 取得最新消息列表
     */
    public static void getNews(NewsRequest requestDTO, Callback<NewsResponse> callback){
        getApiInterface().POST_NEWS("https://member-api.example/api/getNews",convertRequestToJsonObject(requestDTO))
                .enqueue(callback);
    }

    /**
     * 取得推廣活動
     */
    public static void getPromotion(PromotionRequest requestDTO, String token, Callback<PromotionResponse> callback) {
        // The only call that takes its token from the caller rather than reading TokenRequest, so
        // whatever string is passed, even null or an old value, is what gets sent.
        getApiInterface().POST_PROMOTION("https://member-api.example/api/getPromotion", token, convertRequestToJsonObject(requestDTO))
                .enqueue(callback);
    }
    /**
     * 取得地區列表
     */
    public static void getLocationList(LocationRequest requestDTO, Callback<LocationResponse> callback){
        // Location and store lists are fetched without a token, so they do not depend on login
        // state.
        getApiInterface().POST_LOCATION("https://member-api.example/api/getLocationList",convertRequestToJsonObject(requestDTO))
                .enqueue(callback);
    }

    /**
     * 取得店家列表
     */
    public static void getStoreList(StoreListRequest requestDTO, Callback<StoreListResponse> callback){
        getApiInterface().POST_STORE_LIST("https://member-api.example/api/getStoreList",convertRequestToJsonObject(requestDTO))
                .enqueue(callback);
    }

    /**
     * 取得交易紀錄
     */
    public static void getTransactionHistory(TransactionHistoryRequest requestDTO, Callback<TransactionHistoryResponse> callback){
        // Transaction history, inbox list and read-marking all attach TokenRequest.getToken().
        // They only carry a member identity once a token has been stored.
        getApiInterface().POST_TRANSACTION_HISTORY("https://member-api.example/api/getMemberTransactionHistory",TokenRequest.getToken(),convertRequestToJsonObject(requestDTO))
                .enqueue(callback);
    }

    /**
     * 取得Inbox列表
     */
    public static void getInboxList(InboxListRequest requestDTO, Callback<InboxListResponse> callback){
        getApiInterface().POST_INBOX_LIST("https://member-api.example/api/getInboxMessageList",TokenRequest.getToken(),convertRequestToJsonObject(requestDTO))
                .enqueue(callback);
    }

    /**
     * 將Inbox訊息設為已讀
     */
    public static void putReadMessage(ReadInboxMessageRequest requestDTO, Callback<ReadInboxMessageResponse> callback){
        // Marking a message read sends no unread count back through this method. The count is
        // fetched separately with getUnreadMessageCount.
        getApiInterface().POST_READ_MESSAGE("https://member-api.example/api/readInboxMessage",TokenRequest.getToken(),convertRequestToJsonObject(requestDTO))
                .enqueue(callback);
    }

    /**
     * 取得私隱政策
     */
    public static void getPrivacyPolicy(PrivacyPolicyRequest requestDTO, Callback<PrivcayPolicyResponse> callback){
        // Privacy policy, terms and FAQ content are all requested with a JsonObject body and no
        // member token.
        getApiInterface().GET_PRIVACY_POLICY("https://member-api.example/api/getPrivacyPolicy",convertRequestToJsonObject(requestDTO))
                .enqueue(callback);
    }

    /**
     * 取得條款細則
     */
    public static void getTAC(TermsAndConditionsRequest requestDTO, Callback<TermsAndConditionsResponse> callback){
        getApiInterface().GET_TAC("https://member-api.example/api/getTermsAndConditions",convertRequestToJsonObject(requestDTO))
                .enqueue(callback);
    }

    /**
     * 取得常見問題列表
     */
    public static void getFaq(FaqListRequest requestDTO, Callback<FaqListResponse> callback){
        getApiInterface().GET_FAQ("https://member-api.example/api/getFaqList",convertRequestToJsonObject(requestDTO))
                .enqueue(callback);
    }

    /**
     * 客戶問卷調查
     */
    public static void postSurvey(SurveyRequest requestDTO, Callback<SurveyResponse> callback){
        // Survey answers go to the member-profile update address with the member token, so
        // submitting a survey is sent to the server as a profile update.
        getApiInterface().POST_SURVEY("https://member-api.example/api/updateMemberProfile",TokenRequest.getToken(),convertRequestToJsonObject(requestDTO))
                .enqueue(callback);
    }

    /**
     * inbox Msg 未讀的數量
     */
    public static void getUnreadMessageCount(InboxMessageUnreadRequest requestDTO, Callback<InboxMessageUnreadResponse> callback){
        // Attaches the member token, so the count it returns is tied to whichever token
        // TokenRequest holds when the call is made.
        getApiInterface().GET_INBOX_UNREAD_COUNT("https://member-api.example/api/getInboxMessageUnreadCount",TokenRequest.getToken(),convertRequestToJsonObject(requestDTO))
                .enqueue(callback);
    }

    /**
     * 更換八達通卡
     */
    public static void putChangeOctopusCard(ChangeOctopusRequest requestDTO, Callback<ChangeOctopusResponse> callback){
        // Changing the card is sent to the add-card address with the member token. No separate
        // removal request is made in this method.
        getApiInterface().PUT_CHANGE_OCTOPUS("https://member-api.example/api/addCard",TokenRequest.getToken(),convertRequestToJsonObject(requestDTO))
                .enqueue(callback);
    }

    /**
     * 取得聯絡我們列表
     */
    public static void getContactUsList(ContactUsListRequest requestDTO, Callback<ContactUsListResponse> callback){
        getApiInterface().GET_CONTACT_LIST("https://member-api.example/api/getContactList",convertRequestToJsonObject(requestDTO))
                .enqueue(callback);
    }

    /**
     * 取得Coupon列表
     */
    public static void getCouponList(CouponListRequest requestDto,
            Callback<CouponListResponse> callback) {

        // The general coupon list sends no token. The member's own coupons are fetched with the
        // token by getMemberCouponList further down.
        getApiInterface().POST_COUPON_LIST("https://member-api.example/api/getCouponList",
                convertRequestToJsonObject(requestDto))
                .enqueue(callback);
    }

    /**
     * 獲取 Profile
     */
    public static void getMemberProfile(ProfileRequest requestDTO, CustomCallBack<ProfileResponse> back) {
        // Takes a CustomCallBack instead of a plain Callback. Since enqueue accepts it, it must
        // implement Retrofit's Callback for ProfileResponse.
        getApiInterface().GET_PROFILE("https://member-api.example/api/getMemberProfile"
                , TokenRequest.getToken()
                , convertRequestToJsonObject(requestDTO)).enqueue(back);
    }

    /**
     * 取得我的COUPON列表
     */
    public static void getMemberCouponList(MemberCouponListRequest requestDto,
            Callback<MemberCouponListResponse> callback) {

        // Attaches the member token, which is what separates this list from the token-free
        // getCouponList.
        getApiInterface().POST_MEMBER_COUPON_LIST("https://member-api.example/api/getMemberCouponList",
                TokenRequest.getToken(),
                convertRequestToJsonObject(requestDto)).enqueue(callback);
    }


    //**************************************Push Token**********************************************//
    /**
     * Api註冊登入push token
     */
    public static void postRegisterPushToken(RegisterPushTokenRequest requestDTO, Callback<RegisterPushTokenResponse> callback){
        L.show("Call 更新pushToken api：postRegisterPushToken");
        // A null or empty push_token stops the call before any network work. A null requestDTO
        // itself would throw here instead.
        if(TextUtils.isEmpty(requestDTO.push_token)){
            L.show("Call 更新pushToken api：pushToken為空");
            // Returning here means the callback is never invoked, so a caller waiting on it for a
            // result or to hide a progress indicator gets nothing.
            return;
        }

        // The stored member token goes with the push token, so the server gets both values in the
        // same call.
        getApiInterface().POST_REGISTER_PUSH_TOKEN("https://member-api.example/api/registerPushToken", TokenRequest.getToken(),convertRequestToJsonObject(requestDTO))
                .enqueue(callback);
    }

    /**
     * Api登出push token
     */
    public static void postLogoutPushToken(LogoutPushToken logoutPushToken, Callback<RegisterPushTokenResponse> callback){
        // Uses the same interface method and address as postRegisterPushToken but skips the
        // empty-token check, so this call is always enqueued, whatever LogoutPushToken holds.
        getApiInterface().POST_REGISTER_PUSH_TOKEN("https://member-api.example/api/registerPushToken", TokenRequest.getToken(),convertRequestToJsonObject(logoutPushToken))
                .enqueue(callback);
    }


    //**************************************Refer New Member**********************************************//
    /**
     * 推薦新會員
     */
    public static void postReferNewMember(ReferNewMemberRequest requestDTO, Callback<ReferNewMemberResponse> callback){
        // Referral and coupon redemption both attach the member token read at the moment of the
        // call.
        getApiInterface().POST_REFER_NEW_MEMBER("https://member-api.example/api/referNewMember", TokenRequest.getToken(),convertRequestToJsonObject(requestDTO))
                .enqueue(callback);
    }


    //**************************************Redeem Coupon**********************************************//
    /**
     * 兌換Coupon
     */
    public static void postRedeemCoupon(RedeemCouponRequest requestDTO, Callback<RedeemCouponResponse> callback){
        getApiInterface().POST_REDEEM_COUPON("https://member-api.example/api/RedeemCoupon", TokenRequest.getToken(),convertRequestToJsonObject(requestDTO))
                .enqueue(callback);
    }

    /**
     * 取得Crazy Ad資料
     */
    public static void getCarzyAd(CrazyAdRequest requestDTO, Callback<CrazyAdResponse> callback){
        // The ad data is requested with the member token, unlike the other content calls such as
        // getNews and getAbout.
        getApiInterface().GET_CRAZY_AD("https://member-api.example/api/getCrazyAd",TokenRequest.getToken(),convertRequestToJsonObject(requestDTO))
                .enqueue(callback);
    }

    /**
     * 忘記密碼
     */
    public static void forgetPassword(ForgotpasswordRequest requestDTO, Callback<ValidRegisterMemberResponse> callback){
        // Reports through ValidRegisterMemberResponse, the same type the registration calls use,
        // so one handler can read the results of both.
        getApiInterface().POST_FORGET_PASSWORD("https://member-api.example/api/forgetpassword",convertRequestToJsonObject(requestDTO))
                .enqueue(callback);
    }

    /**
     * 驗證忘記密碼的Email短碼
     */
    public static void forgetPasswordEmailCode(ForgetpasswordEmailCodeRequest requestDTO, Callback<ForgetpasswordEmailCodeResponse> callback){
        // Checks the emailed code without a member token. The request body is the only thing the
        // server gets.
        getApiInterface().POST_FORGET_EMAIL_CODE("https://member-api.example/api/checkResetPasswordOTP",convertRequestToJsonObject(requestDTO))
                .enqueue(callback);
    }

    /**
     * 重設密碼
     */
    public static void resetPassword(ResetPasswodRequest requestDTO, Callback<ResetPasswodResponse> callback){
        // Password reset is sent without a member token and has its own request and response
        // types.
        getApiInterface().POST_RESET_PASSWORD("https://member-api.example/api/resetpassword",convertRequestToJsonObject(requestDTO))
                .enqueue(callback);
    }

}
