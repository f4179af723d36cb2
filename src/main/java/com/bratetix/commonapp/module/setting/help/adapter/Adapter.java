/*
 * Binds help questions into a grouped list, where each QuestionItem supplies a header label
 * (typename), a row title and a page address. The base adapter asks getHeaderString for the group
 * key of a position, and that key is the item's typeid, while the header text shown comes from
 * typename. Tapping a row opens the page registered as "WEBACTIVITY" with the item's URL and
 * title, but only after setActivity has supplied an Activity.
 */
package com.bratetix.commonapp.module.setting.help.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.pojo.setting.help.QuestionItem;
import com.bratetix.commonapp.router.PageRegistry;
import com.bratetix.commonbase.adapter.base.BaseGroupAdapter;

import java.util.ArrayList;

public class Adapter extends BaseGroupAdapter<GroupHolder, ViewHolder, QuestionItem> {

    private Activity mActivity;

    public Adapter(Context context, ArrayList<QuestionItem> data) {
        super(context, data);
    }

    @Override
    protected GroupHolder createGroupHolder(ViewGroup parent, View view, int position) {
        GroupHolder holder = new GroupHolder(view);
        return holder;
    }

    @Override
    public void onBindHeaderViewHolder(GroupHolder holder, int position) {
        // TextUtils.isEmpty is true for both null and "", so a missing type name hides the header
        // instead of showing an empty strip.
        if (TextUtils.isEmpty(getItem(position).typename)) {
            holder.tv_head.setVisibility(View.GONE);
        } else {
            holder.tv_head.setVisibility(View.VISIBLE);
            holder.tv_head.setText(getItem(position).typename);
        }
    }

    @Override
    protected ViewHolder createViewHolder(ViewGroup parent, View view, int position) {
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    protected void afterBindViewHolder(ViewHolder holder, int position) {
        final QuestionItem item = getItem(position);
        holder.tv_item.setText(item.title);
        // A fresh listener is set on every bind, so a recycled row always opens the item it now
        // shows and not the one it was first created for.
        holder.itemView.setOnClickListener(new WebLinkClickListener(item));
    }

    private class WebLinkClickListener implements View.OnClickListener {

        private QuestionItem item;

        public WebLinkClickListener(QuestionItem item) {
            this.item = item;
        }

        @Override
        public void onClick(View v) {
            // Clicks do nothing until setActivity is called, because the constructor only receives
            // a Context.
            if (mActivity == null) {
                return;
            }
            Intent intent = new Intent();
            intent.putExtra("URL", item.url);
            intent.putExtra("TITLE", item.title);
            PageRegistry.getActivity("WEBACTIVITY").start(mActivity, intent);
        }
    }

    @Override
    public View createGroupItemView(ViewGroup parent, int position) {
        return LayoutInflater.from(getContext()).inflate(R.layout.item_help_head, parent, false);
    }

    @Override
    public View createItemView(ViewGroup parent, int position) {
        return LayoutInflater.from(getContext()).inflate(R.layout.item_help_item, parent, false);
    }

    @Override
    public String getHeaderString(int i) {
        return getItem(i).typeid;
    }

    public void setActivity(Activity activity) {
        this.mActivity = activity;
    }
}
