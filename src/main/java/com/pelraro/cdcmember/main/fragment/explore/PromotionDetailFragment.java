/*
 * Shows one promotion passed in as a serialized object: a single-page image header, the title, the
 * date range, and description and terms text with links. newInstance stores the promotion as JSON
 * in the arguments, onCreate rebuilds it, and onCreateView fills the views from it. The field is
 * read by the views and the pager adapter, so onCreate must run before them. Once the title view
 * is attached, a scroll listener on the shared view tree fades the top bar background in as the
 * page scrolls past the header image.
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
import com.pelraro.cdcmember.common.model.apiResponse.PromotionResponse;
import com.pelraro.cdcmember.common.utils.ActionBarHelper;
import com.pelraro.cdcmember.common.utils.CustomApplication;
import com.pelraro.cdcmember.common.utils.DateHelper;
import com.pelraro.cdcmember.common.utils.ImageSizeHelper;
import com.pelraro.cdcmember.common.utils.Utils;
import com.pelraro.cdcmember.common.utils.customView.CustomTextView;
import com.pelraro.cdcmember.main.base._AbstractMainFragment;
import com.google.gson.Gson;

import me.relex.circleindicator.CircleIndicator;

/**
 * Fragment also acts as the click listener for both read-more buttons, telling them apart by
 * reference in onClick.
 */
public class PromotionDetailFragment extends _AbstractMainFragment implements View.OnClickListener {
    private static final String TAG = "PromotionDetailFragment";
    private static final String PROMOTION = "promotionKey";

    /**
     * Filled in onCreate from the JSON argument and read by loadContent and by the pager adapter.
     */
    private PromotionResponse.Response.Data promotion;

    private CircleIndicator indicator;
    private ViewPager viewpager;
    private Button btnReadMoreDesc;
    private Button btnReadMoreTAC;
    private ScrollView svNewsDetails;

    private CustomTextView tvPromotionTitle;
    private CustomTextView tvPromotionDate;
    private CustomTextView tvPromotionDesc;
    private CustomTextView tvTermContent;
    private View vTopBar;

    /**
     * Header image height in pixels, set in loadContent; the scroll listener uses it as the
     * distance over which the top bar fades in.
     */
    private int vpImageHeight = 0;

    /**
     * The promotion travels as a Gson JSON string in the arguments bundle, so it is kept when the
     * system recreates the fragment and is parsed again in onCreate.
     */
    public static Fragment newInstance(PromotionResponse.Response.Data promotion) {
        PromotionDetailFragment f = new PromotionDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putString(PROMOTION, new Gson().toJson(promotion));
        f.setArguments(bundle);
        return f;
    }

    @Override
    public void onResume() {
        super.onResume();
        CustomApplication.trackerScreenView(getActivity(), "explore_member_promo_listing_details");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String promotionJson = getArguments().getString(PROMOTION);
        // Gson builds a new Data object from the stored JSON, so this fragment does not share the
        // caller's instance.
        promotion = new Gson().fromJson(promotionJson, PromotionResponse.Response.Data.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_promotion_detail, null);
        initView(rootView);
        // loadContent needs the fields set by initView, so the two calls must stay in this order.
        loadContent();
        return rootView;
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Sets up the shared action bar for this screen: the left button goes back, the title is
        // empty and the bar background is hidden.
        ActionBarHelper.setBtnLeftPopBackAction(this);
        ActionBarHelper.hideBackground(this);
        ActionBarHelper.getBtnLeft(this).setText("\ue80b");
        ActionBarHelper.setTitle(this, "");

    }

    @Override
    public void onDestroy() {
        // initView made the top bar background fully transparent and scrolling changes its alpha;
        // this sets it back to opaque when the fragment is destroyed.
        vTopBar.getBackground().setAlpha(255);
        super.onDestroy();
    }

    protected void initView(View rootView) {
        viewpager = (ViewPager) rootView.findViewById(R.id.vp_imgSlider);
        indicator = (CircleIndicator) rootView.findViewById(R.id.i_imgIndicator);

        // The adapter's constructor reads indicator, so indicator must be looked up before the
        // adapter is created.
        viewpager.setAdapter(new PromotionImagePagerAdapter());
        indicator.setViewPager(viewpager);

        tvPromotionTitle = (CustomTextView)rootView.findViewById(R.id.tv_promotion_title);
        tvPromotionDate = (CustomTextView)rootView.findViewById(R.id.tv_date_period);
        tvPromotionDesc = (CustomTextView)rootView.findViewById(R.id.tv_desc);
        btnReadMoreDesc = (Button) rootView.findViewById(R.id.btn_read_more);
        btnReadMoreDesc.setOnClickListener(this);

        tvTermContent = (CustomTextView)rootView.findViewById(R.id.tv_term_content);
        btnReadMoreTAC = (Button) rootView.findViewById(R.id.btn_read_more2);
        btnReadMoreTAC.setOnClickListener(this);

        svNewsDetails = (ScrollView) rootView.findViewById(R.id.scroll_view);
        vTopBar = rootView.findViewById(R.id.v_top_bar);

        // Starts the top bar fully transparent so the header image shows through until the user
        // scrolls.
        vTopBar.getBackground().setAlpha(0);
    }

    private void loadContent() {
        tvPromotionTitle.setText(promotion.getName());
        // Both dates are reformatted to dd/MM/yyyy and joined with " - ", for example "01/03/2020
        // - 31/03/2020".
        String dateRangeString = DateHelper.convertDateStrFormat(promotion.getStartDate(), "dd/MM/yyyy") + " - " + DateHelper.convertDateStrFormat(promotion.getEndDate(), "dd/MM/yyyy");
        tvPromotionDate.setText(dateRangeString);
        Utils.textWithURLContent(tvPromotionDesc, promotion.getDescription(), getActivity());
        Utils.textWithURLContent(tvTermContent, promotion.getTerm(), getActivity());

        String promoDesc = tvPromotionDesc.getText().toString();
        String promoTAC = tvTermContent.getText().toString();

        // Posted so it runs after the text views have been laid out; at present it hides both
        // read-more buttons whatever the text length.
        tvPromotionDesc.post(new Runnable() {
            @Override
            public void run() {
                btnReadMoreDesc.setVisibility(View.GONE);
                btnReadMoreTAC.setVisibility(View.GONE);
            }
        });

        vpImageHeight = ImageSizeHelper.getHeightByScreenWidth(getActivity(), 0.5546666666666666);
        viewpager.getLayoutParams().height = vpImageHeight;

        // The scroll listener is tied to the title view's attachment, so it is added to a live
        // view tree observer and removed on detach, and stays off the window once the view is
        // gone.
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

    final ViewTreeObserver.OnScrollChangedListener onScrollChangedListener = new ViewTreeObserver.OnScrollChangedListener() {
        @Override
        public void onScrollChanged() {
            int screenHeight = ImageSizeHelper.getScreenHeight(getActivity());
            // Fades only when the content is taller than the screen plus the top bar; shorter
            // pages leave the alpha unchanged.
            if (svNewsDetails.getChildAt(0).getHeight() > screenHeight + vTopBar.getHeight()) {
                int scrollY = svNewsDetails.getScrollY();
                if (scrollY > 0) {
                    int viewHeight = vpImageHeight - vTopBar.getHeight();
                    // Alpha grows with the scroll distance over the image height minus the bar
                    // height. With a 600 px image and a 150 px bar the range is 450 px: scrollY
                    // 225 gives 127, and scrollY 900 gives 510, which is capped to 255.
                    int alpha = (int) (((double) scrollY / (double) viewHeight) * 255);
                    if (alpha > 255) {
                        alpha = 255;
                    }
                    vTopBar.getBackground().setAlpha(alpha);
                } else if (scrollY == 0) {
                    vTopBar.getBackground().setAlpha(0);
                }
            }
        }
    };

    @Override
    public void onClick(View v) {
        // Expands the chosen text to unlimited lines and hides its button, so each expansion
        // happens once.
        if (v == btnReadMoreDesc) {
            btnReadMoreDesc.setVisibility(View.GONE);
            tvPromotionDesc.setMaxLines(Integer.MAX_VALUE);
        } else if (v == btnReadMoreTAC) {
            btnReadMoreTAC.setVisibility(View.GONE);
            tvTermContent.setMaxLines(Integer.MAX_VALUE);
        }

        return;
    }

    @Override
    protected int setShowBottomBarIndex() {
        return -1;
    }

    /**
     * Pager with exactly one page holding the promotion image; the indicator is hidden because
     * there is never more than that one page.
     */
    public class PromotionImagePagerAdapter extends PagerAdapter {
        public PromotionImagePagerAdapter() {
            indicator.setVisibility(View.GONE);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView imageView = new ImageView(container.getContext());
            // With an image URL the image is loaded from it and the banner drawable shows while it
            // loads; with no URL the banner drawable itself is shown.
            if (!TextUtils.isEmpty(promotion.getImage())) {
                Glide.with(container.getContext()).load(promotion.getImage()).placeholder(R.drawable.homepage_banner).centerCrop().into(imageView);
            } else {
                Glide.with(container.getContext()).load(R.drawable.homepage_banner).centerCrop().into(imageView);
            }
            // The page view is added here and removed in destroyItem; isViewFromObject works
            // because the view itself is returned as the page key.
            container.addView(imageView, ViewPager.LayoutParams.MATCH_PARENT, ViewPager.LayoutParams.MATCH_PARENT);

            return imageView;
        }

        @Override
        public int getCount() {
            return 1;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }
}
