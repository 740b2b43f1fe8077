/*
 * Single FAQ question and answer. The constructor leaves id null, and showAnswer holds the
 * expanded state, starting collapsed.
 */
package com.pelraro.cdcmember.common.model.internal;

public class FaqModel {
    public String id;

    public String question;

    public String answer;

    public FaqModel(String question, String answer) {
        this.question = question;
        this.answer = answer;
    }

    /**
     * Mutable view state, so toggling it changes only this object.
     */
    public boolean showAnswer = false;

    @Override
    public String toString() {
        return "FaqModel{" +
                "id='" + id + '\'' +
                ", question='" + question + '\'' +
                ", answer='" + answer + '\'' +
                ", showAnswer=" + showAnswer +
                '}';
    }
}
