// Stand-in for FloatingView (com.imuxuan.floatingview), which no Maven registry serves. One floating
// icon for the whole app: add() creates it, and it shows at the lower right of the content of
// whichever activity is attached; remove() takes it away.
package com.imuxuan.floatingview;

import android.app.Activity;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class FloatingView {

    private static FloatingView instance;

    private FloatingMagnetView view;
    private ViewGroup container;
    private int iconRes;
    private MagnetViewListener listener;
    private boolean added;

    public static FloatingView get() {
        if (instance == null) {
            instance = new FloatingView();
        }
        return instance;
    }

    public FloatingView attach(Activity activity) {
        ViewGroup content = activity.getWindow() == null ? null
                : (ViewGroup) activity.getWindow().getDecorView().findViewById(android.R.id.content);
        if (content != container) {
            detachView();
            container = content;
            addToContainer();
        }
        return this;
    }

    public FloatingView detach(Activity activity) {
        if (activity.getWindow() != null
                && container == activity.getWindow().getDecorView().findViewById(android.R.id.content)) {
            detachView();
            container = null;
        }
        return this;
    }

    public FloatingView icon(int resId) {
        iconRes = resId;
        if (view != null) {
            view.setIconResource(resId);
        }
        return this;
    }

    public FloatingView add() {
        added = true;
        addToContainer();
        return this;
    }

    public FloatingView listener(MagnetViewListener listener) {
        this.listener = listener;
        if (view != null) {
            view.setMagnetViewListener(listener);
        }
        return this;
    }

    public FloatingView remove() {
        added = false;
        detachView();
        view = null;
        return this;
    }

    private void addToContainer() {
        if (!added || container == null) {
            return;
        }
        if (view == null) {
            view = new FloatingMagnetView(container.getContext().getApplicationContext());
            if (iconRes != 0) {
                view.setIconResource(iconRes);
            }
            view.setMagnetViewListener(listener);
        }
        if (view.getParent() == container) {
            return;
        }
        detachView();
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.END);
        int margin = (int) (16 * container.getResources().getDisplayMetrics().density);
        params.setMargins(margin, margin, margin, margin * 8);
        container.addView(view, params);
    }

    private void detachView() {
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }
}
