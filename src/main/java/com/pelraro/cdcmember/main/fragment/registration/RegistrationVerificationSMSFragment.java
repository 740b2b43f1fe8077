/*
 * Shows the SMS step of member registration, where the user enters a six-character code, submits
 * it for confirmation and can ask for a new code. Typing goes into one hidden field, etEntireCode,
 * whose watcher copies the text one character per visible box in etCodes, and submit joins those
 * boxes back into the OTP. confirmOTPApi stores the OTP on the shared registrationMemberData and
 * opens the email verification step on success. Resend calls the new-member or old-member
 * registration endpoint depending on CustomApplication.isRegistrationNewMember and clears the
 * boxes on success. Server return codes decide which dialog is shown, and every call closes its
 * loading dialog in both callbacks.
 */
package com.pelraro.cdcmember.main.fragment.registration;

import android.graphics.Rect;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.pelraro.cdcmember.R;
import com.pelraro.cdcmember.common.model.apiRequest.RegisterMemberRequest;
import com.pelraro.cdcmember.common.model.apiResponse.BaseResponse;
import com.pelraro.cdcmember.common.model.apiResponse.ValidRegisterMemberResponse;
import com.pelraro.cdcmember.common.model.internal.CdcMemberToken;
import com.pelraro.cdcmember.common.model.internal.RegistrationNewMemberData;
import com.pelraro.cdcmember.common.utils.ApiManager;
import com.pelraro.cdcmember.common.utils.ApiResponseHelper;
import com.pelraro.cdcmember.common.utils.CustomApplication;
import com.pelraro.cdcmember.common.utils.DialogUtils;
import com.pelraro.cdcmember.common.utils.FragmentHelper;
import com.pelraro.cdcmember.common.utils.customView.CustomTextView;
import com.pelraro.cdcmember.common.utils.customView.IconFontTextView;
import com.pelraro.cdcmember.common.utils.customView.VerificationCodeEditText;
import com.pelraro.cdcmember.main.Activity.MainActivity;
import com.pelraro.cdcmember.main.base._AbstractMainFragment;
import com.pelraro.cdcmember.main.fragment.home.HomeFragment;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RegistrationVerificationSMSFragment extends _AbstractMainFragment {
    private final String TAG = RegistrationVerificationSMSFragment.class.getSimpleName();
    private ScrollView scrollView;
    private IconFontTextView btn_left;
    private LinearLayout layoutVerifCodeError;
    private TextView tvVerifCodeError;
    /**
     * Six display boxes, one character each; only the watcher on etEntireCode writes them from
     * typed input, and the submit handler reads them in index order to build the OTP.
     */
    private VerificationCodeEditText[] etCodes = new VerificationCodeEditText[6];
    /**
     * Hidden field that actually receives the keyboard input; onResume gives it focus so typing
     * always lands here rather than in a single box.
     */
    private VerificationCodeEditText etEntireCode;
    /**
     * Set only by newInstance and read by every API call and by the notice text; the same object
     * is passed on, not copied, so setOTP changes it for all holders.
     */
    private RegistrationNewMemberData registrationMemberData;

    /**
     * The data object is kept in a field, not in the arguments bundle, so an instance that the
     * system recreates has none. Every API call builds its request from it.
     */
    public static Fragment newInstance(RegistrationNewMemberData registrationMemberData) {
        RegistrationVerificationSMSFragment fragment = new RegistrationVerificationSMSFragment();
        fragment.registrationMemberData = registrationMemberData;
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_registration_verification, null);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (CustomApplication.isRegistrationNewMember) {
            CustomApplication.trackerScreenView(getActivity(), "confirm_new_member_registration_detail_confirm");
        } else {
            CustomApplication.trackerScreenView(getActivity(), "confirm_new_member_registration_detail_confirm");
        }
        // Focus goes to the hidden field before the keyboard opens, so keystrokes reach the
        // watcher; the cast requires the host to be MainActivity, and onPause hides the keyboard
        // again.
        etEntireCode.requestFocus();
        ((MainActivity)getActivity()).showKeyboard();
    }

    @Override
    public void onPause() {
        super.onPause();
        ((MainActivity)getActivity()).hideKeyboard();
    }

    @Override
    protected int setShowBottomBarIndex() {

        return -1;
    }

    private void initView() {
        // Resize mode makes the visible window frame shrink when the keyboard opens, which is what
        // the global layout listener below measures to detect the keyboard.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        scrollView = getView().findViewById(R.id.scroll_view);
        btn_left = (IconFontTextView) getView().findViewById(R.id.btn_left);
        layoutVerifCodeError = getView().findViewById(R.id.layout_verif_code_error);
        tvVerifCodeError = getView().findViewById(R.id.tv_verif_code_error);

        etEntireCode = getView().findViewById(R.id.et_hidden_entire_code);
        // Registered before the boxes are looked up, but the watcher only fires on a text change,
        // which cannot happen until initView has returned and the array is filled.
        etEntireCode.addTextChangedListener(etEntireCodeWatcher);

        etCodes[0] = getView().findViewById(R.id.et_code_1);
        etCodes[1] = getView().findViewById(R.id.et_code_2);
        etCodes[2] = getView().findViewById(R.id.et_code_3);
        etCodes[3] = getView().findViewById(R.id.et_code_4);
        etCodes[4] = getView().findViewById(R.id.et_code_5);
        etCodes[5] = getView().findViewById(R.id.et_code_6);

        CustomTextView tvTitle = getView().findViewById(R.id.tv_verification_code_title);
        tvTitle.setText(getText(R.string.sms_verification_code));

        CustomTextView tvNotice = getView().findViewById(R.id.tv_notice);
        // The notice string takes the display mobile as its format argument, and the result is
        // rendered as HTML. It is filled only when data was supplied.
        if (registrationMemberData != null) {
            tvNotice.setText(Html.fromHtml(String.format(getString(R.string.sms_verification_code_notice),
                    registrationMemberData.getDisplayMobile())));
        }

        final TextView btnResend = getView().findViewById(R.id.btn_resend);
        btnResend.setText(getText(R.string.btn_resend_sms));

        final TextView btnSubmit = getView().findViewById(R.id.btn_submit);

        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clickability is restored at the end of this handler, right after the
                // asynchronous call is started, not when its response arrives.
                btnSubmit.setClickable(false);
                layoutVerifCodeError.setVisibility(View.GONE);

                // Each box holds at most one character as written by the watcher, so the joined
                // length is 0 to 6; typing "123" gives "123", which fails the length check below.
                String otp = etCodes[0].getText().toString()
                        + etCodes[1].getText().toString()
                        + etCodes[2].getText().toString()
                        + etCodes[3].getText().toString()
                        + etCodes[4].getText().toString()
                        + etCodes[5].getText().toString();

                // Empty input and partial input get different messages; only exactly six
                // characters reach the server.
                if (otp.length() == 0) {
                    layoutVerifCodeError.setVisibility(View.VISIBLE);
                    tvVerifCodeError.setText(getString(R.string.reg_ety_verif_code));
                } else if (otp.length() != 6) {
                    layoutVerifCodeError.setVisibility(View.VISIBLE);
                    tvVerifCodeError.setText(getString(R.string.reg_error_invalid_verif_code));
                } else {
                    layoutVerifCodeError.setVisibility(View.GONE);
                    ((MainActivity)getActivity()).hideKeyboard();
                    confirmOTPApi(otp);
                }
                btnSubmit.setClickable(true);
            }
        });

        btnResend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(CustomApplication.isRegistrationNewMember){
                    resendCodeApi();
                }
                else{
                    resendCodeApiForOldMember();
                }
            }
        });

        btn_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().onBackPressed();
            }
        });

        // Runs on every layout pass of the fragment's view, including each keyboard open or close.
        getView().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // getView() is null once the fragment's view is destroyed, and a late layout
                // callback must not touch it then.
                if (getView() != null) {
                    Rect r = new Rect();
                    getView().getWindowVisibleDisplayFrame(r);
                    int screenHeight = getView().getRootView().getHeight();
                    // The keyboard height is the root height minus the bottom of the visible
                    // frame; with a root of 2000 px and a frame bottom of 1200, it is 800, above
                    // the 300 px threshold, so the scroll view jumps to its bottom.
                    int keypadHeight = screenHeight - r.bottom;

                    // Keyboard is taken as shown when it covers more than 15% of the screen
                    if (keypadHeight > screenHeight * 0.15) {
                        scrollView.fullScroll(View.FOCUS_DOWN);
                    }
                }
            }
        });
    }

    private TextWatcher etEntireCodeWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            // Every change rewrites all six boxes from the whole hidden text: box x gets character
            // x, or is cleared when the text is shorter. For "12", boxes 0 and 1 show "1" and "2"
            // and boxes 2 to 5 are emptied, so a deletion clears the trailing box. Characters past
            // the sixth appear in no box.
            for (int x = 0; x < etCodes.length; x++) {
                if (x < charSequence.length()) {
                    etCodes[x].setText(String.valueOf(charSequence.charAt(x)));
                }
                else {
                    etCodes[x].setText(null);
                }
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    };

    private void confirmOTPApi(String otp) {
        // The OTP is written onto the shared data object, so the request built just after carries
        // it along with the member details.
        registrationMemberData.setOTP(otp);

        // A final alias to the same object as the field, captured by the callback to read the
        // email on success.
        final RegistrationNewMemberData apiRegistrationMemberData = registrationMemberData;
        RegisterMemberRequest request = new RegisterMemberRequest(apiRegistrationMemberData);

        showLoadingDialog();
        ApiManager.confirmOTP(request, new Callback<ValidRegisterMemberResponse>() {
            @Override
            public void onResponse(Call<ValidRegisterMemberResponse> call, Response<ValidRegisterMemberResponse> response) {
                // Nothing is shown unless the parsed response reports success with HTTP status
                // 200; any other outcome only closes the loading dialog.
                BaseResponse baseResponse = ApiResponseHelper.parseResponse(response, ValidRegisterMemberResponse.class);
                if (baseResponse.isSuccess()) {
                    if (baseResponse.getStatusCode()==200) {
                        ValidRegisterMemberResponse validRegisterMemberResponse = (ValidRegisterMemberResponse) baseResponse;
                        // Return codes below 2 mean success
                        if (validRegisterMemberResponse.response.returnCode < 2) {
                            // On a return code of 0 or 1 the flow moves to email verification,
                            // passing the email held in the registration data.
                            FragmentHelper.startChildFragment(getActivity(), RegistrationVerificationEmailFragment.newInstance(apiRegistrationMemberData.getEmail()));
                        } else {
                            switch (validRegisterMemberResponse.response.returnCode) {
                                // Codes 211 and 213 show the same invalid-OTP message as the
                                // default branch.
                                case 211:
                                case 213:
                                    DialogUtils.InfoDialog(getContext(),getResources().getString(R.string.Invalid_OTP),null);
                                    break;
                                case 217:
                                    // The display mobile is passed through phoneAddLine before
                                    // being formatted into the message.
                                    String errorMessage = String.format(getString(R.string.sms_error217), phoneAddLine(registrationMemberData.getDisplayMobile()));
                                    DialogUtils.InfoDialog(getContext(), errorMessage, null);
                                    break;
                                case 222:
                                    // The button handler logs out and returns to HomeFragment only
                                    // when a user is logged in; otherwise the click does nothing
                                    // further here.
                                    DialogUtils.InfoDialog(getActivity(),CustomApplication.getContext().getString(R.string.error_222), new DialogUtils.OnDialogButtonClick() {
                                        @Override
                                        public void onClick(View view) {

                                            if (CustomApplication.isLogin()) {
                                                CdcMemberToken.logout();

                                                FragmentHelper.startChildFragment(getActivity(), new HomeFragment());
                                            }
                                        }
                                    });
                                    break;
                                default:
                                    DialogUtils.InfoDialog(getContext(),getResources().getString(R.string.Invalid_OTP),null);
                                    break;
                            }
                        }
                    }
                }
                // Runs after any dialog has been shown, so the loading indicator closes on every
                // response path.
                closeLoadingDialog();
            }

            @Override
            public void onFailure(Call<ValidRegisterMemberResponse> call, Throwable t) {
                // A network failure only closes the loading indicator; no message is shown.
                closeLoadingDialog();
            }
        });
    }

    private void resendCodeApi() {
        // Resending for a new member sends the registration request again, built from the same
        // data object.
        RegisterMemberRequest request = new RegisterMemberRequest(registrationMemberData);

        showLoadingDialog();
        ApiManager.registerMember(request, new Callback<ValidRegisterMemberResponse>() {
            @Override
            public void onResponse(Call<ValidRegisterMemberResponse> call, Response<ValidRegisterMemberResponse> response) {
                BaseResponse baseResponse = ApiResponseHelper.parseResponse(response, ValidRegisterMemberResponse.class);
                if (baseResponse.isSuccess()) {
                    if (baseResponse.getStatusCode()==200) {
                        ValidRegisterMemberResponse validRegisterMemberResponse = (ValidRegisterMemberResponse) baseResponse;
                        // Return codes below 2 mean success
                        if (validRegisterMemberResponse.response.returnCode < 2) {
                            // On success every box and the hidden field are cleared so a fresh
                            // code can be typed; clearing the hidden field also fires the watcher,
                            // which empties the boxes again.
                            etCodes[0].setText("");
                            etCodes[1].setText("");
                            etCodes[2].setText("");
                            etCodes[3].setText("");
                            etCodes[4].setText("");
                            etCodes[5].setText("");
                            etEntireCode.setText("");
                        } else {
                            // Known codes map to fixed messages; any other code is passed with the
                            // server's own message to AlertDialogShow.
                            switch (validRegisterMemberResponse.response.returnCode) {
                                case 205:
                                case 207:
                                case 209:
                                    DialogUtils.InfoDialog(getContext(),getResources().getString(R.string.invalid_email),null);
                                    break;
                                case 206:
                                    DialogUtils.InfoDialog(getContext(),getResources().getString(R.string.CDC_Mail_error),null);
                                    break;
                                case 201:
                                case 210:
                                    DialogUtils.InfoDialog(getContext(),getResources().getString(R.string.card_already_associated),null);
                                    break;
                                case 212:
                                    DialogUtils.InfoDialog(getContext(),getResources().getString(R.string.Invalid_Phone_Verification_code),null);
                                    break;

                                case 216:
                                    DialogUtils.InfoDialog(getContext(),getString(R.string.error_216),null);
                                    break;
                                case 217:
                                    String errorMessage = String.format(getString(R.string.sms_error217), phoneAddLine(registrationMemberData.getDisplayMobile()));
                                    DialogUtils.InfoDialog(getContext(), errorMessage, null);
                                    break;
                                default:
                                    DialogUtils.AlertDialogShow(getContext(), validRegisterMemberResponse.response.returnCode, validRegisterMemberResponse.response.message);
                                    break;
                            }
                        }
                    }
                }
                closeLoadingDialog();
            }

            @Override
            public void onFailure(Call<ValidRegisterMemberResponse> call, Throwable t) {
                closeLoadingDialog();
            }
        });

    }

    private void resendCodeApiForOldMember() {
        // Same flow as resendCodeApi but through the old-member endpoint, and code 216 has no case
        // here, so it reaches the default alert with the server message.
        RegisterMemberRequest request = new RegisterMemberRequest(registrationMemberData);

        showLoadingDialog();
        ApiManager.registerOldMember(request, new Callback<ValidRegisterMemberResponse>() {
            @Override
            public void onResponse(Call<ValidRegisterMemberResponse> call, Response<ValidRegisterMemberResponse> response) {
                BaseResponse baseResponse = ApiResponseHelper.parseResponse(response, ValidRegisterMemberResponse.class);
                if (baseResponse.isSuccess()) {
                    if (baseResponse.getStatusCode()==200) {
                        ValidRegisterMemberResponse validRegisterMemberResponse = (ValidRegisterMemberResponse) baseResponse;
                        // Return codes below 2 mean success
                        if (validRegisterMemberResponse.response.returnCode < 2) {
                            etCodes[0].setText("");
                            etCodes[1].setText("");
                            etCodes[2].setText("");
                            etCodes[3].setText("");
                            etCodes[4].setText("");
                            etCodes[5].setText("");
                            etEntireCode.setText("");
                        } else {
                            switch (validRegisterMemberResponse.response.returnCode) {
                                case 201:
                                case 210:
                                    DialogUtils.InfoDialog(getContext(),getResources().getString(R.string.card_already_associated),null);
                                    break;
                                case 205:
                                case 207:
                                case 209:
                                    DialogUtils.InfoDialog(getContext(),getResources().getString(R.string.invalid_email),null);
                                    break;
                                case 206:
                                    DialogUtils.InfoDialog(getContext(),getResources().getString(R.string.CDC_Mail_error),null);
                                    break;
                                case 212:
                                    DialogUtils.InfoDialog(getContext(),getResources().getString(R.string.Invalid_Phone_Verification_code),null);
                                    break;
                                case 217:
                                    String errorMessage = String.format(getString(R.string.sms_error217), phoneAddLine(registrationMemberData.getDisplayMobile()));
                                    DialogUtils.InfoDialog(getContext(), errorMessage, null);
                                    break;
                                default:
                                    DialogUtils.AlertDialogShow(getContext(), validRegisterMemberResponse.response.returnCode, validRegisterMemberResponse.response.message);
                                    break;
                            }
                        }
                    }
                }
                closeLoadingDialog();
            }

            @Override
            public void onFailure(Call<ValidRegisterMemberResponse> call, Throwable t) {
                // As with the other calls, failure closes the loading indicator without telling
                // the user.
                closeLoadingDialog();
            }
        });

    }

    /**
     * Builds a new string by copying each character of mobile, except at index 4, where a hyphen
     * is written instead of that character; a string of four characters or fewer comes back
     * unchanged. A null argument throws a NullPointerException at toCharArray.
     */
    public String phoneAddLine(String mobile) {
        char[] aCharString = mobile.toCharArray();
        String phoneNum = "";

        for (int i = 0; i < aCharString.length; i++) {
            if(i == 4) {
                phoneNum += "-";
            }
            else {
                phoneNum += aCharString[i];
            }
        }

        return phoneNum;
    }

}
