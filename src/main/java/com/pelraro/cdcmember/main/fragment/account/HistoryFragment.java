/*
 * Shows the member's transaction history for the month held in the application-wide transaction
 * history filter, with point and eCash totals above the list. onCreate makes sure that global
 * filter exists. onActivityCreated builds the views and fills the totals from the cached member
 * profile, and onResume fetches the history for the filter's month through ApiManager. Results
 * pass through setHistories into updateHistoryView, which switches between the expandable list and
 * a not-found block. The filter icon opens HistoryFilterFragment with this fragment as its
 * listener, onFragmentReturn fetches again, and onDestroy calls resetFilter on the global filter.
 */
package com.pelraro.cdcmember.main.fragment.account;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.pelraro.cdcmember.R;
import com.pelraro.cdcmember.common.model.apiRequest.TransactionHistoryRequest;
import com.pelraro.cdcmember.common.model.apiResponse.TransactionHistoryResponse;
import com.pelraro.cdcmember.common.model.internal.CdcMemberHistory;
import com.pelraro.cdcmember.common.model.internal.CdcMemberProfile;
import com.pelraro.cdcmember.common.model.internal.TransactionHistoryFilter;
import com.pelraro.cdcmember.common.utils.ActionBarHelper;
import com.pelraro.cdcmember.common.utils.ApiManager;
import com.pelraro.cdcmember.common.utils.CustomApplication;
import com.pelraro.cdcmember.common.utils.CustomCallBack;
import com.pelraro.cdcmember.common.utils.FragmentHelper;
import com.pelraro.cdcmember.common.utils.LanguageManager;
import com.pelraro.cdcmember.common.utils.LoadingDialog;
import com.pelraro.cdcmember.common.utils.Utils;
import com.pelraro.cdcmember.common.utils.customView.CustomTextView;
import com.pelraro.cdcmember.common.utils.customView.IconFontTextView;
import com.pelraro.cdcmember.main.adapter.HistoryExpandableListAdapter;
import com.pelraro.cdcmember.main.base._AbstractMainFragment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class HistoryFragment extends _AbstractMainFragment implements HistoryFilterFragment.OnFragmentReturnListener {
    private static final String TAG = "HistoryFragment";

    private LinearLayout topBlock;
    private ExpandableListView lvHistory;
    private TextView tvMonthFragmentPage;
    private TextView tvMonth;
    private View lvHeader;
    private RelativeLayout notFoundBlock;

    /**
     * Null until the first response. Null and empty lists both show the not-found block.
     */
    private List<CdcMemberHistory> histories;

    private CustomTextView tvPoint;
    private CustomTextView tvCash;

    private View placeHolder;
    private HistoryExpandableListAdapter historyExpandableListAdapter;

    private Date currentDisplayDate;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Created only when absent, starting from the current calendar time. An existing filter is
        // kept as it is.
        if(CustomApplication.getApplication().globalTransactionHistoryFilter == null){
            CustomApplication.getApplication().globalTransactionHistoryFilter = new TransactionHistoryFilter(Calendar.getInstance());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_account_history, null);
    }

    @Override
    public void onResume() {
        super.onResume();
        CustomApplication.trackerScreenView(getActivity(), "account_history");
        // Every resume fetches again, so coming back to this screen reloads the list for the
        // current filter.
        apiGetHistory();
        if (CustomApplication.getApplication().globalTransactionHistoryFilter !=null && CustomApplication.getApplication().globalTransactionHistoryFilter.getCurrentFilter()!= null &&
                CustomApplication.getApplication().globalTransactionHistoryFilter.getCurrentFilter().displayName!=null &&
                !CustomApplication.getApplication().globalTransactionHistoryFilter.getCurrentFilter().displayName.isEmpty()) {
            this.tvMonthFragmentPage.setText(CustomApplication.getApplication().globalTransactionHistoryFilter.getCurrentFilter().displayName);
            this.tvMonth.setText(CustomApplication.getApplication().globalTransactionHistoryFilter.getCurrentFilter().displayName);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        CustomApplication.getApplication().globalTransactionHistoryFilter.resetFilter();
    }

    @Override
    public void onHiddenChanged(boolean hidden){
        super.onHiddenChanged(hidden);
        // Hiding and showing a fragment does not trigger onResume. So when shown again, the
        // filter's language is reset and onResume is called directly to refetch and relabel.
        if(!hidden) {
            CustomApplication.getApplication().globalTransactionHistoryFilter.resetLanguage();
            this.onResume();
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
        loadContent();
    }

    private void updateHistoryView() {
        // The adapter is updated only for a non-empty list. An empty or null result hides the list
        // and leaves the adapter's old rows in place.
        if (this.histories != null && this.histories.size() > 0) {
            this.notFoundBlock.setVisibility(View.GONE);
            this.lvHistory.setVisibility(View.VISIBLE);
            this.historyExpandableListAdapter.setHistories(this.histories);
        } else {
            this.lvHistory.setVisibility(View.GONE);
            this.notFoundBlock.setVisibility(View.VISIBLE);
        }
    }

    public void setHistories(List<CdcMemberHistory> histories) {
        this.histories = histories;
        updateHistoryView();
    }

    @Override
    protected int setShowBottomBarIndex() {
        return -1;
    }

    protected void initView() {

        //init title
        ActionBarHelper.setBtnLeftPopBackAction(this);
        ActionBarHelper.setTitle(this, getString(R.string.history));
        IconFontTextView iconBtnRight = ActionBarHelper.getIconBtnRight(this);
        iconBtnRight.setText("\ue812");
        iconBtnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                HistoryFilterFragment historyFilterFragment = new HistoryFilterFragment();
                historyFilterFragment.setListener(HistoryFragment.this);
                FragmentHelper.startChildFragment(getActivity(), historyFilterFragment);
            }
        });

        topBlock = (LinearLayout) getView().findViewById(R.id.sum_block);
        lvHistory = (ExpandableListView) getView().findViewById(R.id.elv_history);
        notFoundBlock = (RelativeLayout) getView().findViewById(R.id.not_found_block);
        tvPoint = (CustomTextView) getView().findViewById(R.id.tv_point_value);
        tvCash = (CustomTextView) getView().findViewById(R.id.tv_eCash_value);
        ImageView iv_no_content = (ImageView) getView().findViewById(R.id.iv_no_content);
        Glide.with(getActivity()).load(R.drawable.no_transaction2x).placeholder(R.drawable.homepage_banner).into(iv_no_content);

        //transparent header sized to the top block, followed by the month header
        this.placeHolder = new View(getContext());
        this.placeHolder.setBackgroundResource(android.R.color.transparent);
        lvHistory.addHeaderView(this.placeHolder);
        this.lvHeader = LayoutInflater.from(getContext()).inflate(R.layout.item_header, null);
        lvHistory.addHeaderView(this.lvHeader);
        // Both month labels share the id tv_Month. One is found in the fragment's own view and the
        // other inside the inflated list header, and every place that labels them sets both
        // together.
        this.tvMonthFragmentPage = (TextView)getView().findViewById(R.id.tv_Month);
        this.tvMonth = (TextView)lvHeader.findViewById(R.id.tv_Month);
        if (CustomApplication.getApplication().globalTransactionHistoryFilter !=null && CustomApplication.getApplication().globalTransactionHistoryFilter.getCurrentFilter()!= null &&
                CustomApplication.getApplication().globalTransactionHistoryFilter.getCurrentFilter().displayName!=null &&
                !CustomApplication.getApplication().globalTransactionHistoryFilter.getCurrentFilter().displayName.isEmpty()) {
            this.tvMonthFragmentPage.setText(CustomApplication.getApplication().globalTransactionHistoryFilter.getCurrentFilter().displayName);
            this.tvMonth.setText(CustomApplication.getApplication().globalTransactionHistoryFilter.getCurrentFilter().displayName);
        }
        // histories is still null here, so the adapter starts empty. The updateHistoryView call
        // below shows the not-found block until a fetch returns.
        historyExpandableListAdapter = new HistoryExpandableListAdapter(histories);
        lvHistory.setAdapter(historyExpandableListAdapter);

        placeHolder.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                // The listener removes itself first so the header height is set only once. That
                // happens after the first layout has given topBlock a measured height. The list is
                // then scrolled back to the top.
                placeHolder.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                placeHolder.getLayoutParams().height = topBlock.getHeight();
                lvHistory.requestLayout();
                lvHistory.scrollTo(0, 0);
            }
        });

        updateHistoryView();
    }

    private void loadContent() {
        loadProfileContent(CustomApplication.getApplication().cdcMemberProfile);
    }

    private void loadProfileContent(CdcMemberProfile memberProfile) {
        // Both values go through Utils.formatNumber, and the eCash total gets a dollar sign in
        // front.
        tvPoint.setText(Utils.formatNumber(memberProfile.profile.pointBalance));
        tvCash.setText("$" + Utils.formatNumber(memberProfile.profile.getTotalECash()));
    }

    private void apiGetHistory(){
        //format date
        TransactionHistoryFilter.HistoryFilter filter = CustomApplication.getApplication().globalTransactionHistoryFilter.getCurrentFilter();
        Calendar calendarStart = Calendar.getInstance();
        // The five-argument Calendar.set takes year, month, day, hour and minute. Month is
        // zero-based, and day 0 rolls back to the last day of the previous month, so adding one
        // day gives the first of the chosen month. For month 4, day 0 is the last day of month 3,
        // and FromDate formats with month 05 and day 01.
        calendarStart.set(filter.year, filter.month, 0, 0, 0);
        calendarStart.add(Calendar.DATE, 1);

        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

        TransactionHistoryRequest request = new TransactionHistoryRequest();
        request.FromDate = dateFormat.format(calendarStart.getTime());


        // ToDate is day 0 of the following month, which is the last day of the chosen month. For
        // month 11 the following month is month 0 of the next year, whose day 0 is the 31st of
        // month 11. For month 1 it is day 0 of month 2, which is the 28th or 29th.
        if(filter.month >= 11){
            calendarStart.set(filter.year + 1, 0, 0, 0, 0);
        }else{
            calendarStart.set(filter.year, filter.month + 1, 0, 0, 0);
        }

        request.ToDate = dateFormat.format(calendarStart.getTime());

        // language is sent only when LanguageManager returns a non-empty value. Otherwise the
        // request keeps its default.
        if (LanguageManager.getLang(getContext()) != null && !LanguageManager.getLang(getContext()).isEmpty()) {
            request.language = LanguageManager.getLang(getContext());
        }

        // Each of the two callbacks updates the list and then closes this dialog.
        this.showLoadingDialog();

        if (CustomApplication.getApplication().globalTransactionHistoryFilter !=null && CustomApplication.getApplication().globalTransactionHistoryFilter.getCurrentFilter()!= null &&
                CustomApplication.getApplication().globalTransactionHistoryFilter.getCurrentFilter().displayName!=null &&
                !CustomApplication.getApplication().globalTransactionHistoryFilter.getCurrentFilter().displayName.isEmpty()) {
            // resetLanguage is called before displayName is read for the two month labels.
            CustomApplication.getApplication().globalTransactionHistoryFilter.resetLanguage();
            this.tvMonthFragmentPage.setText(CustomApplication.getApplication().globalTransactionHistoryFilter.getCurrentFilter().displayName);
            this.tvMonth.setText(CustomApplication.getApplication().globalTransactionHistoryFilter.getCurrentFilter().displayName);
        }

        ApiManager.getTransactionHistory(request, new CustomCallBack<TransactionHistoryResponse>() {
            @Override
            public void onFailure(Call<TransactionHistoryResponse> call, Throwable t) {
                // A failed call shows an empty list, which brings up the not-found block.
                List<CdcMemberHistory> histories = new ArrayList<>();
                setHistories(histories);
                LoadingDialog.close();
            }

            @Override
            public void onSuccess(Response<TransactionHistoryResponse> response) {

                TransactionHistoryResponse historyRes = response.body();

                // The response's historys list goes straight to setHistories. A null list shows
                // the not-found block just like an empty one.
                setHistories(historyRes.response.historys);



                LoadingDialog.close();
            }
        });


    }

    @Override
    public void onFragmentReturn(TransactionHistoryFilter.HistoryFilter historyFilter) {
        // The filter passed in is not read. apiGetHistory takes the month from the global filter,
        // which is the same object HistoryFilterFragment reports from.
        apiGetHistory();
    }
}
