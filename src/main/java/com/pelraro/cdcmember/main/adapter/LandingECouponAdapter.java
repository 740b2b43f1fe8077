/*
 * Shows coupons as fixed-width cards in a RecyclerView, each opening a detail fragment for its
 * coupon when tapped. onCreateViewHolder sizes each card from the parent's measured width.
 * onBindViewHolder fills the image through Glide, the name, the points, the end date and a new
 * badge. The card carries its position in its tag, and the click handler reads the coupon back
 * from the list by that position. The detail fragment gets both the tapped coupon and the whole
 * list.
 */
package com.pelraro.cdcmember.main.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.pelraro.cdcmember.R;
import com.pelraro.cdcmember.common.model.internal.Coupon;
import com.pelraro.cdcmember.common.utils.CustomApplication;
import com.pelraro.cdcmember.common.utils.FragmentHelper;
import com.pelraro.cdcmember.main.fragment.e_coupon.ECouponDetailFragment;

import java.util.List;

public class LandingECouponAdapter extends RecyclerView.Adapter<LandingECouponAdapter.ECouponViewHolder> {
    private Context context;
    private List<Coupon> couponList;

    public LandingECouponAdapter(Context context, List<Coupon> couponList) {
        this.context = context;
        this.couponList = couponList;
    }

    @Override
    public void onBindViewHolder(ECouponViewHolder holder, int position) {
        final Coupon coupon = couponList.get(position);

        // The position is stored on the card and read at click time, so a recycled card opens the
        // coupon it shows now, looked up in the list as it is when tapped.
        holder.cvCoupon.setTag(position);
        holder.cvCoupon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The fragment's coupon fields are set directly before it is started, and the
                // context given to the constructor must be a FragmentActivity for this cast to
                // work.
                ECouponDetailFragment ecouponDetailFragment = (ECouponDetailFragment) ECouponDetailFragment.newInstance();
                ecouponDetailFragment.coupon = couponList.get((int) v.getTag());
                ecouponDetailFragment.couponList = couponList;
                FragmentHelper.startChildFragment((FragmentActivity) context, ecouponDetailFragment);
            }
        });

        // With no image URL the placeholder is loaded, so a recycled holder drops the image it
        // showed before.
        if (!TextUtils.isEmpty(coupon.getImage())) {
            // Both callbacks only log and return false, so Glide goes on to handle the result
            // itself and sets the loaded image on the view when it succeeds.
            Glide.with(context).load(coupon.getImage()).listener(new RequestListener<String, GlideDrawable>() {
                @Override
                public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                    Log.i("Coupon Image Error : ", "onException: ", e);
                    return false;
                }

                @Override
                public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                    Log.i("Coupon Image Ready : ", "onResourceReady: ");
                    return false;
                }
            })
                    .placeholder(R.drawable.homepage_banner)
                    .into(holder.ivECoupon);
        } else {
            Glide.with(context).load(R.drawable.homepage_banner).into(holder.ivECoupon);
        }
        holder.tvTitle.setText(coupon.getName());
        String redeemPointStr = CustomApplication.getContext().getResources().getString(R.string.p);
        // The points number is followed directly by the string resource p, with no space between
        // them.
        holder.tvPt.setText(coupon.getPoints() + redeemPointStr);
        // The date line is the Redeem_Till label, a space and the coupon's end date.
        holder.tvDate.setText(context.getString(R.string.Redeem_Till) + " " + coupon.getEndDateOnlyDisplay());
        // The badge visibility is set both ways, so a recycled card never keeps another coupon's
        // badge.
        if (coupon.isNew()) {
            holder.ivNew.setVisibility(View.VISIBLE);
        } else {
            holder.ivNew.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return couponList.size();
    }

    @Override
    public ECouponViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with the parent and false gives the root layout params without attaching it,
        // so the next lines can change the width.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_ecoupon, parent, false);
        // Each card takes half the parent's measured width less 40 pixels; a parent 1080 pixels
        // wide gives 540 minus 40, or 500 pixels.
        int itemWidth = (parent.getMeasuredWidth() / 2) - 40;
        v.getLayoutParams().width = itemWidth;
        return new ECouponViewHolder(v);
    }

    /**
     * Caches the card's views; the card view itself gets the click listener and position tag on
     * each bind.
     */
    public class ECouponViewHolder extends RecyclerView.ViewHolder {
        TextView tvDate, tvPt, tvTitle;
        ImageView ivECoupon, ivNew;
        Coupon coupon;
        CardView cvCoupon;

        public ECouponViewHolder(View itemView) {
            super(itemView);

            tvDate = (TextView) itemView.findViewById(R.id.tv_date);
            tvPt = (TextView) itemView.findViewById(R.id.tv_pt);
            tvTitle = (TextView) itemView.findViewById(R.id.tv_title);
            ivECoupon = (ImageView) itemView.findViewById(R.id.iv_ecoupon);
            ivNew = (ImageView) itemView.findViewById(R.id.iv_new);
            cvCoupon = (CardView) itemView.findViewById(R.id.cv_coupon);
        }
    }
}
