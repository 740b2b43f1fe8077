/*
 * Takes a card number plus either a mobile number or an email from an existing member, checks
 * them, and asks the server whether a matching old member record exists. Pressing the check button
 * copies the raw field text into mModel and shows inline errors. It then runs checkField on the
 * trimmed text, which fills mForm, and only when that passes does queryOldMemberApi send mForm as
 * a request. Return code 1 stores the returned loyalty member id in mModel and opens
 * RegistrationNewMemberFragment with it; every other outcome shows a dialog.
 */
package com.pelraro.cdcmember.main.fragment.registration;

import android.os.Bundle;
import android.text.Html;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pelraro.cdcmember.R;
import com.pelraro.cdcmember.common.model.apiRequest.OldMemberRequest;
import com.pelraro.cdcmember.common.model.apiResponse.BaseResponse;
import com.pelraro.cdcmember.common.model.apiResponse.OldMemberResponse;
import com.pelraro.cdcmember.common.model.internal.RegistrationNewMemberData;
import com.pelraro.cdcmember.common.utils.ActionBarHelper;
import com.pelraro.cdcmember.common.utils.ApiManager;
import com.pelraro.cdcmember.common.utils.ApiResponseHelper;
import com.pelraro.cdcmember.common.utils.CustomApplication;
import com.pelraro.cdcmember.common.utils.DialogUtils;
import com.pelraro.cdcmember.common.utils.FragmentHelper;
import com.pelraro.cdcmember.common.utils.customView.CustomEditTextForSurvey;
import com.pelraro.cdcmember.common.utils.customView.IconFontTextView;
import com.pelraro.cdcmember.main.Activity.MainActivity;
import com.pelraro.cdcmember.main.base._AbstractMainFragment;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RegistrationExistMemberFragment extends _AbstractMainFragment {
    /**
     * Rebuilt by each checkField call and read by queryOldMemberApi, so it always holds the
     * trimmed values from the most recent check, unlike mModel.
     */
    private Form mForm;

    public final static String TAG = RegistrationExistMemberFragment.class.getSimpleName();

    /**
     * et_verification_code is read as the mobile number: its text becomes mModel's mobile and the
     * request's PhoneOrCode.
     */
    private CustomEditTextForSurvey etOctopus, etEmail, et_verification_code;
    private IconFontTextView it_quest;

    /**
     * Holds the field text as typed and, after a successful lookup, the loyalty member id; the
     * whole object is handed to RegistrationNewMemberFragment.
     */
    private RegistrationNewMemberData mModel;
    private LinearLayout ll_octopus_error, ll_verification_code_error, ll_email_error;
    private TextView tv_octopus_error, tv_verification_code_error, tv_email_error;

    public static RegistrationExistMemberFragment newInstance() {
        Bundle args = new Bundle();

        RegistrationExistMemberFragment fragment = new RegistrationExistMemberFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_registration_exist_member, null);

        // Created before initView so the click handlers always have a model to write into.
        mModel = new RegistrationNewMemberData();
        initView(rootView);

        return rootView;
    }

    @Override
    protected int setShowBottomBarIndex() {
        return -1;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The title and back button are set here, after the activity exists, because
        // ActionBarHelper works through the fragment's host.
        initActionBar();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so returning to this screen logs the fixed screen name again.
        CustomApplication.trackerScreenView(getActivity(), "login_existing_member_registration");
    }

    private void initActionBar() {
        ActionBarHelper.setTitle(this, getString(R.string.btn_exist_registration));

        ActionBarHelper.setBtnLeftOnClickAction(this, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The left action bar button reuses the activity's back handling instead of
                // popping the fragment itself.
                getActivity().onBackPressed();
            }
        });
    }

    private void initView(View view) {
        etOctopus = (CustomEditTextForSurvey) view.findViewById(R.id.et_octopus);
        etEmail = (CustomEditTextForSurvey) view.findViewById(R.id.et_email);
        et_verification_code = (CustomEditTextForSurvey) view.findViewById(R.id.et_verification_code);
        // Must run after the three fields are looked up, since it calls callinits on each of them.
        setEditTextListener();

        it_quest = (IconFontTextView) view.findViewById(R.id.it_quest);

        {
            TextView tvSubTitle = (TextView) view.findViewById(R.id.tvSubTitle);
            // The subtitle string is parsed as HTML so that any markup it contains is shown
            // formatted rather than as raw tags.
            tvSubTitle.setText(Html.fromHtml(getString(R.string.registration_exist_enter_octopus)));
        }

        ll_octopus_error = (LinearLayout) view.findViewById(R.id.ll_octopus_error);
        ll_verification_code_error = (LinearLayout) view.findViewById(R.id.ll_verification_code_error);
        ll_email_error = (LinearLayout) view.findViewById(R.id.ll_email_error);

        tv_octopus_error = (TextView) view.findViewById(R.id.tv_octopus_error);
        tv_verification_code_error = (TextView) view.findViewById(R.id.tv_verification_code_error);
        tv_email_error = (TextView) view.findViewById(R.id.tv_email_error);

        final TextView btnCheckMemberRecord = (TextView) view.findViewById(R.id.btn_check_member_record);

        it_quest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The question icon only opens an information dialog and does not touch the form.
                DialogUtils.InfoDialog(getContext());
            }
        });

        btnCheckMemberRecord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity) getActivity()).hideKeyboard();

                // The model is filled first because showErrorMsg reads from it. The inline
                // messages are refreshed on every press, even when checkField then blocks the
                // request.
                saveDateToModel();
                showErrorMsg();

                // checkField both decides whether to proceed and builds mForm, which
                // queryOldMemberApi reads, so it has to run before the API call.
                if (!checkField()) {
                    return;
                }

                // Member Record
                queryOldMemberApi(view);
            }
        });
    }

    /**
     * Rules on trimmed input: the card number needs at least 8 characters, and exactly one of mobile or email must
     * be given. A mobile must be 8 characters and an email must match the platform pattern. Focus
     * moves to the first field at fault, except when nothing was given.
     */
    private Boolean checkField() {
        mForm = new Form();
        mForm.OctopusCardNo = etOctopus.getText().toString().trim();
        mForm.PhoneOrCode = et_verification_code.getText().toString().trim();
        mForm.Email = etEmail.getText().toString().trim();

        if (mForm.OctopusCardNo.length() < 8) {
            etOctopus.requestFocus();
            return false;
        }

        if (mForm.PhoneOrCode.isEmpty() && mForm.Email.isEmpty()) {
            return false;
        }

        // For example, a mobile of "1234567" (7 characters) fails here and focus moves to that
        // field, while "12345678" passes.
        if (!mForm.PhoneOrCode.isEmpty() && !isMobileValid(mForm.PhoneOrCode)) {
            et_verification_code.requestFocus();
            return false;
        }

        if (!mForm.Email.isEmpty() && !isEmailValid(mForm.Email)) {
            etEmail.requestFocus();
            return false;
        }

        // Reached only when both values passed their format checks. A valid email together with an
        // 8-character mobile still fails here, with focus on the email field.
        if (!mForm.Email.isEmpty() && !mForm.PhoneOrCode.isEmpty()) {
            etEmail.requestFocus();
            return false;
        }

        return true;
    }

    /**
     * Copies the text exactly as typed, without trimming, so showErrorMsg judges whitespace as
     * content while checkField does not.
     */
    private void saveDateToModel() {
        mModel.setOctopus(etOctopus.getText().toString());
        mModel.setEmail(etEmail.getText().toString());
        mModel.setMobile(et_verification_code.getText().toString());
    }

    /**
     * The email error row serves two cases with the same message: nothing given, and both given.
     * Only when exactly one of email or mobile is present is that one value's format checked.
     */
    private void showErrorMsg() {
        if (mModel.getOctopus().isEmpty()) {
            tv_octopus_error.setText(getString(R.string.reg_ety_octopus));
            ll_octopus_error.setVisibility(View.VISIBLE);
        } else if (mModel.getOctopus().length() < 8) {
            tv_octopus_error.setText(getString(R.string.card_already_associated_noReg));
            ll_octopus_error.setVisibility(View.VISIBLE);
        } else {
            ll_octopus_error.setVisibility(View.GONE);
        }

        if (mModel.getEmail().isEmpty() && mModel.getMobile().isEmpty()) {
            tv_email_error.setText(getString(R.string.reg_error_phone_email_ety));
            ll_email_error.setVisibility(View.VISIBLE);
        } else if (!mModel.getEmail().isEmpty() && !mModel.getMobile().isEmpty()) {
            tv_email_error.setText(getString(R.string.reg_error_phone_email_ety));
            ll_email_error.setVisibility(View.VISIBLE);
        } else {
            // The row is hidden first and then shown again only if the email format fails. For
            // example, email "abc" with an empty mobile reaches here and ends with the invalid
            // email message visible.
            ll_email_error.setVisibility(View.GONE);

            if (!mModel.getEmail().isEmpty() && !isEmailValid(mModel.getEmail())) {
                tv_email_error.setText(getString(R.string.reg_error_invalid_email));
                ll_email_error.setVisibility(View.VISIBLE);
            } else {
                ll_email_error.setVisibility(View.GONE);
            }

            // The mobile error row is updated only inside this branch. When neither or both values
            // are given, it keeps whatever state the previous press left it in.
            if (!mModel.getMobile().isEmpty() && !isMobileValid(mModel.getMobile())) {
                tv_verification_code_error.setText(getString(R.string.ex_reg_error_invalid_mobile));
                ll_verification_code_error.setVisibility(View.VISIBLE);
            } else {
                ll_verification_code_error.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Shows the loading dialog before the asynchronous call; each callback path then closes it.
     */
    private void queryOldMemberApi(View view) {
        OldMemberRequest request = mForm.toRequest();

        showLoadingDialog();
        ApiManager.queryOldMember(request, new Callback<OldMemberResponse>() {
            @Override
            public void onResponse(Call<OldMemberResponse> call, Response<OldMemberResponse> response) {
                // parseResponse turns the Retrofit response into a BaseResponse, whose success
                // flag and status code decide the branch below.
                BaseResponse baseResponse = ApiResponseHelper.parseResponse(response, OldMemberResponse.class);

                // Both the success flag and HTTP status 200 are required. Anything else, including
                // a parsed body with another status, shows the system error message.
                if (baseResponse.isSuccess() && baseResponse.getStatusCode() == 200) {
                    OldMemberResponse oldMemberResponse = (OldMemberResponse) baseResponse;
                    // Return code 1 is the only path that continues the registration: the member
                    // id is saved into mModel and the new member form is opened with that model.
                    if (oldMemberResponse.response.returnCode == 1) {
                        mModel.setLoyaltyMemberId(oldMemberResponse.response.data.LoyaltyMemberId);
                        FragmentHelper.startChildFragment(getActivity(), RegistrationNewMemberFragment.newInstance(mModel));
                    } else if (oldMemberResponse.response.returnCode == 210) {
                        DialogUtils.InfoDialog(getContext(), getResources().getString(R.string.card_already_associated_noReg), null);
                    } else if (oldMemberResponse.response.returnCode == 205 || oldMemberResponse.response.returnCode == 207) {
                        DialogUtils.InfoDialog(getContext(), getResources().getString(R.string.login_Invalid_email), null);
                    } else if (oldMemberResponse.response.returnCode == 212) {
                        DialogUtils.InfoDialog(getContext(), getResources().getString(R.string.Phone_associated), null);
                    } else if (oldMemberResponse.response.returnCode == 216) {
                        DialogUtils.InfoDialog(getContext(), getString(R.string.error_216), null);
                    } else if (oldMemberResponse.response.returnCode == 209) {
                        DialogUtils.InfoDialog(getContext(), getString(R.string.Phone_associated), null);
                    } else {
                        // Any code not listed above, such as 0 or 211, is reported as a card
                        // number that does not exist.
                        DialogUtils.InfoDialog(getContext(), getResources().getString(R.string.Card_Number_not_exist), null);
                    }
                } else {
                    DialogUtils.InfoDialog(getContext(), getResources().getString(R.string.System_error), null);
                }

                // Closed only after the result dialog has been shown; onFailure instead closes it
                // before showing its dialog.
                closeLoadingDialog();
            }

            @Override
            public void onFailure(Call<OldMemberResponse> call, Throwable t) {
                // A transport failure closes the loading dialog and shows the no-network message.
                closeLoadingDialog();
                DialogUtils.InfoDialog(getContext(), getString(R.string.no_network), null);
            }
        });
    }

    /**
     * A plain holder for the trimmed input. toRequest copies its three fields one to one onto a
     * new OldMemberRequest.
     */
    private class Form {
        public String OctopusCardNo, Email, PhoneOrCode;

        public OldMemberRequest toRequest() {
            OldMemberRequest request = new OldMemberRequest();
            request.OctopusCardNo = OctopusCardNo;
            request.PhoneOrCode = PhoneOrCode;
            request.Email = Email;
            return request;
        }
    }


    /**
     * Uses the platform's Patterns.EMAIL_ADDRESS and requires the whole string to match. It is
     * shared by checkField and showErrorMsg.
     */
    public static boolean isEmailValid(String email) {
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    public static boolean isMobileValid(String mobile) {
        // Only the length is tested, so any 8 characters pass, for example "abcdefgh", and
        // "123456789" fails.
        return mobile.length() == 8;
    }

    /**
     * Applies callinits to each of the three custom fields; initView calls this once, after they
     * are found.
     */
    public void setEditTextListener() {
        etOctopus.callinits();
        etEmail.callinits();
        et_verification_code.callinits();
    }

}
