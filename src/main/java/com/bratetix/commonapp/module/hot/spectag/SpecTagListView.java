/*
 * Shows special-tag lines for a search keyword as a vertical RecyclerView, one SpecTagLineView per
 * SpecTagItem, and turns clicks inside those lines into page launches. The view starts hidden.
 * setData fills the item list and the keyword and makes the view visible, and the adapter passes
 * both to each row when it binds. Clicks need an Activity from setActivity: until one is set, a
 * click does nothing beyond the base listener's own handling.
 */
package com.bratetix.commonapp.module.hot.spectag;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.livefeed.LiveListRepository;
import com.bratetix.commonapp.pojo.livelist.LiveItem;
import com.bratetix.commonapp.pojo.livelist.SpecTagItem;
import com.bratetix.commonapp.pojo.tag.TagItem;
import com.bratetix.commonapp.router.PageRegistry;
import com.bratetix.commonbase.adapter.base.BaseAdapter;
import com.bratetix.commonbase.widget.view.MyRecyclerView;

import java.util.ArrayList;

import lib.recyclerview.AutoMeasureLinearLayoutManager;
import lib.util.ListUtil;
import lib.util.StringUtil;

public class SpecTagListView extends MyRecyclerView {

    /**
     * Backing list handed to the adapter when it is built. setData refills it in place rather than
     * replacing it, so the reference given to the adapter stays the one being updated.
     */
    private ArrayList<SpecTagItem> mDatas;
    private SpecTagLineAdapter mAdapter;
    /**
     * Host used to start pages from clicks. It stays null until setActivity is called, and each
     * click handler checks it before acting.
     */
    private Activity mActivity;

    public SpecTagListView(Context context) {
        super(context);
        init();
    }

    /**
     * Shared by all three constructors. The view stays GONE until setData receives both a
     * non-empty list and a non-empty keyword.
     */
    private void init() {
        initList();
        setVisibility(GONE);
    }

    public SpecTagListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SpecTagListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * The null checks keep an existing list and adapter if this runs again. On the first run both
     * are created, with the adapter built over mDatas.
     */
    private void initList() {
        if (mDatas == null) {
            mDatas = new ArrayList<>();
        }
        if (mAdapter == null) {
            mAdapter = new SpecTagLineAdapter(getContext(), mDatas);
        }
        setLayoutManager(new AutoMeasureLinearLayoutManager(getContext()));
        setAdapter(mAdapter);
    }

    public void setActivity(Activity activity) {
        mActivity = activity;
    }

    /**
     * An empty or null list, or an empty or null keyword, only hides the view and leaves the
     * previous rows and keyword in place. Otherwise the rows are replaced wholesale and redrawn.
     */
    public void setData(ArrayList<SpecTagItem> list, String keyword) {
        if (ListUtil.isEmptyOrNull(list) || StringUtil.isEmptyOrNull(keyword)) {
            setVisibility(GONE);
        } else {
            setVisibility(VISIBLE);
            mDatas.clear();
            mDatas.addAll(list);
            mAdapter.setKeyword(keyword);
            mAdapter.notifyDataSetChanged();
        }
    }

    private class SpecTagLineAdapter extends BaseAdapter<LineViewHolder, SpecTagItem> {
        private String keyword;

        public void setKeyword(String keyword) {
            this.keyword = keyword;
        }

        public SpecTagLineAdapter(Context context, ArrayList<SpecTagItem> arrayList) {
            super(context, arrayList);
        }

        @Override
        public View createItemView(ViewGroup parent, int viewType) {
            return LayoutInflater.from(getContext()).inflate(R.layout.item_spec_taglist_line, parent, false);
        }

        @Override
        protected LineViewHolder createViewHolder(ViewGroup parent, View convertView, int viewType) {
            return new LineViewHolder(convertView);
        }

        @Override
        protected void afterBindViewHolder(LineViewHolder holder, int position) {
            SpecTagItem item = getItem(position);
            // lines without data are collapsed
            if (ListUtil.isEmptyOrNull(item.data)) {
                holder.itemView.getLayoutParams().height = 0;
            } else {
                // Height is reset on every bind because holders are recycled. Without this, a row
                // collapsed to 0 for an empty item would stay collapsed when reused for an item
                // with data.
                holder.itemView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
            }
            holder.lineView.setData(getDatas(), position, keyword);
            // A new listener is attached on each bind. It holds no per-row state and reads
            // mActivity only when a click arrives.
            holder.lineView.setListener(new SpecTagLineListener());
        }
    }

    private class SpecTagLineListener extends SpecTagLineView.Listener {
        @Override
        public void onTagClick(ArrayList<TagItem> datas, int position) {
            super.onTagClick(datas, position);
            if (mActivity != null) {
                Intent intent = new Intent();
                // The target page receives both the clicked tag and the whole tag list of the
                // line.
                intent.putExtra("TAG", datas.get(position));
                intent.putExtra("TAGLIST", datas);
                PageRegistry.getActivity("TAGLIVEACTIVITY").start(mActivity, intent);
            }
        }

        @Override
        public void onAnchorClick(LiveItem liveItem) {
            super.onAnchorClick(liveItem);
            if (mActivity != null) {
                LiveListRepository.openUserInfo(mActivity, liveItem.getAnchor());
            }
        }

        @Override
        public void onSkillMoreClick(String cover_bg, String skillName, String skillType) {
            super.onSkillMoreClick(cover_bg, skillName, skillType);
            if (mActivity != null) {
                Intent intent = new Intent();
                intent.putExtra("is_from_spec_tag_skill_more", true);
                intent.putExtra("skill_cover_bg", cover_bg);
                intent.putExtra("skill_name", skillName);
                intent.putExtra("skill_type", skillType);
                PageRegistry.getActivity("SKILLTYPEUSERSACTIVITY").start(mActivity, intent);
            }
        }

        @Override
        public void onLiveItemClick(LiveItem liveItem) {
            super.onLiveItemClick(liveItem);
            if (mActivity != null) {
                LiveListRepository.openLive(mActivity, liveItem);
            }
        }

        @Override
        public void onSkillDetailClick(String userCode, String skillType) {
            super.onSkillDetailClick(userCode, skillType);
            if (mActivity != null) {
                Intent intent = new Intent();
                intent.putExtra("USERID", userCode);
                intent.putExtra("SKILLTYPE", skillType);
                PageRegistry.getActivity("USERSKILLDETAILACTIVITY").start(mActivity, intent);
            }
        }
    }

    private class LineViewHolder extends RecyclerView.ViewHolder {

        public SpecTagLineView lineView;

        public LineViewHolder(@NonNull View itemView) {
            super(itemView);
            // Looks up the line view inside the item_spec_taglist_line layout that createItemView
            // inflates.
            lineView = itemView.findViewById(R.id.specTagLineView);
        }
    }
}
