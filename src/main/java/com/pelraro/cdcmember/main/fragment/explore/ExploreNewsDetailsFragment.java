/*
 * Shows one news article full-screen. The BaseNewsResponse in the arguments fills a title, a
 * reference link, an image pager and a WebView that renders the article HTML with a stylesheet
 * from the app assets. initView does all of this binding once from onCreateView. It also wires a
 * scroll listener that fades the top bar in as the article scrolls past the image, adding and
 * removing that listener as the scroll view attaches to and leaves its window. onDestroy sets the
 * bar's background back to full opacity.
 */
package com.pelraro.cdcmember.main.fragment.explore;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ScrollView;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.pelraro.cdcmember.R;
import com.pelraro.cdcmember.common.model.apiResponse.BaseNewsResponse;
import com.pelraro.cdcmember.common.utils.BundleHelper;
import com.pelraro.cdcmember.common.utils.CustomApplication;
import com.pelraro.cdcmember.common.utils.CustomWebView;
import com.pelraro.cdcmember.common.utils.ImageSizeHelper;
import com.pelraro.cdcmember.common.utils.customView.CustomTextView;
import com.pelraro.cdcmember.common.utils.customView.IconFontTextView;
import com.pelraro.cdcmember.main.adapter.ExploreNewsDetailsImagePagerAdapter;
import com.pelraro.cdcmember.main.base._AbstractMainFragment;

import me.relex.circleindicator.CircleIndicator;

public class ExploreNewsDetailsFragment extends _AbstractMainFragment {

    public static final String TAG = "ExploreNewsDetailsFragment";

    private CustomWebView wvContent;
    private CustomTextView tvTitle;
    private CustomTextView tvReference;
    private ViewPager vpImage;
    /**
     * Pixel height given to the image pager in initView; minus the top bar height, it is also the
     * scroll distance over which the bar fades in.
     */
    private int vpImageHeight = 0;
    private int webviewTxtHeight = 250;

    private Button btnShowMore;
    private View vTopBar;
    private IconFontTextView btnClose;
    private ScrollView svNewsDetails;

    private BaseNewsResponse newsData;

    /**
     * Delegates with an empty Bundle, so there is no "NewsData" entry for initView to read.
     */
    public static ExploreNewsDetailsFragment newInstance() {

        Bundle args = new Bundle();
        return newInstance(args);
    }

    public static ExploreNewsDetailsFragment newInstance(Bundle args) {
        ExploreNewsDetailsFragment fragment = new ExploreNewsDetailsFragment();

        fragment.setArguments(args);

        return fragment;
    }

    @Override
    protected int setShowBottomBarIndex() {
        return -1;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        ViewGroup parent = (ViewGroup) inflater.inflate(R.layout.fragment_explore_news_details, null);

        initView(parent);

        return parent;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        // Sets the top bar background back to full opacity, undoing whatever alpha the fade left,
        // so the drawable is not left transparent after this fragment goes away.
        vTopBar.getBackground().setAlpha(255);
        super.onDestroy();
    }

    private void initView(View view) {
        svNewsDetails = (ScrollView) view.findViewById(R.id.sv_news_details);
        vTopBar = view.findViewById(R.id.v_top_bar);
        btnClose = (IconFontTextView) view.findViewById(R.id.btn_close);
        vpImage = (ViewPager) view.findViewById(R.id.vp_image);
        tvTitle = (CustomTextView) view.findViewById(R.id.tv_title);
        tvReference = (CustomTextView) view.findViewById(R.id.tv_reference);
        wvContent = (CustomWebView) view.findViewById(R.id.wv_content);
        wvContent.getSettings();
        // A transparent background lets the layout behind the WebView show through around the
        // article text.
        wvContent.setBackgroundColor(Color.TRANSPARENT);
        btnShowMore = (Button) view.findViewById(R.id.btn_read_more);

        // top bar starts fully transparent and fades in while scrolling
        vTopBar.getBackground().setAlpha(0);

        // ImageSizeHelper derives the pager height from the screen width with a fixed ratio; the
        // same value sets the fade distance below.
        vpImageHeight = ImageSizeHelper.getHeightByScreenWidth(getActivity(), 0.5546666666666666);
        vpImage.getLayoutParams().height = vpImageHeight;

        // If newsData is null, all content binding is skipped, but the close button and the scroll
        // fade are still wired.
        newsData = (BaseNewsResponse) BundleHelper.getGson(getArguments(), "NewsData", BaseNewsResponse.class);

        if (newsData != null) {

            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("<link rel=\"stylesheet\" type=\"text/css\" href=\"default.css\" /><html><body>");
            String content = newsData.getContent();
            char[] contentChars = content.toCharArray();
            // The read-more button is hidden here because the full content is loaded straight
            // away.
            btnShowMore.setVisibility(View.GONE);
            content = "";
            // The loop copies each character back into content, so the HTML that gets appended is
            // the same text as getContent().
            for (int i = 0; i < contentChars.length; i ++){
                content += contentChars[i];
            }
            stringBuilder.append(content);
            stringBuilder.append("</body></html>");

            wvContent.loadDataWithBaseURL("file:///android_asset/", stringBuilder.toString(), "text/html", "utf-8", null);
            // Returning false leaves every touch unconsumed, so the WebView still handles
            // scrolling and taps itself.
            wvContent.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return false;
                }
            });

            tvTitle.setText(newsData.getTitle());
            // A reference becomes a tappable link only if checkLine accepts it; a null reference
            // or any other value goes to the else branch, where it is shown grey and not
            // clickable.
            if(newsData.getReference() != null && checkLine(newsData.getReference())){
                tvReference.setText(newsData.getReference());
                tvReference.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens the reference URI with ACTION_VIEW, so the system picks which app
                        // handles it.
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(newsData.getReference()));
                        startActivity(intent);
                    }
                });
            }else {
                tvReference.setClickable(false);
                tvReference.setText(newsData.getReference());
                tvReference.setTextColor(Color.GRAY);
            }

            // With an empty resource list the pager gets no adapter and shows the banner drawable
            // as its background instead.
            if(newsData.getResourceList().size() > 0) {
                ExploreNewsDetailsImagePagerAdapter adapter = new ExploreNewsDetailsImagePagerAdapter(getActivity(), newsData.getResourceList());
                vpImage.setAdapter(adapter);
            }else {
                vpImage.setBackground(getActivity().getResources().getDrawable(R.drawable.homepage_banner));
            }

            // The dot indicator is attached only for two or more images; with one image it is
            // never bound.
            if(newsData.getResourceList().size() >= 2){
                CircleIndicator indicator = (CircleIndicator) view.findViewById(R.id.indicator);
                indicator.setViewPager(vpImage);
            }

        }

        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });

        // The screen height is read once here and captured by the fade listener.
        final int screenHeight = ImageSizeHelper.getScreenHeight(getActivity());

        final ViewTreeObserver.OnScrollChangedListener onScrollChangedListener = new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                // Fading happens only when the scroll content is taller than the screen plus the
                // top bar; with shorter content the bar keeps the alpha of 0 set earlier.
                if (svNewsDetails.getChildAt(0).getHeight() > screenHeight + vTopBar.getHeight()){
                    int scrollY = svNewsDetails.getScrollY();

                    if (scrollY > 0){
                        int diff = vpImageHeight - vTopBar.getHeight();
                        // Alpha rises linearly over diff pixels of scroll and is capped at 255.
                        // Example: a 600 px pager and a 150 px bar give diff 450, so scrollY 225
                        // gives 127 and scrollY 450 or more gives 255.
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

        // Adding the listener on attach and removing it on detach keeps it on the observer of the
        // window the scroll view is actually in, and drops it once the view leaves that window.
        svNewsDetails.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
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

    /**
     * Makes the read-more button reload the WebView with the full content, wrapped in the same
     * stylesheet and body markup, and then hide itself.
     */
    public void setBtnShowMore(){
        btnShowMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = newsData.getContent();
                wvContent.loadDataWithBaseURL("file:///android_asset/", "<link rel=\"stylesheet\" type=\"text/css\" href=\"default.css\" /><html><body>" + content + "</body></html>", "text/html", "utf-8", null);
                btnShowMore.setVisibility(View.GONE);
            }
        });
    }

    public boolean checkLine(String value){
        if (value.startsWith("http") && value.startsWith("https")){
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reports a screen view under a fixed name every time the fragment resumes.
        CustomApplication.trackerScreenView(getActivity(), "explore_member_lastest_news_details");
    }
}
