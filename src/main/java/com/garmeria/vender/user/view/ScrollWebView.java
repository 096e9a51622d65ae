/*
 * A WebView that tells a listener when scrolling reaches the page top or comes within one pixel of
 * its bottom. The checks run on every scroll change, so the callbacks can fire again and again
 * while the page stays at a limit.
 */
package com.garmeria.vender.user.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * 可监听滚动到顶部和底部的WebView
 */
public class ScrollWebView extends WebView {
    /**
     * Distance in pixels from the content's end still counted as "at the end", because the scaled
     * content height is a float.
     */
    private static final float END_EPSILON = 1f;

    /**
     * While this is null, scroll changes make no checks.
     */
    private OnPageReachLimitListener onPageReachLimitListener;

    public ScrollWebView(Context context) {
        super(context);
    }

    public ScrollWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnPageReachLimitListener(OnPageReachLimitListener listener) {
        onPageReachLimitListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (onPageReachLimitListener == null) {
            return;
        }
        // 滚动到顶部
        if (getScrollY() == 0) {
            // When the whole page fits on screen, both callbacks can fire in the same call.
            onPageReachLimitListener.onPageTop();
        }
        // 滚动到底部: the scaled content height minus what is shown and scrolled past
        float contentHeight = getContentHeight() * getScale();
        // Example: a content height of 2000 scaled by 1.5 gives 3000, so with a view height of
        // 1000 the end is reported once scrollY is 1999 or more.
        if (contentHeight - (getHeight() + getScrollY()) <= END_EPSILON) {
            onPageReachLimitListener.onPageEnd();
        }
    }

    public interface OnPageReachLimitListener {
        void onPageTop();

        void onPageEnd();
    }
}
