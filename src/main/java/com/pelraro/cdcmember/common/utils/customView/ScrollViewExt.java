package com.pelraro.cdcmember.common.utils.customView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

import com.pelraro.cdcmember.common.utils.listener.ScrollViewListener;

/**
 * ScrollView that passes every scroll change to a ScrollViewListener and tells an
 * OnScrollStopListener where scrolling came to rest after the finger is lifted.
 */
public class ScrollViewExt extends ScrollView {

    /**
     * Time between two reads of the scroll position. Two equal reads in a row count as stopped,
     * so a fling is waited out.
     */
    private static final int SCROLL_STOP_CHECK_DELAY = 100;

    private ScrollViewListener scrollViewListener;
    private OnScrollStopListener onScrollStoppedListener;
    private int lastScrollY;

    private final Runnable scrollStopChecker = new Runnable() {
        @Override
        public void run() {
            if (getScrollY() == lastScrollY) {
                if (onScrollStoppedListener != null) {
                    onScrollStoppedListener.onScrollStopped(lastScrollY);
                }
            } else {
                lastScrollY = getScrollY();
                postDelayed(this, SCROLL_STOP_CHECK_DELAY);
            }
        }
    };

    public interface OnScrollStopListener {
        void onScrollStopped(int scrollY);
    }

    public ScrollViewExt(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollViewListener(ScrollViewListener scrollViewListener) {
        this.scrollViewListener = scrollViewListener;
    }

    public void setOnScrollStoppedListener(OnScrollStopListener onScrollStoppedListener) {
        this.onScrollStoppedListener = onScrollStoppedListener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollViewListener != null) {
            scrollViewListener.onScrollChanged(this, l, t, oldl, oldt);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Only a lifted finger starts the check; programmatic scrollTo calls never report a stop.
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            lastScrollY = getScrollY();
            removeCallbacks(scrollStopChecker);
            postDelayed(scrollStopChecker, SCROLL_STOP_CHECK_DELAY);
        }
        return super.onTouchEvent(ev);
    }
}
