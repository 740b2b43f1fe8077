/*
 * Named FAQ group whose question list comes from the JSON key "item". toString lists the nested
 * FaqModel entries.
 */
package com.pelraro.cdcmember.common.model.internal;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class FaqContainer {
    public String id;

    public String name;

    @SerializedName("item")
    public List<FaqModel> faqModels;

    @Override
    public String toString() {
        return "FaqContainer{" +
                "id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", faqModels=" + faqModels +
                '}';
    }
}
