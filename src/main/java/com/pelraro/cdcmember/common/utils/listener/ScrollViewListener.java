package com.pelraro.cdcmember.common.utils.listener;

import com.pelraro.cdcmember.common.utils.customView.ScrollViewExt;

/**
 * Told of every scroll change of a ScrollViewExt, with the new and the old position.
 */
public interface ScrollViewListener {
    void onScrollChanged(ScrollViewExt scrollView, int x, int y, int oldx, int oldy);
}
