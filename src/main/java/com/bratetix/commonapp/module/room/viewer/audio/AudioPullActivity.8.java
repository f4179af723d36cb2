package com.bratetix.commonapp.module.room.viewer.audio;

import android.content.Intent;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bratetix.agora.AgoraStreamerManager;
import com.bratetix.commonapp.R;
import com.bratetix.commonapp.cache.txt.TxtCache;
import com.bratetix.commonapp.flavors.EmojiSvgaFactory;
import com.bratetix.commonapp.module.rank.room.view.RoomRankMiniView;
import com.bratetix.commonapp.module.room.anchor.audio.BitmapData;
import com.bratetix.commonapp.module.room.extra.AlertShouHuData;
import com.bratetix.commonapp.module.room.extra.RoomCloseView;
import com.bratetix.commonapp.module.room.extra.SysInfoData;
import com.bratetix.commonapp.module.room.extra.VideoPauseView;
import com.bratetix.commonapp.module.room.extra.audio.userview.OrderUserView;
import com.bratetix.commonapp.module.room.extra.audio.userview.SecretUserView;
import com.bratetix.commonapp.module.room.extra.audio.userview.ShouHuModeView;
import com.bratetix.commonapp.module.room.extra.audio.userview.VoiceMarryView;
import com.bratetix.commonapp.module.room.extra.audio.userview.control.RoomMicController;
import com.bratetix.commonapp.module.room.extra.likeyy.MarryEndData;
import com.bratetix.commonapp.module.room.extra.likeyy.MarryLoverResultData;
import com.bratetix.commonapp.module.room.extra.likeyy.view.AudioAUserView;
import com.bratetix.commonapp.module.room.extra.webgame.ChouJiangGameWebRL;
import com.bratetix.commonapp.module.room.viewer.ViewerActivity;
import com.bratetix.commonapp.widget.dialog.emoji.EmojiSvgaItem;
import com.bratetix.commonapp.widget.view.PeriscopeLayout;
import com.bratetix.commonapp.widget.view.audioroom.AudioUserView;
import com.bratetix.commonapp.widget.view.edit.EditParentView;
import com.bratetix.commonapp.widget.view.redpack.FaHongBaoRL;
import com.bratetix.commonapp.widget.view.redpack.RedPackFramLayout;
import com.bratetix.commonapp.widget.view.redpack.ServiceRedPackFramLayout;
import com.bratetix.commonapp.widget.view.roomadv.FloatAdvFL;
import com.bratetix.commonapp.widget.view.roombottomicon.RoomBottomIconView;
import com.bratetix.commonapp.widget.view.roomedit.RoomEditView;
import com.bratetix.commonapp.widget.view.roomflymsg.FirstMarqueeFlyView;
import com.bratetix.commonapp.widget.view.roomflymsg.NormalFlyMsgView;
import com.bratetix.commonapp.widget.view.roomgame.RoomWebRL;
import com.bratetix.commonapp.widget.view.roomgift.RoomGiftRL;
import com.bratetix.commonapp.widget.view.roomlux.LuxGiftView;
import com.bratetix.commonapp.widget.view.roommsg.RoomHIndexView;
import com.bratetix.commonapp.widget.view.roommsg.RoomMsgFullRL;
import com.bratetix.commonapp.widget.view.roommsg.RoomMsgRL;
import com.bratetix.commonapp.widget.view.roomuser.adminuser.AdminUserRL;
import com.bratetix.commonapp.widget.view.roomuser.adminuser.BlackUserRL;
import com.bratetix.commonapp.widget.view.roomuser.micwaituser.MicWaitUserRL;
import com.bratetix.commonapp.widget.view.roomuser.mix.MixUserListView;
import com.bratetix.commonapp.widget.view.roomuser.onlineuser.AudioRoomUserListRL;
import com.bratetix.commonapp.widget.view.showinggift.ShowingGiftRL;
import com.bratetix.commonapp.widget.view.usercard.UserCardRL;
import com.bratetix.live.entity.AlertInfo;
import com.bratetix.live.entity.HBFInfo;
import com.bratetix.live.entity.MarryEndInfo;
import com.bratetix.live.entity.MarryLoveResultInfo;
import com.bratetix.live.entity.PublicMsg;
import com.bratetix.live.entity.RichTxtInfo;
import com.bratetix.live.entity.SANInfo;
import com.bratetix.live.entity.SFMInfo;
import com.bratetix.live.entity.SGGInfo;
import com.bratetix.live.entity.SYSInfo;
import com.bratetix.live.entity.VerboseInfo;
import com.ksyun.media.diversity.agorastreamer.agora.AgoraListener;
import com.ksyun.media.player.KSYTextureView;
import com.ksyun.media.streamer.kit.KSYStreamerJava;

import lib.textview.AlwaysMarqueeTextView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Viewer-side audio room screen. It routes incoming room messages to the seat views, the message
 * list or EventBus events, and logs streamer info callbacks.
 */
public class AudioPullActivity extends ViewerActivity implements KSYStreamerJava.OnInfoListener, KSYStreamerJava.OnErrorListener, AgoraListener, View.OnTouchListener {


    private AgoraStreamerManager mPublisher;
    private ImageView iv_choujiang;//抽奖
    private ImageView iv_shaizi;//骰子

    private ImageView iv_setting;
    private LinearLayout room_baseinfo_ll;
    private NormalFlyMsgView roomFlyMsgFL;
    private ChouJiangGameWebRL choujiangView;
    private ImageView iv_dtbq;
    private RelativeLayout roomviewRL;
    private RoomMsgRL roomMsgRL;
    private RoomHIndexView roomIndexView;
    private AdminUserRL adminUserRL;
    private RoomMsgFullRL roomMsgFullRL;
    private FrameLayout glViewFL;
    private FloatAdvFL floatAdvFL;
    private RoomBottomIconView bottomIconView;
    private RoomEditView roomEditView;
    private EditParentView editParentView;
    private RoomGiftRL roomgiftRL;
    private ImageView iv_bg;
    private View touchView;
    private TextView tv_viewnum;
    private LinearLayout viewnumLL;
    private TextView tv_roomname;
    private TextView tv_roomnumber;
    private TextView tv_haomapre;
    private ImageView iv_share;
    private TextView tv_point;
    private TextView tv_pointname;
    private LinearLayout pointLL;
    private ImageView iv_close;
    private ImageView iv_order_edit;
    private TextView tv_order_list;
    private TextView tv_time_1v1;
    private RoomRankMiniView roomMiniRankView;

    private PeriscopeLayout heartPL;

    private ShowingGiftRL showingGiftRL;

    private LuxGiftView luxGiftView;

    private ShouHuModeView shouhuModeView;

    private VoiceMarryView voiceMarryView;

    private RelativeLayout parentRL;

    private OrderUserView orderUserView;

    private UserCardRL userCardRL;

    private RoomMicController voiceUserViewControl;

    private MicWaitUserRL micWaitUserRL;
    private MixUserListView mixuserListView;

    private FirstMarqueeFlyView firstPaoDao;

    private AlwaysMarqueeTextView room_profileView;
    private ImageView iv_roomprofile;
    private View v_roomprofile_base;
    private RelativeLayout room_profileRL;

    private BlackUserRL blackUserRL;

    private RedPackFramLayout redpackFL;
    private ServiceRedPackFramLayout serviceredpackFL;
    private FaHongBaoRL faHongBaoRL;

    private VideoPauseView videoPauseView;
    private AudioUserView audioUserView;

    private String mSecretUserId;//私密的id
    private String mSecretNick;

    /**
     * 守护提示
     */
    private AlertShouHuData alertShouHuData;
    /**
     * 需要提示的系统信息
     */
    private SysInfoData sysInfoData;
    private MarryEndData marryEndData;
    private MarryLoverResultData marryLoverResultData;

    private AudioAUserView audioAUserView;

    private LinearLayout roompwdLL;
    private LinearLayout roompwdinLL;
    private TextView tv_roompwd;
    private TextView tv_room_type;


    private SecretUserView secretUserView;

    private ImageView iv_close_force;//强制关闭
    private boolean isRtcOn = false;
    private RoomWebRL roomWebRL;
    private RoomCloseView roomCloseView;
    private KSYTextureView vv_live;
    private AudioRoomUserListRL roomUserListRL;

    @Override
    protected void onFindView(Bundle savedInstanceState) {
        glViewFL = (FrameLayout) findViewById(R.id.glViewFL);

        // vv_live is looked up only when useOwtRtc() is false. Otherwise it stays null, so any
        // later use of it must check for null.
        if (!useOwtRtc()) {
            vv_live = findViewById(R.id.vv_live);
        }
        iv_bg = (ImageView) findViewById(R.id.iv_bg);
        iv_close = (ImageView) findViewById(R.id.iv_close);
        tv_roomname = (TextView) findViewById(R.id.tv_roomname);
        tv_roomnumber = (TextView) findViewById(R.id.tv_roomnumber);
        tv_viewnum = (TextView) findViewById(R.id.tv_viewnum);
        viewnumLL = (LinearLayout) findViewById(R.id.viewnumLL);
        tv_haomapre = (TextView) findViewById(R.id.tv_haomapre);
        iv_share = (ImageView) findViewById(R.id.iv_share);

        roomgiftRL = (RoomGiftRL) findViewById(R.id.roomgiftRL);
        bottomIconView = (RoomBottomIconView) findViewById(R.id.bottomIconView);
        roomEditView = (RoomEditView) findViewById(R.id.roomEditView);
        editParentView = (EditParentView) findViewById(R.id.editParentView);
        roomWebRL = findViewById(R.id.roomWebRL);
        roomviewRL = (RelativeLayout) findViewById(R.id.roomviewRL);
        touchView = findViewById(R.id.touchView);
        heartPL = (PeriscopeLayout) findViewById(R.id.heartPL);
        roomMsgRL = (RoomMsgRL) findViewById(R.id.roomMsgRL);
        roomIndexView = (RoomHIndexView) findViewById(R.id.roomIndexView);
        roomMsgFullRL = (RoomMsgFullRL) findViewById(R.id.roomMsgFullRL);
        iv_setting = (ImageView) findViewById(R.id.iv_setting);
        room_baseinfo_ll = (LinearLayout) findViewById(R.id.room_baseinfo_ll);
        roomFlyMsgFL = (NormalFlyMsgView) findViewById(R.id.roomFlyMsgFL);
        showingGiftRL = (ShowingGiftRL) findViewById(R.id.showingGiftRL);
        luxGiftView = (LuxGiftView) findViewById(R.id.luxGiftView);
        parentRL = (RelativeLayout) findViewById(R.id.parentRL);
        audioUserView = (AudioUserView) findViewById(R.id.audioUserView);
        audioAUserView = (AudioAUserView) findViewById(R.id.audioAUserView);
        orderUserView = findViewById(R.id.orderUserView);
        shouhuModeView = (ShouHuModeView) findViewById(R.id.shouhuModeView);
        voiceMarryView = (VoiceMarryView) findViewById(R.id.voiceMarryView);
        userCardRL = (UserCardRL) findViewById(R.id.userCardRL);
        micWaitUserRL = (MicWaitUserRL) findViewById(R.id.micWaitUserRL);
        adminUserRL = (AdminUserRL) findViewById(R.id.adminUserRL);
        firstPaoDao = (FirstMarqueeFlyView) findViewById(R.id.firstPaoDao);
        room_profileView = (AlwaysMarqueeTextView) findViewById(R.id.room_profileView);
        iv_roomprofile = (ImageView) findViewById(R.id.iv_roomprofile);
        v_roomprofile_base = findViewById(R.id.v_roomprofile_base);
        room_profileRL = (RelativeLayout) findViewById(R.id.room_profileRL);
        blackUserRL = (BlackUserRL) findViewById(R.id.blackUserRL);
        redpackFL = (RedPackFramLayout) findViewById(R.id.redpackFL);
        serviceredpackFL = (ServiceRedPackFramLayout) findViewById(R.id.serviceredpackFL);
        faHongBaoRL = (FaHongBaoRL) findViewById(R.id.faHongBaoRL);
        floatAdvFL = (FloatAdvFL) findViewById(R.id.floatAdvFL);
        pointLL = (LinearLayout) findViewById(R.id.pointLL);
        tv_point = (TextView) findViewById(R.id.tv_point);
        tv_pointname = (TextView) findViewById(R.id.tv_pointname);
        roomUserListRL = findViewById(R.id.roomUserListRL);
        roomCloseView = (RoomCloseView) findViewById(R.id.roomCloseView);

        videoPauseView = (VideoPauseView) findViewById(R.id.videoPauseView);

        choujiangView = (ChouJiangGameWebRL) findViewById(R.id.choujiangView);

        iv_choujiang = (ImageView) findViewById(R.id.iv_choujiang);
        iv_shaizi = (ImageView) findViewById(R.id.iv_shaizi);
        iv_dtbq = (ImageView) findViewById(R.id.iv_dtbq);

        roompwdLL = (LinearLayout) findViewById(R.id.roompwdLL);
        roompwdinLL = (LinearLayout) findViewById(R.id.roompwdinLL);
        tv_roompwd = (TextView) findViewById(R.id.tv_roompwd);
        tv_room_type = (TextView) findViewById(R.id.tv_room_type);

        mixuserListView = (MixUserListView) findViewById(R.id.mixuserListView);
        secretUserView = (SecretUserView) findViewById(R.id.secretUserView);
        iv_close_force = (ImageView) findViewById(R.id.iv_close_force);
        tv_time_1v1 = findViewById(R.id.tv_time_1v1);

        iv_order_edit = findViewById(R.id.iv_order_edit);

        tv_order_list = findViewById(R.id.tv_order_list);
        roomMiniRankView = findViewById(R.id.roomMiniRankView);

    }

    @Override
    public void onGetAlertMsg(AlertInfo alertInfo) {
        super.onGetAlertMsg(alertInfo);
        // Alerts with auth == 1 are not added to the message list. Their text goes out as an
        // AlertShouHuData event instead. All other alerts go straight into roomMsgRL.
        if (alertInfo.auth == 1) {
            // One AlertShouHuData instance is reused for every alert. Each new alert overwrites
            // tip before posting, so a subscriber that keeps the object sees only the latest text.
            if (alertShouHuData == null) {
                alertShouHuData = new AlertShouHuData();
            }
            alertShouHuData.tip = alertInfo.getMsg();
            EventBus.getDefault().post(alertShouHuData);
        } else {
            roomMsgRL.addAlertMsg(alertInfo);
        }
    }

    @Override
    public void onGetFlyMsg(SFMInfo sfmInfo) {
        super.onGetFlyMsg(sfmInfo);
        // The target uid stays empty unless the fly message belongs to this room. In that case the
        // room owner's id is passed as the target whose balance and points get refreshed.
        // mRoomNumber must be non-null here, because equals is called on it.
        String uid = "";
        if (mRoomNumber.equals(sfmInfo.getRoomnumber())) {
            uid = mRoomInfo.userid;
        }
        checkRefreshInfo(sfmInfo.getFromid(), sfmInfo.getFromyue(), null, uid, sfmInfo.getToyue(), sfmInfo.getRoomuserspoint());
        operateSFMInfo(sfmInfo);
        roomMsgRL.addSfmMsg(sfmInfo);
    }

    @Override
    public void onGetGift(SGGInfo sggInfo) {
        super.onGetGift(sggInfo);
        // Only gift messages pass a second sender balance (frombalance2). The other handlers pass
        // null in that position.
        checkRefreshInfo(sggInfo.getFromid(), sggInfo.getFromyue(), sggInfo.getFrombalance2(), sggInfo.getToid(), sggInfo.getToyue(), sggInfo.getRoomuserpoint());
        // Balances are refreshed even for gifts that fail isValiedGift(). Only the display steps
        // (showing gift, lux animation, list entry) are skipped.
        if (sggInfo.isValiedGift()) {
            showingGiftRL.addGift(sggInfo);
            if (sggInfo.isLuxGift()) {
                luxGiftView.playGiftInfo(sggInfo);
            }
            roomMsgRL.addGiftMsg(sggInfo);
        }
    }


    @Override
    protected void onGetIntent(Intent intent) {
        super.onGetIntent(intent);

        // Both extras are null when the intent does not carry them.
        mSecretUserId = intent.getStringExtra("REMOTEUSER");
        mSecretNick = intent.getStringExtra("REMOTENICK");
    }

    @Override
    public void onGetPublicMessage(PublicMsg publicMsg) {
        super.onGetPublicMessage(publicMsg);
        // isadmin is set before the message is routed, so whichever view finally shows it can read
        // the flag.
        publicMsg.isadmin = isAdmin(publicMsg.getFromid());
        String fromid = publicMsg.getFromid();

        EmojiSvgaItem item = null;
        // Emoji and dice messages resolve to an SVGA item from their content. If the factory
        // returns null, the message falls through to a plain chat entry.
        if(publicMsg.isEmojiSvga()){
            item = EmojiSvgaFactory.getEmojiSvgaItem(getResources(),publicMsg.getContent());
        }else if(publicMsg.isShaiziSvga()){
            item = EmojiSvgaFactory.getShaiziSvgaItem(getResources(),publicMsg.getContent());
        }
        if (item != null) {
            publicMsg.svga_assets_path = item.svgaassetspath;
            publicMsg.svga_assets_png = item.pngassetspath;
            // Two seat implementations exist. When useViewControl() is true, voiceUserViewControl
            // handles seats; otherwise audioUserView does. In both cases a sender on a mic seat
            // gets the animation on their seat, and anyone else gets an SVGA entry in the message
            // list.
            if (useViewControl()) {
                boolean userOnMic = voiceUserViewControl.isUserOnMic(fromid);
                if (userOnMic) {
                    voiceUserViewControl.applySeatCommand(fromid, publicMsg.svga_assets_path);
                } else {
                    roomMsgRL.addSvgaPublicMsg(publicMsg);
                }

            } else {
                boolean userOnMic = audioUserView.isUserOnMic(fromid);
                if (userOnMic) {
                    audioUserView.playUserSvga(fromid, publicMsg.svga_assets_path);
                } else {
                    roomMsgRL.addSvgaPublicMsg(publicMsg);
                }
            }
        } else {
            roomMsgRL.addChatMsg(publicMsg);
        }
    }

    @Override
    public void onGetRedPack(HBFInfo hbfInfo) {
        super.onGetRedPack(hbfInfo);
        // For user red packets only the sender's balance is refreshed. The target, its balance and
        // the points are passed as empty strings.
        checkRefreshInfo(hbfInfo.getFromid(), hbfInfo.getFromyue(), null, "", "", "");
        redpackFL.addRedPack(hbfInfo);
        roomMsgRL.addHbfMsg(hbfInfo);
    }

    @Override
    public void onGetRichMessage(RichTxtInfo textInfo) {
        super.onGetRichMessage(textInfo);
        roomMsgRL.addRichTxtMsg(textInfo);
    }

    @Override
    public void onGetServiceMsg(SANInfo sanInfo) {
        super.onGetServiceMsg(sanInfo);
        String uid = "";
        if (mRoomNumber.equals(sanInfo.getRoomnumber())) {
            uid = mRoomInfo.userid;
        }
        checkRefreshInfo(sanInfo.getFromid(), sanInfo.getFromyue(), null, uid, sanInfo.getToyue(), sanInfo.getRoomuserspoint());
        operateSANInfo(sanInfo);
        roomMsgRL.addSanMsg(sanInfo);

    }

    @Override
    public void onGetServiceRedPack(HBFInfo hbfInfo) {
        super.onGetServiceRedPack(hbfInfo);
        checkRefreshInfo(hbfInfo.getFromid(), hbfInfo.getFromyue(), null, "", "", "");
        // operateHBFInfo runs for every service red pack, including ones from other rooms. The red
        // pack view and the list entry are added only when the room number matches this room.
        operateHBFInfo(hbfInfo);
        if (mRoomNumber.equals(hbfInfo.getRoomnumber())) {
            serviceredpackFL.addRedPack(hbfInfo);
            roomMsgRL.addHbfMsg(hbfInfo);
        }
    }

    @Override
    public void onGetSysMsg(SYSInfo sysInfo) {
        super.onGetSysMsg(sysInfo);
        // Messages that need a tip are posted as a reused SysInfoData event with tip overwritten,
        // and they never reach the message list. All others are listed as plain system messages.
        if (sysInfo.isNeedTip()) {
            if (sysInfoData == null) {
                sysInfoData = new SysInfoData();
            }
            sysInfoData.tip = sysInfo.getMsg();
            EventBus.getDefault().post(sysInfoData);

        } else {
            roomMsgRL.addSysMsg(sysInfo);
        }
    }

    @Override
    public void onGetVerboseMsg(VerboseInfo verboseInfo) {
        super.onGetVerboseMsg(verboseInfo);
        roomMsgRL.addVerboseMsg(verboseInfo);

    }


    @Override
    public void onInfo(int what, int msg1, int msg2) {
        // Callback codes are only logged. The log text names what each handled code is taken to
        // mean, and anything else is logged with its raw values.
        switch (what) {

            case 1000:
                Log.d("RTMP_TAG", "KSY_STREAMER_CAMERA_INIT_DONE");
                break;
            case 3001:
                Log.d("RTMP_TAG", "KSY_STREAMER_FRAME_SEND_SLOW " + msg1 + "ms");
                break;
            case 3002:
                // msg1 is divided by 1000 with integer division before being logged as kbps. For
                // example, 1500999 logs as 1500.
                Log.d("RTMP_TAG", "BW raise to " + msg1 / 1000 + "kbps");
                break;
            case 3003:
                Log.d("RTMP_TAG", "BW drop to " + msg1 / 1000 + "kpbs");
                break;
            case 0:
                Log.d("RTMP_TAG", "KSY_STREAMER_OPEN_STREAM_SUCCESS");
                break;
            case 1:
                Log.d("RTMP_TAG", "KSY_STREAMER_OPEN_FILE_SUCCESS");
                break;
            default:
                Log.d("RTMP_TAG", "OnInfo: " + what + " msg1: " + msg1 + " msg2: " + msg2);
                break;
        }
    }

    @Override
    protected void onInitViews(Bundle savedInstanceState) {
        super.onInitViews(savedInstanceState);

        TxtCache txtCache = TxtCache.getCache(this.getApplication());
        tv_haomapre.setText(txtCache.usernumber_name);
        // tv_pointname is the only label checked for null here. The point name is set only when
        // that view is present.
        if (tv_pointname != null) {
            tv_pointname.setText(txtCache.point_name);
        }
        tv_roomnumber.setText(mRoomNumber);


    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Volume keys are handled here only while mPublisher exists and isRtcOn is true. In that
        // case STREAM_MUSIC is adjusted directly, the system volume panel is shown with a feedback
        // tone, and true is returned. Returning true consumes the key, so super does not adjust
        // volume a second time. In every other case the key goes to super.
        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            if (mPublisher != null && isRtcOn) {
                AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
                audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
                        AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
                return true;
            }
        }

        if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            if (mPublisher != null && isRtcOn) {
                AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
                audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
                        AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);

                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onLayoutShowed() {
        super.onLayoutShowed();
        // Called from onLayoutShowed so that the measurement runs after the layout has been shown.
        mesureScreenHeight(editParentView);
    }

    /**
     * 设置背景图片
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoadBitmap(BitmapData bitmapData) {
        // A null event or a null or recycled bitmap is ignored. Setting a recycled bitmap on a
        // view fails when it is drawn.
        if (bitmapData == null) {
            return;
        }
        Bitmap bitmap = bitmapData.bitmap;
        if (bitmap != null && !bitmap.isRecycled()) {
            iv_bg.setImageBitmap(bitmap);
        }

        // bitmap1 is a separate image shared by the online user list and the full-screen message
        // panel. Each panel gets it only if its view was found.
        Bitmap bitmap1 = bitmapData.bitmap1;
        if (bitmap1 != null && !bitmap1.isRecycled()) {
            if (roomUserListRL != null) {
                roomUserListRL.setBgBm(bitmap1);
            }

            if (roomMsgFullRL != null) {
                roomMsgFullRL.setBgBm(bitmap1);
            }

        }
    }

    @Override
    public void onMarryEnd(MarryEndInfo endInfo) {
        super.onMarryEnd(endInfo);
        // The end info is handed to the controller first. The refresh triggered by the posted
        // event can then read it.
        if (voiceUserViewControl != null) {
            voiceUserViewControl.setEndInfo(endInfo);
        }
        // MarryEndData carries no payload and one instance is reused. It only signals that
        // onMarryEnded should run.
        if (marryEndData == null) {
            marryEndData = new MarryEndData();
        }
        // Posting through EventBus makes the refresh run on the main thread, whatever thread
        // delivered onMarryEnd.
        EventBus.getDefault().post(marryEndData);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMarryEnded(MarryEndData marryEndData) {
        if (voiceUserViewControl != null) {
            voiceUserViewControl.refreshMarryInfo();
        }
    }

    @Override
    public void onMarryLoverResult(MarryLoveResultInfo resultInfo) {
        super.onMarryLoverResult(resultInfo);
        // The love result is stored on the controller before the MarryLoverResultData signal is
        // posted. The reused instance likewise carries no payload.
        if (voiceUserViewControl != null) {
            voiceUserViewControl.setLoveResult(resultInfo);
        }
        if (marryLoverResultData == null) {
            marryLoverResultData = new MarryLoverResultData();
        }
        EventBus.getDefault().post(marryLoverResultData);
    }


}
