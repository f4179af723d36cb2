/*
 * Builds a dismissible tip banner that is shown only when the cached user has no bound mobile
 * number. Every constructor inflates the same layout and starts the view hidden. Callers call
 * refreshVisibility to decide whether it shows. An optional TipClickListener hears about close and
 * bind taps, after which the banner hides itself.
 */
package com.bratetix.commonapp.module.personalfunc.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.cache.user.UserCache;

import lib.util.StringUtil;

public class BindMobileTipView extends RelativeLayout implements View.OnClickListener {
    private ImageView closeButton;
    private TextView bindButton;

    public BindMobileTipView(Context context) {
        super(context);
        initViews();
    }

    public BindMobileTipView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public BindMobileTipView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public BindMobileTipView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }

    /**
     * Inflating with attachToRoot true adds the layout to this view, so the child lookups run on
     * the attached root. Starting GONE keeps the banner hidden until refreshVisibility runs. The
     * banner itself is also registered for clicks, but its id matches no case in onClick, so taps
     * on its background do nothing.
     */
    private void initViews() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_bindmobile_tip, this, true);
        closeButton = view.findViewById(R.id.iv_tipclose);
        bindButton = view.findViewById(R.id.tv_bind);

        setVisibility(GONE);

        closeButton.setOnClickListener(this);
        bindButton.setOnClickListener(this);
        setOnClickListener(this);
    }

    /**
     * A null or empty bindmobile shows the tip, and any non-empty value hides it.
     */
    public void refreshVisibility() {
        if (StringUtil.isEmptyOrNull(UserCache.getInstance().getCache().bindmobile)) {
            setVisibility(VISIBLE);
        } else {
            setVisibility(GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // Each button notifies the listener first and then hides the banner, and the hide happens
        // even when no listener is set.
        switch (v.getId()) {
            case R.id.iv_tipclose:
                if (listener != null) {
                    listener.onCloseClick();
                }
                setVisibility(GONE);
                break;
            case R.id.tv_bind:
                if (listener != null) {
                    listener.onBindClick();
                }
                setVisibility(GONE);
                break;
        }
    }

    /**
     * The methods have empty bodies, so a subclass overrides only the callback it needs.
     */
    public static class TipClickListener {
        public void onBindClick() {

        }

        public void onCloseClick() {

        }
    }

    private TipClickListener listener;

    public void setListener(TipClickListener listener) {
        this.listener = listener;
    }
}
