package com.pelraro.cdcmember.common.utils;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.pelraro.cdcmember.R;
import com.pelraro.cdcmember.common.utils.customView.IconFontTextView;

/**
 * Holds the views of a tab screen's top bar (layout include_top_bar, root R.id.top_bar).
 */
public class TopBar {

    public IconFontTextView btnLeft;
    public TextView tvTitle;
    public View qrCodeLayout;
    public IconFontTextView btnRight1;
    public IconFontTextView btnRight2;

    public TopBar(View topBar) {
        btnLeft = topBar.findViewById(R.id.tv_btn_left);
        tvTitle = topBar.findViewById(R.id.tv_title);
        qrCodeLayout = topBar.findViewById(R.id.ll_qr_code);
        btnRight1 = topBar.findViewById(R.id.tv_btn_right1);
        btnRight2 = topBar.findViewById(R.id.tv_btn_right2);
    }

    /**
     * The left button goes back as the back key does, and both right buttons are shown. Callers
     * set the left icon and the right buttons' actions themselves.
     */
    public void defaultInit(final Fragment fragment) {
        btnLeft.setVisibility(View.VISIBLE);
        btnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fragment.getActivity().onBackPressed();
            }
        });
        btnRight1.setVisibility(View.VISIBLE);
        btnRight2.setVisibility(View.VISIBLE);
    }

    public void setTitle(String title) {
        tvTitle.setText(title);
    }

    public void setQrCodeLayoutVisibility(boolean visible) {
        qrCodeLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
