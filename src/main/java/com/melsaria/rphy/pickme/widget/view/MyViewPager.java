/*
 * Adds two things to GalleryViewPager: a switch that turns off paging, and a GestureDetector that
 * turns a single tap into onItemClick with the current item. The class never feeds the detector
 * itself; callers pass events through getGestureDetector, as BannerView's touch listener does.
 * Only onSingleTapUp acts, while the other gesture callbacks return false or do nothing.
 */
package com.melsaria.rphy.pickme.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

public class MyViewPager extends GalleryViewPager implements GestureDetector.OnGestureListener {
    /**
     * When true, both intercept and touch handling return false, so the pager neither claims nor
     * handles swipes.
     */
    private boolean noScroll = false;

    public interface OnSimpleClickListener {
        void onItemClick(int position);
    }

    private OnSimpleClickListener listener;


    public MyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Only this XML-style constructor exists, so the detector is created for inflated
        // instances.
        mDetector = new GestureDetector(context, this);
    }

    public GestureDetector getGestureDetector() {
        return mDetector;
    }

    private GestureDetector mDetector;

    @Override
    public void setCurrentItem(int item) {
        super.setCurrentItem(item);
    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        super.setCurrentItem(item, smoothScroll);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (noScroll)
            return false;
        else
            return super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (noScroll)
            return false;
        else {
            return super.onTouchEvent(event);
        }
    }

    @Override
    public void scrollTo(int x, int y) {
        super.scrollTo(x, y);
    }

    public void setNoScroll(boolean noScroll) {
        // Takes effect on the next touch event; a swipe already in progress is not stopped here.
        this.noScroll = noScroll;
    }

    public void setOnSimpleClickListener(OnSimpleClickListener listener) {
        this.listener = listener;
    }


    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        if (listener != null) {
            // Reports the raw pager position, not a list index; BannerView maps it with a modulo.
            listener.onItemClick(this.getCurrentItem());
        }
        // Returning true marks the tap as consumed by the detector.
        return true;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }
}
