/*
 * Shows a sheet that slides up and lets the user share through Facebook, WhatsApp or LINE, copy
 * the share address, or, when opened from an audio room, leave the room. onGetIntent reads the
 * mode and extras and fills invite-style defaults. Each share first calls initShare, which
 * rewrites the content for the mode, then hands it to ShareHelper. The outcome arrives as
 * ShareStatusData on the EventBus, and a success is reported to the server. In mode 0 the sheet
 * stays invisible and afterOnCreate shares straight to the SHARETYPE channel; closing goes through
 * hideAnimate.
 */
package com.bratetix.commonapp.widget.activity.share;

import android.animation.Animator;
import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.activity.BaseTransActivity;
import com.bratetix.commonapp.cache.txt.TxtCache;
import com.bratetix.commonapp.cache.user.UserCache;
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.module.room.extra.audio.ExitRoomClickData;
import com.bratetix.commonapp.util.HttpHelper;
import com.bratetix.commonbase.cache.ShareCache;
import com.bratetix.commonbase.event.ShareStatusData;
import com.bratetix.lsp.share.ShareHelper;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

import lib.okhttp.simple.HttpCallback;
import lib.okhttp.simple.RequestParam;
import lib.util.StringUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ShareChooseActivity extends BaseTransActivity {

    /**
     * Values for the SHARE_ACTIVITY_NAME extra; only the audio-room value makes the exit-room
     * button visible.
     */
    public static final int SHARE_FROM_ACTIVITY_NORMAL = 0;
    public static final int SHARE_FROM_ACTIVITY_AUDIOROOM = 1;
    private RelativeLayout parentRL;
    private LinearLayout contentLL;

    private LinearLayout facebookLL;
    private LinearLayout whatsappLL;
    private LinearLayout linkLL;
    private LinearLayout lineLL;
    private TextView tv_exitroom;
    private TextView tv_cancel;
    /**
     * Slide duration in milliseconds, used by both the show and the hide animation.
     */
    private long dur = 250;
    /**
     * Read from the MODE extra and 3 when absent. It picks the content builder in initShare and
     * hides the sheet when 0. In mode 3 it lets the caller's title, address and description
     * replace the invite text.
     */
    private int mMode = 3;//分享模式
    private ShareHelper shareHelper;

    private String mShareUrl;
    private String mShareTitle;
    private String mShareDes;
    private String mSharePic;
    private String mRoomNumber;//直播间号
    private String mTaskId;
    private String mDynamicId;
    private String mNickName;//昵称
    private String mShowTitle;//直播间主题
    /**
     * Channel passed to share directly when the mode is 0; read from SHARETYPE, and 0 when absent.
     */
    private int mShareType = 0;//分享的频道
    private int shareActivityName = SHARE_FROM_ACTIVITY_NORMAL;//分享的activity类型
    private boolean isAudioRoom = false;
    /**
     * Set only by the exit button and read in onDestroy, so the room exit is announced only after
     * the sheet has closed.
     */
    private boolean isExitRoomClick = false;//是否点击了退出房间按钮？
    private int mShareCallback;//0:not need callback 1:need callback

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_share_choose);
    }

    @Override
    protected void onFindView(Bundle savedInstanceState) {
        parentRL = (RelativeLayout) findViewById(R.id.parentRL);
        contentLL = (LinearLayout) findViewById(R.id.contentLL);
        facebookLL = (LinearLayout) findViewById(R.id.facebookLL);
        whatsappLL = (LinearLayout) findViewById(R.id.whatsappLL);
        linkLL = (LinearLayout) findViewById(R.id.linkLL);
        lineLL = (LinearLayout) findViewById(R.id.lineLL);
        tv_exitroom = (TextView) findViewById(R.id.tv_exitroom);
        tv_cancel = (TextView) findViewById(R.id.tv_cancel);
    }

    /**
     * Modes 0 and 2 both use the room builder; any mode without a case, including 1 and the
     * default 3, falls to setOtherShareInfo. This runs on every share, so the mode-specific values
     * are rebuilt each time.
     */
    private void initShare() {
        switch (mMode) {
            case 0:
                setRoomShareInfo();
                break;
            case 2:
                setRoomShareInfo();
                break;
            case 4:
                setVideoShareInfo();
                break;
            case 5:
                setRedpackShareInfo();
                break;
            case 6:
                setSignShareInfo();
                break;
            case 7:
                setTaskShareInfo();
                break;
            case 8:
                setTuiGuangShareInfo();
                break;
            default:
                setOtherShareInfo();
                break;
        }
    }

    /**
     * Logs the package name and, for each signing certificate, the Base64 of its SHA digest; a
     * failed lookup is logged instead of thrown.
     */
    private void facebookHashKey() {
        try {
            String packageName = getPackageName();
            Log.e("KeyHash:", packageName);
            PackageInfo info = getPackageManager().getPackageInfo(
                    packageName,
                    PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                Log.e("KeyHash:", Base64.encodeToString(md.digest(), Base64.DEFAULT));
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("KeyHash:", e.getMessage());
        } catch (NoSuchAlgorithmException e) {
            Log.e("KeyHash:", e.getMessage());
        }
    }

    /**
     * Fills the title and description only when empty, preferring the cached room texts over the
     * default strings, then substitutes the nickname; e.g. "Watch [nickname]" with nickname Ann
     * becomes "Watch Ann". An address that is still empty points to the photo page for mDynamicId,
     * tagged with the current user id.
     */
    private void setVideoShareInfo() {
        TxtCache cache = TxtCache.getCache(getApplication());
        if (StringUtil.isEmptyOrNull(mShareTitle)) {
            if (StringUtil.isEmptyOrNull(cache.room_share_title)) {
                mShareTitle = getResources().getString(R.string.default_share_title);
            } else {
                mShareTitle = cache.room_share_title;
            }
        }
        if (StringUtil.isEmptyOrNull(mShareDes)) {
            if (StringUtil.isEmptyOrNull(cache.room_share_des)) {
                mShareDes = getResources().getString(R.string.default_share_des);
            } else {
                mShareDes = cache.room_share_des;
            }
        }

        mShareTitle = mShareTitle.replace("[nickname]", mNickName);
        mShareDes = mShareDes.replace("[nickname]", mNickName);
        if (StringUtil.isEmptyOrNull(mShareUrl)) {
            mShareUrl = ApiUrls.roomShareUrl + "/iumobile/h5/photo.php?id=" + mDynamicId
                    + "&from=" + UserCache.getInstance().getCache().userid;
        }
    }

    /**
     * Always overwrites the title and description from the cached room texts, or from the defaults
     * when those are empty, then fills [nickname] and [title] from the extras. For audio rooms a
     * non-empty flav_room_share_force string wins; it is a format pattern given roomShareUrl as
     * its only argument. Otherwise an existing address is kept, and only an empty one becomes
     * roomShareUrl + "/live/" + the room number, so room 1234 ends in /live/1234.
     */
    @SuppressLint("StringFormatInvalid")
    private void setRoomShareInfo() {
        TxtCache cache = TxtCache.getCache(getApplication());
        if (StringUtil.isEmptyOrNull(cache.room_share_title)) {
            mShareTitle = getResources().getString(R.string.default_share_title);
        } else {
            mShareTitle = cache.room_share_title;
        }
        if (StringUtil.isEmptyOrNull(cache.room_share_des)) {
            mShareDes = getResources().getString(R.string.default_share_des);
        } else {
            mShareDes = cache.room_share_des;
        }
        mShareTitle = mShareTitle.replace("[nickname]", mNickName);
        mShareTitle = mShareTitle.replace("[title]", mShowTitle);
        mShareDes = mShareDes.replace("[nickname]", mNickName);
        mShareDes = mShareDes.replace("[title]", mShowTitle);
        if (isAudioRoom) {
            String shareForce = getResources().getString(R.string.flav_room_share_force);
            if (StringUtil.isEmptyOrNull(shareForce)) {
                if (StringUtil.isEmptyOrNull(mShareUrl)) {
                    mShareUrl = ApiUrls.roomShareUrl + "/live/" + mRoomNumber;
                }
            } else {
                mShareUrl = String.format(shareForce, ApiUrls.roomShareUrl);
            }
        } else {
            if (StringUtil.isEmptyOrNull(mShareUrl)) {
                mShareUrl = ApiUrls.roomShareUrl + "/live/" + mRoomNumber;
            }
        }
    }

    /**
     * Always uses the default title and description, dropping any invite or caller text.
     */
    private void setRedpackShareInfo() {
        mShareTitle = getResources().getString(R.string.default_share_title);
        mShareDes = getResources().getString(R.string.default_share_des);
        if (StringUtil.isEmptyOrNull("")) {
            // Without a room number the address is the bare share base; with one it is that room's
            // /live/ page.
            if (StringUtil.isEmptyOrNull(mRoomNumber)) {
                mShareUrl = ApiUrls.roomShareUrl;
            } else {
                mShareUrl = ApiUrls.roomShareUrl + "/live/" + mRoomNumber;
            }
        } else {
            mShareUrl = "";
        }
    }

    /**
     * Uses the same default texts as the red-pack case, with the bare share base as the address.
     */
    private void setSignShareInfo() {
        mShareTitle = getResources().getString(R.string.default_share_title);
        mShareDes = getResources().getString(R.string.default_share_des);
        if (StringUtil.isEmptyOrNull("")) {
            mShareUrl = ApiUrls.roomShareUrl;
        } else {
            mShareUrl = "";
        }
    }


    /**
     * Keeps any existing address; an empty one becomes the registration page carrying the user id
     * and a task marker.
     */
    private void setTaskShareInfo() {
        UserCache cache = UserCache.getInstance().getCache();
        mShareTitle = getResources().getString(R.string.default_share_title);
        mShareDes = getResources().getString(R.string.default_share_des);
        if (StringUtil.isEmptyOrNull(mShareUrl)) {
            mShareUrl = ApiUrls.roomShareUrl + "/iumobile/h5/reg.php?u=" + cache.userid + "&attr1=task";
        }
    }

    /**
     * Fills only empty fields with defaults. Since onGetIntent fills all three, the invite or
     * caller values normally pass through unchanged.
     */
    private void setOtherShareInfo() {
        if (StringUtil.isEmptyOrNull(mShareTitle)) {
            mShareTitle = getResources().getString(R.string.default_share_title);
        }
        if (StringUtil.isEmptyOrNull(mShareDes)) {
            mShareDes = getResources().getString(R.string.default_share_des);
        }
        if (StringUtil.isEmptyOrNull(mShareUrl)) {
            mShareUrl = ApiUrls.roomShareUrl;
        }
    }

    /**
     * Behaves exactly like setOtherShareInfo.
     */
    private void setTuiGuangShareInfo() {
        if (StringUtil.isEmptyOrNull(mShareTitle)) {
            mShareTitle = getResources().getString(R.string.default_share_title);
        }
        if (StringUtil.isEmptyOrNull(mShareDes)) {
            mShareDes = getResources().getString(R.string.default_share_des);
        }
        if (StringUtil.isEmptyOrNull(mShareUrl)) {
            mShareUrl = ApiUrls.roomShareUrl;
        }
    }

    @Override
    protected void onInitViews(Bundle savedInstanceState) {
        super.onInitViews(savedInstanceState);
        // In mode 0 the share starts at once from afterOnCreate, so the chooser is never shown.
        if (mMode == 0) {
            parentRL.setVisibility(View.INVISIBLE);
        }
        if (tv_exitroom != null) {
            if (shareActivityName == SHARE_FROM_ACTIVITY_AUDIOROOM) {
                tv_exitroom.setVisibility(View.VISIBLE);
            } else {
                tv_exitroom.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void onSetListener(Bundle savedInstanceState) {
        super.onSetListener(savedInstanceState);
        // A tap on the outer layout dismisses the sheet like cancel. The other views are
        // null-checked because findViewById returns null when the layout lacks them.
        parentRL.setOnClickListener(this);
        if (facebookLL != null) {
            facebookLL.setOnClickListener(this);
        }
        if (whatsappLL != null) {
            whatsappLL.setOnClickListener(this);
        }
        if (lineLL != null) {
            lineLL.setOnClickListener(this);
        }
        if (linkLL != null) {
            linkLL.setOnClickListener(this);
        }
        if (tv_cancel != null) {
            tv_cancel.setOnClickListener(this);
        }
        if (tv_exitroom != null) {
            tv_exitroom.setOnClickListener(this);
        }
    }

    @Override
    protected void onGetIntent(Intent intent) {
        super.onGetIntent(intent);
        mMode = intent.getIntExtra("MODE", 3);

        UserCache cache = UserCache.getInstance().getCache();
        ShareCache cc = ShareCache.getCache(getApplication());

        // Starts from an invite address carrying the URL-encoded nickname, the avatar URL and the
        // invite code; the mode builders later keep or replace it.
        mShareUrl = "https://www.app.example/h5/#/app?nickname=" + Uri.encode(cache.nickname) + "&avatar="
                + ApiUrls.avatarUrl(cache.userid, cache.update_avatar_time) + "&inviteCode=" + cc.invite_code;
        mSharePic = UserCache.getInstance().getCache().avatar_frame;
        // The title puts the nickname in corner brackets in front of the invite title string.
        mShareTitle = "【" + UserCache.getInstance().getCache().nickname + "】" + getResources().getString(R.string.share_invite_title);
        mShareDes = getResources().getString(R.string.share_invite_des);
        // In the default mode, as a web page shares, the caller's own title, address and
        // description, when given, replace the invite ones.
        if (mMode == 3 && !StringUtil.isEmptyOrNull(intent.getStringExtra("SHARETITLE"))) {
            mShareTitle = intent.getStringExtra("SHARETITLE");
        }
        if (mMode == 3 && !StringUtil.isEmptyOrNull(intent.getStringExtra("SHAREURL"))) {
            mShareUrl = intent.getStringExtra("SHAREURL");
        }
        if (mMode == 3 && !StringUtil.isEmptyOrNull(intent.getStringExtra("SHAREDES"))) {
            mShareDes = intent.getStringExtra("SHAREDES");
        }

        // Extras missing from the intent leave these strings null and the numbers at 0 or false.
        mRoomNumber = intent.getStringExtra("ROOMNUMBER");
        mTaskId = intent.getStringExtra("TASKID");
        mDynamicId = intent.getStringExtra("DYNAMICID");
        mNickName = intent.getStringExtra("NICKNAME");
        mShowTitle = intent.getStringExtra("SHOWTITLE");
        mShareType = intent.getIntExtra("SHARETYPE", 0);
        shareActivityName = intent.getIntExtra("SHARE_ACTIVITY_NAME", 0);
        isAudioRoom = intent.getBooleanExtra("ISAUDIOROOM", false);
        mShareCallback = intent.getIntExtra("SHARECALLBACK", 0);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.parentRL:
            case R.id.tv_cancel:
                hideAnimate();
                break;
            case R.id.facebookLL:
                // The buttons pass channels 5, 6 and 7 to share. An unconfigured channel only
                // shows a toast and keeps the sheet open.
                if (shareHelper.isFacebookConfigured()) {
                    share(5);
                } else {
                    showToastShort(getResources().getString(R.string.share_no_config));
                }
                break;
            case R.id.whatsappLL:
                if (shareHelper.isWhatsappConfigured()) {
                    share(6);
                } else {
                    showToastShort(getResources().getString(R.string.share_no_config));
                }
                break;
            case R.id.linkLL:
                // Copies mShareUrl as it stands without calling initShare, so it holds the
                // onGetIntent value unless an earlier share has already rebuilt it.
                ClipboardManager cm = (ClipboardManager) this.getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData mClipData = ClipData.newPlainText("OcrText", mShareUrl);
                cm.setPrimaryClip(mClipData);

                Toast.makeText(this, getBaseContext().getResources().getString(R.string.copy_ok), Toast.LENGTH_SHORT).show();

                break;
            case R.id.lineLL:
                // Installation of LINE is checked before its configuration, and each failure shows
                // its own toast.
                if (!isAvilible(this, "jp.naver.line.android")) {
                    Toast.makeText(this, getBaseContext().getResources().getString(R.string.install_line), Toast.LENGTH_SHORT).show();
                } else if (shareHelper.isLineConfigured()) {
                    share(7);
                } else {
                    showToastShort(getResources().getString(R.string.share_no_config));
                }
                break;
            case R.id.tv_exitroom:
                // Only sets the flag; the exit event is posted from onDestroy once the sheet has
                // finished.
                isExitRoomClick = true;
                hideAnimate();
                break;
        }
    }

    /**
     * Reports the share to the server with the room number and the task id, each sent only when
     * non-empty. It then posts RedPackShareResult in mode 5 and ShareGetGameLife when
     * SHARECALLBACK was 1.
     */
    private void shareSuccess() {
        RequestParam params = new HttpHelper.HttpParams();
        if (!StringUtil.isEmptyOrNull(mRoomNumber)) {
            params.add("roomnumber", mRoomNumber);
        }
        if (!StringUtil.isEmptyOrNull(mTaskId)) {
            params.add("id", mTaskId);
        }
        HttpHelper.getInstance(getApplication()).request(ApiUrls.apiBaseUrl + "v4/share/success?", params, new HttpCallback());
        if (mMode == 5) {
            EventBus.getDefault().post(new RedPackShareResult());
        }
        if (mShareCallback == 1) {
            EventBus.getDefault().post(new ShareGetGameLife());
        }
    }

    /**
     * The content has to be set before sharing. The room-specific call is used only in modes 0 and
     * 2 with channel 2; the buttons pass 5 to 7, so only a mode-0 start with SHARETYPE 2 reaches
     * it.
     */
    private void share(int channel) {
        initShare();
        shareHelper.setLogo(R.mipmap.ic_launcher);
        shareHelper.setShareContent(mShareUrl, mShareTitle, mShareDes, mSharePic);
        if ((mMode == 2 || mMode == 0) && channel == 2) {
            shareHelper.shareRoom(channel, UserCache.getInstance().getCache().userid, mRoomNumber);
        } else {
            shareHelper.shareTo(channel);
        }
    }


    /**
     * Places the content below its resting place by its layout height, then slides it back to 0.
     */
    private void showAnimate() {
        if (contentLL != null) {
            contentLL.setTranslationY(contentLL.getLayoutParams().height);
            contentLL.animate().translationY(0).setDuration(dur);
        }
    }

    /**
     * Finishes on both end and cancel, so the activity closes even when the slide is interrupted;
     * without contentLL it finishes at once.
     */
    private void hideAnimate() {
        if (contentLL != null) {
            contentLL.animate().translationY(contentLL.getLayoutParams().height).setDuration(dur).setListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator arg0) {
                }

                @Override
                public void onAnimationRepeat(Animator arg0) {
                }

                @Override
                public void onAnimationEnd(Animator arg0) {
                    finish();
                }

                @Override
                public void onAnimationCancel(Animator arg0) {
                    finish();
                }
            });
        } else {
            finish();
        }
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public void onBackPressed() {
        // Back slides the sheet out instead of closing it at once.
        hideAnimate();
    }


    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        // The helper is created once and bound to this activity; onClick and onActivityResult need
        // it to exist.
        if (shareHelper == null) {
            shareHelper = new ShareHelper(getApplication());
            shareHelper.init();
            shareHelper.setActivity(this);
        }
        if (mMode == 0) {
            // In mode 0 an unconfigured channel finishes the activity before showAnimate, since no
            // chooser would be shown.
            if (!shareHelper.isChannelConfigured(mShareType)) {
                showToastShort(getResources().getString(R.string.share_no_config));
                finish();
                return;
            }
            share(mShareType);
        }
        showAnimate();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShareStatus(ShareStatusData data) {
        // Status 0 shows progress. Statuses 3, 1 and 2 dismiss it, close the sheet and show the
        // cancel, fail and success toasts. Only 2 reports the share through shareSuccess.
        if (data.status == 0) {
            showProgress();
        } else if (data.status == 3) {
            dismissProgress();
            hideAnimate();
            showToastShort(getResources().getString(R.string.share_cancel));
        } else if (data.status == 1) {
            dismissProgress();
            hideAnimate();
            showToastShort(getResources().getString(R.string.share_fail));
        } else if (data.status == 2) {
            shareSuccess();
            dismissProgress();
            hideAnimate();
            showToastShort(getResources().getString(R.string.share_ok));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every activity result to ShareHelper, which afterOnCreate has already created.
        shareHelper.handleActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Registers before super.onCreate so status events are received from the earliest point;
        // the exit flag is reset on each creation.
        EventBus.getDefault().register(this);
        isExitRoomClick = false;
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        // Posted before unregistering and releasing the helper, after the sheet has closed.
        if (isExitRoomClick) {
            EventBus.getDefault().post(new ExitRoomClickData());
        }
        EventBus.getDefault().unregister(this);
        if (shareHelper != null) {
            shareHelper.release();
        }
        super.onDestroy();
    }

    /**
     * 判断是否安装目标应用
     *
     * @param context
     * @param packageName 目标应用安装后的包名
     * @return 是否已安装目标应用
     */
    private boolean isAvilible(Context context, String packageName) {
        //获取packagemanager
        final PackageManager packageManager = context.getPackageManager();
        //获取所有已安装程序的包信息
        List<PackageInfo> packageInfos = packageManager.getInstalledPackages(0);
        //用于存储所有已安装程序的包名
        List<String> packageNames = new ArrayList<String>();
        //从pinfo中将包名字逐一取出，压入pName list中
        if (packageInfos != null) {
            // Copies each installed package name; a null or empty list leaves nothing to match, so
            // the answer is false.
            for (int i = 0; i < packageInfos.size(); i++) {
                String packName = packageInfos.get(i).packageName;
                packageNames.add(packName);
            }
        }
        //判断packageNames中是否有目标程序的包名，有TRUE，没有FALSE
        return packageNames.contains(packageName);
    }

}
