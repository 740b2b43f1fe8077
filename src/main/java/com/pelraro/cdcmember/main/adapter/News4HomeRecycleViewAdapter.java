/*
 * Shows news items as rows with one image and a title, and attaches a single caller-supplied click
 * listener to every row. The image comes from the first resource entry when it has one, otherwise
 * from the item's homepage image, otherwise from a bundled banner.
 */
package com.pelraro.cdcmember.main.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.pelraro.cdcmember.R;
import com.pelraro.cdcmember.common.model.apiResponse.BaseNewsResponse;
import com.pelraro.cdcmember.common.utils.ImageSizeHelper;
import com.pelraro.cdcmember.common.utils.customView.CustomTextView;

import java.util.List;

public class News4HomeRecycleViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Activity activity;
    private List<BaseNewsResponse> newsDataList;
    /**
     * One listener is shared by all rows, and it receives only the clicked row's root view, so it
     * must work out the item from that view.
     */
    private View.OnClickListener onClickListener;

    public News4HomeRecycleViewAdapter(Activity activity ,List<BaseNewsResponse> newsDataList, View.OnClickListener onClickListener) {
        this.activity = activity;
        this.newsDataList = newsDataList;
        this.onClickListener = onClickListener;
    }

    // Create new views (invoked by the layout manager)
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // create a new view
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_news_4_home, viewGroup, false);
        // The listener is attached at creation rather than on bind, so recycled views keep it
        // without being registered again.
        view.setOnClickListener(this.onClickListener);
        return new NewsViewHolder(view);
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // - get element from your dataset at this position
        // - replace the contents of the view with that element
        BaseNewsResponse response = newsDataList.get(position);
        // onCreateViewHolder only ever returns NewsViewHolder, so this cast holds for every
        // holder.
        NewsViewHolder newsViewHolder = (NewsViewHolder) holder;
        // getResourceList must not be null because isEmpty is called on it first; a null first
        // entry, or a null image on it, falls through to the homepage image check.
        if(!response.getResourceList().isEmpty() && response.getResourceList().get(0) != null && response.getResourceList().get(0).image != null) {
            Glide.with(activity)
                    .load(response.getResourceList().get(0).image).placeholder(R.drawable.homepage_banner).centerCrop()
                    .into(newsViewHolder.ivNews);
        }
        else if(response.homepage_image != null && !response.homepage_image.isEmpty()){
            Glide.with(activity)
                    .load(response.homepage_image).placeholder(R.drawable.homepage_banner).centerCrop()
                    .into(newsViewHolder.ivNews);
        }else{
            // With no image source, the banner is loaded as the image itself and also serves as
            // the error and placeholder drawable.
            Glide.with(activity)
                    .load(R.drawable.homepage_banner).error(R.drawable.homepage_banner).crossFade().placeholder(R.drawable.homepage_banner)
                    .into(newsViewHolder.ivNews);
        }
        newsViewHolder.tvNewsTitle.setText(response.getTitle());
    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can be built before data arrives.
        if (newsDataList == null) {
            return 0;
        }
        return newsDataList.size();
    }

    public class NewsViewHolder extends RecyclerView.ViewHolder {
        ImageView ivNews;
        CustomTextView tvNewsTitle;

        public NewsViewHolder(@NonNull View itemView) {
            super(itemView);
            tvNewsTitle = itemView.findViewById(R.id.tv_news_title);
            ivNews = itemView.findViewById(R.id.iv_news);
            // The image height is set once per holder, before any binding, from ImageSizeHelper
            // with a fixed ratio, so every news image gets that height whatever its source size.
            ivNews.getLayoutParams().height = ImageSizeHelper.getHeightByScreenWidth(activity, 0.5546666666666666);
        }
    }

}
