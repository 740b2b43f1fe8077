/*
 * Coupon as sent by the server, mapped by Gson from capitalized JSON keys. Date strings stay raw
 * until a getter formats them through DateHelper as dd/MM/yyyy, or parses them to compare with the
 * current time. isNew and isExpired parse with the pattern yyyy-MM-dd'T'HH:mm:ss. An unparsable
 * date is logged and treated as false. The public flags at the end hold UI state that is not read
 * from the JSON keys shown.
 */
package com.pelraro.cdcmember.common.model.internal;

import android.text.TextUtils;

import com.pelraro.cdcmember.common.utils.DateHelper;
import com.google.gson.annotations.SerializedName;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.TimeUnit;

public class Coupon {

    @SerializedName("CouponId")
    private String couponId;
    @SerializedName("Name")
    private String name;
    @SerializedName("Description")
    private String description;
    @SerializedName("Image")
    private String image;
    @SerializedName("Points")
    private int points;
    @SerializedName("Terms")
    private String terms;
    @SerializedName("RedeemedDate")
    private String redeemedDate;

    /**
     * An empty or null raw date gives "" instead of a formatted one.
     */
    public String getRedeemedDate() {
        if(!TextUtils.isEmpty(redeemedDate)){
            return DateHelper.convertDateStrFormat(redeemedDate,"dd/MM/yyyy");
        }
        return "";
    }

    @SerializedName("IsRedeemed")
    private Boolean isRedeemed;
    @SerializedName("ExpiryDate")
    private String expiryDate;

    public String getPOSDiscountId() {
        return POSDiscountId;
    }

    @SerializedName("POSDiscountId")
    private String POSDiscountId;
    @SerializedName("StartDate")
    private String startDate;
    @SerializedName("EndDate")
    private String endDate;

    public String getCouponId() {
        return couponId;
    }

    public void setCouponId(String couponId) {
        this.couponId = couponId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public int getPoints() {
        return points;
    }

    public void setPoints(int points) {
        this.points = points;
    }

    public String getTerms() {
        return terms;
    }

    public void setTerms(String terms) {
        this.terms = terms;
    }

    public Boolean getIsRedeemed() {
        return isRedeemed;
    }

    public void setIsRedeemed(Boolean isRedeemed) {
        this.isRedeemed = isRedeemed;
    }

    public String getExpiryDate() {
        return expiryDate;
    }

    public void setExpiryDate(String expiryDate) {
        this.expiryDate = expiryDate;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    /**
     * Counts whole days since startDate; TimeUnit truncates, so 6 days 23 hours counts as 6 and is
     * still new. A start date in the future gives a negative difference and also returns true.
     */
    public boolean isNew() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        Date currentUTCDate = Calendar.getInstance().getTime();

        try {
            Date startTime = sdf.parse(startDate);
            long diff = currentUTCDate.getTime() - startTime.getTime();
            // Seven full days or more means not new.
            if (TimeUnit.DAYS.convert(diff, TimeUnit.MILLISECONDS) < 7) {
                return true;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Truncated whole days must exceed 1, so a coupon is expired only once at least two full days
     * have passed since expiryDate. For example, 1 day 20 hours past still returns false.
     */
    public boolean isExpired(){
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        Date currentUTCDate = Calendar.getInstance().getTime();

        try {
            Date expireTime = sdf.parse(expiryDate);
            long diff = currentUTCDate.getTime() - expireTime.getTime();
            if (TimeUnit.DAYS.convert(diff, TimeUnit.MILLISECONDS) > 1) {
                return true;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * A formatted result equal to "01/01/1" is shown as empty, as is a missing expiry date.
     */
    public String getExpiryDateOnlyDisplay() {
        if (!TextUtils.isEmpty(expiryDate)) {
            String date = DateHelper.convertDateStrFormat(expiryDate,"dd/MM/yyyy");
            if("01/01/1".equalsIgnoreCase(date)){
                return "";
            }else{
                return date;
            }
        }
        return "";
    }
    /**
     * Same formatting as the other date getters, with no special value filtered out.
     */
    public String getEndDateOnlyDisplay(){
        if(!TextUtils.isEmpty(endDate)){
            return DateHelper.convertDateStrFormat(endDate,"dd/MM/yyyy");
        }
        return "";
    }

    public boolean isUsed = false;
    public boolean isShowRedeemed = false;
    public boolean isShowExpired = false;

    public boolean isRedeemed() {
        return false;
    }

}
