/*
 * Lets the user pick or record video, shows cover thumbnails, collects a caption, tag, comment
 * setting and paid flag, uploads the files and then publishes them as a post or, in auth mode, as
 * a verification video. The loaded layout sets how it works: when iv_photo exists it handles one
 * video with one cover, and when rv_photo exists it handles a grid of several videos plus an add
 * tile, so many methods branch on which view is null. Thumbnails are decoded on a worker pool in
 * loadBitmap and handed back to the main thread as a BitmapData event. Upload results, tag lists,
 * recordings and publish completion also arrive as EventBus events, giving the chain pick →
 * loadBitmap → onLoadBitmap → checkSubmit, then upload → result event → publish → onAddDynamic.
 * onSetContentView depends on mVideoMode having already been read from the intent in onGetIntent.
 */
package com.bratetix.commonapp.module.dynamic.activity.publish;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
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

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.activity.BaseTitleActivity;
import com.bratetix.commonapp.cache.config.ConfigCache;
import com.bratetix.commonapp.upload.UploadHelper;
import com.bratetix.commonapp.module.dynamic.event.AddDynamicData;
import com.bratetix.commonapp.module.personalfunc.UploadVideoData;
import com.bratetix.commonapp.module.record.RecordVideoPreActivity;
import com.bratetix.commonapp.module.taglist.TagListPresenter;
import com.bratetix.commonapp.module.taglist.dynamictag.PublishTagStatus;
import com.bratetix.commonapp.pojo.tag.TagItem;
import com.bratetix.commonapp.util.ImageLoader;
import com.bratetix.commonapp.widget.activity.multipick.MultiVideoPickActivity;
import com.bratetix.commonapp.widget.activity.videopreview.VideoPreviewActivity;
import com.bratetix.commonapp.widget.dialog.PhotoSourceDialog;
import com.bratetix.commonapp.widget.layout.AttrConstraintLayout;
import com.bratetix.commonbase.adapter.base.BaseAdapter;
import com.bratetix.commonbase.cache.OssCache;
import com.bratetix.commonbase.config.StoragePaths;
import com.bratetix.commonbase.widget.view.MyRecyclerView;
import com.melsaria.rphy.pickme.location.LocationResult;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import lib.recyclerview.AutoMeasureGrideLayoutManager;
import lib.util.BitmapUtil;
import lib.util.DateUtil;
import lib.util.ListUtil;
import lib.util.StringUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PublishVideoActivity extends BaseTitleActivity implements TextWatcher {

    /**
     * Values of the "MODE" intent extra held in mVideoMode; publish mode uses the publish layout
     * and enables or disables the submit button.
     */
    public static final int VIDEO_MODE_PUBLISH = 0;
    /**
     * Auth mode loads the auth layout, uses the submit button's selected state instead of its
     * enabled state, and reacts to AddDynamicData by locking the screen.
     */
    public static final int VIDEO_MODE_AUTH = 1;

    private MyRecyclerView rv_photo;
    private ImageView iv_photo;
    private ImageView iv_back;
    private TextView tv_tag;
    private TextView tv_submit;
    private EditText et_text;
    /**
     * Grid model: items with isPhoto true are chosen videos, and at most one non-photo item is the
     * add tile, which is always appended at the end because checkAddIcon removes the last element
     * to drop it.
     */
    private ArrayList<PhotoDataItem> mPhotos;
    private PhotoAdapter mAdapter;

    private com.tbruyelle.rxpermissions2.RxPermissions rxPermissions;
    /**
     * Holds the item itself, not an index; confirmDelete removes it from mPhotos by object
     * equality.
     */
    private PhotoDataItem mDeletePosition;
    private DeletePhotoDialog mDeletePhotoDialog;
    private PhotoSourceDialog mPhotoChooseDialog;
    private long mVideoDuration; // 视频时长
    private String mVideoPath; // 视频本地路径
    private String mCoverPath; // 封面图路径

    private LinearLayout publishcommentLL;
    private TextView tv_publish_comment;
    private LinearLayout publishshoufeiLL;
    private TextView tv_publish_shoufei;
    private TagListPresenter tagListHelper;
    private ArrayList<TagItem> mTags;
    private TagItem mSelectedTag;
    private TagChooseDialog mTagDialog;
    private ExecutorService mExecutorService;
    private BitmapData bitmapData;
    private String text;
    private AttrConstraintLayout attrCL;
    /**
     * Click listeners cached per item hashCode so rebinding a row reuses its listener; emptied
     * whenever mPhotos is rebuilt.
     */
    private HashMap<Integer, PhotoItemClickListener> mUserInfoListeners;
    private int publishMode = 1;
    private HashMap<String, String> mThumCache; // 对选择本地的视频截图做缓存，避免拿二次两次生成

    private UploadHelper fileUpLoadHelper;
    private DynamicPublishHelper publishHelper;
    private String mTempName;

    private boolean isShouFei = false;
    private ArrayList<PhotoDataItem> selectedPic;
    private ArrayList<String> mTempNames;//临时文件名称

    /**
     * Upper limit of videos in the grid and the COUNT passed to the picker; also selects single or
     * multi-file API upload.
     */
    private int picMaxNum = 1;
    /**
     * Grid mode keeps submit disabled until at least this many videos are chosen.
     */
    private int picMinNum = 1;
    private CommentSettingData commentSettingData;
    private String lat;
    private String lng;
    private String cityCode;
    private String cityName;
    private int mVideoMode;// 视频上传方式 0：作品上传 1：视频认证 ;默认为作品上传

    private View submit_tipCL;
    private View tv_top_des;

    /**
     * picMaxNum comes from the layout's attribute container if present, else from a resource
     * integer. In single mode with no video yet, the picker opens at once. With a video path from
     * the intent, the cover is decoded right away.
     */
    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        if (attrCL != null) {
            picMaxNum = attrCL.getAttrs().getPicMaxNum();
        } else {
            picMaxNum = getResources().getInteger(R.integer.flav_video_pub_size);
        }
        initPhotoList();

        getTags();

        if (StringUtil.isEmptyOrNull(mVideoPath)) {
            if (iv_photo != null) {
                iv_photo.setImageResource(R.drawable.add_upphoto);
                chooseVideo();
            }
        } else {
            loadBitmap();
        }
    }

    /**
     * Returns the cached listener for the key, creating one bound to item only on the first
     * request; a later item with the same key gets the first item's listener until
     * clearItemListener empties the map.
     */
    private PhotoItemClickListener addItemListener(int username, PhotoDataItem item) {
        if (mUserInfoListeners == null) {
            mUserInfoListeners = new HashMap<Integer, PhotoItemClickListener>();
        }
        PhotoItemClickListener userInfoClickListener = mUserInfoListeners.get(username);
        if (userInfoClickListener == null) {
            userInfoClickListener = new PhotoItemClickListener(item);
            mUserInfoListeners.put(username, userInfoClickListener);
        }
        return userInfoClickListener;
    }

    /**
     * Finds the add tile by scanning for a non-photo item. Example: picMaxNum 3 with three videos
     * plus the tile calls this with false, and the last element, the tile, is removed; with two
     * videos and no tile it appends a new one.
     */
    private void checkAddIcon(boolean willAdd) {
        PhotoDataItem addItem = null;
        for (PhotoDataItem i : mPhotos) {
            if (!i.isPhoto) {
                addItem = i;
            }
        }
        if (willAdd && addItem == null) {//需要有加号项
            mPhotos.add(new PhotoDataItem());
        }

        if (!willAdd && addItem != null) {// 不需要显示加号项
            mPhotos.remove(mPhotos.size() - 1);
        }
    }


    /**
     * Returns early in single mode, where mPhotos and mAdapter are never created. Otherwise it
     * adds or removes the add tile against picMaxNum, refreshes the grid and recomputes the submit
     * state.
     */
    private void checkPhotoNum() {
        if (mPhotos == null) {
            return;
        }
        if (mAdapter == null) {
            return;
        }
        if (getPhotoSize() < picMaxNum) {
            checkAddIcon(true);
        } else {
            checkAddIcon(false);
        }
        mAdapter.notifyDataSetChanged();
        checkSubmit();
    }

    /**
     * Grid mode only; the list starts with just the add tile, laid out three columns wide.
     */
    private void initPhotoList() {
        if (rv_photo == null) {
            return;
        }
        mPhotos = new ArrayList<>();
        PhotoDataItem item = new PhotoDataItem();
        mPhotos.add(item);
        mAdapter = new PhotoAdapter(this, mPhotos);
        rv_photo.setLayoutManager(new AutoMeasureGrideLayoutManager(this, 3, RecyclerView.VERTICAL, false));
        rv_photo.setAdapter(mAdapter);
    }

    /**
     * Both branches end by posting a BitmapData event so the main thread can update views in
     * onLoadBitmap.
     */
    private void loadBitmap() {
        if (mExecutorService == null) {
            mExecutorService = Executors.newCachedThreadPool();
        }
        // Decoding runs off the main thread; a cached pool is created on first use and shut down
        // in onDestroy.
        mExecutorService.submit(new Runnable() {
            @Override
            public void run() {
                BitmapData data;
                // Locked on the activity because onDestroy recycles and nulls bitmapData under the
                // same lock.
                synchronized (PublishVideoActivity.this) {
                    if (bitmapData == null) {
                        bitmapData = new BitmapData();
                    }
                    data = bitmapData;
                }
                Bitmap bitmap = data.bitmap;
                if (iv_photo != null) {
                    // A null bitmap forces a new decode; onActivityResult nulls it when a
                    // different video is picked, so a re-pick of the same video reuses the old
                    // frame.
                    if (bitmap == null || bitmap.isRecycled()) {
                        // A cover path from the intent wins over a frame taken from the video.
                        if (!StringUtil.isEmptyOrNull(mCoverPath)) {
                            bitmap = BitmapUtil.getBitmap(mCoverPath);
                        } else {
                            bitmap = getVideoThumbnail(mVideoPath);
                        }
                        synchronized (PublishVideoActivity.this) {
                            // Only onDestroy can set bitmapData to null, so a mismatch means the
                            // activity was destroyed while decoding; the fresh bitmap is recycled
                            // and nothing is posted.
                            if (bitmapData != data) {
                                if (bitmap != null) {
                                    bitmap.recycle();
                                }
                                return;
                            }
                            data.bitmap = bitmap;
                        }
                    }
                    EventBus.getDefault().post(data);
                    // The cover is written again to a new temp JPEG named by the current
                    // milliseconds, and mCoverPath now points at that copy, which the upload
                    // methods send.
                    mCoverPath = StoragePaths.tempDir + DateUtil.getCurrentMS() + ".jpg";
                    try {
                        BitmapUtil.storeImage(bitmap, mCoverPath);
                    } catch (FileNotFoundException ex) {
                    }
                } else if (rv_photo != null) {//选择的是本地的视频,要生成图片
                    if (!ListUtil.isEmptyOrNull(mPhotos)) {
                        if (mThumCache == null) {
                            mThumCache = new HashMap<>();
                        }
                        String icon_path;
                        for (PhotoDataItem item : mPhotos) {
                            if (item.isPhoto) { // true 为选择的本地视频,false 为加号
                                // Thumbnails are cached by video file path, so re-picking a video
                                // reuses its stored JPEG instead of decoding it again.
                                icon_path = mThumCache.get(item.file);
                                if (StringUtil.isEmptyOrNull(icon_path)) {
                                    bitmap = getVideoThumbnail(item.file);
                                    icon_path = StoragePaths.tempDir + DateUtil.getCurrentMS() + ".jpg";
                                    try {
                                        BitmapUtil.storeImage(bitmap, icon_path);
                                    } catch (FileNotFoundException ex) {
                                    }
                                    mThumCache.put(item.file, icon_path);
                                }
                                // item.path is the thumbnail image shown by the adapter, while
                                // item.file stays the video that is previewed and uploaded.
                                item.path = icon_path;
                            }
                        }
                    }
                    // Posted even though the grid branch does not fill data.bitmap; the event only
                    // triggers checkPhotoNum on the main thread.
                    EventBus.getDefault().post(data);
                }
            }
        });
    }

    private class PhotoViewHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;
        public ImageView deleteView;

        public PhotoViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.iv_image);
            deleteView = (ImageView) itemView.findViewById(R.id.iv_delete);
        }
    }

    /**
     * View type 0 is a chosen video (item_up_photo) and type 1 the add tile (item_up_photo_add),
     * set by getItemViewType from isPhoto.
     */
    private class PhotoAdapter extends BaseAdapter<PhotoViewHolder, PhotoDataItem> {

        public PhotoAdapter(Context context, ArrayList<PhotoDataItem> list) {
            super(context, list);
        }

        @Override
        protected void afterBindViewHolder(PhotoViewHolder holder, int position) {
            PhotoDataItem item = getItem(position);
            if (item.isPhoto) {
                ImageLoader.loadImage((Object) getContext(), holder.imageView, item.path);
            }
            // The row and its delete icon share one listener; onClick tells them apart by the
            // clicked view's id.
            holder.itemView.setOnClickListener(addItemListener(item.hashCode(), item));

            if (holder.deleteView != null) {
                // enable is cleared by disableViews after an auth submission, hiding delete icons
                // while keeping their space.
                if (item.enable) {
                    holder.deleteView.setVisibility(View.VISIBLE);
                } else {
                    holder.deleteView.setVisibility(View.INVISIBLE);
                }
                holder.deleteView.setOnClickListener(addItemListener(item.hashCode(), item));
            }
        }

        @Override
        public View createItemView(ViewGroup parent, int viewType) {
            View view = null;
            switch (viewType) {
                case 0:
                    view = LayoutInflater.from(getContext()).inflate(R.layout.item_up_photo, parent, false);
                    break;
                case 1:
                    view = LayoutInflater.from(getContext()).inflate(R.layout.item_up_photo_add, parent, false);
                    break;
            }
            return view;
        }

        @Override
        public int getItemViewType(int position) {
            PhotoDataItem item = getItem(position);
            if (item.isPhoto) {
                return 0;
            } else {
                return 1;
            }
        }

        @Override
        protected PhotoViewHolder createViewHolder(ViewGroup container, View itemView, int viewType) {


            return new PhotoViewHolder(itemView);
        }
    }

    /**
     * Builds the confirm dialog once and reuses it; confirming runs confirmDelete on
     * mDeletePosition.
     */
    private void showAlertDialog() {
        if (mDeletePhotoDialog == null) {
            mDeletePhotoDialog = new DeletePhotoDialog(this);
            mDeletePhotoDialog.setListener(new DeletePhotoDialog.DeleteConfirmListener() {
                @Override
                public void onDeleteConfirm() {
                    confirmDelete();
                }
            });
        }
        mDeletePhotoDialog.show();
    }

    /**
     * Removing a video can bring the add tile back, which checkPhotoNum handles before refreshing.
     */
    private void confirmDelete() {
        mPhotos.remove(mDeletePosition);
        checkPhotoNum();
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Bound to one item: delete removes a video at once, a tap on a video opens its preview, and a
     * tap on the add tile opens the picker.
     */
    private class PhotoItemClickListener implements View.OnClickListener {

        private PhotoDataItem photoItem;

        public PhotoItemClickListener(PhotoDataItem item) {
            photoItem = item;
        }

        @Override
        public void onClick(View v) {
            int id = v.getId();
            // Delete on the add tile is ignored, since only video items can be removed.
            if (id == R.id.iv_delete) {
                if (photoItem.isPhoto) {
                    mDeletePosition = photoItem;
                    confirmDelete();
                }
            } else {
                if (photoItem.isPhoto) {
                    VideoPreviewActivity.startFrom(PublishVideoActivity.this, photoItem.file);
                } else {
                    chooseVideo();
                }
            }
        }
    }


    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        // mVideoMode must already hold the intent value here; the two layouts differ in which of
        // iv_photo, rv_photo and the option rows exist.
        if (mVideoMode == VIDEO_MODE_AUTH) {//视频认证
            setContentView(R.layout.activity_auth_upvideos);
        } else {
            setContentView(R.layout.activity_publish_video);
        }
    }

    /**
     * Views missing from the loaded layout stay null, and later null checks use that to pick
     * single or grid behaviour; iv_back and tv_submit are used without checks.
     */
    @Override
    protected void onFindView(Bundle savedInstanceState) {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_tag = (TextView) findViewById(R.id.tv_tag);
        tv_submit = (TextView) findViewById(R.id.tv_submit);
        et_text = (EditText) findViewById(R.id.et_text);

        iv_photo = (ImageView) findViewById(R.id.iv_photo);
        rv_photo = (MyRecyclerView) findViewById(R.id.rv_photo);
        publishshoufeiLL = (LinearLayout) findViewById(R.id.publishshoufeiLL);
        tv_publish_shoufei = (TextView) findViewById(R.id.tv_publish_shoufei);
        publishcommentLL = (LinearLayout) findViewById(R.id.publishcommentLL);
        tv_publish_comment = (TextView) findViewById(R.id.tv_publish_comment);
        attrCL = (AttrConstraintLayout) findViewById(R.id.attrCL);

        submit_tipCL = findViewById(R.id.submit_tipCL);
        tv_top_des = findViewById(R.id.tv_top_des);
    }

    /**
     * The activity itself handles clicks through onClick; only views present in both layouts are
     * registered without a null check.
     */
    @Override
    protected void onSetListener(Bundle savedInstanceState) {
        super.onSetListener(savedInstanceState);
        iv_back.setOnClickListener(this);
        tv_submit.setOnClickListener(this);
        if (tv_tag != null) {
            tv_tag.setOnClickListener(this);
        }
        if (iv_photo != null) {
            iv_photo.setOnClickListener(this);
        }
        if (publishshoufeiLL != null) {
            publishshoufeiLL.setOnClickListener(this);
        }
        if (publishcommentLL != null) {
            publishcommentLL.setOnClickListener(this);
        }

        if (et_text != null) {
            et_text.addTextChangedListener(this);
        }
    }

    /**
     * Defaults the comment setting to type 0 with the "all" label; a result for request 20
     * replaces it.
     */
    @Override
    protected void onInitViews(Bundle savedInstanceState) {
        super.onInitViews(savedInstanceState);
        if (tv_publish_comment != null) {
            commentSettingData = new CommentSettingData();
            commentSettingData.typename = getResources().getString(R.string.publish_comment_all);
            commentSettingData.type = 0;
            tv_publish_comment.setText(commentSettingData.typename);
        }
    }

    /**
     * Missing extras give publishMode 1 and mVideoMode 0, which is VIDEO_MODE_PUBLISH.
     */
    @Override
    protected void onGetIntent(Intent intent) {
        super.onGetIntent(intent);
        mVideoPath = intent.getStringExtra("VIDEOPATH");
        mCoverPath = intent.getStringExtra("PICPATH");
        publishMode = intent.getIntExtra("PUBLISHVIDEOMODE", 1);
        mVideoMode = intent.getIntExtra("MODE", 0);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Request code 17 is the video picker and 20 the comment settings screen, both handled in
        // onActivityResult.
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_tag:
                showTagChoose();
                break;
            case R.id.iv_photo:
                // With no video yet the photo opens the picker; otherwise it previews the current
                // video.
                if (StringUtil.isEmptyOrNull(mVideoPath)) {
                    chooseVideo();
                } else {
                    VideoPreviewActivity.startFrom(this, mVideoPath);
                }
                break;
            case R.id.tv_submit:
                if (mVideoMode == VIDEO_MODE_AUTH) {
                    // In auth mode the button stays clickable and its selected state marks
                    // readiness, so an early tap shows a hint instead of uploading.
                    if (tv_submit.isSelected()) {//已填，去上传
                        upload();
                    } else {
                        showToastShort(R.string.auth_hint_click_video_submit);
                    }
                } else {
                    upload();
                }
                break;
            case R.id.publishshoufeiLL:
                // Flips the paid flag and its label; the flag is later passed to publishVideo or
                // publishVideos.
                isShouFei = !isShouFei;
                if (isShouFei) {
                    tv_publish_shoufei.setText(getResources().getString(R.string.publishvideo_shoufei_on));
                } else {
                    tv_publish_shoufei.setText(getResources().getString(R.string.publishvideo_shoufei_no));
                }
                break;
            case R.id.publishcommentLL:
                // Opens comment settings; the result comes back as request 20 with a
                // COMMENTSETTING extra.
                Intent intent = new Intent(this, CommentSettingActivity.class);
                startActivityForResult(intent, 20);
                break;
        }
    }

    /**
     * Passes the limit and the files already chosen, so the picker can show the current selection;
     * its result returns as request 17.
     */
    private void chooseVideo() {
        Intent intent = new Intent(this, MultiVideoPickActivity.class);
        intent.putExtra("COUNT", picMaxNum);
        ArrayList<String> list = new ArrayList<>();
        if (mPhotos != null) {
            for (PhotoDataItem item : mPhotos) {
                if (item.isPhoto) {
                    list.add(item.file);
                }
            }
        }
        intent.putExtra("VIDEOS", list);
        startActivityForResult(intent, 17);
    }

    /**
     * Tags the recording with this activity's hashCode as a string so onVideoLoad accepts only
     * recordings it started.
     */
    private void takeCamera() {
        Intent intent = new Intent();
        intent.putExtra("from",String.valueOf(hashCode()));
        RecordVideoPreActivity.startFrom(this, intent);
    }

    /**
     * mTags is created before the request so onTagsResult can clear and refill it when the
     * PublishTagStatus event arrives.
     */
    private void getTags() {
        if (mTags == null) {
            mTags = new ArrayList<>();
        }
        if (tagListHelper == null) {
            tagListHelper = new TagListPresenter(getApplication());
        }
        tagListHelper.loadPublishTags();
    }

    /**
     * Without loaded tags only a toast is shown. The dialog is built once and keeps the mTags
     * reference it was given.
     */
    private void showTagChoose() {
        if (ListUtil.isEmptyOrNull(mTags)) {
            showToastShort(getResources().getString(R.string.publish_tip_no_tag));
            return;
        }
        if (mTagDialog == null) {
            mTagDialog = new TagChooseDialog(this);
            mTagDialog.setTags(mTags);
            mTagDialog.setListener(new TagChooseDialog.TagSelectListener() {
                @Override
                public void onTagSelected(TagItem tm) {
                    // A selection is stored even if the dialog is not confirmed, and publish then
                    // sends it; only confirming updates the label.
                    mSelectedTag = tm;
                }

                @Override
                public void onTagConfirm() {
                    if (mSelectedTag != null) {
                        tv_tag.setText(mSelectedTag.name);
                    }
                }
            });
        }
        mTagDialog.show();
    }

    /**
     * Returns null when the source cannot be opened, because setDataSource throws a
     * RuntimeException that is swallowed.
     */
    private Bitmap getVideoThumbnail(String videoPath) {
        Bitmap bitmap = null;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(videoPath);
            bitmap = retriever.getFrameAtTime();
            try {
                // Sets mVideoDuration in milliseconds as a side effect, or 0 when the duration is
                // missing or not numeric; in grid mode it ends up holding the last video decoded.
                String sDuration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                mVideoDuration = Long.valueOf(sDuration);//毫秒
            } catch (Exception e) {
                mVideoDuration = 0;
            }
        } catch (RuntimeException ex) {
        } finally {
            try {
                // release runs in finally so the native retriever is freed on success and on
                // failure alike.
                retriever.release();
            } catch (Exception ex) {
            }
        }
        return bitmap;
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Each edit re-evaluates whether submitting is allowed.
        checkSubmit();
    }


    /**
     * Every check applies only if its view exists in the layout. Example in grid mode: text "hi"
     * and zero videos against picMinNum 1 gives false. The text field is also refreshed here and
     * later sent by publish.
     */
    private void checkSubmit() {
        boolean enable = true;
        if (et_text != null) {
            text = et_text.getText().toString();
            if (StringUtil.isEmptyOrNull(text)) {
                enable = false;
            }
        }
        if (rv_photo != null) {
            if (enable && getPhotoSize() < picMinNum) {
                enable = false;
            }
        }
        if (iv_photo != null) {
            if (enable && StringUtil.isEmptyOrNull(mVideoPath)) {
                enable = false;
            }
        }
        // Auth mode sets the selected state instead of disabling, so the button keeps receiving
        // taps.
        if (mVideoMode == VIDEO_MODE_AUTH) {
            tv_submit.setSelected(enable);
        } else {
            tv_submit.setEnabled(enable);
        }
    }

    /**
     * Counts only video items, so the add tile never counts toward picMaxNum or picMinNum; 0 in
     * single mode.
     */
    public int getPhotoSize() {
        if (mPhotos == null) {
            return 0;
        }
        int size = 0;
        for (PhotoDataItem item : mPhotos) {
            if (item.isPhoto) {
                size++;
            }
        }
        return size;
    }

    /**
     * Built once; camera starts a recording and album opens the video picker.
     */
    private void showPhotoChooseDialog() {
        if (mPhotoChooseDialog == null) {
            mPhotoChooseDialog = new PhotoSourceDialog(this);
            mPhotoChooseDialog.setListener(new PhotoSourceDialog.PhotoSourceListener() {
                @Override
                public void onCameraClick() {
                    takeCamera();
                }

                @Override
                public void onAlbumClick() {
                    chooseVideo();
                }
            });
        }
        mPhotoChooseDialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results change nothing.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 17) {//处理视频选择器回调数据
                ArrayList<String> paths = data.getStringArrayListExtra("VIDEOS");
                if (iv_photo != null) {
                    if (paths != null && paths.size() != 0) {
                        // A different video clears the cover path and cached frame so loadBitmap
                        // decodes the new one; the same path keeps both.
                        if (!paths.get(0).equals(mVideoPath)) {
                            mCoverPath = null;
                            if (bitmapData != null) {
                                bitmapData.bitmap = null;
                            }
                        }
                        mVideoPath = paths.get(0);
                        loadBitmap();
                    }
                    checkSubmit();
                } else if (rv_photo != null) {
                    // The grid is rebuilt from the picker result, which replaces the whole
                    // selection, so the old listeners are dropped; the add tile returns only once
                    // checkPhotoNum runs after thumbnails load.
                    mPhotos.clear();
                    clearItemListener();
                    if (paths != null && paths.size() != 0) {
                        for (String p : paths) {
                            mPhotos.add(new PhotoDataItem("", p));
                        }
                        // The first picked file becomes mVideoPath, which submit checks and
                        // single-file upload read.
                        mVideoPath = paths.get(0);
                    }
                    // Called even for an empty result so the event round trip re-adds the add tile
                    // and refreshes the grid.
                    loadBitmap();
                }
            } else if (requestCode == 20) {//处理评论设置选择器回调数据
                if (tv_publish_comment == null) {
                    return;
                }
                commentSettingData = (CommentSettingData) data.getSerializableExtra("COMMENTSETTING");
                tv_publish_comment.setText(commentSettingData.typename);
            }
        }
    }

    private void clearItemListener() {
        if (mUserInfoListeners != null) {
            mUserInfoListeners.clear();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Registering before super.onCreate puts the subscriber in place before work started
        // during creation, such as loadBitmap or getTags, posts its results.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    /**
     * Runs on the main thread after loadBitmap's worker; it shows the single-mode cover, and in
     * grid mode checkPhotoNum restores the add tile and redraws thumbnails.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoadBitmap(BitmapData data) {
        if (data == null) {
            return;
        }
        Bitmap bitmap = data.bitmap;
        if (bitmap != null && !bitmap.isRecycled()) {
            if (iv_photo != null) {
                iv_photo.setImageBitmap(bitmap);
            }
        }

        startLocation();


        if (rv_photo != null) {
            checkPhotoNum();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVideoLoad(UploadVideoData data) {
        // Only recordings whose from value equals this activity's hashCode, as sent by takeCamera,
        // are taken.
        if (String.valueOf(hashCode()).equals(data.from)) {
            mVideoPath = data.path;
            // Existing videos are kept and the add tile dropped; the recording is appended last,
            // and checkPhotoNum re-adds the tile after loadBitmap.
            ArrayList<PhotoDataItem> list = getSelectedPic();
            mPhotos.clear();
            clearItemListener();
            if (list != null && list.size() != 0) {
                for (PhotoDataItem p : list) {
                    mPhotos.add(p);
                }
            }
            PhotoDataItem video = new PhotoDataItem("", data.path);
            mPhotos.add(video);
            loadBitmap();
        }
    }

    /**
     * Returns a new list of video items only, leaving out the add tile; null when mPhotos was
     * never created, as in single mode.
     */
    private ArrayList<PhotoDataItem> getSelectedPic() {
        if (mPhotos == null) {
            return null;
        }
        ArrayList<PhotoDataItem> list = new ArrayList<PhotoDataItem>();
        for (PhotoDataItem i : mPhotos) {
            if (i.isPhoto) {
                list.add(i);
            }
        }
        return list;
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        if (mExecutorService != null) {
            // shutdownNow also interrupts running decodes; a task that still finishes sees
            // bitmapData null and recycles its own bitmap.
            mExecutorService.shutdown();
            mExecutorService.shutdownNow();
        }
        // Same lock as loadBitmap, so a worker cannot attach a bitmap after it has been recycled
        // here.
        synchronized (this) {
            if (bitmapData != null) {
                Bitmap bitmap = bitmapData.bitmap;
                if (bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }
                bitmapData = null;
            }
        }
        super.onDestroy();
    }

    /**
     * Checks a video is chosen for the current layout and, where a caption field exists, that it
     * is not empty; the upload result arrives later as an event that triggers publish.
     */
    private void upload() {
        selectedPic = getSelectedPic();
        if ((iv_photo != null && StringUtil.isEmptyOrNull(mVideoPath)) || (rv_photo != null && ListUtil.isEmptyOrNull(selectedPic))) {
            showToastShort(getResources().getString(R.string.publish_tip_no_video));
            return;
        }


        if (et_text != null) {
            hideSoftInput(et_text);
            text = et_text.getText().toString();
            if (StringUtil.isEmptyOrNull(text)) {
                showToastShort(getResources().getString(R.string.publish_edit_hint));
                return;
            }
        }

        OssCache ossCache = OssCache.getCache(getApplication());
        // The backend comes from OssCache: "api" uses the app's upload API, while "aliyun" and any
        // other value use OSS upload.
        if ("aliyun".equals(ossCache.upload_file_type)) {
            upLoadAli(ossCache);
        } else if ("api".equals(ossCache.upload_file_type)) {
            upLoadApi(ossCache);
        } else {
            upLoadAli(ossCache);
        }
    }

    private void upLoadAli(OssCache ossCache) {
        if (fileUpLoadHelper == null) {
            fileUpLoadHelper = new UploadHelper(getApplication());
        }
        // Sends the single video with its cover; the result returns as UpLoadVideoOssData.
        fileUpLoadHelper.uploadVideoOss(PublishVideoActivity.this, mVideoPath, mCoverPath, ossCache);
    }

    private void upLoadApi(OssCache ossCache) {
        if (fileUpLoadHelper == null) {
            fileUpLoadHelper = new UploadHelper(getApplication());
        }

        // Single upload with cover when only one video is allowed or no multi-file address is set.
        // Example: picMaxNum 3 with a multi address sends all selected video files, without
        // covers, in one request.
        if (picMaxNum == 1 || StringUtil.isEmptyOrNull(ossCache.upload_mult_file_api_address)) {
            if (!StringUtil.isEmptyOrNull(mVideoPath)) {
                fileUpLoadHelper.uploadVideoCover(PublishVideoActivity.this, mVideoPath, mCoverPath, ossCache.upload_file_api_address);
            } else {
                showToastShort(R.string.video_path_null_hint);
            }
        } else {
            ArrayList<String> paths = new ArrayList<>();
            for (PhotoDataItem item : selectedPic) {
                paths.add(item.file);
            }
            fileUpLoadHelper.uploadVideos(PublishVideoActivity.this, paths, ossCache.upload_mult_file_api_address);
        }
    }

    /**
     * The uploaded file name is kept and publishing starts immediately.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpLoadAliOssResult(UpLoadVideoOssData data) {
        mTempName = data.tempname;
        publish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpLoadApiResult(UpLoadVideoApiData data) {
        mTempName = data.tempname;
        // The API result may carry one name or a list; publish prefers the single name when it is
        // not empty.
        mTempNames = data.tempnames;
        publish();
    }

    /**
     * The helper is created once and tagged with this activity's hashCode, so the AddDynamicData
     * it produces can be matched in onAddDynamic; auth mode is applied to it only at creation.
     */
    private void publish() {
        if (publishHelper == null) {
            publishHelper = new DynamicPublishHelper(getApplication());
            publishHelper.setHashCode(hashCode());
            if (mVideoMode == VIDEO_MODE_AUTH) {
                publishHelper.setVideoAuth();
            }
        }


        // No tag is sent as an empty id, and no comment setting as null.
        String tagid = "";
        if (mSelectedTag != null) {
            tagid = mSelectedTag.id;
        }
        String addcomment = null;
        if (commentSettingData != null) {
            addcomment = String.valueOf(commentSettingData.type);
        }
        if (!StringUtil.isEmptyOrNull(mTempName)) {
            publishHelper.publishVideo(PublishVideoActivity.this, text, tagid, mTempName, isShouFei, addcomment);
        } else if (!ListUtil.isEmptyOrNull(mTempNames)) {
            publishHelper.publishVideos(PublishVideoActivity.this, text, tagid, mTempNames, isShouFei, addcomment);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLocationResult(LocationResult result) {
        // Failed results leave the previous location values untouched.
        if (result.isSuccess) {
            cityCode = result.cityCode;
            cityName = result.cityName;
            lat = result.lat;
            lng = result.lng;
        }
    }

    /**
     * Delivered on the main thread and needs mTags, which getTags creates first. The first tag
     * is preselected without updating tv_tag.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTagsResult(PublishTagStatus status) {
        mTags.clear();
        // An empty list leaves mTags empty and mSelectedTag as it was, so showTagChoose then shows
        // the no-tag toast.
        if (!ListUtil.isEmptyOrNull(status.tags)) {
            mTags.addAll(status.tags);
            mSelectedTag = mTags.get(0);
        }
    }

    /**
     * Called after every thumbnail pass; it returns at once while no video is chosen.
     */
    private void startLocation() {
        if (StringUtil.isEmptyOrNull(mVideoPath)) {
            return;
        }
        try {
            Long.valueOf(ConfigCache.getCache(getApplication()).little_video_time);
        } catch (Exception e) {
        }
    }

    /**
     * City code "0" with the default location name from resources.
     */
    private void setCityFailure() {
        cityCode = "0";
        cityName = getResources().getString(R.string.default_location_name);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAddDynamic(AddDynamicData data) {
        // Only the publish started by this activity, matched by hashCode, is handled, and only
        // auth mode reacts.
        if (data.hashCode == hashCode()) {
            if (mVideoMode == VIDEO_MODE_AUTH) {
                if (submit_tipCL != null) {
                    submit_tipCL.setVisibility(View.VISIBLE);
                }
                if (tv_top_des != null) {
                    tv_top_des.setVisibility(View.INVISIBLE);
                }
                // Hiding submit and locking the list stop a second submission; RESULT_OK is set
                // for the caller but the activity stays open.
                tv_submit.setVisibility(View.INVISIBLE);
                disableViews();
                setResult(Activity.RESULT_OK);
            }
        }
    }

    /**
     * Clears enable on each video to hide its delete icon, and drops the add tile only when it is
     * the last item. That removal happens at the final index, so the loop ends right after it and
     * the fixed len never reads past the list.
     */
    private void disableViews() {
        if (mPhotos != null) {
            int len = mPhotos.size();
            for (int i = 0; i < len; i++) {
                PhotoDataItem item = mPhotos.get(i);
                if (item.isPhoto) {
                    item.enable = false;
                } else {
                    if (i == len - 1) {
                        mPhotos.remove(i);
                    }
                }
            }
            mAdapter.notifyDataSetChanged();
        }
    }
}
