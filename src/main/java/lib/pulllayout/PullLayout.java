package lib.pulllayout;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import lib.pulllayout.header.BaseRefreshHeader;
import lib.pulllayout.header.DefaultRefreshHeader;
import lib.pulllayout.pullable.Pullable;

/**
 * Pull to refresh and pull to load more around a scrolling view. The content moves with the
 * finger (at half speed) when the pullable view (without one, the content) is at its top
 * (pulling down: the head) or at its end (pulling up: the foot). Letting go after more than the
 * delay distance calls PullListener.onHeading or onFooting, and the layout stays open until
 * finishHeading, finishFooting or finishPull. Without a header or footer view (setNeedHeader/setNeedFooter
 * false) the pull still works: the content springs back at once and the listener is still called.
 */
public class PullLayout extends FrameLayout {

    private static final int STATE_NONE = 0;
    private static final int STATE_PULLING = 1;
    private static final int STATE_HEADING = 2;
    private static final int STATE_FOOTING = 3;

    private View pullableView;
    private PullListener pullListener;
    private BaseRefreshHeader header;
    private View headerRoot;
    private TextView footerView;

    private boolean canPullHead = true;
    private boolean canPullFoot = true;
    private boolean needHeader = true;
    private boolean needFooter = true;
    private float delayDist = 150;

    private int state = STATE_NONE;
    /**
     * How far the content is moved: above 0 pulled down, below 0 pulled up.
     */
    private float dist;
    private float lastY;
    private float downY;
    private boolean releaseShown;
    private ValueAnimator animator;
    private final int touchSlop;

    public PullLayout(Context context) {
        this(context, null);
    }

    public PullLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PullLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setPullableView(View view) {
        this.pullableView = view;
    }

    public void setPullListener(PullListener listener) {
        this.pullListener = listener;
    }

    public void setHeader(BaseRefreshHeader header) {
        if (headerRoot != null) {
            removeView(headerRoot);
            headerRoot = null;
        }
        this.header = header;
        if (header != null && needHeader) {
            addHeaderView();
        }
    }

    public void setNeedHeader(boolean needHeader) {
        this.needHeader = needHeader;
        if (!needHeader && headerRoot != null) {
            removeView(headerRoot);
            headerRoot = null;
        }
    }

    public void setNeedFooter(boolean needFooter) {
        this.needFooter = needFooter;
        if (!needFooter && footerView != null) {
            removeView(footerView);
            footerView = null;
        }
    }

    public void setCanPullHead(boolean canPullHead) {
        this.canPullHead = canPullHead;
    }

    public void setCanPullFoot(boolean canPullFoot) {
        this.canPullFoot = canPullFoot;
    }

    /**
     * The distance in pixels past which letting go refreshes or loads.
     */
    public void setDelayDist(float delayDist) {
        this.delayDist = delayDist;
    }

    /**
     * Opens the header and calls onHeading, as if the user had pulled.
     */
    public void startRefresh() {
        if (state == STATE_HEADING || state == STATE_FOOTING) {
            return;
        }
        ensureHeader();
        state = STATE_HEADING;
        if (header != null && headerRoot != null) {
            header.onRefreshing();
        }
        animateTo(headerHeight());
        if (pullListener != null) {
            pullListener.onHeading(this);
        }
    }

    public void finishHeading() {
        if (state == STATE_HEADING && header != null && headerRoot != null) {
            header.onRefreshSucceed();
        }
        finishFooting();
    }

    /**
     * Ends whichever of refresh and load is going on.
     */
    public void finishPull() {
        if (state == STATE_HEADING) {
            finishHeading();
        } else {
            finishFooting();
        }
    }

    public void finishFooting() {
        state = STATE_NONE;
        animateTo(0);
    }

    private void ensureHeader() {
        if (needHeader && headerRoot == null) {
            if (header == null) {
                header = new DefaultRefreshHeader();
            }
            addHeaderView();
        }
    }

    private void addHeaderView() {
        headerRoot = header.createView(getContext());
        LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP);
        addView(headerRoot, 0, lp);
        headerRoot.setVisibility(INVISIBLE);
    }

    private void ensureFooter() {
        if (needFooter && footerView == null) {
            footerView = new TextView(getContext());
            footerView.setGravity(Gravity.CENTER);
            int pad = (int) (12 * getResources().getDisplayMetrics().density);
            footerView.setPadding(0, pad, 0, pad);
            footerView.setText("Loading...");
            LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
            addView(footerView, lp);
            footerView.setVisibility(INVISIBLE);
        }
    }

    private int headerHeight() {
        if (headerRoot == null) {
            return 0;
        }
        View part = header.getHeaderView();
        int h = part != null && part.getHeight() > 0 ? part.getHeight() : headerRoot.getHeight();
        return h > 0 ? h : (int) delayDist;
    }

    private int footerHeight() {
        if (footerView == null) {
            return 0;
        }
        return footerView.getHeight() > 0 ? footerView.getHeight() : (int) delayDist;
    }

    private boolean canHead() {
        if (!canPullHead) {
            return false;
        }
        if (pullableView instanceof Pullable) {
            return ((Pullable) pullableView).canPullHead();
        }
        return !scrolls(pullableView != null ? pullableView : this, -1);
    }

    private boolean canFoot() {
        if (!canPullFoot) {
            return false;
        }
        if (pullableView instanceof Pullable) {
            return ((Pullable) pullableView).canPullFoot();
        }
        return !scrolls(pullableView != null ? pullableView : this, 1);
    }

    /**
     * Whether the view can scroll that way (-1 up, 1 down); without a pullable view, whether any
     * view shown in the content can, as the chat's list inside its RelativeLayout.
     */
    private boolean scrolls(View view, int direction) {
        if (view.canScrollVertically(direction)) {
            return true;
        }
        for (int i = 0; pullableView == null && view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View child = ((ViewGroup) view).getChildAt(i);
            if (child != headerRoot && child != footerView && child.isShown() && scrolls(child, direction)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                lastY = downY;
                break;
            case MotionEvent.ACTION_MOVE:
                if (state != STATE_NONE) {
                    break;
                }
                float dy = ev.getY() - downY;
                if ((dy > touchSlop && canHead()) || (dy < -touchSlop && canFoot())) {
                    lastY = ev.getY();
                    startPulling();
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    private void startPulling() {
        if (animator != null) {
            animator.cancel();
        }
        state = STATE_PULLING;
        releaseShown = false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (state != STATE_PULLING) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE: {
                float y = event.getY();
                float newDist = dist + (y - lastY) / 2;
                lastY = y;
                // A pull never crosses from head to foot in one gesture.
                if (dist > 0 && newDist < 0 || dist < 0 && newDist > 0) {
                    newDist = 0;
                }
                if (newDist > 0 && dist == 0) {
                    ensureHeader();
                    if (header != null && headerRoot != null) {
                        header.onPullToRefresh();
                    }
                } else if (newDist < 0 && dist == 0) {
                    ensureFooter();
                }
                setDist(newDist);
                if (dist > 0) {
                    boolean past = dist >= delayDist;
                    if (past != releaseShown && header != null && headerRoot != null) {
                        if (past) {
                            header.onReleaseToRefresh();
                        } else {
                            header.onPullToRefresh();
                        }
                    }
                    releaseShown = past;
                    if (pullListener != null) {
                        pullListener.onPulling(dist);
                    }
                }
                return true;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                release();
                return true;
            default:
                return true;
        }
    }

    private void release() {
        if (dist > 0 && dist >= delayDist) {
            state = STATE_HEADING;
            if (header != null && headerRoot != null) {
                header.onRefreshing();
            }
            animateTo(headerHeight());
            if (pullListener != null) {
                pullListener.onHeading(this);
            }
        } else if (dist < 0 && -dist >= Math.min(delayDist, footerHeight() > 0 ? footerHeight() : delayDist)) {
            state = STATE_FOOTING;
            animateTo(-footerHeight());
            if (pullListener != null) {
                pullListener.onFooting(this);
            }
        } else {
            state = STATE_NONE;
            animateTo(0);
        }
    }

    private void animateTo(float target) {
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofFloat(dist, target);
        animator.setDuration(200);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setDist((Float) animation.getAnimatedValue());
            }
        });
        animator.start();
    }

    private void setDist(float value) {
        dist = value;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child == headerRoot) {
                child.setTranslationY(dist - child.getHeight());
                child.setVisibility(dist > 0 ? VISIBLE : INVISIBLE);
            } else if (child == footerView) {
                child.setTranslationY(child.getHeight() + dist);
                child.setVisibility(dist < 0 ? VISIBLE : INVISIBLE);
            } else {
                child.setTranslationY(dist);
            }
        }
        if (dist == 0 && state == STATE_NONE && header != null && headerRoot != null) {
            header.onRefreshFinish();
        }
        if (pullListener != null && dist >= 0 && state != STATE_PULLING) {
            pullListener.onPulling(dist);
        }
    }

    /**
     * Told about the pull; override the calls that matter.
     */
    public static class PullListener {

        /**
         * Pulled down past the delay distance and let go: refresh, then call finishHeading.
         */
        public void onHeading(PullLayout pullLayout) {
        }

        /**
         * Pulled up past the delay distance and let go: load more, then call finishFooting.
         */
        public void onFooting(PullLayout pullLayout) {
        }

        /**
         * How far the content is pulled down, in pixels, while it moves.
         */
        public void onPulling(float dist) {
        }
    }

    public static class OnPullListener extends PullListener {
    }

    public static class SimplePullListener extends PullListener {
    }
}
