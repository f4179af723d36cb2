/*
 * Horizontal tag strip whose look and behaviour come from XML attributes: the variant, the sizing
 * mode, the scroll behaviour, an optional appended favourites tag, and flags callers read such as
 * pid or interface type. The constructors read the attributes first, then init builds a TagAdapter
 * and copies the settings into it; the one-argument constructor keeps the defaults. setData sizes
 * the strip and its cells from a width, refills the list given to the adapter, and restores or
 * defaults the selection. notifySelected, setSelectedTag and the scroll helpers then move the
 * selection and the visible range.
 */
package com.bratetix.commonapp.widget.view.live.tagview;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.pojo.tag.TagItem;
import com.bratetix.commonapp.widget.view.live.noimgtagview.TagClickListener;
import com.bratetix.commonbase.widget.view.MyRecyclerView;

import java.util.ArrayList;

import lib.recyclerview.LinearLayoutManager;
import lib.util.ListUtil;

public class TagView extends MyRecyclerView {
    public static final int LAYOUT_TYPE_WEIGHT = 1;//等分大小
    public static final int LAYOUT_TYPE_LEFT = 2;//自动适应大小
    public static final int LAYOUT_TYPE_RIGHT = 3;

    public static final int LAYOUT_UI_1 = 1;//UI1
    public static final int LAYOUT_UI_2 = 2;//UI2
    public static final int LAYOUT_UI_3 = 3;//UI3
    public static final int LAYOUT_UI_4 = 4;//UI4
    public static final int LAYOUT_UI_5 = 5;//UI5

    public static final int INTERFACE_LIVE = 1;
    public static final int INTERFACE_OTO = 2;

    private boolean isTxtBold = false;

    private ArrayList<TagItem> mTags;
    private TagAdapter mAdapter;
    private TagItem mSelectedTag;
    private TagClickListener tagItemClickListener;

    private int itemW;
    private int itemH;
    private int itemIconSize;
    private boolean queryNoPid = false;
    private boolean addFav = false;

    /**
     * Caps how many cells share the width; variant 1 also sizes its cells from w divided by this
     * cap.
     */
    private final int MAXSIZE = 5;
    private int layoutType = LAYOUT_TYPE_WEIGHT;//等分大小
    private int layoutUI = LAYOUT_UI_1;
    private int mInterface;
    private String mPid;
    private Activity mActivity;
    private boolean scroll_with = false;
    private boolean autoSize = false;
    private boolean attchList = false;//是否附带列表

    private int scroll_offset = 2;//定位偏移item数量

    private boolean forceHide;

    public TagView(Context context) {
        super(context);
        init();
    }

    public TagView(Context context, AttributeSet attrs) {
        super(context, attrs);
        obtainStyledAttributes(context, attrs, 0, 0);
        init();
    }

    public TagView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        obtainStyledAttributes(context, attrs, defStyleAttr, 0);
        init();
    }

    private void init() {
        mTags = new ArrayList<>();
        LinearLayoutManager mgr = new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false);
        setLayoutManager(mgr);

        mAdapter = new TagAdapter(getContext(), mTags);
        if (tagItemClickListener != null) {
            mAdapter.setItemClickListener(tagItemClickListener);
        }
        mAdapter.setLayoutType(layoutType);
        mAdapter.setLayoutUI(layoutUI);
        mAdapter.setScrollWith(scroll_with);
        mAdapter.setAttchList(attchList);
        mAdapter.setTxtBold(isTxtBold);
        mAdapter.setScrollOffset(scroll_offset);
        // The adapter gets this strip so that, when scroll_with is on, it can scroll the strip
        // while binding.
        mAdapter.setParentRecView(this);
        setAdapter(mAdapter);
    }


    private void obtainStyledAttributes(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.TagView, defStyleAttr, 0);
        layoutUI = ta.getInteger(R.styleable.TagView_tgv_layout_ui, LAYOUT_UI_1);
        mInterface = ta.getInteger(R.styleable.TagView_tgv_interface, INTERFACE_LIVE);
        scroll_offset = ta.getInteger(R.styleable.TagView_tgv_scroll_offset, 2);
        isTxtBold = ta.getBoolean(R.styleable.TagView_tgv_txt_bold, false);
        queryNoPid = ta.getBoolean(R.styleable.TagView_tgv_query_no_pid, false);
        scroll_with = ta.getBoolean(R.styleable.TagView_tgv_scroll_with, false);
        autoSize = ta.getBoolean(R.styleable.TagView_tgv_auto_size, false);
        addFav = ta.getBoolean(R.styleable.TagView_tgv_add_fav, false);
        attchList = ta.getBoolean(R.styleable.TagView_tgv_attach_list, false);
        mPid = ta.getString(R.styleable.TagView_tgv_pid);
        layoutType = ta.getInteger(R.styleable.TagView_tgv_layout_type, LAYOUT_TYPE_WEIGHT);
        ta.recycle();
    }

    public String getPid() {
        return mPid;
    }

    /**
     * Falls back to 0 when no tag has the selected id. mSelectedTag must be set, because its id is
     * read.
     */
    public int getSelectedIndex() {
        int index = 0;
        for (int i = 0; i < mTags.size(); i++) {
            if (mSelectedTag.id.equals(mTags.get(i).id)) {
                index = i;
                break;
            }
        }
        return index;
    }

    public TagItem getSelectedTag() {
        return mSelectedTag;
    }

    public boolean isOtoTag() {
        return mInterface == INTERFACE_OTO;
    }

    /**
     * Both checks apply the same rule: variant 2, variant 4, or an attached list. Variant 3 is not
     * included here.
     */
    public boolean needRefreshListOnResult() {
        return layoutUI == LAYOUT_UI_2 || layoutUI == LAYOUT_UI_4 || attchList;
    }

    public boolean needTagOnRefreshList() {
        return layoutUI == LAYOUT_UI_2 || layoutUI == LAYOUT_UI_4 || attchList;
    }

    /**
     * 通知adapter改变选中状态
     *
     * @param position 要选中的index
     */
    public void notifySelected(int position) {
        // Sets at most one selected flag, and none when position is outside the list, then
        // redraws. mSelectedTag is left as it is.
        for (int i = 0; i < mTags.size(); i++) {
            if (position == i) {
                mTags.get(i).selected = true;
            } else {
                mTags.get(i).selected = false;
            }
        }
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }

    }


    public boolean queryNoPid() {
        return queryNoPid;
    }

    public void quickScrollTag(int selectIndex) {
        // Uses a fixed offset of two and jumps without animation, unlike smoothScrollTag, which
        // uses scroll_offset.
        int position = selectIndex - 2;
        if (position < 0) {
            position = 0;
        }
        scrollToPosition(position);
    }

    public void setActivity(Activity mActivity) {
        this.mActivity = mActivity;
    }

    public void setData(int w, ArrayList<TagItem> datas) {
        if (forceHide) {
            setVisibility(GONE);
        }
        // Appends a tag with id follow to the given list itself, or to a new list when it is null,
        // so with addFav on the data is never empty.
        if (addFav) {
            if (datas == null) {
                datas = new ArrayList<>();
            }
            TagItem tagItem = new TagItem();
            tagItem.id = "follow";
            tagItem.name = "收藏";
            datas.add(tagItem);
        }
        ViewGroup.LayoutParams lp = getLayoutParams();
        // With autoSize on, or a non-positive w, the strip keeps its current layout width.
        if (w > 0 && !autoSize) {
            lp.width = w;
        }


        if (ListUtil.isEmptyOrNull(datas)) {
            setVisibility(GONE);
        } else {
            int size = datas.size();
            size = size > MAXSIZE ? MAXSIZE : size;
            // Example: w=1000 with 3 tags gives itemW 333, and 7 tags cap at 5, giving 200.
            itemW = w / size;
            if (layoutUI == LAYOUT_UI_1) {
                // Integer division happens before the float conversion: w=1000 gives a slotW of
                // 200, an icon of 110 px, and a cell and strip height of 250 px.
                float slotW = w / MAXSIZE;
                itemIconSize = (int) (slotW * 0.55f);
                itemH = (int) (slotW * 1.25f);
                lp.height = itemH;
            }

            // forceHide takes priority over data, so the strip stays GONE while the adapter still
            // receives the tags.
            if (forceHide) {
                setVisibility(GONE);
            } else {
                setVisibility(VISIBLE);
            }
            mAdapter.setSize(itemW, itemH, itemIconSize);
            mAdapter.setActivity(mActivity);
            mTags.clear();
            mTags.addAll(datas);

            // A remembered tag is matched by id, and only that item's flag is set; the other flags
            // stay as supplied. If nothing is remembered, the first tag becomes the selection.
            if (mSelectedTag != null) {
                for (TagItem item : mTags) {
                    if (item.id.equals(mSelectedTag.id)) {
                        item.selected = true;
                        break;
                    }
                }
            } else {
                mSelectedTag = mTags.get(0);
                mSelectedTag.selected = true;
            }

            mAdapter.notifyDataSetChanged();
            // For variant 3, jumps so the selected tag sits near the start of the visible row.
            if (layoutUI == LAYOUT_UI_3) {
                if (!ListUtil.isEmptyOrNull(mTags)) {
                    int selectIndex = getSelectedIndex();
                    quickScrollTag(selectIndex);
                }
            }
        }
    }


    public void setForceHide(boolean forceHide) {
        this.forceHide = forceHide;
    }

    public void setSelectedTag(TagItem selectedTag) {
        mSelectedTag = selectedTag;
        // When scroll_with is on, the adapter scrolls during binding instead. Otherwise this uses
        // the position the adapter stored at bind time, and a negative value skips the scroll.
        if (!scroll_with) {
            int index = mSelectedTag.position;
            if (index >= 0) {
                smoothScrollTag(index);
            }
        }
    }

    public void setTagClickListener(TagClickListener l) {
        // For other variants the listener is dropped, matching the adapter, which calls it only in
        // these cases.
        if (layoutUI == LAYOUT_UI_2 || layoutUI == LAYOUT_UI_3 || layoutUI == LAYOUT_UI_4 || attchList) {
            tagItemClickListener = l;
            if (mAdapter != null) {
                mAdapter.setItemClickListener(tagItemClickListener);
            }
        }
    }

    public void smoothScrollTag(int selectIndex) {
        // Example with scroll_offset 2: index 4 scrolls to 2, and index 1 is clamped to 0.
        int position = selectIndex - scroll_offset;
        if (position < 0) {
            position = 0;
        }
        smoothScrollToPosition(position, 100f);
    }
}
