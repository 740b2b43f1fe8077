/*
 * Transaction-history record for a member, filled from JSON through Gson field names. The two
 * getters turn the raw counts and coupon lists into localized display text. They read strings
 * through the application context, choosing rows and labels by the numeric type code. Each getter
 * builds its result on the first call, stores it in a private field and returns that same object
 * afterwards. Callers therefore get a fixed snapshot of the fields and the language as they stood
 * at that first call.
 */
package com.pelraro.cdcmember.common.model.internal;

import android.content.Context;
import android.text.TextUtils;

import com.pelraro.cdcmember.R;
import com.pelraro.cdcmember.common.utils.CustomApplication;
import com.pelraro.cdcmember.common.utils.LanguageManager;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class CdcMemberHistory {
    @SerializedName("ECardMemberId")
    public  String eCardMemberId;
    @SerializedName("loyalty_member_id")
    public  String loyaltyMemberId;
    @SerializedName("card_number")
    public  String cardNumber;
    /**
     * No serialized name, so Gson reads the JSON key "type" as is. The display getters branch on
     * the values 3, 9, 17, 18 and 19.
     */
    public  int type;
    @SerializedName("type_name")
    public  String typeName;
    @SerializedName("transaction_date")
    public  String date;
    public String store;
    @SerializedName("order_total_amount")
    public  Double orderTotalAmount;
    @SerializedName("stars_earned")
    public  int starEarned;
    @SerializedName("stars_adjusted")
    public  int starAdjusted;
    @SerializedName("extra_bonus_points_earned")
    public  int extraBonusEarned;
    @SerializedName("points_redeemed")
    public  int pointRedeemed;
    @SerializedName("coupon_redeemed")
    public List<String> couponRedeemeds;
    @SerializedName("coupon_earned")
    public List<String> couponEarned;

    @SerializedName("couponExpired")
    public  String couponExpiredValue;

    @SerializedName("order_reference_number")
    public  String orderReferenceNumber;

    @SerializedName("eligible_amount")
    public  String eligibleAmount;

    @SerializedName("pointsExpired")
    public  String pointsExpiredValue;

    /**
     * Lazy caches filled by getTitlePair and getDisplayDetailList. Changing fields after the first
     * getter call does not change what is returned.
     */
    private DisplayTitlePair titlePair;
    private List<DisplayDetailPair> displayDetailPairs;

    /**
     * Non-static inner class, so each instance is tied to an enclosing CdcMemberHistory and must
     * be created through one, as getTitlePair does.
     */
    public class DisplayTitlePair {
        public String displayTitle;
        public String displayValue;
        public String displaySubValue;

        /**
         * Only filled for type 18, where displayTitle and displayValue stay null.
         */
        public String displayStarsAdujstedStr;

        public DisplayTitlePair() {

        }

        public DisplayTitlePair(String displayTitle, String displayValue) {
            this.displayTitle = displayTitle;
            this.displayValue = displayValue;
        }

        public DisplayTitlePair(String displayTitle, String displayValue, String displaySubValue) {
            this.displayTitle = displayTitle;
            this.displayValue = displayValue;
            this.displaySubValue = displaySubValue;
        }

    }

    public class DisplayDetailPair {
        public String displayName;
        public String displayValue;

        public DisplayDetailPair(String displayName, String displayValue) {
            this.displayName = displayName;
            this.displayValue = displayValue;
        }
    }

    @Override
    public String toString() {
        return "CdcMemberHistory{" +
                "eCardMemberId='" + eCardMemberId + '\'' +
                ", loyaltyMemberId='" + loyaltyMemberId + '\'' +
                ", cardNumber='" + cardNumber + '\'' +
                ", type=" + type +
                ", typeName='" + typeName + '\'' +
                ", date='" + date + '\'' +
                ", store='" + store + '\'' +
                ", orderTotalAmount=" + orderTotalAmount +
                ", starEarned=" + starEarned +
                ", starAdjusted=" + starAdjusted +
                ", extraBonusEarned=" + extraBonusEarned +
                ", pointRedeemed=" + pointRedeemed +
                ", couponRedeemeds=" + couponRedeemeds +
                ", couponEarned=" + couponEarned +
                ", couponExpiredValue='" + couponExpiredValue + '\'' +
                ", orderReferenceNumber='" + orderReferenceNumber + '\'' +
                ", eligibleAmount='" + eligibleAmount + '\'' +
                ", pointsExpiredValue='" + pointsExpiredValue + '\'' +
                ", displayDetailPairs=" + displayDetailPairs +
                ", titlePair=" + titlePair +
                '}';
    }

    /**
     * Picks a title, a value and an optional sub-value by type. The point suffix comes from the
     * R.string.p resource and is appended to every count.
     */
    public DisplayTitlePair getTitlePair() {
        LanguageManager.getLocale(CustomApplication.getContext());
        String pointStr = CustomApplication.getContext().getResources().getString(R.string.p);
        if (titlePair == null) {
            Context context = CustomApplication.getContext();
            DisplayTitlePair displayTitlePair = new DisplayTitlePair();
            if (this.type == 3) {
                displayTitlePair.displayTitle = context.getResources().getString(R.string.e_cash_earned);
                displayTitlePair.displaySubValue = "$" + eligibleAmount;
                // The two ints add before the string join, because + runs left to right. For
                // example, starEarned 10 and extraBonusEarned 5 give "15" then the suffix, not
                // "105".
                displayTitlePair.displayValue = starEarned + extraBonusEarned + pointStr;
            } else if (this.type == 9) {
                // A zero adjustment with at least one earned coupon shows the first coupon name as
                // the title, for example "Free Drink" with value "0" plus the suffix. A nonzero
                // adjustment or no coupons uses the bonus-points label.
                if (starAdjusted == 0 && couponEarned != null && couponEarned.size() != 0) {
                    displayTitlePair.displayTitle = couponEarned.get(0);
                    displayTitlePair.displayValue = starAdjusted + pointStr;
                } else {
                    displayTitlePair.displayTitle = context.getResources().getString(R.string.bonus_points_earned);
                    displayTitlePair.displayValue = starAdjusted + pointStr;
                }
            } else if (this.type == 18) {
                displayTitlePair.displayStarsAdujstedStr = pointsExpiredValue + pointStr;
            }
            // Any type other than 3, 9 or 18 caches a pair whose fields are all null.
            titlePair = displayTitlePair;
        }
        return titlePair;
    }

    /**
     * Builds rows in a fixed order: type-17 bonus stars, extra bonus, earned coupons, redeemed
     * points, then redeemed or expired coupons. A record with nothing to show yields an empty
     * list, not null.
     */
    public List<DisplayDetailPair> getDisplayDetailList() {
        if (displayDetailPairs == null) {
            Context context = CustomApplication.getContext();
            List<DisplayDetailPair> detailPairs = new ArrayList<>();
            String pointStr = CustomApplication.getContext().getResources().getString(R.string.p);
            if (this.type == 17) {
                // Only positive star counts get a row for type 17. Zero or negative values add
                // nothing.
                if (starEarned > 0) {
                    detailPairs.add(new DisplayDetailPair(context.getResources().getString(R.string.bonus_points_earned_str), starEarned + pointStr));
                }
            }

            // Any nonzero value adds a row, negatives included.
            if (extraBonusEarned != 0) {
                detailPairs.add(new DisplayDetailPair(context.getResources().getString(R.string.extra_bonus_points_earned), extraBonusEarned + pointStr));
            }

            // A missing coupon list adds no row. Only the first coupon row carries a label; later
            // rows have an empty name.
            if (couponEarned != null && couponEarned.size() != 0) {
                for (int i = 0; i < couponEarned.size(); i++) {
                    if (i == 0) {
                        detailPairs.add(new DisplayDetailPair(context.getResources().getString(R.string.e_coupon_earned), couponEarned.get(i)));
                    } else {
                        detailPairs.add(new DisplayDetailPair("", couponEarned.get(i)));
                    }
                }
            }

            // Same rule as the extra bonus: only zero is skipped.
            if (pointRedeemed != 0) {
                detailPairs.add(new DisplayDetailPair(context.getResources().getString(R.string.bouns_point_redeemed), pointRedeemed + pointStr));
            }


            // For type 19 the couponRedeemeds list is ignored. Instead, a non-empty
            // couponExpiredValue is shown under the redeemed-coupon label.
            if (this.type == 19) {
                if (!TextUtils.isEmpty(couponExpiredValue)) {
                    detailPairs.add(new DisplayDetailPair(context.getResources().getString(R.string.e_coupon_redeemed), couponExpiredValue));
                }

            } else {
                // Follows the earned-coupon layout: ["A","B"] gives a labelled row for "A" and an
                // unlabelled row for "B".
                if (couponRedeemeds != null && couponRedeemeds.size() != 0) {
                    for (int i = 0; i < couponRedeemeds.size(); i++) {
                        if (i == 0) {
                            detailPairs.add(new DisplayDetailPair(context.getResources().getString(R.string.e_coupon_redeemed), couponRedeemeds.get(i)));
                        } else {
                            detailPairs.add(new DisplayDetailPair("", couponRedeemeds.get(i)));
                        }
                    }
                }
            }

            displayDetailPairs = detailPairs;


        }
        return displayDetailPairs;
    }

}
