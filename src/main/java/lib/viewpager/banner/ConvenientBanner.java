package lib.viewpager.banner;

import android.content.Context;
import android.database.DataSetObserver;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.util.ArrayList;

/**
 * A pager with a row (or column) of page dots over it. With setCanLoop(true) a pager of two or
 * more pages runs round: after the last page comes the first again. Positions given to and
 * reported by the banner (setCurrentItem, getCurrentItem, the page change listener) are always
 * the adapter's own positions.
 */
public class ConvenientBanner extends RelativeLayout {

    public enum PageIndicatorAlign {
        ALIGN_PARENT_LEFT, ALIGN_PARENT_RIGHT, CENTER_HORIZONTAL, TOP, BOTTOM, CENTER_VERTICAL
    }

    public enum PageIndicatorOrientation {
        HORIZONTAL, VERTICAL
    }

    /**
     * Round trips that a looping pager offers in each direction.
     */
    private static final int LOOP_TURNS = 500;

    private final BannerViewPager viewPager;
    private final LinearLayout indicatorLayout;
    private final ArrayList<ImageView> dots = new ArrayList<>();
    private int[] indicatorRes;
    private PagerAdapter adapter;
    private boolean canLoop;
    private ViewPager.OnPageChangeListener pageChangeListener;
    private long turningMillis;
    private final Runnable turnTask = new Runnable() {
        @Override
        public void run() {
            if (turningMillis <= 0) {
                return;
            }
            int count = viewPager.getAdapter() == null ? 0 : viewPager.getAdapter().getCount();
            if (count > 1) {
                int next = viewPager.getCurrentItem() + 1;
                viewPager.setCurrentItem(next < count ? next : 0, true);
            }
            postDelayed(this, turningMillis);
        }
    };

    public ConvenientBanner(Context context) {
        this(context, null);
    }

    public ConvenientBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new BannerViewPager(context);
        viewPager.setId(View.generateViewId());
        addView(viewPager, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        indicatorLayout = new LinearLayout(context);
        indicatorLayout.setOrientation(LinearLayout.HORIZONTAL);
        int pad = (int) (8 * getResources().getDisplayMetrics().density);
        indicatorLayout.setPadding(pad, pad, pad, pad);
        LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.addRule(ALIGN_PARENT_BOTTOM);
        lp.addRule(CENTER_HORIZONTAL);
        addView(indicatorLayout, lp);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (pageChangeListener != null) {
                    pageChangeListener.onPageScrolled(toReal(position), positionOffset, positionOffsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position) {
                int real = toReal(position);
                updateDots(real);
                if (pageChangeListener != null) {
                    pageChangeListener.onPageSelected(real);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (pageChangeListener != null) {
                    pageChangeListener.onPageScrollStateChanged(state);
                }
            }
        });
    }

    public ViewPager getViewPager() {
        return viewPager;
    }

    public void setAdapter(PagerAdapter adapter) {
        if (viewPager.getAdapter() instanceof LoopAdapter) {
            ((LoopAdapter) viewPager.getAdapter()).release();
        }
        this.adapter = adapter;
        viewPager.setAdapter(isLooping() ? new LoopAdapter(adapter) : adapter);
        if (isLooping()) {
            viewPager.setCurrentItem(realCount() * LOOP_TURNS, false);
        }
        updateDots(getCurrentItem());
    }

    /**
     * Takes effect at the next setAdapter.
     */
    public void setCanLoop(boolean canLoop) {
        this.canLoop = canLoop;
    }

    public void setCanScroll(boolean canScroll) {
        viewPager.canScroll = canScroll;
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.pageChangeListener = listener;
    }

    public int getCurrentItem() {
        return toReal(viewPager.getCurrentItem());
    }

    public void setCurrentItem(int item) {
        setCurrentItem(item, true);
    }

    public void setCurrentItem(int item, boolean smoothScroll) {
        if (isLooping()) {
            int current = viewPager.getCurrentItem();
            viewPager.setCurrentItem(current - toReal(current) + item, smoothScroll);
        } else {
            viewPager.setCurrentItem(item, smoothScroll);
        }
    }

    /**
     * Dots made from two drawables: [0] for the other pages, [1] for the current one.
     */
    public void setPageIndicator(int[] resIds, int count) {
        indicatorRes = resIds;
        indicatorLayout.removeAllViews();
        dots.clear();
        if (resIds == null || resIds.length < 2) {
            return;
        }
        int margin = (int) (3 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < count; i++) {
            ImageView dot = new ImageView(getContext());
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.setMargins(margin, margin, margin, margin);
            indicatorLayout.addView(dot, lp);
            dots.add(dot);
        }
        updateDots(getCurrentItem());
    }

    /**
     * Places the dots: a vertical value (TOP, BOTTOM, CENTER_VERTICAL) and a horizontal one
     * (ALIGN_PARENT_LEFT, ALIGN_PARENT_RIGHT, CENTER_HORIZONTAL).
     */
    public void setPageIndicatorAlign(PageIndicatorAlign vertical, PageIndicatorAlign horizontal) {
        LayoutParams lp = (LayoutParams) indicatorLayout.getLayoutParams();
        lp.addRule(ALIGN_PARENT_TOP, 0);
        lp.addRule(ALIGN_PARENT_BOTTOM, 0);
        lp.addRule(CENTER_VERTICAL, 0);
        lp.addRule(ALIGN_PARENT_LEFT, 0);
        lp.addRule(ALIGN_PARENT_RIGHT, 0);
        lp.addRule(CENTER_HORIZONTAL, 0);
        applyAlign(lp, vertical);
        applyAlign(lp, horizontal);
        indicatorLayout.setLayoutParams(lp);
    }

    private static void applyAlign(LayoutParams lp, PageIndicatorAlign align) {
        if (align == null) {
            return;
        }
        switch (align) {
            case TOP:
                lp.addRule(ALIGN_PARENT_TOP);
                break;
            case BOTTOM:
                lp.addRule(ALIGN_PARENT_BOTTOM);
                break;
            case CENTER_VERTICAL:
                lp.addRule(CENTER_VERTICAL);
                break;
            case ALIGN_PARENT_LEFT:
                lp.addRule(ALIGN_PARENT_LEFT);
                break;
            case ALIGN_PARENT_RIGHT:
                lp.addRule(ALIGN_PARENT_RIGHT);
                break;
            case CENTER_HORIZONTAL:
                lp.addRule(CENTER_HORIZONTAL);
                break;
            default:
                break;
        }
    }

    /**
     * The space in pixels between the dots and the banner's edge.
     */
    public void setPageIndicatorMargin(int margin) {
        LayoutParams lp = (LayoutParams) indicatorLayout.getLayoutParams();
        lp.setMargins(margin, margin, margin, margin);
        indicatorLayout.setLayoutParams(lp);
    }

    /**
     * Turns to the next page every millis milliseconds (after the last, back to the first) while
     * the banner is on screen.
     */
    public void startTurning(long millis) {
        turningMillis = millis;
        removeCallbacks(turnTask);
        if (millis > 0) {
            postDelayed(turnTask, millis);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (turningMillis > 0) {
            removeCallbacks(turnTask);
            postDelayed(turnTask, turningMillis);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(turnTask);
        super.onDetachedFromWindow();
    }

    public void setPageIndicatorOrientation(PageIndicatorOrientation orientation) {
        indicatorLayout.setOrientation(orientation == PageIndicatorOrientation.VERTICAL ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL);
    }

    public void setPageIndicatorVisible(boolean visible) {
        indicatorLayout.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setPageIndicatorBacground(int resId) {
        indicatorLayout.setBackgroundResource(resId);
    }

    private void updateDots(int current) {
        if (indicatorRes == null || indicatorRes.length < 2) {
            return;
        }
        for (int i = 0; i < dots.size(); i++) {
            dots.get(i).setImageResource(i == current ? indicatorRes[1] : indicatorRes[0]);
        }
    }

    private boolean isLooping() {
        return canLoop && adapter != null && adapter.getCount() > 1;
    }

    private int realCount() {
        return adapter == null ? 0 : adapter.getCount();
    }

    private int toReal(int position) {
        int n = realCount();
        if (!(viewPager.getAdapter() instanceof LoopAdapter) || n == 0) {
            return position;
        }
        return position % n;
    }

    /**
     * Shows the pages of a view adapter over and over.
     */
    private static class LoopAdapter extends PagerAdapter {
        private final PagerAdapter real;
        private final DataSetObserver observer = new DataSetObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }
        };

        LoopAdapter(PagerAdapter real) {
            this.real = real;
            real.registerDataSetObserver(observer);
        }

        private void release() {
            real.unregisterDataSetObserver(observer);
        }

        @Override
        public int getCount() {
            return real.getCount() * LOOP_TURNS * 2;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return real.instantiateItem(container, position % real.getCount());
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            real.destroyItem(container, position % real.getCount(), object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return real.isViewFromObject(view, object);
        }

        @Override
        public int getItemPosition(Object object) {
            return real.getItemPosition(object);
        }

        @Override
        public void startUpdate(ViewGroup container) {
            real.startUpdate(container);
        }

        @Override
        public void finishUpdate(ViewGroup container) {
            real.finishUpdate(container);
        }
    }

    private static class BannerViewPager extends ViewPager {
        boolean canScroll = true;

        BannerViewPager(Context context) {
            super(context);
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent ev) {
            return canScroll && super.onInterceptTouchEvent(ev);
        }

        @Override
        public boolean onTouchEvent(MotionEvent ev) {
            return canScroll && super.onTouchEvent(ev);
        }
    }
}
