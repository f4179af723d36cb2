package lib.pulllayout.extra;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

import lib.pulllayout.pullable.Pullable;

/**
 * ScrollView for a PullLayout, which also reports its scrolling to a ScrollListener.
 */
public class PullableScrollView extends ScrollView implements Pullable {

    private ScrollListener scrollListener;

    public PullableScrollView(Context context) {
        super(context);
    }

    public PullableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PullableScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnScrollListener(ScrollListener listener) {
        this.scrollListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollListener != null) {
            scrollListener.onScrollChanged(l, t, oldl, oldt);
        }
    }

    @Override
    public boolean canPullHead() {
        return getScrollY() <= 0;
    }

    @Override
    public boolean canPullFoot() {
        if (getChildCount() == 0) {
            return true;
        }
        return getScrollY() + getHeight() >= getChildAt(0).getHeight();
    }

    public static class ScrollListener {
        public void onScrollChanged(int l, int t, int oldl, int oldt) {
        }
    }
}
