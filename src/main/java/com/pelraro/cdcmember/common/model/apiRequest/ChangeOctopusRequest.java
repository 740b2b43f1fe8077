/*
 * Request body carrying a card number and card type on top of what TokenRequest adds; toString
 * prints only these two fields, not the inherited ones.
 */
package com.pelraro.cdcmember.common.model.apiRequest;

public class ChangeOctopusRequest extends TokenRequest {
    public String CardNo;
    public String CardType;

    @Override
    public String toString() {
        return "ChangeOctopusRequest{" +
                "CardNo='" + CardNo + '\'' +
                ", CardType='" + CardType + '\'' +
                '}';
    }

    public ChangeOctopusRequest(String cardNo, String cardType) {
        CardNo = cardNo;
        CardType = cardType;
    }
}
