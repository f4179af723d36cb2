package com.bratetix.commonapp.module.attention.sp_live;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.CardView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.pojo.livelist.LiveItem;
import com.bratetix.commonbase.widget.view.MyRecyclerView;

import java.util.ArrayList;

import lib.recyclerview.LinearLayoutManager;
import lib.util.ListUtil;

public class LiveUserView_A extends RelativeLayout {
    private CardView cardView;
    private LinearLayout emptyLayout;
    private ImageView noAttentionIcon;
    private Drawable noAttentionDrawable;

    private MyRecyclerView userList;//头像列表
    private ArrayList<LiveItem> list;
    private LiveAdapter adapter;
    private Activity activity;
    private int itemWidth;
    private int itemHeight;
    private int itemIconSize;

    public LiveUserView_A(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        View root = LayoutInflater.from(getContext()).inflate(R.layout.layout_sp_attention, this, true);
        cardView = root.findViewById(R.id.usersCV);
        emptyLayout = root.findViewById(R.id.userEmptyLL);
        noAttentionIcon = root.findViewById(R.id.iv_noattention);
        noAttentionDrawable = noAttentionIcon.getDrawable();
        userList = root.findViewById(R.id.rv_users);
        initList();
        showEmpty();
    }

    private void initList() {
        list = new ArrayList<>();
        // orientation 0: horizontal
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), 0, false);
        userList.setLayoutManager(layoutManager);
        adapter = new LiveAdapter(getContext(), list);
        userList.setAdapter(adapter);
    }


    private void showData() {
        emptyLayout.setVisibility(INVISIBLE);
        noAttentionIcon.setImageBitmap(null);
        userList.setVisibility(VISIBLE);
    }

    private void showEmpty() {
        noAttentionIcon.setImageDrawable(noAttentionDrawable);
        emptyLayout.setVisibility(VISIBLE);
        userList.setVisibility(INVISIBLE);
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setData(ArrayList<LiveItem> liveItems) {
        if (ListUtil.isEmptyOrNull(liveItems)) {
            showEmpty();
        } else {
            showData();

            itemWidth = (int) (cardView.getLayoutParams().width / 4.3f);
            itemIconSize = (int) (itemWidth * 0.75f);
            itemHeight = (int) (itemWidth * 1.15f);

            setVisibility(VISIBLE);

            adapter.setSize(itemWidth, itemHeight, itemIconSize);
            adapter.setActivity(activity);
            list.clear();
            list.addAll(liveItems);
            adapter.notifyDataSetChanged();
        }
    }

    public void setFixHeight(int height) {
        ViewGroup.LayoutParams lp = cardView.getLayoutParams();
        lp.width = height - getResources().getDimensionPixelSize(R.dimen.sp_attention_liveuser_leftright) * 2;
        lp.height = (int) (height * 0.4058f);
        cardView.setLayoutParams(lp);
    }

    public LiveUserView_A(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public LiveUserView_A(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    @TargetApi(21)
    public LiveUserView_A(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }
}
