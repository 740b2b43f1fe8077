/*
 * Central constants for the member app: server endpoint URLs, numeric section ids, a map from
 * those ids to fragment factories, and string labels grouped by screen. Every endpoint is built by
 * appending a fixed path to API_DOMAIN, which itself extends DOMAIN, so one edit moves all
 * requests to another host. The section map starts empty and is filled only when init runs for the
 * first time. The first-run check uses a flag held in AppData, so the map is built once per
 * process no matter how many callers invoke init.
 */
package com.pelraro.cdcmember.common.utils;

import android.content.Context;

import com.pelraro.cdcmember.main.fragment.LoginFragment;
import com.pelraro.cdcmember.main.fragment.account.AccountFragment;
import com.pelraro.cdcmember.main.fragment.e_coupon.ECouponFragment;
import com.pelraro.cdcmember.main.fragment.explore.ExploreFragment;
import com.pelraro.cdcmember.main.fragment.home.HomeFragment;
import com.pelraro.cdcmember.main.fragment.registration.RegistrationNewMemberFragment;
import com.pelraro.cdcmember.main.fragment.setting.ChangeOctopusFragment;
import com.pelraro.cdcmember.main.fragment.setting.ProfileFragment;
import com.pelraro.cdcmember.main.fragment.setting.ProfileSurveyFragment;
import com.pelraro.cdcmember.main.fragment.setting.SettingHomeFragment;
import com.pelraro.cdcmember.main.fragment.store.SearchStoreFragment;
import com.pelraro.cdcmember.main.fragment.store.StoreFragment;
import com.pelraro.cdcmember.main.fragment.tutorial.TutorialFragment;

import java.util.HashMap;

public class Constant
{
	// Landing Page
	public static final String DOMAIN = "https://members.example";

	/**
	 * Base for every API_* constant below, so an endpoint resolves as DOMAIN + "/api" + path.
	 */
	public static final String API_DOMAIN = DOMAIN + "/api";

	/**
	 * Authorization value in the HTTP Basic scheme form: the word "Basic", then a space and the
	 * credentials.
	 */
	public static final String AUTHORIZATION = "Basic YOUR_CREDENTIALS";
	public static final String API_LANDING = API_DOMAIN + "/getLanding";
	public static final String API_LOCATION = API_DOMAIN + "/getLocationList";
	public static final String API_STORE_LIST = API_DOMAIN + "/getStoreList";
	public static final String API_COUPON_LIST = API_DOMAIN + "/getCouponList";
	public static final String API_MEMBER_COUPON_LIST = API_DOMAIN + "/getMemberCouponList";
	public static final String API_PROMOTION = API_DOMAIN + "/getPromotion";
	public static final String API_NEWS = API_DOMAIN + "/getNews";
	public static final String API_CRAZY_AD = API_DOMAIN + "/getCrazyAd";
	public static final String API_ABOUT = API_DOMAIN + "/getAboutClub100";
	public static final String API_TAC = API_DOMAIN + "/getTermsAndConditions";
	public static final String API_PRIVACY_POLICY = API_DOMAIN + "/getPrivacyPolicy";
	public static final String API_INBOX_LIST = API_DOMAIN + "/getInboxMessageList";
	public static final String API_PROFILE = API_DOMAIN + "/getMemberProfile";
	public static final String API_QUERY_OLD_MEMBER = API_DOMAIN + "/queryOldMember";
	public static final String API_REGISTER_OLD_MEMBER = API_DOMAIN + "/registerOldMember";
	public static final String API_GET_MEMBER_PHONE_NUMBER = API_DOMAIN + "/getMemberPhoneNumber";
	public static final String API_INBOX_UNREAD = API_DOMAIN + "/getInboxMessageUnreadCount";
	public static final String API_CONTACT_LIST = API_DOMAIN + "/getContactList";
	public static final String API_TRANSACTION_HISTORY = API_DOMAIN + "/getMemberTransactionHistory";
	public static final String API_GET_VERSION = API_DOMAIN + "/getAppVersion";
	public static final String API_FAQ = API_DOMAIN + "/getFaqList";
	public static final String API_REGISTER_MEMBER = API_DOMAIN + "/registerNewMember";
	

	// Other Page
	public static final String API_LOGIN = API_DOMAIN + "/token";
	/**
	 * Resolves to exactly the same URL as API_LOGIN (API_DOMAIN + "/token").
	 */
	public static final String API_REFRESH_TOKEN = API_DOMAIN + "/token";
	public static final String API_FORGET_PASSWORD = API_DOMAIN + "/forgetpassword";
	public static final String API_RESET_PASSWORD = API_DOMAIN + "/resetpassword";
	public static final String API_LOGOUT = API_DOMAIN + "/logout";
	public static final String API_REGISTER_PUSH_TOKEN = API_DOMAIN + "/registerPushToken";
	public static final String API_READ_MESSAGE = API_DOMAIN + "/readInboxMessage";
	public static final String API_VALID_REGISTER_MEMBER = API_DOMAIN + "/validateMember";
	public static final String API_CONFIRM_OTP = API_DOMAIN + "/confirmOTP";
	public static final String API_FORGET_PASSWORD_EMAIL_CODE = API_DOMAIN + "/checkResetPasswordOTP";
	public static final String API_REFER_NEW_MEMBER = API_DOMAIN + "/referNewMember";
	/**
	 * Unlike the other paths this one starts with a capital letter. URL paths are case-sensitive,
	 * so it must be kept exactly as written.
	 */
	public static final String API_REDEEM_COUPON = API_DOMAIN + "/RedeemCoupon";
	/**
	 * Despite the SURVEY name, this posts to the updateMemberProfile path.
	 */
	public static final String API_SURVEY = API_DOMAIN + "/updateMemberProfile";
	public static final String API_CHANGE_OCTOPUS = API_DOMAIN + "/addCard";

	//GPS
	public static final String GPS_REJECTED_AND_ASK_AGAIN_KEY = "reject_gps_and_ask_again";

	// Section
	public static final int SECTION_HOME = 0;
	/**
	 * Section ids are used as keys into MAP_SECTION_FARGMENT and are not contiguous (5, 12 and 13
	 * are unused). SECTION_NEAR is never put into the map, so looking it up returns null.
	 */
	public static final int SECTION_EXPLORE = 1;
	public static final int SECTION_ACCOUNT = 2;
	public static final int SECTION_ECOUPON = 3;
	public static final int SECTION_STORE = 4;
	public static final int SECTION_REGISTRATION_NEW_MEMBER = 6;
	public static final int SECTION_MYPROFILE = 7;
	public static final int SECTION_TUTORIAL = 8;
	public static final int SECTION_NEAR = 9;
	public static final int SECTION_SETTING = 10;
	public static final int SECTION_LOGIN = 11;
	public static final int SECTION_SEARCH_STORE = 14;
	public static final int SECTION_MYPROFILE_SURVEY = 100;
	public static final int SECTION_CHANGE_OCTOPUS = 200;

	/**
	 * Public and mutable, and empty until init runs. HashMap.get returns null for any id that is
	 * absent, including every id before init.
	 */
	public static HashMap<Integer, FragmentFactory> MAP_SECTION_FARGMENT = new HashMap<>();

	/**
	 * Safe to call repeatedly: only the first call per AppData instance builds the map, and later
	 * calls return at once. The context argument is not read here.
	 */
	public static void init(Context context) {


		if (AppData.getInstance().isInit) {
			return;
		}
		// The flag is set before the map is filled. If a factory call below throws, later init
		// calls will still return early and leave the map partly filled.
		AppData.getInstance().isInit = true;

		init_MAP_SECTION_FARGMENT();
	}

	private static void init_MAP_SECTION_FARGMENT() {
		// Clearing first means the map ends with exactly the thirteen entries put below, whatever
		// it held before.
		MAP_SECTION_FARGMENT.clear();
		// Each getFragmentFactory() is called once here, and that same factory object is returned
		// by every later lookup of its id.
		MAP_SECTION_FARGMENT.put(SECTION_LOGIN, LoginFragment.getFragmentFactory());
		MAP_SECTION_FARGMENT.put(SECTION_REGISTRATION_NEW_MEMBER, RegistrationNewMemberFragment.getFragmentFactory());
		MAP_SECTION_FARGMENT.put(SECTION_TUTORIAL, TutorialFragment.getFragmentFactory());
		MAP_SECTION_FARGMENT.put(SECTION_HOME, HomeFragment.getFragmentFactory());
		MAP_SECTION_FARGMENT.put(SECTION_EXPLORE, ExploreFragment.getFragmentFactory());
		MAP_SECTION_FARGMENT.put(SECTION_ACCOUNT, AccountFragment.getFragmentFactory());
		MAP_SECTION_FARGMENT.put(SECTION_ECOUPON, ECouponFragment.getFragmentFactory());
		MAP_SECTION_FARGMENT.put(SECTION_STORE, StoreFragment.getFragmentFactory());
		MAP_SECTION_FARGMENT.put(SECTION_SEARCH_STORE, SearchStoreFragment.getFragmentFactory());
		MAP_SECTION_FARGMENT.put(SECTION_SETTING, SettingHomeFragment.getFragmentFactory());
		MAP_SECTION_FARGMENT.put(SECTION_MYPROFILE, ProfileFragment.getFragmentFactory());
		MAP_SECTION_FARGMENT.put(SECTION_MYPROFILE_SURVEY, ProfileSurveyFragment.getFragmentFactory());
		MAP_SECTION_FARGMENT.put(SECTION_CHANGE_OCTOPUS, ChangeOctopusFragment.getFragmentFactory());

	}


	// 	- Login
	public static final String club100_how_to_join = "login_need_help_how_to_join";
	/**
	 * These values are event labels, not URLs. Some constants share a value; for example,
	 * update_existing_member_registration and new_member_registration both equal
	 * "login_new_member_registration", so anything keyed on the value treats them as one.
	 */
	public static final String club100_privileges = "need_help_how_to_join_privileges";
	public static final String login = "homepage_when_log_in_login_registration";
	public static final String new_member_registration = "login_new_member_registration";
	public static final String update_existing_member_registration = "login_new_member_registration";
	public static final String existing_member_registration = "login_existing_member_registration";
	public static final String forgot_password = "login_forget_password";
	// 	- Registration
	public static final String new_member_t_c = "new_member_registration_inputing_continue";
	/**
	 * The existing_member_* constants below repeat the new_member_* values one for one, so the two
	 * registration flows report identical labels.
	 */
	public static final String new_member_sms_verify = "confirm_new_member_registration_detail_confirm";
	public static final String new_member_email_verify = "new_member_sms_verify_submit";
	public static final String confirm_new_member_registration_detail = "new_member_t&c_submit";
	public static final String existing_member_t_c = "new_member_registration_inputing_continue";
	public static final String existing_member_sms_verify = "confirm_new_member_registration_detail_confirm";
	public static final String existing_member_email_verify = "new_member_sms_verify_submit";
	public static final String confirm_existing_member_registration_detail = "new_member_t&c_submit";
	//	- Home
	public static final String homepage = "homepage";
	/**
	 * Labels for the home screen, the store locator views and member referral; each constant's
	 * value names the screen action as used in reporting.
	 */
	public static final String store_locator_map_view = "homepage_when_log_in_store";
	public static final String store_locator_list_view = "store_locator_map_view_list_view";
	public static final String store_locator_filter = "store_locator_list_view_filter";
	public static final String store_detail = "store_locator_map_view_details";
	public static final String search_store = "homepage_when_log_in_search";
	public static final String member_referral = "account_referal";
	//	- Account
	public static final String account = "homepage_when_log_in_account";
	public static final String transaction_history = "account_history";
	public static final String transaction_history_filter = "transaction_history_filter";
	public static final String setting = "account_setting";
	public static final String account_member_qrcode = "account_when_no_coupon_member_barcode";
	public static final String account_details = "account_when_no_coupon_details";
	public static final String inbox_message_listing = "account_inbox";
	public static final String inbox_message_details = "inbox_message_listing_open";
	public static final String in_app_browser = "inbox_message_details_website";
	//	- Ecoupon
	public static final String ecoupon_listing = "homepage_when_log_in_e_coupon";
	public static final String ecoupon_detail = "ecoupon_listing_details";
	public static final String account_ecoupon_valid = "account_ecoupon_used_valid";
	public static final String account_ecoupon_expired = "account_ecoupon_valid_expired";
	public static final String account_ecoupon_used = "account_ecoupon_valid_redeemed";
	public static final String account_my_ecoupon_detail = "account_my_ecoupon_detail";
	//	- Explore
	public static final String explore_member_promo_listing = "homepage_when_log_in_explore";
	public static final String explore_member_promo_detail = "explore_member_promo_listing_details";
	public static final String explore_member_latest_news_listing = "explore_member_promo_listing_latest_news";
	public static final String explore_member_latest_detail = "explore_member_lastest_news_details";
	//	- Setting
	public static final String setting_profile = "setting_profile";
	public static final String setting_change_octopus_card = "setting_change_octopus_card";

}
