/*
 * Shows up to two recommended live rooms in a two-slot strip, or hides itself when there are none.
 * A host calls regist with its Activity to subscribe to the default EventBus, then calls
 * refreshData to ask LiveListRepository for the list. The reply arrives as a SpecLiveStatus on the
 * main thread, and setData spreads it over the SpecItemView slots. release unregisters the view so
 * the bus stops delivering to it.
 */
package com.bratetix.commonapp.module.hot.special.rec;

import android.app.Activity;
import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.App;
import com.bratetix.commonapp.livefeed.LiveListRepository;
import com.bratetix.commonapp.pojo.livelist.LiveItem;

import java.util.ArrayList;

import lib.util.ListUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RecLiveView extends ConstraintLayout {

    private SpecItemView item1;
    private SpecItemView item2;
    /**
     * Slots in display order: index i shows list element i, so the array length limits how many
     * items appear.
     */
    private SpecItemView[] hriv_array;
    private Activity mActivity;
    private LiveListRepository liveListHelper;

    public RecLiveView(Context context) {
        super(context);
        init();
    }

    public RecLiveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RecLiveView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public RecLiveView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_spec_reclive, this, true);
        item1 = view.findViewById(R.id.item1);
        item2 = view.findViewById(R.id.item2);
        hriv_array = new SpecItemView[]{
                item1,
                item2,
        };
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onListData(SpecLiveStatus status) {
        // Other views may subscribe to the same event type, so a status is applied only when its
        // hashCode field equals this view's hashCode(). refreshData passes that same value as the
        // list tag.
        if (hashCode() == status.hashCode) {
            setData(status.livelist);
        }
    }

    public void refreshData() {
        // The repository is created on the first refresh and reused after that.
        if (liveListHelper == null) {
            liveListHelper = new LiveListRepository(App.getInstance());
        }
        liveListHelper.setListTag(hashCode());
        liveListHelper.loadToutiaoLive();
    }

    public void regist(Activity activity) {
        this.mActivity = activity;
        EventBus.getDefault().register(this);

    }

    public void release() {
        EventBus.getDefault().unregister(this);
    }

    public void setData(ArrayList<LiveItem> arrayList) {
        if (ListUtil.isEmptyOrNull(arrayList)) {
            // GONE rather than INVISIBLE, so an empty or null list gives up the strip's space.
            setVisibility(GONE);
        } else {
            for (int i = 0; i < hriv_array.length; i++) {
                // Each slot gets the Activity before its data because its click handler opens the
                // room with it. With a one-item list, slot 0 shows that item, and get(1) throws,
                // so slot 1 goes to the catch.
                hriv_array[i].setActivity(mActivity);
                try {
                    LiveItem item = arrayList.get(i);
                    hriv_array[i].setRecData(item);
                } catch (Exception e) {
                    // fewer items than slots: clear the remaining slot
                    hriv_array[i].setRecData(null);
                }
            }
            setVisibility(VISIBLE);
        }
    }


}
