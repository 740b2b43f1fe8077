/*
 * Event carrying how the language changed; the mode defaults to AUTO when built without an
 * argument.
 */
package com.pelraro.cdcmember.common.model.internal;

public class LanguageDidChangeEvent {
    public static final int MANUNAL = 0;
    public static final int AUTO = 1;

    private int mode = AUTO;
    public LanguageDidChangeEvent(){

    }

    public LanguageDidChangeEvent(int mode){
        this.mode = mode;
    }

    public int getMode() {
        return mode;
    }
}
