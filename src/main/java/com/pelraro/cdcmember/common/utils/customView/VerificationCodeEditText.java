package com.pelraro.cdcmember.common.utils.customView;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * EditText for a verification code. The cursor is kept after the last character, so typing
 * always appends and delete always removes the last digit.
 */
public class VerificationCodeEditText extends EditText {

    public VerificationCodeEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        if (selStart != length() || selEnd != length()) {
            setSelection(length());
            return;
        }
        super.onSelectionChanged(selStart, selEnd);
    }
}
