/*
 * Drives a one-to-one or group chat screen: it wires the text, voice, emoji, gift and "more"
 * panels, loads pages of stored messages through MessageDataManager on a thread pool, and renders
 * them with MessageAdapter over the list owned by ChatSender. The remote id, name, avatar and chat
 * type come in through the public setters, and afterOnCreate copies them into ChatSender.
 * afterOnCreate then checks the local user with FlavorChecker, builds the lists, resets the paging
 * bounds and either fetches the remote profile (private chat) or queries history directly (group
 * chat). Query results and other signals arrive as EventBus events that prepend or append to the
 * shared list and move the firstId/lastId paging cursors. Sends go through ChatSender; for
 * unverified non-VIP users they are gated behind a pay dialog. release, run from onDestroyView,
 * unregisters from EventBus, stops the executor and closes the sender.
 */
package com.bratetix.commonapp.module.message.chat;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.support.constraint.helper.Flow;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.bratetix.commonapp.R;
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.cache.pay.PriceCache;
import com.bratetix.commonapp.cache.user.UserCache;
import com.bratetix.commonapp.flavors.CheckResult;
import com.bratetix.commonapp.flavors.FlavorChecker;
import com.bratetix.commonapp.module.dynamic.activity.publish.PhotoDataItem;
import com.bratetix.commonapp.module.message.MessageDataManager;
import com.bratetix.commonapp.module.message.activity.group.entity.GroupDetailData;
import com.bratetix.commonapp.module.message.activity.group.entity.GroupExitData;
import com.bratetix.commonapp.module.message.chat.adapter.ChatEmojiAdapter;
import com.bratetix.commonapp.module.message.chat.adapter.ChatItemListener;
import com.bratetix.commonapp.module.message.chat.adapter.MessageAdapter;
import com.bratetix.commonapp.module.message.chat.adapter.TimeComparator;
import com.bratetix.commonapp.module.message.chat.sender.ChatSender;
import com.bratetix.commonapp.module.message.chat.emoji.PlistQqEmojiInfo;
import com.bratetix.commonapp.module.message.chat.event.ChatOrderInfoData;
import com.bratetix.commonapp.module.message.chat.event.ChatLocationData;
import com.bratetix.commonapp.module.message.chat.event.ChatPayInfoData;
import com.bratetix.commonapp.module.message.chat.event.OrderConfirmData;
import com.bratetix.commonapp.module.message.chat.event.SendFailEvent;
import com.bratetix.commonapp.module.message.chat.event.SendInviteData;
import com.bratetix.commonapp.module.message.chat.event.TicketCheckData;
import com.bratetix.commonapp.module.message.chat.event.VoiceCallData;
import com.bratetix.commonapp.module.message.chat.view.ChatOrderStatusView;
import com.bratetix.commonapp.module.room.WatchLiveActivity;
import com.bratetix.commonapp.module.room.onlyowt.VoiceCallActivity;
import com.bratetix.commonapp.module.user.OtherUserData;
import com.bratetix.commonapp.module.user.UserOperator;
import com.bratetix.commonapp.pojo.paidan.OrderInfo;
import com.bratetix.commonapp.pojo.user.User;
import com.bratetix.commonapp.router.PageRegistry;
import com.bratetix.commonapp.util.HttpHelper;
import com.bratetix.commonapp.util.ScreenShotObserver;
import com.bratetix.commonapp.widget.activity.multipick.MultiImagePickActivity;
import com.bratetix.commonapp.widget.activity.multipick.MultiVideoPickActivity;
import com.bratetix.commonapp.widget.activity.web.H5SingleActivity;
import com.bratetix.commonapp.widget.dialog.PhotoSourceDialog;
import com.bratetix.commonapp.widget.view.chat.VoiceRecordView;
import com.bratetix.commonapp.widget.view.edit.EditParentView;
import com.bratetix.commonapp.widget.view.edit.EditStateListener;
import com.bratetix.commonapp.widget.view.roomgift.RoomGiftRL;
import com.bratetix.commonapp.widget.view.user.AvatarView;
import com.bratetix.commonbase.activity.base.BaseActivity;
import com.bratetix.commonbase.config.StoragePaths;
import com.bratetix.commonbase.fragment.base.BaseFragment;
import com.bratetix.commonbase.widget.view.MyRecyclerView;
import com.bratetix.smack.db.table.ChatTable;
import com.bratetix.smack.event.ChatOrderRefData;
import com.bratetix.smack.event.FileReceiveEvent;
import com.bratetix.smack.event.NewXmppMessageEvent;
import com.bratetix.smack.socket.ChatMessage;
import com.melsaria.rphy.pickme.bean.AnchorStatusData;
import com.melsaria.rphy.pickme.widget.activity.NewCallActivity;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.branch.referral.util.BranchEvent;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import app.dialog.ConfirmDialog;
import app.stats.StatisticsUploader;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import lib.okhttp.simple.CallMessage;
import lib.okhttp.simple.RequestParam;
import lib.okhttp.simple.HttpCallback;
import lib.pulllayout.PullLayout;
import lib.recyclerview.GridLayoutManager;
import lib.recyclerview.LinearLayoutManager;
import lib.util.CountDownTimer;
import lib.util.DateUtil;
import lib.util.ListUtil;
import lib.util.MediaPlayerUtil;
import lib.util.StringUtil;
import lib.util.SysUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Hosted by ChatActivity or RoomChatActivity, which receive gift sends and anchor-status requests
 * by cast. A BackClickListener supplied through setOnBackClick handles leaving and may take over
 * keyboard-height layout.
 */
public class ChatFragment extends BaseFragment {
    private EditParentView editParentView;
    private TextView tv_title;
    private AvatarView avatarView_top;//聊天顶部头像
    private TextView tv_chat_top_distance;//聊天顶部距离
    /**
     * Stays null until onRemoteUserInfo delivers the profile. While it is null, startVideoCall
     * returns at once and showTopAvatarView hides the top avatar.
     */
    private User mRemoteInfo;
    private ImageView iv_back;
    private ImageView iv_emoji;
    private TextView tv_send;

    private ImageView iv_status;//用户状态
    private ImageView iv_send;
    private TextView tv_voice;
    private ImageView iv_voice, iv_input,iv_start_oto;
    private ImageView iv_more;
    private ImageView iv_location;
    private VoiceRecordView recordview;
    private PullLayout pullView;
    private View view_above_bottomLL;
    private LinearLayout bottomLL;

    private MessageAdapter mAdapter;


    /**
     * Time of the oldest message in the list, used as the cursor for the next older page. newChat
     * starts it at Long.MAX_VALUE so that the first page loads from the newest message.
     */
    private long firstId;
    /**
     * Written on the main thread by setLastId and read by queryNewChat, which also runs from the
     * ASYNC subscriber onNewXmppMessage, hence volatile. It starts at Long.MIN_VALUE in newChat.
     */
    private volatile long lastId;
    private UserOperator userHelper;
    private RxPermissions rxPermissions;
    /**
     * When true, setFromRoom hides the mode bar and the more button, and the text watcher never
     * shows the more button again.
     */
    private boolean isFromRoom = false;

    private boolean isNeedShowGift=false;

    /**
     * 0 means a private chat and 1 a group chat. Queries, title handling, the gift and voice-call
     * buttons, and the settings page all branch on this value.
     */
    private int mChatGroupType = 0;//聊天类型，是不是聊天群

    /**
     * Shared singleton observer. screenShotRegistEvent registers it and a ten-second timer
     * unregisters it; onDestroy unregisters it as well.
     */
    private ScreenShotObserver mScreenShot = ScreenShotObserver.getInstance();
    private boolean isScreenShot = false;
    /**
     * The gift panel is slid off-screen instead of being set to GONE, so its visibility cannot be
     * read from the view and this flag tracks it instead.
     */
    private boolean isGiftListShow = false;
    /**
     * Set when the emoji button is pressed while the keyboard is up. onKeyboardHide consumes it,
     * so the emoji board appears only after the keyboard has gone.
     */
    private boolean showEmojiAfterHideSoft = false;
    /**
     * Target file for the camera shot. onActivityResult reads it for request code 3 to send the
     * picture.
     */
    private String mTakePhoto;
    private String mRemoteId;
    private String mRemoteName;
    private String mDistance;
    /**
     * Passed as COUNT to the pickers, so each pick returns at most one item.
     */
    private int picMaxNum=1;


    /**
     * Asks for the camera permission and, only when it is granted, builds a new .jpg path in the
     * chat directory named by the current milliseconds and starts the camera with request code 3.
     * A denial does nothing.
     */
    public void takeCamera() {
        if (rxPermissions == null) {
            rxPermissions = new RxPermissions(this);
        }
        rxPermissions.request(Manifest.permission.CAMERA)
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Boolean granted) {
                        if (granted) {
                            mTakePhoto = StoragePaths.CHAT_DIR + DateUtil.getCurrentMS() + ".jpg";
                            File file = new File(mTakePhoto);
                            SysUtil.startCamera(ChatFragment.this, file, 3);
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
     * Separate RxPermissions instance used only by requestPermission for the camera plus audio
     * request.
     */
    private RxPermissions rxPermissionscall;

    /**
     * The last accepted recording path and duration are kept here so that a voice message held
     * back by the pay dialog can be sent later from onChatPay with paycode 2.
     */
    private String voicefilepath;
    private long voiceinterval;

    private RelativeLayout modeRL;
    private LinearLayout chooseLL;
    private ImageView iv_choose;
    private ImageView iv_pic;

    private ImageView iv_take;
    private LinearLayout takeLL;

    private EditText et_input;

    private UserCache mSelfInfo;

    /**
     * Result of FlavorChecker for the local user. afterOnCreate reads canChat, needKoufei and
     * koufeitip from it and hands it to ChatSender.
     */
    private CheckResult mSelfCheck;
    private ImageView iv_gift;
    private RoomGiftRL roomgiftRL;
    private ImageView iv_voicecall;//语音聊天按钮

    private ChatSender chatHelper;
    private MessageDataManager messageHelper;
    /**
     * Host callback; may be null, and every use checks for that. Besides onBack, its
     * onHeightChanged can claim keyboard-height layout changes in setEditLLBottom.
     */
    private BackClickListener chatFragmentListener;
    private float downY;
    /**
     * Built lazily once by showRechargeDialog and reused. commonDialog2 below is rebuilt on every
     * showChatPayDialog call.
     */
    private ConfirmDialog commonDialog;//余额不足提示框
    private ConfirmDialog commonDialog2;//差异化余额不足提示框
    private PhotoSourceDialog photoTypeDialog;//拍照或相册选择框
    private ArrayList<PhotoDataItem> mPhotos;
    /**
     * Used only when it starts with "http". Otherwise onRemoteUserInfo falls back to the avatar
     * from the fetched profile.
     */
    private String mRemoteAvater;//对方头像地址
    private MyRecyclerView rv_list;

    private LinearLayout voiceCallLL;
    private LinearLayout giftLL;
    private LinearLayout locationLL;
    private LinearLayout moreLL;

    private RelativeLayout rightRL;
    private GridLayoutManager gridLayoutManager;
    private MyRecyclerView rv_emoji;

    private ArrayList<PlistQqEmojiInfo> mEmojiList;
    private HashMap<String, String> emojiInfos;
    private ChatEmojiAdapter mEmojiAdapter;
    private ChatOrderStatusView orderView;

    /**
     * Current order with the remote user, set by onOrderInfoResult. It is null when there is none,
     * and orderOp and onOrderStatusResult then do nothing.
     */
    private OrderInfo mOrderInfo;

    /**
     * Created lazily by queryChat or queryNewChat as a cached pool, so that the message loads do
     * not block the main thread. release shuts it down.
     */
    private ExecutorService mExecutorService;
    /**
     * The lastId value of the last submitted new-message query. queryNewChat compares lastId
     * against it to skip repeat queries for a cursor that has not moved.
     */
    private long mQueryingId;
    private Flow functionFlow;
    private TextView tv_chat_tip;//聊天最上面的提示文字

    /**
     * Makes release run once: both onDestroyView and the host may call it.
     */
    private boolean isReleased = false;

    /**
     * Number of messages requested per history page.
     */
    private int pageNum = 15;

    /**
     * Index of the last message of the most recently prepended history page, or -1 if that page
     * was empty. The history handler scrolls to it.
     */
    private int scrollPosition = -1;


    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.fragment_chat);
    }

    @Override
    protected void onFindView(Bundle savedInstanceState) {
        // Later code null-checks many of these views, but not editParentView, et_input, tv_voice,
        // iv_voice, iv_input, pullView, rv_list, bottomLL, moreLL, rightRL or tv_title, so those
        // must be present in the layout.
        this.editParentView = (EditParentView) this.findViewById(R.id.editParentView);
        this.tv_title = (TextView) this.findViewById(R.id.tv_title);
        this.avatarView_top = (AvatarView) findViewById(R.id.avatarView_top);
        this.tv_chat_top_distance = (TextView) findViewById(R.id.tv_chat_top_distance);
        this.iv_back = (ImageView) this.findViewById(R.id.iv_back);
        this.tv_send = (TextView) this.findViewById(R.id.tv_send);
        this.iv_send = (ImageView) this.findViewById(R.id.iv_send);
        this.tv_voice = (TextView) this.findViewById(R.id.tv_voice);
        this.et_input = (EditText) this.findViewById(R.id.et_input);
        this.iv_voice = (ImageView) this.findViewById(R.id.iv_voice);
        this.iv_input = (ImageView) this.findViewById(R.id.iv_input);
        this.iv_more = (ImageView) this.findViewById(R.id.iv_more);
        functionFlow=(Flow) findViewById(R.id.functionFlow);
        this.chooseLL=(LinearLayout) findViewById(R.id.chooseLL);
        this.iv_choose = (ImageView) this.findViewById(R.id.iv_choose);
        this.iv_pic = (ImageView) this.findViewById(R.id.iv_pic);
        this.iv_take = (ImageView) this.findViewById(R.id.iv_take);
        this.takeLL = (LinearLayout) findViewById(R.id.takeLL);
        this.iv_gift = (ImageView) this.findViewById(R.id.iv_gift);
        this.giftLL = (LinearLayout) findViewById(R.id.giftLL);
        this.iv_location = (ImageView) this.findViewById(R.id.iv_location);
        this.locationLL = (LinearLayout) findViewById(R.id.locationLL);
        this.iv_voicecall = (ImageView) this.findViewById(R.id.iv_voicecall);
        this.voiceCallLL = (LinearLayout) findViewById(R.id.voiceCallLL);
        this.moreLL = (LinearLayout) findViewById(R.id.moreLL);
        this.recordview = (VoiceRecordView) this.findViewById(R.id.recordview);
        this.pullView = (PullLayout) this.findViewById(R.id.pullView);
        this.rv_list = (MyRecyclerView) this.findViewById(R.id.rv_list);
        this.view_above_bottomLL = findViewById(R.id.view_above_bottomLL);
        this.bottomLL = (LinearLayout) findViewById(R.id.bottomLL);
        this.modeRL = (RelativeLayout) findViewById(R.id.modeRL);
        this.rightRL = (RelativeLayout) findViewById(R.id.rightRL);
        this.roomgiftRL = (RoomGiftRL) findViewById(R.id.roomgiftRL);
        rv_emoji = (MyRecyclerView) findViewById(R.id.rv_emoji);
        iv_emoji = (ImageView) findViewById(R.id.iv_emoji);
        orderView = (ChatOrderStatusView) findViewById(R.id.orderView);

        this.tv_chat_tip = (TextView) findViewById(R.id.tv_chat_tip);

        this.iv_start_oto = (ImageView) this.findViewById(R.id.iv_start_oto);
        this.iv_status = (ImageView) this.findViewById(R.id.iv_status);
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    protected void onSetListener(Bundle savedInstanceState) {
        // Every button registers the fragment itself as its click listener, and onClick dispatches
        // on the view id.
        super.onSetListener(savedInstanceState);
        this.iv_back.setOnClickListener(this);
        this.iv_voice.setOnClickListener(this);
        this.iv_input.setOnClickListener(this);
        if (iv_start_oto != null) {
            iv_start_oto.setOnClickListener(this);
        }
        if (this.tv_send != null) {
            this.tv_send.setOnClickListener(this);
        }
        if (this.iv_send != null) {
            this.iv_send.setOnClickListener(this);
        }
        if (this.iv_take != null) {
            this.iv_take.setOnClickListener(this);
        }
        if (this.iv_choose != null) {
            this.iv_choose.setOnClickListener(this);
        }
        if (this.iv_pic != null) {
            this.iv_pic.setOnClickListener(this);
        }
        if (this.moreLL != null) {
            this.moreLL.setOnClickListener(this);
        }
        if (this.view_above_bottomLL != null) {
            this.view_above_bottomLL.setOnClickListener(this);
        }
        if (this.iv_emoji != null) {
            this.iv_emoji.setOnClickListener(this);
        }
        if (this.iv_gift != null) {
            this.iv_gift.setOnClickListener(this);
        }
        if (this.iv_location != null) {
            this.iv_location.setOnClickListener(this);
        }
        if (this.iv_voicecall != null) {
            this.iv_voicecall.setOnClickListener(this);
        }

        if (this.iv_more != null) {
            this.iv_more.setOnClickListener(this);
        }
        this.rightRL.setOnClickListener(this);

        // Tapping the input closes the more panel, the emoji board and the gift panel. It returns
        // false so the EditText still handles the touch and can raise the keyboard.
        this.et_input.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if (moreLL.getVisibility() != View.GONE) {
                    hideMoreLL();
                }

                if (rv_emoji != null && rv_emoji.getVisibility() != View.GONE) {
                    hideEmoji();
                }

                if (isGiftListShow) {
                    hideGiftList();
                }
                return false;
            }
        });

        this.et_input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // An empty box shows the more button and hides send; any text does the reverse and
                // forces text mode. For example, typing "a" makes tv_send visible and hides
                // iv_more, unless isFromRoom, in which case iv_more is never touched.
                if (TextUtils.isEmpty(s.toString())) {
                    if (tv_send != null) {
                        tv_send.setVisibility(View.GONE);
                    }

                    if (!isFromRoom && iv_more != null) {
                        iv_more.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (tv_send != null) {
                        tv_send.setVisibility(View.VISIBLE);
                    }

                    inputMode();
                    if (!isFromRoom && iv_more != null) {
                        iv_more.setVisibility(View.GONE);
                    }
                }

            }

        });

        this.editParentView.setEditListener(new EditStateListener() {
            @Override
            public void onKeyboardShow(int height) {
                // The gift icon is hidden while the keyboard is up. The bottom bar is pushed up by
                // the keyboard height, and the overlay above it is shown so that a tap on it
                // dismisses everything through onClick.
                super.onKeyboardShow(height);
                if (iv_gift != null) {
                    iv_gift.setVisibility(View.INVISIBLE);
                }

                setEditLLBottom(height);

                if (view_above_bottomLL != null) {
                    view_above_bottomLL.setVisibility(View.VISIBLE);

                }

            }

            @Override
            public void onKeyboardHide() {
                super.onKeyboardHide();
                setEditLLBottom(0);

                if (iv_gift != null) {
                    iv_gift.setVisibility(View.VISIBLE);
                }
                if (view_above_bottomLL != null) {
                    view_above_bottomLL.setVisibility(View.INVISIBLE);
                }

                // Finishes the deferred emoji request from the emoji button, then clears the flag
                // so a later keyboard hide does not reopen the board.
                if (showEmojiAfterHideSoft) {
                    showEmoji();
                    showEmojiAfterHideSoft = false;
                }
            }
        });
        this.pullView.setPullListener(new PullLayout.PullListener() {
            @Override
            public void onHeading(PullLayout pullLayout) {
                // Pulling the header loads the next older page, starting below firstId.
                queryChat();
            }
        });
        this.recordview.setListener(new VoiceRecordView.VoiceRecordListener() {
            @Override
            public void onRecordStart() {
                tv_voice.setText(getResources().getString(R.string.Chat_anzhu_txt));
            }

            @Override
            public void onRecordRelease() {
                tv_voice.setText(getResources().getString(R.string.Chat_songkai_send));
            }

            @Override
            public void onRecordCancel() {
                tv_voice.setText(getResources().getString(R.string.Chat_error_tip));
            }

            @Override
            public void onRecordProgress(long interval) {
                if (interval < 500) {
                    showToastShort(getResources().getString(R.string.Chat_time_tip));
                    tv_voice.setText(getResources().getString(R.string.Chat_anzhu_txt));
                } else {
                    tv_voice.setText(getResources().getString(R.string.Chat_error_tip));
                }
            }

            @Override
            public void onRecordFinished(String path, long time) {
                tv_voice.setText(getResources().getString(R.string.Chat_anzhu_txt));
                // Recordings shorter than 500 ms are rejected with a toast. Longer ones are stored
                // first so that the pay path can send them later, and they are sent at once only
                // if the user is verified or is VIP.
                if (time < 500) {
                    showToastShort(getResources().getString(R.string.Chat_time_tip));
                } else {
                    voicefilepath = path;
                    voiceinterval = time;
                    if (!mSelfInfo.isVerified()) {
                        if (!mSelfInfo.isVip()) {//账户未通过实名认证，不是vip
                            showChatPayDialog(2);
                        } else {
                            chatHelper.sendVoice(voicefilepath, voiceinterval);
                        }
                    } else {
                        chatHelper.sendVoice(voicefilepath, voiceinterval);
                    }

                }
            }
        });

        // Press-and-hold recording. Down starts a new .mp3 named by the current milliseconds. On
        // up, a finger raised more than 150 px above the down point cancels, and anything else
        // finishes. For example, down at y=800 and up at y=600 gives DY=200, which cancels.
        // Returning true keeps the MOVE and UP events coming to this view.
        this.tv_voice.setOnTouchListener(new View.OnTouchListener() {
                                             @Override
                                             public boolean onTouch(View v, MotionEvent event) {
                                                 switch (event.getAction()) {
                                                     case MotionEvent.ACTION_DOWN:
                                                         downY = event.getY();
                                                         recordview.startRecord(StoragePaths.CHAT_DIR + DateUtil.getCurrentMS() + ".mp3");
                                                         break;
                                                     case MotionEvent.ACTION_UP:

                                                         float upY = event.getY();
                                                         float DY = downY - upY;
                                                         if (DY > 150) {
                                                             recordview.cancelRecord();
                                                         } else {
                                                             recordview.finishRecord();
                                                         }

                                                         break;
                                                     // While the finger moves, the same 150 px threshold
                                                     // switches the recorder's tip and cancel mode, so
                                                     // the user sees whether letting go will cancel.
                                                     case MotionEvent.ACTION_MOVE:
                                                         float moveY = event.getY();
                                                         float Y = downY - moveY;

                                                         if (Y > 150) {
                                                             recordview.setTipText(getResources().getString(R.string.Chat_songkai_cancel));
                                                             recordview.setCancelMode(true);
                                                         } else {
                                                             recordview.setTipText(getResources().getString(R.string.Chat_up_cancel));
                                                             recordview.setCancelMode(false);
                                                         }
                                                         break;

                                                     case MotionEvent.ACTION_CANCEL:
                                                         recordview.cancelRecord();
                                                         break;
                                                 }
                                                 return true;
                                             }
                                         }
        );

        // The player is a singleton, so this listener replaces any earlier one. release sets it
        // back to null so that the singleton no longer drives this adapter.
        MediaPlayerUtil.getInstance().setListener(new MediaPlayerUtil.Listener() {
            @Override
            public void onException() {

                if (mAdapter != null) {
                    mAdapter.stopVoiceAnimate();
                }
            }

            @Override
            public void onFinish() {
                if (mAdapter != null) {
                    mAdapter.stopVoiceAnimate();
                }
            }

            @Override
            public void onStart() {
                if (mAdapter != null) {
                    mAdapter.startVoiceAnimate();
                }

            }
        });
        if (this.roomgiftRL != null) {
            this.roomgiftRL.setListener(new RoomGiftRL.RoomGiftListener() {
                @Override
                public void onSendGift(String tag, String giftId, String giftName, int count, int type, String url, String icon) {
                    super.onSendGift(tag, giftId, giftName, count, type, url, icon);
                    // An empty tag means the gift goes to the current chat partner. The send is
                    // routed to whichever known host activity holds the fragment; any other host
                    // sends nothing.
                    String targetId = tag;
                    if(StringUtil.isEmptyOrNull(targetId)){
                        targetId=mRemoteId;
                    }
                    FragmentActivity activity = getActivity();
                    if (activity instanceof ChatActivity) {
                        ((ChatActivity) activity).sendGift(targetId, giftName, String.valueOf(count), url, icon);
                    } else if (activity instanceof RoomChatActivity) {
                        ((RoomChatActivity) activity).sendGift(targetId, giftName, String.valueOf(count), url, icon);
                    }

                }


            });
        }
        if (orderView != null) {
            orderView.setListener(new ChatOrderStatusView.OrderStatusListener() {

                @Override
                public void onOrderOpClick() {
                    super.onOrderOpClick();
                    // The order view's action button confirms or finishes the current order,
                    // depending on its state.
                    orderOp();
                }
            });
        }
    }


    /**
     * Runs for group chats only. It strips the group id with deGroupId and loads the group detail
     * for the local user, and the answer arrives as GroupDetailData in onGroupMembers.
     */
    private void queryGroupMembers() {
        if (mChatGroupType != 1) {
            return;
        }
        if (messageHelper == null) {
            messageHelper = new MessageDataManager(getActivity().getApplication());
        }
        messageHelper.loadGroupDetail(ChatMessage.deGroupId(mRemoteId), mSelfInfo.userid);
    }

    /**
     * Runs for private chats with an order view only. The status arrives as ChatOrderInfoData in
     * onOrderInfoResult. It is also reached from the ASYNC onOrderRefresh, so it may run off the
     * main thread.
     */
    private void queryOrderInThem() {
        if (mChatGroupType == 1) {
            return;
        }

        if (orderView == null) {
            return;
        }
        if (messageHelper == null) {
            messageHelper = new MessageDataManager(getActivity().getApplication());
        }
        messageHelper.loadChatOrderStatus(mRemoteId);
    }

    /**
     * An order needing acceptance is confirmed, an order needing completion is finished, and one
     * in neither state causes nothing.
     */
    private void orderOp() {
        if (mOrderInfo == null) {
            return;
        }
        if (mOrderInfo.isNeedJieDan()) {//接单
            messageHelper.confirmOrder(((BaseActivity) getActivity()), mOrderInfo.orderid);
        } else if (mOrderInfo.isNeedDone()) {//完单
            messageHelper.finishOrder(((BaseActivity) getActivity()), mOrderInfo.orderid);
        }
    }

    /**
     * @param orderInfo 订单信息
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOrderInfoResult(ChatOrderInfoData orderInfo) {
        if (orderView == null) {
            return;
        }
        // Only results for this chat partner apply. A null order in the result clears the view.
        if (orderInfo.remoteuserid.equals(mRemoteId)) {
            mOrderInfo = orderInfo.orderInfo;
            if (mOrderInfo == null) {
                orderView.clearOrder();
            } else {
                orderView.setOrderInfo(mOrderInfo);
            }
        }

    }

    /**
     * Any order change announced by the message layer triggers a fresh status query on a
     * background thread.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onOrderRefresh(ChatOrderRefData orderInfo) {
        queryOrderInThem();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOrderStatusResult(OrderConfirmData data) {
        if (orderView == null) {
            return;
        }
        if (mOrderInfo == null) {
            return;
        }

        // Only changes to the displayed order apply. Step 0 marks it locally as status "3" and
        // redraws it. Step 1 clears it, opens its detail page and queries for a newer order.
        // Whatever the step, a matching order id sends an inform of type "1".
        if (data.orderid.equals(mOrderInfo.orderid)) {

            if (data.step == 0) {
                mOrderInfo.status = "3";
                orderView.setOrderInfo(mOrderInfo);
            } else if (data.step == 1) {
                orderView.clearOrder();
                Intent intent = new Intent();
                intent.putExtra("URL", ApiUrls.apiBaseUrl + ApiUrls.orderDetailUrl(mSelfInfo.token, mOrderInfo.orderid));
                H5SingleActivity.startFrom(getActivity(), intent);
                mOrderInfo = null;
                queryOrderInThem();
            }

            chatHelper.informType = "1";//发送订单变化通知
            chatHelper.sendInformAsync();
        }
    }

    /**
     * 检查自己的信息
     */
    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        // ChatSender is created first because every later step writes to or reads from it.
        chatHelper = new ChatSender(getActivity().getApplication());
        chatHelper.setActivity(getActivity());
        chatHelper.chatType = mChatGroupType;
        chatHelper.remoteId = mRemoteId;
        chatHelper.remoteName = mRemoteName;
        // The remote avatar passed in by the caller is used only when it starts with "http".
        if(!StringUtil.isEmptyOrNull(mRemoteAvater)&&mRemoteAvater.startsWith("http")){
            chatHelper.remoteAvatar=mRemoteAvater;
            Log.d("发送消息:", "cafterOnCreate中传值mRemoteAvatar:" + chatHelper.remoteAvatar);
        }
        mPhotos = new ArrayList<PhotoDataItem>();
        isReleased = false;
        //检查自己是否能发送聊天
        mSelfInfo = UserCache.getInstance().getCache();
        mSelfCheck = FlavorChecker.check(chatHelper.userCache = mSelfInfo);
        // If the local user may not chat, the reason is shown and the screen is left before the
        // lists exist.
        if (!mSelfCheck.canChat) {
            showToastLong(mSelfCheck.reason);
            if (chatFragmentListener != null) {
                chatFragmentListener.onBack();
            }
            return;
        }
        // When the check requires a charge, the input hint shows its tip text.
        if (mSelfCheck.needKoufei) {
            et_input.setHint(mSelfCheck.koufeitip);
        }
        chatHelper.checkResult = mSelfCheck;
        // initList must come before newChat, because newChat clears chatHelper.messageList, which
        // initList creates.
        initList();
        initEmojiList();
        newChat();// resets firstId before queryRmoteUser's group query reads it on another thread
        queryRmoteUser();

        // Gives EditParentView the input whose keyboard events drive onKeyboardShow and
        // onKeyboardHide.
        this.editParentView.setEditView(et_input);

        if (roomgiftRL != null) {
            this.roomgiftRL.init(((BaseActivity) getActivity()));
        }

        // Each of these two calls returns at once for the other chat type, so a private chat
        // queries only the order and a group chat only its members.
        queryOrderInThem();
        queryGroupMembers();

    }


    /**
     * 初始化表情列表
     */
    private void initEmojiList() {
        if (rv_emoji == null) {
            return;
        }

        // Skipped entirely when the layout has no emoji board.
        mEmojiList = new PlistQqEmojiInfo().getEmojiListCache(getActivity());
        mEmojiAdapter = new ChatEmojiAdapter(getActivity(), mEmojiList);

        mEmojiAdapter.setEmojiItemListener(new ChatEmojiAdapter.EmojiItemListener() {

            @Override
            public void onEmojiClick(PlistQqEmojiInfo emoji) {
                super.onEmojiClick(emoji);
                // An emoji goes in at the cursor, or is appended when there is no selection or the
                // cursor is at the end. For example, with "ab" and the cursor at 1 it lands
                // between a and b; at 2, which equals the length, it is appended.
                int selectionIndex = et_input.getSelectionStart();
                Editable editable = et_input.getEditableText();
                if (selectionIndex < 0 || selectionIndex >= editable.length()) {
                    editable.append(emoji.emojiV);
                } else {
                    editable.insert(selectionIndex, emoji.emojiV);
                }
            }

        });

        gridLayoutManager = new GridLayoutManager(getActivity(), 6);//每排最多6个表情
        rv_emoji.setLayoutManager(gridLayoutManager);
        rv_emoji.setAdapter(mEmojiAdapter);
    }

    private void initList() {
        // The list is owned by ChatSender and handed to the adapter by reference. Every later add,
        // remove or clear therefore needs a matching notify call on the adapter.
        chatHelper.messageList = new ArrayList<ChatTable>();
        emojiInfos = new PlistQqEmojiInfo().getEmojiHashCache(getActivity());
        mAdapter = new MessageAdapter(getActivity(), chatHelper.messageList, emojiInfos);
        mAdapter.setChatItemListener(new ChatItemListener() {
            @Override
            public void onResend(ChatTable beSent) {
                super.onResend(beSent);
                //重新发送
                chatHelper.resend(beSent);
            }
        });
        // Gives the adapter this instance's hashCode, the same value onCallToVoiceCall and
        // onLocationPicked compare against idCode.
        mAdapter.setFragmentCode(this.hashCode());
        rv_list.setLayoutManager(new LinearLayoutManager(getActivity()));
        rv_list.setAdapter(mAdapter);
    }

    private void hideGiftList() {
        if (roomgiftRL == null) {
            return;
        }
        // Hiding slides the panel down by its own height over 150 ms, and showing slides it back
        // to 0, so the panel's visibility never changes.
        roomgiftRL.animateY(roomgiftRL.getViewHeight(), 150);
        isGiftListShow = false;
        if (view_above_bottomLL != null) {
            view_above_bottomLL.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 显示礼物列表
     */
    private void showGiftList() {
        if (roomgiftRL == null) {
            return;
        }
        roomgiftRL.animateY(0, 150);
        isGiftListShow = true;
        if (view_above_bottomLL != null) {
            view_above_bottomLL.setVisibility(View.VISIBLE);
        }
    }

    private void hideMoreLL() {

        moreLL.setVisibility(View.GONE);
        if (view_above_bottomLL != null) {
            view_above_bottomLL.setVisibility(View.INVISIBLE);
        }
    }

    private void showMoreLL() {
        moreLL.setVisibility(View.VISIBLE);
        // Before it is shown, the more panel is grown to at least the gift panel's height, so the
        // two take the same space.
        if (roomgiftRL != null && moreLL.getHeight() < roomgiftRL.getViewHeight()) {
            moreLL.getLayoutParams().height = roomgiftRL.getViewHeight();
        }
        if (view_above_bottomLL != null) {
            view_above_bottomLL.setVisibility(View.VISIBLE);
        }
    }

    private void showEmoji() {
        rv_emoji.setVisibility(View.VISIBLE);
        if (view_above_bottomLL != null) {
            view_above_bottomLL.setVisibility(View.VISIBLE);
        }
    }

    private void hideEmoji() {
        rv_emoji.setVisibility(View.GONE);
        if (view_above_bottomLL != null) {
            view_above_bottomLL.setVisibility(View.INVISIBLE);
        }
    }

    private boolean isEmojiBoardShow() {
        return rv_emoji != null && rv_emoji.getVisibility() == View.VISIBLE;
    }

    /**
     * Treats the keyboard as up when the visible frame ends above two thirds of the decor height.
     * For example, with a height of 1920 and a visible bottom of 1100, 1920*2/3 = 1280 > 1100, so
     * it returns true.
     */
    private boolean isSoftShowing() {
        //获取根布局的高度
        int screenHeight = getActivity().getWindow().getDecorView().getHeight();
        //获取当前界面可视部分
        Rect rect = new Rect();
        getActivity().getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);

        //可视部分底部低于高度的2/3时，认为键盘已弹出
        return screenHeight * 2 / 3 > rect.bottom;
    }

    /**
     * 私聊时查询对方资料，群聊时直接查询消息
     */
    private void queryRmoteUser() {
        // A private chat first fetches the profile, and its history query waits for
        // onRemoteUserInfo. A group chat sets the adapter's self avatar and queries history right
        // away.
        switch (mChatGroupType) {
            case 0:
                if (userHelper == null) {
                    userHelper = new UserOperator(getActivity().getApplication());
                }
                userHelper.fetchUserById(mRemoteId);
                break;
            case 1:
                if (mAdapter != null) {
                    mAdapter.setActivity(getActivity());
                    mAdapter.setSelfAvatar(ApiUrls.avatarUrl(mSelfInfo.userid, mSelfInfo.update_avatar_time));
                }


                queryChat();
                break;
        }

    }

    private void newChat() {
        // These sentinels mean "load from the newest" for history and "nothing received yet" for
        // new messages. The input is reset to text mode and the shared list is emptied.
        firstId = Long.MAX_VALUE;
        lastId = Long.MIN_VALUE;
        inputMode();
        chatHelper.ensureConnected();
        chatHelper.messageList.clear();
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }

    }


    /**
     * The worker reads firstId when it runs rather than when it is submitted. The page arrives as
     * UserChatData in the history handler. Private chats use loadChatHistory and groups
     * loadChatHistoryNewer, each limited to pageNum rows.
     */
    public synchronized void queryChat() {
        if (mExecutorService == null) {
            mExecutorService = Executors.newCachedThreadPool();
        }
        if (messageHelper == null) {
            messageHelper = new MessageDataManager(getActivity().getApplication());
        }
        mExecutorService.submit(new Runnable() {
            @Override
            public void run() {
                switch (mChatGroupType) {
                    case 0:
                        messageHelper.loadChatHistory(mRemoteId, firstId, pageNum);
                        break;
                    case 1:
                        messageHelper.loadChatHistoryNewer(mRemoteId, firstId, pageNum);
                        break;
                }
            }
        });

    }

    /**
     * 获取新消息
     */
    public synchronized void queryNewChat() {
        if (mExecutorService == null) {
            mExecutorService = Executors.newCachedThreadPool();
        }
        if (messageHelper == null) {
            messageHelper = new MessageDataManager(getActivity().getApplication());
        }

        //刷新前无数据，或有新消息到来
        if (isFirstQuery || mQueryingId != lastId) {
            isFirstQuery = false;
            mQueryingId = lastId;
            final long queryingId = mQueryingId;
            mExecutorService.submit(new Runnable() {
                @Override
                public void run() {
                    switch (mChatGroupType) {
                        case 0:
                            messageHelper.loadNewChatsAfter(mRemoteId, queryingId);
                            break;
                        case 1:
                            messageHelper.loadNewChat(mRemoteId, queryingId);
                            break;
                    }
                }
            });
        }
    }

    /**
     * Lets the very first new-message query through even when lastId still equals mQueryingId's
     * initial value.
     */
    private boolean isFirstQuery = true;

    private void inputMode() {
        this.iv_voice.setVisibility(View.VISIBLE);
        this.iv_input.setVisibility(View.INVISIBLE);
        this.et_input.setVisibility(View.VISIBLE);
        if (this.iv_send != null) {
            this.iv_send.setVisibility(View.VISIBLE);
        }
        this.tv_voice.setVisibility(View.INVISIBLE);
    }


    /**
     * Switches to hold-to-talk mode only after the microphone permission is granted. A denial
     * leaves the text input in place.
     */
    public void voiceMode() {
        if (rxPermissions == null) {
            rxPermissions = new RxPermissions(this);
        }
        rxPermissions.request(Manifest.permission.RECORD_AUDIO)
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Boolean granted) {
                        if (granted) {
                            iv_voice.setVisibility(View.INVISIBLE);
                            iv_input.setVisibility(View.VISIBLE);
                            et_input.setVisibility(View.INVISIBLE);
                            if (iv_send != null) {
                                iv_send.setVisibility(View.INVISIBLE);
                            }
                            tv_voice.setVisibility(View.VISIBLE);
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


    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.iv_back:
                if (chatFragmentListener != null) {
                    chatFragmentListener.onBack();
                }
                break;
            case R.id.iv_send:
            case R.id.tv_send:
                // An empty input sends nothing, so it is neither charged nor counted.
                if (StringUtil.isEmptyOrNull(et_input.getText().toString())) {
                    break;
                }
                // Same gate as for voice. Unverified users without VIP get the pay dialog with
                // paycode 1, and the text stays in the input, so onChatPay later sends whatever
                // the input holds.
                if (!mSelfInfo.isVerified()) {//账户未通过实名认证
                    if (!mSelfInfo.isVip()) {//不是vip
                        showChatPayDialog(1);
                    } else {
                        sendText();
                    }
                } else {
                    sendText();
                }
                //记录发送消息
                StatisticsUploader.getInstance().recordMessage(getContext(), 301, "sent-301");
                //记录发送消息事件click_sendmsg
                new BranchEvent("click_sendmsg").addCustomDataProperty("sendmsg", "消息页面发送消息").logEvent(getContext());

                break;
            case R.id.iv_start_oto:

                // This branch checks the local user's verification, not the remote one's: verified
                // users send an invite, and others go through startVideoCall.
                if (UserCache.getInstance().isVerified()) {//实名认证
                    sendOtoInvite(false);
                } else {//未实名认证
                    startVideoCall();
                }
                break;
            case R.id.iv_voice:
                voiceMode();
                break;
            case R.id.iv_input:
                inputMode();

                break;
            case R.id.iv_location://地图定位
                Intent intent = new Intent();
                // MODE 1 and this hashCode go to the map page, and the picked place comes back as
                // ChatLocationData, which onLocationPicked accepts only for this hashCode.
                intent.putExtra("MODE", 1);
                intent.putExtra("HASHCODE", hashCode());
                PageRegistry.getActivity("AMAPGETLOCATIONACTIVITY").start(getActivity(), intent);
                break;
            case R.id.iv_voicecall:
                startVoiceCall();
                break;
            case R.id.iv_take:
                takeCamera();
                break;
            case R.id.iv_choose:
                choosePic();

                break;
            case R.id.iv_pic:
                choosePic();
                break;
            case R.id.rightRL:
                if (mChatGroupType == 0) {
                    PageRegistry.getActivity("CHATSETTINGACTIVITY").start(getActivity(), null);
                } else if (1 == mChatGroupType) {
                    Intent groupintent = new Intent();
                    groupintent.putExtra("GROUPID", mRemoteId);
                    PageRegistry.getActivity("GROUPSETACTIVITY").start(getActivity(), groupintent);
                }
                break;
            case R.id.iv_more:
                // There are four cases. The panel alone is up: close it. The keyboard alone is up:
                // drop the keyboard. The emoji board alone is up: swap it for the panel. Any other
                // mix, including nothing open: close gifts and show the panel.
                if (moreLL.getVisibility() == View.VISIBLE && isSoftShowing() == false && isEmojiBoardShow() == false) {//现在显示功能栏，但没有展示键盘和表情，则隐藏功能栏
                    hideMoreLL();
                } else if (moreLL.getVisibility() == View.GONE && isSoftShowing() == true && isEmojiBoardShow() == false) {//现在没有显示功能栏和表情，但显示键盘，隐藏键盘
                    hideSoftKeyboard(getActivity(), view);
                } else if (moreLL.getVisibility() == View.GONE && isSoftShowing() == false && isEmojiBoardShow() == true) {//现在展示了表情，但没有显示键盘和功能栏
                    hideEmoji();
                    showMoreLL();
                } else {
                    hideGiftList();
                    showMoreLL();
                }
                break;
            case R.id.iv_emoji:
                // Other panels close first. With the keyboard up, the board opens only after the
                // keyboard hides; otherwise the button toggles the board and scrolls to the newest
                // message when opening.
                if (isGiftListShow) {
                    hideGiftList();

                }
                if (moreLL.getVisibility() != View.GONE) {
                    hideMoreLL();
                }
                if (isSoftShowing()) {
                    hideSoftKeyboard(getActivity(), view);
                    showEmojiAfterHideSoft = true;
                } else {
                    if (rv_emoji != null) {
                        if (rv_emoji.getVisibility() == View.VISIBLE) {
                            hideEmoji();
                        } else {
                            showEmoji();
                            rv_list.scrollToLast();
                        }
                    }
                }
                break;
            case R.id.iv_gift:
                // Groups get a toast and leave before the statistics calls.
                if (1 == mChatGroupType) {
                    showToastShort(getResources().getString(R.string.group_gift_tip));
                    return;
                }
                // moreLL is made INVISIBLE, not GONE, so when the gift panel is closing the later
                // check sees it as not GONE and hideMoreLL makes it GONE. When opening, it stays
                // INVISIBLE beneath the gift panel.
                moreLL.setVisibility(View.INVISIBLE);
                if (rv_emoji != null) {
                    hideEmoji();
                }

                if (isGiftListShow) {
                    hideGiftList();
                    if (moreLL.getVisibility() != View.GONE) {
                        hideMoreLL();
                    }
                } else {
                    showGiftList();
                    rv_list.scrollToLast();

                }
                //记录点击礼物
                StatisticsUploader.getInstance().recordMessage(getContext(), 302, "gift-302");
                //记录点击礼物事件click_gift
                new BranchEvent("click_gift").addCustomDataProperty("gift", "消息页面礼物").logEvent(getContext());
                break;
            case R.id.view_above_bottomLL:
                // Tapping the overlay closes the keyboard and every open panel.
                if (isSoftShowing()) {
                    hideSoftKeyboard(getActivity(), view);
                }
                if (isGiftListShow) {
                    hideGiftList();

                }
                if (isEmojiBoardShow()) {
                    hideEmoji();
                }
                if (moreLL.getVisibility() != View.GONE) {
                    hideMoreLL();
                }
                break;
            default:
                break;
        }


    }

    private void startVoiceCall() {
        // Only private chats may voice call. The remote profile goes along as USERINFO and may
        // still be null if it has not arrived.
        if (mChatGroupType == 0) {
            Intent intent = new Intent();
            intent.putExtra("MODE", 0);
            intent.putExtra("USERID", mRemoteId);
            intent.putExtra("USERINFO", mRemoteInfo);
            VoiceCallActivity.startFrom(getActivity(), intent);
        } else {
            showToastShort(getResources().getString(R.string.chat_tip_voice_call_support_group));
        }

    }

    private void sendOtoInvite(boolean isvideo) {
        if (userHelper == null) {
            userHelper = new UserOperator(getActivity().getApplication());
        }
        userHelper.inviteOneToOne(((BaseActivity) getActivity()), mRemoteId, isvideo);
    }

    /**
     * 点击按钮后，发送文字消息
     */
    private void sendText() {
        // The text is taken before the input is cleared. The clear also fires the text watcher,
        // which restores the more button.
        chatHelper.sendTextAsync(et_input.getText().toString());
        et_input.setText("");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChatClearEvent(ChatClearEvent event) {
        // The in-memory list is emptied at once on the main thread, and the stored rows are
        // deleted on a separate thread. Nothing is deleted when there is no conversation yet.
        chatHelper.messageList.clear();
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (chatHelper.conversation != null) {
                    chatHelper.getChatTableDao().deleteByConversationId(chatHelper.conversation.id);
                }
            }
        }).start();
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChatPay(ChatPayInfoData data) {
        // Paycode 1 sends whatever the input holds now, and paycode 2 sends the last stored
        // recording. These are the codes showChatPayDialog hands to checkBalance.
        switch (data.paycode) {
            case 1:
                sendText();
                break;
            case 2:
                chatHelper.sendVoice(voicefilepath, voiceinterval);
                break;
            case 3:
                showRechargeDialog();
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCallToVoiceCall(VoiceCallData data) {
        // Ignores requests that are meant for another fragment instance.
        if (data.idCode == hashCode()) {
            startVoiceCall();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLocationPicked(ChatLocationData place) {
        // Only the place picked for this instance, whose hashCode the map page was handed, is sent.
        if (place.idCode == hashCode()) {
            chatHelper.address = place.address;
            chatHelper.latitude = place.lat;
            chatHelper.longitude = place.lng;
            chatHelper.localFilePath = place.picPath;
            chatHelper.sendLocationAsync();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCallSendInvite(SendInviteData inviteData) {
        // An invite without a ticket id is dropped. Otherwise the invite fields are copied into
        // ChatSender before the asynchronous send reads them.
        if (StringUtil.isEmptyOrNull(inviteData.ticketid)) {
            return;
        }
        chatHelper.ticketId = inviteData.ticketid;
        chatHelper.roomNumber = inviteData.roomnumber;
        chatHelper.valid = inviteData.valied;
        chatHelper.inviteType = inviteData.invite_type;
        chatHelper.sendInviteAsync();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTicketChecked(TicketCheckData data) {
        // A failed check marks the matching message's valied field as "0", then saves and redraws
        // it. A passed check opens the live room for the returned room number with MODE2 set to 6.
        if (!data.success) {
            for (int i = 0; i < chatHelper.messageList.size(); i++) {
                ChatTable chatTable = chatHelper.messageList.get(i);
                if (chatTable.id == data.chat_id) {
                    chatTable.valied = "0";
                    updateChat(chatTable, i);
                    break;
                }
            }
            return;
        }

        Intent intent = new Intent();
        intent.putExtra("ROOMNUMBER", data.roomnumber);
        intent.putExtra("ROOMQUICKSKIP", false);
        intent.putExtra("REMOTEUSER", mRemoteId);
        intent.putExtra("MODE2", 6);
        WatchLiveActivity.startFrom(getActivity(), intent);

    }


    private ArrayList<ChatTable> sortMessages(ArrayList<ChatTable> messageList) {
        // Sorts the list in place with TimeComparator and returns the same list.
        Collections.sort(messageList, new TimeComparator());
        return messageList;
    }

    /**
     * 当查询到私聊的资料后，会回调该方法
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRemoteUserInfo(OtherUserData userData) {
        // Profiles for other users are ignored. The remote user is checked with FlavorChecker too,
        // and a failed check leaves the screen before anything is drawn or queried.
        if (mRemoteId.equals(userData.userid)) {
            //对方的信息变化，检查自己是否能和他聊天
            mRemoteInfo = userData.user;
            CheckResult checkResult = FlavorChecker.check(mRemoteInfo);
            if (!checkResult.canChat) {
                showToastLong(checkResult.reason);
                if (chatFragmentListener != null) {
                    chatFragmentListener.onBack();
                }
                return;
            }

            mRemoteName = userData.user.nickname;

            if (!StringUtil.isEmptyOrNull(mRemoteName)) {
                tv_title.setText(mRemoteName);
            }

            // For an http avatar, showTopAvatarView also calls setRomoteAvater, so the
            // mRemoteAvater check a few lines below then picks that avatar.
            showTopAvatarView();
            mDistance = userData.user.getFormatDistance1();

            if (tv_chat_top_distance != null && !StringUtil.isEmptyOrNull(mDistance)) {
                tv_chat_top_distance.setText(mDistance);
            }
            if (tv_chat_tip != null) {
                if (StringUtil.isEmptyOrNull(mRemoteInfo.im_tip)) {
                    tv_chat_tip.setVisibility(View.GONE);
                } else {
                    tv_chat_tip.setVisibility(View.VISIBLE);
                    tv_chat_tip.setText(mRemoteInfo.im_tip);
                }
            }
            if (iv_start_oto != null) {
                if (mRemoteInfo.isVerified()) {
                    iv_start_oto.setVisibility(View.VISIBLE);
                } else {
                    iv_start_oto.setVisibility(View.INVISIBLE);
                }
            }

            if(!StringUtil.isEmptyOrNull(mRemoteAvater)&&mRemoteAvater.startsWith("http")){
                chatHelper.remoteAvatar=mRemoteAvater;
            }else {
                chatHelper.remoteAvatar = mRemoteInfo.avatar;
            }
            Log.d("发送消息:", "onRemoteUserInfo中传值mRemoteAvatar:" + chatHelper.remoteAvatar);
            if(mAdapter!=null){
                mAdapter.setActivity(getActivity());
                mAdapter.setRemoteAvatar(chatHelper.remoteAvatar);//设置对方的头像
                mAdapter.setSelfAvatar(ApiUrls.avatarUrl(mSelfInfo.userid, mSelfInfo.update_avatar_time));
            }

            // In a private chat, the first history page and the online-status request wait for
            // this profile.
            queryChat();
            getStatus(mRemoteInfo.haoma);


        }
    }

    /**
     * 离开群后，会收到该消息，添加一个提示条目到列表上面
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSelfExitGroup(GroupExitData groupExit) {
        if (mChatGroupType != 1) {
            return;
        }
        // Compares against the group id stripped by deGroupId, the form group events carry.
        if (groupExit.groupid.equals(ChatMessage.deGroupId(mRemoteId))) {
            addExitGroupTip();
        }
    }

    /**
     * 查询到群成员时，会收到该消息，更新标题
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGroupMembers(GroupDetailData groupData) {
        if (mChatGroupType != 1) {
            return;
        }
        if (!groupData.groupId.equals(ChatMessage.deGroupId(mRemoteId))) {
            return;
        }
        // With group info, the title becomes the name followed by the member count, for example
        // "Team(12)", and paused takes isSelfIn. Without info, paused is false. When paused is
        // false and selfId is non-empty, the exit tip is added.
        if (groupData.groupInfo != null) {
            tv_title.setText(mRemoteName + "(" + groupData.groupInfo.num + ")");//设置标题
            chatHelper.paused = groupData.groupInfo.isSelfIn();
        } else {
            chatHelper.paused = false;
        }

        if (!chatHelper.paused) {
            if (!StringUtil.isEmptyOrNull(groupData.selfId)) {//自己已经不在成员中
                addExitGroupTip();
            }
        }
    }

    //添加自己离开群的提示
    private void addExitGroupTip() {
        // The tip is a type 8 row stamped with the current time and added only to the in-memory
        // list.
        ChatTable tipTable = new ChatTable();
        tipTable.text = getResources().getString(R.string.group_not_in_tip);
        tipTable.type = 8;
        tipTable.time = DateUtil.getCurrentMS();
        chatHelper.messageList.add(tipTable);

        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
        // Auto-scroll happens only when the user is within two items of the bottom. For example,
        // with 20 items and item 17 last visible, 19-17 = 2, so it scrolls; if item 10 is last
        // visible it does not.
        if (chatHelper.messageList.size() - 1 - rv_list.getLastVisiblePosition() <= 2) {
            rv_list.scrollToPositionWithOffset(chatHelper.messageList.size() - 1, 0);
        }
    }

    /**
     * 当收到新消息后，会收到该通知
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onNewXmppMessage(NewXmppMessageEvent event) {
        if (mRemoteId.equals(event.remoteid)) {
            if (event.messageType != 1) {// 不是名称变化时，获取最新消息
                queryNewChat();
            }
        }
    }

    /**
     * 聊天对象名称变化，需要更新一下标题
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNewXmppMessageMain(NewXmppMessageEvent event) {
        if (mRemoteId.equals(event.remoteid)) {
            if (event.messageType == 1) {// 名称变化时，更新标题名称
                mRemoteName = event.newname;
                tv_title.setText(mRemoteName);
            }

        }
    }

    /**
     * 查询到新消息后，会收到该通知
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChatListResult(UserNewChatData event) {
        // The newest fetched row updates the conversation, and the batch is appended. A temporary
        // message, if present, goes after the batch, and then the new-message cursor is
        // recomputed.
        ArrayList<ChatTable> list = event.list;
        if (!ListUtil.isEmptyOrNull(list)) {
            ChatTable message = list.get(list.size() - 1);
            chatHelper.updateConversationAsync(message);
            chatHelper.messageList.addAll(list);
        }

        ChatTable tempMessage = event.tempMessage;
        if (tempMessage != null) {
            if (chatHelper.messageList != null) {
                chatHelper.messageList.add(tempMessage);
            }
        }

        setLastId();

        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
        if (chatHelper.messageList.size() - 1 - rv_list.getLastVisiblePosition() <= 2) {
            rv_list.scrollToPositionWithOffset(chatHelper.messageList.size() - 1, 0);
        }

    }


    /**
     * Walks from the newest message back to the newest one not sent locally and takes its time. If
     * every message was sent locally, the newest time is used. For example, received at 100 then
     * sent at 200 gives lastId = 100.
     */
    private void setLastId() {
        if (ListUtil.isEmptyOrNull(chatHelper.messageList)) {
            return;
        }
        boolean foundfid = false;
        for (int i = chatHelper.messageList.size() - 1; i >= 0; i--) {
            ChatTable chatTable = chatHelper.messageList.get(i);
            if (!chatTable.issend) {
                lastId = chatTable.time;
                foundfid = true;
                break;
            }
        }
        if (foundfid == false) {
            lastId = chatHelper.messageList.get(chatHelper.messageList.size() - 1).time;
        }

    }

    /**
     * 获取历史消息后，会收到该通知
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChatListResult(UserChatData event) {
        // A history page is sorted and prepended. Then firstId becomes the oldest time, so the
        // next pull asks for older rows. For example, a page of 15 prepended gives scrollPosition
        // 14, which keeps the view at the seam. An empty page sets no scroll, and finishHeading
        // always ends the pull.
        ArrayList<ChatTable> list = event.list;
        if (ListUtil.isEmptyOrNull(list)) {
            scrollPosition = -1;
        } else {
            list = sortMessages(list);
            chatHelper.messageList.addAll(0, list);
            scrollPosition = list.size() - 1;
        }
        if (!ListUtil.isEmptyOrNull(chatHelper.messageList)) {
            firstId = chatHelper.messageList.get(0).time;

            ChatTable message = chatHelper.messageList.get(chatHelper.messageList.size() - 1);
            setLastId();
            chatHelper.updateConversationAsync(message);
        }

        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
        if (scrollPosition >= 0) {
            rv_list.scrollToPositionWithOffset(scrollPosition, 0);
        }
        pullView.finishHeading();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSendFailEvent(SendFailEvent event) {

        showMiyouTip(event.tip);
    }

    private void showMiyouTip(String tip) {
    }

    /**
     * 文件接收事件，刷新列表
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFileReceived(FileReceiveEvent event) {
        // Either chat type refreshes the whole list when the file belongs to this chat partner.
        if (mChatGroupType == 1) {
            if (event.userid.equals(mRemoteId)) {
                mAdapter.notifyDataSetChanged();
            }

        } else {
            if (event.userid.equals(mRemoteId)) {
                mAdapter.notifyDataSetChanged();
            }
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPicReviewCountChanged(PicReviewCountItem event) {
        // itemPosition is an index into messageList. The new review count is stored, then saved
        // and redrawn.
        ChatTable tempMessage = chatHelper.messageList.get(event.itemPosition);
        tempMessage.reviewcount = event.reviewCount;
        updateChat(tempMessage, event.itemPosition);
    }

    /**
     * Posted from the screenshot callback and handled with ThreadMode.MAIN, so the adapter refresh
     * runs on the main thread.
     */
    private class NotifyItemEvent implements Serializable {
        public int position;
    }

    /**
     * 截屏后刷新对应条目
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNotifyItemEvent(NotifyItemEvent event) {
        mAdapter.notifyItemChanged(event.position);
    }

    /**
     * Arms screenshot detection for one message for ten seconds. A dedicated thread gets its own
     * Looper for the timer; onFinish unregisters the observer and quits the Looper so that loop
     * returns and the thread ends.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void screenShotRegistEvent(ScreenShotRegistEvent event) {

        registScreenshotListener(chatHelper.messageList.get(event.itemPosition), event.itemPosition);

        new Thread(new Runnable() {
            @Override
            public void run() {
                Looper.prepare();
                final Looper timerLooper = Looper.myLooper();
                new CountDownTimer(10000, 1000) {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onTick(long millisUntilFinished) {

                    }

                    @Override
                    public void onFinish() {
                        unregistScreenshotListener();
                        timerLooper.quit();
                    }
                }.start();
                Looper.loop();//开启消息循环
            }

        }).start();
    }

    /**
     * 注册截屏监听
     */
    private void registScreenshotListener(final ChatTable chatTable, final int itemPosition) {
        // On a capture the message text is replaced with a hint, flagged isScreenshoted, saved off
        // the main thread and redrawn through NotifyItemEvent. Only received messages also send an
        // inform of type "0" carrying the picture id.
        mScreenShot.register(getActivity(), new ScreenShotObserver.ScreenShotListener() {
            @Override
            public void onScreenShot(String imagePath) {
                isScreenShot = true;
                Log.d("ScreenShot...", isScreenShot + "截屏..." + imagePath);
                if (chatTable.issend) {
                    chatTable.text = getScreenshotHint(chatTable.text);
                } else {

                    chatTable.text = getResources().getString(R.string.screen_shot_hint_1) + getResources().getString(R.string.screen_shot_hint_4);
                }
                chatTable.isScreenshoted = true;

                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        chatHelper.getChatTableDao().update(chatTable);
                    }
                }).start();
                NotifyItemEvent notifyItemEvent = new NotifyItemEvent();
                notifyItemEvent.position = itemPosition;
                EventBus.getDefault().post(notifyItemEvent);

                if (!chatTable.issend) {//不是本地发送的才发通知
                    chatHelper.screenshotId = chatTable.picid;
                    chatHelper.informType = "0";
                    chatHelper.sendInformAsync();
                }

            }
        });
    }

    /**
     * Text equal to the picture label gives hint parts 1 and 4. Any other non-empty text gives
     * parts 1, 2, 3 and 4. Empty text gives parts 1 and 4.
     */
    private String getScreenshotHint(String text) {//根据消息图片或视频类型区别不同的截屏提示
        String hint = "";
        if (!TextUtils.isEmpty(text)) {
            if (text.equals(getResources().getString(R.string.module_smack_pic))) {
                hint = getResources().getString(R.string.screen_shot_hint_1) + getResources().getString(R.string.screen_shot_hint_4);
            } else {
                hint = getResources().getString(R.string.screen_shot_hint_1) + getResources().getString(R.string.screen_shot_hint_2) + getResources().getString(R.string.screen_shot_hint_3) + getResources().getString(R.string.screen_shot_hint_4);
            }

        } else {
            hint = getResources().getString(R.string.screen_shot_hint_1) + getResources().getString(R.string.screen_shot_hint_4);
        }
        return hint;
    }

    /**
     * 反注册截屏监听
     */
    private void unregistScreenshotListener() {
        if (mScreenShot != null) {
            mScreenShot.unregister();
        }

    }

    /**
     * 保存一条消息的变化并刷新对应条目
     */
    private void updateChat(final ChatTable tempMessage, int position) {
        // The row is saved on a new thread while the adapter redraws only that position on the
        // calling thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                chatHelper.getChatTableDao().update(tempMessage);
            }
        }).start();

        if (mAdapter != null) {
            mAdapter.notifyItemChanged(position);
        }
    }


    /**
     * 设置聊天对象id
     */
    public void setRemoteId(String userid) {
        // These setters work before or after afterOnCreate. Before it, the value waits in the
        // field; after it, it is also pushed into the existing ChatSender.
        mRemoteId = userid;
        if (chatHelper != null) {
            chatHelper.remoteId = userid;
        }
    }

    /**
     * 设置好友昵称
     */
    public void setRemoteName(String nickname) {
        mRemoteName = nickname;
        if (chatHelper != null) {
            chatHelper.remoteName = nickname;
        }
    }

    /**
     * 设置好友头像
     */
    public void setRomoteAvater(String mRemoteAvatar) {
        // The field is always set, but a null value is never pushed into ChatSender.
        this.mRemoteAvater = mRemoteAvatar;
        if(chatHelper!=null){
            if(mRemoteAvatar!=null){
                Log.d("发送消息:", "setRomoteAvater中传值mRemoteAvatar:" + mRemoteAvatar);
                chatHelper.remoteAvatar=mRemoteAvatar;
                Log.d("发送消息:", "chatHelper.mRemoteAvatar中传值mRemoteAvatar:" + chatHelper.remoteAvatar);
            }
        }

    }

    /**
     * 设置聊天类型
     */
    public void setChatGroupType(int chatGroupType) {
        mChatGroupType = chatGroupType;
        if (chatHelper != null) {
            chatHelper.chatType = mChatGroupType;
        }
    }


    /**
     * 设置是从对方私人房，还是从聊天界面进来的
     */
    public void setFromRoom(boolean fromRoom) {
        isFromRoom = fromRoom;
        // Only hides. Passing false does not reshow anything; onInitViews makes modeRL visible
        // before calling this.
        if (isFromRoom) {
            if (modeRL != null) {
                modeRL.setVisibility(View.GONE);
            }

            if (iv_more != null) {
                iv_more.setVisibility(View.GONE);
            }
        }
    }

    public void setOnBackClick(BackClickListener listener) {
        this.chatFragmentListener = listener;
    }

    @Override
    public void onCreate(Bundle bundle) {
        // Registers before super.onCreate, so the subscriber is in place before the base class's
        // creation runs.
        EventBus.getDefault().register(this);
        super.onCreate(bundle);
    }

    @Override
    public void onDestroyView() {
        // Stops everything before the views go away, because the event handlers touch views.
        release();

        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (roomgiftRL != null) {
            this.roomgiftRL.release();
        }
        if (this.mScreenShot != null) {
            this.mScreenShot.unregister();
        }
    }

    public void release() {
        // Safe to call twice because of the flag. The executor is shut down and any running loads
        // are interrupted, and ChatSender is closed.
        if (isReleased) {
            return;
        }
        isReleased = true;
        editParentView.reset();
        MediaPlayerUtil.getInstance().setListener(null);

        EventBus.getDefault().unregister(this);
        if (mExecutorService != null) {
            mExecutorService.shutdown();
            mExecutorService.shutdownNow();
        }
        chatHelper.close();
    }

    public void sendGift(String tag, String giftId, String count, String giftName) {
        chatHelper.sendGift(tag, giftId, count, giftName);
    }

    @Override
    public void onPause() {
        // Stops any voice playback when the screen loses focus.
        MediaPlayerUtil.getInstance().stop();

        super.onPause();

    }

    private void choosePic() {
        // Request code 2 picks pictures; onActivityResult reads PICS and the isreviewonce flag.
        Intent intent = new Intent(getActivity(), MultiImagePickActivity.class);
        intent.putExtra("COUNT", picMaxNum);
        intent.putExtra("PICS", new ArrayList());
        intent.putExtra("from", "chat");
        startActivityForResult(intent, 2);
    }

    private void chooseVideo() {
        // Request code 17 picks videos; onActivityResult reads VIDEOS.
        Intent intent = new Intent(getActivity(), MultiVideoPickActivity.class);
        intent.putExtra("COUNT", picMaxNum);
        intent.putExtra("VIDEOS", new ArrayList());
        intent.putExtra("from", "chat");
        startActivityForResult(intent, 17);
    }

    /**
     * 选择拍照或从相册选图
     */
    private void showPicChoose() {
        // The dialog is built once and reused. Its two options route to takeCamera and choosePic.
        if (photoTypeDialog == null) {
            photoTypeDialog = new PhotoSourceDialog(getActivity());
            photoTypeDialog.setListener(new PhotoSourceDialog.PhotoSourceListener() {
                @Override
                public void onCameraClick() {
                    takeCamera();
                }

                @Override
                public void onAlbumClick() {
                    choosePic();
                }
            });
        }
        photoTypeDialog.show();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only successful results are handled. For pictures, isreviewonce sets reviewCount to 1
        // and otherwise to -1 before each picture is sent separately. Videos are sent one by one,
        // and a camera shot sends the file at mTakePhoto.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 2:
                    boolean isfrist = intent.getBooleanExtra("isreviewonce", false);
                    chatHelper.initialized = isfrist;//是否是阅后即焚
                    if(chatHelper.initialized){
                        chatHelper.reviewCount = 1;//阅后即焚类型
                    }else {
                        chatHelper.reviewCount=-1;
                    }
                    ArrayList<String> pics = intent.getStringArrayListExtra("PICS");
                    this.mPhotos.clear();
                    if (pics != null && pics.size() != 0) {
                        for (String s : pics) {
                            mPhotos.add(new PhotoDataItem(s));
                            chatHelper.sendPicture(s);//发送图片消息。
                        }
                    }
                    break;
                case 17:
                    ArrayList<String> videos = intent.getStringArrayListExtra("VIDEOS");
                    this.mPhotos.clear();
                    if (videos != null && videos.size() != 0) {
                        for (String s : videos) {
                            mPhotos.add(new PhotoDataItem(s));
                            chatHelper.sendVideo(s);
                        }
                    }
                    break;

                case 3:
                    chatHelper.sendPicture(mTakePhoto);//发送图片消息。
                    break;
            }
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateItemEvent(UpdateItemEvent updateItemEvent) {

        // Finds the message with the same id, swaps in the new object at that index, redraws it
        // and scrolls to it. A message that is not in the list is ignored.
        ChatTable chatMessage = updateItemEvent.chatMessage;
        if (chatMessage == null) {
            return;
        }
        int position = -1;
        for (int i = 0; i < chatHelper.messageList.size(); i++) {
            ChatTable table = chatHelper.messageList.get(i);
            if (table.id == chatMessage.id) {
                position = i;
                break;
            }
        }

        if (position >= 0) {
            chatHelper.messageList.remove(position);
            chatHelper.messageList.add(position, chatMessage);
            mAdapter.notifyItemChanged(position);
            rv_list.scrollToPosition(position);
        }
    }

    /**
     * Hides the keyboard using the window token of the passed view. HIDE_NOT_ALWAYS leaves a
     * keyboard that was opened explicitly in place.
     */
    public void hideSoftKeyboard(Context mContext, View editText) {
        if (editText == null) {
            return;
        }

        InputMethodManager manager = ((InputMethodManager) mContext
                .getSystemService(Context.INPUT_METHOD_SERVICE));
        manager.hideSoftInputFromWindow(editText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

    }

    /**
     * Returns how much the real display is taller than the usable area, or 0. For example, real
     * 2160 and usable 2040 give 120.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private int getSoftButtonsBarHeight() {
        DisplayMetrics metrics = new DisplayMetrics();
        //这个方法获取可能不是真实屏幕的高度
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int usableHeight = metrics.heightPixels;
        //获取当前屏幕的真实高度
        getActivity().getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
        int realHeight = metrics.heightPixels;
        if (realHeight > usableHeight) {
            return realHeight - usableHeight;
        } else {
            return 0;
        }
    }

    /**
     * 设置底部推上去的位置
     */
    private void setEditLLBottom(int bottomMargin) {

        // When the host returns true from onHeightChanged it handles the layout itself. Otherwise
        // the bar gets the keyboard height as its bottom margin, and the list's bottom margin
        // becomes the bar height plus that margin. For example, a bar of 150 with a keyboard of
        // 800 gives 950.
        if (chatFragmentListener == null || !(chatFragmentListener.onHeightChanged(bottomMargin))) {
            LinearLayout.LayoutParams bottomParams = (LinearLayout.LayoutParams) bottomLL.getLayoutParams();
            bottomParams.bottomMargin = bottomMargin;
            bottomLL.setLayoutParams(bottomParams);

            if (view_above_bottomLL != null) {
                RelativeLayout.LayoutParams rv_listParams = (RelativeLayout.LayoutParams) rv_list.getLayoutParams();
                //以父布局的底部为定位基准，列表底部留出输入栏的高度
                rv_listParams.bottomMargin=bottomLL.getMeasuredHeight()+bottomParams.bottomMargin;
                rv_list.setLayoutParams(rv_listParams);
            }
        }

        // Keeps the newest message in view after the resize when the user was within two items of
        // the bottom.
        if (chatHelper.messageList.size() - 1 - rv_list.getLastVisiblePosition() <= 2) {
            rv_list.scrollToPositionWithOffset(chatHelper.messageList.size() - 1, 0);
        }
    }


    /**
     * 初始化View隐藏状态
     */
    @Override
    protected void onInitViews(Bundle savedInstanceState) {
        super.onInitViews(savedInstanceState);
        // modeRL is shown first, so setFromRoom can then hide it for room entry.
        modeRL.setVisibility(View.VISIBLE);

        setFromRoom(isFromRoom);
        pullView.setNeedFooter(false);
        pullView.setNeedHeader(false);


        if (!StringUtil.isEmptyOrNull(mRemoteName)) {
            tv_title.setText(mRemoteName);
        }

        showTopAvatarView();
        //显示用户距离
        if (!StringUtil.isEmptyOrNull(mDistance)) {
            tv_chat_top_distance.setText(mDistance);
        }

        //隐藏一些功能按钮
        if (mChatGroupType == 1) {//群暂时不支持赠送礼物，语音通话
            if (functionFlow != null) {
                ArrayList<Integer> viewIds = new ArrayList<>();

                if(chooseLL!=null){
                    chooseLL.setVisibility(View.VISIBLE);
                    viewIds.add(R.id.chooseLL);
                }
                if (takeLL != null) {
                    takeLL.setVisibility(View.VISIBLE);
                    viewIds.add(R.id.takeLL);
                }

                if (giftLL != null) {
                    giftLL.setVisibility(View.INVISIBLE);
                }
                if (locationLL != null) {
                    locationLL.setVisibility(View.VISIBLE);
                    viewIds.add(R.id.locationLL);
                }

                if(voiceCallLL!=null){
                    voiceCallLL.setVisibility(View.INVISIBLE);
                }

                int[] resultViewId=new int[viewIds.size()];
                for (int i=0;i<viewIds.size();i++){
                    resultViewId[i]=viewIds.get(i);
                }
                this.functionFlow.setReferencedIds(resultViewId);
            }


        }
    }

    private void getStatus(String remoteUserNumber) {
        RequestParam requestParam = new RequestParam();
        requestParam.add("userNumber", remoteUserNumber);

        // Asks the online-status endpoint for the remote user's number and updates the icon only
        // when api_code is "200". An onlineIsShow value other than 1 hides the icon. Statuses 0
        // and 1 share one drawable, and other values keep the previous one. Any exception while
        // parsing leaves the icon as it was.
        HttpHelper.getInstance(getActivity().getApplication()).request(ApiUrls.apiBaseUrl + "v4/user/online/status", requestParam, new HttpCallback() {
            @Override
            public void onSuccess(CallMessage cm, String result) {
                try {
                    Gson mGson = new Gson();
                    final AnchorStatusData status = mGson.fromJson(result, AnchorStatusData.class);
                    if (status.getApi_code().equals("200")) {

                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (status.onlineIsShow == 1) {
                                    iv_status.setVisibility(View.VISIBLE);
                                    switch (status.onlineStatus) {
                                        case 0://不在线
                                        case 1:
                                            iv_status.setBackgroundResource(R.drawable.offline);
                                            break;
                                        case 2:
                                            iv_status.setBackgroundResource(R.drawable.living_oto);
                                            break;
                                        case 3:
                                            iv_status.setBackgroundResource(R.drawable.ic_busy);
                                            break;


                                    }


                                } else {
                                    iv_status.setVisibility(View.GONE);
                                }


                            }


                        });
                    }
                } catch (Exception e) {

                }
            }
        });
    }


    private void startVideoCall() {
        // Calls are refused without a profile or to oneself. If the balance is below the price, is
        // zero, or either value does not parse as a long, the permission path leading to
        // NewCallActivity runs; otherwise the host activity is asked for the anchor status. For
        // example, balance "50" and price "100" take the permission path.
        if (mRemoteInfo == null) {
            return;
        }
        if(mRemoteId.equals(UserCache.getInstance().getCache().userid)){//不能自己给自己打电话
            showToastShort(getResources().getString(R.string.OTO_tip_7));
            return;
        }
        try {
            long userMoney =Long.parseLong(UserCache.getInstance().getCache().balance);
            long needMoney=Long.parseLong(mRemoteInfo.onetoone_money);
            if(userMoney<needMoney || userMoney==0){
                requestPermission();
                return;
            }
        }catch (NumberFormatException e){
            requestPermission();
            return ;
        }

        FragmentActivity mActivity = getActivity();
        if(mActivity instanceof ChatActivity){
            ChatActivity chatActivity=(ChatActivity)mActivity;
            chatActivity.getAnchorStatus(mRemoteInfo);
        }else if(mActivity instanceof RoomChatActivity){
            RoomChatActivity roomChatActivity=(RoomChatActivity)mActivity;
            roomChatActivity.getAnchorStatus(mRemoteInfo);
        }
    }

    private void requestPermission() {
        //申请权限
        if (rxPermissionscall == null) {
            rxPermissionscall = new RxPermissions(this);
        }


        // Both camera and microphone are requested together. onNext receives true only if both are
        // granted, and then the call page opens; otherwise a toast is shown.
        rxPermissionscall.request(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Boolean granted) {
                        if (granted) {
                            onPermissionOk();
                        } else {

                            showToastShort(getResources().getString(R.string.Permission_tip_camera_audio_failure));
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

    private void onPermissionOk() {
        //打开Activity
        Intent intent = new Intent(getContext(), NewCallActivity.class);
        // The call page gets the remote avatar, nickname and full profile. mRemoteInfo is non-null
        // here because startVideoCall returns earlier when it is null.
        intent.putExtra("avatar", mRemoteInfo.avatar);
        intent.putExtra("nickname", mRemoteInfo.nickname);
        intent.putExtra("USERINFO", mRemoteInfo);
        startActivity(intent);
    }

    private void showTopAvatarView() {
        if (avatarView_top == null) {
            return;
        }
        // An empty avatar, or one that is not a URL, falls back to the URL built from the user id
        // and avatar time. An http avatar is used as is and also becomes the chat's remote avatar.
        if (mRemoteInfo == null) {
            avatarView_top.setVisibility(View.GONE);
        } else {
            avatarView_top.setVisibility(View.VISIBLE);
            if (StringUtil.isEmptyOrNull(mRemoteInfo.avatar)) {//头像为空，使用默认头像
                avatarView_top.setAvatarUrl(ApiUrls.avatarUrl(mRemoteInfo.id, mRemoteInfo.update_avatar_time));
            } else if(mRemoteInfo.avatar.startsWith("http")) {//使用自定义头像
                avatarView_top.setAvatarUrl(mRemoteInfo.avatar);
                Log.d("发送消息:","fragment中传值mRemoteAvatar:"+mRemoteInfo.avatar);
                setRomoteAvater(mRemoteInfo.avatar);
            }else {
                avatarView_top.setAvatarUrl(ApiUrls.avatarUrl(mRemoteInfo.id, mRemoteInfo.update_avatar_time));
            }
            avatarView_top.setGuiZuLevel(mRemoteInfo.guizhu);

            avatarView_top.setVipInfo(mRemoteInfo.vip_util, mRemoteInfo.viplevel);
        }
    }

    /**
     * 显示充值提示对话框
     */
    private void showRechargeDialog() {
        if (commonDialog == null) {
            // Built once and reused. show is skipped while it is already on screen. OK opens the
            // balance page.
            commonDialog = new ConfirmDialog(getContext(), R.style.dialog, new ConfirmDialog.ConfirmDialogListener() {
                @Override
                public void onButtonClick(View view) {
                    switch (view.getId()) {
                        case R.id.ll_cancel:
                            commonDialog.dismiss();
                            break;
                        case R.id.tv_ok:
                            PageRegistry.getActivity("BALANCEACTIVITY").start(getActivity(), null);
                            commonDialog.dismiss();
                            break;
                    }
                }
            }, getResources().getString(R.string.commen_tip1), getResources().getString(R.string.commen_tip2),
                    getResources().getString(R.string.commen_cancle1), "", getResources().getString(R.string.commen_ok1));
        }
        if (commonDialog.isShowing() == false) {
            commonDialog.show();
        }
    }

    /**
     * 显示差异化提示对话框
     */
    private void showChatPayDialog(final int paycode) {
        // The per-message price is formatted into the cancel-side hint. The ll_cancel button
        // passes the paycode to checkBalance. The tv_ok button opens the balance page at default
        // index 4. Each call builds and shows a new dialog and records the prompt in statistics.
        PriceCache priceCache = PriceCache.getCache(getActivity().getApplication());
        String per_IM_price = String.valueOf(priceCache.per_IM_price);
        String moneyhint = String.format(getActivity().getResources().getString(R.string.commen_cancle2), per_IM_price);
        commonDialog2 = new ConfirmDialog(getActivity(), R.style.dialog, new ConfirmDialog.ConfirmDialogListener() {
            @Override
            public void onButtonClick(View view) {
                switch (view.getId()) {
                    case R.id.ll_cancel:
                        if (chatHelper != null) {
                            chatHelper.checkBalance(((BaseActivity) getActivity()), chatHelper.remoteId, paycode);
                        }
                        commonDialog2.dismiss();
                        //记录点击支付事件blance_pay
                        new BranchEvent("blance_pay").addCustomDataProperty("pay", "消息页面消息支付").logEvent(getContext());
                        break;
                    case R.id.tv_ok:
                        Intent intent = new Intent();
                        intent.putExtra("BALANCE_DEFAULT_INDEX", 4);
                        PageRegistry.getActivity("BALANCEACTIVITY").start(getActivity(), intent);

                        commonDialog2.dismiss();
                        //记录点击vip事件blance_vip
                        new BranchEvent("blance_vip").addCustomDataProperty("vip", "消息页面vip页面").logEvent(getContext());
                        break;
                }
            }
        }, getActivity().getResources().getString(R.string.common_Vip2_tip1), getActivity().getResources().getString(R.string.common_Vip2_tip2),
                getActivity().getResources().getString(R.string.commen_cancle3), moneyhint, getActivity().getResources().getString(R.string.commen_ok2));
        commonDialog2.show();

        //记录充值提示弹出次数
        StatisticsUploader.getInstance().recordMessage(getContext(), 3011, "im_recharge-3011");
    }

}
