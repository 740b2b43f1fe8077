/*
 * Carries one msisdn value, set in the constructor and held in a private field that has no
 * accessors.
 */
package com.pelraro.cdcmember.common.model.apiRequest;

public class Reques extends BaseRequest {


    private String msisdn;

    public Reques(String msisdn) {
        this.msisdn = msisdn;
    }
}
