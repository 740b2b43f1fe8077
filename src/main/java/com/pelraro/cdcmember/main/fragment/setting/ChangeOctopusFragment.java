/*
 * Lets the member replace the Octopus card number on their profile. The user types the number
 * twice and taps the change button, which runs checkField. checkField hides both error rows and
 * validates the input. It calls apiPutChangeOctopus only when both fields are filled, the first
 * passes ValidationHelper.isOctopus, and the two match. On returnCode 1 a full-screen dialog shows
 * the old and new numbers highlighted. Its confirm button writes the new number into the shared
 * CdcMemberProfile singleton and goes back. Other codes show an info dialog.
 */
package com.pelraro.cdcmember.main.fragment.setting;

import android.app.Dialog;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.pelraro.cdcmember.R;
import com.pelraro.cdcmember.common.model.apiRequest.ChangeOctopusRequest;
import com.pelraro.cdcmember.common.model.apiResponse.ChangeOctopusResponse;
import com.pelraro.cdcmember.common.model.internal.CdcMemberProfile;
import com.pelraro.cdcmember.common.utils.ActionBarHelper;
import com.pelraro.cdcmember.common.utils.ApiManager;
import com.pelraro.cdcmember.common.utils.CustomApplication;
import com.pelraro.cdcmember.common.utils.CustomCallBack;
import com.pelraro.cdcmember.common.utils.DialogUtils;
import com.pelraro.cdcmember.common.utils.FragmentFactory;
import com.pelraro.cdcmember.common.utils.ValidationHelper;
import com.pelraro.cdcmember.common.utils.customView.CustomEditTextForSurvey;
import com.pelraro.cdcmember.common.utils.customView.CustomTextView;
import com.pelraro.cdcmember.main.base._AbstractMainFragment;

import retrofit2.Call;
import retrofit2.Response;

public class ChangeOctopusFragment extends _AbstractMainFragment implements View.OnClickListener {


    private final static String TAG = ChangeOctopusFragment.class.getSimpleName();

    /**
     * Input for the new card number; its trimmed text is what the request sends.
     */
    private CustomEditTextForSurvey etOctopus;
    /**
     * Confirmation input; after trimming it must equal etOctopus before any request is made.
     */
    private CustomEditTextForSurvey etConfirmOctopus;
    private CustomTextView btn_change_octopus;

    /**
     * Error rows are hidden by resetBlock at the start of each check and shown only for a field
     * that fails.
     */
    private LinearLayout newOctopouErrorBlock;
    private LinearLayout confirmOctopouErrorBlock;
    private CustomTextView tvNewOctopouError;
    private CustomTextView tvConfirmOctopouError;

    public static FragmentFactory getFragmentFactory() {
        return new FragmentFactory() {
            @Override
            public Fragment getFragment() {
                return ChangeOctopusFragment.newInstance();
            }
        };
    }

    public static Fragment newInstance() {

        ChangeOctopusFragment fragment = new ChangeOctopusFragment();

        Bundle args = new Bundle();

        fragment.setArguments(args);

        return fragment;
    }

    @Override
    protected int setShowBottomBarIndex() {
        return -1;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Reports the screen view under this name on every resume, including when the user returns
        // from another screen.
        CustomApplication.trackerScreenView(getActivity(), "setting_change_octopus_card");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_setting_change_octopus, null);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
        loadContent();
    }

    protected void initView() {
        // The back arrow hands off to the activity's own back handling.
        ActionBarHelper.setBtnLeftOnClickAction(ChangeOctopusFragment.this, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
        ActionBarHelper.setTitle( ChangeOctopusFragment.this, getString(R.string.change_octopus_card));

        etOctopus = getView().findViewById(R.id.et_octopus);
        etConfirmOctopus = getView().findViewById(R.id.et_confirm_octopus);

        // callinits runs on both inputs right after lookup, before any text is read from them.
        etOctopus.callinits();
        etConfirmOctopus.callinits();

        btn_change_octopus = getView().findViewById(R.id.btn_change_octopus);
        btn_change_octopus.setOnClickListener(this);


        newOctopouErrorBlock = getView().findViewById(R.id.layout_new_octopu_error);
        confirmOctopouErrorBlock = getView().findViewById(R.id.layout_confirm_octopu_error);

        tvNewOctopouError = getView().findViewById(R.id.tv_new_octoups_error);
        tvConfirmOctopouError = getView().findViewById(R.id.tv_confirm_octoups_error);
    }

    private void resetBlock(){
        newOctopouErrorBlock.setVisibility(View.GONE);
        confirmOctopouErrorBlock.setVisibility(View.GONE);
    }

    private void checkField(){
        // Clears errors from the previous tap so only the current failures show.
        resetBlock();

        // Trimming makes input of only spaces count as empty, and makes " 123" and "123 " compare
        // equal.
        String octopous1 = etOctopus.getText().toString().trim();
        String octopous2 = etConfirmOctopus.getText().toString().trim();
        // When both fields are empty both error rows show, and the second requestFocus runs last,
        // so the confirm field ends up focused.
        if (octopous1.isEmpty() || octopous2.isEmpty()) {
            if (octopous1.isEmpty()) {
                newOctopouErrorBlock.setVisibility(View.VISIBLE);
                tvNewOctopouError.setText(R.string.change_octopus_emtpy_error);
                etOctopus.requestFocus();
            }

            if (octopous2.isEmpty()) {
                confirmOctopouErrorBlock.setVisibility(View.VISIBLE);
                tvConfirmOctopouError.setText(R.string.change_conf_octopus_emtpy_error);
                etConfirmOctopus.requestFocus();
            }

        } else if (!ValidationHelper.isOctopus(octopous1)) {
            // The format check applies only to the first field; the second is judged only by
            // equality with it.
            newOctopouErrorBlock.setVisibility(View.VISIBLE);
            tvNewOctopouError.setText(R.string.change_octopus_error);
            etOctopus.requestFocus();
            return;
        } else if (!octopous1.equals(octopous2)){
            // Reached only with a valid first number, so a mismatch points the user at the confirm
            // field.
            confirmOctopouErrorBlock.setVisibility(View.VISIBLE);
            tvConfirmOctopouError.setText(R.string.confirm_octopus_not_same_message);
            etConfirmOctopus.requestFocus();
        } else {
            // The one path in this class that sends the change request.
            apiPutChangeOctopus();
        }
    }

    private void apiPutChangeOctopus(){

        showLoadingDialog();

        // The loading dialog opened here is closed in every returnCode branch below, and on an
        // error reply or no reply. The number sent is the trimmed first field.
        ApiManager.putChangeOctopusCard(new ChangeOctopusRequest(etOctopus.getText().toString().trim(),"01"), new CustomCallBack<ChangeOctopusResponse>() {
            @Override
            public void onSuccess(Response<ChangeOctopusResponse> response) {
                // returnCode 1 means the change was accepted, 201 gets the card-already-associated
                // message, and any other code is shown as a system error.
                if (response.body().response.returnCode == 1) {
                    // Read from the confirm field, which equals the sent number because checkField
                    // calls the API only when the two match.
                    String newOctopusCard = etConfirmOctopus.getText().toString().trim();
                    // A full-screen, cancelable dialog; dismissing it with back leaves the profile
                    // unchanged, since only the confirm button updates it.
                    final Dialog dialog = new Dialog(getActivity(), android.R.style.Theme_Black_NoTitleBar_Fullscreen);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.dialog_change_octopus_confirm);
                    dialog.setCancelable(true);
                    TextView changeOctopousMessage = dialog.findViewById(R.id.tv_change_octopus_message);

                    String octopus = CdcMemberProfile.getInstance().profile.octopusCardNo;
                    // The message is built from the profile value as it is; the placeholder
                    // assigned below is used only for the search and the highlight.
                    String changeMessage = getConfirmMessage(octopus,newOctopusCard);

                    if (TextUtils.isEmpty(octopus)) {
                        octopus = "xxxxxxxx";
                    }

                    // indexOf finds the first occurrence, so if the old and new numbers are equal,
                    // both spans cover the same characters.
                    int startFirstOctopus = changeMessage.indexOf(octopus);
                    int startSecondOctopus = changeMessage.indexOf(newOctopusCard);

                    SpannableString content = new SpannableString(changeMessage);
                    // the old card number may be missing from the message when the profile has none
                    if (startFirstOctopus >= 0) {
                        // The span covers start up to start plus length, exclusive. For example,
                        // start 10 and an 8-character number colour characters 10 to 17.
                        content.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorMainOrange)), startFirstOctopus, startFirstOctopus + octopus.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    // Unlike the old number, this span is set with no check, so the new number
                    // must be found in the formatted message.
                    content.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorMainOrange)), startSecondOctopus, startSecondOctopus + newOctopusCard.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                    changeOctopousMessage.setText(content);

                    TextView confirm = dialog.findViewById(R.id.btn_confirm);
                    confirm.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();

                            // The profile changes only when the user confirms. The back press then
                            // leaves this screen.
                            CdcMemberProfile.getInstance().profile.octopusCardNo = etConfirmOctopus.getText().toString().trim();

                            getActivity().onBackPressed();
                        }
                    });
                    // The loading dialog closes just before the result dialog shows, so the two do
                    // not stack.
                    closeLoadingDialog();
                    dialog.show();
                } else if (response.body().response.returnCode == 201) {
                    closeLoadingDialog();
                    DialogUtils.InfoDialog(getActivity(), getResources().getString(R.string.card_already_associated), null);
                } else {
                    closeLoadingDialog();
                    DialogUtils.InfoDialog(getActivity(), getResources().getString(R.string.System_error), null);
                }
            }

            @Override
            protected void onCode(int code, Response<ChangeOctopusResponse> response) {
                // Runs the base handling for the non-success code first, then closes the loading
                // dialog.
                super.onCode(code, response);
                closeLoadingDialog();
            }

            @Override
            public void onFailure(Call<ChangeOctopusResponse> call, Throwable t) {
                // Same order for a transport failure: base handling first, then the loading dialog
                // closes.
                super.onFailure(call, t);
                closeLoadingDialog();
            }
        });

    }

    private String getConfirmMessage(String oldOctopus,String newOctopus) {

        // The old number fills the first format argument and the new number the second.
        return this.getString(R.string.change_octopus_msg,oldOctopus,newOctopus);
    }

    @Override
    public void onClick(View v) {
        // Only the change button is registered with this listener in initView.
        if (v.getId() == R.id.btn_change_octopus) {
            checkField();
        }
    }

    private void loadContent() {
    }
}
