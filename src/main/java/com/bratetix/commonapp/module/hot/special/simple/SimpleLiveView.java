/*
 * Shows up to three hot live rooms under a tappable header, or hides itself when the list is
 * empty. After regist supplies the Activity and subscribes to the default EventBus, refreshData
 * asks LiveListRepository for the simple hot list, tagged with this view's hashCode(). The answer
 * comes back as a SimpleLiveStatus on the main thread, and setData fills the SimpleItemView slots.
 * Tapping the header posts a selection event instead of opening a room, and release unregisters
 * from the bus.
 */
package com.bratetix.commonapp.module.hot.special.simple;

import android.app.Activity;
import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.App;
import com.bratetix.commonapp.livefeed.LiveListRepository;
import com.bratetix.commonapp.module.home.topview.ItemSelectData;
import com.bratetix.commonapp.pojo.home.top.HomeTopItem;
import com.bratetix.commonapp.pojo.livelist.LiveItem;

import java.util.ArrayList;

import lib.util.ListUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SimpleLiveView extends ConstraintLayout implements View.OnClickListener {

    private LinearLayout titleLL;
    private SimpleItemView item1;
    private SimpleItemView item2;
    private SimpleItemView item3;
    /**
     * Three slots in display order, so a longer list shows only its first three items.
     */
    private SimpleItemView[] hriv_array;
    private Activity mActivity;
    private LiveListRepository liveListHelper;

    public SimpleLiveView(Context context) {
        super(context);
        init();
    }

    public SimpleLiveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SimpleLiveView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public SimpleLiveView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_simple_livelist, this, true);
        titleLL = view.findViewById(R.id.titleLL);
        item1 = view.findViewById(R.id.item1);
        item2 = view.findViewById(R.id.item2);
        item3 = view.findViewById(R.id.item3);
        hriv_array = new SimpleItemView[]{
                item1,
                item2,
                item3,
        };
        // Only the header uses this view as its click listener, because the slots handle their own
        // taps.
        titleLL.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.titleLL:
                // This builds an ItemSelectData with position -1 and a HomeTopItem of type "hot",
                // then hands it to EventBus.getDefault().post.
                ItemSelectData data = new ItemSelectData();
                data.position = -1;
                data.item = new HomeTopItem();
                data.item.type = "hot";
                // The event goes to the default bus, so any ItemSelectData subscriber receives it.
                // This view subscribes only to SimpleLiveStatus.
                EventBus.getDefault().post(data);
                break;

        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onListData(SimpleLiveStatus status) {
        // Replies meant for other views carry a different hashCode and are dropped.
        if (hashCode() == status.hashCode) {
            setData(status.livelist);
        }
    }

    public void refreshData() {
        // The repository is created on the first refresh and reused, but the tag is set again on
        // every call.
        if (liveListHelper == null) {
            liveListHelper = new LiveListRepository(App.getInstance());
        }
        liveListHelper.setListTag(hashCode());
        liveListHelper.loadSimpleHotLive();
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
            // An empty or null list removes the whole block, header included.
            setVisibility(GONE);
        } else {
            for (int i = 0; i < hriv_array.length; i++) {
                // Slots get the Activity before their data because their clicks open rooms with
                // it. With a two-item list, slots 0 and 1 are filled, and get(2) throws, so slot 2
                // is cleared.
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
