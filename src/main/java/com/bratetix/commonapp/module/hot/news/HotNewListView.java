/*
 * Shows a titled strip of three live-room tiles filled from one list request. loadData asks a
 * LiveListRepository, tagged with this view's hashCode, for new rooms. The answer arrives as a
 * NewLiveListStatus event on the main thread, and onListResult passes it on only when its tag
 * matches. attachActivity must run before the answer arrives, because it registers with EventBus
 * and hands the activity to the tiles; unregister removes the registration. Tapping the title
 * opens the page registered as NEWLIVEACTIVITY.
 */
package com.bratetix.commonapp.module.hot.news;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.App;
import com.bratetix.commonapp.livefeed.LiveListRepository;
import com.bratetix.commonapp.module.livelist.near.NewLiveListStatus;
import com.bratetix.commonapp.pojo.livelist.LiveItem;
import com.bratetix.commonapp.router.PageRegistry;

import java.util.ArrayList;

import lib.util.ListUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HotNewListView extends LinearLayout implements View.OnClickListener {

    private LinearLayout titleLL;
    private HotNewItemView item1;
    private HotNewItemView item2;
    private HotNewItemView item3;
    /**
     * The initializer runs before the constructor body, so it copies the still-null item fields.
     * initView later writes the inflated tiles into each slot.
     */
    private HotNewItemView[] items = new HotNewItemView[]{item1, item2, item3};

    private LiveListRepository liveListHelper;
    private Activity activity;

    public HotNewListView(Context context) {
        super(context);
        initView();
    }

    public HotNewListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttrs(context, attrs, 0, 0);
        initView();
    }

    public HotNewListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttrs(context, attrs, defStyleAttr, 0);
        initView();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public HotNewListView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initAttrs(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    private void initAttrs(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {

    }

    private void initView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_hot_new_content, this, true);
        titleLL = (LinearLayout) view.findViewById(R.id.titleLL);


        // Each id must resolve to a HotNewItemView, because attachActivity and setRecData call
        // methods on every slot.
        item1 = (HotNewItemView) view.findViewById(R.id.hriv_1);
        items[0] = item1;

        item2 = (HotNewItemView) view.findViewById(R.id.hriv_2);
        items[1] = item2;

        item3 = (HotNewItemView) view.findViewById(R.id.hriv_3);
        items[2] = item3;

        if (titleLL != null) {
            titleLL.setOnClickListener(this);
        }
    }

    /**
     * The repository is created once, on the application context, and reused by later calls.
     */
    public void loadData() {
        if (liveListHelper == null) {
            liveListHelper = new LiveListRepository(App.getInstance());
        }
        // Tagging with hashCode lets onListResult ignore list events meant for other views.
        liveListHelper.setListTag(hashCode());
        liveListHelper.loadNewLive(0, 3);
    }

    /**
     * A null or empty list hides the whole strip; otherwise each of the three slots takes the list
     * entry at its own index.
     */
    private void setRecData(ArrayList<LiveItem> list) {
        if (ListUtil.isEmptyOrNull(list)) {
            setVisibility(GONE);
        } else {
            for (int i = 0; i < items.length; i++) {
                // Any exception while filling a slot, such as list.get past the end, empties that
                // slot. For example, a two-item list fills slots 0 and 1 and leaves slot 2 empty.
                try {
                    LiveItem item = list.get(i);
                    items[i].setRecData(item);
                    items[i].setLiveListHelper(liveListHelper);
                } catch (Exception e) {
                    items[i].setRecData(null);
                }
            }

            setVisibility(VISIBLE);
        }
    }

    public void attachActivity(Activity activity) {
        this.activity = activity;
        for (int i = 0; i < items.length; i++) {
            items[i].setActivity(this.activity);
        }
        // EventBus throws if this subscriber is already registered, so the catch lets
        // attachActivity be called more than once.
        try {
            EventBus.getDefault().register(this);
        } catch (Exception e) {

        }
    }

    public void unregister() {
        try {
            EventBus.getDefault().unregister(this);
        } catch (Exception e) {

        }
    }

    @Override
    public void onClick(View v) {
        // Only the title row uses this listener, and a tap is ignored while no activity is
        // attached.
        if (activity==null){
            return;
        }

        PageRegistry.getActivity("NEWLIVEACTIVITY").start(activity,null);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onListResult(NewLiveListStatus data) {
        if (data.hashCode != hashCode()) {
            return;
        }
        setRecData(data.livelist);
    }
}
