/*
 * Runs a member registration form: it collects name, card number, email, mobile, optional
 * birthday, password and an optional referral code, checks them on the device, then asks the
 * server to validate the registration. On Continue, the text in the views is copied into the
 * shared mModel, and every later step reads that model rather than the views. showErrorMsg marks
 * every bad field at once, and checkFieldAndSubmit stops at the first bad field in form order.
 * Only a fully valid model is stored in the arguments and sent by registerValidMemberApi. A server
 * code of 1 opens RegistrationTCFragment with the same model, and other codes show a dialog. The
 * birthday pickers share monthItemIndex and calendar, so a day list can only be built after a
 * month is picked.
 */
package com.pelraro.cdcmember.main.fragment.registration;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.pelraro.cdcmember.R;
import com.pelraro.cdcmember.common.model.apiRequest.RegisterMemberRequest;
import com.pelraro.cdcmember.common.model.apiResponse.ValidRegisterMemberResponse;
import com.pelraro.cdcmember.common.model.internal.RegistrationNewMemberData;
import com.pelraro.cdcmember.common.utils.ActionBarHelper;
import com.pelraro.cdcmember.common.utils.ApiManager;
import com.pelraro.cdcmember.common.utils.CustomApplication;
import com.pelraro.cdcmember.common.utils.CustomCallBack;
import com.pelraro.cdcmember.common.utils.CustomSelectionActionModeCallback;
import com.pelraro.cdcmember.common.utils.DialogUtils;
import com.pelraro.cdcmember.common.utils.FragmentFactory;
import com.pelraro.cdcmember.common.utils.FragmentHelper;
import com.pelraro.cdcmember.common.utils.SharedPreferencesHelper;
import com.pelraro.cdcmember.common.utils.customView.CustomEditTextForSurvey;
import com.pelraro.cdcmember.main.Activity.MainActivity;
import com.pelraro.cdcmember.main.base._AbstractMainFragment;
import com.pelraro.cdcmember.main.fragment.home.HomeFragment;
import com.pelraro.cdcmember.main.fragment.tutorial.TutorialFragment;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.Gson;

import java.util.Calendar;
import java.util.regex.Pattern;

import retrofit2.Call;
import retrofit2.Response;

public class RegistrationNewMemberFragment extends _AbstractMainFragment {
	//TextInputLayout
	private TextInputLayout layout_first_name;
	private TextInputLayout layout_last_name;

	private ScrollView svMain;
	private LinearLayout layoutTitleError;
	private LinearLayout layoutFirstNameError;
	private LinearLayout layoutLastNameError;
	private LinearLayout layoutOctopusError;
	private LinearLayout layoutEmailError;
	private LinearLayout layoutConfirmEmailError;
	private LinearLayout layoutMobileError;
	private LinearLayout layoutBirthdayError;
	private LinearLayout layoutPasswordError;
	private LinearLayout layoutConfirmPasswordError;
	private LinearLayout layoutReferredByError;

	private TextView tv_title_error;
	private TextView tv_first_name_error;
	private TextView tv_last_name_error;
	private TextView tv_octopus_error;
	private TextView tv_email_error;
	private TextView tv_confirm_email_error;
	private TextView tv_mobile_error;
	private TextView tv_password_error;
	private TextView tv_confirm_password_error;
	private TextView tv_birthday_error;

	/**
	 * A non-null data object replaces the blank default model, so a caller can pre-fill the
	 * referral code or card number that setDebugData writes into the form. The empty Bundle is
	 * required because putModelToBundle writes into getArguments(), which is null for a fragment
	 * never given arguments.
	 */
	public static Fragment newInstance(RegistrationNewMemberData data) {
		RegistrationNewMemberFragment fragment = new RegistrationNewMemberFragment();
		if(data != null){
			fragment.mModel = data;
		}
		Bundle args = new Bundle();
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * Passes null, so a fragment made through the factory keeps its freshly constructed, empty
	 * RegistrationNewMemberData.
	 */
	public static FragmentFactory getFragmentFactory() {
		return new FragmentFactory() {

			@Override
			public Fragment getFragment() {
				return RegistrationNewMemberFragment.newInstance(null);
			}
		};
	}

	@Override
	protected int setShowBottomBarIndex() {
		return -1;
	}
	
	/**
	 * Reports a screen view to the tracker each time the fragment becomes visible again, not just
	 * on first creation.
	 */
	@Override
	public void onResume() {
		super.onResume();
		if(CustomApplication.isRegistrationNewMember) {
			CustomApplication.trackerScreenView(getActivity(), "login_new_member_registration");
		} else {
			CustomApplication.trackerScreenView(getActivity(), "login_new_member_registration" );
		}
	}


	private static final String TAG = "RegistrationNewMemberFragment";

	/**
	 * Variables
	 */
	private Calendar calendar = Calendar.getInstance();
	private ClipboardManager clipboard;

	/**
	 * Views
	 */
	private EditText etTitle;
	private CustomEditTextForSurvey etFirstName;
	private CustomEditTextForSurvey etLastName;
	private CustomEditTextForSurvey etOctopus;
	private CustomEditTextForSurvey etEmail;
	private CustomEditTextForSurvey etComfirmEmail;
	private CustomEditTextForSurvey etMobile;
	private EditText etBirthdayMM;
	private EditText etBirthdayDD;
	private CustomEditTextForSurvey etPassword;
	private CustomEditTextForSurvey etConfirmPassword;
	private CustomEditTextForSurvey etReferredBy;
	private LinearLayout ll_ref;


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// initView must run before setDebugData, because setDebugData writes into etReferredBy,
		// etOctopus and ll_ref, and those are only bound inside initView.
		ViewGroup root = (ViewGroup) inflater.inflate(R.layout.fragment_registration_new_member, null);
		clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
		initView(root);
		setDebugData();
		return root;
	}


	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if(CustomApplication.isRegistrationNewMember){
			ActionBarHelper.setTitle(this, getString(R.string.btn_new_registration));
		} else {
			ActionBarHelper.setTitle(this, getString(R.string.old_registration));
		}

		ActionBarHelper.setBtnLeftOnClickAction(this, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				 getActivity().onBackPressed();
			}
		});

		// This branch runs only when the "tutorial" flag is unset. The left button is given a
		// second action that opens HomeFragment. The flag is saved before the tutorial is shown,
		// so later visits skip this branch and keep the plain back action.
		if(!SharedPreferencesHelper.get("tutorial", false) ){
			ActionBarHelper.setBtnLeftOnClickAction(this, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					FragmentHelper.startChildFragment(getActivity(), HomeFragment.newInstance());
				}
			});

			SharedPreferencesHelper.save("tutorial",true);
			FragmentHelper.startChildFragment(getActivity(), TutorialFragment.newInstance());
		}
	}

	private void initView(final ViewGroup root){
        // Two parallel arrays: the dialog shows the localized title_array entry, while the fixed
        // value at the same index is kept in title for the model. Both arrays must stay in the
        // same order. A localized array longer than five entries would overrun titleItems when a
        // later entry is tapped.
        final CharSequence[] titleItems = {"Mr","Mrs","Miss","Ms","NA"};
        final String[] titleList = this.getResources().getStringArray(R.array.title_array);
        etTitle = (EditText) root.findViewById(R.id.et_title);
        // Fixing the year to 2016, a leap year, makes getDayItems offer 29 days for February
        // whatever the current year is.
        calendar.set(Calendar.YEAR,2016);
        etTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showItemListDialog(titleList, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        etTitle.setText(titleList[which]);
                        title = titleItems[which].toString();
                    }
                });
            }
        });

		ll_ref = (LinearLayout)root.findViewById(R.id.ll_ref);



		etFirstName = (CustomEditTextForSurvey) root.findViewById(R.id.et_first_name);
		etLastName = (CustomEditTextForSurvey) root.findViewById(R.id.et_last_name);
		etOctopus = (CustomEditTextForSurvey) root.findViewById(R.id.et_octopus);
		etEmail = (CustomEditTextForSurvey) root.findViewById(R.id.et_email);
		etComfirmEmail = (CustomEditTextForSurvey) root.findViewById(R.id.et_confirmEmail);
		
		etMobile = (CustomEditTextForSurvey) root.findViewById(R.id.et_mobile);
		etPassword = (CustomEditTextForSurvey) root.findViewById(R.id.et_password);
		etConfirmPassword = (CustomEditTextForSurvey) root.findViewById(R.id.et_confirm_password);
		etReferredBy = (CustomEditTextForSurvey) root.findViewById(R.id.et_referred_by);
		etBirthdayMM = (EditText) root.findViewById(R.id.et_birthday_mm);
		etBirthdayDD = (EditText) root.findViewById(R.id.et_birthday_dd);

		// The confirmation email has to be typed, not copied or pasted
		etComfirmEmail.setLongClickable(false);
		etComfirmEmail.setTextIsSelectable(false);
		etComfirmEmail.blockSelectText = true;
		etComfirmEmail.setCustomSelectionActionModeCallback(new CustomSelectionActionModeCallback());
		etComfirmEmail.setCursorVisible(false);

		svMain = (ScrollView) root.findViewById(R.id.sv_main);

		layoutTitleError = (LinearLayout) root.findViewById(R.id.layout_title_error);
		layoutFirstNameError = (LinearLayout) root.findViewById(R.id.layout_first_name_error);
		layoutLastNameError = (LinearLayout) root.findViewById(R.id.layout_last_name_error);
		layoutOctopusError = (LinearLayout) root.findViewById(R.id.layout_octopus_error);
		layoutEmailError = (LinearLayout) root.findViewById(R.id.layout_email_error);
		layoutConfirmEmailError = (LinearLayout) root.findViewById(R.id.layout_confirm_email_error);
		layoutMobileError = (LinearLayout) root.findViewById(R.id.layout_mobile_error);
		layoutBirthdayError = (LinearLayout) root.findViewById(R.id.layout_birthday_error);
		layoutPasswordError = (LinearLayout) root.findViewById(R.id.layout_password_error);
		layoutConfirmPasswordError = (LinearLayout) root.findViewById(R.id.layout_confirm_password_error);
		layoutReferredByError = (LinearLayout) root.findViewById(R.id.layout_referred_by_error);

		tv_title_error = (TextView) root.findViewById(R.id.tv_title_error);
		tv_first_name_error = (TextView) root.findViewById(R.id.tv_first_name_error);
		tv_last_name_error = (TextView) root.findViewById(R.id.tv_last_name_error);
		tv_octopus_error = (TextView) root.findViewById(R.id.tv_octopus_error);
		tv_email_error = (TextView) root.findViewById(R.id.tv_email_error);
		tv_confirm_email_error = (TextView) root.findViewById(R.id.tv_confirm_email_error);
		tv_mobile_error = (TextView) root.findViewById(R.id.tv_mobile_error);
		tv_password_error = (TextView) root.findViewById(R.id.tv_password_error);
		tv_confirm_password_error = (TextView) root.findViewById(R.id.tv_confirm_password_error);
		tv_birthday_error = (TextView) root.findViewById(R.id.tv_birthday_error);

		//TextInputLayout
		layout_first_name = (TextInputLayout) root.findViewById(R.id.layout_first_name);
		layout_last_name= (TextInputLayout) root.findViewById(R.id.layout_last_name);
		// Picking a month clears the day, because the old day may not exist in the new month. It
		// also stores the zero-based index that the day picker needs, so tapping "2" stores 1.
		etBirthdayMM.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                showItemListDialog(monthItems, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        etBirthdayDD.setText(null);
                        monthItemIndex = which;
                        etBirthdayMM.setText(monthItems[which]);
                    }
                });
			}
		});

		etBirthdayDD.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The day list is built from the chosen month, so tapping the day box before a
				// month is chosen does nothing.
				if (monthItemIndex == -1) return;
				showItemListDialog(getDayItems(monthItemIndex), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
						// Writes the one-based position without padding, even though the list
						// shows padded labels: tapping "05" stores "5".
						etBirthdayDD.setText(""+(which+1));
                    }
                });
			}
		});
		
		TextView tvContinue = (TextView)root.findViewById(R.id.btn_continue);
		tvContinue.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((MainActivity)getActivity()).hideKeyboard();
				// The model must be filled before validation, because showErrorMsg and
				// checkFieldAndSubmit read only mModel and never the views.
				saveDateToModel();
				checkFieldAndSubmit();
			}
		});

		setTextChangeListener();
	}

    /**
     * Shows a plain list dialog. The listener receives the zero-based index of the tapped entry,
     * which callers use to look up their own arrays.
     */
    private void showItemListDialog(final CharSequence[] items, DialogInterface.OnClickListener mOnClickListener) {
        AlertDialog.Builder b = new AlertDialog.Builder(getContext(), R.style.Theme_AppCompat_Light_Dialog);

        b.setItems(items, mOnClickListener);

        b.show();
    }

	/**
	 * monthItemIndex stays -1 until a month is picked, and that value blocks the day picker.
	 */
	private final CharSequence[] monthItems = {"1","2","3","4","5","6","7","8","9","10","11","12"};
	private int monthItemIndex = -1;
	/**
	 * Takes a zero-based month and returns zero-padded day labels. For example, month 1 with the
	 * fixed year 2016 gives 29 entries, "01" to "29". Any index outside 0 to 11 yields the single
	 * entry "NA".
	 */
	private CharSequence[] getDayItems(int month) {
		if (month < 0 || month >= 12)
			return new CharSequence[]{"NA"};
		// The day goes to 1 first, so today's 30th or 31st can't roll a short month into the next.
		calendar.set(Calendar.DAY_OF_MONTH, 1);
		calendar.set(Calendar.MONTH, month);
		int daysInMonth = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);

		CharSequence[] days = new CharSequence[daysInMonth];
		for (int i = 0; i < days.length; i++) {
			String day = String.valueOf(i+1);
			if (day.length() < 2) {
				day = "0" + day;
			}
			days[i] = day ;
		}

		return days;
	}

	Calendar myCalendar = Calendar.getInstance();
	/**
	 * Holds the fixed-language title picked from titleItems. It stays null until the user picks a
	 * title, and it is handed to the model together with the displayed text.
	 */
	private String title;

	/**
	 * getText().toString() gives an empty string for an empty box, and the empty checks in
	 * validation rely on that rather than on null.
	 */
	private void saveDateToModel(){
        mModel.setTitle(title,etTitle.getText().toString());
		mModel.setFirstName(etFirstName.getText().toString());
		mModel.setLastName(etLastName.getText().toString());
		mModel.setOctopus(etOctopus.getText().toString());
		mModel.setEmail(etEmail.getText().toString());
		mModel.setConfirmEmail(etComfirmEmail.getText().toString());
		mModel.setMobile(etMobile.getText().toString());
		mModel.setBirthDayMM(etBirthdayMM.getText().toString());
		mModel.setBirthDayDD(etBirthdayDD.getText().toString());
		mModel.setPassword(etPassword.getText().toString());
		mModel.setConfirmPassword(etConfirmPassword.getText().toString());
		mModel.setReferredBy(etReferredBy.getText().toString());
		
	}

	/**
	 * Field initializers run at construction, so this blank model exists first, and newInstance
	 * may then replace it with the caller's data.
	 */
	private RegistrationNewMemberData mModel = new RegistrationNewMemberData();
	private void checkFieldAndSubmit(){
		// Errors are drawn for all fields first. The checks below then only move focus to the
		// first failing field in form order and return, so a single tap can show several messages
		// while focusing only one field.
		showErrorMsg();

		if (mModel.getFirstName().isEmpty()) {
			etFirstName.requestFocus();
			return;
		}
		if (mModel.getLastName().isEmpty()) {
			etLastName.requestFocus();
			return;
		}

		// The card number must have at least 8 characters, so "1234567" is rejected. The scroll to
		// the top brings the field into view before it takes focus.
		if (mModel.getOctopus().isEmpty()) {
			svMain.fullScroll(ScrollView.FOCUS_UP);
			etOctopus.requestFocus();
			return;
		} else if (mModel.getOctopus().length() < 8) {
			svMain.fullScroll(ScrollView.FOCUS_UP);
			etOctopus.requestFocus();
			return;
		}


		// Both an empty email and a failed pattern match stop here. The isEmpty test comes first,
		// and it picks a different message in showErrorMsg.
		if (mModel.getEmail().isEmpty() || !isEmailValid(mModel.getEmail())) {
			etEmail.requestFocus();
			return;
		}
		if (mModel.getConfirmEmail().isEmpty() || !isEmailConfirm(mModel.getEmail(),mModel.getConfirmEmail()) && false || !isEmailValid(mModel.getConfirmEmail()) || !isEmailConfirm(mModel.getEmail(),mModel.getConfirmEmail())){
			etComfirmEmail.requestFocus();
			return;
		}


		if (mModel.getMobile().isEmpty() || !isMobileValid(mModel.getMobile())) {
			etMobile.requestFocus();
			return;
		}

		// Birthday is optional, but a chosen month needs a day
		if (!mModel.getBirthDayMM().isEmpty() && mModel.getBirthDayDD().isEmpty()) {
			etBirthdayDD.requestFocus();
			return;
		}


		if (mModel.getPassword().isEmpty() || !isPasswordValid(mModel.getPassword())) {
			etPassword.requestFocus();
			return;
		}
		if (mModel.getConfirmPassword().isEmpty()){
			etConfirmPassword.requestFocus();
			return;
		}
		// The comparison is exact and case-sensitive, matching the check showErrorMsg uses to pick
		// its message.
		if(!mModel.getPassword().equals(mModel.getConfirmPassword())){
			etConfirmPassword.requestFocus();
			return;
		}

		// Reached only when every check passes. The model is stored in the arguments before the
		// request, so it is there however the response arrives.
		putModelToBundle();
		registerValidMemberApi();
	}

	/**
	 * Each block sets its field's message and shows it, or hides it when the field is valid. That
	 * hiding clears messages left from an earlier tap once the user corrects a field. The order of
	 * each if/else chain decides which message wins when a value fails more than one test.
	 */
	private void showErrorMsg(){
            if (mModel.getFirstName().isEmpty()) {
                tv_first_name_error.setText(getString(R.string.reg_ety_first_name));
                layoutFirstNameError.setVisibility(View.VISIBLE);
            } else {
                layoutFirstNameError.setVisibility(View.GONE);
            }

            if (mModel.getLastName().isEmpty()) {
                tv_last_name_error.setText(getString(R.string.reg_ety_last_name));
                layoutLastNameError.setVisibility(View.VISIBLE);
            } else {
                layoutLastNameError.setVisibility(View.GONE);
            }
            if (mModel.getOctopus().isEmpty()) {
                tv_octopus_error.setText(getString(R.string.reg_ety_octopus));
                layoutOctopusError.setVisibility(View.VISIBLE);
            } else if (mModel.getOctopus().length() < 8) {
                tv_octopus_error.setText(getString(R.string.reg_error_invalid_octopus));
                layoutOctopusError.setVisibility(View.VISIBLE);
            } else {
                layoutOctopusError.setVisibility(View.GONE);
            }


            if (mModel.getEmail().isEmpty()) {
                tv_email_error.setText(getString(R.string.reg_ety_email));
                layoutEmailError.setVisibility(View.VISIBLE);
            } else if (!isEmailValid(mModel.getEmail())) {
                tv_email_error.setText(getString(R.string.reg_error_invalid_email));
                layoutEmailError.setVisibility(View.VISIBLE);
            } else {
                layoutEmailError.setVisibility(View.GONE);
            }

            if (mModel.getConfirmEmail().isEmpty()) {
                tv_confirm_email_error.setText(getString(R.string.reg_ety_confirm_email));
                layoutConfirmEmailError.setVisibility(View.VISIBLE);
            } else if (!isEmailValid(mModel.getConfirmEmail())) {
                tv_confirm_email_error.setText(getString(R.string.reg_error_invalid_confirm_email));
                layoutConfirmEmailError.setVisibility(View.VISIBLE);
            } else if (!isEmailConfirm(mModel.getEmail(), mModel.getConfirmEmail())) {
                tv_confirm_email_error.setText(getString(R.string.reg_error_invalid_confirm_email));
                layoutConfirmEmailError.setVisibility(View.VISIBLE);
            } else {
                layoutConfirmEmailError.setVisibility(View.GONE);
            }


            if (mModel.getMobile().isEmpty()) {
                tv_mobile_error.setText(getString(R.string.reg_ety_mobile));
                layoutMobileError.setVisibility(View.VISIBLE);
            } else if (!isMobileValid(mModel.getMobile())) {
                tv_mobile_error.setText(getString(R.string.error_212_member));
                layoutMobileError.setVisibility(View.VISIBLE);
            } else {
                layoutMobileError.setVisibility(View.GONE);
            }

            if (!mModel.getBirthDayMM().isEmpty() && mModel.getBirthDayDD().isEmpty()) {
                tv_birthday_error.setText(getString(R.string.reg_ety_birthday));
                layoutBirthdayError.setVisibility(View.VISIBLE);
            } else {
                layoutBirthdayError.setVisibility(View.GONE);
            }

            if (mModel.getPassword().isEmpty()) {
                tv_password_error.setText(getString(R.string.reg_ety_password));
                layoutPasswordError.setVisibility(View.VISIBLE);
            } else if (!isPasswordValid(mModel.getPassword())) {
                tv_password_error.setText(getString(R.string.reg_invalid_password));
                layoutPasswordError.setVisibility(View.VISIBLE);
            } else {
                layoutPasswordError.setVisibility(View.GONE);
            }

            if (mModel.getConfirmPassword().isEmpty()) {
                tv_confirm_password_error.setText(getString(R.string.reg_ety_confirm_password));
                layoutConfirmPasswordError.setVisibility(View.VISIBLE);
            } else if (!mModel.getConfirmPassword().equals(mModel.getPassword())) {
                tv_confirm_password_error.setText(getString(R.string.reg_invalid_confirm_password));
                layoutConfirmPasswordError.setVisibility(View.VISIBLE);
            } else {
                layoutConfirmPasswordError.setVisibility(View.GONE);
            }

            // A referral code is optional. A non-empty one shorter than 8 characters only shows
            // its error layout, with no text set here.
            if (!mModel.getReferredBy().isEmpty() && mModel.getReferredBy().length() < 8) {
                layoutReferredByError.setVisibility(View.VISIBLE);
            } else {
                layoutReferredByError.setVisibility(View.GONE);
            }
		
	}

	/**
	 * Stores the model as Gson JSON under the "RegistrationNewMemberData" key in the arguments
	 * Bundle created by newInstance.
	 */
	private void putModelToBundle(){
		getArguments().putString("RegistrationNewMemberData",new Gson().toJson(mModel));
	}

	public static boolean isEmailValid(String email)
	{
		// The whole string must match Android's built-in email pattern, not just part of it.
		return Patterns.EMAIL_ADDRESS.matcher(email).matches();
	}
	
	public static boolean isEmailConfirm(String email,String email2)
	{
		return email.equals(email2);
	}
	
	public static boolean isPasswordValid(String password)
	{
		// Needs at least one ASCII letter, at least one digit and a length of 8 or more.
		// "abcdefg1" passes, "abcdefgh" fails because it has no digit, and "abc12" fails because
		// it is too short.
		return password.matches(".*[a-zA-Z].*") && password.matches(".*[0-9].*") && password.length() >= 8;
	}
	
	// Eight digits, not starting with 0 to 3
	public static boolean isMobileValid(String phone)
	{
		// The length and first-character tests run first, and the digits-only regex then rejects
		// any other character. "91234567" passes, "31234567" fails on its first digit, and
		// "9123456a" passes the first tests but fails the regex.
		if(phone.length() == 8 && !phone.startsWith("0") && !phone.startsWith("1") && !phone.startsWith("2") && !phone.startsWith("3")){
			String NUMBER_PATTERN = "^[0-9]*$";
            Pattern pattern = Pattern.compile(NUMBER_PATTERN);
            return pattern.matcher(phone).matches();
		}
		return false;
	}

	/**
	 * Calls callinits on each custom field that needs it. The referral field is not included here,
	 * because setDebugData calls it only when no referral code was preset. For existing members,
	 * the card number field is greyed and made unclickable instead.
	 */
	public void  setTextChangeListener(){
		etFirstName.callinits();
		etLastName.callinits();
		etOctopus.callinits();
		if(CustomApplication.isRegistrationNewMember){
			etOctopus.callinits();
		}else if(!CustomApplication.isRegistrationNewMember){
			// Existing members keep their card number; show it greyed out
			etOctopus.setTextColor(Color.parseColor("#A1A1A1"));
			etOctopus.clearFocus();
			etOctopus.setClickable(false);
			etOctopus.setLongClickable(false);
		}
		etEmail.callinits();
		etComfirmEmail.callinits();
		etMobile.callinits();
		etPassword.callinits();
		etConfirmPassword.callinits();

	}

	private void registerValidMemberApi(){
		// The request is built from mModel, which checkFieldAndSubmit has just validated. The
		// loading dialog opened here is closed in onFinish below.
		RegisterMemberRequest apiRequest = new RegisterMemberRequest(mModel);

		showLoadingDialog();
		ApiManager.validRegisterMember(apiRequest, new CustomCallBack<ValidRegisterMemberResponse>() {
			@Override
			public void onSuccess(Response<ValidRegisterMemberResponse> response) {
				ValidRegisterMemberResponse resp = response.body();
				// Return code 1 means the data was accepted, and the flow moves to
				// RegistrationTCFragment with the same model. Each known error code shows a fixed
				// message in an info dialog, and any other code shows the server's own message
				// text.
				switch (resp.response.returnCode){
					case 221:
						DialogUtils.InfoDialog(getContext(), getResources().getString(R.string.not_activated_yet), null);
						break;
					case 1:
						FragmentHelper.startChildFragment(getActivity(), RegistrationTCFragment.newInstance(mModel));
						break;
					case 201:
						DialogUtils.InfoDialog(getContext(), getString(R.string.card_already_associated), null);
						break;
					case 202:
						DialogUtils.InfoDialog(getContext(), getString(R.string.Phone_associated), null);
						break;
					case 203:
						DialogUtils.InfoDialog(getContext(), getString(R.string.Cannot_find_RefferedBy_mobile), null);
						break;
	
					case 205:
						DialogUtils.InfoDialog(getContext(), getString(R.string.Email_associated), null);
						break;
					case 207:
						DialogUtils.InfoDialog(getContext(), getString(R.string.Email_associated), null);
						break;
					case 219:
						DialogUtils.InfoDialog(getContext(), getString(R.string.not_activated_yet), null);
						break;


					case 209:
						DialogUtils.InfoDialog(getContext(), getString(R.string.invalid_email), null);
						break;

					case 216:
						DialogUtils.InfoDialog(getContext(), getString(R.string.error_216), null);
						break;
					case 217:
						// The message string is a format that receives the user's mobile number,
						// with a dash put in by phoneAddLine.
						DialogUtils.InfoDialog(getContext(), String.format(getString(R.string.sms_error217), phoneAddLine(mModel.getMobile())), null);
						break;
					case 218:
						DialogUtils.InfoDialog(getContext(), getString(R.string.Email_associated), null);
						break;
					case 210:
						DialogUtils.InfoDialog(getContext(), getString(R.string.Card_Number_not_exist), null);
						break;
					case 212:
						DialogUtils.InfoDialog(getContext(), getString(R.string.Invalid_Phone_Verification_code), null);
						break;
					case 211:
						DialogUtils.InfoDialog(getContext(), getString(R.string.OTP_Expired), null);
						break;
					case 213:
						DialogUtils.InfoDialog(getContext(), getString(R.string.Invalid_OTP), null);
						break;
					default:
						DialogUtils.InfoDialog(getContext(), resp.response.message, null);
						break;
				}
			}

			@Override
			protected void onFinish(Call<ValidRegisterMemberResponse> call) {
				closeLoadingDialog();
			}

			@Override
			protected void onCode(int code, Response<ValidRegisterMemberResponse> response) {

			}

			@Override
			public void onFailure(Call<ValidRegisterMemberResponse> call, Throwable t) {
				// Failures are left entirely to the shared CustomCallBack handling.
				super.onFailure(call, t);
			}
		});
	}

	// Replaces the fifth character with a dash
	public String phoneAddLine(String phoneNumber){
		// The character at index 4 is dropped, not shifted right: "91234567" becomes "9123-567".
		// Strings of four characters or fewer come back unchanged.
		char[] number = phoneNumber.toCharArray();
		String showNum = "";
		for(int i=0;i<number.length;i++){
			if(i!=4){
				showNum = showNum+number[i];
			}
			else{
				showNum = showNum+"-";
			}
		}
		return showNum;
	}

	private void setDebugData(){
		
		
		// A non-null referral code from the model fills the box, locks it against editing and
		// hides ll_ref. Otherwise the field gets its normal callinits setup, which
		// setTextChangeListener leaves out.
		String refferedby = mModel.getReferredBy();
		if(refferedby!=null){

			CustomApplication.isSeeCrazyAd = false;

			etReferredBy.setText(refferedby);
			etReferredBy.setEnabled(false);
			ll_ref.setVisibility(View.GONE);

		}	else {
			etReferredBy.callinits();
		}

		mModel.getMobile();
		mModel.getEmail();

		// A card number preset in the model is written into its field, and ll_ref is hidden in
		// this case too.
		String Octopus = mModel.getOctopus();
		if(Octopus!=null){
			etOctopus.setText(Octopus);
			ll_ref.setVisibility(View.GONE);
		}

	}
}
