/*
 * Supplies a pull-to-refresh header whose icon and text follow the refresh-state callbacks of
 * BaseRefreshHeader. createView inflates the layout, caches the child views and loads both
 * rotation animations with a linear interpolator. Every state callback uses those fields, so
 * createView must run before any of them or they throw NullPointerException. In a typical cycle,
 * onPullToRefresh shows the arrow, onReleaseToRefresh rotates it, onRefreshing swaps it for a
 * spinning icon, and onRefreshSucceed or onRefreshFailed stops the spinner and shows a result icon
 * with text.
 */
package com.bratetix.commonapp.pullrefresh;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.TextView;

import com.bratetix.commonapp.R;

import lib.pulllayout.header.BaseRefreshHeader;

public class WhiteRefreshHeader extends BaseRefreshHeader {

    private View pullIconView;
    private View refreshingIconView;
    private View stateIconView;
    private TextView stateTextView;

    private RotateAnimation reverseRotateAnimation;
    private RotateAnimation rotatingAnimation;
    private View rootView;
    private View headerView;

    @Override
    public View createView(Context context) {
        // Inflating with a null parent means the layout root's own layout params are not applied
        // here; whoever adds the returned view supplies them.
        rootView = LayoutInflater.from(context).inflate(R.layout.layout_sp_white_head, null);
        pullIconView = rootView.findViewById(R.id.pull_icon);
        // getHeaderView returns this inner headerview, while createView returns the outer
        // rootView.
        headerView = rootView.findViewById(R.id.headerview);
        stateTextView = (TextView) rootView.findViewById(R.id.state_tv);
        refreshingIconView = rootView.findViewById(R.id.refreshing_icon);
        stateIconView = rootView.findViewById(R.id.state_iv);
        reverseRotateAnimation = (RotateAnimation) AnimationUtils.loadAnimation(context, R.anim.lib_pl_reverse_anim);
        rotatingAnimation = (RotateAnimation) AnimationUtils.loadAnimation(context, R.anim.lib_pl_rotating);
        // One shared LinearInterpolator gives both animations constant speed, so the arrow flip
        // and the spinner turn evenly.
        LinearInterpolator lin = new LinearInterpolator();
        reverseRotateAnimation.setInterpolator(lin);
        rotatingAnimation.setInterpolator(lin);
        return rootView;
    }

    @Override
    public View getHeaderView() {
        return headerView;
    }

    /**
     * Does nothing. The success or failure icon stays visible until onPullToRefresh hides it on
     * the next pull.
     */
    @Override
    public void onRefreshFinish() {
    }

    @Override
    public void onRefreshFailed() {
        refreshingIconView.clearAnimation();
        refreshingIconView.setVisibility(View.GONE);
        stateIconView.setVisibility(View.VISIBLE);
        stateTextView.setText(R.string.lib_pl_refresh_fail);
        stateIconView.setBackgroundResource(R.drawable.lib_pl_refresh_failed);
    }

    @Override
    public void onRefreshing() {
        // Clears the arrow's release rotation before hiding it, so the arrow starts without that
        // animation when it is shown again.
        pullIconView.clearAnimation();
        refreshingIconView.setVisibility(View.VISIBLE);
        pullIconView.setVisibility(View.INVISIBLE);
        refreshingIconView.startAnimation(rotatingAnimation);
        stateTextView.setText(R.string.lib_pl_refreshing);
    }

    @Override
    public void onPullToRefresh() {
        // Hides the result icon left by the last refresh. The spinner was already set GONE by
        // onRefreshSucceed or onRefreshFailed.
        stateIconView.setVisibility(View.GONE);
        stateTextView.setText(R.string.lib_pl_pull_to_refresh);
        pullIconView.clearAnimation();
        pullIconView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onReleaseToRefresh() {
        stateTextView.setText(R.string.lib_pl_release_to_refresh);
        // This rotation stays on the arrow until onPullToRefresh or onRefreshing clears it.
        pullIconView.startAnimation(reverseRotateAnimation);
    }

    @Override
    public void onRefreshSucceed() {
        // Stops and hides the spinner before showing the success icon, so the two icons are never
        // visible together.
        refreshingIconView.clearAnimation();
        refreshingIconView.setVisibility(View.GONE);
        stateIconView.setVisibility(View.VISIBLE);
        stateTextView.setText(R.string.lib_pl_refresh_succeed);
        stateIconView.setBackgroundResource(R.drawable.lib_pl_refresh_succeed);
    }
}
