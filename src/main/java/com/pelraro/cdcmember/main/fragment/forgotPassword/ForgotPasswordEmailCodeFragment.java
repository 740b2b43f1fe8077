/*
 * Second step of password recovery: the user types the code sent to the email chosen in the
 * previous step, or asks for it to be sent again. The caller must set the public email field
 * before showing this fragment, because both requests read it. A valid code opens the new-password
 * fragment with the email and code. An expired code leads back to the email step, and any other
 * failure shows an invalid-code dialog.
 */
package com.pelraro.cdcmember.main.fragment.forgotPassword;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.pelraro.cdcmember.R;
import com.pelraro.cdcmember.common.model.apiRequest.ForgetpasswordEmailCodeRequest;
import com.pelraro.cdcmember.common.model.apiRequest.ForgotpasswordRequest;
import com.pelraro.cdcmember.common.model.apiResponse.ForgetpasswordEmailCodeResponse;
import com.pelraro.cdcmember.common.model.apiResponse.ValidRegisterMemberResponse;
import com.pelraro.cdcmember.common.utils.ActionBarHelper;
import com.pelraro.cdcmember.common.utils.ApiManager;
import com.pelraro.cdcmember.common.utils.CustomCallBack;
import com.pelraro.cdcmember.common.utils.DialogUtils;
import com.pelraro.cdcmember.common.utils.FragmentHelper;
import com.pelraro.cdcmember.common.utils.customView.CustomEditTextForSurvey;
import com.pelraro.cdcmember.main.base._AbstractMainFragment;

import retrofit2.Call;
import retrofit2.Response;

public class ForgotPasswordEmailCodeFragment extends _AbstractMainFragment {
    private static final String TAG = "ForgotPasswordEmailCodeFragment";
    private Button btnResendEmail;
    /**
     * Assigned directly by ForgotPasswordFragment after a successful request; stays empty if this
     * fragment is shown any other way.
     */
    public String email = "";

    public static ForgotPasswordEmailCodeFragment newInstance() {
        Bundle bundle = new Bundle();
        ForgotPasswordEmailCodeFragment forgotPasswordEmailCodeFragment = new ForgotPasswordEmailCodeFragment();
        forgotPasswordEmailCodeFragment.setArguments(bundle);
        return forgotPasswordEmailCodeFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_forgot_password_email_code, null);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initView uses getView(), which only returns the inflated layout once onCreateView has
        // run, so initView is called from here.
        initView();
    }

    private void initView() {
        TextView btnResendEmail = (TextView) getView().findViewById(R.id.btn_resend_email);
        btnResendEmail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoadingDialog();
                // Resend sends the same forgot-password request again for the stored email. Return
                // code 1 only closes the loading dialog, 205 reports the member as not found, and
                // any other code reports a system error.
                ApiManager.forgetPassword(new ForgotpasswordRequest(email), new CustomCallBack<ValidRegisterMemberResponse>() {
                    @Override
                    public void onSuccess(Response<ValidRegisterMemberResponse> response) {
                        if (response.body().response.returnCode == 1) {
                            closeLoadingDialog();

                        } else if (response.body().response.returnCode == 205) {
                            closeLoadingDialog();
                            DialogUtils.InfoDialog(getContext(), getString(R.string.Member_not_found), null);
                        } else {
                            closeLoadingDialog();
                            DialogUtils.InfoDialog(getContext(), getResources().getString(R.string.System_error), null);
                        }

                    }

                    @Override
                    public void onFailure(Call<ValidRegisterMemberResponse> call, Throwable t) {
                        super.onFailure(call, t);
                        // A network failure shows a system-error dialog.
                        DialogUtils.InfoDialog(getContext(), getResources().getString(R.string.System_error), null);
                    }
                });
            }
        });
        ActionBarHelper.setTitle(this, getString(R.string.title_forgot_password));
        ActionBarHelper.setBtnLeftPopBackAction(this);
        // Resize mode makes the window shrink when the keyboard opens, so the code field and
        // submit button stay reachable.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        //Custom EditText
        CustomEditTextForSurvey et_email_code = (CustomEditTextForSurvey) getView().findViewById(R.id.et_email_code);
        // et_email_code and et_code are the same view. It is cast once to run the custom setup and once
        // as a plain EditText to read the code.
        et_email_code.callinits();
        final EditText et_code = (EditText) getView().findViewById(R.id.et_email_code);

        TextView btn_submit_code = (TextView) getView().findViewById(R.id.btn_submit_code);

        btn_submit_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the error row first so that an earlier error does not remain after a valid
                // entry.
                getView().findViewById(R.id.ll_email_code_error).setVisibility(View.GONE);
                // An empty code shows the error row and sends no request.
                if (et_code.getText().toString() == null || et_code.getText().toString().isEmpty()) {
                    getView().findViewById(R.id.ll_email_code_error).setVisibility(View.VISIBLE);
                    closeLoadingDialog();
                } else {
                    ForgetpasswordEmailCodeRequest forgetpasswordEmailCodeRequest = new ForgetpasswordEmailCodeRequest(email, et_code.getText().toString());
                    showLoadingDialog();
                    ApiManager.forgetPasswordEmailCode(forgetpasswordEmailCodeRequest, new CustomCallBack<ForgetpasswordEmailCodeResponse>() {
                        @Override
                        public void onSuccess(Response<ForgetpasswordEmailCodeResponse> response) {
                            if (response.body().response.returnCode == 1) {
                                // The new-password fragment receives the email and the code
                                // through its fields, and both are needed for the next request.
                                ForgotPasswordNewPasswordFragment forgotPasswordNewPasswordFragment = new ForgotPasswordNewPasswordFragment();
                                forgotPasswordNewPasswordFragment.email = email;
                                forgotPasswordNewPasswordFragment.otp = et_code.getText().toString();
                                FragmentHelper.startChildFragment(getActivity(), forgotPasswordNewPasswordFragment);
                            } else if (response.body().response.returnCode == 211) {
                                // Return code 211 means the code has expired; dismissing the
                                // dialog opens a fresh email step so the user can request a new
                                // code.
                                DialogUtils.InfoDialog(getContext(), getResources().getString(R.string.login_OTP_Expired), new DialogUtils.OnDialogButtonClick() {
                                    @Override
                                    public void onClick(View v) {
                                        FragmentHelper.startChildFragment(getActivity(), ForgotPasswordFragment.newInstance());
                                    }
                                });
                            } else {
                                DialogUtils.InfoDialog(getActivity(), getResources().getString(R.string.login_Invalid_OTP), null);
                            }
                            // Runs after every outcome of a successful call, so the loading dialog
                            // closes whichever dialog or screen follows.
                            closeLoadingDialog();
                        }
                    });
                }
            }
        });
    }

    @Override
    protected int setShowBottomBarIndex() {
        return -1;
    }
}
