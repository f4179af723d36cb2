/*
 * A custom RelativeLayout that gathers the settings an anchor chooses before a live show: title,
 * tag, game, location, password flag, paid mode and cover image. It then hands them on as Intent
 * extras. Construction inflates the layout, registers with EventBus and restores the title,
 * location flag and last used tag from caches. Every clickable child then routes through one
 * onClick. The host must call setActivity before any click, forward onActivityResult so the
 * camera, album and crop chain reaches the upload, and call unregisterEventBus when done. Starting
 * either calls startShow directly or first opens a share page, and a later ShareStatusData event
 * then calls startShow.
 */
package com.bratetix.commonapp.module.room.anchor.start;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.bratetix.commonapp.R;
import com.bratetix.commonapp.upload.UploadHelper;
import com.bratetix.commonapp.application.App;
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.cache.txt.TxtCache;
import com.bratetix.commonapp.cache.user.UserCache;
import com.bratetix.commonapp.module.room.anchor.start.share.KaiBoShareView;
import com.bratetix.commonapp.module.room.tag.choose.TagChooseDialog;
import com.bratetix.commonapp.module.room.tag.choose.TagSelectListener;
import com.bratetix.commonapp.module.room.tag.choose.TagSelectPopup;
import com.bratetix.commonapp.module.room.dialog.game.GameChooseDialog;
import com.bratetix.commonapp.module.room.dialog.game.GameSelectListener;
import com.bratetix.commonapp.module.taglist.StartShowTagStatus;
import com.bratetix.commonapp.pojo.game.GameItem;
import com.bratetix.commonapp.pojo.tag.TagItem;
import com.bratetix.commonapp.router.PageRegistry;
import com.bratetix.commonapp.util.ImageLoader;
import com.bratetix.commonapp.widget.activity.imagecrop.ImageCropActivity;
import com.bratetix.commonapp.widget.dialog.PhotoSourceDialog;
import com.bratetix.commonbase.activity.base.BaseActivity;
import com.bratetix.commonbase.config.StoragePaths;
import com.bratetix.commonbase.event.ShareStatusData;
import com.melsaria.rphy.pickme.location.LocationHelper;
import com.melsaria.rphy.pickme.location.LocationResult;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.File;

import lib.util.DateUtil;
import lib.util.StringUtil;
import lib.util.SysUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The view is its own click listener, so each child's click is dispatched by view id in a single
 * switch.
 */
public class StartShowView extends RelativeLayout implements View.OnClickListener {

    private LinearLayout opLayout;
    private ImageView beautyButton;
    private TextView startButton;
    private ImageView closeButton;
    private TextView payModeView;
    private EditText titleEdit;
    private TextView tagText;
    private TextView locationText;
    private ImageView disableTagButton;
    private ImageView disableLocationButton;
    private TextView pwdText;
    private ImageView pwdIcon;
    private ImageView disableGameButton;
    private TextView gameText;

    /**
     * May be missing from the inflated layout; when null, the start button skips sharing and calls
     * startShow directly.
     */
    private KaiBoShareView shareView;

    /**
     * Null until setActivity is called, yet dialogs, toasts, finish and permission requests all
     * use it.
     */
    private BaseActivity activity;

    private ImageView coverImage;

    /**
     * Its presence in the layout decides whether tags are picked through the anchored popup or the
     * full dialog.
     */
    private LinearLayout tagLayout;
    /**
     * Its text is used as the pid handed to the tag chooser when that chooser is first built.
     */
    private TextView tagPidText;

    /**
     * When this view exists in the layout, the cover image gets no click listener and cannot be
     * replaced.
     */
    private View disableCoverView;

    /**
     * Every constructor calls initView, so inflation and EventBus registration happen whether the
     * view is built from XML or from code.
     */
    public StartShowView(Context context) {
        super(context);
        initView();
    }

    public StartShowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public StartShowView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * The four-argument super constructor exists only from Lollipop on.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public StartShowView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    /**
     * Seeded in initView from cached or default text, then overwritten from the edit box when
     * start is tapped.
     */
    private String title;
    private String tagId;
    private UploadHelper uploader;

    private boolean payMode = false;
    /**
     * Kept as a string: "0" means no password and "1" means a password is wanted. It is sent
     * unchanged as ROOMPWD.
     */
    private String roomPwd = "0";
    /**
     * Mirrored into userCache.isLocationOn by enableLocation and disableLocation.
     */
    private boolean locationOn = true;
    /**
     * cityName, latitude and longitude change only on a successful LocationResult, apart from the
     * default name filled in when cityName is empty. Coordinates stay null until such a result
     * arrives.
     */
    private String cityName;
    private String latitude;
    private String longitude;

    /**
     * Null when no game is chosen or after clearGame; it is sent as GAMEID either way.
     */
    private String gameId;

    /**
     * The dialog and the popup are each built lazily once, with their selection listener attached
     * at creation.
     */
    private TagChooseDialog tagDialog;

    private TagSelectPopup tagPopup;

    private GameChooseDialog gameDialog;

    private StartShowListener listener;

    /**
     * Set by takePhoto and read back when the camera result (request code 3) arrives, since that
     * result carries no path.
     */
    private String cameraImagePath;

    /**
     * The location flag is written into this object. The start handler passes this same object to
     * saveCache.
     */
    private UserCache userCache;

    /**
     * Shared by the location and camera requests and created on first use.
     */
    private RxPermissions permissions;

    /**
     * Reads the JSON stored by saveTagCache. Any parse exception is swallowed, so a corrupt entry
     * returns null just like a missing one.
     */
    private TagItem getCachedTag() {
        SharedPreferences sh = getContext().getSharedPreferences("KAIBO_VIEW_TAG", Context.MODE_PRIVATE);
        String cache = sh.getString("KAIBO_VIEW_TAG", "");
        TagItem item = null;
        try {
            item = new Gson().fromJson(cache, TagItem.class);
        } catch (Exception e) {
        }
        return item;
    }

    /**
     * Also sets tagId, so a restored tag satisfies startShow's tag check without opening the
     * chooser again.
     */
    private void restoreCachedTag() {
        if (tagText != null) {
            TagItem cache = getCachedTag();
            if (cache != null) {
                disableTagButton.setVisibility(View.VISIBLE);
                tagText.setText(cache.name);
                tagId = cache.id;
            }
        }
    }

    /**
     * Stores the tag only when tagId is set, taking the name from the label's current text. commit
     * writes synchronously. Because startShow calls it, only a tag actually used to start is
     * remembered.
     */
    private void saveTagCache() {
        if (!StringUtil.isEmptyOrNull(tagId)) {
            TagItem item = new TagItem();
            item.id = tagId;
            item.name = tagText.getText().toString();

            SharedPreferences sh = getContext().getSharedPreferences("KAIBO_VIEW_TAG", Context.MODE_PRIVATE);
            SharedPreferences.Editor edit = sh.edit();
            edit.putString("KAIBO_VIEW_TAG", new Gson().toJson(item));
            edit.commit();
        }
    }

    /**
     * Registration here is paired with unregisterEventBus; the host must call that to drop this
     * view from EventBus.
     */
    private void initView() {
        EventBus.getDefault().register(this);
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_startshow_view, this, true);

        opLayout = view.findViewById(R.id.ll_startshow_op);
        beautyButton = view.findViewById(R.id.iv_beauty_setting);
        startButton = view.findViewById(R.id.tv_startshow_startview);
        closeButton = view.findViewById(R.id.iv_close_startview);
        disableLocationButton = view.findViewById(R.id.iv_disablelocation_startview);
        disableTagButton = view.findViewById(R.id.iv_disabletag_startview);
        locationText = view.findViewById(R.id.tv_location_startview);
        tagText = view.findViewById(R.id.tv_addtag_startview);
        titleEdit = view.findViewById(R.id.et_title_startview);
        pwdText = view.findViewById(R.id.tv_pwd_startview);
        disableGameButton = view.findViewById(R.id.iv_disablegame_startview);
        gameText = view.findViewById(R.id.tv_addgame_startview);
        payModeView = view.findViewById(R.id.tv_paymode_startview);
        pwdIcon = view.findViewById(R.id.iv_pwd_icon_startview);
        shareView = view.findViewById(R.id.kaiboShareView_startview);
        coverImage = view.findViewById(R.id.iv_cover_startview);

        tagLayout = view.findViewById(R.id.editTopLL_startshow);
        tagPidText = view.findViewById(R.id.tv_tag_pid);

        disableCoverView = view.findViewById(R.id.disableEditCover);

        if (userCache == null) {
            userCache = UserCache.getInstance().getCache();
        }

        // Title fallback chain: the user's last used title, then the default from the text cache,
        // then the string resource. For example, with no saved title and an empty text-cache
        // default, the resource text is shown.
        title =userCache.cacheKaiboTitle;
        if (StringUtil.isEmptyOrNull(title)) {
            title = TxtCache.getCache(App.getInstance()).default_kaibo_title;
            if (StringUtil.isEmptyOrNull(title)) {
                title = getResources().getString(R.string.default_kaibo_title);
            }
        }

        if (titleEdit != null) {
            titleEdit.setText(title);
        }

        // On first show cityName is still null, so enableLocation displays the default location
        // name until a real city arrives.
        if (userCache.isLocationOn) {
            enableLocation();
        } else {
            disableLocation();
        }

        if (coverImage != null) {
            ImageLoader.loadImage(getContext(), coverImage, ApiUrls.imageUrl(userCache.live_banner));
        }


        // Runs after tagText and disableTagButton are looked up, which restoreCachedTag depends
        // on.
        restoreCachedTag();

        if (startButton != null) {
            startButton.setOnClickListener(this);
        }
        if (beautyButton != null) {
            beautyButton.setOnClickListener(this);
        }
        if (closeButton != null) {
            closeButton.setOnClickListener(this);
        }
        if (tagText != null) {
            tagText.setOnClickListener(this);
        }
        if (locationText != null) {
            locationText.setOnClickListener(this);
        }
        if (disableTagButton != null) {
            disableTagButton.setOnClickListener(this);
        }
        if (disableLocationButton != null) {
            disableLocationButton.setOnClickListener(this);
        }
        if (pwdText != null) {
            pwdText.setOnClickListener(this);
        }
        if (disableGameButton != null) {
            disableGameButton.setOnClickListener(this);
        }
        if (gameText != null) {
            gameText.setOnClickListener(this);
        }
        if (payModeView != null) {
            payModeView.setOnClickListener(this);
        }

        // The cover becomes tappable only when the layout has no disable-edit cover view.
        if (coverImage != null && disableCoverView == null) {
            coverImage.setOnClickListener(this);
        }

    }

    /**
     * The default name is filled in only when cityName is empty. A city received earlier therefore
     * survives switching location off and back on. The label is updated only when the disable
     * button exists in the layout.
     */
    private void enableLocation() {
        if (StringUtil.isEmptyOrNull(cityName)) {
            cityName = getResources().getString(R.string.default_location_name);
        }
        if (disableLocationButton != null) {
            disableLocationButton.setVisibility(View.VISIBLE);
            if (locationText != null) {
                locationText.setText(cityName);
            }
        }
        locationOn = true;
        userCache.isLocationOn = locationOn;
    }

    /**
     * Only the label and the flag change. cityName, latitude and longitude are kept, and startShow
     * still sends them alongside ENABLELOCATION false.
     */
    private void disableLocation() {
        if (disableLocationButton != null) {
            disableLocationButton.setVisibility(View.INVISIBLE);
            if (locationText != null) {
                locationText.setText(getResources().getString(R.string.StartShow_txt_4));
            }
        }
        locationOn = false;
        userCache.isLocationOn = locationOn;
    }

    /**
     * A null tagId makes startShow refuse to start until another tag is chosen. The tag stored in
     * SharedPreferences is left as is.
     */
    private void clearTag() {
        if (disableTagButton != null) {
            disableTagButton.setVisibility(View.INVISIBLE);
            tagText.setText(getResources().getString(R.string.StartShow_txt_3));
        }
        tagId = null;
    }

    /**
     * After this, GAMEID is sent as null.
     */
    private void clearGame() {
        if (disableGameButton != null) {
            disableGameButton.setVisibility(View.INVISIBLE);
            gameText.setText(getResources().getString(R.string.StartShow_txt_5));
        }
        gameId = null;
    }

    /**
     * Flips between "0" and "1". For example, from "0" it becomes "1", the label is selected and
     * the icon and text switch to their on versions. The icon and text change only when pwdIcon
     * exists.
     */
    private void togglePwdMode() {
        if ("1".equals(roomPwd)) {
            roomPwd = "0";
            if (pwdText != null) {
                pwdText.setSelected(false);
            }
            if (pwdIcon != null) {
                pwdIcon.setImageResource(R.drawable.startshow_pwd_no);
                pwdText.setText(getResources().getString(R.string.StartShow_txt_6));
            }
        } else {
            roomPwd = "1";
            if (pwdText != null) {
                pwdText.setSelected(true);
            }
            if (pwdIcon != null) {
                pwdIcon.setImageResource(R.drawable.startshow_pwd_on);
                pwdText.setText(getResources().getString(R.string.StartShow_txt_6_on));
            }
        }
    }

    /**
     * The selected state of the label mirrors payMode, which is sent as ISPAYMODE.
     */
    private void togglePayMode() {
        payMode = !payMode;
        if (payModeView != null) {
            payModeView.setSelected(payMode);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_disablelocation_startview:
                disableLocation();
                break;
            case R.id.iv_cover_startview:
                showCoverDialog();
                break;
            case R.id.iv_disabletag_startview:
                clearTag();
                break;
            case R.id.iv_disablegame_startview:
                clearGame();
                break;
            // Hides the settings and the share row, then posts an event with isDialogShow true.
            // showOpView brings both back.
            case R.id.iv_beauty_setting:
                opLayout.setVisibility(View.GONE);
                if (shareView != null) {
                    shareView.setVisibility(GONE);
                }
                ShowBeautyOpEvent event = new ShowBeautyOpEvent();
                event.isDialogShow = true;
                EventBus.getDefault().post(event);
                break;
            case R.id.tv_paymode_startview:
                togglePayMode();
                break;
            case R.id.tv_pwd_startview:
                togglePwdMode();
                break;
            // Tapping the location label toggles it. The small disable button can only turn it
            // off.
            case R.id.tv_location_startview:
                if (locationOn) {
                    disableLocation();
                } else {
                    enableLocation();
                }
                break;
            case R.id.tv_addtag_startview:
                showTagDialog();
                break;
            case R.id.tv_addgame_startview:
                showGameDialog();
                break;
            case R.id.iv_close_startview:
                activity.finish();
                break;
            // An empty title blocks both starting and sharing. A non-empty one is saved as the
            // user's cached title before anything else happens.
            case R.id.tv_startshow_startview:
                if (titleEdit != null) {
                    title = titleEdit.getText().toString();
                    if (StringUtil.isEmptyOrNull(title)) {
                        activity.showToastLong(getResources().getString(R.string.startshow_tip_no_title));
                        return;
                    }else{
                        userCache.cacheKaiboTitle=title;
                        UserCache.getInstance().saveCache(userCache);

                    }
                }
                // Maps the share row's index to a share type: 0 to 0, 1 to 2, 2 to 3, 3 to 1, and
                // 4 to 4. For example, selected index 3 calls startShare(1). -1 starts the show
                // with no share, and any other index does nothing.
                if (shareView == null) {
                    startShow();
                } else if (shareView.getSelected() == -1) {
                    startShow();
                } else if (shareView.getSelected() == 0) {
                    startShare(0);
                } else if (shareView.getSelected() == 1) {
                    startShare(2);
                } else if (shareView.getSelected() == 2) {
                    startShare(3);
                } else if (shareView.getSelected() == 3) {
                    startShare(1);
                } else if (shareView.getSelected() == 4) {
                    startShare(4);
                }

                break;
        }
    }

    /**
     * The tag check runs here and not in the click handler, so a share can be opened without a
     * tag; the show then fails to start once the share status event arrives. Without a listener,
     * only the tag cache is written.
     */
    private void startShow() {

        if (StringUtil.isEmptyOrNull(tagId)) {
            activity.showToastShort(getResources().getString(R.string.StartShow_txt_need_tag_tip));
            return;
        }

        saveTagCache();

        if (listener != null) {
            Intent intent = new Intent();
            intent.putExtra("GAMEID", gameId);
            intent.putExtra("TITLE", title);
            intent.putExtra("ISPAYMODE", payMode);
            intent.putExtra("TAGID", tagId);
            intent.putExtra("ROOMPWD", roomPwd);
            // Fills the default name so CITYNAME is never empty, even when location is off or was
            // never resolved.
            if (StringUtil.isEmptyOrNull(cityName)) {
                cityName = getResources().getString(R.string.default_location_name);
            }
            intent.putExtra("CITYNAME", cityName);
            intent.putExtra("LOCATION_LAT", latitude);
            intent.putExtra("LOCATION_LNG", longitude);
            intent.putExtra("ENABLELOCATION", locationOn);
            // The button stays disabled after this, because nothing in this class enables it
            // again. This stops repeated taps from calling onStartShow twice.
            if (startButton != null) {
                startButton.setEnabled(false);
            }
            listener.onStartShow(intent);
        }
    }

    /**
     * pid is read on every call but passed only when the dialog or popup is first built. A later
     * change to tagPidText therefore does not reach an existing chooser.
     */
    private void showTagDialog() {
        String pid = null;
        if (tagPidText != null) {
            pid = tagPidText.getText().toString();
        }
        if (tagLayout == null) {
            if (tagDialog == null) {
                tagDialog = new TagChooseDialog(activity);
                tagDialog.setPid(pid);
                tagDialog.setListener(new TagSelectListener() {
                    @Override
                    public void onTagSelected(String tagName, String tagId) {
                        if (disableTagButton != null) {
                            disableTagButton.setVisibility(View.VISIBLE);
                            tagText.setText(tagName);
                        }
                        // The outer field is named explicitly because the callback parameter tagId
                        // shadows it.
                        StartShowView.this.tagId = tagId;
                    }
                });
            }
            tagDialog.show();
        } else {
            if (tagPopup == null) {
                tagPopup = new TagSelectPopup(activity);
                tagPopup.setPid(pid);
                tagPopup.setListener(new TagSelectListener() {
                    @Override
                    public void onTagSelected(String tagName, String tagId) {
                        if (disableTagButton != null) {
                            disableTagButton.setVisibility(View.VISIBLE);
                            tagText.setText(tagName);
                        }
                        StartShowView.this.tagId = tagId;
                    }
                });
            }
            tagPopup.showBelow(tagLayout, 0, 25, 5);
        }

    }

    /**
     * RxPermissions emits one result for both permissions, true only if every one is granted. A
     * denial resets the shown name while location is on, and leaves locationOn unchanged.
     */
    public void requestLocationPermission() {
        if (permissions == null) {
            permissions = new RxPermissions(activity);
        }
        permissions.request(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION).subscribe(new Observer<Boolean>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(Boolean grant) {
                if (grant) {
                    // On a grant the view only asks LocationHelper to post status. City and
                    // coordinates are stored only when onLocationResult receives a result.
                    LocationHelper.postLocationStatus();
                } else {
                    if (locationOn) {
                        resetLocation();
                    }
                    activity.showToastShort(getResources().getString(R.string.Permission_tip_location_failure));
                }
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        });
    }


    /**
     * The dialog and its listener are built once, but the user number is refreshed before every
     * show.
     */
    private void showGameDialog() {

        if (gameDialog == null) {
            gameDialog = new GameChooseDialog(activity);
            gameDialog.setListener(new GameSelectListener() {
                @Override
                public void onGameSelected(GameItem item) {
                    if (disableGameButton != null) {
                        disableGameButton.setVisibility(View.VISIBLE);
                        gameText.setText(item.name);
                    }
                    gameId = item.gameid;
                }
            });
        }
        gameDialog.setUserNumber(userCache.usernumber);
        gameDialog.show();

    }

    /**
     * The camera path goes through a permission request first, while the album path opens
     * directly.
     */
    private void showCoverDialog() {
        if (coverDialog == null) {
            coverDialog = new PhotoSourceDialog(activity);
            coverDialog.setListener(new PhotoSourceDialog.PhotoSourceListener() {
                @Override
                public void onCameraClick() {
                    requestCameraPermission();//请求权限，调用相机
                }

                @Override
                public void onAlbumClick() {
                    choosePhoto();
                }
            });
        }
        coverDialog.show();
    }

    private void requestCameraPermission() {
        if (permissions == null) {
            permissions = new RxPermissions(activity);
        }
        // A denied camera permission is ignored without a message, and the dialog does nothing
        // further.
        permissions.request(Manifest.permission.CAMERA).subscribe(new Observer<Boolean>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(Boolean grant) {
                if (grant) {
                    takePhoto();
                }
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * The file name comes from the current time in milliseconds. Request code 3 must match the
     * camera branch in onActivityResult.
     */
    private void takePhoto() {
        cameraImagePath = StoragePaths.IMAGE_DIR + DateUtil.getCurrentMS() + ".jpg";
        SysUtil.startCamera(activity, new File(cameraImagePath), 3);
    }

    private void choosePhoto() {
        // Request code 2 must match the album branch in onActivityResult.
        SysUtil.choosePhoto(activity, 2);
    }

    /**
     * Counterpart of the registration in initView. Any exception from EventBus is swallowed.
     */
    public void unregisterEventBus() {
        try {
            EventBus.getDefault().unregister(this);
        } catch (Exception e) {
        }
    }

    /**
     * Reverses the hiding done by the beauty button click.
     */
    public void showOpView() {
        opLayout.setVisibility(VISIBLE);
        if (shareView != null) {
            shareView.setVisibility(VISIBLE);
        }
    }

    /**
     * Number and nickname come from a freshly fetched cache, while the banner comes from the
     * userCache field. SHAREPIC is left out when there is no banner. The show itself starts later,
     * from onShareStatus.
     */
    private void startShare(int type) {
        Intent intent = new Intent();

        UserCache cache = UserCache.getInstance().getCache();

        intent.putExtra("ROOMNUMBER", cache.usernumber);
        intent.putExtra("SHOWTITLE", title);
        intent.putExtra("NICKNAME", cache.nickname);
        if (!StringUtil.isEmptyOrNull(userCache.live_banner)) {
            intent.putExtra("SHAREPIC", ApiUrls.imageUrl(userCache.live_banner));
        }
        intent.putExtra("SHARETYPE", type);
        intent.putExtra("MODE", 0);


        PageRegistry.getActivity("SHARECHOOSEACTIVITY").start(activity, intent);
    }


    /**
     * The upload helper is created once and reused for later covers.
     */
    private void uploadPic(String path) {
        if (uploader == null) {
            uploader = new UploadHelper(activity.getApplication());
        }
        uploader.uploadCover(activity, path);
    }

    public void setActivity(BaseActivity baseActivity) {
        this.activity = baseActivity;
    }

    /**
     * Statuses 1, 2 and 3 all start the show. Status 0 and any other value leave the view waiting.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShareStatus(ShareStatusData data) {
        switch (data.status) {
            case 0:
                break;
            case 1:
                startShow();
                break;
            case 2:
                startShow();
                break;
            case 3:
                startShow();
                break;
        }
    }

    /**
     * Successful results are stored even while location is off. For example, if a city arrives
     * while off, turning location on shows that city through enableLocation. The label is touched
     * only while location is on.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLocationResult(LocationResult result) {
        if (result.isSuccess) {
            cityName = result.cityName;
            latitude = result.lat;
            longitude = result.lng;
        }
        if (locationOn) {
            if (result.isSuccess) {
                if (locationText != null) {
                    locationText.setText(result.cityName);
                }
            } else {
                resetLocation();// 定位失败，显示默认位置名
            }

        }
    }

    /**
     * Changes only the label; cityName and the coordinates keep their last values.
     */
    private void resetLocation() {
        if (locationText != null) {
            locationText.setText(getResources().getString(R.string.default_location_name));
        }
    }

    /**
     * Request code 9 must match the crop branch in onActivityResult, which reads the cropped file
     * path back from PICPATH.
     */
    private void cropImage(String path) {
        Intent cropIntent = new Intent(activity, ImageCropActivity.class);
        cropIntent.putExtra("PICPATH", path);
        cropIntent.putExtra("TYPE", 0);
        activity.startActivityForResult(cropIntent, 9);
    }

    /**
     * The host activity must forward its results here. Non-OK results are dropped, so cancelling
     * the camera, album or crop leaves the cover unchanged. The flow is camera (3) or album (2),
     * then crop (9), then display and upload.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 3) {
                //相机返回
                cropImage(cameraImagePath);
            } else if (requestCode == 2) {
                // 相册返回
                cropImage(SysUtil.getRealpathFromUri(activity, data.getData()));
            } else if (requestCode == 9) {
                // The cropped path is kept in coverPicPath, which uploadCover reads next.
                coverPicPath = data.getStringExtra("PICPATH");
                ImageLoader.loadFile((Object) getContext(), coverImage, coverPicPath);
                uploadCover();
            }
        }
    }

    /**
     * Skips the upload when the crop returned no path.
     */
    private void uploadCover() {
        if (!StringUtil.isEmptyOrNull(coverPicPath)) {
            uploadPic(coverPicPath);
        }
    }

    /**
     * Only the popup takes new tag lists. Once a tag dialog has been built, updates are ignored
     * entirely.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTagListChanged(StartShowTagStatus status) {
        if (tagDialog != null) {
            return;//在弹窗就不处理
        }
        if (tagPopup == null) {
            return;
        }
        tagPopup.setTags(status.tags);
    }

    private PhotoSourceDialog coverDialog;

    private String coverPicPath;

    /**
     * Each method is a no-op by default, so a caller overrides only onStartShow. That method
     * receives the Intent built in startShow.
     */
    public static class StartShowListener {
        public void onStartShow(Intent intent) {

        }
    }

    /**
     * With no listener set, startShow stops after the tag check and cache write, and no Intent is
     * built.
     */
    public void setListener(StartShowListener listener) {
        this.listener = listener;
    }
}
