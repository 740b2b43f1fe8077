package com.pelraro.cdcmember.common.utils;

import android.app.ProgressDialog;
import android.content.Context;

import com.pelraro.cdcmember.R;

/**
 * ProgressDialog class.
 *
 */
public class LoadingDialog {
    /**
     * Counts outstanding show calls. Only the first call creates the dialog, and close dismisses
     * it when the count reaches zero, so every show needs a matching close.
     */
    private static int count = 0;
    private static ProgressDialog _ProgressDialog = null;

    public LoadingDialog(Context context) {
    }

    public static void show(Context context) {
        show(context, false);
    }

    public static void show(Context context, boolean isCan) {
        count++;
        // Later calls only increment the count; their context and isCan are ignored.
        if (count != 1) {
            return;
        }
        try {
            _ProgressDialog = new ProgressDialog(context);
            _ProgressDialog.setMessage(context.getResources().getString(R.string.loading));// Loading
            _ProgressDialog.setIndeterminate(true);
            _ProgressDialog.setCancelable(isCan);
            _ProgressDialog.show();
        } catch (Exception e) {
        }
    }

    public static void close() {
        try {
            if (_ProgressDialog != null) {
                if (_ProgressDialog.isShowing()) {
                    count--;
                    if (count == 0) {
                        _ProgressDialog.dismiss();
                    }
                } else {
                    // If the dialog is no longer showing, for example after a back cancel, the
                    // count resets so the next show creates a new one.
                    count = 0;
                }
            }
        } catch (Exception e) {
        }
    }

}
