/*
 * One promotion entry, shared as the element type of the landing reply's promotions and as the
 * base of PromotionResponse's items.
 */
package com.pelraro.cdcmember.common.model.apiResponse;

import com.google.gson.annotations.SerializedName;

/**
 * One promotion. Dates are server date strings.
 */
public class PromotionBean {
    /**
     * The reply's keys are capitalized, so each private field is mapped by its annotation.
     */
    @SerializedName("Name")
    private String name;
    @SerializedName("Description")
    private String description;
    @SerializedName("Image")
    private String image;
    /**
     * Kept as the raw text; DateHelper.convertDateStrFormat can reformat it for display.
     */
    @SerializedName("StartDate")
    private String startDate;
    @SerializedName("EndDate")
    private String endDate;
    @SerializedName("Term")
    private String term;

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getImage() {
        return image;
    }

    public String getStartDate() {
        return startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public String getTerm() {
        return term;
    }
}
