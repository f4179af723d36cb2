package com.bratetix.commonapp.widget.view.redpack;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The red packs handed out to the whole service (shown in every room), in purple envelopes;
 * otherwise like the room's own red packs.
 */
public class ServiceRedPackFramLayout extends RedPackFramLayout {

    public ServiceRedPackFramLayout(Context context) {
        super(context);
    }

    public ServiceRedPackFramLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ServiceRedPackFramLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * No-op base class, like RedPackListener.
     */
    public static class ServiceRedPackListener extends RedPackListener {
    }

    @Override
    protected int envelopeColor() {
        return 0xFF8E24AA;
    }
}
