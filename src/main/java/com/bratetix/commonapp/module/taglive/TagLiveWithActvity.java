/*
 * Shows one live-list fragment per tag in a swipeable banner, with a tag strip kept in step with
 * the current page. The selected tag ("TAG") and the full tag list ("TAGLIST") come from the
 * intent. afterOnCreate fills the tag view and builds the fragments, opening on the page whose tag
 * id matches the selected tag. Tapping a tag moves the banner to the tag view's selected index,
 * and swiping selects the matching tag, so fragment order must equal mTags order.
 */
package com.bratetix.commonapp.module.taglive;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.activity.BaseTitleActivity;
import com.bratetix.commonapp.module.taglive.fragment.TagLiveFragment;
import com.bratetix.commonapp.pojo.tag.TagItem;
import com.bratetix.commonapp.widget.view.live.noimgtagview.TagClickListener;
import com.bratetix.commonapp.widget.view.live.tagview.TagView;
import com.bratetix.commonbase.adapter.base.BaseBannerFragmentAdapter;

import java.util.ArrayList;

import lib.viewpager.banner.ConvenientBanner;

public class TagLiveWithActvity extends BaseTitleActivity {

    private ArrayList<TagItem> mTags;//标签列表
    private TagItem mTag;//选中的标签
    private ImageView iv_back;
    private TagView tagView;
    private ArrayList<TagLiveFragment> mFragments;

    private ConvenientBanner cb_fragment;
    private TagLiveAdapter mAdapter;

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_tag_live_with);
    }

    @Override
    protected void onFindView(Bundle savedInstanceState) {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        tagView = (TagView) findViewById(R.id.tagView);
        cb_fragment = (ConvenientBanner) findViewById(R.id.cb_fragment);
    }

    @Override
    protected void onGetIntent(Intent intent) {
        super.onGetIntent(intent);
        mTag = (TagItem) intent.getSerializableExtra("TAG");
        // Must be non-null whenever "TAG" is present, since afterOnCreate only checks mTag before
        // reading this list.
        mTags = (ArrayList<TagItem>) intent.getSerializableExtra("TAGLIST");
    }

    @Override
    protected void onInitViews(Bundle savedInstanceState) {
        super.onInitViews(savedInstanceState);
    }

    @Override
    protected void onSetListener(Bundle savedInstanceState) {
        super.onSetListener(savedInstanceState);
        iv_back.setOnClickListener(this);
        if (tagView != null) {
            tagView.setTagClickListener(new TagClickListener() {
                @Override
                public void onTagClick(TagItem tag) {
                    mTag = tag;
                    tagView.setSelectedTag(tag);

                    // The tag view's selected index is used as the banner position, which works
                    // only while both follow mTags order.
                    cb_fragment.setCurrentItem(tagView.getSelectedIndex());
                }
            });
        }
        cb_fragment.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The page position indexes mTags directly, because one fragment was built per tag
                // in list order.
                mTag = mTags.get(position);
                tagView.setSelectedTag(mTag);
                tagView.notifySelected(position);
                tagView.smoothScrollTag(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        if (mTag == null) {
            finish();
            return;
        }
        tagView.setSelectedTag(mTag);
        tagView.setData(0, mTags);

        initBanner();
    }

    private void initBanner() {
        if (mFragments == null) {
            mFragments = new ArrayList<TagLiveFragment>();
        }
        // Stays 0 when no tag id matches, so the first page shows. With ids a, b and c and b
        // selected, it ends at 1.
        int selectIndex = 0;
        for (int i = 0; i < mTags.size(); i++) {
            TagLiveFragment fragment = new TagLiveFragment();
            TagItem tag = mTags.get(i);
            fragment.setTag(tag.id);
            mFragments.add(fragment);
            if (tag.id.equals(mTag.id)) {
                selectIndex = i;
            }
        }
        mAdapter = new TagLiveAdapter(this, getSupportFragmentManager(), mFragments);
        cb_fragment.setAdapter(mAdapter);
        // Keeps one neighbouring page on each side alive.
        cb_fragment.getViewPager().setOffscreenPageLimit(1);
        cb_fragment.setCurrentItem(selectIndex);

    }

    @Override
    protected void onResumed() {
        super.onResumed();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Adds nothing to BaseBannerFragmentAdapter. It only fixes the fragment type to
     * TagLiveFragment.
     */
    private class TagLiveAdapter extends BaseBannerFragmentAdapter<TagLiveFragment> {

        public TagLiveAdapter(Context context, FragmentManager fm, ArrayList<TagLiveFragment> fragments) {
            super(context, fm, fragments);
        }

    }
}
