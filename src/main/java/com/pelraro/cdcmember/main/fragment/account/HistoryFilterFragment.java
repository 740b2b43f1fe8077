/*
 * Lets the user change the transaction history filter in a list, then keeps or undoes that change
 * when the screen closes. initView records the global filter's current value in orgDate and hands
 * the list to HistoryFilterListAdapter, which also receives the item clicks. The action bar's
 * right button clears resetOrgDate and pops the back stack, and onDestroy then passes the global
 * filter's current value to the listener. Any other way out leaves resetOrgDate true, and
 * onDestroy puts orgDate back into the global filter.
 */
package com.pelraro.cdcmember.main.fragment.account;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.annotation.Nullable;

import com.pelraro.cdcmember.R;
import com.pelraro.cdcmember.common.model.internal.TransactionHistoryFilter;
import com.pelraro.cdcmember.common.utils.ActionBarHelper;
import com.pelraro.cdcmember.common.utils.CustomApplication;
import com.pelraro.cdcmember.common.utils.customView.CustomTextView;
import com.pelraro.cdcmember.main.adapter.HistoryFilterListAdapter;
import com.pelraro.cdcmember.main.base._AbstractMainFragment;

public class HistoryFilterFragment extends _AbstractMainFragment implements View.OnClickListener {
    private static final String TAG = "HistoryFilterFragment";

    private ListView elvHistoryFilter;
    private HistoryFilterListAdapter adapter;
    /**
     * Set by the opening fragment. If it is null, onDestroy restores orgDate even after the right
     * button was pressed.
     */
    private OnFragmentReturnListener listener;
    private TransactionHistoryFilter.HistoryFilter orgDate;

    /**
     * Stays true until the right button is pressed. In onDestroy it decides between reporting the
     * filter and restoring orgDate.
     */
    private boolean resetOrgDate = true;
    private CustomTextView rightBtn;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_history_filter, null);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initView runs here rather than in onCreateView because it finds the list through
        // getView, which is only set after onCreateView returns.
        initView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Both branches work on the application-wide globalTransactionHistoryFilter, so the
        // history screen reads the kept or restored value from the same place.
        if(!resetOrgDate && listener != null){
            listener.onFragmentReturn(CustomApplication.getApplication().globalTransactionHistoryFilter.getCurrentFilter());
        }else{
            CustomApplication.getApplication().globalTransactionHistoryFilter.setFilter(orgDate);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        CustomApplication.trackerScreenView(getActivity(), "transaction_history_filter");
    }

    public void setListener(OnFragmentReturnListener listener){
        this.listener = listener;
    }

    protected void initView(){

        // Captured before the list is built, so it holds the filter value from when this screen
        // opened.
        orgDate = CustomApplication.getApplication().globalTransactionHistoryFilter.getCurrentFilter();

        ActionBarHelper.setBtnLeftPopBackAction(this);
        ActionBarHelper.setTitle(this, getString(R.string.title_store_filter));
        ActionBarHelper.getBtnLeft(this).setText("\ue80b");
        this.rightBtn = ActionBarHelper.getTextBtnRight(this);
        this.rightBtn.setText(getString(R.string.btn_view));
        rightBtn.setOnClickListener(this);

        elvHistoryFilter = (ListView) getView().findViewById(R.id.lv_history_filter);
        // The adapter also receives the list view and is registered as its item click listener.
        adapter = new HistoryFilterListAdapter(getContext(), elvHistoryFilter);
        elvHistoryFilter.setOnItemClickListener(adapter);
        elvHistoryFilter.setAdapter(adapter);


    }

    interface OnFragmentReturnListener{
        void onFragmentReturn(TransactionHistoryFilter.HistoryFilter historyFilter);
    }

    @Override
    protected int setShowBottomBarIndex() {
        return -1;
    }

    @Override
    public void onClick(View view) {
        if(view == this.rightBtn){
            // The flag is cleared before the pop so that onDestroy, which runs as the fragment is
            // removed, takes the reporting branch.
            resetOrgDate = false;
            getFragmentManager().popBackStack();
        }
    }
}
