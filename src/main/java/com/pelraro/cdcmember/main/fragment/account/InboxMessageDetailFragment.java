/*
 * Shows one inbox message, passed in as a serialized argument, and offers a detail button.
 * newInstance stores the message in the arguments, onCreate reads it back, and onActivityCreated
 * finds the views and then fills them in loadContent. Pressing the button records the message's
 * page and reference id in CustomApplication.inbox_refId and then pops two back-stack entries.
 * onClickFuntion routes by the page value to the coupon, promotion, account or news screens. For
 * coupons, promotions and news it first fetches the list and then opens the entry whose id equals
 * the given reference id.
 */
package com.pelraro.cdcmember.main.fragment.account;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.pelraro.cdcmember.R;
import com.pelraro.cdcmember.common.model.apiRequest.CouponListRequest;
import com.pelraro.cdcmember.common.model.apiRequest.NewsRequest;
import com.pelraro.cdcmember.common.model.apiRequest.PromotionRequest;
import com.pelraro.cdcmember.common.model.apiResponse.CouponListResponse;
import com.pelraro.cdcmember.common.model.apiResponse.NewsResponse;
import com.pelraro.cdcmember.common.model.apiResponse.PromotionResponse;
import com.pelraro.cdcmember.common.model.internal.CdcMemberToken;
import com.pelraro.cdcmember.common.model.internal.Coupon;
import com.pelraro.cdcmember.common.model.internal.InboxMessage;
import com.pelraro.cdcmember.common.utils.ActionBarHelper;
import com.pelraro.cdcmember.common.utils.BundleHelper;
import com.pelraro.cdcmember.common.utils.CustomApplication;
import com.pelraro.cdcmember.common.utils.DialogUtils;
import com.pelraro.cdcmember.common.utils.FragmentHelper;
import com.pelraro.cdcmember.common.utils.L;
import com.pelraro.cdcmember.common.utils.customView.CustomTextView;
import com.pelraro.cdcmember.common.utils.listener.OnCustomResponse;
import com.pelraro.cdcmember.main.base._AbstractMainFragment;
import com.pelraro.cdcmember.main.fragment.explore.ExploreNewsDetailsFragment;
import com.pelraro.cdcmember.main.fragment.explore.PromotionDetailFragment;
import com.pelraro.cdcmember.main.fragment.home.HomeFragment;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class InboxMessageDetailFragment extends _AbstractMainFragment implements View.OnClickListener {

    private static final String TAG = "InboxDetailFragment";
    private static final String ARG_MESSAGE = "Inbox_Message";

    private InboxMessage message;
    private  CouponListResponse mCouponListResponse;

    private CustomTextView tvTitle;
    private CustomTextView tvDate;
    private View btnDetail;
    private CustomTextView tvContent;

    public static Fragment newInstance(InboxMessage message) {
        Fragment fragment = new InboxMessageDetailFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_MESSAGE, message);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Without arguments, message stays null while loadContent still reads its fields, so
            // the fragment has to be created through newInstance.
            message = (InboxMessage) getArguments().getSerializable(ARG_MESSAGE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_account_inbox_message, null);
    }

    @Override
    public void onResume() {
        super.onResume();
        CustomApplication.trackerScreenView(getActivity(),"inbox_message_listing_open");
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
        loadContent();
    }

    protected void initView() {
        ActionBarHelper.setBtnLeftPopBackAction(this);
        ActionBarHelper.setTitle(this, getResources().getString(R.string.inbox));

        tvTitle = (CustomTextView) getView().findViewById(R.id.tv_inbox_title);
        tvDate  = (CustomTextView) getView().findViewById(R.id.tv_inbox_date);
        btnDetail = getView().findViewById(R.id.btn_detail);
        tvContent = (CustomTextView) getView().findViewById(R.id.tv_inbox_content);
    }

    private void loadContent() {
        // The title view is hidden when the title is blank, but the text is still set, so a null
        // title just leaves the view empty.
        if (message.title == null || message.title.isEmpty()) {
            tvTitle.setVisibility(View.GONE);
        }
        tvTitle.setText(message.title);

        try {
            // Reads pushDate as yyyy-MM-ddTkk:mm:ss and prints it again as dd/MM/yyyy HH:mm,
            // dropping the seconds. The same formatter is reused through applyPattern. 'HH' is the
            // 0-23 hour field, so a time in the hour after midnight prints as hour 00.
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'kk:mm:ss");
            Date d = formatter.parse(message.pushDate);
            formatter.applyPattern("dd/MM/yyyy HH:mm");
            tvDate.setText(formatter.format(d));
        } catch (ParseException e) {
            e.printStackTrace();
            tvDate.setText("");
            tvDate.setVisibility(View.GONE);
        }

        if (message.content != null && !message.content.isEmpty()) {
            // Content is rendered as HTML, so its tags become formatting. Blank content leaves
            // whatever text the layout defines.
            tvContent.setText(Html.fromHtml(message.content));
        }

        // The first test is true whenever page is null, so the button is hidden only when page is
        // null. Any other value, including "account", keeps it visible.
        if (!"account".equalsIgnoreCase(message.page) && message.page == null) {
            btnDetail.setVisibility(View.GONE);
        }
        // The listener is attached even when the button is hidden.
        btnDetail.setOnClickListener(this);
    }
    /**
     * Removes the two most recent entries from the fragment back stack. The page and id saved in
     * onClick remain in CustomApplication.inbox_refId afterwards.
     */
    public void backToHomePage(){
        getFragmentManager().popBackStack();
        getFragmentManager().popBackStack();

    }

    @Override
    public void onClick(View v) {
        if (v == btnDetail) {
            // Disabled so that repeated taps do not save and pop again while the pop is pending.
            btnDetail.setEnabled(false);
            String referenceID = message.referenceId;
            // Both values go into the shared inbox_refId map under fixed keys, replacing any
            // values left by an earlier message.
            CustomApplication.inbox_refId.put("page",message.page);
            CustomApplication.inbox_refId.put("refId",message.referenceId);
            //关闭弹窗，跳转Home页面
            backToHomePage();
        }
    }

    /**
     * Each branch compares page with exact, case-sensitive equals, so "Coupon" matches none of
     * them. The button is re-enabled only on the paths that call setEnabled(true).
     */
    public void onClickFuntion(final String referId){
        if (message.page.equals("coupon")){
            // push coupon
            CouponListRequest.apiGetCouponList(new OnCustomResponse<CouponListResponse>() {
                @Override
                public void onRespones(CouponListResponse response) {
                    if (response != null) {
                        mCouponListResponse = response;
                        List<Coupon> couponList = mCouponListResponse.getResponse().getCoupons();

                        // The loop has no break, so every coupon whose POS discount id equals
                        // referId starts its own detail fragment. Each of those fragments is given
                        // the whole list.
                        for (Coupon coupon:couponList){
                            if (coupon.getPOSDiscountId().equals(referId)){
                                MyECouponDetailFragment couponDetailFragment = (MyECouponDetailFragment) MyECouponDetailFragment.newInstance();
                                couponDetailFragment.coupon = coupon;
                                couponDetailFragment.couponList = couponList;
                                FragmentHelper.startChildFragment(getActivity(), couponDetailFragment);
                            }
                        }

                    }
                    // Runs after the search whether or not a coupon matched, and also when the
                    // response is null.
                    btnDetail.setEnabled(true);
                    closeLoadingDialog();
                }
            });


        }else if (message.page.equals("promotion")){
            // push promotion
            L.show("------------------------------------getPromotion---------------------------------");
            PromotionRequest.apiGetPromotion(new OnCustomResponse<PromotionResponse>() {
                @Override
                public void onRespones(PromotionResponse response) {
                    if (response != null) {
                        // Return code 222 is handled first. The button is re-enabled and an error
                        // dialog is shown; confirming it logs a logged-in user out and starts
                        // HomeFragment. The return skips the common cleanup below.
                        if (response.getResponse().getReturnCode() == 222) {
                            //system error
                            btnDetail.setEnabled(true);
                            closeLoadingDialog();
                            DialogUtils.InfoDialog(getActivity(), CustomApplication.getContext().getString(R.string.error_222), new DialogUtils.OnDialogButtonClick() {
                                @Override
                                public void onClick(View view) {
                                    if (CustomApplication.isLogin()) {
                                        CdcMemberToken.logout();
                                        FragmentHelper.startChildFragment(getActivity(), new HomeFragment());
                                    }

                                }
                            });

                            return;
                        } else {
                            List<PromotionResponse.Response.Data> list = response.getResponse().getData();
                            // 找到相同ID的数据，并且显示
                            for (PromotionResponse.Response.Data data : list) {
                                // The first matching promotion opens and returns. That path closes
                                // the loading dialog but leaves the button disabled.
                                if (data.getPosDiscountId() != null && data.getPosDiscountId().equals(referId)) {
                                    closeLoadingDialog();
                                    FragmentHelper.startChildFragment(getActivity(), PromotionDetailFragment.newInstance(data));
                                    return;
                                }
                            }

                        }
                    }
                    // Reached when the response is null or when no promotion matches.
                    btnDetail.setEnabled(true);
                    closeLoadingDialog();

                }
            });

        }
        else if (message.page.equals("account")){
            //account：跳转到Account的一級菜单
            closeLoadingDialog();
            // No request is made for account: the dialog closes and the account screen opens
            // directly.
            Fragment accountFragment = AccountFragment.newInstance();
            FragmentHelper.startChildFragment(getActivity(), accountFragment);
        }else if (message.page.equals("news")){
            // Here the loading dialog closes before the request is sent, whereas the coupon and
            // promotion branches close it inside their callbacks.
            closeLoadingDialog();
            NewsRequest.apiGetNew(new OnCustomResponse<NewsResponse>() {
                @Override
                public void onRespones(NewsResponse response) {
                    if (response != null) {
                        List<NewsResponse.Response.Data> list = response.getResponse().getDataList();
                        for(NewsResponse.Response.Data data: list) {
                            // Only the first matching news item opens. Its data is written as JSON
                            // into a fresh Bundle under "NewsData".
                            if( data.getId() != null && data.getId().equals(referId)) {
                                Bundle args = new Bundle();
                                BundleHelper.putGson(args, "NewsData", data);
                                FragmentHelper.startChildFragment(getActivity(), ExploreNewsDetailsFragment.newInstance(args));
                                btnDetail.setEnabled(true);
                                return;
                            }
                        }
                    }
                    btnDetail.setEnabled(true);
                }
            });
        }
    }

    @Override
    protected int setShowBottomBarIndex() {
        return -1;
    }
}
