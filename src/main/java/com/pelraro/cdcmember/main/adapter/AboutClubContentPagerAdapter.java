/*
 * Feeds a ViewPager from a list of title, content and image entries kept in the order they were
 * added. getCount reports the list size, and instantiateItem inflates item_about_club_content for
 * the requested position, loads the image through Glide with centre cropping, sets both texts,
 * adds the page to the container and returns the page view itself as the key. destroyItem removes
 * that same view, so a page exists only while the pager keeps it.
 */
package com.pelraro.cdcmember.main.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.pelraro.cdcmember.R;
import com.pelraro.cdcmember.common.utils.customView.CustomTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * One pager page per about entry, showing its image, title and content. Pages are added in order
 * with addLayoutData before the adapter is set on the pager.
 */
public class AboutClubContentPagerAdapter extends PagerAdapter {

    private Context context;
    private List<LayoutData> layoutDataList = new ArrayList<>();

    public AboutClubContentPagerAdapter(Context context) {
        this.context = context;
    }

    /**
     * Appends one page without notifying.
     */
    public void addLayoutData(String title, String content, String image) {
        layoutDataList.add(new LayoutData(title, content, image));
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The key returned by instantiateItem is the page view itself, so an identity check is
        // enough to match them.
        return view == ((View) object);
    }

    @Override
    public int getCount() {
        return layoutDataList.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ViewGroup viewGroup = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.item_about_club_content, container, false);
        ImageView ivImage = viewGroup.findViewById(R.id.iv_image);
        CustomTextView tvTitle = viewGroup.findViewById(R.id.tv_title);
        CustomTextView tvContent = viewGroup.findViewById(R.id.tv_content);

        // The pager asks only for positions below getCount, so get stays in range as long as the
        // list does not shrink.
        LayoutData layoutData = layoutDataList.get(position);
        Glide.with(context)
                .load(layoutData.image)
                .centerCrop()
                .into(ivImage);
        tvTitle.setText(layoutData.title);
        tvContent.setText(layoutData.content);

        // The adapter must attach the page itself; a view that is only returned would never be
        // drawn.
        container.addView(viewGroup);
        return viewGroup;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    private static class LayoutData {
        private String title;
        private String content;
        private String image;

        private LayoutData(String title, String content, String image) {
            this.title = title;
            this.content = content;
            this.image = image;
        }
    }
}
