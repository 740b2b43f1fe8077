/*
 * Lets the user set a new password after the reset code step, checks it on the device and sends it
 * with the stored email and OTP to the reset-password API. On submit, both error rows are hidden,
 * errorCheck re-shows any that apply, and the request is sent only when both entries are
 * non-empty, equal and pass isPasswordValid. A returnCode of 1 hides the keyboard and shows the
 * success dialog. Any other code shows the expired-code message, whose button opens the email-code
 * screen again with the same email.
 */
package com.pelraro.cdcmember.main.fragment.forgotPassword;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pelraro.cdcmember.R;
import com.pelraro.cdcmember.common.model.apiRequest.ResetPasswodRequest;
import com.pelraro.cdcmember.common.model.apiResponse.ResetPasswodResponse;
import com.pelraro.cdcmember.common.utils.ActionBarHelper;
import com.pelraro.cdcmember.common.utils.ApiManager;
import com.pelraro.cdcmember.common.utils.CustomCallBack;
import com.pelraro.cdcmember.common.utils.DialogUtils;
import com.pelraro.cdcmember.common.utils.FragmentHelper;
import com.pelraro.cdcmember.common.utils.Utils;
import com.pelraro.cdcmember.common.utils.customView.CustomEditTextForSurvey;
import com.pelraro.cdcmember.main.base._AbstractMainFragment;

import retrofit2.Call;
import retrofit2.Response;

public class ForgotPasswordNewPasswordFragment extends _AbstractMainFragment {

    private static final String TAG = "ForgotPasswordNewPasswordFragment";
    private CustomEditTextForSurvey newPwEdit;
    private CustomEditTextForSurvey rePwEdit;
    /**
     * email and otp are plain public fields, not arguments, so the caller must set them on the
     * instance before submit; both go unchanged into the reset request.
     */
    public String email;
    public String otp;

    /**
     * The arguments bundle stays empty; nothing needed by this screen is read from it.
     */
    public static ForgotPasswordNewPasswordFragment newInstance() {
        Bundle args = new Bundle();
        ForgotPasswordNewPasswordFragment fragment = new ForgotPasswordNewPasswordFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_forgot_password_new_password, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        newPwEdit = view.findViewById(R.id.et_password_set);
        rePwEdit =  view.findViewById(R.id.et_reenter_password_set);

        newPwEdit.callinits();
        rePwEdit.callinits();

        initView(view);
    }

    private void initView(View view) {
        // set action bar
        ActionBarHelper.setTitle(this, getString(R.string.reset_password));
        ActionBarHelper.setBtnLeftPopBackAction(this);

        // Resize layout when the keyboard shows
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        newPwEdit.callinits();
        rePwEdit.callinits();

        TextView submit = getView().findViewById(R.id.btn_submit);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String newPw = newPwEdit.getText().toString();
                String rePw = rePwEdit.getText().toString();

                // errorCheck only ever makes rows visible, so both rows are hidden first; without
                // this an error from an earlier tap would stay on screen after the input was
                // corrected.
                getView().findViewById(R.id.ll_password_error).setVisibility(View.GONE);
                getView().findViewById(R.id.ll_reenter_password_error).setVisibility(View.GONE);
                errorCheck();


                // This repeats errorCheck's rules, so the request is sent exactly when no error
                // row was shown. For example "abc12345" typed twice passes, while "abcdefgh" twice
                // fails for lack of a digit.
                if (!Utils.isEmpty(newPw) && !Utils.isEmpty(rePw) && newPw.equals(rePw) && isPasswordValid(newPw)) {

                    showLoadingDialog();
                    // rePw is sent, which equals newPw once the check above has passed.
                    ResetPasswodRequest request = new ResetPasswodRequest(email, otp, rePw);
                    ApiManager.resetPassword(request, new CustomCallBack<ResetPasswodResponse>() {
                        @Override
                        public void onSuccess(Response<ResetPasswodResponse> response) {
                            closeLoadingDialog();
                            // Only returnCode 1 counts as success; the keyboard is closed on both
                            // fields before the success dialog so it does not stay over it.
                            if (response.body().response.returnCode == 1) {
                                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                                imm.hideSoftInputFromWindow(newPwEdit.getWindowToken(), 0);
                                imm.hideSoftInputFromWindow(rePwEdit.getWindowToken(), 0);
                                DialogUtils.forgotPwSuccessDialog(getActivity(), getFragmentManager());
                            } else {
                                // Every non-1 code is reported with the same expired-code message,
                                // whatever the server's reason.
                                String message = getResources().getString(R.string.login_OTP_Expired);
                                DialogUtils.InfoDialog(getContext(), message, new DialogUtils.OnDialogButtonClick() {
                                    @Override
                                    public void onClick(View v) {
                                        // The new code screen receives only the email; the OTP
                                        // used here is not passed on.
                                        ForgotPasswordEmailCodeFragment emailCodeFragment = ForgotPasswordEmailCodeFragment.newInstance();
                                        emailCodeFragment.email = email;
                                        FragmentHelper.startChildFragment(getActivity(), emailCodeFragment);
                                    }
                                });

                            }
                        }

                        @Override
                        public void onFailure(Call<ResetPasswodResponse> call, Throwable t) {
                            // Runs the base callback's own failure handling before closing the
                            // loading dialog and showing the generic system error.
                            super.onFailure(call, t);
                            closeLoadingDialog();
                            DialogUtils.InfoDialog(getContext(), getResources().getString(R.string.System_error), null);
                        }
                    });
                }

            }
        });
    }

    /**
     * Each regex is wrapped in ".*" because String.matches must match the whole string, so these
     * test "contains". A valid value needs at least one ASCII letter, one digit and eight or more
     * characters: "password1" is true, "12345678" is false (no letter), "abc123" is false (length
     * 6). value must not be null.
     */
    public static boolean isPasswordValid(String value){
        if ( value.matches(".*[a-zA-Z].*") && value.matches(".*[0-9].*") && value.length() >= 8 )
            return true;
        else
            return false;
    }

    /**
     * At most one message shows per field, with the empty check taking priority over the rule
     * check. For example new "abc" and re-entry "" show the invalid-password message and the empty
     * re-entry message. The rows are never hidden here, so the caller must hide them first.
     */
    public void errorCheck(){

        String newPw = newPwEdit.getText().toString();
        String rePw = rePwEdit.getText().toString();

        LinearLayout reenterPasswordErrorLayout =  getView().findViewById(R.id.ll_reenter_password_error);
        LinearLayout passwordErrorLayout = getView().findViewById(R.id.ll_password_error);
        TextView passwordErrorText = getView().findViewById(R.id.tv_password_error);
        TextView reenterPasswordErrorText = getView().findViewById(R.id.tv_reenter_password_error);

        if (newPw.isEmpty()) {
            // Empty Error
            passwordErrorLayout.setVisibility(View.VISIBLE);
            passwordErrorText.setText(getResources().getString(R.string.password_error));
        } else if (!isPasswordValid(newPw)) {
            // Invalid Password
            passwordErrorLayout.setVisibility(View.VISIBLE);
            passwordErrorText.setText(getResources().getString(R.string.reg_invalid_password));
        }

        if (rePw.isEmpty()) {
            // Empty Reenter Error
            reenterPasswordErrorLayout.setVisibility(View.VISIBLE);
            reenterPasswordErrorText.setText(getResources().getString(R.string.password_new_error));
        } else if (!newPw.equals(rePw)) {
            // Password not same Error
            reenterPasswordErrorLayout.setVisibility(View.VISIBLE);
            reenterPasswordErrorText.setText(getResources().getString(R.string.reg_invalid_confirm_password));
        }

    }

    /**
     * The base class reads this value; all four fragments in these files return -1.
     */
    @Override
    protected int setShowBottomBarIndex() {
        return -1;
    }
}
