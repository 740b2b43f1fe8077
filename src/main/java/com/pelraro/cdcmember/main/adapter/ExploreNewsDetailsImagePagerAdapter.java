/*
 * Pages through a news item's media resources in a ViewPager. Each resource gets one inflated page
 * showing its image. Video and youtube resources also get a play button that hands the resource
 * URL to another app through a view intent. instantiateItem builds each page, adds it to the
 * container and returns the page view itself as the page key. isViewFromObject compares views
 * against that key, and destroyItem removes it.
 */
package com.pelraro.cdcmember.main.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.pelraro.cdcmember.R;
import com.pelraro.cdcmember.common.model.apiResponse.BaseNewsResponse;

import java.util.List;

public class ExploreNewsDetailsImagePagerAdapter extends PagerAdapter {

    private List<BaseNewsResponse.Resource> imageLinks;
    private Context context;

    public ExploreNewsDetailsImagePagerAdapter(Context context, List<BaseNewsResponse.Resource> imageLinks) {
        this.context = context;
        this.imageLinks = imageLinks;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == ((View)object);
    }

    @Override
    public int getCount() {
        return imageLinks.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ViewGroup viewGroup = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.view_image, container, false);
        ImageView ivImage = viewGroup.findViewById(R.id.iv_image);

        BaseNewsResponse.Resource resource = imageLinks.get(position);
        String imageLink = resource.image;
        // A null or empty image link loads the banner drawable outright. Otherwise the banner is
        // only the placeholder while the link loads.
        if (imageLink != null && !imageLink.isEmpty()) {
            Glide
                    .with(context)
                    .load(imageLink)
                    .placeholder(R.drawable.homepage_banner)
                    .centerCrop()
                    .into(ivImage);
        }
        else {
            Glide.with(context)
                    .load(R.drawable.homepage_banner)
                    .centerCrop()
                    .into(ivImage);
        }

        ImageButton btnPlay = viewGroup.findViewById(R.id.btn_play);
        // Both comparisons ignore case, so "Video" and "YOUTUBE" both get the play button.
        if(resource.type.equalsIgnoreCase("video") || resource.type.equalsIgnoreCase("youtube")) {
            //show the play button only for video resource
            btnPlay.setVisibility(View.VISIBLE);
            // The position is stored as the button's tag and read back on click to look up the
            // resource.
            btnPlay.setTag(position);
            btnPlay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = (int)v.getTag();
                    BaseNewsResponse.Resource r = imageLinks.get(position);
                    playVideo(r.url, r.type);
                }
            });
        }
        else {
            btnPlay.setVisibility(View.GONE);
        }


        // The page has to be added to the container here, because the pager only receives the
        // returned object as the key.
        container.addView(viewGroup);
        return viewGroup;
    }

    @Override
    public void destroyItem(View container, int position, Object object) {
        ((ViewPager) container).removeView((View) object);
    }

    private void playVideo(String url, String type) {
        Uri uri = Uri.parse(url);
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        // A "video" resource is opened with an explicit video/mp4 type. Any other type, such as
        // "youtube", is opened with the URI alone, so the system picks a handler from the link.
        if (type.equalsIgnoreCase("video")) {
            intent.setDataAndType(uri, "video/mp4");
        }
        else {
            intent.setData(uri);
        }
        context.startActivity(intent);
    }

}
