/*
 * Shows news entries as tappable cards, each with an image and a title. The click listener passed
 * in is attached to every inflated card, so the caller decides what a tap does. Creating a holder
 * also fixes its image height from the screen width. A null list counts as zero items.
 */
package com.pelraro.cdcmember.main.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.pelraro.cdcmember.R;
import com.pelraro.cdcmember.common.model.apiResponse.NewsResponse;
import com.pelraro.cdcmember.common.utils.ImageSizeHelper;
import com.pelraro.cdcmember.common.utils.customView.CustomTextView;

import java.util.List;

public class ExploreNewsRecycleViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<NewsResponse.Response.Data> newsDataList;
    private View.OnClickListener onClickListener;
    private Activity activity;

    public ExploreNewsRecycleViewAdapter(Activity activity, List<NewsResponse.Response.Data> newsDataList, View.OnClickListener onClickListener) {
        this.activity = activity;
        this.newsDataList = newsDataList;
        this.onClickListener = onClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_news, parent, false);
        // The same caller-supplied listener is set on every row. It receives only the clicked row
        // view, not a position or a data item.
        v.setOnClickListener(onClickListener);
        return new NewsViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        NewsResponse.Response.Data data = newsDataList.get(position);
        NewsViewHolder newsHolder = (NewsViewHolder)holder;
        // Image choice, in order: the first resource's image if the resource list is non-empty and
        // both its first entry and that entry's image are non-null; else the homepage image if
        // non-null and non-empty; else the banner drawable.
        if(!data.getResourceList().isEmpty() && data.getResourceList().get(0) != null && data.getResourceList().get(0).image != null) {
            Glide.with(activity)
                    .load(data.getResourceList().get(0).image)
                    .placeholder(R.drawable.homepage_banner)
                    .centerCrop()
                    .into(newsHolder.ivNews);
        }
        else if(data.homepage_image != null && !data.homepage_image.isEmpty()) {
            Glide.with(activity)
                    .load(data.homepage_image)
                    .placeholder(R.drawable.homepage_banner)
                    .centerCrop()
                    .into(newsHolder.ivNews);
        }
        else {
            Glide.with(activity)
                    .load(R.drawable.homepage_banner)
                    .centerCrop()
                    .into(newsHolder.ivNews);
        }

        newsHolder.tvNewsTitle.setText(data.getTitle());
    }

    @Override
    public int getItemCount() {
        if(newsDataList == null)
            return 0;
        return newsDataList.size();
    }


    public class NewsViewHolder extends RecyclerView.ViewHolder {

        CustomTextView tvNewsTitle;
        ImageView ivNews;

        public NewsViewHolder(View itemView) {
            super(itemView);
            tvNewsTitle = itemView.findViewById(R.id.tv_news_title);
            ivNews = itemView.findViewById(R.id.iv_news);
            // The image height is set once per holder by ImageSizeHelper, from the activity and a
            // fixed ratio of the screen width. Every row's image therefore has the same height,
            // and centerCrop fills it.
            ivNews.getLayoutParams().height = ImageSizeHelper.getHeightByScreenWidth(activity, 0.5546666666666666);
        }
    }
}
