/*
 * Collects a QQ or WeChat account, mobile number, SMS code, optional email and up to two tags,
 * then posts them to the verify endpoint. The base class's hooks find the views and wire
 * listeners, and afterOnCreate starts the SMS sender and the tag list and query. Code-status and
 * tag results arrive as EventBus events on the main thread and update the send button and the tag
 * list. A text watcher enables the submit button, and a successful submit asks for a fresh user
 * query and closes the screen.
 */
package com.bratetix.commonapp.module.identy;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.activity.BaseTitleActivity;
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.module.getcode.CodeStatusData;
import com.bratetix.commonapp.module.getcode.SmsCodeSender;
import com.bratetix.commonapp.module.taglist.PIdenTagStatus;
import com.bratetix.commonapp.module.taglist.TagListPresenter;
import com.bratetix.commonapp.module.user.UserOperator;
import com.bratetix.commonapp.pojo.ResponseResult;
import com.bratetix.commonapp.pojo.tag.TagItem;
import com.bratetix.commonapp.util.HttpHelper;
import com.bratetix.commonbase.adapter.base.BaseAdapter;
import com.bratetix.commonbase.widget.view.MyRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;

import lib.okhttp.simple.CallMessage;
import lib.okhttp.simple.RequestParam;
import lib.recyclerview.LinearLayoutManager;
import lib.util.ListUtil;
import lib.util.StringUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 填写（更新）个人伪实名信息
 */
public class PIdentityActivity extends BaseTitleActivity implements TextWatcher {


    private EditText et_qq;
    private EditText et_mobile;
    private EditText et_code;
    private EditText et_wx;
    private EditText et_email;
    private ImageView iv_back;
    private TextView tv_title;
    private TextView tv_sendcode;
    private TextView tv_submit;

    private MyRecyclerView rv_tags;

    private String mTitle;

    private SmsCodeSender mobileCodeHelper;
    private TagListPresenter tagListHelper;

    /**
     * Backing list shared by reference with mTagsAdapter; onPidenTags refills it in place, so it
     * must exist (initTagsList) before any tag event arrives.
     */
    private ArrayList<TagItem> mTags;
    /**
     * Selected tag ids in click order, kept to at most two by TagClickListener, oldest first;
     * submit sends them in this order.
     */
    private ArrayList<String> mSelectedTagIds;

    /**
     * Text colours for selected and unselected tags, read once in initTagsList and applied on
     * every bind.
     */
    private int tagOnColor;
    private int tagNoColor;
    private TagAdapter mTagsAdapter;

    // tag click listeners, one per tag id
    private HashMap<String, TagClickListener> itemTagListeners;

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_pidentity);
    }

    @Override
    protected void onFindView(Bundle savedInstanceState) {
        iv_back = findViewById(R.id.iv_back);
        tv_title = findViewById(R.id.tv_title);

        et_qq = findViewById(R.id.et_qq);
        et_mobile = findViewById(R.id.et_mobile);
        et_code = findViewById(R.id.et_code);
        et_wx = findViewById(R.id.et_wx);
        et_email = findViewById(R.id.et_email);

        tv_sendcode = findViewById(R.id.tv_sendcode);
        tv_submit = findViewById(R.id.tv_submit);
        rv_tags = findViewById(R.id.rv_tags);
    }

    @Override
    protected void onSetListener(Bundle savedInstanceState) {
        super.onSetListener(savedInstanceState);
        iv_back.setOnClickListener(this);
        tv_sendcode.setOnClickListener(this);
        tv_submit.setOnClickListener(this);

        et_code.addTextChangedListener(this);
        et_qq.addTextChangedListener(this);
        et_wx.addTextChangedListener(this);
        et_mobile.addTextChangedListener(this);
        et_email.addTextChangedListener(this);
    }

    @Override
    protected void onGetIntent(Intent intent) {
        super.onGetIntent(intent);
        // Optional title; when absent or empty onInitViews leaves the layout's own title text.
        mTitle = intent.getStringExtra("TITLE");
    }

    @Override
    protected void onInitViews(Bundle savedInstanceState) {
        super.onInitViews(savedInstanceState);
        if (!StringUtil.isEmptyOrNull(mTitle)) {
            if (tv_title != null) {
                tv_title.setText(mTitle);
            }
        }
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        // The sender is created once and reused; onCodeStatus renders its CodeStatusData events,
        // including the countdown text on the send button.
        if (mobileCodeHelper == null) {
            mobileCodeHelper = new SmsCodeSender(getApplication());
        }
        mobileCodeHelper.resumeCountdown();

        // initTagsList must run before queryTags, because the tag result handler writes into mTags
        // and notifies mTagsAdapter.
        initTagsList();
        queryTags();

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Any edit in one of the five watched fields re-evaluates the submit button.
        checkSubmit();
    }

    private void checkSubmit() {
        // Disabling first means every early return leaves the button off. Rule: QQ or WeChat
        // non-empty, plus mobile and code; email is not checked. Example: QQ "123", mobile filled,
        // code empty gives a disabled button.
        tv_submit.setEnabled(false);
        if (TextUtils.isEmpty(et_qq.getText().toString()) && TextUtils.isEmpty(et_wx.getText().toString())) {
            return;
        }
        String mobile = et_mobile.getText().toString();
        if (TextUtils.isEmpty(mobile)) {
            return;
        }
        String code = et_code.getText().toString();
        if (TextUtils.isEmpty(code)) {
            return;
        }
        tv_submit.setEnabled(true);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_sendcode:
                sendCode();
                break;
            case R.id.tv_submit:
                submit();
                break;
        }
    }

    private void sendCode() {
        if (mobileCodeHelper == null) {
            return;
        }
        // Passes the raw mobile text; any checking of it happens in the sender, whose outcome
        // comes back through onCodeStatus.
        mobileCodeHelper.sendCode(et_mobile.getText().toString());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCodeStatus(CodeStatusData data) {
        // Status 2 writes the countdown text into the send button and 3 restores its label; 4 to 6
        // report network, server-message and JSON errors; values not listed are ignored.
        switch (data.status) {
            case 0:
                showToastLong(getResources().getString(R.string.Regist_tip_mobile));
                break;
            case 1:
                showToastLong(getResources().getString(R.string.Regist_tip_codeok));
                break;
            case 2:
                tv_sendcode.setText(data.time);
                break;
            case 3:
                tv_sendcode.setText(getResources().getString(R.string.Regist_txt_getcode));
                break;
            case 4:
                showNetException();
                break;
            case 5:
                showToastShort(data.msg);
                break;
            case 6:
                showJsonError();
                break;
        }
    }

    private void submit() {
        showProgress(getResources().getString(R.string.Iden_tip_5));
        // Every field is sent even when empty; the SMS code goes under the "token" key.
        RequestParam params = new HttpHelper.HttpParams();
        params.add("qq", et_qq.getText().toString());
        params.add("phone", et_mobile.getText().toString());
        params.add("token", et_code.getText().toString());
        params.add("email", et_email.getText().toString());
        params.add("weixin", et_wx.getText().toString());
        // Tags become indexed keys; for example a selection ["7","3"] sends tags[0]=7 and
        // tags[1]=3, and no tag keys are sent when nothing is selected.
        if (!ListUtil.isEmptyOrNull(mSelectedTagIds)) {
            int index = 0;
            for (String id : mSelectedTagIds) {
                params.add("tags[" + index + "]", id);
                index++;// tags[0]=>id,tags[1]=>id
            }
        }
        HttpHelper httpHelper = HttpHelper.getInstance(getApplication());
        httpHelper.request(ApiUrls.apiBaseUrl + "v4/beibeiVerify?", params, new lib.okhttp.simple.HttpCallback() {
            @Override
            public void onFailure(CallMessage callMessage, Throwable e) {
                dismissProgress();
                showNetException();
            }

            @Override
            public void onSuccess(CallMessage callMessage, String json) {
                dismissProgress();
                // Any exception while parsing or reading the result, including a null result or
                // api_code, lands in the catch and is shown and reported as a JSON error.
                try {
                    Gson gson = new Gson();
                    ResponseResult responseResult = gson.fromJson(json, ResponseResult.class);
                    // api_code is compared as the string "200"; on success the user data is
                    // re-queried and the screen closes, otherwise it stays open showing the server
                    // message.
                    if (responseResult.getApi_code().equals("200")) {
                        showToastShort(responseResult.getApi_msg());
                        UserOperator.postUserQuery();
                        finish();
                    } else {
                        showToastShort(responseResult.getApi_msg());
                    }
                } catch (Exception e) {
                    showJsonError();
                    HttpHelper.getInstance(getApplication()).reportJsonError(callMessage, json);
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Registers before super.onCreate so the subscription exists before anything the base
        // class runs during creation.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        // Stops the countdown, then unregisters so this destroyed instance gets no more code or
        // tag events, and drops the cached tag listeners.
        if (mobileCodeHelper != null) {
            mobileCodeHelper.stopCountdown();
        }

        EventBus.getDefault().unregister(this);
        clearTagListener();
        super.onDestroy();
    }

    /**
     * Reuses the caller's intent, keeping extras such as TITLE, and only retargets its class; a
     * null intent gets a fresh one.
     */
    public static void startFrom(Context context, Intent intent) {
        if (intent == null) {
            intent = new Intent(context, PIdentityActivity.class);
        } else {
            intent.setClass(context, PIdentityActivity.class);
        }
        context.startActivity(intent);
    }


    private void initTagsList() {
        // Without the list view the tag state stays uninitialised and queryTags also returns
        // early.
        if (rv_tags == null) {
            return;
        }
        tagOnColor = getResources().getColor(R.color.piden_tag_txt_on);
        tagNoColor = getResources().getColor(R.color.piden_tag_txt_no);
        mTags = new ArrayList<>();
        mSelectedTagIds = new ArrayList<>();
        mTagsAdapter = new TagAdapter(this, mTags);
        // Horizontal single-row tag strip.
        rv_tags.setLayoutManager(new LinearLayoutManager(this, OrientationHelper.HORIZONTAL, false));
        rv_tags.setAdapter(mTagsAdapter);
    }

    private void queryTags() {
        if (rv_tags == null) {
            return;
        }
        if (tagListHelper == null) {
            tagListHelper = new TagListPresenter(getApplication());
        }
        tagListHelper.loadIdentityTags();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPidenTags(PIdenTagStatus data) {
        // Clearing first means a null or empty tag result empties the strip instead of keeping old
        // tags.
        mTags.clear();
        if (!ListUtil.isEmptyOrNull(data.tags)) {
            mTags.addAll(data.tags);
        }
        mTagsAdapter.notifyDataSetChanged();
    }

    private class TagAdapter extends BaseAdapter<TagViewHolder, TagItem> {

        public TagAdapter(Context context, ArrayList<TagItem> items) {
            super(context, items);
        }

        @Override
        protected TagViewHolder createViewHolder(ViewGroup parent, View convertView, int viewType) {
            return new TagViewHolder(convertView);
        }

        @Override
        protected void afterBindViewHolder(TagViewHolder vh, int position) {
            TagItem item = getItem(position);
            vh.tagText.setText(item.name);

            // Colour reflects the current selection, so notifyDataSetChanged after a click
            // repaints every tag.
            if (mSelectedTagIds.contains(item.id)) {
                vh.tagText.setTextColor(tagOnColor);
            } else {
                vh.tagText.setTextColor(tagNoColor);
            }
            // addTagClick hands back one cached listener per tag id, so rebinding does not create
            // new listeners.
            vh.itemView.setOnClickListener(addTagClick(item.id));
        }


        @Override
        public View createItemView(ViewGroup parent, int viewType) {
            return LayoutInflater.from(getContext()).inflate(R.layout.item_piden_tag, parent, false);
        }

    }

    private class TagViewHolder extends RecyclerView.ViewHolder {
        public TextView tagText;

        public TagViewHolder(View itemView) {
            super(itemView);
            tagText = itemView.findViewById(R.id.tv_tag);
        }
    }

    /**
     * Toggles one tag id in mSelectedTagIds. Clicking a selected tag removes it; otherwise the
     * oldest entries are evicted until fewer than two remain, then the id is added. Example: [a,
     * b] and a click on c gives [b, c].
     */
    private class TagClickListener implements View.OnClickListener {
        private String tagId;

        public TagClickListener(String tag) {
            tagId = tag;
        }

        @Override
        public void onClick(View v) {
            if (mSelectedTagIds.contains(tagId)) {
                // tagId is a String, so this is remove(Object) by value, not removal by index.
                mSelectedTagIds.remove(tagId);
            } else {
                while (mSelectedTagIds.size() >= 2) {
                    mSelectedTagIds.remove(0);
                }
                mSelectedTagIds.add(tagId);
            }

            mTagsAdapter.notifyDataSetChanged();
        }
    }

    private TagClickListener addTagClick(String tagId) {
        // Map is created lazily on first bind and emptied in onDestroy.
        if (itemTagListeners == null) {
            itemTagListeners = new HashMap<>();
        }
        TagClickListener click = itemTagListeners.get(tagId);
        if (click == null) {
            click = new TagClickListener(tagId);
            itemTagListeners.put(tagId, click);
        }
        return click;
    }

    private void clearTagListener() {
        if (itemTagListeners != null) {
            itemTagListeners.clear();
        }
    }

}
