/*
 * Lists promotions as cards with an image, a name and a date range, and opens a promotion's detail
 * screen when its card is tapped. Each holder registers itself as its card's click listener. On
 * click it looks up the promotion at its current adapter position. The detail fragment is started
 * through MainActivity's shared instance, not through the activity passed in.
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
import com.pelraro.cdcmember.common.model.apiResponse.PromotionResponse;
import com.pelraro.cdcmember.common.utils.DateHelper;
import com.pelraro.cdcmember.common.utils.FragmentHelper;
import com.pelraro.cdcmember.common.utils.ImageSizeHelper;
import com.pelraro.cdcmember.common.utils.customView.CustomTextView;
import com.pelraro.cdcmember.main.Activity.MainActivity;
import com.pelraro.cdcmember.main.fragment.explore.PromotionDetailFragment;

import java.util.List;

public class ExplorePromotionRecycleViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<PromotionResponse.Response.Data> dataList;
    private Activity activity;

    public ExplorePromotionRecycleViewAdapter(Activity activity, List<PromotionResponse.Response.Data> dataList) {
        this.activity = activity;
        this.dataList = dataList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_promotion, parent, false);
        return new PromotionViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        PromotionResponse.Response.Data data = dataList.get(position);
        PromotionViewHolder promotionViewHolder = (PromotionViewHolder)holder;
        // The banner drawable shows as the placeholder while the promotion image loads.
        Glide.with(activity)
                .load(data.getImage())
                .placeholder(R.drawable.homepage_banner)
                .centerCrop()
                .into(promotionViewHolder.ivPromotion);
        promotionViewHolder.tvTitle.setText(data.getName());
        // DateHelper converts the start and end dates to dd/MM/yyyy, and the two are joined with "
        // - " into one range string.
        String startTimeString = DateHelper.convertDateStrFormat(data.getStartDate(), "dd/MM/yyyy");
        String endTimeString = DateHelper.convertDateStrFormat(data.getEndDate(), "dd/MM/yyyy");
        String sTimeStr = startTimeString + " - " + endTimeString;
        promotionViewHolder.tvDate.setText(sTimeStr);
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }


    public class PromotionViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        CustomTextView tvTitle;
        CustomTextView tvDate;
        ImageView ivPromotion;

        public PromotionViewHolder(View itemView) {
            super(itemView);
            ivPromotion = itemView.findViewById(R.id.iv_promotion);
            tvTitle = itemView.findViewById(R.id.tv_promotion_title);
            tvDate = itemView.findViewById(R.id.tv_promotion_date);
            // The image height is fixed once per holder from the screen width by ImageSizeHelper,
            // with the same ratio as the news list. Rows keep a uniform height whatever the image
            // size.
            ivPromotion.getLayoutParams().height = ImageSizeHelper.getHeightByScreenWidth(activity, 0.5546666666666666);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition is read at click time, so the tapped card maps to whichever
            // promotion is at that position now.
            FragmentHelper.startChildFragment(MainActivity.getInstance(), PromotionDetailFragment.newInstance(dataList.get(getAdapterPosition())));
        }
    }
}
