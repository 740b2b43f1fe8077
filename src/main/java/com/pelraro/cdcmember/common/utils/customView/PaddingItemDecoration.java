package com.pelraro.cdcmember.common.utils.customView;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.pelraro.cdcmember.common.utils.Utils;

/**
 * Even spacing for a horizontal list: the given dp before the first item and after every item.
 */
public class PaddingItemDecoration extends RecyclerView.ItemDecoration {

    private int paddingPx;

    public PaddingItemDecoration(int paddingDp) {
        this.paddingPx = (int) Utils.DpToPixel(paddingDp);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (parent.getChildAdapterPosition(view) == 0) {
            outRect.left = paddingPx;
        }
        outRect.right = paddingPx;
    }
}
