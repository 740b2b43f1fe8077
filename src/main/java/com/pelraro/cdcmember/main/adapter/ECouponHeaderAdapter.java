/*
 * Lists coupons in a RecyclerView below one fixed header view, and opens a coupon's detail screen
 * when its card is tapped. getItemCount adds one slot for the header and getItemViewType marks
 * position 0 as the header. onBindViewHolder maps every other position p to coupon index p - 1.
 * The header holder reuses the item holder type, so its view lookups run against the header view,
 * and binding skips it. The coupon list is held by reference and is also handed to the detail
 * fragment.
 */
package com.pelraro.cdcmember.main.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.pelraro.cdcmember.R;
import com.pelraro.cdcmember.common.model.internal.Coupon;
import com.pelraro.cdcmember.common.utils.CustomApplication;
import com.pelraro.cdcmember.common.utils.FragmentHelper;
import com.pelraro.cdcmember.main.fragment.e_coupon.ECouponDetailFragment;

import java.util.List;

//position 0 shows the given header view, the coupon items follow it.
public class ECouponHeaderAdapter extends RecyclerView.Adapter<ECouponHeaderAdapter.ECouponViewHolder> {

    private final View header;
    private final List<Coupon> coupons;
    private final Context context;
    private static final int ITEM_VIEW_TYPE_HEADER = 0;
    private static final int ITEM_VIEW_TYPE_ITEM = 1;

    /**
     * A null header is rejected up front, since the position-0 holder wraps this one view
     * instance.
     */
    public ECouponHeaderAdapter(Context context, View header, List<Coupon> coupons) {
        if (header == null) {
            throw new IllegalArgumentException("header may not be null");
        }
        this.context = context;
        this.header = header;
        this.coupons = coupons;
    }

    @Override
    public ECouponHeaderAdapter.ECouponViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == ITEM_VIEW_TYPE_HEADER) {
            // Wraps the same header view instance each time instead of inflating a new one.
            return new ECouponHeaderAdapter.ECouponHeaderHolder(header);
        }
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_ecoupon, parent, false);
        return new ECouponHeaderAdapter.ECouponViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ECouponHeaderAdapter.ECouponViewHolder holder, int position) {
        if (isHeader(position)) {
            return;
        }
        Coupon coupon;
        coupon = coupons.get(position - 1);    //since we have header, so all item shift down, so subtract 1 to get the data from backing list.
        // The card's tag holds the list index, and the click listener reads it from the tapped
        // view rather than capturing this bind's position. For position 3 the tag is 2, which is
        // coupon index 2.
        holder.cvCoupon.setTag(position - 1);
        holder.cvCoupon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Gives the detail fragment both the tapped coupon and the whole coupon list, then
                // starts it as a child fragment. The context must be a FragmentActivity for the
                // cast to succeed.
                ECouponDetailFragment fragment = (ECouponDetailFragment) ECouponDetailFragment.newInstance();
                fragment.coupon = coupons.get((int)v.getTag());
                fragment.couponList = coupons;
                FragmentHelper.startChildFragment((FragmentActivity) context, fragment);
            }
        });
        // With no image URL the banner drawable is loaded outright. With a URL the banner is only
        // the placeholder. Both branches load into the view, so a recycled holder does not keep
        // the previous coupon's image.
        if (!TextUtils.isEmpty(coupon.getImage())) {
            Glide.with(context)
                    .load(coupon.getImage())
                    .placeholder(R.drawable.homepage_banner)
                    .centerCrop()
                    .into(holder.ivECoupon);
        } else {
            Glide.with(context).load(R.drawable.homepage_banner).centerCrop().into(holder.ivECoupon);
        }
        holder.tvTitle.setText(coupon.getName());
        // Points text is set only when points are nonzero, and cleared otherwise, as holders are
        // recycled. For example, 50 shows as "50" followed by the p string.
        if (coupon.getPoints() != 0) {
            String pStr = CustomApplication.getContext().getResources().getString(R.string.p);
            holder.tvPt.setText(coupon.getPoints() + pStr);
        } else {
            holder.tvPt.setText("");
        }
        holder.tvDate.setText(context.getString(R.string.Redeem_Till) + " " + coupon.getEndDateOnlyDisplay());
        // Visibility is set in both branches because a recycled holder could otherwise keep the
        // previous coupon's badge.
        if (coupon.isNew())
            holder.ivNew.setVisibility(View.VISIBLE);
        else
            holder.ivNew.setVisibility(View.GONE);
    }

    @Override
    public int getItemViewType(int position) {
        return isHeader(position) ? ITEM_VIEW_TYPE_HEADER : ITEM_VIEW_TYPE_ITEM;
    }

    @Override
    public int getItemCount() {
        // One extra slot for the header, so an empty coupon list still gives a count of 1.
        return coupons.size() + 1;
    }

    public boolean isHeader(int position) {
        return position == 0;
    }

    public class ECouponViewHolder extends RecyclerView.ViewHolder {
        CardView cvCoupon;
        TextView tvTitle;
        TextView tvDate;
        TextView tvPt;
        ImageView ivECoupon;
        ImageView ivNew;
        Coupon coupon;

        public ECouponViewHolder(View itemView) {
            super(itemView);
            tvDate = itemView.findViewById(R.id.tv_date);
            tvPt = itemView.findViewById(R.id.tv_pt);
            tvTitle = itemView.findViewById(R.id.tv_title);
            ivECoupon = itemView.findViewById(R.id.iv_ecoupon);
            ivNew = itemView.findViewById(R.id.iv_new);
            cvCoupon = itemView.findViewById(R.id.cv_coupon);
        }
    }

    public class ECouponHeaderHolder extends ECouponViewHolder {

        public ECouponHeaderHolder(View itemView) {
            super(itemView);
        }
    }
}
