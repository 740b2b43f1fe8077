/*
 * Transaction history request over a date range given as strings; language has no default and
 * stays null unless the caller sets it.
 */
package com.pelraro.cdcmember.common.model.apiRequest;

public class TransactionHistoryRequest extends TokenRequest {

    public String FromDate;
    public String ToDate;
    public String language;

    @Override
    public String toString() {
        return "TransactionHistoryRequest{" +
                "language='" + language + '\'' +
                "FromDate='" + FromDate + '\'' +
                ", ToDate='" + ToDate + '\'' +
                '}';
    }
}
