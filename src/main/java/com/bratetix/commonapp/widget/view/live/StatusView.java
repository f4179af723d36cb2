package com.bratetix.commonapp.widget.view.live;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.pojo.livelist.LiveItem;

/**
 * The status icon of an anchor: live, free for a one-to-one call, busy, or offline.
 */
public class StatusView extends ImageView {
    private boolean hiddenWithoutItem;

    public StatusView(Context context) {
        super(context);
    }

    public StatusView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StatusView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * A live room that has not ended shows live; otherwise the anchor's one-to-one state.
     */
    public void setData(LiveItem item) {
        if (item == null) {
            hiddenWithoutItem = true;
            setVisibility(GONE);
            return;
        }
        // Only the hiding above is undone; LiveGridAdapter hides this view itself for a voice party.
        if (hiddenWithoutItem) {
            hiddenWithoutItem = false;
            setVisibility(VISIBLE);
        }
        if (item.isLiveItem() && item.isLiving()) {
            setImageResource(R.drawable.status_living);
            return;
        }
        if (item.anchor == null || item.isOtoOffLine()) {
            setStatus(false, true);
        } else {
            setStatus(item.isOtoFree(), false);
        }
    }

    public void setStatus(boolean free, boolean offline) {
        if (offline) {
            setImageResource(R.drawable.offline);
        } else if (free) {
            setImageResource(R.drawable.living_oto);
        } else {
            setImageResource(R.drawable.ic_busy);
        }
    }
}
