/*
 * Member survey answers held as plain strings. A static helper gets localized option labels for a
 * Survey by passing the application context to Survey.getLocalizationItems.
 */
package com.pelraro.cdcmember.common.model.internal;

import com.pelraro.cdcmember.common.model.apiRequest.SurveyRequest;
import com.pelraro.cdcmember.common.utils.CustomApplication;

public class CdcSurvey {

    public String birthday;
    public String gender;
    public String education;
    public String maritalStatus;
    public String AgeRange;
    public String favouriteDish;
    public String liveIn;
    public String workIn;
    public String occupation;
    public String monthlyIncome;


    public  SurveyRequest toSurveyRequest(){
        SurveyRequest surveyRequest = new SurveyRequest();
        return null;
    }

    /**
     * Uses the application-wide context, so callers need no Context of their own.
     */
    public static String[] getLocalizationItems(Survey s) {
        return Survey.getLocalizationItems(CustomApplication.getContext(), s);
    }

    @Override
    public String toString() {
        return "CdcSurvey{" +
                "birthday='" + birthday + '\'' +
                ", gender='" + gender + '\'' +
                ", education='" + education + '\'' +
                ", maritalStatus='" + maritalStatus + '\'' +
                ", AgeRange='" + AgeRange + '\'' +
                ", favouriteDish='" + favouriteDish + '\'' +
                ", liveIn='" + liveIn + '\'' +
                ", workIn='" + workIn + '\'' +
                ", occupation='" + occupation + '\'' +
                ", monthlyIncome='" + monthlyIncome + '\'' +
                '}';
    }
}
