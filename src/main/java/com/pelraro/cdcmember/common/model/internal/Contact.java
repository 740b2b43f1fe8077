/*
 * Contact entry: title, phone, email and service hours read from "service_hour".
 */
package com.pelraro.cdcmember.common.model.internal;

import com.google.gson.annotations.SerializedName;

public class Contact {

    public String id;


    public String title;

    public String phone;

    @SerializedName("service_hour")
    public String serviceHour;

    public String email;
}
