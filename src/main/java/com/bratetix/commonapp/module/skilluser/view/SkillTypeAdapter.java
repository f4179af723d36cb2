/*
 * Binds skill-type items into a list where each row shows a skill's icon and name, or a "more"
 * label when the item carries no skill. A tap on a row opens one of two pages through the page
 * registry. A skill row opens the skill's users page with that skill. The "more" row opens the
 * more-types page with the list given to setRealList. Taps do nothing until setActivity has been
 * called, and taps that FastClickUtil reports as fast clicks are dropped.
 */
package com.bratetix.commonapp.module.skilluser.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.pojo.user.skill.SkillEditItem;
import com.bratetix.commonapp.router.PageRegistry;
import com.bratetix.commonapp.util.FastClickUtil;
import com.bratetix.commonapp.util.ImageLoader;
import com.bratetix.commonbase.adapter.base.BaseAdapter;

import java.util.ArrayList;

public class SkillTypeAdapter extends BaseAdapter<SKillTypeHolder, SkillTypeItem> {


    private Activity mActivity;

    public void setActivity(Activity activity) {
        mActivity = activity;
    }

    public void setRealList(ArrayList<SkillEditItem> realList) {
        mRealList = realList;
    }

    /**
     * Full skill list passed to the more-types page. It stays null until setRealList is called,
     * and the "more" tap sends whatever it holds at click time.
     */
    private ArrayList<SkillEditItem> mRealList;

    public SkillTypeAdapter(Context context, ArrayList<SkillTypeItem> list) {
        super(context, list);
    }

    @Override
    public View createItemView(ViewGroup parent, int viewType) {
        return LayoutInflater.from(getContext()).inflate(R.layout.item_skilltype_view, parent, false);
    }

    @Override
    protected void afterBindViewHolder(SKillTypeHolder holder, int position) {
        SkillTypeItem item = getItem(position);
        // A null skill marks the "more" entry. That branch sets only the label and does not touch
        // the icon view.
        SkillEditItem skill = item.skill;
        if (skill != null) {
            ImageLoader.loadImage(getContext(), holder.iv_icon, ApiUrls.imageUrl(skill.cate_icon));
            holder.tv_name.setText(skill.skill_name);
        } else {
            holder.tv_name.setText(getContext().getResources().getString(R.string.skilluser_type_more));
        }
        // A new listener is made on each bind so it captures this position's skill, including null
        // for the "more" entry.
        holder.itemView.setOnClickListener(new SkillItemClickListener(skill));
    }

    @Override
    protected SKillTypeHolder createViewHolder(ViewGroup parent, View view, int viewType) {
        return new SKillTypeHolder(view);
    }


    private class SkillItemClickListener implements View.OnClickListener {

        private SkillEditItem skill;

        public SkillItemClickListener(SkillEditItem skill) {
            this.skill = skill;
        }

        @Override
        public void onClick(View v) {
            // Pages are started from mActivity, so every tap is ignored until setActivity has
            // supplied one.
            if (mActivity == null) {
                return;
            }

            if (FastClickUtil.isFastClick(v.getId())) {
                return;
            }
            // A null skill sends mRealList under "SKILLTYPES" to the more page. Otherwise the
            // tapped skill goes under "SKILLINFO" to the users page.
            if (skill == null) {//点击有更多
                Intent intent = new Intent();
                intent.putExtra("SKILLTYPES", mRealList);
                PageRegistry.getActivity("SKILLTYPESMOREACTIVITY").start(mActivity, intent);
            } else {
                Intent intent = new Intent();
                intent.putExtra("SKILLINFO", skill);
                PageRegistry.getActivity("SKILLTYPEUSERSACTIVITY").start(mActivity, intent);
            }
        }
    }
}
