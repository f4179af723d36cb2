package com.bratetix.commonapp.module.room.viewer.audio;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.bratetix.agora.AgoraStreamerManager;
import com.bratetix.commonapp.R;
import com.bratetix.commonapp.cache.music.MusicPlayCache;
import com.bratetix.commonapp.cache.user.UserCache;
import com.bratetix.commonapp.module.room.controller.RoomService;
import com.bratetix.commonapp.module.room.extra.NotifyMicUserData;
import com.bratetix.commonapp.module.room.extra.NotifyMicValueData;
import com.bratetix.commonapp.module.room.extra.RoomUIInfoChangeData;
import com.bratetix.commonapp.module.room.extra.audio.OpenBlacklistClickData;
import com.bratetix.commonapp.module.room.extra.audio.RoomSettingChangedData;
import com.bratetix.commonapp.module.room.extra.audio.event.OrderPaiResultData;
import com.bratetix.commonapp.module.room.extra.audio.userview.control.RoomMicController;
import com.bratetix.commonapp.module.room.extra.audio.userview.control.SecretTimeData;
import com.bratetix.commonapp.module.room.extra.likeyy.MarryChooserStatusData;
import com.bratetix.commonapp.module.room.extra.likeyy.MarryLoverResultData;
import com.bratetix.commonapp.module.room.extra.likeyy.MarryLoverValueData;
import com.bratetix.commonapp.module.room.extra.likeyy.MarryMvpData;
import com.bratetix.commonapp.module.room.extra.likeyy.MarryOverData;
import com.bratetix.commonapp.module.room.extra.likeyy.MarryReadyData;
import com.bratetix.commonapp.module.room.extra.likeyy.MarrySelfLoveData;
import com.bratetix.commonapp.module.room.extra.likeyy.MarryStartData;
import com.bratetix.commonapp.module.room.extra.music.playlist.MusicControlData;
import com.bratetix.commonapp.module.room.extra.music.playlist.fragment.local.MusicLocalSelectData;
import com.bratetix.commonapp.module.room.extra.music.playlist.fragment.local.MusicPlayItem;
import com.bratetix.commonapp.module.room.viewer.ViewerActivity;
import com.bratetix.commonapp.pojo.room.RoomAdv;
import com.bratetix.commonapp.widget.activity.share.RedPackShareResult;
import com.bratetix.commonapp.widget.view.roomadv.FloatAdvFL;
import com.bratetix.commonapp.widget.view.roomuser.mix.MixUserListView;
import com.bratetix.live.entity.HBQInfo;
import com.bratetix.live.entity.MarryLoverInfo;
import com.bratetix.live.entity.MarryLoverValueInfo;
import com.bratetix.live.entity.MarryMvpInfo;
import com.bratetix.live.entity.MicStatusInfo;
import com.bratetix.live.entity.MicValueInfo;
import com.bratetix.live.entity.RoomSettingInfo;
import com.bratetix.rtcowt.OwtHelper;
import com.ksyun.media.diversity.agorastreamer.agora.AgoraListener;
import com.ksyun.media.streamer.kit.KSYStreamerJava;
import java.util.ArrayList;

import lib.textview.AlwaysMarqueeTextView;
import lib.util.ListUtil;
import lib.util.StringUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AudioPullActivity extends ViewerActivity implements KSYStreamerJava.OnInfoListener, KSYStreamerJava.OnErrorListener, AgoraListener, View.OnTouchListener {

    private AgoraStreamerManager mPublisher;
    private String mRoomTicketId;
    private String mSecretUserId;

    private AlwaysMarqueeTextView room_profileView;
    private TextView tv_point;
    private TextView tv_roomname;
    private TextView tv_time_1v1;
    private TextView tv_viewnum;

    private RoomMicController voiceUserViewControl;

    private RoomSettingChangedData roomSettingChangedData;

    private FloatAdvFL floatAdvFL;

    @Override
    protected void onRunOnCreateThread() {
        super.onRunOnCreateThread();
        if (!RoomService.isRoomKept) {
            // When the room is not kept, every cached track is marked neither playing nor paused.
            // This stops a fresh entry from showing stale playback state.
            ArrayList<MusicPlayItem> list = MusicPlayCache.getCache(getApplication());
            if (!ListUtil.isEmptyOrNull(list)) {
                for (MusicPlayItem item : list) {
                    item.ispause = false;
                    item.isplaying = false;
                }
                MusicPlayCache.saveCache(getApplication(), list);
            }
        }
    }

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_audiopull);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    private int realAOCreateCheck = 0;

    @Override
    protected void onRoomServiceValied() {
        super.onRoomServiceValied();
        // realAfterOnCreate runs only from the second call onward. The first call only counts.
        realAOCreateCheck++;
        if (realAOCreateCheck > 1) {
            realAfterOnCreate();
        }
        // This shares realResumeCheck with onResumed. When the room is kept, realResumed waits
        // until both this callback and onResumed have counted. Whichever of the two arrives second
        // triggers it.
        realResumeCheck++;
        if (realResumeCheck > 1) {
            realResumed();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The view may not exist yet when the activity pauses.
        if (room_profileView != null) {
            room_profileView.stopMarquee();
        }
    }

    @Override
    protected void onResumed() {
        super.onResumed();
        // When the room is kept, resuming must wait for a valid service. Otherwise realResumed
        // runs at once, without counting.
        if (RoomService.isRoomKept) {
            realResumeCheck++;
            if (RoomService.isServiceValid() && realResumeCheck > 1) {//当service有效，并且不是第一次执行oncreate时
                realResumed();
            }
        } else {
            realResumed();
        }
    }

    private int realResumeCheck = 0;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPaiDanResult(OrderPaiResultData event) {
        if (event.success) {
            showPaiDanSuccess();
        } else {
            if (event.recreate) {
                gotoEditOrder();
            }
        }
    }

    /**
     * ASYNC mode runs this on a pool thread, apart from both the poster and the main thread.
     * Status values other than 0 and 1 are ignored.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onRedPackShared(RedPackShareResult event) {
        if (event.status == 0) {
            roomHelper.openHBQ(mHoldHBQInfo.sid);
        } else if (event.status == 1) {
            showHBQInfo(mHoldHBQInfo);
        }
    }

    private MixUserListView mixuserListView;

    @Override
    public void onRoomSettingChange(RoomSettingInfo roomSettingInfo) {
        super.onRoomSettingChange(roomSettingInfo);
        // Title and intro are always overwritten. The password changes only when pwdchanged is
        // set.
        mRoomInfo.setRoomTitle(roomSettingInfo.showtitle);
        mRoomInfo.room_intro = roomSettingInfo.roomprofile;
        if (roomSettingInfo.pwdchanged) {
            mRoomInfo.pwd = roomSettingInfo.pwdnew;
        }
        if (roomSettingChangedData == null) {
            roomSettingChangedData = new RoomSettingChangedData();
        }
        // The UI update goes through EventBus so that onRoomSettingChanged touches views on the
        // main thread.
        EventBus.getDefault().post(roomSettingChangedData);
        // An empty title is never cached, so an earlier cached title survives.
        if (isAnchor() && !StringUtil.isEmptyOrNull(mRoomInfo.getRoomTitle()))//主播缓存房间标题
        {
            mUserInfo.cacheKaiboTitle = mRoomInfo.getRoomTitle();
            UserCache.getInstance().saveCache(mUserInfo);
        }
    }

    @Override
    public void onRoomAdvChange(ArrayList<RoomAdv> roomadvs) {
        super.onRoomAdvChange(roomadvs);
        // The adverts travel in the shared UI data. onRoomUIChange clears them after showing, so a
        // later post of the same data does not show them again.
        thisRoomUIData().roomadvs = roomadvs;
        thisRoomUIData().post();
    }

    @Override
    public void onRoomBGChange(String bg) {
        super.onRoomBGChange(bg);
        mRoomInfo.room_bg = bg;
        loadBg();

    }

    @Override
    public void onSecretRoomCreated(String ticketid) {
        super.onSecretRoomCreated(ticketid);
        // The ticket is kept locally and also handed to SecretRoomHelper. Only the anchor sends
        // the invite.
        mRoomTicketId = ticketid;
        SecretRoomHelper.getInstance().setTicketId(mRoomTicketId);
        if (isAnchor()) {
            sendInvite();
        }
    }

    private MusicPlayItem mPlayIngMusicBG;

    /**
     * BACKGROUND mode runs this off the main thread, so the RoomService fields are written from a
     * background thread. A null item still clears mPlayIngMusicBG, but it leaves playback and
     * mNowMusicIndex as they were.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onMusicBGSelected(MusicLocalSelectData event) {//选择背景音乐
        mPlayIngMusicBG = event.item;
        if (RoomService.isServiceValid()) {
            RoomService.getService().playingMusicBG = mPlayIngMusicBG;
        }
        if (mPlayIngMusicBG != null) {
            String filePath = mPlayIngMusicBG.file;
            // The same OWT-or-publisher choice is used for start, resume, pause and volume. Both
            // sides must stay in step.
            if (useOwtRtc()) {
                OwtHelper.getInstance().startBgMusic(filePath);
            } else {
                mPublisher.startBgMusic(filePath);
            }
            // The index is stored only after playback has been started for a non-null item.
            mNowMusicIndex = event.index;
            if (RoomService.isServiceValid()) {
                RoomService.getService().nowMusicIndex = mNowMusicIndex;
            }
        }
    }

    /**
     * -1 means no track has been selected yet.
     */
    private int mNowMusicIndex = -1;

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onMusicControl(MusicControlData event) {
        // Types 0 and 1 write to mPlayIngMusicBG, so they assume a track was selected earlier. Any
        // type other than 0 to 3 is ignored.
        if (event.type == 2) {//切歌
            changeMusicBG();
        } else if (event.type == 1) {//播放
            mPlayIngMusicBG.ispause = false;
            if (useOwtRtc()) {
                OwtHelper.getInstance().resumeBgMusic();
            } else {
                mPublisher.resumeBgMusic();
            }

        } else if (event.type == 0) {//暂停
            mPlayIngMusicBG.ispause = true;
            if (useOwtRtc()) {
                OwtHelper.getInstance().pauseBgMusic();
            } else {
                mPublisher.pauseBgMusic();
            }

        } else if (event.type == 3) {//调整音量
            if (useOwtRtc()) {
                OwtHelper.getInstance().setBgMusicVolume(event.volumn);
            } else {
                mPublisher.setBgMusicVolume(event.volumn);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRoomSettingChanged(RoomSettingChangedData event) {
        tv_roomname.setText(mRoomInfo.getRoomTitle());
        if (room_profileView != null) {
            room_profileView.setText(mRoomInfo.room_intro);
        }
        changeRoomPwd();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRoomUIChange(RoomUIInfoChangeData event) {
        // An empty count shows "0" here, but mixuserListView still gets the raw value.
        if (StringUtil.isEmptyOrNull(event.viewnum)) {
            tv_viewnum.setText("0");
        } else {
            tv_viewnum.setText(event.viewnum);
        }
        if (mixuserListView != null) {
            mixuserListView.setShouHuNum(event.shouhunum);
            mixuserListView.setUserNum(event.viewnum);
            mixuserListView.setGuiZuNum(event.guizunum);
        }
        if (!ListUtil.isEmptyOrNull(event.roomadvs)) {
            floatAdvFL.showBannerAdvs(event.roomadvs);
            // This is cleared so that the next post of this event does not reshow the same
            // banners.
            event.roomadvs = null;
        }
        // An empty point value leaves the previous text in place.
        if (!StringUtil.isEmptyOrNull(event.roompoint)) {//有点数就更新
            if (tv_point != null) {
                tv_point.setText(event.roompoint);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOpenBlackList(OpenBlacklistClickData event) {
        openBlackList();
    }

    private MarryReadyData marryReadyData;
    private MarryStartData marryStartData;
    private MarryOverData marryOverData;

    private MarryMvpData marryMvpData;

    private MarryChooserStatusData MarryChooserStatusData;

    private MarryLoverValueData marryLoverValueData;

    private MarrySelfLoveData marrySelfLoveData;

    @Override
    public void onMarryReady() {
        super.onMarryReady();
        // Marry callbacks follow one pattern: update the controller data first, then post a reused
        // event. The matching MAIN-thread subscriber then refreshes the views.
        if (voiceUserViewControl != null) {
            voiceUserViewControl.clearMarry();
        }
        // This event object is created once and reused for every post.
        if (marryReadyData == null) {
            marryReadyData = new MarryReadyData();
        }
        EventBus.getDefault().post(marryReadyData);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMarryReadyed(MarryReadyData event) {
        if (voiceUserViewControl != null) {
            voiceUserViewControl.refreshMarryInfo();
        }
    }

    @Override
    public void onMarryStart() {
        super.onMarryStart();
        if (voiceUserViewControl != null) {
            voiceUserViewControl.refreshMarryView();//刷新下
        }
        if (marryStartData == null) {
            marryStartData = new MarryStartData();
        }
        EventBus.getDefault().post(marryStartData);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMarryStarted(MarryStartData event) {
        if (voiceUserViewControl != null) {
            voiceUserViewControl.refreshMarryInfo();
        }
    }

    @Override
    public void onMarryOver() {
        super.onMarryOver();
        if (voiceUserViewControl != null) {
            // Controller state is reset before listeners are told the round is over.
            voiceUserViewControl.resetMarry();
        }
        if (marryOverData == null) {
            marryOverData = new MarryOverData();
        }
        EventBus.getDefault().post(marryOverData);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMarryOvered(MarryOverData event) {
        if (voiceUserViewControl != null) {
            voiceUserViewControl.refreshMarryInfo();
        }
    }

    @Override
    public void onSelfLoverChange(MarryLoverInfo info) {
        super.onSelfLoverChange(info);
        if (voiceUserViewControl != null) {
            voiceUserViewControl.setLoverInfo(info);
        }
        if (marrySelfLoveData == null) {
            marrySelfLoveData = new MarrySelfLoveData();
        }
        EventBus.getDefault().post(marrySelfLoveData);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSelfLover(MarrySelfLoveData event) {
        if (voiceUserViewControl != null) {
            voiceUserViewControl.syncLoverMic();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMarryLoverResulted(MarryLoverResultData data) {
        if (voiceUserViewControl != null) {
            voiceUserViewControl.refreshMarryInfo();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMarryLoverValueChanged(MarryLoverValueData event) {
        if (voiceUserViewControl != null) {
            voiceUserViewControl.syncTeamValue();
        }
    }

    @Override
    public void onMarryLoverValue(MarryLoverValueInfo loverValueInfo) {
        super.onMarryLoverValue(loverValueInfo);
        if (voiceUserViewControl != null) {
            voiceUserViewControl.setLoverValueInfo(loverValueInfo);
        }
        if (marryLoverValueData == null) {
            marryLoverValueData = new MarryLoverValueData();
        }
        EventBus.getDefault().post(marryLoverValueData);
    }

    @Override
    public void onMarryLoversStatus(ArrayList<Boolean> flags) {
        super.onMarryLoversStatus(flags);
        if (voiceUserViewControl != null) {
            voiceUserViewControl.setFlags(flags);
        }
        if (MarryChooserStatusData == null) {
            MarryChooserStatusData = new MarryChooserStatusData();
        }
        EventBus.getDefault().post(MarryChooserStatusData);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMarryLoversStatusChange(MarryChooserStatusData event) {
        if (voiceUserViewControl != null) {
            voiceUserViewControl.syncVoiceFlags();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMarryMvpChange(MarryMvpData event) {
        if (voiceUserViewControl != null) {
            voiceUserViewControl.syncMvps();
        }
    }

    @Override
    public void onMarryMvpInfo(MarryMvpInfo mvpInfo) {
        super.onMarryMvpInfo(mvpInfo);
        if (voiceUserViewControl != null) {
            voiceUserViewControl.setMvpInfo(mvpInfo);
        }
        if (marryMvpData == null) {
            marryMvpData = new MarryMvpData();
        }
        EventBus.getDefault().post(marryMvpData);
    }

    private NotifyMicUserData notifyMicUserData = new NotifyMicUserData();
    private ArrayList<MicStatusInfo.User> mWaitMicUsers;
    private UserCache mUserInfo;
    private HBQInfo mHoldHBQInfo;

    /**
     * 处理上麦回调的所有逻辑
     * 更新视图显示
     * 更新voiceControl数据
     * 发送EventBus通知更新
     */
    @Override
    public void onMicStatusChange(MicStatusInfo micStatusInfo) {
        super.onMicStatusChange(micStatusInfo);
        // These fields are replaced by the new lists, not merged. onMicMute, onMicVoice, onMicLock
        // and onMicUnLock later edit mMicStatus in place.
        mOnMicUsers = micStatusInfo.users;
        mMicStatus = micStatusInfo.status;
        mWaitMicUsers = micStatusInfo.waitusers;
        if (useViewControl()) {
            voiceUserViewControl.setSeatData(mOnMicUsers, mMicStatus);
            voiceUserViewControl.setSeatUsers(mWaitMicUsers);
            voiceUserViewControl.setRoleCodes(micStatusInfo.waitspos);
            // This empties the list object held in micStatusInfo.waitusers, the same object just
            // passed to setSeatUsers and kept in mWaitMicUsers.
            if (!voiceUserViewControl.isFriendReady())
            {
                if (mWaitMicUsers != null) {
                    mWaitMicUsers.clear();
                }
            }
        }

        // The event is posted even when the view controller is not used, so listeners also refresh
        // from mMicStatus. The same instance is reused for every post.
        EventBus.getDefault().post(notifyMicUserData);
    }

    @Override
    protected void onSelfConnected() {
        super.onSelfConnected();
        // The anchor connects to mSecretUserId and a viewer connects to the anchor. Both the
        // service and roomConnectHelper are told when they exist.
        if (isSecretRoom()) {
            if (isAnchor()) {
                if (RoomService.isServiceValid()) {
                    RoomService.getService().connectSecretUser(mSecretUserId, false);
                }
                if (roomConnectHelper != null) {
                    roomConnectHelper.connectSecretUser(mSecretUserId, false);
                }
            } else {
                if (RoomService.isServiceValid()) {
                    RoomService.getService().connectSecretAnchor();
                }
                if (roomConnectHelper != null) {
                    roomConnectHelper.connectSecretAnchor();
                }
            }
        }
    }

    private ArrayList<MicStatusInfo.User> mOnMicUsers;
    private ArrayList<String> mMicValues;
    private ArrayList<String> mMicStatus;
    private NotifyMicValueData notifyMicValueData = new NotifyMicValueData();

    /**
     * 麦上贡献值变化
     */
    @Override
    public void onMicValueChange(MicValueInfo micValueInfo) {
        super.onMicValueChange(micValueInfo);
        mMicValues = micValueInfo.values;
        // Seat values are stored first. The view applies them later, in onMicValueChanged on the
        // main thread.
        if (useViewControl()) {
            voiceUserViewControl.setSeatValues(mMicValues);
        }
        EventBus.getDefault().post(notifyMicValueData);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMicValueChanged(NotifyMicValueData event) {
        if (useViewControl()) {
            voiceUserViewControl.applySeatValues();
        }
    }

    @Override
    public void onMicMute(String position, boolean mute) {
        super.onMicMute(position, mute);
        if (useViewControl()) {
            if (mute) {
                // The controller takes a negative code to undo a status. The raw list takes ""
                // instead.
                voiceUserViewControl.setSeatStatus(position, "4");
            } else {
                voiceUserViewControl.setSeatStatus(position, "-4");
            }
        } else {
            if (mute) {
                if (!ListUtil.isEmptyOrNull(mMicStatus)) {
                    int index = Integer.valueOf(position);
                    // Index is declared int, so remove(int) removes by position rather than by
                    // value. remove followed by add at the same index replaces the entry and keeps
                    // the list size. For example, with ["", "", ""] and position "1", the list
                    // becomes ["", "4", ""]. A non-numeric position makes Integer.valueOf throw,
                    // and a position at or past the list size makes remove throw.
                    mMicStatus.remove(index);
                    mMicStatus.add(index, "4");
                }
            } else {
                if (!ListUtil.isEmptyOrNull(mMicStatus)) {
                    int index = Integer.valueOf(position);
                    // Unmuting writes "" at this index, whatever status the seat held before.
                    mMicStatus.remove(index);
                    mMicStatus.add(index, "");
                }
            }
        }
        EventBus.getDefault().post(notifyMicUserData);
    }

    @Override
    public void onMicVoice(String position, String enable, boolean voice) {
        super.onMicVoice(position, enable, voice);
        if (useViewControl()) {
            if (voice) {
                voiceUserViewControl.setSeatStatus(position, "2");
            } else {
                voiceUserViewControl.setSeatStatus(position, "-2");
            }
        } else {
            if (voice) {
                if (!ListUtil.isEmptyOrNull(mMicStatus)) {
                    int index = Integer.valueOf(position);
                    mMicStatus.remove(index);
                    mMicStatus.add(index, "2");
                }
            } else {
                if (!ListUtil.isEmptyOrNull(mMicStatus)) {
                    int index = Integer.valueOf(position);
                    String status = mMicStatus.get(index);
                    // Voice ending does not clear a seat marked "4" by onMicMute. Only a non-muted
                    // seat is reset to "".
                    if (!"4".equals(status)) {
                        mMicStatus.remove(index);
                        mMicStatus.add(index, "");
                    }
                }
            }
        }

        EventBus.getDefault().post(notifyMicUserData);
    }

    @Override
    public void onMicLock(String position) {
        super.onMicLock(position);
        if (useViewControl()) {
            // Locking overwrites any status the seat held.
            voiceUserViewControl.setSeatStatus(position, "1");
        } else {
            if (!ListUtil.isEmptyOrNull(mMicStatus)) {
                int index = Integer.valueOf(position);
                mMicStatus.remove(index);
                mMicStatus.add(index, "1");
            }
        }
        EventBus.getDefault().post(notifyMicUserData);
    }

    @Override
    public void onMicUnLock(String position) {
        super.onMicUnLock(position);
        if (useViewControl()) {
            voiceUserViewControl.setSeatStatus(position, "-1");
        } else {
            if (!ListUtil.isEmptyOrNull(mMicStatus)) {
                int index = Integer.valueOf(position);
                mMicStatus.remove(index);
                mMicStatus.add(index, "");
            }
        }
        EventBus.getDefault().post(notifyMicUserData);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSecretTimeTask(SecretTimeData event) {
        // The view may be absent in rooms without a one-to-one timer.
        if (tv_time_1v1 != null) {
            tv_time_1v1.setText(event.time);
        }
    }
}
