package com.pelraro.cdcmember.main.fragment.account;

import android.animation.ValueAnimator;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelraro.cdcmember.R;
import com.pelraro.cdcmember.common.model.apiRequest.ProfileRequest;
import com.pelraro.cdcmember.common.model.apiResponse.ProfileResponse;
import com.pelraro.cdcmember.common.model.internal.CdcMemberProfile;
import com.pelraro.cdcmember.common.model.internal.CdcMemberToken;
import com.pelraro.cdcmember.common.model.internal.Coupon;
import com.pelraro.cdcmember.common.model.internal.InboxMessage;
import com.pelraro.cdcmember.common.model.internal.LanguageDidChangeEvent;
import com.pelraro.cdcmember.common.model.internal.UnreadMessageCountDidChangeEvent;
import com.pelraro.cdcmember.common.utils.ApiManager;
import com.pelraro.cdcmember.common.utils.Constant;
import com.pelraro.cdcmember.common.utils.CustomApplication;
import com.pelraro.cdcmember.common.utils.CustomCallBack;
import com.pelraro.cdcmember.common.utils.DialogUtils;
import com.pelraro.cdcmember.common.utils.FragmentFactory;
import com.pelraro.cdcmember.common.utils.FragmentHelper;
import com.pelraro.cdcmember.common.utils.L;
import com.pelraro.cdcmember.common.utils.TopBar;
import com.pelraro.cdcmember.common.utils.Utils;
import com.pelraro.cdcmember.common.utils.customView.CustomTextView;
import com.pelraro.cdcmember.common.utils.customView.IconFontTextView;
import com.pelraro.cdcmember.common.utils.customView.ScrollViewExt;
import com.pelraro.cdcmember.common.utils.listener.ScrollViewListener;
import com.pelraro.cdcmember.main.adapter.MyECouponAdapter;
import com.pelraro.cdcmember.main.base._AbstractMainFragment;
import com.pelraro.cdcmember.main.fragment.LoginFragment;
import com.pelraro.cdcmember.main.fragment.home.HomeFragment;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Response;

/**
 * Account tab: shows the login prompt or the member's points, e-cash and coupons, and collapses
 * its operation buttons into a small bar as the page scrolls.
 */
public class AccountFragment extends _AbstractMainFragment implements View.OnClickListener{
    private static final String TAG = "AccountFragment";

    private View accountBlockBeforeLogin;
    private CustomTextView tvBeforeLoginDescripiton;
    private Button btnLogin;
    private AccountLoginAccessBlock accountBlockAfterLogin;

    private RecyclerView recyclerView;

    private LinearLayout couponBlock, noCouponBlock;
    private CustomTextView btnRedeemNow;

    private MyECouponAdapter adapter;

    private TopBar topBar;

    private RelativeLayout accountBlock;
    private ScrollViewExt globalScrollView;
    private LinearLayout opBlock;
    private LinearLayout opSmallBlock;

    private CustomTextView tvBadge, tvSmallBadge;

    /**
     * Index 0 is history, 1 is inbox and 2 is referral. The big buttons, small buttons and titles
     * must stay aligned by index, because onClick matches them that way.
     */
    private TextView btnsSmall[] = new TextView[3];
    private ViewGroup btns[] = new ViewGroup[3];
    private TextView btnsTitle[] = new TextView[3];
    private TextView tvSeeAll;

    public String push_my_ecoupon_id;


    private int accountBlockOrginHeight=0;
    private int opBlockOrginheight=0;
    private int opSmallBlockHeight=0;

    /**
     * The factory defers creation until the fragment is actually requested.
     */
    public static FragmentFactory getFragmentFactory() {
        return new FragmentFactory() {@Override public Fragment getFragment() {return newInstance();}};
    }

    public static FragmentFactory getFragmentFactory(final String push_my_ecoupon_id) {
        return new FragmentFactory() {@Override public Fragment getFragment() {return newInstance(push_my_ecoupon_id);}};
    }

    public static Fragment newInstance(){
        AccountFragment fragment = new AccountFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    public static Fragment newInstance(String push_my_ecoupon_id){
        AccountFragment fragment = new AccountFragment();
        // The push id lives only in this field, not in the arguments Bundle.
        fragment.push_my_ecoupon_id = push_my_ecoupon_id;
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered for the whole fragment lifetime, from onCreate to onDestroy, so events can
        // arrive while the view is being rebuilt.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the unread count every time the tab resumes. The result comes back through
        // onMessageEvent.
        InboxMessage.apiGetUnreadCount();
        CustomApplication.trackerScreenView(getActivity(),"homepage_when_log_in_account");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        final ViewGroup root = (ViewGroup) inflater.inflate(R.layout.fragment_account, null);
        initView(root);

        // These heights are only known after the first layout, so they stay 0 until then. The
        // listener removes itself so they are measured once and not overwritten on later layouts.
        ViewTreeObserver vto = root.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The scroll listeners above read these three values, so snapping and fading
                // depend on them being set here.
                accountBlockOrginHeight = accountBlock.getHeight();
                opBlockOrginheight = opBlock.getHeight();
                opSmallBlockHeight = opSmallBlock.getHeight();
                root.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
        return root;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            // Showing this hidden tab again replaces the section with a fresh AccountFragment
            // rather than reusing this instance.
            FragmentHelper.changeSection(getActivity(), new AccountFragment());
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        //推播連結
        if (push_my_ecoupon_id!= null && push_my_ecoupon_id.isEmpty()==false) {
            tvSeeAll.callOnClick();
        }

        // Routes from an inbox reference. Only "my_ecoupon" and unknown pages clear the shared
        // map. "coupon", "promotion" and "news" leave it as is.
        if(CustomApplication.inbox_refId.get("page") != null){
            String tempPage = CustomApplication.inbox_refId.get("page");
            if (tempPage.equalsIgnoreCase("coupon")){
                gotoFragment(Constant.SECTION_ECOUPON);
            }else if(tempPage.equalsIgnoreCase("promotion")){
                gotoFragment(Constant.SECTION_EXPLORE);
            }else if(tempPage.equalsIgnoreCase("news")){
                gotoFragment(Constant.SECTION_EXPLORE);
            }else if(tempPage.equalsIgnoreCase("my_ecoupon")){
                // refId must be read before the map is cleared.
                this.push_my_ecoupon_id = CustomApplication.inbox_refId.get("refId");
                CustomApplication.inbox_refId.clear();
                tvSeeAll.callOnClick();
            }else{
                CustomApplication.inbox_refId.clear();
            }
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initTopRightButton();
        initTopRightButton02();

        // Runs after the views from onCreateView exist, since it writes into them.
        loadContent();
    }

    protected void initView(ViewGroup root) {
        recyclerView = root.findViewById(R.id.rv_ecoupon);
        tvSeeAll = root.findViewById(R.id.tv_see_all);
        tvSeeAll.setOnClickListener(this);

        topBar = new TopBar(root.findViewById(R.id.top_bar));
        topBar.defaultInit(this);
        topBar.btnLeft.setTypeface(IconFontTextView.ICON_TYPE_FACE_2);
        topBar.btnLeft.setText("\uE830");
        topBar.btnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AccountFragment.this.gotoFragment(Constant.SECTION_SETTING, true);
            }
        });

        topBar.setQrCodeLayoutVisibility(true);
        topBar.qrCodeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CustomApplication.isLogin()) {
                    AccountQRCodeFragment qrCodeFragment = (AccountQRCodeFragment) AccountQRCodeFragment.newInstance();
                    FragmentHelper.startChildFragment(getActivity(), qrCodeFragment);
                } else {
                    DialogUtils.requestLoginDialog(getActivity());
                }
            }
        });

        tvBadge = root.findViewById(R.id.tv_badge);
        tvSmallBadge = root.findViewById(R.id.tv_small_badge);
        // Must run after tvBadge and tvSmallBadge are found, because it writes the current cached
        // unread count into them.
        onMessageEvent(new UnreadMessageCountDidChangeEvent(InboxMessage.unreadCount));

        accountBlock = root.findViewById(R.id.account_block);
        opBlock = root.findViewById(R.id.op_block);

        btnsSmall[0] = root.findViewById(R.id.btn_history_small);
        btnsSmall[1] = root.findViewById(R.id.btn_inbox_small);
        btnsSmall[2] = root.findViewById(R.id.btn_referal_small);
        btns[0] = root.findViewById(R.id.btn_history);
        btns[1] = root.findViewById(R.id.btn_inbox);
        btns[2] = root.findViewById(R.id.btn_referal);

        // Loops over btns.length, so btnsSmall must be at least as long as btns.
        for (int i = 0; i < btns.length; i++) {
            btns[i].setOnClickListener(this);
            btnsSmall[i].setOnClickListener(this);
        }

        btnsTitle[0] = root.findViewById(R.id.tv_title_history);
        btnsTitle[1] = root.findViewById(R.id.tv_title_inbox);
        btnsTitle[2] = root.findViewById(R.id.tv_title_referal);



        /**
         * 尚未登入 帳戶內容
         */
        accountBlockBeforeLogin = root.findViewById(R.id.account_before_block);
        tvBeforeLoginDescripiton = root.findViewById(R.id.tv_before_login_descripiton);
        btnLogin = root.findViewById(R.id.btn_login);
        btnLogin.setOnClickListener(this);
        /**
         * 已經登入的帳戶內容
         */
        accountBlockAfterLogin = new AccountLoginAccessBlock(root.findViewById(R.id.account_after_block));

        /**
         * E-Coupon
         */
        couponBlock = root.findViewById(R.id.coupon_block);
        noCouponBlock = root.findViewById(R.id.no_coupon_block);
        btnRedeemNow = root.findViewById(R.id.btn_redeem_now);
        btnRedeemNow.setOnClickListener(this);

        // The op block starts with an orange background at alpha 0, which makes it fully
        // transparent.
        opBlock.setBackgroundColor(getResources().getColor(R.color.colorMainOrange));
        opBlock.getBackground().setAlpha(0);

        globalScrollView = root.findViewById(R.id.global_scrollView);
        globalScrollView.setOnScrollStoppedListener(new ScrollViewExt.OnScrollStopListener() {
            @Override
            public void onScrollStopped(final int scrollY) {
                // Snaps a scroll that stops partway into the small-bar zone to the zone's end.
                // With account height 300, padding 20 and small-bar height 100, a stop at 321..399
                // animates to 400, and a stop at 320 or less stays put.
                if(scrollY > accountBlockOrginHeight + opBlock.getPaddingTop() && scrollY<(accountBlockOrginHeight + opSmallBlockHeight))
                {
                    ValueAnimator animator = ValueAnimator.ofInt(scrollY, accountBlockOrginHeight + opSmallBlockHeight);
                    animator.setDuration(200);
                    animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            int animProgress = (int)animation.getAnimatedValue();
                            globalScrollView.scrollTo(0,animProgress);
                        }
                    });
                    animator.start();
                }
            }
        });

        opSmallBlock = (LinearLayout) root.findViewById(R.id.op_small_block);
        // The small bar starts invisible. The scroll listener fades it in.
        opSmallBlock.setAlpha(0);

        globalScrollView.setScrollViewListener(new ScrollViewListener(){
            @Override
            public void onScrollChanged(ScrollViewExt scrollView, int x, int y, int oldx, int oldy) {
                Log.i(TAG, "x="+x+", y="+y+", oldx="+oldx+", oldy="+oldy);
                // The small bar fades in once y passes the account block plus the op block's top
                // padding. Below that it is kept fully transparent.
                if((y-accountBlockOrginHeight-opBlock.getPaddingTop()) > 0){
                    // Alpha is (y - account height) / (op height - small height - padding). With
                    // 300, 250, 100 and 20, y = 365 gives 65 / 130 = 0.5. The first visible value,
                    // at y = 321, is already 21 / 130.
                    float ratio = (float) (y-accountBlockOrginHeight)/(float)((float)(opBlockOrginheight-opSmallBlockHeight)-(float)(opBlock.getPaddingTop()));
                    if(ratio > 1){
                        ratio = 1;
                    }
                    Log.i(TAG, "ratio = "+ratio);
                    opSmallBlock.setAlpha(ratio);
                    // Past the collapse distance the alpha is forced to exactly 1.
                    if((y-accountBlockOrginHeight) > (float)((float)(opBlockOrginheight-opSmallBlockHeight)-(float)(opBlock.getPaddingTop()))){
                        opSmallBlock.setAlpha(1);
                    }
                }else{
                    opSmallBlock.setAlpha(0);
                }
            }
        });

    }

    /*handle view after login status*/
    private void loadContent(){
        // Shows the cached profile at once, then refreshes it from the server. setECoupon runs in
        // both branches so the coupon block matches the login state.
        if (CustomApplication.isLogin()) {
            loadProfileContent(CustomApplication.getApplication().cdcMemberProfile);
            InboxMessage.apiGetUnreadCount();
            apiGetProfile();
            accountBlockBeforeLogin.setVisibility(View.GONE);
            accountBlockAfterLogin.setVisibility(View.VISIBLE);
        } else {
            // When logged out, the title is cleared because there is no member name to show.
            topBar.setTitle("");
            accountBlockBeforeLogin.setVisibility(View.VISIBLE);
            accountBlockAfterLogin.setVisibility(View.GONE);
        }
        setECoupon();
    }

    private void loadProfileContent(CdcMemberProfile cdcMemberProfile) {
        // A null profile leaves the existing texts unchanged.
        if(cdcMemberProfile != null){
            topBar.tvTitle.setText(cdcMemberProfile.profile.name);
            accountBlockAfterLogin.tvPoint.setText(Utils.formatNumber(cdcMemberProfile.profile.pointBalance));
            accountBlockAfterLogin.tvCash.setText("$" + Utils.formatNumber(cdcMemberProfile.profile.getTotalECash()));
            setECoupon();
        }
    }

    /**
     * Every branch of onSuccess closes the loading dialog that this opens.
     */
    public void apiGetProfile(){
        showLoadingDialog();
        L.e(AccountFragment.class.getName()+"---apiGetProfile");
        ApiManager.getMemberProfile(new ProfileRequest(), new CustomCallBack<ProfileResponse>(){
            @Override
            public void onSuccess(Response<ProfileResponse> response) {
                if (response != null && response.body() != null && response.body().response != null) {
                    if (response.body().response.returnCode == 1) {
                        closeLoadingDialog();
                        // The new profile is cached on the application before the view is
                        // refreshed, because setECoupon reads the coupons from that cache.
                        CustomApplication.getApplication().cdcMemberProfile = response.body().response.cdcMemberProfile;
                        loadProfileContent(response.body().response.cdcMemberProfile);
                    }else {
                        closeLoadingDialog();
                    }
                } else {
                    closeLoadingDialog();
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        if (view == btns[0] || view == btnsSmall[0]) {
            Log.i(TAG, "onClick: history");
            historyButtonClick();
        } else if (view == btns[1] || view == btnsSmall[1]) {
            Log.i(TAG, "onClick: inbox");
            inboxButtonClick();
        } else if (view == btns[2] || view == btnsSmall[2]) {
            Log.i(TAG, "onClick: refreal");
            refrealButtonClick();
        } else if (view == btnLogin) {
            FragmentHelper.startChildFragment(getActivity(), LoginFragment.newInstance());
        } else if (view == btnRedeemNow) {
            gotoFragment(Constant.SECTION_ECOUPON);
        } else if (view == tvSeeAll) {
            // The push id is used once. It is reset to "" before opening the list, so a later tap
            // on "see all" opens the plain list.
            if (push_my_ecoupon_id!= null && push_my_ecoupon_id.isEmpty()==false) {
                String temp_push_my_ecoupon_id = push_my_ecoupon_id;
                push_my_ecoupon_id = "";
                FragmentHelper.startChildFragment(getActivity(), MyECouponFragment.newInstance(temp_push_my_ecoupon_id));
            } else {
                FragmentHelper.startChildFragment(getActivity(), MyECouponFragment.newInstance());
            }
        }
    }

    private void historyButtonClick() {
        if(CustomApplication.isLogin()) {
            FragmentHelper.startChildFragment(getActivity(), new HistoryFragment());
        }else{
            DialogUtils.requestLoginDialog(getActivity());
        }
    }

    /**
     * The inbox opens without a login check, unlike history and referral.
     */
    private void inboxButtonClick(){
        FragmentHelper.startChildFragment(getActivity(), new InboxFragment());
    }

    private void refrealButtonClick(){
        if(CustomApplication.isLogin()) {
            FragmentHelper.startChildFragment(getActivity(), new ReferralFragment());
        }else{
            DialogUtils.requestLoginDialog(getActivity());
        }
    }

    @Subscribe
    public void onEvent(LanguageDidChangeEvent event) {
        // Without a view there is nothing to relabel.
        if (getView() == null) {
            return;
        }

        accountBlockAfterLogin.loadLanguage();

        tvBeforeLoginDescripiton.setText(R.string.member_welcome);
        btnLogin.setText(R.string.login_or_registration);

        btnsTitle[0].setText(R.string.transaction_history);
        btnsTitle[1].setText(R.string.INBOX);
        btnsTitle[2].setText(R.string.refer_member);

        btnRedeemNow.setText(R.string.redeem_now);
        ((CustomTextView) getView().findViewById(R.id.tv_coupon_remind)).setText(R.string.start_redeem_coupon);
        ((CustomTextView) getView().findViewById(R.id.tv_my_coupon)).setText(R.string.My_E_coupon);

        if(CustomApplication.isLogin()) {
            // Mode 1 updates only the labels above and skips the profile reload.
            if(event.getMode() == 1) {
                return;
            }
            L.e(AccountFragment.class.getName() + "---apiGetProfile");
            ApiManager.getMemberProfile(new ProfileRequest(), new CustomCallBack<ProfileResponse>() {
                @Override
                public void onSuccess(Response<ProfileResponse> response) {
                    if (response != null && response.body() != null && response.body().response != null) {
                        if (response.body().response.returnCode == 1) {
                            CustomApplication.getApplication().cdcMemberProfile = response.body().response.cdcMemberProfile;
                            loadProfileContent(response.body().response.cdcMemberProfile);
                        }
                        else if(response.body().response.returnCode == 222) {
                            DialogUtils.InfoDialog(getActivity(), CustomApplication.getContext().getResources().getString(R.string.error_222), new DialogUtils.OnDialogButtonClick() {
                                @Override
                                public void onClick(View btnConfirm) {
                                    if(CustomApplication.isLogin()) {
                                        CdcMemberToken.logout();
                                        FragmentHelper.startChildFragment(getActivity(), new HomeFragment());
                                    }
                                }
                            });
                        }
                    }
                }
            });
        }
    }

    /**
     * Delivered on the main thread because it updates the badge views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(UnreadMessageCountDidChangeEvent event){
        if(event.unreadCount <= 0){
            tvBadge.setText("");
            tvBadge.setVisibility(View.INVISIBLE);
            tvSmallBadge.setText("0");
            tvSmallBadge.setVisibility(View.INVISIBLE);
        }else{
            // Counts above 99 are capped at "99+". Zero or negative hides both badges.
            if(event.unreadCount > 99){
                tvBadge.setText("99+");
                tvBadge.setVisibility(View.VISIBLE);
                tvSmallBadge.setText("99+");
                tvSmallBadge.setVisibility(View.VISIBLE);
            }else{
                tvBadge.setText(""+event.unreadCount);
                tvBadge.setVisibility(View.VISIBLE);
                tvSmallBadge.setText(""+event.unreadCount);
                tvSmallBadge.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Logged out or without a profile, an empty list is used, which shows the "no coupon" block.
     */
    private void setECoupon() {
        List<Coupon> myCoupons = new ArrayList<>();
        if (CustomApplication.isLogin() && CustomApplication.getApplication().cdcMemberProfile != null) {
            myCoupons = CustomApplication.getApplication().cdcMemberProfile.myCoupons;
        }

        // The adapter and its two-column grid are created once. Later calls only swap in the new
        // list.
        if (adapter == null) {
            GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 2);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setHasFixedSize(true);
            adapter = new MyECouponAdapter(getActivity(), myCoupons);
            adapter.clearNewBar = true;
            recyclerView.setAdapter(adapter);
        } else {
            adapter.coupons = myCoupons;
            adapter.notifyDataSetChanged();
        }

        if (myCoupons.size() > 0) {
            couponBlock.setVisibility(View.VISIBLE);
            noCouponBlock.setVisibility(View.GONE);
        } else {
            couponBlock.setVisibility(View.GONE);
            noCouponBlock.setVisibility(View.VISIBLE);
        }
    }

    /*----------------------AccountLoginAccessBlock-------------------------*/
    private class AccountLoginAccessBlock implements View.OnClickListener {
        public View root;
        public CustomTextView tvPoint;
        public CustomTextView tvPointTitle;
        public CustomTextView tvCash;
        public CustomTextView tvCashTitle;
        public CustomTextView btnDetail;

        public AccountLoginAccessBlock(View root) {
            this.root = root;
            tvPoint = root.findViewById(R.id.tv_point);
            tvPointTitle = root.findViewById(R.id.tv_point_title);
            tvCash = root.findViewById(R.id.tv_eCash);
            tvCashTitle = root.findViewById(R.id.tv_eCash_title);
            btnDetail = root.findViewById(R.id.btn_detail);
            btnDetail.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (v == btnDetail) {
                Log.i(TAG, "onClick: detail click.");
                FragmentHelper.startChildFragment(getActivity(), new AccountDetailFragment());
            }
        }

        public void loadLanguage() {
            tvPointTitle.setText(R.string.points);
            tvCashTitle.setText(R.string.e_cash);
            btnDetail.setText(R.string.btn_details);
        }

        public void setVisibility(int v) {
            root.setVisibility(v);
        }

    }
    /*----------------------AccountLoginAccessBlock-------------------------*/

    @Override
    protected int setShowBottomBarIndex() {
        // Bottom bar index that this tab highlights.
        return 2;
    }

}
