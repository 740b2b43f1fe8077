/*
 * Shows a read-only summary of the entered registration data and, on confirm, sends it to one of
 * two registration APIs, chosen by the global flag CustomApplication.isRegistrationNewMember at
 * tap time. The data reaches the fragment only through newInstance as a field. Both callbacks
 * parse the reply with ApiResponseHelper and map known error returnCodes to dialogs. Codes below
 * 2, and code 217, open the SMS verification screen with the same data. The loading dialog shown
 * before each call is closed at the end of both onResponse and onFailure.
 */
package com.pelraro.cdcmember.main.fragment.registration;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.pelraro.cdcmember.R;
import com.pelraro.cdcmember.common.model.apiRequest.RegisterMemberRequest;
import com.pelraro.cdcmember.common.model.apiResponse.BaseResponse;
import com.pelraro.cdcmember.common.model.apiResponse.ValidRegisterMemberResponse;
import com.pelraro.cdcmember.common.model.internal.RegistrationNewMemberData;
import com.pelraro.cdcmember.common.utils.ActionBarHelper;
import com.pelraro.cdcmember.common.utils.ApiManager;
import com.pelraro.cdcmember.common.utils.ApiResponseHelper;
import com.pelraro.cdcmember.common.utils.CustomApplication;
import com.pelraro.cdcmember.common.utils.DialogUtils;
import com.pelraro.cdcmember.common.utils.FragmentHelper;
import com.pelraro.cdcmember.common.utils.LanguageManager;
import com.pelraro.cdcmember.common.utils.customView.CustomTextView;
import com.pelraro.cdcmember.main.base._AbstractMainFragment;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RegistrationConfirmFragment extends _AbstractMainFragment {

    private static final String TAG = "RegistrationConfirmFragment";
    /**
     * Set only by newInstance. initView skips the whole summary when it is null, but the confirm
     * button still builds a request from it.
     */
    private RegistrationNewMemberData registrationNewMemberData;

    /**
     * No arguments bundle is created; the data lives only in the field set here.
     */
    public static Fragment newInstance(RegistrationNewMemberData data) {
        RegistrationConfirmFragment registrationConfirmFragment = new RegistrationConfirmFragment();
        registrationConfirmFragment.registrationNewMemberData = data;
        return registrationConfirmFragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_registration_confirm, null);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
    }

    @Override
    public void onResume() {
        super.onResume();

        if (CustomApplication.isRegistrationNewMember){
            // Tracking runs on every resume, not only when the screen is first shown.
            CustomApplication.trackerScreenView(getActivity(),"new_member_t&c_submit");

        } else{
            CustomApplication.trackerScreenView(getActivity(),"new_member_t&c_submit");
        }
    }

    private void initView() {
        ActionBarHelper.setTitle(this, getString(R.string.registration_confirm));
        ActionBarHelper.setBtnLeftPopBackAction(this);

        if (registrationNewMemberData != null) {
            CustomTextView titleValue = getView().findViewById(R.id.tv_title_value);
            titleValue.setText(registrationNewMemberData.getDisplayTitle());
            CustomTextView firstNameValue = getView().findViewById(R.id.tv_first_name_value);
            firstNameValue.setText(registrationNewMemberData.getFirstName());
            CustomTextView lastNameValue = getView().findViewById(R.id.tv_last_name_value);
            lastNameValue.setText(registrationNewMemberData.getLastName());
            CustomTextView octopusValue = getView().findViewById(R.id.tv_octopus_value);
            octopusValue.setText(registrationNewMemberData.getOctopus());
            CustomTextView emailValue = getView().findViewById(R.id.tv_email_value);
            emailValue.setText(registrationNewMemberData.getEmail());
            CustomTextView mobileValue = getView().findViewById(R.id.tv_mobile_value);
            mobileValue.setText(registrationNewMemberData.getMobile());
            CustomTextView birthdayValue = getView().findViewById(R.id.tv_birthday_value);
            // An empty birth month makes the whole birthday show "--"; otherwise getFullBirthday
            // formats it using the current context.
            if (registrationNewMemberData.getBirthDayMM().isEmpty()) {
                birthdayValue.setText("--");
            } else {
                birthdayValue.setText(registrationNewMemberData.getFullBirthday(getContext()));
            }
            CustomTextView referredBy = getView().findViewById(R.id.tv_referred_by_value);
            if (registrationNewMemberData.getReferredBy().isEmpty()) {
                referredBy.setText("--");
            } else {
                referredBy.setText(registrationNewMemberData.getReferredBy());
            }
            // When isShowRefNum is false the whole referred-by row is hidden, whatever value was
            // set in it above.
            if(!registrationNewMemberData.isShowRefNum){
                getView().findViewById(R.id.ll_referred_by).setVisibility(View.GONE);
            }
        }

        TextView confirm = getView().findViewById(R.id.btn_confirm);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The flag is read when the button is tapped, so it picks the API used at that
                // moment.
                if(CustomApplication.isRegistrationNewMember){
                    registerNewMemberApi();

                }else {
                    registerOldMemberApi();
                }
            }
        });
    }

    /**
     * Sends the data to the new-member registration API. A parsed reply that is successful with
     * HTTP status 200 is checked by returnCode; any other outcome shows nothing and only closes
     * the loading dialog.
     */
    private void registerNewMemberApi() {
        RegisterMemberRequest request = new RegisterMemberRequest(registrationNewMemberData);
        showLoadingDialog();
        ApiManager.registerMember(request, new Callback<ValidRegisterMemberResponse>() {
            @Override
            public void onResponse(Call<ValidRegisterMemberResponse> call, Response<ValidRegisterMemberResponse> response) {
                BaseResponse baseResponse = ApiResponseHelper.parseResponse(response, ValidRegisterMemberResponse.class);
                if (baseResponse.isSuccess() && baseResponse.getStatusCode() == 200) {
                    ValidRegisterMemberResponse result = (ValidRegisterMemberResponse) baseResponse;
                    // Any code below 2 counts as success and moves to SMS verification; codes 2
                    // and above are errors matched in the order below.
                    if (result.response.returnCode >=2) {
                        // Show error dialog
                        if (result.response.returnCode == 206) {
                        DialogUtils.InfoDialog(getContext(), getResources().getString(R.string.CDC_Mail_error), null);

                        } else if (result.response.returnCode == 210) {
                            DialogUtils.InfoDialog(getContext(), getResources().getString(R.string.card_already_associated), null);

                        } else if (result.response.returnCode == 205 || result.response.returnCode == 207 || result.response.returnCode == 209) {
                            DialogUtils.InfoDialog(getContext(), getResources().getString(R.string.invalid_email), null);

                        } else if (result.response.returnCode == 212) {

                            DialogUtils.InfoDialog(getContext(), getResources().getString(R.string.Invalid_Phone_Verification_code), null);

                        }else if(result.response.returnCode == 216) {
                            DialogUtils.InfoDialog(getContext(), getString(R.string.error_216), null);

                        } else if(result.response.returnCode == 217) {
                            String e217 = getString(R.string.sms_error217);
                            // The message gets the display mobile with index 4 replaced by a dash,
                            // e.g. "91234567" becomes "9123-567". The SMS screen is started first,
                            // then the dialog is shown with the activity as its context.
                            String msg = String.format(e217,  phoneAddLine(registrationNewMemberData.getDisplayMobile()));
                            FragmentHelper.startChildFragment(getActivity(), RegistrationVerificationSMSFragment.newInstance(registrationNewMemberData));

                            DialogUtils.InfoDialog(getActivity(), msg, null);

                        }else {
                            // Codes without their own mapping show the numeric code together with
                            // the server's message text.
                            DialogUtils.AlertDialogShow(getContext(), result.response.returnCode, result.response.message);
                        }
                    } else {
                        FragmentHelper.startChildFragment(getActivity(), RegistrationVerificationSMSFragment.newInstance(registrationNewMemberData));
                    }
                }
                // Reached after every branch above, including a failed parse, so the loading
                // dialog never stays open after a reply.
                closeLoadingDialog();
            }

            @Override
            public void onFailure(Call<ValidRegisterMemberResponse> call, Throwable t) {
                // Only closes the loading dialog; no message is shown for a network failure on
                // this path.
                closeLoadingDialog();
            }
        });

    }



    /**
     * Same flow as registerNewMemberApi but against the old-member endpoint. Here 201 and 210 both
     * show the card-already-associated message, and codes 205, 206, 207, 209, 212, 216 and 217 are
     * handled the same way as for new members.
     */
    private void registerOldMemberApi() {
        RegisterMemberRequest request = new RegisterMemberRequest(registrationNewMemberData);
        showLoadingDialog();
        ApiManager.registerOldMember(request, new Callback<ValidRegisterMemberResponse>() {
            @Override
            public void onResponse(Call<ValidRegisterMemberResponse> call, Response<ValidRegisterMemberResponse> response) {
                BaseResponse baseResponse = ApiResponseHelper.parseResponse(response, ValidRegisterMemberResponse.class);
                if (baseResponse.isSuccess() && baseResponse.getStatusCode() == 200) {
                    ValidRegisterMemberResponse result = (ValidRegisterMemberResponse) baseResponse;
                    if (result.response.returnCode >=2) {
                        // Show error dialog
                        if (result.response.returnCode == 201) {

                            DialogUtils.InfoDialog(getContext(), getResources().getString(R.string.card_already_associated), null);

                        } else if (result.response.returnCode == 205 || result.response.returnCode == 207 || result.response.returnCode == 209) {

                            DialogUtils.InfoDialog(getContext(), getResources().getString(R.string.invalid_email), null);

                        } else if(result.response.returnCode == 206){

                            DialogUtils.InfoDialog(getContext(), getResources().getString(R.string.CDC_Mail_error), null);

                        } else if(result.response.returnCode == 210 ){

                            DialogUtils.InfoDialog(getContext(), getResources().getString(R.string.card_already_associated), null);

                        } else if(result.response.returnCode == 212){

                            DialogUtils.InfoDialog(getContext(), getResources().getString(R.string.Invalid_Phone_Verification_code), null);

                        }else if(result.response.returnCode == 216){

                            DialogUtils.InfoDialog(getContext(), getString(R.string.error_216), null);

                        } else if(result.response.returnCode == 217){
                            String e217 = getString(R.string.sms_error217);
                            String msg = String.format(e217, phoneAddLine(registrationNewMemberData.getDisplayMobile()));
                            FragmentHelper.startChildFragment(getActivity(), RegistrationVerificationSMSFragment.newInstance(registrationNewMemberData));

                            DialogUtils.InfoDialog(getActivity(), msg, null);

                        }else {
                            DialogUtils.AlertDialogShow(getContext(), result.response.returnCode, result.response.message);

                        }
                    } else {
                        FragmentHelper.startChildFragment(getActivity(), RegistrationVerificationSMSFragment.newInstance(registrationNewMemberData));
                    }
                }
                closeLoadingDialog();
            }

            @Override
            public void onFailure(Call<ValidRegisterMemberResponse> call, Throwable t) {
                // The message is chosen by the stored app language: "en" gets the English text,
                // and every other value gets the fixed non-English text.
                if (LanguageManager.getLanguage(CustomApplication.getContext()).equals("en")) {
                    DialogUtils.InfoDialog(getActivity(), "The request couldn't be processed, please try again later", null);
                } else {
                    DialogUtils.InfoDialog(getActivity(), "要求未能完成，請稍後再試", null);
                }
                closeLoadingDialog();
            }
        });
    }

    // Replaces the character at index 4 with a dash
    public String phoneAddLine(String mobile){
        // Length stays the same, and the character at index 4 is dropped, not shifted. "12345678"
        // becomes "1234-678", while input of four characters or fewer comes back unchanged. mobile
        // must not be null.
        char[] c = mobile.toCharArray();
        String phone = "";
        for(int i=0;i<c.length;){
            if(i==4){
                phone += "-";
                i++;
            }else{
                phone = phone + c[i];
                i++;
            }
        }
        return  phone;
    }

    @Override
    protected int setShowBottomBarIndex() {
        return -1;
    }

}
