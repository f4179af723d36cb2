/*
 * Binds skill entries into two header groups and routes taps on them to other pages by each item's
 * pass value. Header id and header text both come from pass: "1" goes to the first group, any
 * other value to the second. Content rows show icon, info and name, or a "none" text for
 * placeholder items. Each real row gets a click listener that picks a page from pass and, for
 * "-1", from the user's verification state. Taps do nothing until setActivity has been called.
 */
package com.bratetix.commonapp.module.user.skill.mineedit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.App;
import com.bratetix.commonapp.cache.txt.TxtCache;
import com.bratetix.commonapp.cache.user.UserCache;
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.pojo.user.skill.SkillEditItem;
import com.bratetix.commonapp.router.PageRegistry;
import com.bratetix.commonapp.util.ImageLoader;
import com.bratetix.commonbase.activity.base.BaseActivity;
import com.bratetix.commonbase.adapter.base.BaseGroupAdapter;

import java.util.ArrayList;

public class MySkillListAdapter extends BaseGroupAdapter<SkillHeadHolder, SkillHolder, SkillEditItem> {

    private Activity mActivity;
    /**
     * Loaded on the first non-placeholder bind and reused afterwards. It supplies k_balance_name
     * for the info text.
     */
    private TxtCache txtCache;

    public MySkillListAdapter(Context context, ArrayList<SkillEditItem> dataList) {
        super(context, dataList);
    }

    public void setActivity(Activity activity) {
        mActivity = activity;
    }

    /**
     * pass "1" maps to 0 and every other value, including null, maps to 1. This matches the two
     * header texts chosen in onBindHeaderViewHolder.
     */
    @Override
    public long getHeaderId(int position) {
        SkillEditItem item = getItem(position);
        if ("1".equals(item.pass)) {
            return 0;
        } else {
            return 1;
        }
    }

    @Override
    public View createGroupItemView(ViewGroup parent, int viewType) {
        return LayoutInflater.from(getContext()).inflate(R.layout.item_skilledit_head, parent, false);
    }

    @Override
    protected SkillHeadHolder createGroupHolder(ViewGroup parent, View v, int viewType) {
        return new SkillHeadHolder(v);
    }

    @Override
    public void onBindHeaderViewHolder(SkillHeadHolder holder, int position) {
        SkillEditItem item = getItem(position);
        if ("1".equals(item.pass)) {
            holder.tv_name.setText(getContext().getResources().getString(R.string.skill_edit_mine));
        } else {
            holder.tv_name.setText(getContext().getResources().getString(R.string.skill_edit_other));
        }
    }

    @Override
    public View createItemView(ViewGroup parent, int viewType) {
        return LayoutInflater.from(getContext()).inflate(R.layout.item_skilledit_content, parent, false);
    }

    @Override
    protected SkillHolder createViewHolder(ViewGroup parent, View v, int viewType) {
        return new SkillHolder(v);
    }

    @Override
    protected void afterBindViewHolder(SkillHolder viewHolder, int position) {
        SkillEditItem item = getItem(position);
        // Placeholder rows hide the icon, clear the info and get a null listener, so a recycled
        // view does not keep a previous item's click handler.
        if (item.isEmpty) {
            viewHolder.iv_icon.setVisibility(View.GONE);
            viewHolder.tv_info.setText("");
            viewHolder.tv_skill.setText(getContext().getResources().getString(R.string.skill_edit_none));
            viewHolder.itemView.setOnClickListener(null);
        } else {
            viewHolder.iv_icon.setVisibility(View.VISIBLE);
            ImageLoader.loadImage(getContext(), viewHolder.iv_icon, ApiUrls.imageUrl(item.skill_icon));
            if (txtCache == null) {
                txtCache = TxtCache.getCache(App.getInstance());
            }
            viewHolder.tv_info.setText(item.getSkillInfo(getContext().getResources(), txtCache.k_balance_name));
            viewHolder.tv_skill.setText(item.skill_name);
            // A fresh listener on each bind captures the item currently at this position.
            viewHolder.itemView.setOnClickListener(new SkillItemClickListener(item));
        }
    }


    private class SkillItemClickListener implements View.OnClickListener {
        public SkillEditItem skillItem;

        public SkillItemClickListener(SkillEditItem item) {
            this.skillItem = item;
        }

        @Override
        public void onClick(View v) {
            // Without setActivity there is no activity to start pages from or to show toasts on,
            // so the tap is ignored.
            if (mActivity == null) {
                return;
            }
            // pass "1" opens the price page. "-1" and "2" open the upload page, "-1" only for a
            // verified user. Any other pass value does nothing.
            if ("1".equals(skillItem.pass)) {
                Intent intent = new Intent();
                intent.putExtra("SKILLTYPE", skillItem);
                PageRegistry.getActivity("SKILLPRICEACTIVITY").start(mActivity, intent);
            } else if ("-1".equals(skillItem.pass)) {//需要认证
                // A verified user goes to the upload page; while verification is pending or
                // absent, a toast explains why instead. The cast needs mActivity to be a
                // BaseActivity, which holds for MySkillListActivity.
                UserCache userCache = UserCache.getInstance().getCache();
                if (userCache.isVerified()) {
                    Intent intent = new Intent();
                    intent.putExtra("SKILLTYPE", skillItem);
                    PageRegistry.getActivity("SKILLUPACTIVITY").start(mActivity, intent);
                } else if (userCache.isVerifing()) {
                    ((BaseActivity) mActivity).showToastShort(mActivity.getResources().getString(R.string.default_iden_ing));
                } else {
                    ((BaseActivity) mActivity).showToastShort(mActivity.getResources().getString(R.string.default_iden_no));
                }
            } else if ("2".equals(skillItem.pass)) {
                // Unlike "-1", pass "2" opens the upload page without checking verification.
                Intent intent = new Intent();
                intent.putExtra("SKILLTYPE", skillItem);
                PageRegistry.getActivity("SKILLUPACTIVITY").start(mActivity, intent);
            }


        }
    }


}
