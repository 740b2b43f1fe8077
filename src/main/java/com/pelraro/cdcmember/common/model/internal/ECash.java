/*
 * E-cash balance and its expiry date string, read from capitalized JSON keys.
 */
package com.pelraro.cdcmember.common.model.internal;

import com.google.gson.annotations.SerializedName;

public class ECash {
    @SerializedName("EcashBalance")
    public int eCashBalance;
    @SerializedName("ExpirationDate")
    public String expirationDate;
}
