/*
 * Turns RecyclerView scroll callbacks into page-style events with the help of a SnapHelper. Each
 * state change and each scroll delta is passed to the listener unchanged. When scrolling becomes
 * idle, the adapter position of the snapped child is reported through onPageSelected, but only if
 * it differs from the last position reported.
 */
package com.bratetix.commonapp.module.fate;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SnapHelper;
import android.view.View;

/**
 * 执行监听器
 */
public class RecyclerViewPageChangeListenerHelper extends RecyclerView.OnScrollListener {
    private PageChangeListener onPageChangeListener;//页面改变监听器
    private SnapHelper snapHelper;
    /**
     * -1 means no page has been reported yet, so the first idle state always fires, even for
     * position 0.
     */
    private int oldPosition = -1;

    public RecyclerViewPageChangeListenerHelper(SnapHelper snapHelper, PageChangeListener listener) {
        this.snapHelper = snapHelper;
        this.onPageChangeListener = listener;
    }

    /**
     * 滑动状态改变 callback
     *
     * @param recyclerView
     * @param newState
     */
    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);

        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        //获取当前position
        int currentPosition;
        // When there is no snap view, for example in an empty list, the position falls back to 0.
        View snapView = snapHelper.findSnapView(layoutManager);
        if (snapView != null) {
            currentPosition = layoutManager.getPosition(snapView);
        } else {
            currentPosition = 0;
        }

        if (onPageChangeListener != null) {
            //滚动状态回调
            onPageChangeListener.onPageScrollStateChanged(recyclerView, newState);

            //回调选中回调
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                // Repeats are skipped: a drag that snaps back to the same page fires nothing.
                // Example: on page 2, a drag that settles on 2 gives no call, while one that
                // settles on 3 calls onPageSelected(3).
                if (oldPosition != currentPosition) {
                    oldPosition = currentPosition;
                    onPageChangeListener.onPageSelected(currentPosition);
                }
            }
        }


    }

    /**
     * 滑动回调
     *
     * @param recyclerView
     * @param dx：水平滑动距离
     * @param dy：竖直滑动距离
     */
    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        // Dx and dy are forwarded on every scroll frame, not just once scrolling stops.
        super.onScrolled(recyclerView, dx, dy);

        if (onPageChangeListener != null) {
            onPageChangeListener.onPageScrolled(recyclerView, dx, dy);
        }
    }

    /**
     * 页面改变listener
     */
    public interface PageChangeListener {
        /**
         * 页面滚动改变后状态
         *
         * @param recyclerView
         * @param newState
         */
        void onPageScrollStateChanged(RecyclerView recyclerView, int newState);

        /**
         * 页面滚动 {@link RecyclerView#onScrolled(int, int)}
         *
         * @param recyclerView
         * @param dx
         * @param dy
         */
        void onPageScrolled(RecyclerView recyclerView, int dx, int dy);

        /**
         * 某个页面被选中，RecyclerView 滑动空闲时被调用
         *
         * @param position
         */
        void onPageSelected(int position);
    }
}
