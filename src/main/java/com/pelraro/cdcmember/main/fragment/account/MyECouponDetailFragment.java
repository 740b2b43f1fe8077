/*
 * Shows one member e-coupon in detail: an image slider, the title, a validity or redemption date,
 * a QR code of the coupon id, and a description and terms that start at three lines behind
 * read-more buttons. A caller must set the public coupon field before onActivityCreated runs,
 * because initView and then loadContent both read it at that point. initView looks up the views
 * and wires the click and scroll listeners. loadContent then fills them from the coupon. Clicks on
 * the close icons and the two read-more buttons all arrive at onClick.
 */
package com.pelraro.cdcmember.main.fragment.account;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.pelraro.cdcmember.R;
import com.pelraro.cdcmember.common.model.internal.Coupon;
import com.pelraro.cdcmember.common.utils.CustomApplication;
import com.pelraro.cdcmember.common.utils.FragmentFactory;
import com.pelraro.cdcmember.common.utils.Utils;
import com.pelraro.cdcmember.common.utils.customView.CustomTextView;
import com.pelraro.cdcmember.common.utils.customView.IconFontTextView;
import com.pelraro.cdcmember.main.base._AbstractMainFragment;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import java.util.List;

import me.relex.circleindicator.CircleIndicator;

public class MyECouponDetailFragment extends _AbstractMainFragment implements View.OnClickListener {
    private static final String TAG = "MyECouponDetailFragment";

    private ViewPager viewpager;
    private ScrollView scrollView;
    private LinearLayout topBar;
    private ImageView ivTopBarBackground, ivQRCode;
    private TextView btnClose, tvCouponTitle, tvTillDate, tvQrCodeTxt, tvDesc, tvTermContent;
    private Button btnReadMore, btnReadMore2;
    private IconFontTextView btnLeft;
    public int currentPoint;

    /**
     * Coupon to display, assigned directly by the creator after newInstance (as MyECouponFragment
     * does), since the arguments bundle carries nothing; loadContent may replace its null
     * description or terms with empty strings in place.
     */
    public Coupon coupon;
    public List<Coupon> couponList;


    /**
     * Each getFragment call builds a new instance through newInstance, so the result has an empty
     * bundle and no coupon set yet.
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
     * The bundle is left empty; all coupon data reaches this fragment through the public coupon
     * field instead.
     */
    public static Fragment newInstance() {
        Fragment fragment = new MyECouponDetailFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so returning to this screen records another screen view.
        CustomApplication.trackerScreenView(getActivity(), "account_my_ecoupon_detail");
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating with a null parent means the root element's layout_* attributes are not
        // applied against the container.
        return inflater.inflate(R.layout.fragment_my_ecoupon_detail, null, false);
    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // loadContent writes into views that initView looks up, so this order is required;
        // swapped, loadContent would dereference null view fields.
        initView(getView());
        loadContent();
    }

    protected void initView(View view) {
        viewpager = view.findViewById(R.id.vp_imgSlider);
        CircleIndicator indicator = view.findViewById(R.id.i_imgIndicator);
        // The String constructor gives the pager exactly one page showing coupon.getImage(), so
        // the dot indicator is hidden as it would show a single dot.
        viewpager.setAdapter(new CouponImagePagerAdapter(coupon.getImage()));
        indicator.setViewPager(viewpager);
        indicator.setVisibility(View.GONE);

        topBar = view.findViewById(R.id.top_bar);
        ivTopBarBackground = view.findViewById(R.id.iv_topbar_background);

        scrollView = view.findViewById(R.id.scroll_view);
        btnClose = view.findViewById(R.id.tv_btn_left_top);
        btnClose.setOnClickListener(this);
        tvCouponTitle = view.findViewById(R.id.tv_coupon_title);
        tvTillDate = view.findViewById(R.id.tv_till_date);
        tvDesc = view.findViewById(R.id.tv_desc);
        tvTermContent = view.findViewById(R.id.tv_term_content);
        btnReadMore = view.findViewById(R.id.btn_read_more);
        btnReadMore2 = view.findViewById(R.id.btn_read_more2);

        TextView tvBtnRight1 = view.findViewById(R.id.tv_btn_right1);
        TextView tvBtnRight2 = view.findViewById(R.id.tv_btn_right2);
        tvBtnRight1.setVisibility(View.GONE);
        tvBtnRight2.setVisibility(View.GONE);

        btnReadMore.setOnClickListener(this);
        btnReadMore2.setOnClickListener(this);

        // The top bar starts hidden while the slider is on screen; the scroll listener below
        // toggles it.
        topBar.setVisibility(View.GONE);
        ivTopBarBackground.setVisibility(View.GONE);


        CustomTextView tvTitle = view.findViewById(R.id.tv_title);
        tvTitle.setText(CustomApplication.getContext().getString(R.string.my_ecoupon));
        tvTitle.setVisibility(View.VISIBLE);
        btnLeft = view.findViewById(R.id.tv_btn_left);
        btnLeft.setText(getString(R.string.icon_cross));
        ivQRCode = view.findViewById(R.id.iv_qrcode);
        tvQrCodeTxt = view.findViewById(R.id.tvQrCodeTxt);
        // The id text is only set for a non-empty id; otherwise tvQrCodeTxt keeps whatever the
        // layout gives it.
        if (coupon != null) {
            if (coupon.getCouponId() != null && !coupon.getCouponId().isEmpty()) {
                tvQrCodeTxt.setText(coupon.getCouponId());
            }
        }
        btnLeft.setVisibility(View.VISIBLE);
        btnLeft.setOnClickListener(this);

        // Show the top bar only once the image slider has scrolled out of view
        final Rect scrollBounds = new Rect();
        scrollView.getHitRect(scrollBounds);
        scrollView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                // getLocalVisibleRect overwrites scrollBounds on each scroll event, so the rect
                // taken from getHitRect serves only as a reused output buffer; the call returns
                // false once no part of the slider is visible.
                if (viewpager.getLocalVisibleRect(scrollBounds)) {
                    // Both branches check the current state first, so visibility is only changed
                    // when it actually flips, not on every scroll tick.
                    if (topBar.getVisibility() == View.VISIBLE) {
                        topBar.setVisibility(View.GONE);
                        ivTopBarBackground.setVisibility(View.GONE);
                    }
                } else {
                    if (topBar.getVisibility() == View.GONE) {
                        topBar.setVisibility(View.VISIBLE);
                        ivTopBarBackground.setVisibility(View.VISIBLE);
                    }

                }
            }
        });

        currentPoint = 20;
    }

    private void loadContent() {
        // A null description becomes an empty string on the coupon object itself before it is
        // rendered with URL handling.
        if (coupon.getDescription() == null)
            coupon.setDescription("");
        Utils.textWithURLContent(tvDesc, coupon.getDescription(), getActivity());
        tvDesc.setOnClickListener(this);
        // Runs after tvDesc has been laid out and hides the read-more button when the text fits in
        // the 3 lines that the layout shows.
        tvDesc.post(new Runnable() {
            @Override
            public void run() {
                if (tvDesc.getLineCount() <= 3) {
                    btnReadMore.setVisibility(View.GONE);
                }
            }
        });


        if (coupon.getTerms() == null)
            coupon.setTerms("");
        Utils.textWithURLContent(tvTermContent, coupon.getTerms(), getActivity());
        tvTermContent.setOnClickListener(this);
        // Same post-layout check for the terms: with three lines or fewer the second read-more
        // button is hidden.
        tvTermContent.post(new Runnable() {
            @Override
            public void run() {
                if (tvTermContent.getLineCount() <= 3) {
                    btnReadMore2.setVisibility(View.GONE);
                }
            }
        });


        tvCouponTitle.setText(coupon.getName());
        // Expiry text is the default; for a used coupon the next setText replaces it with the
        // redemption date.
        tvTillDate.setText(getString(R.string.valid_till) + " " + coupon.getExpiryDateOnlyDisplay());
        if (coupon.isUsed) {
            tvTillDate.setText(getString(R.string.used_on) + " " + coupon.getRedeemedDate());
        }

        try {
            // 150 by 150 is the requested size; encodeAsBitmap sizes the bitmap from the returned
            // matrix. A WriterException, a null coupon id or a null bitmap leaves the QR ImageView
            // at its layout default.
            Bitmap bitmap = coupon.getCouponId() == null ? null : encodeAsBitmap(coupon.getCouponId(), BarcodeFormat.QR_CODE, 150, 150);
            if (null != bitmap) {
                ivQRCode.setImageBitmap(bitmap);
            }
        } catch (WriterException e) {
        }
    }

    /**
     * Encodes contents with ZXing into a BitMatrix and paints each module as one pixel: black when
     * set, white when clear. The bitmap takes the matrix's own width and height, not imgWidth and
     * imgHeight. An IllegalArgumentException from the writer returns null, while a WriterException
     * propagates to the caller. The null hints argument leaves the writer on its defaults.
     */
    Bitmap encodeAsBitmap(String contents, BarcodeFormat format, int imgWidth, int imgHeight) throws WriterException {

        MultiFormatWriter writer = new MultiFormatWriter();
        BitMatrix bitMatrix;
        try {
            bitMatrix = writer.encode(contents, format, imgWidth, imgHeight, null);
        } catch (IllegalArgumentException Illegalargument) {
            return null;
        }

        int bitMatrixWidth = bitMatrix.getWidth();
        int bitMatrixHeight = bitMatrix.getHeight();
        int[] pixels = new int[bitMatrixWidth * bitMatrixHeight];
        for (int y = 0; y < bitMatrixHeight; y++) {
            // Row-major layout: pixel (x, y) sits at y * width + x; in a 150-wide matrix, (3, 2)
            // lands at 2 * 150 + 3 = 303.
            int offset = y * bitMatrixWidth;
            for (int x = 0; x < bitMatrixWidth; x++) {
                // Colours come from the colorBlack and colorWhite resources, so the QR code
                // follows whatever those resources define.
                pixels[offset + x] = bitMatrix.get(x, y) ?
                        getResources().getColor(R.color.colorBlack) : getResources().getColor(R.color.colorWhite);
            }
        }

        Bitmap bitmap = Bitmap.createBitmap(bitMatrixWidth, bitMatrixHeight, Bitmap.Config.ARGB_8888);
        // The stride equals the matrix width because the pixels array has no padding between rows.
        bitmap.setPixels(pixels, 0, bitMatrixWidth, 0, 0, bitMatrixWidth, bitMatrixHeight);
        return bitmap;
    }


    /**
     * Holds a page count as a plain counter, and every page shows the same picture. That picture
     * is imgURL when it is non-empty, and the bundled banner drawable otherwise. addItem and
     * removeItem only change the counter and ask the ViewPager to rebuild.
     */
    public class CouponImagePagerAdapter extends PagerAdapter {
        private int count;
        private String imgURL;

        public CouponImagePagerAdapter() {
            count = 5;
        }

        public CouponImagePagerAdapter(int qty) {
            count = qty;
        }

        public CouponImagePagerAdapter(String coupon_img_url) {
            imgURL = coupon_img_url;
            count = 1;
        }

        @Override
        public int getCount() {
            return count;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the ImageView itself as the page key, so an identity
            // comparison matches a page to its view.
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The key is the same ImageView that was added in instantiateItem, so it can be cast
            // and removed directly.
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView imageView = new ImageView(container.getContext());
            // TextUtils.isEmpty treats null and "" alike; the banner also serves as the
            // placeholder until the URL loads.
            if (!TextUtils.isEmpty(imgURL)) {
                Glide.with(container.getContext())
                        .load(imgURL)
                        .placeholder(R.drawable.homepage_banner)
                        .centerCrop()
                        .into(imageView);

            } else {
                Glide.with(container.getContext())
                        .load(R.drawable.homepage_banner)
                        .centerCrop()
                        .into(imageView);
            }
            // Each page fills the pager in both directions.
            container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            return imageView;
        }

        public void addItem() {
            count += 1;
            notifyDataSetChanged();
        }

        public void removeItem() {
            count -= 1;
            // Clamps at zero: a count of 0 becomes -1 after the decrement and is reset to 0.
            count = count < 0 ? 0 : count;
            notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        // A maxLines under 4 counts as collapsed. Expanding removes the limit and hides the
        // button. Any larger limit is set back to 3 lines.
        if (v == btnReadMore) {
            if(tvDesc.getMaxLines()<4){
                tvDesc.setMaxLines(Integer.MAX_VALUE);
                btnReadMore.setVisibility(View.GONE);
            }else{
                tvDesc.setMaxLines(3);
            }

        } else if (v == btnLeft || v == btnClose) {
            // Before leaving, when a global store filter exists,
            // synCheckedForDisplayAsCheckedForSearch is called on it.
            if(CustomApplication.getApplication().isGlobalStoreFilterExisted()){
                CustomApplication.getApplication().getGlobalStoreFilter().synCheckedForDisplayAsCheckedForSearch();
            }
            getActivity().onBackPressed();
        } else if (v == btnReadMore2) {
            if (tvTermContent.getMaxLines() < 4) {
                tvTermContent.setMaxLines(Integer.MAX_VALUE);
                btnReadMore2.setVisibility(View.GONE);
            } else {
                tvTermContent.setMaxLines(3);
            }
        }
    }

    @Override
    protected int setShowBottomBarIndex() {
        // Returns -1 to the base class's bottom-bar hook; the list fragment returns 3 instead.
        return -1;
    }
}
