/*
 * Holds a shorter member summary whose fields are named in the JSON keys' own capitalized form,
 * with only eCash given an explicit @SerializedName. Points are text here, and getTotalECash adds
 * up the e-cash balances.
 */
package com.pelraro.cdcmember.common.model.internal;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class UserDetail {
    public String Name;
    public String PointBalance;
    public String MembershipLevel;
    public String CurrentGoldMembershipExpiration;
    public int SpendingToRetention;
    public int SpendingToGold;
    public int CouponsCount;
    public int MembershipYearSpending;
    public String LoyaltyMemberId;
    public int MembershipTier;
    @SerializedName("Ecash")
    public List<ECash> eCash;

    /**
     * An empty list gives 0; a null list throws NullPointerException.
     */
    public int getTotalECash() {
        int totalECash = 0;
        for(ECash cash : eCash){
            totalECash += cash.eCashBalance;
        }
        return totalECash;
    }
}
