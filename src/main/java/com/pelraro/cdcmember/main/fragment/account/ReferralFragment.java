/*
 * Shows a list of referral forms, lets the user add forms up to a total of ten, and submits them
 * all in one request. initView builds the list from one blank ReferralFormRecord and hands that
 * same records list to the adapter, so forms added in onClick appear only after
 * notifyDataSetChanged. On submit, checkField must pass for every record before apiPostRefer sends
 * them. A reply with return code 1 and message "success" opens ReferralSuccessFragment, and any
 * other reply shows an error dialog. The loading dialog opened on submit is closed on each exit
 * path.
 */
package com.pelraro.cdcmember.main.fragment.account;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelraro.cdcmember.R;
import com.pelraro.cdcmember.common.model.apiRequest.ReferNewMemberRequest;
import com.pelraro.cdcmember.common.model.apiResponse.ReferNewMemberResponse;
import com.pelraro.cdcmember.common.model.internal.ReferralFormRecord;
import com.pelraro.cdcmember.common.utils.ActionBarHelper;
import com.pelraro.cdcmember.common.utils.ApiManager;
import com.pelraro.cdcmember.common.utils.CustomApplication;
import com.pelraro.cdcmember.common.utils.CustomCallBack;
import com.pelraro.cdcmember.common.utils.DialogUtils;
import com.pelraro.cdcmember.common.utils.FragmentHelper;
import com.pelraro.cdcmember.common.utils.customView.CustomTextView;
import com.pelraro.cdcmember.common.utils.customView.IconFontTextView;
import com.pelraro.cdcmember.main.adapter.ReferralRecycleViewAdapter;
import com.pelraro.cdcmember.main.base._AbstractMainFragment;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class ReferralFragment extends _AbstractMainFragment implements View.OnClickListener{
    private static final String TAG = "ReferralFragment";

    //---------------------------------------------------------------------
    //
    //  Properties
    //
    //---------------------------------------------------------------------
    private IconFontTextView btnRight;
    private View btnSumbit, btnAddMore;
    private ReferralRecycleViewAdapter referralAdapter;
    /**
     * Backing list shared with referralAdapter; it starts with one blank record and only grows, so
     * it is never empty when checkField runs.
     */
    private List<ReferralFormRecord> records;
    private CustomTextView tvSuccessReferral;

    //---------------------------------------------------------------------
    //
    //  <Static method>
    //
    //---------------------------------------------------------------------
    public static Fragment newInstance() {
        // The arguments are an empty Bundle; nothing is read back from them in this class.
        ReferralFragment fragment = new ReferralFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    //---------------------------------------------------------------------
    //
    //  <LifeCycle>
    //
    //---------------------------------------------------------------------
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Passing null as the root returns the view unattached, so the container's layout params
        // are not applied to it; the fragment manager adds it.
        return inflater.inflate(R.layout.fragment_account_referral, null);
    }
    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, not only on the first display, so each return to this screen is
        // tracked again.
        CustomApplication.trackerScreenView(getActivity(), "account_referal");
    }
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initView is called here because it relies on getView(), which is non-null only after
        // onCreateView has returned.
        initView();
    }

    //---------------------------------------------------------------------
    //
    //  <Init>
    //
    //---------------------------------------------------------------------
    protected void initView() {
        ActionBarHelper.setBtnLeftPopBackAction(this);
        ActionBarHelper.setTitle(this, getString(R.string.refer_new_member));

        btnRight = ActionBarHelper.getIconBtnRight(this);
        btnRight.setText("\ue817");
        btnRight.setOnClickListener(this);

        RecyclerView rvContent = (RecyclerView) getView().findViewById(R.id.rv_content);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        rvContent.setLayoutManager(layoutManager);
        rvContent.setNestedScrollingEnabled(false);
        // A fresh list with one blank form is built each time initView runs, dropping any forms
        // entered before.
        records = new ArrayList<>();
        records.add(new ReferralFormRecord());
        referralAdapter = new ReferralRecycleViewAdapter(records);
        rvContent.setAdapter(referralAdapter);

        tvSuccessReferral = (CustomTextView) getView().findViewById(R.id.tv_success_referral);
        // The string concatenation turns the profile's referral count into text, and it requires
        // the profile to be loaded in the application object already.
        tvSuccessReferral.setText(""+(CustomApplication.getApplication().cdcMemberProfile.profile.totalReferralsMade));
        btnAddMore = getView().findViewById(R.id.btn_add_more);
        btnAddMore.setOnClickListener(this);
        btnSumbit = getView().findViewById(R.id.btn_submit);
        btnSumbit.setOnClickListener(this);
    }

    /**
     * Returns false at the first record that is empty or fails isVaild, so later records are not
     * checked. A single filled, valid form is enough to pass.
     */
    private boolean checkField(){
        for(ReferralFormRecord r : records){
            if(r.isEmpty()){
                return false;
            }
            if (!r.isVaild()){
                return false;
            }
        }
        return true;
    }

    //---------------------------------------------------------------------
    //
    //  <onClick>
    //
    //---------------------------------------------------------------------
    @Override
    public void onClick(View v) {
        if (v == btnRight){

        }
        else if (v == btnAddMore){
            // Adds one more form, up to at most 10 forms
            int n = 10 - records.size() <= 1 ? 10 - records.size() : 1;
            // Example: with 3 forms n is 1 and a fourth form is added; with 10 forms n is 0, so
            // the loop does nothing and only the redraw happens.
            for(int i = 0; i < n; i++){
                records.add(new ReferralFormRecord());
            }
            referralAdapter.notifyDataSetChanged();
        }
        else if (v == btnSumbit){
            // The dialog opens before validation, so the failure branch below has to close it
            // itself.
            showLoadingDialog();
            if(this.checkField()){
                apiPostRefer();
            }else {
                // Rebinds every row so the forms redraw from the current record state, then
                // dismisses the dialog because no request is sent.
                referralAdapter.notifyDataSetChanged();
                closeLoadingDialog();
            }
        }
    }

    //---------------------------------------------------------------------
    //
    //  <API>
    //
    //---------------------------------------------------------------------
    private void apiPostRefer(){
        // The request is built from the same records list the adapter shows, so it carries every
        // form at once.
        ApiManager.postReferNewMember(new ReferNewMemberRequest(records), new CustomCallBack<ReferNewMemberResponse>() {
            @Override
            public void onSuccess(Response<ReferNewMemberResponse> response) {
                closeLoadingDialog();
                ReferNewMemberResponse responseReg = response.body();
                // Both conditions are required: return code 1 with any other message still counts
                // as an error.
                if (responseReg.response.returnCode == 1 && responseReg.response.message.equals("success")) {
                    FragmentHelper.startChildFragment(getActivity(), ReferralSuccessFragment.newInstance());
                } else {
                    DialogUtils.InfoDialog(getActivity(), getResources().getString(R.string.CDC_Mail_error), null);
                }
            }

            @Override
            public void onFailure(Call<ReferNewMemberResponse> call, Throwable t) {
                // The base callback's failure handling runs first, and the dialog is dismissed
                // afterwards.
                super.onFailure(call, t);
                closeLoadingDialog();
            }
        });
    }

    //---------------------------------------------------------------------
    //
    //  <VC Manager>
    //
    //---------------------------------------------------------------------
    @Override
    protected int setShowBottomBarIndex() {
        // Returns -1 to the base class's bottom-bar hook, the same value ReferralSuccessFragment
        // returns.
        return -1;
    }

}
