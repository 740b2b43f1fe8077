/*
 * Shows the details of one promotion. The PromotionBean arrives in the arguments as JSON and is
 * parsed in onCreate. onCreateView then builds the views in initView and fills them in
 * loadContent, so onCreate must run first. The image slider always has a single page showing the
 * promotion image. The top bar fades in as the content scrolls, driven by a field listener that
 * follows the title view's window attachment; onActivityCreated sets up the action bar, and
 * onDestroy puts the bar's background back to full opacity.
 */
package com.pelraro.cdcmember.main.fragment.explore;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.pelraro.cdcmember.R;
import com.pelraro.cdcmember.common.model.apiResponse.PromotionBean;
import com.pelraro.cdcmember.common.utils.ActionBarHelper;
import com.pelraro.cdcmember.common.utils.CustomApplication;
import com.pelraro.cdcmember.common.utils.DateHelper;
import com.pelraro.cdcmember.common.utils.ImageSizeHelper;
import com.pelraro.cdcmember.common.utils.Utils;
import com.pelraro.cdcmember.common.utils.customView.CustomTextView;
import com.pelraro.cdcmember.main.base._AbstractMainFragment;
import com.google.gson.Gson;

import me.relex.circleindicator.CircleIndicator;

public class PromotionDetail4HomeFragment extends _AbstractMainFragment implements View.OnClickListener {

    private static final String TAG = "PromotionDetailFragment";
    /**
     * Argument key under which newInstance stores the promotion JSON and from which onCreate reads
     * it back.
     */
    private static final String PROMOTION = "promotionKey";

    private CustomTextView tvPromotionTitle;
    private CustomTextView tvPromotionDate;
    private CustomTextView tvPromotionDesc;
    private Button btnReadMoreDesc;

    private CustomTextView tvTermContent;
    private Button btnReadMoreTAC;

    private ViewPager viewpager;
    private CircleIndicator indicator;

    private ScrollView svNewsDetails;
    private View vTopBar;

    private PromotionBean promotion;

    private int vpImageHeight = 0;

    // fades the top bar in as the content scrolls past the image slider
    final ViewTreeObserver.OnScrollChangedListener onScrollChangedListener = new ViewTreeObserver.OnScrollChangedListener() {
        @Override
        public void onScrollChanged() {
            // The screen height is looked up through getActivity() on every scroll callback rather
            // than cached.
            int screenHeight = ImageSizeHelper.getScreenHeight(getActivity());
            // The fade runs only when the scroll content is taller than the screen plus the top
            // bar; otherwise the bar stays at the alpha of 0 set in initView.
            if (svNewsDetails.getChildAt(0).getHeight() > screenHeight + vTopBar.getHeight()){
                int scrollY = svNewsDetails.getScrollY();

                if (scrollY > 0){
                    int diff = vpImageHeight - vTopBar.getHeight();
                    // Alpha grows linearly over diff pixels and is clamped to 255. Example: a 600
                    // px slider and a 150 px bar give diff 450, so scrollY 90 gives 51 and scrollY
                    // 450 or more gives 255.
                    int alpha = (int)(((double)scrollY/(double)diff) * 255);
                    if (alpha > 255){
                        alpha = 255;
                    }

                    vTopBar.getBackground().setAlpha(alpha);

                } else if (scrollY == 0){
                    vTopBar.getBackground().setAlpha(0);
                }
            }
        }
    };

    /**
     * Serializes the promotion to a JSON String with Gson so that it can travel in the argument
     * Bundle; onCreate parses it back into a new PromotionBean.
     */
    public static Fragment newInstance(PromotionBean promotion) {
        PromotionDetail4HomeFragment fragment = new PromotionDetail4HomeFragment();
        Bundle args = new Bundle();
        Gson gson = new Gson();
        String jsonPromo = gson.toJson(promotion);
        args.putString(PROMOTION, jsonPromo);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onResume() {
        super.onResume();
        CustomApplication.trackerScreenView(getActivity(), "explore_member_promo_listing_details");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        String promoJson = bundle.getString(PROMOTION);
        Gson gson = new Gson();
        // Parsed here, before onCreateView, because loadContent and the pager adapter both read
        // promotion.
        promotion = gson.fromJson(promoJson, PromotionBean.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup parent = (ViewGroup) inflater.inflate(R.layout.fragment_promotion_detail, null);
        initView(parent);
        loadContent();
        return parent;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Sets up the activity's action bar for this screen: the left button pops back, and its
        // label is replaced with a single fixed character.
        ActionBarHelper.setBtnLeftPopBackAction(this);
        // background color
        ActionBarHelper.hideBackground(this);
        ActionBarHelper.getBtnLeft(this).setText("\ue80b");

        // title
        ActionBarHelper.setTitle(this, "");
    }

    @Override
    public void onDestroy() {
        // Puts the top bar background back to full opacity after the scroll fade, so the drawable
        // is not left transparent.
        vTopBar.getBackground().setAlpha(255);
        super.onDestroy();
    }

    @Override
    protected int setShowBottomBarIndex() {
        return -1;
    }

    protected void initView(View parent) {

        viewpager = (ViewPager) parent.findViewById(R.id.vp_imgSlider);
        indicator = (CircleIndicator) parent.findViewById(R.id.i_imgIndicator);
        // The adapter's constructor hides indicator, so indicator has to be looked up before the
        // adapter is created.
        viewpager.setAdapter(new PromotionImagePagerAdapter());
        // The indicator is still bound to the pager, even though the adapter has already hidden it
        // for its single page.
        indicator.setViewPager(viewpager);

        tvPromotionTitle = (CustomTextView) parent.findViewById(R.id.tv_promotion_title);
        tvPromotionDate = (CustomTextView) parent.findViewById(R.id.tv_date_period);
        tvPromotionDesc = (CustomTextView) parent.findViewById(R.id.tv_desc);
        btnReadMoreDesc = (Button) parent.findViewById(R.id.btn_read_more);
        btnReadMoreDesc.setOnClickListener(this);

        tvTermContent = (CustomTextView) parent.findViewById(R.id.tv_term_content);
        btnReadMoreTAC = (Button) parent.findViewById(R.id.btn_read_more2);
        btnReadMoreTAC.setOnClickListener(this);

        svNewsDetails = (ScrollView) parent.findViewById(R.id.scroll_view);
        vTopBar = parent.findViewById(R.id.v_top_bar);
        // The bar background starts fully transparent, and the scroll listener raises its alpha.
        vTopBar.getBackground().setAlpha(0);

    }

    private void loadContent(){
        // title
        tvPromotionTitle.setText(promotion.getName());

        // date
        StringBuilder dateBuilder = new StringBuilder();
        // Both dates are reformatted to day/month/year and joined as "start - end".
        String startDay =  DateHelper.convertDateStrFormat(promotion.getStartDate(), "dd/MM/yyyy");
        String endDay = DateHelper.convertDateStrFormat(promotion.getEndDate(), "dd/MM/yyyy");
        dateBuilder.append(startDay).append(" - ").append(endDay);
        tvPromotionDate.setText(dateBuilder.toString());

        // content
        Utils.textWithURLContent(tvPromotionDesc, promotion.getDescription(), getActivity());
        Utils.textWithURLContent(tvTermContent, promotion.getTerm(), getActivity());

        tvPromotionDesc.getText().toString();
        tvTermContent.getText().toString();
        // Posting defers hiding the two read-more buttons until this runnable runs on the UI
        // thread after the current setup; both buttons end up gone whatever the length of the
        // text.
        tvPromotionDesc.post(new Runnable() {
            @Override
            public void run() {
                // set button desc
                btnReadMoreDesc.setVisibility(View.GONE);

                // set button TAC
                btnReadMoreTAC.setVisibility(View.GONE);
            }
        });

        // The pager height comes from the screen width through a fixed ratio and also sets the
        // fade distance used by the scroll listener.
        vpImageHeight = ImageSizeHelper.getHeightByScreenWidth(getActivity(), 0.5546666666666666);
        viewpager.getLayoutParams().height = vpImageHeight;

        // The listener goes onto the title's ViewTreeObserver on attach; that observer reports
        // scroll changes anywhere in the window's view tree, so it also hears the scroll view.
        // Detaching removes it again.
        tvPromotionTitle.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                v.getViewTreeObserver().addOnScrollChangedListener(onScrollChangedListener);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                v.getViewTreeObserver().removeOnScrollChangedListener(onScrollChangedListener);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Each read-more button hides itself and lifts the line limit on its own text view.
        if (v == btnReadMoreDesc){
            btnReadMoreDesc.setVisibility(View.GONE);
            tvPromotionDesc.setMaxLines(Integer.MAX_VALUE);
        } else if (v == btnReadMoreTAC){
            btnReadMoreTAC.setVisibility(View.GONE);
            tvTermContent.setMaxLines(Integer.MAX_VALUE);
        }
    }

    /**
     * Pager with exactly one page that shows the promotion image; its constructor hides the
     * indicator, since a single page has no dots to show.
     */
    public class PromotionImagePagerAdapter extends PagerAdapter {

        public PromotionImagePagerAdapter() {
            indicator.setVisibility(View.GONE);
        }

        @Override
        public int getCount() {
            return 1;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the ImageView itself as the page key, so an identity check
            // matches a page to its view.
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the same view that instantiateItem added to the container.
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView image = new ImageView(container.getContext());
            // A non-empty image URL is loaded center-cropped with the banner as placeholder; a
            // null or empty URL shows the banner drawable directly.
            if(!TextUtils.isEmpty(promotion.getImage())) {
                Glide.with(container.getContext()).load(promotion.getImage())
                        .placeholder(R.drawable.homepage_banner)
                        .centerCrop().into(image);
            }else{
                Glide.with(container.getContext()).load(R.drawable.homepage_banner).centerCrop().into(image);
            }

            // The page fills the pager in both width and height.
            container.addView(image, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            return image;
        }
    }
}
