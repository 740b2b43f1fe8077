package com.pelraro.cdcmember.main.base;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.pelraro.cdcmember.R;
import com.pelraro.cdcmember.common.utils.Constant;
import com.pelraro.cdcmember.common.utils.LoadingDialog;

/**
 * Base of the app's activity: section table set-up, the shared loading dialog, the soft keyboard,
 * and giving the screen on top a chance to handle the back key.
 */
public abstract class _AbstractActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fills Constant.MAP_SECTION_FARGMENT, which every gotoFragment reads. Later calls return
        // at once.
        Constant.init(this);
    }

    /**
     * The screen in R.id.main is asked first. If it handles the key (for example by closing an
     * overlay) nothing else happens; otherwise the back stack is popped as usual.
     */
    @Override
    public void onBackPressed() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.main);
        if (fragment instanceof _AbstractMainFragment && ((_AbstractMainFragment) fragment).onBackPressed()) {
            return;
        }
        super.onBackPressed();
    }

    /**
     * Each call must be matched by one closeLoadingDialog (see LoadingDialog).
     */
    public void showLoadingDialog() {
        LoadingDialog.show(this);
    }

    public void closeLoadingDialog() {
        LoadingDialog.close();
    }

    public void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
    }

    /**
     * Shows the keyboard for the view that has focus; without a focused view nothing happens.
     */
    public void showKeyboard() {
        View view = getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }
}
