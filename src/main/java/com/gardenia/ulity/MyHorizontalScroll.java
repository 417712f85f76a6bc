package com.gardenia.ulity;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * HorizontalScrollView that reports every scroll change to one listener, so a graph inside it can
 * follow the offset and the caller can clamp it.
 */
public class MyHorizontalScroll extends HorizontalScrollView {

    public interface MyScrollViewListener {
        void onScrollChanged(int l, int t, int oldl, int oldt);
    }

    private MyScrollViewListener listener;

    public MyHorizontalScroll(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMyScrollViewListener(MyScrollViewListener l) {
        listener = l;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Called at once on the thread that scrolled. A listener that clamps with setScrollX
        // comes back here once with the same value, and scrollTo then changes nothing.
        if (listener != null) {
            listener.onScrollChanged(l, t, oldl, oldt);
        }
    }
}
