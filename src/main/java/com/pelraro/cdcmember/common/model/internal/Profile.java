/*
 * Holds a member's account profile as read from JSON with Gson, each field bound to a capitalized
 * key through @SerializedName. It covers identity and contact details, points and their expiry,
 * membership tier and spending progress, weekly order counts, referrals, coupons, survey answers
 * and a list of e-cash entries. Apart from toString, the only logic is getTotalECash, which adds
 * up the balances of the eCash entries.
 */
package com.pelraro.cdcmember.common.model.internal;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Profile {
    @SerializedName("ECardMemberId")
    public String eCardMemberId;
    @SerializedName("LoyaltyMemberId")
    public String loyaltyMemberId;
    @SerializedName("OctopusCardNo")
    public String octopusCardNo;
    @SerializedName("Title")
    public String title;
    @SerializedName("Name")
    public String name;
    @SerializedName("FirstName")
    public String firstName;
    @SerializedName("LastName")
    public String lastName;
    @SerializedName("Email")
    public String email;
    @SerializedName("MemberPhoneNumber")
    public String memberPhoneNumber;
    /**
     * The birthday is kept as separate day and month numbers with no year, so 0 here can also mean
     * the key was absent.
     */
    @SerializedName("BirthdayDate")
    public int birthdayDate;
    @SerializedName("BirthdayMonth")
    public int birthdayMonth;
    @SerializedName("PointBalance")
    public int pointBalance;
    /**
     * Dates in this class are kept as the raw strings from the JSON; nothing here parses them.
     */
    @SerializedName("PointsExpirationDate")
    public String pointsExpirationDate;
    @SerializedName("MembershipTier")
    public int membershipTier;
    @SerializedName("MembershipLevel")
    public String membershipLevel;
    @SerializedName("CurrentGoldMembershipStartDate")
    public String currentGoldMembershipStartDate;
    @SerializedName("CurrentGoldMembershipExpiration")
    public String currentGoldMembershipExpiration;
    @SerializedName("SpendingToGold")
    public int spendingToGold;
    @SerializedName("SpendingToRetention")
    public int spendingToRetention;
    @SerializedName("MembershipYearSpending")
    public int membershipYearSpending;
    @SerializedName("WeeklyOrderCounts")
    public int weeklyOrderCounts;
    @SerializedName("WeeklyStartDate")
    public String weeklyStartDate;
    @SerializedName("WeeklyEndDate")
    public String weeklyEndDate;
    @SerializedName("TotalReferralsMade")
    public int totalReferralsMade;
    @SerializedName("BonusPointBalanceCurrentYear")
    public int bonusPointBalanceCurrentYear;
    @SerializedName("BonusPointBalanceLastYear")
    public int bonusPointBalanceLastYear;
    @SerializedName("LastYearPointsExpirationDate")
    public String lastYearPointsExpirationDate;
    /**
     * Unlike the numeric counters around it, the coupon count is held as text, so any arithmetic
     * on it needs parsing first.
     */
    @SerializedName("CouponsCount")
    public String couponsCount;
    /**
     * The survey answers from occupation through age, other than otherFavoriteDish, are stored as
     * integer codes rather than display text.
     */
    @SerializedName("Occupation")
    public int occupation;
    @SerializedName("EducationLevel")
    public int educationLevel;
    @SerializedName("HouseholdIncome")
    public int householdIncome;
    @SerializedName("MaritalStatus")
    public int maritalStatus;
    @SerializedName("FavoriteDish")
    public int favoriteDish;
    @SerializedName("Gender")
    public int gender;
    @SerializedName("OtherFavoriteDish")
    public String otherFavoriteDish;
    @SerializedName("DistrictYouLiveIn")
    public int districtYouLiveIn;
    @SerializedName("DistrictYouWorkIn")
    public int districtYouWorkIn;
    @SerializedName("Age")
    public int age;
    /**
     * The JSON key is spelled Ecash; when it is absent this list stays null.
     */
    @SerializedName("Ecash")
    public List<ECash> eCash;

    /**
     * Adds each entry's eCashBalance in order. An empty list gives 0, and a null list (key missing
     * from the JSON) throws NullPointerException at the for-each. A very large total wraps around
     * because the sum is an int.
     */
    public int getTotalECash() {
        int totalECash = 0;
        for(ECash cash : eCash){
            totalECash += cash.eCashBalance;
        }
        return totalECash;
    }

    @Override
    public String toString() {
        // Builds a one-line debug string from the fields, quoting the text ones. eCash is appended
        // through the list's own toString, so how it looks depends on ECash.toString.
        return "Profile{" +
                "ECardMemberId='" + eCardMemberId + '\'' +
                ", loyaltyMemberId='" + loyaltyMemberId + '\'' +
                ", octopusCardNo='" + octopusCardNo + '\'' +
                ", title='" + title + '\'' +
                ", name='" + name + '\'' +
                ", firstName='" + firstName + '\'' +
                ", lastName='" + lastName + '\'' +
                ", email='" + email + '\'' +
                ", memberPhoneNumber='" + memberPhoneNumber + '\'' +
                ", birthdayDate=" + birthdayDate +
                ", birthdayMonth=" + birthdayMonth +
                ", pointBalance=" + pointBalance +
                ", pointsExpirationDate='" + pointsExpirationDate + '\'' +
                ", membershipTier=" + membershipTier +
                ", membershipLevel='" + membershipLevel + '\'' +
                ", currentGoldMembershipStartDate='" + currentGoldMembershipStartDate + '\'' +
                ", currentGoldMembershipExpiration='" + currentGoldMembershipExpiration + '\'' +
                ", spendingToGold=" + spendingToGold +
                ", spendingToRetention=" + spendingToRetention +
                ", membershipYearSpending=" + membershipYearSpending +
                ", weeklyOrderCounts=" + weeklyOrderCounts +
                ", weeklyStartDate='" + weeklyStartDate + '\'' +
                ", weeklyEndDate='" + weeklyEndDate + '\'' +
                ", totalReferralsMade=" + totalReferralsMade +
                ", bonusPointBalanceCurrentYear=" + bonusPointBalanceCurrentYear +
                ", bonusPointBalanceLastYear=" + bonusPointBalanceLastYear +
                ", couponsCount='" + couponsCount + '\'' +
                ", occupation=" + occupation +
                ", educationLevel=" + educationLevel +
                ", householdIncome=" + householdIncome +
                ", maritalStatus=" + maritalStatus +
                ", favoriteDish=" + favoriteDish +
                ", gender=" + gender +
                ", otherFavoriteDish='" + otherFavoriteDish + '\'' +
                ", districtYouLiveIn=" + districtYouLiveIn +
                ", districtYouWorkIn=" + districtYouWorkIn +
                ", age=" + age +
                ", eCash=" + eCash +
                '}';
    }
}
