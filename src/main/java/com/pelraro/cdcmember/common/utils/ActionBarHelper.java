/*
 * Static helpers that find the view with id action_bar inside a fragment's inflated layout and
 * read or change its title, left and right buttons and background image. Every method goes through
 * getActionBar, which starts from fragment.getView(), so they only work after the fragment's view
 * has been created. They also rely on the layout holding that bar with the expected child ids, and
 * each cast assumes the id holds the stated widget type.
 */
package com.pelraro.cdcmember.common.utils;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.pelraro.cdcmember.R;
import com.pelraro.cdcmember.common.utils.customView.CustomTextView;
import com.pelraro.cdcmember.common.utils.customView.IconFontTextView;

public class ActionBarHelper {

    public static RelativeLayout getActionBar(Fragment fragment) {
        return (RelativeLayout) fragment.getView().findViewById(R.id.action_bar);
    }

    public static void setTitle(Fragment fragment, String title) {
        ((TextView) getActionBar(fragment).findViewById(R.id.tv_title)).setText(title);
    }

    /**
     * Replaces any listener set earlier, including the pop-back action below, because a view keeps
     * only one click listener.
     */
    public static void setBtnLeftOnClickAction(Fragment fragment, View.OnClickListener onClickListener) {
        getBtnLeft(fragment).setOnClickListener(onClickListener);
    }

    public static void setBtnLeftPopBackAction(Fragment fragment) {
        // The FragmentManager is read once, at setup time, and the click pops that same manager's
        // back stack later.
        final FragmentManager fm = fragment.getFragmentManager();
        getBtnLeft(fragment).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fm.popBackStack();
            }
        });
    }

    public static void hideBackground(Fragment fragment) {
        ((ImageView) getActionBar(fragment).findViewById(R.id.iv_bg)).setVisibility(View.GONE);
    }

    public static IconFontTextView getBtnLeft(Fragment fragment) {
        return ((IconFontTextView) getActionBar(fragment).findViewById(R.id.btn_left));
    }

    /**
     * Only swaps the left button's icon glyph; what a click does is set separately through the two
     * listener methods above.
     */
    public static void setBtnLeftCloseImage(Fragment fragment){
        ((IconFontTextView) getActionBar(fragment).findViewById(R.id.btn_left)).setText(R.string.icon_cross);
    }

    public static IconFontTextView getIconBtnRight(Fragment fragment) {
        return ((IconFontTextView) getActionBar(fragment).findViewById(R.id.btn_right));
    }

    public static CustomTextView getTextBtnRight(Fragment fragment) {
        return ((CustomTextView) getActionBar(fragment).findViewById(R.id.btn_right_text));
    }

    /**
     * Returns the same view that hideBackground hides, typed as a plain View.
     */
    public static View getBackgroundView(Fragment fragment) {
        return getActionBar(fragment).findViewById(R.id.iv_bg);
    }
}
