/*
 * First step of password recovery: checks the entered email and asks the server to send a reset
 * code. An empty or badly formed email shows an inline error and sends no request. On return code
 * 1 the email is passed to ForgotPasswordEmailCodeFragment through its public field and that
 * fragment is started. Other return codes map to specific error dialogs, and the loading dialog is
 * closed on every path.
 */
package com.pelraro.cdcmember.main.fragment.forgotPassword;

import android.os.Bundle;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.pelraro.cdcmember.R;
import com.pelraro.cdcmember.common.model.apiRequest.ForgotpasswordRequest;
import com.pelraro.cdcmember.common.model.apiResponse.ValidRegisterMemberResponse;
import com.pelraro.cdcmember.common.utils.ActionBarHelper;
import com.pelraro.cdcmember.common.utils.ApiManager;
import com.pelraro.cdcmember.common.utils.CustomApplication;
import com.pelraro.cdcmember.common.utils.CustomCallBack;
import com.pelraro.cdcmember.common.utils.DialogUtils;
import com.pelraro.cdcmember.common.utils.FragmentHelper;
import com.pelraro.cdcmember.common.utils.customView.CustomEditTextForSurvey;
import com.pelraro.cdcmember.main.base._AbstractMainFragment;

import retrofit2.Call;
import retrofit2.Response;

public class ForgotPasswordFragment extends _AbstractMainFragment {
    private static final String TAG = "ForgotPasswordFragment";
    private CustomEditTextForSurvey et_email;
    private TextView tv_email_error;
    private LinearLayout ll_email_error;

    public static ForgotPasswordFragment newInstance() {
        Bundle bundle = new Bundle();
        ForgotPasswordFragment forgotPasswordFragment = new ForgotPasswordFragment();
        forgotPasswordFragment.setArguments(bundle);
        return forgotPasswordFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_forgot_password, null);

        // The custom edit text needs callinits to set itself up before use; the error views are
        // kept in fields for the submit handler.
        et_email = (CustomEditTextForSurvey) rootView.findViewById(R.id.et_email);
        et_email.callinits();
        tv_email_error = (TextView) rootView.findViewById(R.id.tv_email_error);
        ll_email_error = (LinearLayout) rootView.findViewById(R.id.ll_email_error);
        return rootView;
    }
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initView reads getView(), so it must run after onCreateView has returned the layout.
        initView();
    }

    @Override
    public void onResume() {
        super.onResume();
        CustomApplication.trackerScreenView(getActivity(), "login_forget_password");
    }

    private void initView() {
        ActionBarHelper.setTitle(this, getString(R.string.title_forgot_password));
        // The left action bar button behaves like the system back button.
        ActionBarHelper.setBtnLeftOnClickAction(this, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
        // Resize mode lets the layout shrink above the keyboard so the submit button stays
        // visible.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        //Custom EditText
        et_email.callinits();

        TextView btn_submit = (TextView) getView().findViewById(R.id.btn_submit);

        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty email shows the "enter email" message. A non-empty value that fails the
                // pattern, such as "abc", shows the invalid-email message. The error row stays
                // visible until a successful request hides it.
                if ( et_email.getText().toString().isEmpty() || !isEmailValid( et_email.getText().toString())) {
                    ll_email_error.setVisibility(View.VISIBLE);
                    if (et_email.getText().toString().isEmpty()) {
                        tv_email_error.setText(getString(R.string.reg_ety_email));
                    } else if (!isEmailValid(et_email.getText().toString())) {
                        tv_email_error.setText(getString(R.string.reg_error_invalid_email));
                    }
                    closeLoadingDialog();
                } else {
                    showLoadingDialog();
                    // Sends the trimmed-free text exactly as typed; the same string is later
                    // handed to the code step.
                    ApiManager.forgetPassword(new ForgotpasswordRequest( et_email.getText().toString()), new CustomCallBack<ValidRegisterMemberResponse>() {
                        @Override
                        public void onSuccess(Response<ValidRegisterMemberResponse> response) {
                            if (response.body().response.returnCode == 1) {
                                ll_email_error.setVisibility(View.GONE);
                                // The code step reads email from its public field, so it must be
                                // assigned before startChildFragment.
                                ForgotPasswordEmailCodeFragment forgotPasswordEmailCodeFragment = ForgotPasswordEmailCodeFragment.newInstance();
                                forgotPasswordEmailCodeFragment.email =  et_email.getText().toString();
                                FragmentHelper.startChildFragment(getActivity(), forgotPasswordEmailCodeFragment);
                                closeLoadingDialog();

                            } else if (response.body().response.returnCode == 205) {
                                DialogUtils.InfoDialog(getContext(), getResources().getString(R.string.login_Invalid_email), null);
                            } else if (response.body().response.returnCode == 211 || response.body().response.returnCode == 213) {
                                DialogUtils.InfoDialog(getContext(), getResources().getString(R.string.login_Invalid_OTP), null);
                            } else if (response.body().response.returnCode == 219 || response.body().response.returnCode == 221) {
                                DialogUtils.InfoDialog(getContext(), getResources().getString(R.string.not_activated_yet), null);
                            } else {
                                DialogUtils.InfoDialog(getContext(), getResources().getString(R.string.System_error), null);
                            }
                            // Closes the loading dialog for every return code, including code 1,
                            // which has already closed it.
                            closeLoadingDialog();
                        }

                        // A network failure shows a system-error dialog and closes the loading
                        // dialog.
                        @Override
                        public void onFailure(Call<ValidRegisterMemberResponse> call, Throwable t) {
                            super.onFailure(call, t);
                            DialogUtils.InfoDialog(getContext(), getResources().getString(R.string.System_error), null);
                            closeLoadingDialog();
                        }
                    });
                }
            }
        });
    }

    /**
     * Uses Android's built-in email pattern; matches() requires the whole string to fit it, so an
     * address with trailing text fails.
     */
    public static boolean isEmailValid(String email) {
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    @Override
    protected int setShowBottomBarIndex() {
        return -1;
    }
}
