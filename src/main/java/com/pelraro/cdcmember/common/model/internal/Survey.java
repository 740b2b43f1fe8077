/*
 * Names the survey question option lists. getLocalizationItems loads the matching string-array
 * resource, so the options come out in the language of the given context's resources.
 */
package com.pelraro.cdcmember.common.model.internal;

import android.content.Context;

import com.pelraro.cdcmember.R;

public enum  Survey {
    monthItems,
    genderItem,
    educationItems,
    maritalStatusItems,
    ageItems,
    favouriteDishItems,
    liveInItems,
    workInItems,
    occupationItems,
    monthlyIncomeItems;

    /**
     * A fixed list of income ranges kept alongside the resources; getLocalizationItems reads the
     * monthly_income_items resource instead.
     */
    private static final String[] monthlyIncomeArrayItems = new String[]{
            "0-10000", "10000-20000", "20000-30000", "..."
    };

    /**
     * Each of the ten constants has its own case, so the default branch is not reached for a
     * non-null type, and a null type throws NullPointerException at the switch. The -1 set in
     * default is not a valid resource ID, so getStringArray would throw
     * Resources.NotFoundException.
     */
    public static String[] getLocalizationItems(Context context, Survey type) {
        int idRes;
        switch (type) {
            case monthItems:
                idRes = R.array.month_items;
                break;

            case genderItem:
                idRes =  R.array.gender_items;
                break;

            case educationItems:
                idRes = R.array.education_items;
                break;

            case maritalStatusItems:
                idRes = R.array.marital_status_items;
                break;

            case ageItems:
                idRes = R.array.age_items;
                break;

            case favouriteDishItems:
                idRes = R.array.favourite_dish_items;
                break;

            case liveInItems:
                idRes = R.array.live_in_items;
                break;

            case workInItems:
                idRes = R.array.work_in_items;
                break;

            case occupationItems:
                idRes =  R.array.occupation_items;
                break;

            case monthlyIncomeItems:
                idRes =  R.array.monthly_income_items;
                break;

            default:
                idRes = -1;
                break;

        }
        return context.getResources().getStringArray(idRes);
    }
}
