/*
 * Survey answers sent with the member token: int codes for each choice, plus free text for a
 * favorite dish outside the listed options. Int fields stay 0 until the caller sets them. toString
 * lists every field for logging.
 */
package com.pelraro.cdcmember.common.model.apiRequest;

public class SurveyRequest extends TokenRequest{

	public int BirthdayMonth;
	public int BirthdayDate;
	public int Gender;
	public int EducationLevel;
	public int MaritalStatus;
	public int Age;
	public int FavoriteDish;
	public String OtherFavoriteDish;
	public int DistrictYouLiveIn;
	public int DistrictYouWorkIn;
	public int Occupation;
	public int HouseholdIncome;

	@Override
	public String toString()
	{
		// OtherFavoriteDish is printed without quotes, so an unset value shows as null.
		return "SurveyRequest{" +
				", BirthdayMonth=" + BirthdayMonth +
				", BirthdayDate=" + BirthdayDate +
				", Gender=" + Gender +
				", EducationLevel=" + EducationLevel +
				", MaritalStatus=" + MaritalStatus +
				", Age=" + Age +
				", FavoriteDish=" + FavoriteDish +
				", OtherFavoriteDish=" + OtherFavoriteDish +
				", DistrictYouLiveIn=" + DistrictYouLiveIn +
				", DistrictYouWorkIn=" + DistrictYouWorkIn +
				", Occupation=" + Occupation +
				", HouseholdIncome=" + HouseholdIncome +
				'}';
	}
}
