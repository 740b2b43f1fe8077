/*
 * Shows the member e-coupon screen by fetching the coupon list for the current language and
 * building a two-column grid under a full-width header. The header holds the member's point
 * balance button and a link to the club privileges page. When the shared inbox_refId map names the
 * "coupon" page, onViewCreated stores its refId and fetches again, and a successful reply opens
 * the detail of the coupon whose POS discount id matches. Each onResponse reply clears that shared
 * map. Header clicks go through onClick; the top-bar QR code opens the account QR screen for
 * logged-in members or asks the user to log in.
 */
package com.pelraro.cdcmember.main.fragment.e_coupon;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelraro.cdcmember.R;
import com.pelraro.cdcmember.common.model.apiRequest.CouponListRequest;
import com.pelraro.cdcmember.common.model.apiResponse.CouponListResponse;
import com.pelraro.cdcmember.common.model.internal.Coupon;
import com.pelraro.cdcmember.common.utils.ApiManager;
import com.pelraro.cdcmember.common.utils.ApiResponseHelper;
import com.pelraro.cdcmember.common.utils.CustomApplication;
import com.pelraro.cdcmember.common.utils.DialogUtils;
import com.pelraro.cdcmember.common.utils.FragmentFactory;
import com.pelraro.cdcmember.common.utils.FragmentHelper;
import com.pelraro.cdcmember.common.utils.JsonUtils;
import com.pelraro.cdcmember.common.utils.L;
import com.pelraro.cdcmember.common.utils.LanguageManager;
import com.pelraro.cdcmember.common.utils.TopBar;
import com.pelraro.cdcmember.common.utils.customView.IconFontTextView;
import com.pelraro.cdcmember.main.adapter.ECouponHeaderAdapter;
import com.pelraro.cdcmember.main.base._AbstractMainFragment;
import com.pelraro.cdcmember.main.fragment.aboutClub.AboutClubFragment;
import com.pelraro.cdcmember.main.fragment.account.AccountFragment;
import com.pelraro.cdcmember.main.fragment.account.AccountQRCodeFragment;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ECouponFragment extends _AbstractMainFragment implements View.OnClickListener {
    private static final String TAG = "ECouponFragment";

    /**
     * Each getFragment call builds a new instance, so every holder of the factory gets a fresh
     * fragment rather than a shared one.
     */
    public static FragmentFactory getFragmentFactory() {
        return new FragmentFactory() {
            @Override
            public Fragment getFragment() {
                return newInstance();
            }
        };
    }

    /**
     * The arguments Bundle is empty; nothing in this class reads from it.
     */
    public static Fragment newInstance() {
        Fragment fragment = new ECouponFragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    private TopBar topBar;
    private RecyclerView recyclerView;
    /**
     * Holds the latest parsed list reply; setECoupon reads its coupons, so it must be set before
     * that call.
     */
    private CouponListResponse couponListResponse;
    /**
     * Created in setECoupon, so it stays null until the first successful list reply, which is why
     * onHiddenChanged checks it.
     */
    private Button btnPoint;
    public String point;
    /**
     * Set in onViewCreated from the notification's refId and compared against each coupon's POS
     * discount id when a reply arrives.
     */
    public String notificationCouponId;

    private RelativeLayout rlHowItWork;

    private TextView tvTitle;

    @Override
    public void onResume() {
        super.onResume();
        CustomApplication.trackerScreenView(getActivity(), "homepage_when_log_in_e_coupon");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the root's layout params are not resolved against the
        // container.
        ViewGroup viewGroup = (ViewGroup) inflater.inflate(R.layout.fragment_ecoupon, null);
        initView(viewGroup);
        // The list is fetched on every view creation. onViewCreated may start a second fetch when
        // the screen was opened from an inbox notification; only the first reply opens its coupon.
        apiGetCouponList();
        return viewGroup;
    }

    @Override
    protected int setShowBottomBarIndex() {
        return 3;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Refreshes the point label each time visibility changes, since the balance or login state
        // may have changed while the screen was hidden.
        super.onHiddenChanged(hidden);
        if (btnPoint!=null) {
            if (CustomApplication.isLogin()) {
                // Appending "" turns the balance into text, e.g. a balance of 1250 gives "1250"
                // and a label of "1250 " followed by the bonus point string.
                point = CustomApplication.getApplication().cdcMemberProfile.profile.pointBalance + "";
                btnPoint.setText(point + " " + getString(R.string.bonus_point));
                btnPoint.setVisibility(View.VISIBLE);
            } else
                btnPoint.setVisibility(View.GONE);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initTopRightButton();
        initTopRightButton02();
    }
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // With the literal first, a missing "page" entry (null) simply yields false instead of
        // throwing.
        if("coupon".equalsIgnoreCase(CustomApplication.inbox_refId.get("page"))) {
            notificationCouponId = CustomApplication.inbox_refId.get("refId");
            apiGetCouponList();

        }
    }
    protected void initView(View viewGroup) {

        tvTitle = viewGroup.findViewById(R.id.tv_title);
        tvTitle.setVisibility(View.VISIBLE);
        tvTitle.setText(getString(R.string.redeem_ecoupon));

        recyclerView = viewGroup.findViewById(R.id.rv_ecoupon);
        recyclerView.setHasFixedSize(true);
        IconFontTextView tv_btn_left = viewGroup.findViewById(R.id.tv_btn_left);
        tv_btn_left.setVisibility(View.GONE);

        // Top bar
        topBar = new TopBar(viewGroup.findViewById(R.id.top_bar));
        topBar.setQrCodeLayoutVisibility(true);
        topBar.qrCodeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logged-out users get the login prompt instead of the QR screen.
                if (CustomApplication.isLogin()) {
                    AccountQRCodeFragment fragment = (AccountQRCodeFragment) AccountQRCodeFragment.newInstance();
                    FragmentHelper.startChildFragment(getActivity(), fragment);
                } else
                    DialogUtils.requestLoginDialog(getActivity());
            }
        });
    }

    private void setECoupon() {

        // Two columns; the span lookup below lets the header fill a whole row.
        final GridLayoutManager manager = new GridLayoutManager(getActivity(),2);
        recyclerView.setLayoutManager(manager);
        // Inflated against recyclerView with attachToRoot false, so it gets the list's layout
        // params but is attached by the adapter, not here.
        final View headerView = LayoutInflater.from(getActivity()).inflate(R.layout.view_ecoupon_header, recyclerView, false);

        btnPoint = headerView.findViewById(R.id.btn_point);
        if (CustomApplication.isLogin()) {
            point = CustomApplication.getApplication().cdcMemberProfile.profile.pointBalance + "";
            btnPoint.setText(point + " " + getString(R.string.bonus_point));
            btnPoint.setVisibility(View.VISIBLE);
        } else
            btnPoint.setVisibility(View.GONE);
        // Both header views share this fragment as listener; onClick tells them apart by
        // reference.
        btnPoint.setOnClickListener(this);

        rlHowItWork = headerView.findViewById(R.id.rl_how_it_work);
        rlHowItWork.setOnClickListener(this);

        // Each successful reply builds a new header and adapter, replacing the previous ones, so
        // btnPoint and rlHowItWork always point at the current header.
        final ECouponHeaderAdapter eCouponHeaderAdapter = new ECouponHeaderAdapter(getActivity(),headerView,  couponListResponse.getResponse().getCoupons());
        recyclerView.setAdapter(eCouponHeaderAdapter);
        // The header spans the full row; coupons take one column each
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Example: with a span count of 2, the header position returns 2 and fills the
                // row, while each coupon returns 1, giving two coupons per row.
                return eCouponHeaderAdapter.isHeader(position) ? manager.getSpanCount() : 1;
            }
        });

    }


    private void apiGetCouponList() {
        // The loading dialog is closed in both onResponse and onFailure.
        showLoadingDialog();

        CouponListRequest request = new CouponListRequest(LanguageManager.getLanguage(CustomApplication.getContext()));

        ApiManager.getCouponList(request, new Callback<CouponListResponse>() {
            @Override
            public void onResponse(Call<CouponListResponse> call, Response<CouponListResponse> response) {
                L.show("獲取優惠券列表結果：" + JsonUtils.toJson(response));

                couponListResponse = ApiResponseHelper.parseResponse(response, CouponListResponse.class);

                // The reply can arrive after the fragment is detached; setECoupon needs an
                // activity for the layout manager and inflater.
                if (couponListResponse.isSuccess() && getActivity() != null) {
                    setECoupon();
                }
                closeLoadingDialog();
                // Clearing here means a later view creation does not treat the same notification
                // as new.
                CustomApplication.inbox_refId.clear();
                if(couponListResponse.isSuccess() && notificationCouponId!=null&&notificationCouponId!="") {
                    for (Coupon coupon : couponListResponse.getResponse().getCoupons()) {

                        // Coupons with a null or empty POS discount id are skipped before
                        // comparing.
                        if(coupon.getPOSDiscountId()!=null&&!coupon.getPOSDiscountId().isEmpty()) {
                            if (coupon.getPOSDiscountId().equals(notificationCouponId)) {
                                // The detail screen gets both the matched coupon and the whole
                                // list.
                                final ECouponDetailFragment fragment = (ECouponDetailFragment) ECouponDetailFragment.newInstance();
                                fragment.coupon = coupon;
                                fragment.couponList = couponListResponse.getResponse().getCoupons();
                                FragmentHelper.startChildFragment(getActivity(), fragment);
                                // Used up, so the reply to the other fetch opens no second detail.
                                notificationCouponId = null;
                            }
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<CouponListResponse> call, Throwable t) {
                closeLoadingDialog();
                // On failure only the no-network dialog is shown; inbox_refId and
                // notificationCouponId are left as they were.
                DialogUtils.InfoDialog(getActivity(), CustomApplication.getContext().getString(R.string.no_network), null);
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v == rlHowItWork) {
            AboutClubFragment fragment = (AboutClubFragment) AboutClubFragment.newInstance();
            // The flag is set before the fragment is started so the about-club screen receives it.
            fragment.showPrivileges = true;
            FragmentHelper.startChildFragment(getActivity(), fragment);
        } else if (v == btnPoint) {
            AccountFragment fragment = (AccountFragment) AccountFragment.newInstance();
            FragmentHelper.startChildFragment(getActivity(), fragment);
        }
    }

}
