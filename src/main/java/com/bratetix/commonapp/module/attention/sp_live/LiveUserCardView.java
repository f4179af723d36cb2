package com.bratetix.commonapp.module.attention.sp_live;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.App;
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.livefeed.LiveListRepository;
import com.bratetix.commonapp.livelist.LiveListData;
import com.bratetix.commonapp.pojo.livelist.LiveItem;
import com.bratetix.commonapp.pojo.user.User;
import com.bratetix.commonapp.util.ImageLoader;
import com.bratetix.commonbase.activity.base.BaseActivity;
import com.bratetix.commonbase.adapter.base.BaseAdapter;
import com.bratetix.commonbase.widget.view.MyRecyclerView;

import java.util.ArrayList;

import lib.recyclerview.LinearLayoutManager;
import lib.util.ListUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LiveUserCardView extends ConstraintLayout {

    private MyRecyclerView rv_users;
    private ImageView iv_empty;
    private TextView tv_empty;
    private ArrayList<LiveItem> mList;
    private CardAdapter mAdapter;
    private LiveListRepository listHelper;
    private BaseActivity mActivity;

    public LiveUserCardView(Context context) {
        super(context);
        init();
    }

    public LiveUserCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LiveUserCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public LiveUserCardView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        View inflate = LayoutInflater.from(getContext()).inflate(R.layout.layout_liveuser_card, this, true);
        rv_users = inflate.findViewById(R.id.rv_users);
        iv_empty = inflate.findViewById(R.id.iv_empty);
        tv_empty = inflate.findViewById(R.id.tv_empty);
        showHasUser();
        initList();
    }

    private void initList() {
        if (mList == null) {
            mList = new ArrayList<>();
        }
        if (mAdapter == null) {
            mAdapter = new CardAdapter(getContext(), mList);
            // orientation 0: horizontal
            LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), 0, false);
            rv_users.setLayoutManager(layoutManager);
            rv_users.setAdapter(mAdapter);
        }
    }

    private void setData(ArrayList<LiveItem> list) {
        if (ListUtil.isEmptyOrNull(list)) {
            showNoUser();
        } else {
            showHasUser();
            setVisibility(VISIBLE);
            mList.clear();
            mList.addAll(list);
            mAdapter.notifyDataSetChanged();
        }
    }

    private void showHasUser() {
        rv_users.setVisibility(VISIBLE);
        iv_empty.setVisibility(INVISIBLE);
        tv_empty.setVisibility(INVISIBLE);
    }

    private void showNoUser() {
        rv_users.setVisibility(INVISIBLE);
        iv_empty.setVisibility(VISIBLE);
        tv_empty.setVisibility(VISIBLE);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAttenList(LiveListData event) {
        if (event.total != hashCode()) {
            return;
        }
        setData(event.liveItems);
    }

    public void refreshData() {
        if (listHelper == null) {
            listHelper = new LiveListRepository(App.getInstance());
        }
        listHelper.setListTag(hashCode());
        int pageNo = 0;
        int pageNum = 1000;
        listHelper.loadFollowList(pageNo, pageNum);
    }

    private class CardAdapter extends BaseAdapter<LiveHolder, LiveItem> {

        public CardAdapter(Context context, ArrayList<LiveItem> list) {
            super(context, list);
        }

        @Override
        public View createItemView(ViewGroup parent, int viewType) {
            View inflate = LayoutInflater.from(getContext()).inflate(R.layout.item_liveuser_card_hor, parent, false);
            return inflate;
        }

        @Override
        protected void afterBindViewHolder(LiveHolder liveHolder, int position) {
            LiveItem livelist = getItem(position);
            livelist.viewer_source = getContext().getResources().getString(R.string.viewer_source_attention);
            User anchor = livelist.anchor;
            String name = anchor.nickname;
            liveHolder.tv_name.setText(name);
            ImageLoader.loadImage(getContext(), liveHolder.iv_avatar, ApiUrls.avatarUrl(anchor.id, anchor.update_avatar_time));
            liveHolder.itemView.setOnClickListener(new CardItemClickListener(livelist));
        }

        @Override
        protected LiveHolder createViewHolder(ViewGroup parent, View convertView, int viewType) {
            return new LiveHolder(convertView);
        }

        private class CardItemClickListener implements OnClickListener {
            private LiveItem item;

            public CardItemClickListener(LiveItem livelist) {
                this.item = livelist;
            }

            @Override
            public void onClick(View v) {
                LiveListRepository.openLive(mActivity, item);
            }
        }
    }

    public void registActivity(BaseActivity activity) {
        this.mActivity = activity;
        try {
            EventBus.getDefault().register(this);
        } catch (Exception e) {
        }
    }

    public void release() {
        try {
            EventBus.getDefault().unregister(this);
        } catch (Exception e) {
        }
    }

}
