/*
 * Shares one progress dialog among overlapping loading calls by counting them in static state.
 * show creates and shows the dialog only when the count becomes 1, and close dismisses it only
 * when the count drops back to 0. Each show therefore needs a matching close.
 */
package com.pelraro.cdcmember.common.utils;

import android.app.ProgressDialog;
import android.content.Context;

import com.pelraro.cdcmember.R;

/**
 * ProgressDialog class.
 *
 */
public class LoadingDialog {
    private static int count = 0;
    private static ProgressDialog progressDialog = null;

    /**
     * Does nothing, because all state is static.
     */
    public LoadingDialog(Context context) {
    }

    public static void show(Context context) {
        show(context, false);
    }

    public static void show(Context context, boolean cancelable) {
        count++;
        // Later calls only increment the count; their context and cancelable are ignored.
        if (count != 1) {
            return;
        }
        // Any exception while building or showing is swallowed, and the count has already been
        // incremented.
        try {
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage(context.getResources().getString(R.string.loading));// Loading
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(cancelable);
            progressDialog.show();
        } catch (Exception e) {
        }
    }

    public static void close() {
        try {
            if (progressDialog != null) {
                if (progressDialog.isShowing()) {
                    // For example, two shows and then two closes take the count from 2 to 1,
                    // keeping the dialog up, and then from 1 to 0, dismissing it.
                    count--;
                    if (count == 0) {
                        progressDialog.dismiss();
                    }
                } else {
                    // If the dialog is no longer showing, for example after a cancel, the count
                    // resets to 0 so the next show builds a new dialog.
                    count = 0;
                }
            }
        } catch (Exception e) {
        }
    }

}
