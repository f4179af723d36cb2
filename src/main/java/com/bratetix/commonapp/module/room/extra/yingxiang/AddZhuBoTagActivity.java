/*
 * Lets the user pick up to three impression tags for a room's host and submit them. getTags loads
 * the room's tags from the server into mTags and posts tagListData on EventBus. onTagChange then
 * renders them on the main thread into whichever container the layout provides: hand-built rows in
 * tagsLL or a RecyclerView in rv_list. Both views toggle the shared YXItem.ischoose flag and keep
 * mSelectedTags capped at three by dropping the oldest pick. Custom tags from the dialog get
 * CUSTOM_TAG_ID, and setTags sends preset ids and custom names in separate parameters.
 */
package com.bratetix.commonapp.module.room.extra.yingxiang;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.activity.BaseTitleActivity;
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.module.setting.help.adapter.ViewHolder;
import com.bratetix.commonapp.module.user.AddZhuBoTagEvent;
import com.bratetix.commonapp.pojo.ResponseResult;
import com.bratetix.commonapp.pojo.room.YXItem;
import com.bratetix.commonapp.pojo.room.ZhuboYXResponse;
import com.bratetix.commonapp.util.HttpHelper;
import com.bratetix.commonapp.widget.dialog.EditInfoDialog;
import com.bratetix.commonbase.adapter.base.BaseAdapter;
import com.bratetix.commonbase.widget.view.MyRecyclerView;

import java.util.ArrayList;

import lib.okhttp.simple.CallMessage;
import lib.okhttp.simple.HttpCallback;
import lib.okhttp.simple.RequestParam;
import lib.recyclerview.LinearLayoutManager;
import lib.util.DisplayUtil;
import lib.util.StringUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AddZhuBoTagActivity extends BaseTitleActivity {
    private ImageView iv_back;
    private TextView tv_submit;
    private LinearLayout tagsLL;
    private ConstraintLayout cl_add_tag_custom;
    private MyRecyclerView rv_list;
    /**
     * Room number from the ROOMNUMBER extra, sent as roomnumber in both requests; it becomes null
     * if the intent lacks that extra.
     */
    private String mRoomNumber = "";
    /**
     * Every tag on screen: server tags plus custom ones added through the dialog. The adapter
     * holds this same list, so entries appended here show up after a data-set notify.
     */
    private ArrayList<YXItem> mTags;
    private TagAdapter mAdapter;
    private EditInfoDialog editInfoDialog;
    /**
     * Marks tags the user typed in. setTags sends these by name in diy_name rather than by id in
     * yinxiang.
     */
    private final static int CUSTOM_TAG_ID = -1;
    /**
     * Event object posted once tags load; a single instance is reused, and onTagChange does not
     * read its content.
     */
    private TagListData tagListData = new TagListData();
    /**
     * Selection order matters: index 0 is the oldest pick, and it is the one dropped when a fourth
     * tag is chosen.
     */
    private ArrayList<YXItem> mSelectedTags;   //选中的标签
    /**
     * Used by the row layout: the TextViews of selected tags, index-aligned with mSelectedBGs so a
     * dropped view can be restyled with its own background number.
     */
    private ArrayList<TextView> mSelectedTextViews;
    private ArrayList<String> mSelectedBGs;
    /**
     * Row currently being filled in showTags; each later tag is appended to it until a new row
     * starts.
     */
    private LinearLayout mOpLinear;


    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        getTags();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        switch (id) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_submit:
                // setTags only starts the request. setResult and finish run at once without
                // waiting; the response callback later shows the toast and posts AddZhuBoTagEvent.
                setTags();
                setResult(RESULT_OK);
                finish();
                break;
            case R.id.cl_add_tag_custom:
                showEditCustomTagDialog();
                break;
        }
    }

    private void showEditCustomTagDialog() {
        // The dialog and its listener are built once and reused on later taps.
        if (editInfoDialog == null) {
            editInfoDialog = new EditInfoDialog(this);
            editInfoDialog.setTitleText(getResources().getString(R.string.Dialog_edit_tag_title));
            editInfoDialog.setHintText(getResources().getString(R.string.Dialog_edit_tag_et_hint));
            editInfoDialog.setListener(new EditInfoDialog.InputConfirmListener() {
                @Override
                public void onConfirm(String info) {
                    super.onConfirm(info);
                    if (StringUtil.isEmptyOrNull(info)) {
                        showToastShort(getResources().getString(R.string.Dialog_edit_tag_null_hint));
                    } else {
                        // checkContent returns true when the text is too long, so the hint toast
                        // doubles as the length warning.
                        if (checkContent(info, 15)) {
                            showToastShort(getResources().getString(R.string.Dialog_edit_tag_et_hint));
                        } else {
                            YXItem tag = new YXItem();
                            tag.name = info;
                            // New custom tags start unselected with id -1, so the user must tap
                            // one to include it in the submission.
                            tag.ischoose = "0";
                            tag.id = CUSTOM_TAG_ID;
                            mTags.add(tag);
                            // When the layout has only the row container, neither branch runs, and
                            // the new tag is stored in mTags without being drawn.
                            if (mAdapter != null) mAdapter.notifyDataSetChanged();
                            else if (rv_list != null) showTagsList();
                            editInfoDialog.cancel();
                        }
                    }
                }
            });
        }
        editInfoDialog.show();
    }

    /**
     * Returns true when the weighted length exceeds allWNum. Characters below 128 count 1 and all
     * others count 2. With a limit of 15, "abcdef" weighs 6 and passes, while eight non-ASCII
     * characters weigh 16 and fail.
     */
    private boolean checkContent(String nickname, int allWNum) {
        int nickcount = nickname.length();
        float nicknamecount = 0;
        for (int min = 0; min < nickcount; min++) {
            char key = nickname.charAt(min);
            if (key < 128)
                nicknamecount += 1;
            else nicknamecount += 2;
        }
        if (nicknamecount > allWNum) {
            return true;
        }
        return false;
    }

    /**
     * MAIN thread mode keeps view building on the UI thread, whatever thread posted the event. The
     * null checks pick the container that exists in the inflated layout.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTagChange(TagListData data) {
        if (tagsLL != null) showTags();
        if (rv_list != null) showTagsList();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Registered before super.onCreate so the subscriber exists before the base class runs its
        // setup. The matching unregister is in onDestroy, which stops events reaching a destroyed
        // activity.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    protected void onFindView(Bundle savedInstanceState) {
        iv_back = findViewById(R.id.iv_back);
        tv_submit = findViewById(R.id.tv_submit);
        tagsLL = findViewById(R.id.tagsLL);
        cl_add_tag_custom = findViewById(R.id.cl_add_tag_custom);
        // tagsLL, rv_list and cl_add_tag_custom may be absent from the layout, which is why later
        // code null-checks them.
        rv_list = findViewById(R.id.rv_list);
    }

    @Override
    protected void onGetIntent(Intent intent) {
        super.onGetIntent(intent);
        mRoomNumber = intent.getStringExtra("ROOMNUMBER");
    }

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_add_zhubo_tag);
    }

    @Override
    protected void onSetListener(Bundle savedInstanceState) {
        super.onSetListener(savedInstanceState);
        iv_back.setOnClickListener(this);
        tv_submit.setOnClickListener(this);
        if (cl_add_tag_custom != null) cl_add_tag_custom.setOnClickListener(this);
    }

    /**
     * Keeps mSelectedTags free of duplicates as judged by YXItem.equals. Callers apply the
     * three-tag cap afterwards.
     */
    private void checkTagAdd(YXItem selectedTag) {
        if (!mSelectedTags.contains(selectedTag)) {
            mSelectedTags.add(selectedTag);
        }
    }

    private void checkTagRemove(YXItem selectedTag) {
        if (mSelectedTags.contains(selectedTag)) {
            mSelectedTags.remove(selectedTag);
        }
    }

    //获取主播所有标签
    private void getTags() {
        // mTags is non-null from here on, so the dialog can append custom tags even before the
        // response arrives.
        mTags = new ArrayList<>();
        RequestParam param = new HttpHelper.HttpParams();
        param.add("roomnumber", mRoomNumber);
        HttpHelper.getInstance(getApplication()).request(ApiUrls.apiBaseUrl + "v4/zhuboyingxiang?", param, new HttpCallback() {
            @Override
            public void onSuccess(CallMessage message, String data) {
                try {
                    Gson gson = new Gson();
                    ZhuboYXResponse result = gson.fromJson(data, ZhuboYXResponse.class);
                    if (result.getApi_code().equals("200")) {
                        ArrayList<YXItem> tags = result.data;
                        // An empty or missing list posts nothing, so no tags are drawn.
                        if (tags != null && tags.size() != 0) {
                            mTags.clear();
                            mTags.addAll(tags);
                            EventBus.getDefault().post(tagListData);
                        }
                    } else {
                        showToastShort(result.getApi_msg());
                    }
                } catch (Exception e) {
                    showJsonError();
                }
            }

            @Override
            public void onFailure(CallMessage message, Throwable e) {
                showNetException();
            }
        });
    }

    //提交选中标签
    private void setTags() {
        RequestParam param = new HttpHelper.HttpParams();
        param.add("roomnumber", mRoomNumber);
        // Example: preset ids 3 and 7 plus custom "Sunny" give yinxiang "3,7" and diy_name
        // "Sunny,". Only the id string has its trailing comma trimmed.
        String commaIDs = "";
        String commaDIYNames = "";
        // With no selection made yet the list is null, and yinxiang is sent as an empty string.
        if (mSelectedTags != null) {
            for (YXItem item : mSelectedTags) {
                if (item.id == CUSTOM_TAG_ID) {
                    commaDIYNames = commaDIYNames + item.name + ",";
                } else {
                    commaIDs = commaIDs + item.id + ",";
                }
            }
            int ranLen = commaIDs.length();
            if (ranLen > 0) {
                commaIDs = commaIDs.substring(0, ranLen - 1);
            }
        }
        param.add("yinxiang", commaIDs);
        if (!StringUtil.isEmptyOrNull(commaDIYNames)) {
            param.add("diy_name", commaDIYNames);
        }
        HttpHelper.getInstance(getApplication())
                .request(ApiUrls.apiBaseUrl + "v4/zhuboyingxiang_set?", param, new HttpCallback() {
                    @Override
                    public void onSuccess(CallMessage message, String data) {
                        try {
                            Gson gson = new Gson();
                            ResponseResult result = gson.fromJson(data, ResponseResult.class);
                            showToastShort(result.getApi_msg());
                            AddZhuBoTagEvent tagEvent = new AddZhuBoTagEvent();
                            // The event carries the mSelectedTags list itself, not a copy.
                            tagEvent.yxList = mSelectedTags;
                            EventBus.getDefault().post(tagEvent);
                        } catch (Exception e) {
                            showJsonError();
                        }
                    }

                    @Override
                    public void onFailure(CallMessage message, Throwable e) {
                        showNetException();
                    }
                });
    }

    /**
     * Lays tags out in cycles of five: cycle positions 0-2 share a row of three, and positions 3-4
     * share a row of two. Weighted zero-width spacers centre the tags: weight 1 around each tag in
     * a three-row, and weights 4, 1, 4 around the pair. With four tags the rows are [s1 t0 s1 t1
     * s1 t2 s1] and [s4 t3 s4].
     */
    private void showTags() {
        int tagSize = mTags.size();
        for (int x = 0; x < tagSize; x++) {
            int idx = x % 5;
            // A new row starts at cycle positions 0 and 3, that is x = 0, 3, 5, 8, 10. For x below
            // 3, (x - 3) % 5 is negative, so there only idx == 0 starts a row.
            if (idx == 0 || (x - 3) % 5 == 0) {
                LinearLayout tagLayout = new LinearLayout(this);
                tagLayout.setGravity(Gravity.CENTER_VERTICAL);
                tagLayout.setPadding(10, 0, 10, 0);
                LinearLayout.LayoutParams tagLayoutLP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DisplayUtil.dip2px(70, this));
                tagsLL.addView(tagLayout, tagLayoutLP);
                mOpLinear = tagLayout;
            }
            if (mOpLinear == null) continue;
            final YXItem item = mTags.get(x);
            final TextView tagView = new TextView(this);
            tagView.setGravity(Gravity.CENTER);
            tagView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            LinearLayout.LayoutParams tagLP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, DisplayUtil.dip2px(50, this));
            int dip25 = DisplayUtil.dip2px(25, this);
            tagView.setPadding(dip25, 0, dip25, 0);
            if (idx == 0 || idx == 1 || idx == 2) {
                View spaceView = new View(this);
                LinearLayout.LayoutParams spaceView1LP = new LinearLayout.LayoutParams(0, 0, 1);
                mOpLinear.addView(spaceView, spaceView1LP);
            } else if ((x - 3) % 5 == 0) {
                View spaceView = new View(this);
                LinearLayout.LayoutParams spaceView1LP = new LinearLayout.LayoutParams(0, 0, 4);
                mOpLinear.addView(spaceView, spaceView1LP);
            } else if ((x - 3) % 5 == 1) {
                View spaceView = new View(this);
                LinearLayout.LayoutParams spaceView1LP = new LinearLayout.LayoutParams(0, 0, 1);
                mOpLinear.addView(spaceView, spaceView1LP);
            }
            mOpLinear.addView(tagView, tagLP);
            if (idx == 2) {
                View spaceView = new View(this);
                LinearLayout.LayoutParams spaceView2LP = new LinearLayout.LayoutParams(0, 0, 1);
                mOpLinear.addView(spaceView, spaceView2LP);
            } else if ((x - 3) % 5 == 1) {
                View spaceView = new View(this);
                LinearLayout.LayoutParams spaceView2LP = new LinearLayout.LayoutParams(0, 0, 4);
                mOpLinear.addView(spaceView, spaceView2LP);
            } else if (idx == 0 || idx == 1) {
                // A three-row cut short by the end of the list still gets a closing spacer, so its
                // tags stay centred.
                if (x == tagSize - 1) {
                    View spaceView = new View(this);
                    LinearLayout.LayoutParams spaceView2LP = new LinearLayout.LayoutParams(0, 0, 1);
                    mOpLinear.addView(spaceView, spaceView2LP);
                }
            } else if ((x - 3) % 5 == 0 && x == tagSize - 1) {
                View spaceView = new View(this);
                LinearLayout.LayoutParams spaceView2LP = new LinearLayout.LayoutParams(0, 0, 4);
                mOpLinear.addView(spaceView, spaceView2LP);
            }
            tagView.setText(item.name);
            // The background number cycles 1 to 12 by position; for example x = 13 gives 2. It
            // selects the colour shape_tag_N and the drawables shape_tag_N_on and shape_tag_N_no
            // by name.
            final int cnt = (x % 12) + 1;
            final String BGStr = String.valueOf(cnt);
            // Tags preselected by the server are drawn highlighted and entered into all three
            // selection lists together, which keeps their indices aligned.
            if ("1".equals(item.ischoose)) {
                if (mSelectedTextViews == null) mSelectedTextViews = new ArrayList<>();
                if (mSelectedTags == null) mSelectedTags = new ArrayList<>();
                if (mSelectedBGs == null) mSelectedBGs = new ArrayList<>();
                tagView.setTextColor(Color.parseColor("#ffffff"));
                //动态获取资源id
                tagView.setBackgroundResource(getResources().getIdentifier("shape_tag_" + BGStr + "_on", "drawable", getPackageName()));
                if (!mSelectedTags.contains(item)) mSelectedTags.add(item);
                if (!mSelectedTextViews.contains(tagView)) {
                    mSelectedTextViews.add(tagView);
                    mSelectedBGs.add(BGStr);
                }
            } else {
                tagView.setTextColor(getResources().getColor(getResources().getIdentifier("shape_tag_" + BGStr, "color", getPackageName())));
                tagView.setBackgroundResource(getResources().getIdentifier("shape_tag_" + BGStr + "_no", "drawable", getPackageName()));
            }
            tagView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mSelectedTextViews == null) mSelectedTextViews = new ArrayList<>();
                    if (mSelectedTags == null) mSelectedTags = new ArrayList<>();
                    if (mSelectedBGs == null) mSelectedBGs = new ArrayList<>();
                    // Toggling changes the shared ischoose flag, but setTags does not read that
                    // flag; the selection lists decide what is submitted.
                    if ("1".equals(item.ischoose)) {
                        item.ischoose = "0";
                        if (mSelectedTags.contains(item)) mSelectedTags.remove(item);
                        int selIdx = mSelectedTextViews.indexOf(tagView);
                        if (selIdx >= 0) {
                            mSelectedTextViews.remove(selIdx);
                            mSelectedBGs.remove(selIdx);
                        }
                        tagView.setTextColor(getResources().getColor(getResources().getIdentifier("shape_tag_" + BGStr, "color", getPackageName())));
                        tagView.setBackgroundResource(getResources().getIdentifier("shape_tag_" + BGStr + "_no", "drawable", getPackageName()));
                    } else {
                        item.ischoose = "1";
                        if (!mSelectedTags.contains(item)) mSelectedTags.add(item);
                        if (!mSelectedTextViews.contains(tagView)) {
                            mSelectedTextViews.add(tagView);
                            mSelectedBGs.add(BGStr);
                        }
                        tagView.setTextColor(Color.parseColor("#ffffff"));
                        tagView.setBackgroundResource(getResources().getIdentifier("shape_tag_" + BGStr + "_on", "drawable", getPackageName()));
                        // A fourth selection drops the oldest pick. Index 0 is removed from each
                        // list together, that tag is unmarked, and its view is restyled with its
                        // own stored background number.
                        if (mSelectedTextViews.size() > 3) {
                            TextView removedTagView = mSelectedTextViews.remove(0);
                            YXItem removeSelectedTag = mSelectedTags.remove(0);
                            removeSelectedTag.ischoose = "0";
                            String removeBG = mSelectedBGs.remove(0);
                            removedTagView.setTextColor(getResources().getColor(getResources().getIdentifier("shape_tag_" + removeBG, "color", getPackageName())));
                            removedTagView.setBackgroundResource(getResources().getIdentifier("shape_tag_" + removeBG + "_no", "drawable", getPackageName()));
                        }
                    }
                }
            });
        }
    }

    private void showTagsList() {
        // The adapter is created once over mTags itself, so tags appended later appear after
        // notifyDataSetChanged.
        if (mAdapter == null) mAdapter = new TagAdapter(this, mTags);
        if (mSelectedTags == null) mSelectedTags = new ArrayList<>();
        // Applies the three-tag cap to server preselections, keeping the last three in list order.
        // For example, with items 1, 2, 4 and 6 preselected, item 1 is unmarked.
        for (YXItem item : mTags) {
            if ("1".equals(item.ischoose)) {
                checkTagAdd(item);
                if (mSelectedTags.size() > 3) {
                    YXItem removeItem = mSelectedTags.remove(0);
                    removeItem.ischoose = "0";
                }
            }
        }
        rv_list.setLayoutManager(new LinearLayoutManager(this));
        rv_list.setAdapter(mAdapter);
    }

    /**
     * Binds each YXItem to a row showing its name and a check image whose selected state mirrors
     * ischoose.
     */
    private class TagAdapter extends BaseAdapter<TagViewHolder, YXItem> {

        public TagAdapter(Context context, ArrayList<YXItem> datas) {
            super(context, datas);
        }

        @Override
        public View createItemView(ViewGroup parent, int viewType) {
            return LayoutInflater.from(getContext()).inflate(R.layout.item_add_zhubo_tag_list, parent, false);
        }

        @Override
        protected TagViewHolder createViewHolder(ViewGroup parent, View itemView, int viewType) {
            return new TagViewHolder(itemView);
        }

        @Override
        protected void afterBindViewHolder(final TagViewHolder holder, int position) {
            YXItem item = getItem(position);
            holder.tvName.setText(item.name);
            if (holder.ivCheck != null) {
                if ("1".equals(item.ischoose)) {
                    holder.ivCheck.setSelected(true);
                } else {
                    holder.ivCheck.setSelected(false);
                }
            }
            // A new listener is made on each bind with the current position, which its onClick
            // uses to refresh that row.
            holder.itemView.setOnClickListener(new TagItemClickListener(item, position));
        }
    }

    private class TagViewHolder extends ViewHolder {
        public ImageView ivCheck;
        public TextView tvName;

        public TagViewHolder(View itemView) {
            super(itemView);
            tvName = (TextView) itemView.findViewById(R.id.tv_name);
            ivCheck = (ImageView) itemView.findViewById(R.id.iv_check);
        }
    }

    /**
     * Toggles a tag in the list view. Selecting a fourth removes the oldest from mSelectedTags,
     * finds that tag in mTags to clear its flag and refresh its row, and then refreshes the
     * clicked row.
     */
    private class TagItemClickListener implements View.OnClickListener {

        private YXItem item;
        private int position;

        public TagItemClickListener(YXItem item, int position) {
            this.item = item;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // Every click reaches the default branch, whatever the view id.
                default:
                    if (item.ischoose.equals("1")) {
                        item.ischoose = "0";
                        checkTagRemove(item);
                    } else {
                        item.ischoose = "1";
                        checkTagAdd(item);
                        if (mSelectedTags.size() > 3) {
                            YXItem removeItem = mSelectedTags.remove(0);
                            int index = mTags.indexOf(removeItem);
                            mTags.get(index).ischoose = "0";
                            mAdapter.notifyItemChanged(index);
                        }
                    }
                    mAdapter.notifyItemChanged(position);
                    break;
            }
        }
    }
}
