package com.bratetix.commonapp.module.message.topview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.pojo.message.top.MessageTopItem;
import com.bratetix.commonbase.adapter.base.BaseAdapter;
import com.bratetix.commonbase.widget.view.MyRecyclerView;

import java.util.ArrayList;

import lib.recyclerview.LinearLayoutManager;
import lib.util.ListUtil;
import lib.util.StringUtil;

import org.greenrobot.eventbus.EventBus;

/**
 * Tab strip of the message screen. The "conversation" tab carries the unread chat badge. A tap
 * posts ItemSelectData and selects the tab.
 */
public class MessageTopView extends RelativeLayout {
    private static final String TYPE_CONVERSATION = "conversation";

    private ArrayList<MessageTopItem> items;
    private MyRecyclerView recyclerView;
    private TopAdapter adapter;
    private ItemSelectData selectedData;
    private int unread;
    private int normalTextColor;
    private int selectedTextColor;
    private float normalTextSize;
    private float selectedTextSize;

    public MessageTopView(Context context) {
        super(context);
        initRecyclerView();
    }

    public MessageTopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initRecyclerView();
    }

    public MessageTopView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initRecyclerView();
    }

    private void initRecyclerView() {
        recyclerView = new MyRecyclerView(getContext());
        addView(recyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void initTopItems(Context context, ArrayList<MessageTopItem> items) {
        this.items = items;
        normalTextColor = getResources().getColor(R.color.home_top_txt_no);
        selectedTextColor = getResources().getColor(R.color.home_top_txt_on);
        normalTextSize = getResources().getDimension(R.dimen.home_top_txt_no);
        selectedTextSize = getResources().getDimension(R.dimen.home_top_txt_on);
        adapter = new TopAdapter(context, items);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        recyclerView.setAdapter(adapter);
    }

    /**
     * The unread count is shown only when there is a conversation tab to show it on.
     */
    public boolean needQueryUnRead() {
        if (ListUtil.isEmptyOrNull(items)) {
            return false;
        }
        for (MessageTopItem item : items) {
            if (TYPE_CONVERSATION.equals(item.type)) {
                return true;
            }
        }
        return false;
    }

    public void setMsgUnRead(int unread) {
        this.unread = unread;
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Marks only position as selected; an out-of-range position leaves none selected.
     */
    public void selectItem(int position) {
        if (ListUtil.isEmptyOrNull(items)) {
            return;
        }
        for (int i = 0; i < items.size(); i++) {
            items.get(i).selected = i == position;
        }
        adapter.notifyDataSetChanged();
        if (position >= 0 && position < items.size()) {
            recyclerView.scrollToPosition(position);
        }
    }

    private class TopAdapter extends BaseAdapter<TopHolder, MessageTopItem> {

        TopAdapter(Context context, ArrayList<MessageTopItem> items) {
            super(context, items);
        }

        @Override
        public View createItemView(ViewGroup parent, int viewType) {
            return LayoutInflater.from(getContext()).inflate(R.layout.item_message_top_func, parent, false);
        }

        @Override
        protected TopHolder createViewHolder(ViewGroup parent, View itemView, int viewType) {
            return new TopHolder(itemView);
        }

        @Override
        protected void afterBindViewHolder(TopHolder holder, final int position) {
            final MessageTopItem item = getItem(position);
            // A tab without a literal name takes its string resource.
            if (StringUtil.isEmptyOrNull(item.name)) {
                holder.nameText.setText(getResources().getString(item.nameId));
            } else {
                holder.nameText.setText(item.name);
            }
            holder.nameText.setTextColor(item.selected ? selectedTextColor : normalTextColor);
            holder.nameText.setTextSize(TypedValue.COMPLEX_UNIT_PX, item.selected ? selectedTextSize : normalTextSize);
            if (holder.underline != null) {
                holder.underline.setVisibility(item.selected ? VISIBLE : INVISIBLE);
            }
            if (holder.unreadText != null) {
                if (TYPE_CONVERSATION.equals(item.type) && unread > 0) {
                    holder.unreadText.setText(String.valueOf(unread));
                    holder.unreadText.setVisibility(VISIBLE);
                } else {
                    holder.unreadText.setVisibility(INVISIBLE);
                }
            }
            holder.itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (selectedData == null) {
                        selectedData = new ItemSelectData();
                    }
                    selectedData.position = position;
                    selectedData.item = item;
                    EventBus.getDefault().post(selectedData);
                    selectItem(position);
                }
            });
        }
    }

    private static class TopHolder extends RecyclerView.ViewHolder {
        TextView nameText;
        View underline;
        TextView unreadText;

        TopHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.tv_name);
            underline = itemView.findViewById(R.id.underline);
            unreadText = itemView.findViewById(R.id.tv_unread);
        }
    }
}
