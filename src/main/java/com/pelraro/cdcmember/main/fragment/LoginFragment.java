/*
 * Shows the member login form and drives the chain of sign-in calls that follows a valid submit.
 * The login button validates the email and password fields, then apiLogin posts the credentials.
 * On success it stores the response and token and calls apiGetProfile, which calls
 * apiGetUnreadCount, which calls apiPostPushToken; that last step marks the app logged in and
 * opens the home section. One loading dialog spans the chain: it is reopened after the login reply
 * and closed by the last step or by any failure. Other buttons open the forgot-password,
 * registration and about-club screens.
 */
package com.pelraro.cdcmember.main.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.pelraro.cdcmember.R;
import com.pelraro.cdcmember.common.model.apiRequest.InboxMessageUnreadRequest;
import com.pelraro.cdcmember.common.model.apiRequest.LoginRequest;
import com.pelraro.cdcmember.common.model.apiRequest.ProfileRequest;
import com.pelraro.cdcmember.common.model.apiRequest.RegisterPushTokenRequest;
import com.pelraro.cdcmember.common.model.apiResponse.BaseResponse;
import com.pelraro.cdcmember.common.model.apiResponse.InboxMessageUnreadResponse;
import com.pelraro.cdcmember.common.model.apiResponse.LoginResponse;
import com.pelraro.cdcmember.common.model.apiResponse.ProfileResponse;
import com.pelraro.cdcmember.common.model.apiResponse.RegisterPushTokenResponse;
import com.pelraro.cdcmember.common.model.internal.CdcMemberProfile;
import com.pelraro.cdcmember.common.model.internal.CdcMemberToken;
import com.pelraro.cdcmember.common.model.internal.InboxMessage;
import com.pelraro.cdcmember.common.utils.ApiManager;
import com.pelraro.cdcmember.common.utils.ApiResponseHelper;
import com.pelraro.cdcmember.common.utils.AppData;
import com.pelraro.cdcmember.common.utils.Constant;
import com.pelraro.cdcmember.common.utils.CustomApplication;
import com.pelraro.cdcmember.common.utils.CustomCallBack;
import com.pelraro.cdcmember.common.utils.DialogUtils;
import com.pelraro.cdcmember.common.utils.FontHelper;
import com.pelraro.cdcmember.common.utils.FragmentFactory;
import com.pelraro.cdcmember.common.utils.FragmentHelper;
import com.pelraro.cdcmember.common.utils.JsonUtils;
import com.pelraro.cdcmember.common.utils.L;
import com.pelraro.cdcmember.common.utils.SharedPreferencesHelper;
import com.pelraro.cdcmember.common.utils.customView.CustomCheckBox;
import com.pelraro.cdcmember.common.utils.customView.CustomEditTextForSurvey;
import com.pelraro.cdcmember.common.utils.customView.CustomTextView;
import com.pelraro.cdcmember.common.utils.listener.OnCustomResponse;
import com.pelraro.cdcmember.main.base._AbstractMainFragment;
import com.pelraro.cdcmember.main.fragment.aboutClub.AboutClubFragment;
import com.pelraro.cdcmember.main.fragment.forgotPassword.ForgotPasswordFragment;
import com.pelraro.cdcmember.main.fragment.home.HomeFragment;
import com.pelraro.cdcmember.main.fragment.registration.RegistrationExistMemberFragment;
import com.pelraro.cdcmember.main.fragment.registration.RegistrationNewMemberFragment;
import com.google.android.material.textfield.TextInputLayout;

import java.util.regex.Pattern;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LoginFragment extends _AbstractMainFragment {

	private static final String TAG = "LoginFragment";

	private CustomEditTextForSurvey etEmail,etPassword;
	private CustomTextView btnLogin;
	private ImageView ivClose;
	/**
	 * Error rows under each field; they are hidden at the start of each submit and shown again by
	 * validation.
	 */
	private LinearLayout ll_email_error , ll_password_error;

	/**
	 * Its text switches between the empty-email and malformed-email messages.
	 */
	public TextView tvEmailerror;


	/**
	 * Its state is written to the keep-login preference only after a successful login.
	 */
	private CustomCheckBox cbKeepLogin;


	public LoginFragment() {
	}

	/**
	 * Returns a factory that builds a new LoginFragment on each call.
	 */
	public static FragmentFactory getFragmentFactory() {
		return new FragmentFactory() {
			public Fragment getFragment() {
				return LoginFragment.newInstance();
			}
		};
	}

	public static Fragment newInstance() {
		LoginFragment fragment = new LoginFragment();
		Bundle args = new Bundle();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reports a screen view under this name each time the screen comes back to the front.
		CustomApplication.trackerScreenView(getActivity(), "homepage_when_log_in_login_registration");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_login, null);
		initView(rootView);
		return rootView;
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);

	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}


	@Override
	protected int setShowBottomBarIndex() {
		return -1;
	}

	protected void initView(View view) {

		ll_password_error = view.findViewById(R.id.layout_password_error);
		ll_email_error = view.findViewById(R.id.ll_email_error);
		ivClose = view.findViewById(R.id.iv_close);
		ivClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				getActivity().onBackPressed();
			}
		});

		etEmail = view.findViewById(R.id.user_email);
		etEmail.callinits();
		etPassword = view.findViewById(R.id.user_password);
		etPassword.callinits();
		tvEmailerror = view.findViewById(R.id.tv_email_error);


		cbKeepLogin = view.findViewById(R.id.cb_keep_login);
		// Restores the box from the stored keep-login flag, unchecked when none has been saved.
		cbKeepLogin.setChecked(SharedPreferencesHelper.get("cdcRem", false));

		btnLogin = view.findViewById(R.id.btn_login);
		btnLogin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Both error rows are hidden first so that only this attempt's errors stay
				// visible.
				ll_email_error.setVisibility(View.GONE);
				ll_password_error.setVisibility(View.GONE);

				// checkFieldAndSubmit runs first and sets the per-field rows; the email pattern is
				// tested only when both fields are filled. For example "name" with a password
				// passes the first check, fails the pattern and reaches the else branch.
				if (checkFieldAndSubmit() && isEmailValid(etEmail.getText().toString())) {
					apiLogin(etEmail.getText().toString(), etPassword.getText().toString());
				}else{

					// Any failed check shows the email row; its text becomes the empty message for
					// a blank email, the format message for a failed pattern, and stays unchanged
					// when only the password is missing.
					ll_email_error.setVisibility(View.VISIBLE);
					if(etEmail.getText().toString().isEmpty()){
						tvEmailerror.setText(getResources().getString(R.string.login_Invalid_email_empty_txt));
					}else if(!isEmailValid(etEmail.getText().toString())) {
						tvEmailerror.setText(getResources().getString(R.string.login_Invalid_email_error_txt));
					}
				}
			}
		});


		TextInputLayout tilUserEmail = view.findViewById(R.id.til_user_email);
		// The floating labels take the app's regular font.
		tilUserEmail.setTypeface(FontHelper.getInstance().getFont("regular"));

		TextInputLayout tilUserPassword = view.findViewById(R.id.til_user_password);
		tilUserPassword.setTypeface(FontHelper.getInstance().getFont("regular"));

		CustomTextView btnForgotPassword = view.findViewById(R.id.btn_forgot_password);
		btnForgotPassword.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				FragmentHelper.startChildFragment(getActivity(), ForgotPasswordFragment.newInstance());
			}
		});

		CustomTextView btnNewMember = view.findViewById(R.id.btn_new_member);
		btnNewMember.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The static flag is set before the screen opens, so registration code can read
				// which path was chosen; the existing-member button sets it to false.
				CustomApplication.isRegistrationNewMember = true;
				FragmentHelper.startChildFragment(getActivity(), RegistrationNewMemberFragment.newInstance(null));
			}
		});

		CustomTextView btnExistMember = view.findViewById(R.id.btn_exist_member);
		btnExistMember.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				CustomApplication.isRegistrationNewMember = false;
				FragmentHelper.startChildFragment(getActivity(), RegistrationExistMemberFragment.newInstance());
			}
		});

		CustomTextView btnAboutClub = view.findViewById(R.id.btn_about_club);
		btnAboutClub.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showAboutClubFragment();

			}
		});

	}

	private void showAboutClubFragment() {
		FragmentHelper.startChildFragment(getActivity(), AboutClubFragment.newInstance());
	}

	/**
	 * Sends the credentials with a fixed third value and sorts the reply into three outcomes:
	 * accepted with no error code, which starts the profile chain; accepted with a listed error
	 * code, which shows a dialog; or rejected, which is handled by system code.
	 */
	private void apiLogin(final String userEmail, final String userPassword) {
		// Closed again as soon as the login reply or a failure arrives.
		showLoadingDialog();
		LoginRequest loginRequest = new LoginRequest(userEmail, userPassword, "CDC");
		L.show("登錄請求："+userEmail);
		ApiManager.login(loginRequest, new Callback<LoginResponse>() {

			@Override
			public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {
				closeLoadingDialog();
				// parseResponse turns the HTTP reply into a BaseResponse whose success flag and
				// error code choose the branches below.
				BaseResponse baseResponse = ApiResponseHelper.parseResponse(response, LoginResponse.class);
				L.show("登錄結果："+JsonUtils.toJson(baseResponse));

				if (baseResponse.isSuccess()) {
					if(baseResponse.getError() == null) {
						// The push token is posted here, and apiPostPushToken posts it again at
						// the end of the chain.
						RegisterPushTokenRequest.apiPostPushToken();
						// The response is parsed again and saved under this key, and only then is
						// the token singleton refreshed.
						SharedPreferencesHelper.putGson("LoginResponse", ApiResponseHelper.parseResponse(response, LoginResponse.class));
						CdcMemberToken.getInstance().reFreshData();

						// Reopened because it was closed above; the last step of the chain or a
						// failure closes it.
						showLoadingDialog();
						//登入成功 再取得會員資料
						apiGetProfile(null);

						// The keep-login flag and email are written 7000 ms later whether or not
						// the chain has finished, and the checkbox is read at that moment, not at
						// submit.
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								boolean pref_keep_username_and_password = cbKeepLogin.isChecked();
								SharedPreferencesHelper.save("cdcRem", pref_keep_username_and_password);
								SharedPreferencesHelper.save("UserEmail", userEmail);
							}
						}, 7000);
					}else{
						// Codes 219 and 221 share one message; a code not listed here shows
						// nothing and leaves the user on the form.
						if("214".equalsIgnoreCase(baseResponse.getError())) {
							DialogUtils.InfoDialog(getContext(), getResources().getString(R.string.login_Invalid_username_password), null);
						}else if("215".equalsIgnoreCase(baseResponse.getError())) {
							DialogUtils.InfoDialog(getContext(), getResources().getString(R.string.Invalid_memebr), null);
						}else if("219".equalsIgnoreCase(baseResponse.getError())) {
							DialogUtils.InfoDialog(getContext(), getResources().getString(R.string.not_activated_yet), null);
						}else if("221".equalsIgnoreCase(baseResponse.getError())) {
							DialogUtils.InfoDialog(getContext(), getResources().getString(R.string.not_activated_yet), null);
						}else if("220".equalsIgnoreCase(baseResponse.getError())) {
							DialogUtils.InfoDialog(getContext(), getResources().getString(R.string.login_Invalid_email), null);
						}else if("222".equalsIgnoreCase(baseResponse.getError())) {
							// For code 222 the dialog button logs out and returns home, but only
							// when a session is already active.
							DialogUtils.InfoDialog(getContext(), getResources().getString(R.string.error_222), new DialogUtils.OnDialogButtonClick() {
								@Override
								public void onClick(View view) {
									if(CustomApplication.isLogin()) {
										CdcMemberToken.logout();
										FragmentHelper.startChildFragment(getActivity(), new HomeFragment());
									}
								}
							});
						}
					}
				}else{

					// 500 and 600 show the API error, while 550, 551 and any unknown code show the
					// system error. 401 calls the inherited refreshToken instead of showing a
					// dialog.
					if("500".equalsIgnoreCase(baseResponse.getError()) || "600".equalsIgnoreCase(baseResponse.getError())){
						DialogUtils.InfoDialog(getContext(), getResources().getString(R.string.api_error), null);
					}else if("550".equalsIgnoreCase(baseResponse.getError())  || "551".equalsIgnoreCase(baseResponse.getError()) ) {
						DialogUtils.InfoDialog(getContext(), getResources().getString(R.string.System_error), null);
					} else if ("401".equalsIgnoreCase(baseResponse.getError())) {
						refreshToken();
					} else {
						DialogUtils.InfoDialog(getContext(), getResources().getString(R.string.System_error), null);
					}
				}

			}

			@Override
			public void onFailure(Call<LoginResponse> call, Throwable t) {
				// A network failure shows the no-network dialog and closes the loading dialog.
				DialogUtils.InfoDialog(getContext(), getString(R.string.no_network), null);
				closeLoadingDialog();
			}
		});

	}


	/**
	 * Matches the platform's email pattern against the whole string, so a value without '@' such
	 * as "name" fails.
	 */
	public static boolean isEmailValid(String email) {
		Pattern pattern = Patterns.EMAIL_ADDRESS;
			return pattern.matcher(email).matches();
	}

	/**
	 * Returns true only when both fields are non-empty, showing the error row of each missing
	 * field and hiding the rows of filled ones. Both empty shows both rows; an empty email alone
	 * returns before the password is checked, so the password row keeps its current state.
	 */
	private boolean checkFieldAndSubmit() {

		if(etEmail.getText().toString().isEmpty() && etPassword.getText().toString().isEmpty()) {
			ll_password_error.setVisibility(View.VISIBLE);
			ll_email_error.setVisibility(View.VISIBLE);
			return false;
		}else if(etEmail.getText().toString().isEmpty()){
			ll_email_error.setVisibility(View.VISIBLE);
			return false;
		}else{
			ll_email_error.setVisibility(View.GONE);
		}

		if(etPassword.getText().toString().isEmpty()) {
			ll_password_error.setVisibility(View.VISIBLE);
			return false;
		}else{
			ll_password_error.setVisibility(View.GONE);
		}

		return true;
	}



	/**
	 * Loads the profile after login. Return code 222 stops the chain with the logout dialog; any
	 * other code stores the profile on the application and continues to the unread count.
	 */
	public void apiGetProfile(final OnCustomResponse<CdcMemberProfile> onCustomResponse) {

		ProfileRequest profileRequest = new ProfileRequest();

		ApiManager.getMemberProfile(profileRequest, new CustomCallBack<ProfileResponse>() {

			@Override
			public void onSuccess(Response<ProfileResponse> response) {

				ProfileResponse profileResponse  = response.body();
				if(response.body().response.returnCode == 222){

					closeLoadingDialog();
					DialogUtils.InfoDialog(getActivity(), CustomApplication.getContext().getString(R.string.error_222), new DialogUtils.OnDialogButtonClick() {
						@Override
						public void onClick(View view) {
							if(CustomApplication.isLogin()) {
								CdcMemberToken.logout();
								FragmentHelper.startChildFragment(getActivity(), new HomeFragment());
							}
						}
					});


					} else {
					// Every code other than 222 takes this branch, and the profile is taken from
					// the response as it is.
					CustomApplication.getApplication().cdcMemberProfile = profileResponse.response.cdcMemberProfile;

					apiGetUnreadCount();

				}
			}

			@Override
			public void onFailure(Call<ProfileResponse> call, Throwable t) {
				super.onFailure(call, t);
				closeLoadingDialog();
				DialogUtils.InfoDialog(getContext(), getString(R.string.no_network), null);
			}
		});
	}

	public void apiGetUnreadCount() {

		InboxMessageUnreadRequest inboxMessageUnreadRequest = new InboxMessageUnreadRequest();
		ApiManager.getUnreadMessageCount(inboxMessageUnreadRequest, new CustomCallBack<InboxMessageUnreadResponse>() {
			@Override
			public void onSuccess(Response<InboxMessageUnreadResponse> response) {
				InboxMessageUnreadResponse inboxMessageUnreadResponse = response.body();

				// The count changes only for return code 1, and data must be a decimal integer
				// string, so "3" becomes 3. In both cases the chain goes on to the push token.
				if (inboxMessageUnreadResponse.response.returnCode == 1) {

					InboxMessage.unreadCount = Integer.parseInt(inboxMessageUnreadResponse.response.data);

				}
				apiPostPushToken();

			}

			@Override
			public void onFailure(Call<InboxMessageUnreadResponse> call, Throwable t) {
				super.onFailure(call, t);
				closeLoadingDialog();
				DialogUtils.InfoDialog(getContext(), getString(R.string.no_network), null);
			}
		});
	}

	/**
	 * Last step of the chain: on any reply it closes the loading dialog, sets the logged-in flag
	 * and switches to the home section.
	 */
	public void apiPostPushToken() {
		L.show("登錄頁面上傳pushToken");
		RegisterPushTokenRequest registerPushTokenRequest = new RegisterPushTokenRequest();
		ApiManager.postRegisterPushToken(registerPushTokenRequest, new CustomCallBack<RegisterPushTokenResponse>() {
			@Override
			public void onSuccess(Response<RegisterPushTokenResponse> response) {
				closeLoadingDialog();

				AppData.getInstance().isLoggedIn = true;
				gotoFragment(Constant.SECTION_HOME);
			}

			@Override
			public void onFailure(Call<RegisterPushTokenResponse> call, Throwable t) {
				super.onFailure(call, t);
				closeLoadingDialog();
				DialogUtils.InfoDialog(getContext(), getString(R.string.no_network), null);
			}
		});
	}


}
