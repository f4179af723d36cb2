package lib.pulllayout.header;

import android.content.Context;
import android.view.View;

/**
 * The view shown above the content while it is pulled down, told about each state of the pull.
 */
public abstract class BaseRefreshHeader {

    /**
     * Builds the header; called once, when the header is given to the PullLayout.
     */
    public abstract View createView(Context context);

    /**
     * The part of the header that stays visible while refreshing; its height is how far the
     * content stays pulled down.
     */
    public abstract View getHeaderView();

    /**
     * Pulled less than the refresh distance.
     */
    public abstract void onPullToRefresh();

    /**
     * Pulled past the refresh distance: letting go refreshes.
     */
    public abstract void onReleaseToRefresh();

    public abstract void onRefreshing();

    public abstract void onRefreshSucceed();

    public abstract void onRefreshFailed();

    /**
     * The header has gone back out of sight.
     */
    public abstract void onRefreshFinish();
}
