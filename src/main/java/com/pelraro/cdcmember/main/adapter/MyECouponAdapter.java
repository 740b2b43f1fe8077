/*
 * Binds a list of Coupon objects into card rows and opens a MyECouponDetailFragment when a card is
 * tapped. Each card shows an image, name, point cost, a date line and one corner tag image.
 * onBindViewHolder reads the public clearNewBar flag and each coupon's isShowRedeemed and
 * isShowExpired fields to choose the tag. Callers that change those values, or replace the public
 * coupons list, must notify the adapter before rows redraw. The detail fragment gets both the
 * tapped coupon and the same list instance that the adapter holds.
 */
package com.pelraro.cdcmember.main.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.pelraro.cdcmember.R;
import com.pelraro.cdcmember.common.model.internal.Coupon;
import com.pelraro.cdcmember.common.utils.CustomApplication;
import com.pelraro.cdcmember.common.utils.FragmentHelper;
import com.pelraro.cdcmember.common.utils.LanguageManager;
import com.pelraro.cdcmember.main.fragment.account.MyECouponDetailFragment;

import java.util.List;

public class MyECouponAdapter extends RecyclerView.Adapter<MyECouponAdapter.ECouponViewHolder> {

    /**
     * This is the only view type getItemViewType returns, so every row inflates item_ecoupon.
     */
    private static final int ITEM_VIEW_TYPE_ITEM = 1;
    public List<Coupon> coupons;
    private final Context context;

    public boolean isShowRedeemedTag = false;
    /**
     * When true, the new and expired tags chosen in onBindViewHolder are hidden, but the later
     * redeemed and expired overrides still apply.
     */
    public boolean clearNewBar = false;

    public MyECouponAdapter(Context context, List<Coupon> data) {
        this.context = context;
        coupons = data;
    }

    @NonNull
    @Override
    public MyECouponAdapter.ECouponViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_ecoupon, parent, false);
        return new ECouponViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final MyECouponAdapter.ECouponViewHolder holder, final int position) {
        Coupon coupon = coupons.get(position);
        // The position is stored on the card at bind time and read back on click, so a tap opens
        // the coupon at the card's most recent bind position rather than an index captured in the
        // listener.
        holder.cvCoupon.setTag(position);
        holder.cvCoupon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MyECouponDetailFragment fragment = (MyECouponDetailFragment) MyECouponDetailFragment.newInstance();
                fragment.coupon = coupons.get((Integer) view.getTag());
                fragment.couponList = coupons;
                FragmentHelper.startChildFragment((FragmentActivity) context, fragment);
            }
        });
        // A null or empty image URL loads the bundled banner as the image itself; otherwise the
        // banner only acts as a placeholder while the remote image loads.
        if (!TextUtils.isEmpty(coupon.getImage())) {
            Glide.with(context)
                    .load(coupon.getImage())
                    .placeholder(R.drawable.homepage_banner).centerCrop()
                    .into(holder.ivECoupon);
        } else {
            Glide.with(context).load(R.drawable.homepage_banner).centerCrop().into(holder.ivECoupon);
        }


        holder.tvTitle.setText(coupon.getName());


        String pointText = CustomApplication.getContext().getResources().getString(R.string.p);
        // The label is the point number followed by the localized suffix, e.g. 300 points gives
        // "300" plus that suffix; a zero cost hides the label entirely.
        holder.tvPt.setText(coupon.getPoints() + pointText);

        if(coupon.getPoints() == 0){
            holder.tvPt.setVisibility(View.GONE);
        } else {
            holder.tvPt.setVisibility(View.VISIBLE);
        }

        // Expiry text is always written first and then overwritten with the redemption date for
        // coupons marked to show as redeemed, so those never show their expiry.
        holder.tvDate.setText(context.getString(R.string.valid_till) + " " + coupon.getExpiryDateOnlyDisplay());
        if(coupon.isShowRedeemed) {
            holder.tvDate.setText(context.getString(R.string.used_on) + " " + coupon.getRedeemedDate());
        }

        // Visibility is reset on each bind because a recycled holder may still be GONE from an
        // earlier row; the expired branch below relies on this, since it never sets visibility
        // itself.
        holder.ivNew.setVisibility(View.VISIBLE);
        // New takes priority over expired. Any language other than "en" gets the tc drawables.
        if (coupon.isNew() && !this.clearNewBar) {
            if (LanguageManager.getLanguage(CustomApplication.getContext()).equals("en")) {
                Glide.with(context).load(R.drawable.tag_new_en).into(holder.ivNew);
            } else {
                Glide.with(context).load(R.drawable.tag_new_tc).into(holder.ivNew);
            }
            holder.ivNew.setVisibility(View.VISIBLE);
        } else if(coupon.isExpired() && !this.clearNewBar){
            if (LanguageManager.getLanguage(CustomApplication.getContext()).equals("en")) {
                Glide.with(context).load(R.drawable.tag_expired_en).into(holder.ivNew);
            } else {
                Glide.with(context).load(R.drawable.tag_expired_tc).into(holder.ivNew);
            }
        } else {
            holder.ivNew.setVisibility(View.GONE);
        }

        // These overrides run after the choice above and replace its tag even when clearNewBar is
        // set; if both flags are true, the expired image is loaded last.
        if (coupon.isShowRedeemed) {
            holder.ivNew.setVisibility(View.VISIBLE);
            if (LanguageManager.getLanguage(CustomApplication.getContext()).equals("en")) {
                holder.ivNew.setImageResource(R.drawable.tag_redeemed_en);
                Glide.with(context).load(R.drawable.tag_redeemed_en).into(holder.ivNew);
            } else {
                Glide.with(context).load(R.drawable.tag_redeemed_tc).into(holder.ivNew);
            }
            // Drawing a coupon marked to show as redeemed also sets isUsed on the model object, so
            // binding changes shared coupon state.
            coupon.isUsed = true;
        }

        if (coupon.isShowExpired) {
            holder.ivNew.setVisibility(View.VISIBLE);
            if (LanguageManager.getLanguage(CustomApplication.getContext()).equals("en")) {
                holder.ivNew.setImageResource(R.drawable.tag_expired_en);
                Glide.with(context).load(R.drawable.tag_expired_en).into(holder.ivNew);
            } else {
                Glide.with(context).load(R.drawable.tag_expired_tc).into(holder.ivNew);
            }
        }
    }

    @Override
    public int getItemCount() {
        return coupons.size();
    }

    public class ECouponViewHolder extends RecyclerView.ViewHolder {
        TextView tvTitle, tvDate, tvPt;
        ImageView ivNew, ivECoupon;
        CardView cvCoupon;
        Coupon coupon;

        public ECouponViewHolder(View view) {
            super(view);
            tvDate = (TextView) view.findViewById(R.id.tv_date);
            tvPt = (TextView) view.findViewById(R.id.tv_pt);
            tvTitle = (TextView) view.findViewById(R.id.tv_title);
            ivECoupon = (ImageView) view.findViewById(R.id.iv_ecoupon);
            ivNew = (ImageView) view.findViewById(R.id.iv_new);
            cvCoupon = (CardView) view.findViewById(R.id.cv_coupon);
        }
    }

    @Override
    public int getItemViewType(int position) {
        return ITEM_VIEW_TYPE_ITEM;
    }


}
