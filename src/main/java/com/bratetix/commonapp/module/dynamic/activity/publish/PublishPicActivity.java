/*
 * Lets the user write text, attach photos, pick a tag and a comment setting, and publish them as
 * one post; a MODE extra switches to an auth layout that uploads photos. The photo grid is backed
 * by mPhotos, which holds the chosen photos and, while there is room, a trailing placeholder item
 * that shows the add tile. Camera, picker and comment-setting screens return through
 * onActivityResult, and each change re-runs checkPhotoNum and checkSubmit. Publishing reads image
 * sizes on a worker thread, then passes everything to DynamicPublishHelper. EventBus delivers the
 * tag list and the publish result back to this screen.
 */
package com.bratetix.commonapp.module.dynamic.activity.publish;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.activity.BaseTitleActivity;
import com.bratetix.commonapp.module.dynamic.activity.publish.photoinfo.PhotoInfo;
import com.bratetix.commonapp.module.dynamic.event.AddDynamicData;
import com.bratetix.commonapp.module.taglist.TagListPresenter;
import com.bratetix.commonapp.module.taglist.dynamictag.PublishTagStatus;
import com.bratetix.commonapp.pojo.tag.TagItem;
import com.bratetix.commonapp.util.ImageLoader;
import com.bratetix.commonapp.widget.activity.multipick.MultiImagePickActivity;
import com.bratetix.commonapp.widget.dialog.PhotoSourceDialog;
import com.bratetix.commonapp.widget.layout.AttrConstraintLayout;
import com.bratetix.commonbase.adapter.base.BaseAdapter;
import com.bratetix.commonbase.config.StoragePaths;
import com.bratetix.commonbase.widget.view.MyRecyclerView;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import lib.recyclerview.AutoMeasureGrideLayoutManager;
import lib.util.BitmapUtil;
import lib.util.DateUtil;
import lib.util.ListUtil;
import lib.util.StringUtil;
import lib.util.SysUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PublishPicActivity extends BaseTitleActivity implements TextWatcher {
    /**
     * Values of the "MODE" extra read in onGetIntent; any other value is treated as publish mode
     * except where a check compares against PIC_MODE_AUTH.
     */
    public static final int PIC_MODE_PUBLISH = 0;
    public static final int PIC_MODE_AUTH = 1;
    private ImageView iv_back;
    private TextView tv_tag;
    private TextView tv_submit;
    private EditText et_text;
    private MyRecyclerView rv_photo;

    private LinearLayout publishshoufeiLL;
    private TextView tv_publish_shoufei;

    private LinearLayout publishcommentLL;
    private TextView tv_publish_comment;
    private CommentSettingData commentSettingData;

    private ArrayList<TagItem> mTags;
    private TagItem mSelectedTag;
    private String text;
    private TagListPresenter tagListHelper;
    private RxPermissions rxPermissions;
    private PhotoSourceDialog mPhotoChooseDialog;
    private String mTakePhoto;
    private ArrayList<PhotoDataItem> mPhotos;
    private PhotoAdapter mAdapter;

    private boolean isShouFei = false;//是否设置售费
    /**
     * Lower bound on real photos for submitting when the flavor flag forbids posts without
     * pictures; afterOnCreate overrides it from attrCL when that view exists.
     */
    private int picMinNum = 1;
    /**
     * Cap passed to the picker and compared against the list size, which counts the add
     * placeholder when present.
     */
    private int picMaxNum = 9;
    private DeletePhotoDialog mDeletePhotoDialog;
    private PhotoDataItem mDeletePosition;
    private TagChooseDialog mTagDialog;
    private AttrConstraintLayout attrCL;

    private DynamicPublishHelper publishHelper;
    private ArrayList<String> selectedPic;
    private int mPicMode = PIC_MODE_PUBLISH;
    private View submit_tipCL;
    private View tv_top_des;

    /**
     * Click listeners cached by item hash code so rebinding a cell reuses the listener rather than
     * allocating a new one.
     */
    private HashMap<Integer, PhotoItemClickListener> mUserInfoListeners;
    private String mPhotoInfos;
    private ExecutorService mExecutorService;

    /**
     * Returns the cached listener for hashCode or creates one bound to photoItem; the first item
     * stored under a hash code stays bound, so a later item with the same hash gets the earlier
     * item's listener.
     */
    private PhotoItemClickListener addItemListener(int hashCode,PhotoDataItem photoItem) {
        if (mUserInfoListeners == null) {
            mUserInfoListeners = new HashMap<>();
        }
        PhotoItemClickListener listener = mUserInfoListeners.get(hashCode);
        if (listener == null) {
            listener = new PhotoItemClickListener(photoItem);
            mUserInfoListeners.put(hashCode,listener);
        }
        return listener;
    }

    /**
     * Called when the picker replaces the whole list, so listeners bound to old items are not
     * handed to new ones.
     */
    private void clearItemListener() {
        if (mUserInfoListeners != null) {
            mUserInfoListeners.clear();
        }
    }

    /**
     * One listener serves both the cell and its delete icon and branches on the clicked view's id.
     */
    private class PhotoItemClickListener implements View.OnClickListener {

        private PhotoDataItem item;

        public PhotoItemClickListener(PhotoDataItem item) {
            this.item = item;
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.iv_delete:
                    // The delete icon acts only on real photos and removes the item at once
                    // through confirmDelete, without a dialog.
                    if (item.isPhoto) {
                        mDeletePosition = item;
                        confirmDelete();
                    }
                    break;
                default:
                    // Tapping the placeholder cell opens the picker; tapping a real photo does
                    // nothing.
                    if (!item.isPhoto) {
                        choosePic();
                    }
                    break;
            }

        }
    }


    /**
     * Reuses the caller's intent so its extras, such as MODE, reach this screen; a null intent
     * starts publish mode.
     */
    public static void startFrom(Context context, Intent intent) {
        if (intent == null) {
            intent = new Intent(context, PublishPicActivity.class);
        } else {
            intent.setClass(context, PublishPicActivity.class);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        // Uses the auth layout only if mPicMode already equals PIC_MODE_AUTH when this runs.
        if (mPicMode == PIC_MODE_AUTH) {
            setContentView(R.layout.activity_auth_upphotos);
        } else {
            setContentView(R.layout.activity_publish_pic);
        }
    }

    @Override
    protected void onFindView(Bundle savedInstanceState) {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_tag = (TextView) findViewById(R.id.tv_tag);
        tv_submit = (TextView) findViewById(R.id.tv_submit);
        et_text = (EditText) findViewById(R.id.et_text);
        rv_photo = (MyRecyclerView) findViewById(R.id.rv_photo);
        publishshoufeiLL = (LinearLayout) findViewById(R.id.publishshoufeiLL);
        tv_publish_shoufei = (TextView) findViewById(R.id.tv_publish_shoufei);
        publishcommentLL = (LinearLayout) findViewById(R.id.publishcommentLL);
        tv_publish_comment = (TextView) findViewById(R.id.tv_publish_comment);
        attrCL = (AttrConstraintLayout) findViewById(R.id.attrCL);
        submit_tipCL = findViewById(R.id.submit_tipCL);
        tv_top_des = findViewById(R.id.tv_top_des);
    }

    @Override
    protected void onGetIntent(Intent intent) {
        super.onGetIntent(intent);
        mPicMode = intent.getIntExtra("MODE", PIC_MODE_PUBLISH);
    }

    @Override
    protected void onInitViews(Bundle savedInstanceState) {
        super.onInitViews(savedInstanceState);
        // Null checks here and in onSetListener let a layout leave out these views; comment type 0
        // is the default shown on screen.
        if (tv_publish_comment != null) {
            commentSettingData = new CommentSettingData();
            commentSettingData.typename = getResources().getString(R.string.publish_comment_all);
            commentSettingData.type = 0;
            tv_publish_comment.setText(commentSettingData.typename);
        }
    }

    @Override
    protected void onSetListener(Bundle savedInstanceState) {
        super.onSetListener(savedInstanceState);
        iv_back.setOnClickListener(this);
        tv_submit.setOnClickListener(this);
        if (tv_tag != null) {
            tv_tag.setOnClickListener(this);
        }

        if (publishcommentLL != null) {
            publishcommentLL.setOnClickListener(this);
        }
        if (publishshoufeiLL != null) {
            publishshoufeiLL.setOnClickListener(this);
        }
        if (et_text != null) {
            et_text.addTextChangedListener(this);
        }
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        // The minimum photo count comes from the layout's attributes when attrCL is present,
        // otherwise it stays at 1.
        if (attrCL != null) {
            picMinNum = attrCL.getAttrs().getMinPicNum();
        }
        initPhotoList();
        getTags();
    }

    private void getTags() {
        // mTags must exist before the load request, because onTagsResult clears it without a null
        // check.
        if (mTags == null) {
            mTags = new ArrayList<>();
        }
        if (tagListHelper == null) {
            tagListHelper = new TagListPresenter(getApplication());
        }
        tagListHelper.loadPublishTags();
    }

    private void initPhotoList() {
        mPhotos = new ArrayList<>();
        // Starts with only the placeholder, so the grid first shows just the add tile.
        mPhotos.add(new PhotoDataItem());
        mAdapter = new PhotoAdapter(this, mPhotos);
        // Three columns; the custom manager is used with MyRecyclerView to size the grid to its
        // items.
        rv_photo.setLayoutManager(new AutoMeasureGrideLayoutManager(this, 3, GridLayoutManager.VERTICAL, false));
        rv_photo.setAdapter(mAdapter);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        Intent intent;
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_submit:
                // In auth mode the button stays clickable and its selected state stands in for
                // enabled, so an incomplete form shows a hint instead of ignoring the tap.
                if (mPicMode == PIC_MODE_AUTH) {
                    if (tv_submit.isSelected()) {
                        publish();
                    } else {
                        showToastShort(R.string.auth_hint_click_photo_submit);
                    }
                } else {
                    publish();
                }
                break;
            case R.id.publishcommentLL:
                intent = new Intent(this, CommentSettingActivity.class);
                // Request code 20 is matched in onActivityResult to read the chosen comment
                // setting.
                startActivityForResult(intent, 20);
                break;
            case R.id.publishshoufeiLL:
                // Each tap flips the flag and its label; the flag is sent as the last argument of
                // publishDynamic.
                isShouFei = !isShouFei;
                if (isShouFei) {
                    tv_publish_shoufei.setText(getResources().getString(R.string.publishvideo_shoufei_on));
                } else {
                    tv_publish_shoufei.setText(getResources().getString(R.string.publishvideo_shoufei_no));
                }
                break;
            case R.id.tv_tag:
                showTagChoose();
                break;

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // Code 3 is the camera; the last entry is taken to be the placeholder, so it is
            // swapped for the new photo and checkPhotoNum re-adds a placeholder if there is room.
            if (requestCode == 3) {
                PhotoDataItem photoDataItem = new PhotoDataItem();
                photoDataItem.path = mTakePhoto;
                photoDataItem.isPhoto = true;

                this.mPhotos.remove(mPhotos.size() - 1);
                this.mPhotos.add(photoDataItem);
                checkPhotoNum();
            } else if (requestCode == 2) {
                ArrayList<String> pics = data.getStringArrayListExtra("PICS");
                this.mPhotos.clear();
                clearItemListener();
                if (pics != null && pics.size() != 0) {
                    for (String path : pics) {
                        this.mPhotos.add(new PhotoDataItem(path));
                    }
                }
                checkPhotoNum();
            } else if (requestCode == 20) {
                if (tv_publish_comment != null) {
                    commentSettingData = (CommentSettingData) data.getSerializableExtra("COMMENTSETTING");
                    tv_publish_comment.setText(commentSettingData.typename);
                }
            }
        }
    }

    /**
     * The size compared includes any placeholder; with 8 photos plus the placeholder the size is
     * 9, so the placeholder is dropped and 8 photos show without an add tile.
     */
    private void checkPhotoNum() {
        if (mPhotos.size() < picMaxNum) {
            checkAddIcon(true);//需要添加
        } else {
            checkAddIcon(false);
        }
        mAdapter.notifyDataSetChanged();
        checkSubmit();
    }


    /**
     * Finds the first placeholder; when one must go, the last entry is removed, which relies on
     * the placeholder always being last.
     */
    private void checkAddIcon(boolean needAdd) {
        PhotoDataItem addItem = null;
        for (PhotoDataItem photoAddItem : mPhotos) {
            if (!photoAddItem.isPhoto) {
                addItem = photoAddItem;
                break;
            }
        }
        if (needAdd && addItem == null) {
            mPhotos.add(new PhotoDataItem());
        }

        if (!needAdd && addItem != null) {
            int size = mPhotos.size();
            mPhotos.remove(size - 1);
        }
    }

    private class PhotoAdapter extends BaseAdapter<PhotoViewHolder, PhotoDataItem> {

        public PhotoAdapter(Context mContext, ArrayList<PhotoDataItem> mList) {
            super(mContext, mList);
        }

        /**
         * Only real photos load an image; the placeholder keeps its layout's add icon.
         */
        @Override
        protected void afterBindViewHolder(final PhotoViewHolder holder, final int position) {
            PhotoDataItem item = getItem(position);
            if (item.isPhoto) {
                ImageLoader.loadImage((Object) getContext(), holder.image, item.path);
            }
            holder.itemView.setOnClickListener(addItemListener(item.hashCode(),item));

            if (holder.delete != null) {
                // enable is cleared by disableViews after an auth upload, hiding the delete icon
                // while keeping the cell's space.
                if (item.enable) {
                    holder.delete.setVisibility(View.VISIBLE);
                } else {
                    holder.delete.setVisibility(View.INVISIBLE);
                }

                holder.delete.setOnClickListener(addItemListener(item.hashCode(),item));
            }
        }

        @Override
        public View createItemView(ViewGroup parent, int viewType) {
            View view;
            // View type 0 is a photo cell and 1 the add tile, matching getItemViewType.
            switch (viewType) {
                case 0:
                    view = LayoutInflater.from(getContext()).inflate(R.layout.item_up_photo, parent, false);
                    break;
                case 1:
                    view = LayoutInflater.from(getContext()).inflate(R.layout.item_up_photo_add, parent, false);
                    break;
                default:
                    view = null;
            }
            return view;
        }

        @Override
        public int getItemViewType(int position) {
            PhotoDataItem photoDataItem = getItem(position);
            if (photoDataItem.isPhoto) {
                return 0;
            } else {
                return 1;
            }
        }

        @Override
        protected PhotoViewHolder createViewHolder(ViewGroup parent, View view, int viewType) {
            return new PhotoViewHolder(view);
        }
    }

    private class PhotoViewHolder extends RecyclerView.ViewHolder {

        public ImageView image;
        public ImageView delete;


        public PhotoViewHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.iv_image);
            delete = (ImageView) itemView.findViewById(R.id.iv_delete);
        }
    }

    /**
     * Counts only real photos, unlike mPhotos.size(), which also counts the placeholder.
     */
    public int getPhotoSize() {
        if (mPhotos == null) {
            return 0;
        }
        int result = 0;
        for (PhotoDataItem item : mPhotos) {
            if (item.isPhoto) {
                result++;
            }
        }
        return result;
    }

    private void showAlertDialog() {
        if (mDeletePhotoDialog == null) {
            mDeletePhotoDialog = new DeletePhotoDialog(this);
            mDeletePhotoDialog.setListener(new DeletePhotoDialog.DeleteConfirmListener() {
                @Override
                public void onConfirm() {
                    confirmDelete();
                }
            });
        }
        mDeletePhotoDialog.show();
    }

    private void confirmDelete() {
        mPhotos.remove(mDeletePosition);
        checkPhotoNum();
        mAdapter.notifyDataSetChanged();
    }

    private void requestPermission() {
        if (rxPermissions == null) {
            rxPermissions = new RxPermissions(this);
        }
        // Only a granted result opens the camera; a denial or error does nothing.
        rxPermissions.request(Manifest.permission.CAMERA).subscribe(new Observer<Boolean>() {
                                                                  @Override
                                                                  public void onSubscribe(Disposable d) {

                                                                  }

                                                                  @Override
                                                                  public void onNext(Boolean isAllow) {
                                                                      if (isAllow) {//打开相机
                                                                          takeCamera();
                                                                      }
                                                                  }

                                                                  @Override
                                                                  public void onError(Throwable e) {

                                                                  }

                                                                  @Override
                                                                  public void onComplete() {

                                                                  }
                                                              }
        );
    }

    private void choosePic() {
        Intent intent = new Intent(this, MultiImagePickActivity.class);
        // The picker gets the cap and the current photo paths so it can show them as already
        // selected.
        intent.putExtra("COUNT", picMaxNum);
        ArrayList<String> historyPic = new ArrayList<>();
        for (PhotoDataItem item : mPhotos) {
            if (item.isPhoto) {
                historyPic.add(item.path);
            }
        }

        intent.putExtra("PICS", historyPic);
        startActivityForResult(intent, 2);
    }

    public void takeCamera() {
        // A millisecond timestamp gives each capture its own file name in the temp directory; the
        // path is kept because the camera result does not return it.
        mTakePhoto = StoragePaths.tempDir + DateUtil.getCurrentMS() + ".jpg";
        SysUtil.startCamera(this, new File(mTakePhoto), 3);
    }

    private void publish() {
        if (et_text != null) {
            hideSoftInput(et_text);
            text = et_text.getText().toString();
            // When the layout has no text field, text keeps whatever value checkSubmit last
            // stored, and the empty-text check is skipped.
            if (StringUtil.isEmptyOrNull(text)
                    ) {
                showToastShort(getResources().getString(R.string.publish_edit_hint));
                return;
            }

        }
        boolean canNoPic = getResources().getBoolean(R.bool.flav_pub_can_no_pic);
        if (!canNoPic) {
            // The +1 accounts for the placeholder; with picMinNum 1, one photo plus the add tile
            // gives size 2, which passes.
            if (mPhotos.size() < (picMinNum + 1)) {
                showToastShort(getResources().getString(R.string.publish_tip_no_pic));
                return;
            }
        }
        culPhotoInfos();
    }

    /**
     * Reads each photo's width and height on a worker thread so decoding never blocks the UI. If
     * any photo's size cannot be read, no size list is sent, so the info list never falls out of
     * step with the picture list. mPhotoInfos is reset on each publish.
     */
    private void culPhotoInfos() {
        if(mExecutorService==null){
            mExecutorService = Executors.newCachedThreadPool();
        }
        mExecutorService.submit(new Runnable() {
            @Override
            public void run() {

                ArrayList<PhotoInfo> infoList = new ArrayList<>();
                // Cleared first so a failed size read does not reuse the previous publish's JSON.
                mPhotoInfos = null;
                for(PhotoDataItem item:mPhotos){
                    if(item.isPhoto){
                        try {
                            PhotoInfo info = new PhotoInfo();
                            int[] wh = BitmapUtil.getPicWH(item.path);
                            info.width = String.valueOf(wh[0]);
                            info.height = String.valueOf(wh[1]);
                            infoList.add(info);
                        }catch (Exception e){
                            infoList.clear();
                            break;
                        }
                    }
                }
                if(!ListUtil.isEmptyOrNull(infoList)){
                    Gson gson = new Gson();
                    String json = gson.toJson(infoList);
                    mPhotoInfos = json;
                }
                // Runs on the executor thread, so realPublish and the publish call it makes run
                // off the UI thread.
                realPublish();
            }
        });

    }

    private void realPublish() {
        selectedPic = getSelectedPic();
        if (publishHelper == null) {
            publishHelper = new DynamicPublishHelper(getApplication());
            // The activity's hash code is tagged on the request so onAddDynamic can pick out
            // results for this screen.
            publishHelper.setHashCode(this.hashCode());
            if (mPicMode == PIC_MODE_AUTH) {
                publishHelper.setAuthMode();
            }
        }
        // An empty string, not null, is sent when no tag is chosen; tpuid stays null only when no
        // comment setting exists.
        String tagid = null;
        if (mSelectedTag != null) {
            tagid = mSelectedTag.id;
        }else{
            tagid = "";
        }
        String tpuid = null;
        if (commentSettingData != null) {
            tpuid = String.valueOf(commentSettingData.type);
        }
        publishHelper.publishDynamic(this, text, tagid, selectedPic, tpuid,mPhotoInfos,isShouFei);
    }

    private ArrayList<String> getSelectedPic() {
        ArrayList<String> picList = new ArrayList<>();
        for (PhotoDataItem item : mPhotos) {
            if (item.isPhoto) {
                picList.add(item.path);
            }
        }
        return picList;
    }

    /**
     * Camera goes through the permission request first; album opens the picker directly.
     */
    private void showPhotoChooseDialog() {
        if (mPhotoChooseDialog == null) {
            mPhotoChooseDialog = new PhotoSourceDialog(this);
            mPhotoChooseDialog.setListener(new PhotoSourceDialog.PhotoSourceListener() {
                @Override
                public void onCameraClick() {
                    //打开相机
                    requestPermission();
                }

                @Override
                public void onAlbumClick() {
                    //打开相册
                    choosePic();
                }
            });
        }
        mPhotoChooseDialog.show();
    }

    private void showTagChoose() {
        // Tags arrive asynchronously, so until onTagsResult fills the list a toast is shown
        // instead of the dialog.
        if (ListUtil.isEmptyOrNull(mTags)) {
            showToastShort(getResources().getString(R.string.publish_tip_no_tag));
            return;
        }
        // The dialog is built once with the list at that time; mTags is the same list object, so
        // later results change the dialog's data too.
        if (mTagDialog == null) {
            mTagDialog = new TagChooseDialog(this);
            mTagDialog.setTags(mTags);
            mTagDialog.setListener(new TagChooseDialog.TagSelectListener() {
                @Override
                public void onTagSelected(TagItem item) {
                    // Selection updates mSelectedTag right away, while the label changes only on
                    // confirm.
                    mSelectedTag = item;
                }

                @Override
                public void onConfirm() {
                    if (mSelectedTag != null) {
                        tv_tag.setText(mSelectedTag.name);
                    }
                }
            });
        }
        mTagDialog.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Registering before super.onCreate means the subscriber is active before any setup the
        // base class runs.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        // Stops the size-reading thread so a pending publish is interrupted when the screen
        // closes.
        if(mExecutorService!=null){
            mExecutorService.shutdown();
            mExecutorService.shutdownNow();
        }
        clearItemListener();
        super.onDestroy();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        checkSubmit();
    }

    /**
     * Worked case: picMinNum 1, text "hi", no photos and the flavor flag false gives enable false;
     * adding one photo makes it true.
     */
    private void checkSubmit() {
        boolean enable = true;
        if (et_text != null) {
            text = et_text.getText().toString();
            if (StringUtil.isEmptyOrNull(text)) {
                enable = false;
            }
        }
        // Photos are checked with getPhotoSize, which ignores the placeholder, unlike the size
        // check in publish.
        if (!getResources().getBoolean(R.bool.flav_pub_can_no_pic)) {
            enable = enable && getPhotoSize() >= picMinNum;
        }
        if (mPicMode == PIC_MODE_AUTH) {
            tv_submit.setSelected(enable);
        } else {
            tv_submit.setEnabled(enable);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAddDynamic(AddDynamicData data) {
        // Other screens may publish too, so only events carrying this activity's hash code are
        // handled.
        if (data.hashCode == hashCode()) {
            if (mPicMode == PIC_MODE_AUTH) {
                if (submit_tipCL != null) {
                    submit_tipCL.setVisibility(View.VISIBLE);
                }
                if (tv_top_des != null) {
                    tv_top_des.setVisibility(View.INVISIBLE);
                }
                // After an auth upload the screen becomes read-only and returns RESULT_OK to its
                // caller.
                tv_submit.setVisibility(View.INVISIBLE);
                disableViews();
                setResult(RESULT_OK);
            }
        }
    }

    private void disableViews() {
        if (mPhotos != null) {
            int sise = mPhotos.size();
            for (int i = 0; i < sise; i++) {
                PhotoDataItem item = mPhotos.get(i);
                if (item.isPhoto) {
                    item.enable = false;
                } else {
                    // The size is fixed before the loop and removal happens only at the final
                    // index, so no remaining element is skipped.
                    if (i == sise - 1) {//add item
                        mPhotos.remove(i);
                    }
                }
            }
            mAdapter.notifyDataSetChanged();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTagsResult(PublishTagStatus status) {
        mTags.clear();
        // An empty or null result leaves mSelectedTag as before; otherwise the first tag becomes
        // the default choice.
        if (!ListUtil.isEmptyOrNull(status.tags)) {
            mTags.addAll(status.tags);
            mSelectedTag = mTags.get(0);
        }
    }
}
