/*
 * Renders an order-style audio room panel of ten seats (mic seats at indexes 0–7, the host seat at
 * 8, the boss seat at 9) and keeps the per-seat users, statuses and values that drive it. Callers
 * activate the view, then push whole snapshots through updateMicUsers and setMicStatuses, which
 * diff against the stored maps and redraw only the seats that changed, while setValues rewrites
 * every value label. Seat and button taps become OrderActionListener callbacks carrying the seat
 * index. A headless instance keeps the same state without a layout and, where a visible one would
 * notify the listener, calls leaveMic or muteMic on RoomService or AudioRoomManager itself. The
 * layout is inflated on first need, and deactivate recycles the decoded placeholder bitmaps.
 */
package com.bratetix.commonapp.module.room.extra.audio.userview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.bratetix.commonapp.R;
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.cache.user.UserCache;
import com.bratetix.commonapp.module.room.controller.RoomService;
import com.bratetix.commonapp.module.room.extra.likeyy.view.AnimationImageView;
import com.bratetix.commonapp.module.room.viewer.audio.AudioRoomManager;
import com.bratetix.commonapp.util.ImageLoader;
import com.bratetix.commonbase.activity.base.BaseActivity;
import com.bratetix.live.entity.MicStatusInfo;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;

import java.util.HashMap;

import lib.shapeview.xfer.XfermodeImageView;
import lib.util.BitmapUtil;
import lib.util.DisplayUtil;
import lib.util.StringUtil;

/**
 * Acts as the one click listener for every seat container, value label and bottom button, and
 * onClick tells them apart by view id.
 */
public class OrderUserView extends RelativeLayout implements View.OnClickListener {
    private OrderActionListener listener;
    /**
     * Starts true and is not reassigned in this class, so every constructor hides the view and
     * returns before inflating; the layout is then built by ensureInflated on the first call that
     * needs it.
     */
    private boolean initiallyHidden = true;
    /**
     * User id of the host seat (index 8). It is compared with the cached current user id to decide
     * whether this user is the host, and it is used to build the host avatar URL.
     */
    private String zhuChiUserid;
    private boolean zhuchiVoicing = false;
    private boolean bossVoicing = false;
    /**
     * Set by activate and cleared by deactivate; while false, setMicStatuses, setValues and
     * updateMicUsers drop their input instead of queuing it.
     */
    private boolean isActive = false;
    /**
     * Holder state as of the last report, so that updateMicUsers acts only on a change and not on
     * every snapshot.
     */
    private boolean wasOrderHolder = false;
    /**
     * True when the current user is the host (set in setZhuChi) or, for a non-host, sits on any of
     * the ten seats in the latest updateMicUsers snapshot.
     */
    private boolean isOrderHolder = false;
    private View contentView;
    private ConstraintLayout zhuchiLayout;
    private AnimationImageView zhuchiWaveView;
    private XfermodeImageView zhuchiAvatar;
    private ImageView zhuchiBorder;
    private TextView zhuchiNameView;
    private LinearLayout zhuchiValueLayout;
    private TextView zhuchiValueView;
    private SVGAImageView zhuchiSvgaView;
    private SVGAParser.ParseCompletion zhuchiSvgaCallback;
    private LottieAnimationView zhuchiLottieView;
    private ConstraintLayout bossLayout;
    private AnimationImageView bossWaveView;
    private XfermodeImageView bossAvatar;
    private ImageView bossBorder;
    private ImageView bossMuteIcon;
    private TextView bossNameView;
    private LinearLayout bossValueLayout;
    private TextView bossValueView;
    private SVGAImageView bossSvgaView;
    private SVGAParser.ParseCompletion bossSvgaCallback;
    private LottieAnimationView bossLottieView;
    private ConstraintLayout micLayout1;
    private AnimationImageView micWaveView1;
    private XfermodeImageView micAvatar1;
    private ImageView micBorder1;
    private TextView micNameView1;
    private LinearLayout micValueLayout1;
    private TextView micValueView1;
    private ImageView micMuteIcon1;
    private SVGAImageView micSvgaView1;
    private SVGAParser.ParseCompletion micSvgaCallback1;
    private LottieAnimationView micLottieView1;
    private ConstraintLayout micLayout2;
    private AnimationImageView micWaveView2;
    private XfermodeImageView micAvatar2;
    private ImageView micBorder2;
    private TextView micNameView2;
    private LinearLayout micValueLayout2;
    private TextView micValueView2;
    private ImageView micMuteIcon2;
    private SVGAImageView micSvgaView2;
    private SVGAParser.ParseCompletion micSvgaCallback2;
    private LottieAnimationView micLottieView2;
    private ConstraintLayout micLayout3;
    private AnimationImageView micWaveView3;
    private XfermodeImageView micAvatar3;
    private ImageView micBorder3;
    private TextView micNameView3;
    private LinearLayout micValueLayout3;
    private TextView micValueView3;
    private ImageView micMuteIcon3;
    private SVGAImageView micSvgaView3;
    private SVGAParser.ParseCompletion micSvgaCallback3;
    private LottieAnimationView micLottieView3;
    private ConstraintLayout micLayout4;
    private AnimationImageView micWaveView4;
    private XfermodeImageView micAvatar4;
    private ImageView micBorder4;
    private TextView micNameView4;
    private LinearLayout micValueLayout4;
    private TextView micValueView4;
    private ImageView micMuteIcon4;
    private SVGAImageView micSvgaView4;
    private SVGAParser.ParseCompletion micSvgaCallback4;
    private LottieAnimationView micLottieView4;
    private ConstraintLayout micLayout5;
    private AnimationImageView micWaveView5;
    private XfermodeImageView micAvatar5;
    private ImageView micBorder5;
    private TextView micNameView5;
    private LinearLayout micValueLayout5;
    private TextView micValueView5;
    private ImageView micMuteIcon5;
    private SVGAImageView micSvgaView5;
    private SVGAParser.ParseCompletion micSvgaCallback5;
    private LottieAnimationView micLottieView5;
    private ConstraintLayout micLayout6;
    private AnimationImageView micWaveView6;
    private XfermodeImageView micAvatar6;
    private ImageView micBorder6;
    private TextView micNameView6;
    private LinearLayout micValueLayout6;
    private TextView micValueView6;
    private ImageView micMuteIcon6;
    private SVGAImageView micSvgaView6;
    private SVGAParser.ParseCompletion micSvgaCallback6;
    private LottieAnimationView micLottieView6;
    private ConstraintLayout micLayout7;
    private AnimationImageView micWaveView7;
    private XfermodeImageView micAvatar7;
    private ImageView micBorder7;
    private TextView micNameView7;
    private LinearLayout micValueLayout7;
    private TextView micValueView7;
    private ImageView micMuteIcon7;
    private SVGAImageView micSvgaView7;
    private SVGAParser.ParseCompletion micSvgaCallback7;
    private LottieAnimationView micLottieView7;
    private ConstraintLayout micLayout8;
    private AnimationImageView micWaveView8;
    private XfermodeImageView micAvatar8;
    private ImageView micBorder8;
    private TextView micNameView8;
    private LinearLayout micValueLayout8;
    private TextView micValueView8;
    private ImageView micMuteIcon8;
    private SVGAImageView micSvgaView8;
    private SVGAParser.ParseCompletion micSvgaCallback8;
    private LottieAnimationView micLottieView8;
    /**
     * Empty-seat placeholder shared by every avatar. loadSeatBitmap decodes it once,
     * releaseBitmaps recycles it and nulls the field, and the next loadSeatBitmap decodes it
     * again.
     */
    private Bitmap seatBitmap;
    private Bitmap bossBorderBitmap;
    private TextView pointTextView;
    private TextView arrangeView;
    private TextView bossDownView;
    private ImageView orderEditView;
    private TextView orderListView;
    private TextView bossWaitView;
    private View pointView;
    /**
     * Value text per seat index 0–9. The map object is handed over by reference, not copied, by
     * copyStateTo and createHeadlessCopy.
     */
    private HashMap<Integer, String> micValues;
    /**
     * Last applied status per seat index 0–9, read only through MicStatusInfo. setMicStatuses
     * diffs incoming snapshots against it and writes into it in place.
     */
    private HashMap<Integer, String> micStatuses;
    /**
     * Occupant per seat index 0–9. updateMicUsers stores an entry for every index, null for an
     * empty seat, so after the first non-null snapshot the map has ten keys.
     */
    private HashMap<Integer, MicStatusInfo.User> micUsers;
    /**
     * Shared by all mute icons; loadMuteBitmap decodes it lazily and releaseBitmaps recycles it.
     */
    private Bitmap muteBitmap;
    private Bitmap lockBitmap;
    /**
     * Used only to run Lottie emoji playback on the UI thread; while it is unset, Lottie emojis do
     * not play.
     */
    private BaseActivity activity;
    private String zhuChiNumber;
    private boolean canMic = true;
    /**
     * Created on the first SVGA emoji and reused for every later decode.
     */
    private SVGAParser svgaParser;
    /**
     * Each seat has a cached AnimationDrawable, taken from its wave view on the first startVoice,
     * and a flag that turns startVoice and stopVoice into no-ops when the seat is already in the
     * requested state.
     */
    private AnimationDrawable micVoiceDrawable1;
    private boolean micVoicing1 = false;
    private AnimationDrawable micVoiceDrawable2;
    private boolean micVoicing2 = false;
    private AnimationDrawable micVoiceDrawable3;
    private boolean micVoicing3 = false;
    private AnimationDrawable micVoiceDrawable4;
    private boolean micVoicing4 = false;
    private AnimationDrawable micVoiceDrawable5;
    private boolean micVoicing5 = false;
    private AnimationDrawable micVoiceDrawable6;
    private boolean micVoicing6 = false;
    private AnimationDrawable micVoiceDrawable7;
    private boolean micVoicing7 = false;
    private AnimationDrawable micVoiceDrawable8;
    private boolean micVoicing8 = false;
    private AnimationDrawable zhuchiVoiceDrawable;
    private AnimationDrawable bossVoiceDrawable;
    private Bitmap zhuchiBorderBitmap;
    /**
     * Set only through setVoicing, and forced to false by setCanMic(false); it is carried into
     * copies.
     */
    private boolean isVoicing = false;
    /**
     * Seat index where updateMicUsers last found the current user. It defaults to 0 and keeps its
     * old value when the user is found on no seat.
     */
    private int selfIndex;
    /**
     * True for instances built with withViews false. Most UI methods return early on it, and state
     * changes go to RoomService or AudioRoomManager instead of the listener; initViews clears it.
     */
    private boolean isHeadless;

    public OrderUserView(Context context) {
        super(context);
        // Field initializers have already run after super(), so this reads true here and the
        // constructor returns before initViews.
        if (initiallyHidden) {
            setVisibility(INVISIBLE);
            return;
        }
        initViews();
    }

    public OrderUserView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // initAttributes has an empty body, so attrs and the style arguments affect only the
        // superclass.
        initAttributes(context, attrs, 0, 0);
        if (initiallyHidden) {
            setVisibility(INVISIBLE);
            return;
        }
        initViews();
    }

    public OrderUserView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs, defStyleAttr, 0);
        if (initiallyHidden) {
            setVisibility(INVISIBLE);
            return;
        }
        initViews();
    }

    public OrderUserView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initAttributes(context, attrs, defStyleAttr, defStyleRes);
        if (initiallyHidden) {
            setVisibility(INVISIBLE);
            return;
        }
        initViews();
    }

    private void initAttributes(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {

    }

    /**
     * withViews 为 false 时只保存状态，不加载布局
     */
    public OrderUserView(Context context, boolean withViews) {
        super(context);
        // With true this behaves like the other constructors. With false the instance is marked
        // headless: UI methods skip their work and mic actions go straight to the room services.
        if (withViews) {
            if (initiallyHidden) {
                setVisibility(INVISIBLE);
                return;
            }
            initViews();
        } else {
            isHeadless = true;
        }
    }

    /**
     * Inflates the layout into this view, caches every seat's child views and registers this as
     * click listener. ensureInflated checks contentView, which becomes non-null here, to decide
     * whether inflation already happened.
     */
    private void initViews() {
        // Clearing the flag here means any instance that inflates, including a headless one
        // reached through ensureInflated, behaves as a visible view from then on.
        isHeadless = false;
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_orderuser_view, this, true);
        contentView = view;
        zhuchiLayout = (ConstraintLayout) view.findViewById(R.id.zhuchiCL);
        zhuchiWaveView = (AnimationImageView) view.findViewById(R.id.iv_zhuchi_shengbo);
        zhuchiAvatar = (XfermodeImageView) view.findViewById(R.id.iv_zhuchi_avatar);
        zhuchiBorder = (ImageView) view.findViewById(R.id.iv_zhuchi_bor);
        zhuchiNameView = (TextView) view.findViewById(R.id.tv_zhuchi_name);
        zhuchiValueView = (TextView) view.findViewById(R.id.tv_zhuchi_value);
        zhuchiValueLayout = (LinearLayout) view.findViewById(R.id.zhuchi_value_LL);
        zhuchiSvgaView = (SVGAImageView) view.findViewById(R.id.svga_emoji_zhuchi);
        zhuchiLottieView = (LottieAnimationView) view.findViewById(R.id.lot_emoji_zhuchi);
        bossLayout = (ConstraintLayout) view.findViewById(R.id.bossCL);
        bossWaveView = (AnimationImageView) view.findViewById(R.id.iv_boss_shengbo);
        bossAvatar = (XfermodeImageView) view.findViewById(R.id.iv_boss_avatar);
        bossBorder = (ImageView) view.findViewById(R.id.iv_boss_bor);
        bossMuteIcon = (ImageView) view.findViewById(R.id.iv_boss_novoice);
        bossNameView = (TextView) view.findViewById(R.id.tv_boss_name);
        bossValueView = (TextView) view.findViewById(R.id.tv_boss_value);
        bossValueLayout = (LinearLayout) view.findViewById(R.id.boss_value_LL);
        bossSvgaView = (SVGAImageView) view.findViewById(R.id.svga_emoji_boss);
        bossLottieView = (LottieAnimationView) view.findViewById(R.id.lot_emoji_boss);
        // View ids and field names number the mic seats from 1, while seat indexes elsewhere start
        // at 0, so micuser1 is index 0 and micuser8 is index 7.
        micLayout1 = (ConstraintLayout) view.findViewById(R.id.micuser1CL);
        micWaveView1 = (AnimationImageView) view.findViewById(R.id.iv_micuser1_shengbo);
        micAvatar1 = (XfermodeImageView) view.findViewById(R.id.iv_micuser1_avatar);
        micBorder1 = (ImageView) view.findViewById(R.id.iv_micuser1_bor);
        micNameView1 = (TextView) view.findViewById(R.id.tv_micuser1_name);
        micValueView1 = (TextView) view.findViewById(R.id.tv_micuser1_value);
        micValueLayout1 = (LinearLayout) view.findViewById(R.id.micuser1_value_LL);
        micMuteIcon1 = (ImageView) view.findViewById(R.id.iv_micuser1_novoice);
        micSvgaView1 = (SVGAImageView) view.findViewById(R.id.svga_emoji_user1);
        micLottieView1 = (LottieAnimationView) view.findViewById(R.id.lot_emoji_user1);
        micLayout2 = (ConstraintLayout) view.findViewById(R.id.micuser2CL);
        micWaveView2 = (AnimationImageView) view.findViewById(R.id.iv_micuser2_shengbo);
        micAvatar2 = (XfermodeImageView) view.findViewById(R.id.iv_micuser2_avatar);
        micBorder2 = (ImageView) view.findViewById(R.id.iv_micuser2_bor);
        micNameView2 = (TextView) view.findViewById(R.id.tv_micuser2_name);
        micValueView2 = (TextView) view.findViewById(R.id.tv_micuser2_value);
        micValueLayout2 = (LinearLayout) view.findViewById(R.id.micuser2_value_LL);
        micMuteIcon2 = (ImageView) view.findViewById(R.id.iv_micuser2_novoice);
        micSvgaView2 = (SVGAImageView) view.findViewById(R.id.svga_emoji_user2);
        micLottieView2 = (LottieAnimationView) view.findViewById(R.id.lot_emoji_user2);
        micLayout3 = (ConstraintLayout) view.findViewById(R.id.micuser3CL);
        micWaveView3 = (AnimationImageView) view.findViewById(R.id.iv_micuser3_shengbo);
        micAvatar3 = (XfermodeImageView) view.findViewById(R.id.iv_micuser3_avatar);
        micBorder3 = (ImageView) view.findViewById(R.id.iv_micuser3_bor);
        micNameView3 = (TextView) view.findViewById(R.id.tv_micuser3_name);
        micValueView3 = (TextView) view.findViewById(R.id.tv_micuser3_value);
        micValueLayout3 = (LinearLayout) view.findViewById(R.id.micuser3_value_LL);
        micMuteIcon3 = (ImageView) view.findViewById(R.id.iv_micuser3_novoice);
        micSvgaView3 = (SVGAImageView) view.findViewById(R.id.svga_emoji_user3);
        micLottieView3 = (LottieAnimationView) view.findViewById(R.id.lot_emoji_user3);
        micLayout4 = (ConstraintLayout) view.findViewById(R.id.micuser4CL);
        micWaveView4 = (AnimationImageView) view.findViewById(R.id.iv_micuser4_shengbo);
        micAvatar4 = (XfermodeImageView) view.findViewById(R.id.iv_micuser4_avatar);
        micBorder4 = (ImageView) view.findViewById(R.id.iv_micuser4_bor);
        micNameView4 = (TextView) view.findViewById(R.id.tv_micuser4_name);
        micValueView4 = (TextView) view.findViewById(R.id.tv_micuser4_value);
        micValueLayout4 = (LinearLayout) view.findViewById(R.id.micuser4_value_LL);
        micMuteIcon4 = (ImageView) view.findViewById(R.id.iv_micuser4_novoice);
        micSvgaView4 = (SVGAImageView) view.findViewById(R.id.svga_emoji_user4);
        micLottieView4 = (LottieAnimationView) view.findViewById(R.id.lot_emoji_user4);
        micLayout5 = (ConstraintLayout) view.findViewById(R.id.micuser5CL);
        micWaveView5 = (AnimationImageView) view.findViewById(R.id.iv_micuser5_shengbo);
        micAvatar5 = (XfermodeImageView) view.findViewById(R.id.iv_micuser5_avatar);
        micBorder5 = (ImageView) view.findViewById(R.id.iv_micuser5_bor);
        micNameView5 = (TextView) view.findViewById(R.id.tv_micuser5_name);
        micValueView5 = (TextView) view.findViewById(R.id.tv_micuser5_value);
        micValueLayout5 = (LinearLayout) view.findViewById(R.id.micuser5_value_LL);
        micMuteIcon5 = (ImageView) view.findViewById(R.id.iv_micuser5_novoice);
        micSvgaView5 = (SVGAImageView) view.findViewById(R.id.svga_emoji_user5);
        micLottieView5 = (LottieAnimationView) view.findViewById(R.id.lot_emoji_user5);
        micLayout6 = (ConstraintLayout) view.findViewById(R.id.micuser6CL);
        micWaveView6 = (AnimationImageView) view.findViewById(R.id.iv_micuser6_shengbo);
        micAvatar6 = (XfermodeImageView) view.findViewById(R.id.iv_micuser6_avatar);
        micBorder6 = (ImageView) view.findViewById(R.id.iv_micuser6_bor);
        micNameView6 = (TextView) view.findViewById(R.id.tv_micuser6_name);
        micValueView6 = (TextView) view.findViewById(R.id.tv_micuser6_value);
        micValueLayout6 = (LinearLayout) view.findViewById(R.id.micuser6_value_LL);
        micMuteIcon6 = (ImageView) view.findViewById(R.id.iv_micuser6_novoice);
        micSvgaView6 = (SVGAImageView) view.findViewById(R.id.svga_emoji_user6);
        micLottieView6 = (LottieAnimationView) view.findViewById(R.id.lot_emoji_user6);
        micLayout7 = (ConstraintLayout) view.findViewById(R.id.micuser7CL);
        micWaveView7 = (AnimationImageView) view.findViewById(R.id.iv_micuser7_shengbo);
        micAvatar7 = (XfermodeImageView) view.findViewById(R.id.iv_micuser7_avatar);
        micBorder7 = (ImageView) view.findViewById(R.id.iv_micuser7_bor);
        micNameView7 = (TextView) view.findViewById(R.id.tv_micuser7_name);
        micValueView7 = (TextView) view.findViewById(R.id.tv_micuser7_value);
        micValueLayout7 = (LinearLayout) view.findViewById(R.id.micuser7_value_LL);
        micMuteIcon7 = (ImageView) view.findViewById(R.id.iv_micuser7_novoice);
        micSvgaView7 = (SVGAImageView) view.findViewById(R.id.svga_emoji_user7);
        micLottieView7 = (LottieAnimationView) view.findViewById(R.id.lot_emoji_user7);
        micLayout8 = (ConstraintLayout) view.findViewById(R.id.micuser8CL);
        micWaveView8 = (AnimationImageView) view.findViewById(R.id.iv_micuser8_shengbo);
        micAvatar8 = (XfermodeImageView) view.findViewById(R.id.iv_micuser8_avatar);
        micBorder8 = (ImageView) view.findViewById(R.id.iv_micuser8_bor);
        micNameView8 = (TextView) view.findViewById(R.id.tv_micuser8_name);
        micValueView8 = (TextView) view.findViewById(R.id.tv_micuser8_value);
        micValueLayout8 = (LinearLayout) view.findViewById(R.id.micuser8_value_LL);
        micMuteIcon8 = (ImageView) view.findViewById(R.id.iv_micuser8_novoice);
        micSvgaView8 = (SVGAImageView) view.findViewById(R.id.svga_emoji_user8);
        micLottieView8 = (LottieAnimationView) view.findViewById(R.id.lot_emoji_user8);
        bossWaitView = (TextView) view.findViewById(R.id.tv_boss_wait);
        pointTextView = (TextView) view.findViewById(R.id.tv_dian);
        arrangeView = (TextView) view.findViewById(R.id.tv_pai);
        bossDownView = (TextView) view.findViewById(R.id.tv_boss_xia);
        if (!initiallyHidden) {
            setVisibility(INVISIBLE);
        }
        zhuchiLayout.setOnClickListener(this);
        bossLayout.setOnClickListener(this);
        micLayout1.setOnClickListener(this);
        micLayout2.setOnClickListener(this);
        micLayout3.setOnClickListener(this);
        micLayout4.setOnClickListener(this);
        micLayout5.setOnClickListener(this);
        micLayout6.setOnClickListener(this);
        micLayout7.setOnClickListener(this);
        micLayout8.setOnClickListener(this);
        arrangeView.setOnClickListener(this);
        pointTextView.setOnClickListener(this);
        bossWaitView.setOnClickListener(this);
        bossDownView.setOnClickListener(this);
        // Value labels are null-checked before registering, while the containers and bottom
        // buttons above are used without a check.
        if (zhuchiValueView != null)
            zhuchiValueView.setOnClickListener(this);
        if (bossValueView != null)
            bossValueView.setOnClickListener(this);
        if (micValueView1 != null)
            micValueView1.setOnClickListener(this);
        if (micValueView2 != null)
            micValueView2.setOnClickListener(this);
        if (micValueView3 != null)
            micValueView3.setOnClickListener(this);
        if (micValueView4 != null)
            micValueView4.setOnClickListener(this);
        if (micValueView5 != null)
            micValueView5.setOnClickListener(this);
        if (micValueView6 != null)
            micValueView6.setOnClickListener(this);
        if (micValueView7 != null)
            micValueView7.setOnClickListener(this);
        if (micValueView8 != null)
            micValueView8.setOnClickListener(this);
    }

    /**
     * Builds the layout on first use. A headless instance also has no contentView, so a call from
     * setMicStatuses, setValues, updateMicUsers, setBossWaitText or showEmoji inflates it and
     * clears isHeadless. Exceptions are swallowed; if the inflate call itself throws, contentView
     * stays null and a later call tries again.
     */
    private void ensureInflated() {
        if (contentView == null) {
            try {
                initViews();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Lazily creates one completion for the boss seat and reuses it for every emoji shown there.
     * On success it shows the decoded animation, and decode errors are ignored.
     */
    private SVGAParser.ParseCompletion getBossSvgaCallback() {
        if (bossSvgaCallback == null) {
            bossSvgaCallback = new SVGAParser.ParseCompletion() {
                @Override
                public void onComplete(SVGAVideoEntity entity) {
                    bossSvgaView.setVideoItem(entity);
                    // setLoops(3) plays the animation three times, and setClearsAfterStop(true)
                    // blanks the view afterwards so no last frame stays on screen.
                    bossSvgaView.setLoops(3);
                    bossSvgaView.setClearsAfterStop(true);
                    bossSvgaView.startAnimation();
                }

                @Override
                public void onError() {
                }
            };
        }
        return bossSvgaCallback;
    }

    /**
     * The mic-seat and host variants below follow the same pattern, each bound to its own SVGA
     * view, so emojis on different seats play in separate views.
     */
    private SVGAParser.ParseCompletion getMicSvgaCallback1() {
        if (micSvgaCallback1 == null) {
            micSvgaCallback1 = new SVGAParser.ParseCompletion() {
                @Override
                public void onComplete(SVGAVideoEntity entity) {
                    micSvgaView1.setVideoItem(entity);
                    micSvgaView1.setLoops(3);
                    micSvgaView1.setClearsAfterStop(true);
                    micSvgaView1.startAnimation();
                }

                @Override
                public void onError() {
                }
            };
        }
        return micSvgaCallback1;
    }

    private SVGAParser.ParseCompletion getMicSvgaCallback2() {
        if (micSvgaCallback2 == null) {
            micSvgaCallback2 = new SVGAParser.ParseCompletion() {
                @Override
                public void onComplete(SVGAVideoEntity entity) {
                    micSvgaView2.setVideoItem(entity);
                    micSvgaView2.setLoops(3);
                    micSvgaView2.setClearsAfterStop(true);
                    micSvgaView2.startAnimation();
                }

                @Override
                public void onError() {
                }
            };
        }
        return micSvgaCallback2;
    }

    private SVGAParser.ParseCompletion getMicSvgaCallback3() {
        if (micSvgaCallback3 == null) {
            micSvgaCallback3 = new SVGAParser.ParseCompletion() {
                @Override
                public void onComplete(SVGAVideoEntity entity) {
                    micSvgaView3.setVideoItem(entity);
                    micSvgaView3.setLoops(3);
                    micSvgaView3.setClearsAfterStop(true);
                    micSvgaView3.startAnimation();
                }

                @Override
                public void onError() {
                }
            };
        }
        return micSvgaCallback3;
    }

    private SVGAParser.ParseCompletion getMicSvgaCallback4() {
        if (micSvgaCallback4 == null) {
            micSvgaCallback4 = new SVGAParser.ParseCompletion() {
                @Override
                public void onComplete(SVGAVideoEntity entity) {
                    micSvgaView4.setVideoItem(entity);
                    micSvgaView4.setLoops(3);
                    micSvgaView4.setClearsAfterStop(true);
                    micSvgaView4.startAnimation();
                }

                @Override
                public void onError() {
                }
            };
        }
        return micSvgaCallback4;
    }

    private SVGAParser.ParseCompletion getMicSvgaCallback5() {
        if (micSvgaCallback5 == null) {
            micSvgaCallback5 = new SVGAParser.ParseCompletion() {
                @Override
                public void onComplete(SVGAVideoEntity entity) {
                    micSvgaView5.setVideoItem(entity);
                    micSvgaView5.setLoops(3);
                    micSvgaView5.setClearsAfterStop(true);
                    micSvgaView5.startAnimation();
                }

                @Override
                public void onError() {
                }
            };
        }
        return micSvgaCallback5;
    }

    private SVGAParser.ParseCompletion getMicSvgaCallback6() {
        if (micSvgaCallback6 == null) {
            micSvgaCallback6 = new SVGAParser.ParseCompletion() {
                @Override
                public void onComplete(SVGAVideoEntity entity) {
                    micSvgaView6.setVideoItem(entity);
                    micSvgaView6.setLoops(3);
                    micSvgaView6.setClearsAfterStop(true);
                    micSvgaView6.startAnimation();
                }

                @Override
                public void onError() {
                }
            };
        }
        return micSvgaCallback6;
    }

    private SVGAParser.ParseCompletion getMicSvgaCallback7() {
        if (micSvgaCallback7 == null) {
            micSvgaCallback7 = new SVGAParser.ParseCompletion() {
                @Override
                public void onComplete(SVGAVideoEntity entity) {
                    micSvgaView7.setVideoItem(entity);
                    micSvgaView7.setLoops(3);
                    micSvgaView7.setClearsAfterStop(true);
                    micSvgaView7.startAnimation();
                }

                @Override
                public void onError() {
                }
            };
        }
        return micSvgaCallback7;
    }

    private SVGAParser.ParseCompletion getMicSvgaCallback8() {
        if (micSvgaCallback8 == null) {
            micSvgaCallback8 = new SVGAParser.ParseCompletion() {
                @Override
                public void onComplete(SVGAVideoEntity entity) {
                    micSvgaView8.setVideoItem(entity);
                    micSvgaView8.setLoops(3);
                    micSvgaView8.setClearsAfterStop(true);
                    micSvgaView8.startAnimation();
                }

                @Override
                public void onError() {
                }
            };
        }
        return micSvgaCallback8;
    }

    private SVGAParser.ParseCompletion getZhuchiSvgaCallback() {
        if (zhuchiSvgaCallback == null) {
            zhuchiSvgaCallback = new SVGAParser.ParseCompletion() {
                @Override
                public void onComplete(SVGAVideoEntity entity) {
                    zhuchiSvgaView.setVideoItem(entity);
                    zhuchiSvgaView.setLoops(3);
                    zhuchiSvgaView.setClearsAfterStop(true);
                    zhuchiSvgaView.startAnimation();
                }

                @Override
                public void onError() {
                }
            };
        }
        return zhuchiSvgaCallback;
    }

    /**
     * Maps the clicked view's id to a listener callback. Containers and value labels become seat
     * indexes: micuser1–8 map to 0–7, the host value label to 8, and boss to 9. The host container
     * is reported through onZhuChiClick with the stored host id and number instead.
     */
    @Override
    public void onClick(View v) {
        int i = v.getId();
        // The views registered for these two ids come from setOrderListBtn and setOrderEditView,
        // so those views must carry exactly these ids to be routed here.
        if (i == R.id.tv_order_list) {
            if (listener != null) {
                listener.onOrderListClick();
            }

        } else if (i == R.id.tv_dian) {
            if (listener != null) {
                listener.onPointClick();
            }

        } else if (i == R.id.iv_order_edit) {
            if (listener != null) {
                listener.onOrderEditClick();
            }

        } else if (i == R.id.tv_boss_wait) {
            if (listener != null) {
                listener.onBossWaitClick();
            }

        } else if (i == R.id.tv_pai) {
            if (listener != null) {
                listener.onArrangeClick();
            }

        } else if (i == R.id.tv_boss_xia) {
            if (listener != null) {
                listener.onBossDownClick();
            }

        } else if (i == R.id.zhuchiCL) {
            if (listener != null) {
                listener.onZhuChiClick(zhuChiUserid, zhuChiNumber);
            }

        } else if (i == R.id.micuser1CL) {
            onMicSeatClick(0);

        } else if (i == R.id.micuser2CL) {
            onMicSeatClick(1);

        } else if (i == R.id.micuser3CL) {
            onMicSeatClick(2);

        } else if (i == R.id.micuser4CL) {
            onMicSeatClick(3);

        } else if (i == R.id.micuser5CL) {
            onMicSeatClick(4);

        } else if (i == R.id.micuser6CL) {
            onMicSeatClick(5);

        } else if (i == R.id.micuser7CL) {
            onMicSeatClick(6);

        } else if (i == R.id.micuser8CL) {
            onMicSeatClick(7);

        } else if (i == R.id.bossCL) {
            // The boss container goes through the same path as the mic seats with index 9, so the
            // listener gets its occupant, lock and mute state.
            onMicSeatClick(9);

        } else if (i == R.id.tv_zhuchi_value) {
            notifyMicValueClick(8);

        } else if (i == R.id.tv_micuser1_value) {
            notifyMicValueClick(0);

        } else if (i == R.id.tv_micuser2_value) {
            notifyMicValueClick(1);

        } else if (i == R.id.tv_micuser3_value) {
            notifyMicValueClick(2);

        } else if (i == R.id.tv_micuser4_value) {
            notifyMicValueClick(3);

        } else if (i == R.id.tv_micuser5_value) {
            notifyMicValueClick(4);

        } else if (i == R.id.tv_micuser6_value) {
            notifyMicValueClick(5);

        } else if (i == R.id.tv_micuser7_value) {
            notifyMicValueClick(6);

        } else if (i == R.id.tv_micuser8_value) {
            notifyMicValueClick(7);

        } else if (i == R.id.tv_boss_value) {
            notifyMicValueClick(9);

        }
    }

    /**
     * Reads the tapped seat's occupant id and lock and mute flags from the stored maps and passes
     * them to the listener. An empty seat gives a null uid, and with no status map both flags stay
     * false. A headless instance reports nothing.
     */
    private void onMicSeatClick(int micIndex) {
        if (isHeadless) return;
        if (listener != null) {
            String uid = null;
            if (micUsers != null) {
                MicStatusInfo.User user = micUsers.get(micIndex);
                if (user != null) {
                    uid = user.userid;
                }
            }
            boolean isLock = false;
            boolean isMute = false;
            if (micStatuses != null) {
                String st = micStatuses.get(micIndex);
                isLock = MicStatusInfo.isLock(st);
                isMute = MicStatusInfo.isMute(micStatuses.get(micIndex));
            }
            listener.onMicSeatClick(uid, isLock, isMute, micIndex);
        }
    }

    /**
     * Unlike seat clicks, this path has no isHeadless check.
     */
    private void notifyMicValueClick(int micIndex) {
        if (listener != null) {
            listener.onMicValueClick(micIndex);
        }
    }

    /**
     * Copies the holder, mic and host fields onto another instance. micValues is passed as the
     * same map object. micStatuses and micUsers are not copied, so the target keeps its own seat
     * maps.
     */
    public void copyStateTo(OrderUserView view) {
        view.isActive = isActive;
        view.wasOrderHolder = wasOrderHolder;
        view.isOrderHolder = isOrderHolder;
        view.canMic = canMic;
        view.isVoicing = isVoicing;
        view.selfIndex = selfIndex;
        view.zhuChiUserid = zhuChiUserid;
        view.zhuChiNumber = zhuChiNumber;
        view.micValues = micValues;
    }

    /**
     * 生成不带界面的副本，保留当前状态
     */
    public OrderUserView createHeadlessCopy() {
        // Builds a headless instance carrying the current flags and host. All three seat maps are
        // shared by reference, so in-place changes on either side are seen by both, such as the
        // clear() calls in deactivate or the puts in setMicStatuses and updateMicUsers.
        OrderUserView view = new OrderUserView(getContext(), false);
        view.isActive = isActive;
        view.wasOrderHolder = wasOrderHolder;
        view.isOrderHolder = isOrderHolder;
        view.canMic = canMic;
        view.isVoicing = isVoicing;
        view.selfIndex = selfIndex;
        view.micStatuses = micStatuses;
        view.micUsers = micUsers;
        view.zhuChiUserid = zhuChiUserid;
        view.zhuChiNumber = zhuChiNumber;
        view.micValues = micValues;
        return view;
    }

    /**
     * True when a non-empty host id is stored.
     */
    public boolean hasZhuChi() {
        return !StringUtil.isEmptyOrNull(zhuChiUserid);
    }

    public boolean isCanMic() {
        return canMic;
    }

    public boolean isOrderHolder() {
        return isOrderHolder;
    }

    public boolean isActive() {
        return isActive;
    }

    public boolean isVoicing() {
        return isVoicing;
    }

    /**
     * Marks the view active so seat updates are accepted, resets the host, boss and mic seats to
     * placeholders and shows the view. A headless instance only sets the flag and stays
     * uninflated. Wave animations and value labels are left as they were.
     */
    public void activate() {
        isActive = true;
        if (isHeadless) return; // Headless: no UI to initialize, just mark as active

        ensureInflated();

        // The host seat gets an empty name, while the boss and mic seats get the placeholder
        // string.
        zhuchiNameView.setText("");
        // Must run before the avatars below, which take seatBitmap; the field is null until first
        // loaded and again after releaseBitmaps.
        loadSeatBitmap();
        ImageLoader.clear(zhuchiAvatar);
        // Xfer drawing is switched off for the placeholder; bindMicUser switches it back on when a
        // real avatar is loaded.
        zhuchiAvatar.setNeedXfer(false);
        zhuchiAvatar.setImageBitmap(seatBitmap);

        recycleBossBorderBitmap();
        bossAvatar.setNeedXfer(false);
        bossAvatar.setImageBitmap(seatBitmap);
        bossBorder.setImageBitmap(bossBorderBitmap);
        bossNameView.setText(getResources().getString(R.string.AUDIOROOM_txt_1));
        bossMuteIcon.setVisibility(View.INVISIBLE);

        micAvatar1.setNeedXfer(false);
        micAvatar1.setImageBitmap(seatBitmap);
        micNameView1.setText(getResources().getString(R.string.AUDIOROOM_txt_1));
        micMuteIcon1.setVisibility(View.INVISIBLE);

        micAvatar2.setNeedXfer(false);
        micAvatar2.setImageBitmap(seatBitmap);
        micNameView2.setText(getResources().getString(R.string.AUDIOROOM_txt_1));
        micMuteIcon2.setVisibility(View.INVISIBLE);

        micAvatar3.setNeedXfer(false);
        micAvatar3.setImageBitmap(seatBitmap);
        micNameView3.setText(getResources().getString(R.string.AUDIOROOM_txt_1));
        micMuteIcon3.setVisibility(View.INVISIBLE);

        micAvatar4.setNeedXfer(false);
        micAvatar4.setImageBitmap(seatBitmap);
        micNameView4.setText(getResources().getString(R.string.AUDIOROOM_txt_1));
        micMuteIcon4.setVisibility(View.INVISIBLE);

        micAvatar5.setNeedXfer(false);
        micAvatar5.setImageBitmap(seatBitmap);
        micNameView5.setText(getResources().getString(R.string.AUDIOROOM_txt_1));
        micMuteIcon5.setVisibility(View.INVISIBLE);

        micAvatar6.setNeedXfer(false);
        micAvatar6.setImageBitmap(seatBitmap);
        micNameView6.setText(getResources().getString(R.string.AUDIOROOM_txt_1));
        micMuteIcon6.setVisibility(View.INVISIBLE);

        micAvatar7.setNeedXfer(false);
        micAvatar7.setImageBitmap(seatBitmap);
        micNameView7.setText(getResources().getString(R.string.AUDIOROOM_txt_1));
        micMuteIcon7.setVisibility(View.INVISIBLE);

        micAvatar8.setNeedXfer(false);
        micAvatar8.setImageBitmap(seatBitmap);
        micNameView8.setText(getResources().getString(R.string.AUDIOROOM_txt_1));
        micMuteIcon8.setVisibility(View.INVISIBLE);

        setVisibility(VISIBLE);
    }

    /**
     * Non-silent deactivation: unless the current user is the host, the listener hears
     * onOrderStateChanged(false).
     */
    public void deactivate() {
        deactivate(false);
    }

    /**
     * Clears the seat maps and, if the current user is not the host, leaves the mic. A headless
     * instance calls leaveMic directly, and a visible one reports onOrderStateChanged(false)
     * unless silent is true. The view is then hidden and its bitmaps recycled.
     */
    public void deactivate(boolean silent) {
        isActive = false;
        // clear() empties the maps in place, so any headless copy sharing them is emptied too.
        if (micStatuses != null)
            micStatuses.clear();
        if (micUsers != null)
            micUsers.clear();
        // equals is called on the cached user id, so that id must be non-null. A null zhuChiUserid
        // makes the comparison false, which treats the user as non-host.
        if (!UserCache.getInstance().getCache().userid.equals(zhuChiUserid)) {
            if (isHeadless) {
                // Uses the RoomService instance when RoomService.isServiceRunning() is true and
                // the AudioRoomManager singleton otherwise; setZhuChi, setMicStatuses and
                // updateMicUsers make the same choice.
                if (RoomService.isServiceRunning()) {
                    RoomService.getInstance().leaveMic();
                } else {
                    AudioRoomManager.getInstance().leaveMic();
                }
            } else if (listener != null && !silent) {
                listener.onOrderStateChanged(false);
            }
        }
        // Reset so that, after the next activate, the first updateMicUsers that finds the user
        // seated counts as a change and is reported.
        wasOrderHolder = false;
        if (!isHeadless) setVisibility(INVISIBLE);
        releaseBitmaps();
    }

    /**
     * Detaches the border, boss, mic and mute bitmaps from their views before recycling them, then
     * nulls each field so the lazy loaders decode a fresh copy, and releases every wave view. It
     * is skipped when headless or never inflated, because the view fields are still null then.
     */
    public void releaseBitmaps() {
        if (isHeadless) return;
        if (contentView == null) return;
        zhuchiBorder.setImageBitmap(null);
        if (zhuchiBorderBitmap != null) {
            if (!zhuchiBorderBitmap.isRecycled()) {
                zhuchiBorderBitmap.recycle();
            }
            zhuchiBorderBitmap = null;
        }
        bossBorder.setImageBitmap(null);
        if (bossBorderBitmap != null) {
            if (!bossBorderBitmap.isRecycled()) {
                bossBorderBitmap.recycle();
            }
            bossBorderBitmap = null;
        }
        ImageLoader.clear(bossAvatar);
        bossAvatar.setImageBitmap(null);
        ImageLoader.clear(micAvatar1);
        micAvatar1.setImageBitmap(null);
        ImageLoader.clear(micAvatar2);
        micAvatar2.setImageBitmap(null);
        ImageLoader.clear(micAvatar3);
        micAvatar3.setImageBitmap(null);
        ImageLoader.clear(micAvatar4);
        micAvatar4.setImageBitmap(null);
        ImageLoader.clear(micAvatar5);
        micAvatar5.setImageBitmap(null);
        ImageLoader.clear(micAvatar6);
        micAvatar6.setImageBitmap(null);
        ImageLoader.clear(micAvatar7);
        micAvatar7.setImageBitmap(null);
        ImageLoader.clear(micAvatar8);
        micAvatar8.setImageBitmap(null);
        if (seatBitmap != null) {
            if (!seatBitmap.isRecycled()) {
                seatBitmap.recycle();
            }
            seatBitmap = null;
        }
        if (lockBitmap != null) {
            if (!lockBitmap.isRecycled()) {
                lockBitmap.recycle();
            }
            lockBitmap = null;
        }
        micMuteIcon1.setImageBitmap(null);
        micMuteIcon2.setImageBitmap(null);
        micMuteIcon3.setImageBitmap(null);
        micMuteIcon4.setImageBitmap(null);
        micMuteIcon5.setImageBitmap(null);
        micMuteIcon6.setImageBitmap(null);
        micMuteIcon7.setImageBitmap(null);
        micMuteIcon8.setImageBitmap(null);
        bossMuteIcon.setImageBitmap(null);
        if (muteBitmap != null) {
            if (!muteBitmap.isRecycled()) {
                muteBitmap.recycle();
            }
            muteBitmap = null;
        }
        zhuchiWaveView.release();
        bossWaveView.release();
        micWaveView1.release();
        micWaveView2.release();
        micWaveView3.release();
        micWaveView4.release();
        micWaveView5.release();
        micWaveView6.release();
        micWaveView7.release();
        micWaveView8.release();
    }

    private void recycleBossBorderBitmap() {
        if (isHeadless) return;
        if (bossBorderBitmap != null) {
            bossBorderBitmap.isRecycled();
        }
    }

    /**
     * Decodes the placeholder only when the field is null or recycled, so repeated activate calls
     * reuse one bitmap.
     */
    private void loadSeatBitmap() {
        if (isHeadless) return;
        if (seatBitmap == null || seatBitmap.isRecycled()) {
            seatBitmap = BitmapUtil.resToBitmap(getResources(), R.drawable.de_seat);
        }
    }

    /**
     * Stores the host and acts only when the current user's host status flips: it sets
     * isOrderHolder, then a visible view calls onOrderStateChanged and a headless one leaves the
     * mic when the user stops being host. Example: the current user "u7" is host and
     * setZhuChi(null, null) is called; the old check is true and the new one false, so
     * isOrderHolder becomes false. Setting the same host again does nothing.
     */
    public void setZhuChi(String zhuChiUserid, String zhuChiNumber) {
        boolean oldIsZhuChi = UserCache.getInstance().getCache().userid.equals(this.zhuChiUserid);
        this.zhuChiUserid = zhuChiUserid;
        this.zhuChiNumber = zhuChiNumber;
        boolean isZhuChi = UserCache.getInstance().getCache().userid.equals(this.zhuChiUserid);
        if (oldIsZhuChi != isZhuChi) {
            this.isOrderHolder = isZhuChi;
            if (isHeadless) {
                if (!isOrderHolder) {
                    if (RoomService.isServiceRunning()) {
                        RoomService.getInstance().leaveMic();
                    } else {
                        AudioRoomManager.getInstance().leaveMic();
                    }
                }
            } else if (listener != null) {
                listener.onOrderStateChanged(isOrderHolder);
            }
            // Kept in step here so that updateMicUsers does not report the same change a second
            // time.
            wasOrderHolder = isOrderHolder;
        }
    }

    public String getZhuChiUserid() {
        return zhuChiUserid;
    }

    /**
     * 设置等待老板上麦文本
     */
    public void setBossWaitText(String text) {
        // There is no headless check, so on a headless instance ensureInflated builds the layout
        // first. The text is formatted into the boss-wait resource string.
        ensureInflated();
        bossWaitView.setText(String.format(getContext().getResources().getString(R.string.orderroom_bosswait_format), text));
    }

    /**
     * The avatar URL is built from the stored zhuChiUserid, so setZhuChi must run first;
     * bindMicUser calls them in that order.
     */
    public void showZhuChi(String avatar, String nickname) {
        if (isHeadless) return;
        ensureInflated();
        zhuchiAvatar.setVisibility(VISIBLE);
        zhuchiAvatar.setNeedXfer(true);
        ImageLoader.loadImage(getContext(), zhuchiAvatar, ApiUrls.avatarUrl(zhuChiUserid, avatar));
        zhuchiNameView.setText(nickname);
        if (zhuchiValueLayout != null)
            zhuchiValueLayout.setVisibility(VISIBLE);
    }

    /**
     * 显示编辑布麦按钮
     */
    public void showArrangeMode(){
        // Each show*State method sets the four bottom buttons and the two injected views to one
        // fixed combination. The injected views are null-checked because they exist only after
        // setOrderEditView and setOrderListBtn.
        if (isHeadless) return;
        ensureInflated();
        bossWaitView.setVisibility(View.INVISIBLE);
        pointTextView.setVisibility(View.INVISIBLE);
        arrangeView.setVisibility(View.VISIBLE);
        bossDownView.setVisibility(View.INVISIBLE);
        if (orderEditView != null)
            orderEditView.setVisibility(View.VISIBLE);
        if (orderListView != null)
            orderListView.setVisibility(View.INVISIBLE);
    }

    /**
     * 显示编辑布麦按钮
     */
    public void showArrangeState() {
        // Produces exactly the same visibility as showArrangeMode.
        if (isHeadless) return;
        ensureInflated();
        bossWaitView.setVisibility(View.INVISIBLE);
        pointTextView.setVisibility(View.INVISIBLE);
        arrangeView.setVisibility(View.VISIBLE);
        bossDownView.setVisibility(View.INVISIBLE);
        if (orderEditView != null)
            orderEditView.setVisibility(View.VISIBLE);
        if (orderListView != null)
            orderListView.setVisibility(View.INVISIBLE);
    }

    /**
     * 显示老板下麦状态
     */
    public void showBossDownState() {
        if (isHeadless) return;
        ensureInflated();
        bossWaitView.setVisibility(View.INVISIBLE);
        pointTextView.setVisibility(View.INVISIBLE);
        arrangeView.setVisibility(View.INVISIBLE);
        bossDownView.setVisibility(VISIBLE);
        if (orderEditView != null)
            orderEditView.setVisibility(View.INVISIBLE);
        if (orderListView != null)
            orderListView.setVisibility(View.VISIBLE);
    }

    /**
     * 显示“点”按钮
     */
    public void showPointState() {
        if (isHeadless) return;
        ensureInflated();
        bossWaitView.setVisibility(View.INVISIBLE);
        pointTextView.setVisibility(VISIBLE);
        arrangeView.setVisibility(View.INVISIBLE);
        bossDownView.setVisibility(View.INVISIBLE);
        if (orderEditView != null)
            orderEditView.setVisibility(View.INVISIBLE);
        if (orderListView != null)
            orderListView.setVisibility(View.VISIBLE);
    }

    /**
     * 显示排麦列表按钮
     */
    public void showOrderListState() {
        if (isHeadless) return;
        ensureInflated();
        bossWaitView.setVisibility(View.INVISIBLE);
        pointTextView.setVisibility(View.INVISIBLE);
        arrangeView.setVisibility(View.INVISIBLE);
        bossDownView.setVisibility(View.INVISIBLE);
        if (orderEditView != null)
            orderEditView.setVisibility(View.INVISIBLE);
        if (orderListView != null)
            orderListView.setVisibility(View.VISIBLE);
    }

    /**
     * 默认空状态
     */
    public void showNoneState() {
        if (isHeadless) return;
        ensureInflated();
        bossWaitView.setVisibility(View.INVISIBLE);
        pointTextView.setVisibility(View.INVISIBLE);
        arrangeView.setVisibility(View.INVISIBLE);
        bossDownView.setVisibility(View.INVISIBLE);
        if (orderEditView != null)
            orderEditView.setVisibility(View.INVISIBLE);
        if (orderListView != null)
            orderListView.setVisibility(View.VISIBLE);
    }

    /**
     * 显示老板等待上麦的状态
     */
    public void showBossWaitState() {
        if (isHeadless) return;
        ensureInflated();
        bossWaitView.setVisibility(View.VISIBLE);
        pointTextView.setVisibility(View.INVISIBLE);
        arrangeView.setVisibility(View.INVISIBLE);
        bossDownView.setVisibility(View.INVISIBLE);
        if (orderEditView != null)
            orderEditView.setVisibility(View.INVISIBLE);
        if (orderListView != null)
            orderListView.setVisibility(View.VISIBLE);
    }

    /**
     * 显示编辑排麦的操作按钮
     */
    public void showOrderEditState() {
        if (isHeadless) return;
        ensureInflated();
        // Differs from showBossWaitState only in showing the edit view and hiding the order-list
        // button.
        bossWaitView.setVisibility(View.VISIBLE);
        pointTextView.setVisibility(View.INVISIBLE);
        arrangeView.setVisibility(View.INVISIBLE);
        bossDownView.setVisibility(View.INVISIBLE);
        if (orderEditView != null)
            orderEditView.setVisibility(View.VISIBLE);
        if (orderListView != null)
            orderListView.setVisibility(View.INVISIBLE);
    }

    /**
     * 清空主持位
     */
    public void clearZhuChi() {
        // setZhuChi runs before the headless return, so losing the host role is reported, or acted
        // on through the room services, on headless instances too.
        setZhuChi(null, null);
        if (isHeadless) return;
        ImageLoader.clear(zhuchiAvatar);
        zhuchiAvatar.setNeedXfer(false);
        zhuchiAvatar.setImageBitmap(seatBitmap);
        zhuchiNameView.setText("");
        if (zhuchiValueLayout != null)
            zhuchiValueLayout.setVisibility(INVISIBLE);
    }

    /**
     * 清空指定麦序位置
     */
    public void clearSeat(int index) {
        // The seat returns to the placeholder only when micUsers has no occupant for it; otherwise
        // refreshSeat rebinds that occupant. The wave and mute icon are stopped and hidden in both
        // cases.
        if (isHeadless) return;
        stopVoice(index);
        refreshSeat(index);
        hideMuteIcon(index);
    }

    /**
     * 重置所有麦序
     */
    private void clearSeats() {
        // Resets mic seats 0–7 only; the host (8) and boss (9) keep their contents.
        if (isHeadless) return;
        resetSeat(0);
        resetSeat(1);
        resetSeat(2);
        resetSeat(3);
        resetSeat(4);
        resetSeat(5);
        resetSeat(6);
        resetSeat(7);
    }

    /**
     * 刷新指定麦序位置
     */
    private void refreshSeat(int index) {
        // Rebinds the stored occupant or, when there is none, resets the seat to the placeholder.
        // setMicStatuses calls it after a status change that is neither lock nor voice.
        if (isHeadless) return;
        if (micUsers != null) {
            if (micUsers.get(index) != null) {
                MicStatusInfo.User user = micUsers.get(index);
                bindMicUser(index, user);
                return;
            }
        }
        resetSeat(index);
    }

    /**
     * Restores one seat to its empty look: placeholder name and image, no wave, no mute icon and a
     * hidden value label. Index 8 clears the host through clearZhuChi instead, and indexes outside
     * 0–9 do nothing.
     */
    private void resetSeat(int index) {
        switch (index) {
            case 0:
                if (isHeadless) break;
                // Example: resetSeat(2) updates the micuser3 views, because view numbering runs
                // one above the index.
                micNameView1.setText(getResources().getString(R.string.AUDIOROOM_txt_1));
                ImageLoader.clear(micAvatar1);
                micAvatar1.setNeedXfer(false);
                micAvatar1.setImageBitmap(seatBitmap);
                stopVoice(0);
                hideMuteIcon(0);
                if (micValueLayout1 != null)
                    micValueLayout1.setVisibility(INVISIBLE);
                break;
            case 1:
                if (isHeadless) break;
                micNameView2.setText(getResources().getString(R.string.AUDIOROOM_txt_1));
                ImageLoader.clear(micAvatar2);
                micAvatar2.setNeedXfer(false);
                micAvatar2.setImageBitmap(seatBitmap);
                stopVoice(1);
                hideMuteIcon(1);
                if (micValueLayout2 != null)
                    micValueLayout2.setVisibility(INVISIBLE);
                break;
            case 2:
                if (isHeadless) break;
                micNameView3.setText(getResources().getString(R.string.AUDIOROOM_txt_1));
                ImageLoader.clear(micAvatar3);
                micAvatar3.setNeedXfer(false);
                micAvatar3.setImageBitmap(seatBitmap);
                stopVoice(2);
                hideMuteIcon(2);
                if (micValueLayout3 != null)
                    micValueLayout3.setVisibility(INVISIBLE);
                break;
            case 3:
                if (isHeadless) break;
                micNameView4.setText(getResources().getString(R.string.AUDIOROOM_txt_1));
                ImageLoader.clear(micAvatar4);
                micAvatar4.setNeedXfer(false);
                micAvatar4.setImageBitmap(seatBitmap);
                stopVoice(3);
                hideMuteIcon(3);
                if (micValueLayout4 != null)
                    micValueLayout4.setVisibility(INVISIBLE);
                break;
            case 4:
                if (isHeadless) break;
                micNameView5.setText(getResources().getString(R.string.AUDIOROOM_txt_1));
                ImageLoader.clear(micAvatar5);
                micAvatar5.setNeedXfer(false);
                micAvatar5.setImageBitmap(seatBitmap);
                stopVoice(4);
                hideMuteIcon(4);
                if (micValueLayout5 != null)
                    micValueLayout5.setVisibility(INVISIBLE);
                break;
            case 5:
                if (isHeadless) break;
                micNameView6.setText(getResources().getString(R.string.AUDIOROOM_txt_1));
                ImageLoader.clear(micAvatar6);
                micAvatar6.setNeedXfer(false);
                micAvatar6.setImageBitmap(seatBitmap);
                stopVoice(5);
                hideMuteIcon(5);
                if (micValueLayout6 != null)
                    micValueLayout6.setVisibility(INVISIBLE);
                break;
            case 6:
                if (isHeadless) break;
                micNameView7.setText(getResources().getString(R.string.AUDIOROOM_txt_1));
                ImageLoader.clear(micAvatar7);
                micAvatar7.setNeedXfer(false);
                micAvatar7.setImageBitmap(seatBitmap);
                stopVoice(6);
                hideMuteIcon(6);
                if (micValueLayout7 != null)
                    micValueLayout7.setVisibility(INVISIBLE);
                break;
            case 7:
                if (isHeadless) break;
                micNameView8.setText(getResources().getString(R.string.AUDIOROOM_txt_1));
                ImageLoader.clear(micAvatar8);
                micAvatar8.setNeedXfer(false);
                micAvatar8.setImageBitmap(seatBitmap);
                stopVoice(7);
                hideMuteIcon(7);
                if (micValueLayout8 != null)
                    micValueLayout8.setVisibility(INVISIBLE);
                break;
            case 8:
                // clearZhuChi calls setZhuChi(null, null) before its own headless check, so this
                // path changes host state, and may notify or leave the mic, even on headless
                // instances.
                clearZhuChi();
                if (!isHeadless) stopVoice(8);
                break;
            case 9:
                if (isHeadless) break;
                bossNameView.setText(getResources().getString(R.string.AUDIOROOM_txt_1));
                ImageLoader.clear(bossAvatar);
                bossAvatar.setNeedXfer(false);
                bossAvatar.setImageBitmap(seatBitmap);
                stopVoice(9);
                hideMuteIcon(9);
                if (bossValueLayout != null)
                    bossValueLayout.setVisibility(INVISIBLE);
                break;
        }
    }

    /**
     * Applies a full status snapshot seat by seat against the stored map. For each index it skips
     * updates that MicStatusInfo.shouldIgnore rejects and stores the rest. A null status clears
     * the seat. A changed status drives the wave, the mute icon and, on the user's own seat, the
     * mic permission, and then shows the lock image or rebinds the seat.
     */
    public void setMicStatuses(HashMap<Integer, String> micStatuses) {
        // Snapshots that arrive before activate or after deactivate are dropped, not queued.
        if (!isActive) return;
        ensureInflated();

        if (this.micStatuses == null) {
            this.micStatuses = new HashMap<>();
        }

        // A null snapshot clears only mic seats 0–7 on screen, but forgets the statuses of all ten
        // seats.
        if (micStatuses == null) {
            clearAllMicSeats();
            this.micStatuses.clear();
            return;
        }

        // Runs over all ten indexes, so host seat 8 is processed too, although showMuteIcon,
        // hideMuteIcon and resetMicSeat have no case for it.
        for (int i = 0; i < getMaxIndex(); i++) {
            // my reads micUsers, so the occupant must already be stored by updateMicUsers for the
            // own-seat mute handling below to apply.
            boolean my = false;
            if (micUsers != null) {
                MicStatusInfo.User user = micUsers.get(i);
                if (user != null) {
                    my = user.userid.equals(UserCache.getInstance().getCache().userid);
                }
            }

            String oldstatus = this.micStatuses.get(i);
            String status = micStatuses.get(i);

            // 判断是否需要忽略此更新
            if (MicStatusInfo.shouldIgnore(oldstatus, status)) {
                continue;
            }

            // Stored before the null check, so the next snapshot is compared against this one even
            // when the seat was just cleared.
            this.micStatuses.put(i, status);

            // A status that disappears clears the seat, and clearSeat still rebinds it if micUsers
            // holds an occupant.
            if (status == null) {
                clearSeat(i);
                continue;
            }

            // Only a changed status is applied. Example: stored "a" and incoming "a" leave the
            // seat untouched, while stored null and incoming "a" run every step below.
            if (oldstatus == null || !oldstatus.equals(status)) {
                if (MicStatusInfo.isVoice(status)) {
                    startVoice(i);
                } else {
                    stopVoice(i);
                }

                // On the user's own seat, canMic goes false, which also clears isVoicing. The mic
                // is then muted through the room service when headless, or the listener is told
                // otherwise.
                if (MicStatusInfo.isMute(status)) {
                    showMuteIcon(i);
                    if (my) {
                        setCanMic(false);
                        if (isHeadless) {
                            if (RoomService.isServiceRunning()) {
                                RoomService.getInstance().muteMic();
                            } else {
                                AudioRoomManager.getInstance().muteMic();
                            }
                        } else if (listener != null) {
                            listener.onMuteChanged(true);
                        }
                    }
                } else {
                    hideMuteIcon(i);
                    // Unmuting the user's own seat restores canMic and tells the listener; this
                    // branch makes no room-service call when headless.
                    if (my) {
                        setCanMic(true);
                        if (listener != null) {
                            listener.onMuteChanged(false);
                        }
                    }
                }

                // Lock is handled last, so its lock image and stopped wave replace what the voice
                // branch set. A speaking, unlocked seat is not rebound, because bindMicUser would
                // stop its wave.
                if (MicStatusInfo.isLock(status)) {
                    resetMicSeat(i);
                } else if (!MicStatusInfo.isVoice(status)) {
                    refreshSeat(i);
                }
            }
        }
    }

    /**
     * Turning the mic off also clears isVoicing; turning it on leaves isVoicing as it was.
     */
    public void setCanMic(boolean canMic) {
        this.canMic = canMic;
        if (!this.canMic) {
            setVoicing(false);
        }
    }

    public void setVoicing(boolean voicing) {
        this.isVoicing = voicing;
    }

    /**
     * Keeps the given map by reference and rewrites all ten value labels; a null map becomes an
     * empty one, so every label then shows "0".
     */
    public void setValues(HashMap<Integer, String> micValues) {
        if (!isActive) return;
        ensureInflated();
        this.micValues = micValues;
        if (this.micValues == null) {
            this.micValues = new HashMap<>();
        }
        for (int i = 0; i < getMaxIndex(); i++) {
            String value = this.micValues.get(i);
            setMicValue(i, value);
        }
    }

    /**
     * Writes one seat's value label and shows "0" for a null or empty value. A label missing from
     * the layout, or a headless instance, is skipped.
     */
    private void setMicValue(int i, String value) {
        switch (i) {
            case 0:
                if (isHeadless) break;
                if (micValueView1 != null)
                    if (StringUtil.isEmptyOrNull(value)) {
                        micValueView1.setText("0");
                    } else {
                        micValueView1.setText(value);
                    }
                break;
            case 1:
                if (isHeadless) break;
                if (micValueView2 != null)
                    if (StringUtil.isEmptyOrNull(value)) {
                        micValueView2.setText("0");
                    } else {
                        micValueView2.setText(value);
                    }
                break;
            case 2:
                if (isHeadless) break;
                if (micValueView3 != null)
                    if (StringUtil.isEmptyOrNull(value)) {
                        micValueView3.setText("0");
                    } else {
                        micValueView3.setText(value);
                    }
                break;
            case 3:
                if (isHeadless) break;
                if (micValueView4 != null)
                    if (StringUtil.isEmptyOrNull(value)) {
                        micValueView4.setText("0");
                    } else {
                        micValueView4.setText(value);
                    }
                break;
            case 4:
                if (isHeadless) break;
                if (micValueView5 != null)
                    if (StringUtil.isEmptyOrNull(value)) {
                        micValueView5.setText("0");
                    } else {
                        micValueView5.setText(value);
                    }
                break;
            case 5:
                if (isHeadless) break;
                if (micValueView6 != null)
                    if (StringUtil.isEmptyOrNull(value)) {
                        micValueView6.setText("0");
                    } else {
                        micValueView6.setText(value);
                    }
                break;
            case 6:
                if (isHeadless) break;
                if (micValueView7 != null)
                    if (StringUtil.isEmptyOrNull(value)) {
                        micValueView7.setText("0");
                    } else {
                        micValueView7.setText(value);
                    }
                break;
            case 7:
                if (isHeadless) break;
                if (micValueView8 != null)
                    if (StringUtil.isEmptyOrNull(value)) {
                        micValueView8.setText("0");
                    } else {
                        micValueView8.setText(value);
                    }
                break;
            case 8:
                if (isHeadless) break;
                if (zhuchiValueView != null)
                    if (StringUtil.isEmptyOrNull(value)) {
                        zhuchiValueView.setText("0");
                    } else {
                        zhuchiValueView.setText(value);
                    }
                break;
            case 9:
                if (isHeadless) break;
                if (bossValueView != null)
                    if (StringUtil.isEmptyOrNull(value)) {
                        bossValueView.setText("0");
                    } else {
                        bossValueView.setText(value);
                    }
                break;
        }
    }

    /**
     * Starts the speaking wave on a seat only when micUsers has an occupant there; otherwise the
     * seat is stopped. The per-seat flag makes repeated calls no-ops. The wave resource is set
     * once per seat, and its AnimationDrawable is cached for later starts and for stopVoice.
     */
    public void startVoice(int index) {
        if (isHeadless) return;
        ensureInflated();
        if (micUsers == null) { //没有人时不播放
            stopVoice(index);
            return;
        }
        if (micUsers.get(index) == null) { //没有人时不播放
            stopVoice(index);
            return;
        }

        switch (index) {
            case 0:
                if (micVoicing1) {
                    return;
                }
                micVoicing1 = true;
                if (micVoiceDrawable1 == null) {
                    micWaveView1.setImageResource(R.drawable.dr_al_au_voice);
                    micVoiceDrawable1 = micWaveView1.getAnimationDrawable();
                }
                // Made visible on every start, because stopVoice hides the wave view.
                micWaveView1.setVisibility(VISIBLE);
                micVoiceDrawable1.start();
                break;
            case 1:
                if (micVoicing2) {
                    return;
                }
                micVoicing2 = true;
                if (micVoiceDrawable2 == null) {
                    micWaveView2.setImageResource(R.drawable.dr_al_au_voice);
                    micVoiceDrawable2 = micWaveView2.getAnimationDrawable();
                }
                micWaveView2.setVisibility(VISIBLE);
                micVoiceDrawable2.start();
                break;
            case 2:
                if (micVoicing3) {
                    return;
                }
                micVoicing3 = true;
                if (micVoiceDrawable3 == null) {
                    micWaveView3.setImageResource(R.drawable.dr_al_au_voice);
                    micVoiceDrawable3 = micWaveView3.getAnimationDrawable();
                }
                micWaveView3.setVisibility(VISIBLE);
                micVoiceDrawable3.start();
                break;
            case 3:
                if (micVoicing4) {
                    return;
                }
                micVoicing4 = true;
                if (micVoiceDrawable4 == null) {
                    micWaveView4.setImageResource(R.drawable.dr_al_au_voice);
                    micVoiceDrawable4 = micWaveView4.getAnimationDrawable();
                }
                micWaveView4.setVisibility(VISIBLE);
                micVoiceDrawable4.start();
                break;
            case 4:
                if (micVoicing5) {
                    return;
                }
                micVoicing5 = true;
                if (micVoiceDrawable5 == null) {
                    micWaveView5.setImageResource(R.drawable.dr_al_au_voice);
                    micVoiceDrawable5 = micWaveView5.getAnimationDrawable();
                }
                micWaveView5.setVisibility(VISIBLE);
                micVoiceDrawable5.start();
                break;
            case 5:
                if (micVoicing6) {
                    return;
                }
                micVoicing6 = true;
                if (micVoiceDrawable6 == null) {
                    micWaveView6.setImageResource(R.drawable.dr_al_au_voice);
                    micVoiceDrawable6 = micWaveView6.getAnimationDrawable();
                }
                micWaveView6.setVisibility(VISIBLE);
                micVoiceDrawable6.start();
                break;
            case 6:
                if (micVoicing7) {
                    return;
                }
                micVoicing7 = true;
                if (micVoiceDrawable7 == null) {
                    micWaveView7.setImageResource(R.drawable.dr_al_au_voice);
                    micVoiceDrawable7 = micWaveView7.getAnimationDrawable();
                }
                micWaveView7.setVisibility(VISIBLE);
                micVoiceDrawable7.start();
                break;
            case 7:
                if (micVoicing8) {
                    return;
                }
                micVoicing8 = true;
                if (micVoiceDrawable8 == null) {
                    micWaveView8.setImageResource(R.drawable.dr_al_au_voice);
                    micVoiceDrawable8 = micWaveView8.getAnimationDrawable();
                }
                micWaveView8.setVisibility(VISIBLE);
                micVoiceDrawable8.start();
                break;
            case 8:
                if (zhuchiVoicing) {
                    return;
                }
                zhuchiVoicing = true;
                if (zhuchiVoiceDrawable == null) {
                    zhuchiWaveView.setImageResource(R.drawable.dr_al_au_voice);
                    zhuchiVoiceDrawable = zhuchiWaveView.getAnimationDrawable();
                }
                zhuchiWaveView.setVisibility(VISIBLE);
                zhuchiVoiceDrawable.start();
                break;
            case 9:
                if (bossVoicing) {
                    return;
                }
                bossVoicing = true;
                if (bossVoiceDrawable == null) {
                    bossWaveView.setImageResource(R.drawable.dr_al_au_voice);
                    bossVoiceDrawable = bossWaveView.getAnimationDrawable();
                }
                bossWaveView.setVisibility(VISIBLE);
                bossVoiceDrawable.start();
                break;
        }
    }

    /**
     * Does nothing unless the seat's flag says its wave is playing. Otherwise it clears the flag,
     * stops the cached drawable and hides the wave view.
     */
    public void stopVoice(int index) {
        if (isHeadless) return;
        ensureInflated();
        switch (index) {
            case 0:
                if (!micVoicing1) {
                    return;
                }
                micVoicing1 = false;
                if (micVoiceDrawable1 != null) {
                    micVoiceDrawable1.stop();
                    micWaveView1.setVisibility(INVISIBLE);
                }
                break;
            case 1:
                if (!micVoicing2) {
                    return;
                }
                micVoicing2 = false;
                if (micVoiceDrawable2 != null) {
                    micVoiceDrawable2.stop();
                    micWaveView2.setVisibility(INVISIBLE);
                }
                break;
            case 2:
                if (!micVoicing3) {
                    return;
                }
                micVoicing3 = false;
                if (micVoiceDrawable3 != null) {
                    micVoiceDrawable3.stop();
                    micWaveView3.setVisibility(INVISIBLE);
                }
                break;
            case 3:
                if (!micVoicing4) {
                    return;
                }
                micVoicing4 = false;
                if (micVoiceDrawable4 != null) {
                    micVoiceDrawable4.stop();
                    micWaveView4.setVisibility(INVISIBLE);
                }
                break;
            case 4:
                if (!micVoicing5) {
                    return;
                }
                micVoicing5 = false;
                if (micVoiceDrawable5 != null) {
                    micVoiceDrawable5.stop();
                    micWaveView5.setVisibility(INVISIBLE);
                }
                break;
            case 5:
                if (!micVoicing6) {
                    return;
                }
                micVoicing6 = false;
                if (micVoiceDrawable6 != null) {
                    micVoiceDrawable6.stop();
                    micWaveView6.setVisibility(INVISIBLE);
                }
                break;
            case 6:
                if (!micVoicing7) {
                    return;
                }
                micVoicing7 = false;
                if (micVoiceDrawable7 != null) {
                    micVoiceDrawable7.stop();
                    micWaveView7.setVisibility(INVISIBLE);
                }
                break;
            case 7:
                if (!micVoicing8) {
                    return;
                }
                micVoicing8 = false;
                if (micVoiceDrawable8 != null) {
                    micVoiceDrawable8.stop();
                    micWaveView8.setVisibility(INVISIBLE);
                }
                break;
            case 8:
                if (!zhuchiVoicing) {
                    return;
                }
                zhuchiVoicing = false;
                if (zhuchiVoiceDrawable != null) {
                    zhuchiVoiceDrawable.stop();
                    zhuchiWaveView.setVisibility(INVISIBLE);
                }
                break;
            case 9:
                if (!bossVoicing) {
                    return;
                }
                bossVoicing = false;
                if (bossVoiceDrawable != null) {
                    bossVoiceDrawable.stop();
                    bossWaveView.setVisibility(INVISIBLE);
                }
                break;
        }
    }

    /**
     * Shows an occupant on a seat: the name, the avatar loaded with xfer drawing on, and a visible
     * value label. It also stops the wave, so a new occupant does not carry on the previous
     * speaking animation. Index 8 goes through setZhuChi and then showZhuChi, so host state
     * updates even on headless instances.
     */
    private void bindMicUser(int index, MicStatusInfo.User user) {
        switch (index) {
            case 0:
                if (isHeadless) break;
                micNameView1.setText(user.nickname);
                micAvatar1.setNeedXfer(true);
                ImageLoader.loadImage(getContext(), micAvatar1, user.getAvatar());
                stopVoice(0);
                if (micValueLayout1 != null)
                    micValueLayout1.setVisibility(VISIBLE);
                break;
            case 1:
                if (isHeadless) break;
                micNameView2.setText(user.nickname);
                micAvatar2.setNeedXfer(true);
                ImageLoader.loadImage(getContext(), micAvatar2, user.getAvatar());
                stopVoice(1);
                if (micValueLayout2 != null)
                    micValueLayout2.setVisibility(VISIBLE);
                break;
            case 2:
                if (isHeadless) break;
                micNameView3.setText(user.nickname);
                micAvatar3.setNeedXfer(true);
                ImageLoader.loadImage(getContext(), micAvatar3, user.getAvatar());
                stopVoice(2);
                if (micValueLayout3 != null)
                    micValueLayout3.setVisibility(VISIBLE);
                break;
            case 3:
                if (isHeadless) break;
                micNameView4.setText(user.nickname);
                micAvatar4.setNeedXfer(true);
                ImageLoader.loadImage(getContext(), micAvatar4, user.getAvatar());
                stopVoice(3);
                if (micValueLayout4 != null)
                    micValueLayout4.setVisibility(VISIBLE);
                break;
            case 4:
                if (isHeadless) break;
                micNameView5.setText(user.nickname);
                micAvatar5.setNeedXfer(true);
                ImageLoader.loadImage(getContext(), micAvatar5, user.getAvatar());
                stopVoice(4);
                if (micValueLayout5 != null)
                    micValueLayout5.setVisibility(VISIBLE);
                break;
            case 5:
                if (isHeadless) break;
                micNameView6.setText(user.nickname);
                micAvatar6.setNeedXfer(true);
                ImageLoader.loadImage(getContext(), micAvatar6, user.getAvatar());
                stopVoice(5);
                if (micValueLayout6 != null)
                    micValueLayout6.setVisibility(VISIBLE);
                break;
            case 6:
                if (isHeadless) break;
                micNameView7.setText(user.nickname);
                micAvatar7.setNeedXfer(true);
                ImageLoader.loadImage(getContext(), micAvatar7, user.getAvatar());
                stopVoice(6);
                if (micValueLayout7 != null)
                    micValueLayout7.setVisibility(VISIBLE);
                break;
            case 7:
                if (isHeadless) break;
                micNameView8.setText(user.nickname);
                micAvatar8.setNeedXfer(true);
                ImageLoader.loadImage(getContext(), micAvatar8, user.getAvatar());
                stopVoice(7);
                if (micValueLayout8 != null)
                    micValueLayout8.setVisibility(VISIBLE);
                break;
            case 8:
                setZhuChi(user.userid, user.usernumber);
                if (!isHeadless) {
                    showZhuChi(user.getAvatar(), user.nickname);
                    stopVoice(8);
                }
                break;
            case 9:
                if (isHeadless) break;
                bossNameView.setText(user.nickname);
                bossAvatar.setNeedXfer(true);
                ImageLoader.loadImage(getContext(), bossAvatar, user.getAvatar());
                stopVoice(9);
                if (bossValueLayout != null)
                    bossValueLayout.setVisibility(VISIBLE);
                break;
        }
    }

    /**
     * Applies a full occupant snapshot for indexes 0–9, rebinds only seats whose user id changed,
     * and recomputes whether the current user holds a place. A null snapshot resets only mic seats
     * 0–7 on screen but forgets every occupant. The micStatuses argument is read only to spare
     * locked empty seats from a reset; when it is null, empty seats are not reset at all.
     */
    public void updateMicUsers(HashMap<Integer, MicStatusInfo.User> micUsers, HashMap<Integer, String> micStatuses) {
        if (!isActive) return;
        ensureInflated();
        if (this.micUsers == null) {
            this.micUsers = new HashMap<>();
        }

        boolean found = false;
        // Only seats 0–7 are reset here, so the host and boss views keep their last occupant
        // although the map is emptied.
        if (micUsers == null) {
            clearSeats();
            this.micUsers.clear();
        } else {
            for (int i = 0; i < getMaxIndex(); i++) {
                MicStatusInfo.User oldUser = null;
                if (this.micUsers != null) {
                    oldUser = this.micUsers.get(i);
                }
                //更新用户对象
                MicStatusInfo.User newUser = micUsers.get(i);

                // Null entries are stored too, so the map ends up with one key per index, which
                // showEmoji relies on when it walks indexes up to the map size.
                this.micUsers.put(i, newUser);

                if (newUser == null) {
                    if (micStatuses != null) {
                        String micstatus = micStatuses.get(i);
                        if (!MicStatusInfo.isLock(micstatus)) { //状态是锁麦，这里不重置其他值
                            resetSeat(i); //锁麦的时候不要直接重置麦序
                        }
                    }
                    continue;
                }

                // Check if it's self
                if (newUser.userid.equals(UserCache.getInstance().getCache().userid)) {
                    // When the user is found on several seats, the highest index wins because the
                    // loop keeps overwriting.
                    selfIndex = i;
                    found = true;
                }

                // Example: seat 3 held "u1". A new object for "u1" is not rebound, while "u2", or
                // any user on a previously empty seat, is bound.
                if (oldUser == null || !newUser.userid.equals(oldUser.userid)) {
                    bindMicUser(i, newUser);
                }
            }
        }

        if (!UserCache.getInstance().getCache().userid.equals(zhuChiUserid)) { //如果当前用户不是主持
            isOrderHolder = found; //时刻记录是否在排麦列表里
            // Acts only on a change since the last report. A headless instance leaves the mic when
            // the user drops out, and a visible one notifies the listener in both directions.
            if (wasOrderHolder != isOrderHolder) {
                if (isHeadless) {
                    if (!isOrderHolder) {
                        if (RoomService.isServiceRunning()) {
                            RoomService.getInstance().leaveMic();
                        } else {
                            AudioRoomManager.getInstance().leaveMic();
                        }
                    }
                } else if (listener != null) {
                    listener.onOrderStateChanged(isOrderHolder);
                }
            }
            wasOrderHolder = isOrderHolder;
        }

        // Called on every snapshot, but it only has an effect while the point view's translation
        // is still 0.
        updatePointPosition();
    }

    /**
     * Offsets the injected point view by a distance measured from the boss-wait label, once. If
     * either height is still 0 the views are not laid out yet, so it retries after 500 ms as long
     * as the point view's layout-params height is non-zero, and gives up otherwise.
     */
    private void updatePointPosition() {
        if (pointView != null) {
            // A non-zero translation marks the offset as done. A computed offset of exactly 0
            // would be computed again on the next call.
            if (pointView.getTranslationY() == 0) {
                if (pointView.getHeight() == 0 || getHeight() == 0) {
                    // 不能获取到view高度，重新计算
                    if (pointView.getLayoutParams().height != 0) {
                        postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                updatePointPosition();
                            }
                        }, 500);
                    }
                    return;
                }
                float bossBottom = DisplayUtil.getViewBottomY(bossWaitView);
                float pointTop = DisplayUtil.getViewTopY(pointView);
                // Example: boss-wait bottom 900 and point top 400 give confirm 500; a point height
                // of 50 subtracts 60, so the translation is 440.
                float confirm = bossBottom - pointTop;
                float translationY = confirm - pointView.getHeight() * 1.2f; //这里调整项目调整距离
                pointView.setTranslationY(translationY);
            }
        }
    }

    /**
     * 清空所有麦序
     */
    public void clearAllMicSeats() {
        // Clears mic seats 0–7 through clearSeat, which still rebinds any seat whose occupant
        // remains in micUsers.
        if (isHeadless) return;
        clearSeat(0);
        clearSeat(1);
        clearSeat(2);
        clearSeat(3);
        clearSeat(4);
        clearSeat(5);
        clearSeat(6);
        clearSeat(7);
    }

    /**
     * 显示锁麦的麦位
     */
    private void resetMicSeat(int index) {
        // Shows a seat as locked: placeholder name, lock image, no wave or mute icon, and a hidden
        // value label. Host seat 8 has no case and is left as it is.
        if (isHeadless) return;
        // Loaded before the switch, so the lock bitmap exists even after releaseBitmaps recycled
        // it.
        loadLockBitmap();
        switch (index) {
            case 0:
                micNameView1.setText(getResources().getString(R.string.AUDIOROOM_txt_1));
                ImageLoader.clear(micAvatar1);
                micAvatar1.setNeedXfer(false);
                micAvatar1.setImageBitmap(lockBitmap);
                stopVoice(0);
                hideMuteIcon(0);
                if (micValueLayout1 != null)
                    micValueLayout1.setVisibility(INVISIBLE);
                break;
            case 1:
                micNameView2.setText(getResources().getString(R.string.AUDIOROOM_txt_1));
                ImageLoader.clear(micAvatar2);
                micAvatar2.setNeedXfer(false);
                micAvatar2.setImageBitmap(lockBitmap);
                stopVoice(1);
                hideMuteIcon(1);
                if (micValueLayout2 != null)
                    micValueLayout2.setVisibility(INVISIBLE);
                break;
            case 2:
                micNameView3.setText(getResources().getString(R.string.AUDIOROOM_txt_1));
                ImageLoader.clear(micAvatar3);
                micAvatar3.setNeedXfer(false);
                micAvatar3.setImageBitmap(lockBitmap);
                stopVoice(2);
                hideMuteIcon(2);
                if (micValueLayout3 != null)
                    micValueLayout3.setVisibility(INVISIBLE);
                break;
            case 3:
                micNameView4.setText(getResources().getString(R.string.AUDIOROOM_txt_1));
                ImageLoader.clear(micAvatar4);
                micAvatar4.setNeedXfer(false);
                micAvatar4.setImageBitmap(lockBitmap);
                stopVoice(3);
                hideMuteIcon(3);
                if (micValueLayout4 != null)
                    micValueLayout4.setVisibility(INVISIBLE);
                break;
            case 4:
                micNameView5.setText(getResources().getString(R.string.AUDIOROOM_txt_1));
                ImageLoader.clear(micAvatar5);
                micAvatar5.setNeedXfer(false);
                micAvatar5.setImageBitmap(lockBitmap);
                stopVoice(4);
                hideMuteIcon(4);
                if (micValueLayout5 != null)
                    micValueLayout5.setVisibility(INVISIBLE);
                break;
            case 5:
                micNameView6.setText(getResources().getString(R.string.AUDIOROOM_txt_1));
                ImageLoader.clear(micAvatar6);
                micAvatar6.setNeedXfer(false);
                micAvatar6.setImageBitmap(lockBitmap);
                stopVoice(5);
                hideMuteIcon(5);
                if (micValueLayout6 != null)
                    micValueLayout6.setVisibility(INVISIBLE);
                break;
            case 6:
                micNameView7.setText(getResources().getString(R.string.AUDIOROOM_txt_1));
                ImageLoader.clear(micAvatar7);
                micAvatar7.setNeedXfer(false);
                micAvatar7.setImageBitmap(lockBitmap);
                stopVoice(6);
                hideMuteIcon(6);
                if (micValueLayout7 != null)
                    micValueLayout7.setVisibility(INVISIBLE);
                break;
            case 7:
                micNameView8.setText(getResources().getString(R.string.AUDIOROOM_txt_1));
                ImageLoader.clear(micAvatar8);
                micAvatar8.setNeedXfer(false);
                micAvatar8.setImageBitmap(lockBitmap);
                stopVoice(7);
                hideMuteIcon(7);
                if (micValueLayout8 != null)
                    micValueLayout8.setVisibility(INVISIBLE);
                break;
            case 9:
                bossNameView.setText(getResources().getString(R.string.AUDIOROOM_txt_1));
                ImageLoader.clear(bossAvatar);
                bossAvatar.setNeedXfer(false);
                bossAvatar.setImageBitmap(lockBitmap);
                stopVoice(9);
                hideMuteIcon(9);
                if (bossValueLayout != null)
                    bossValueLayout.setVisibility(INVISIBLE);
                break;
        }
    }


    /**
     * Returns the index as text, such as "3". It gives "0" both for seat 0 and before any seat
     * matched the user.
     */
    public String getSelfIndex() {
        return String.valueOf(selfIndex);
    }

    private void loadLockBitmap() {
        if (isHeadless) return;
        if (lockBitmap == null || lockBitmap.isRecycled()) {
            lockBitmap = BitmapUtil.resToBitmap(getResources(), R.drawable.audio_lock);
        }
    }

    /**
     * 判断是否是锁麦的
     */
    public boolean isMicLocked(String index) {
        // Integer.valueOf throws NumberFormatException for non-numeric input. The answer comes
        // from the stored status map and is false while there is none.
        int pos = Integer.valueOf(index);
        if (micStatuses == null) {
            return false;
        }
        String status = micStatuses.get(pos);
        return MicStatusInfo.isLock(status);
    }

    /**
     * All seats share one decoded mute bitmap, loaded just before use; host seat 8 has no mute
     * icon.
     */
    private void showMuteIcon(int index) {
        if (isHeadless) return;
        loadMuteBitmap();
        switch (index) {
            case 0:
                micMuteIcon1.setVisibility(VISIBLE);
                micMuteIcon1.setImageBitmap(muteBitmap);
                break;
            case 1:
                micMuteIcon2.setVisibility(VISIBLE);
                micMuteIcon2.setImageBitmap(muteBitmap);
                break;
            case 2:
                micMuteIcon3.setVisibility(VISIBLE);
                micMuteIcon3.setImageBitmap(muteBitmap);
                break;
            case 3:
                micMuteIcon4.setVisibility(VISIBLE);
                micMuteIcon4.setImageBitmap(muteBitmap);
                break;
            case 4:
                micMuteIcon5.setVisibility(VISIBLE);
                micMuteIcon5.setImageBitmap(muteBitmap);
                break;
            case 5:
                micMuteIcon6.setVisibility(VISIBLE);
                micMuteIcon6.setImageBitmap(muteBitmap);
                break;
            case 6:
                micMuteIcon7.setVisibility(VISIBLE);
                micMuteIcon7.setImageBitmap(muteBitmap);
                break;
            case 7:
                micMuteIcon8.setVisibility(VISIBLE);
                micMuteIcon8.setImageBitmap(muteBitmap);
                break;
            case 9:
                bossMuteIcon.setVisibility(VISIBLE);
                bossMuteIcon.setImageBitmap(muteBitmap);
                break;
        }
    }

    /**
     * Detaching the bitmap as well as hiding the view leaves hidden icons with no reference to
     * muteBitmap.
     */
    private void hideMuteIcon(int index) {
        if (isHeadless) return;
        switch (index) {
            case 0:
                micMuteIcon1.setVisibility(INVISIBLE);
                micMuteIcon1.setImageBitmap(null);
                break;
            case 1:
                micMuteIcon2.setVisibility(INVISIBLE);
                micMuteIcon2.setImageBitmap(null);
                break;
            case 2:
                micMuteIcon3.setVisibility(INVISIBLE);
                micMuteIcon3.setImageBitmap(null);
                break;
            case 3:
                micMuteIcon4.setVisibility(INVISIBLE);
                micMuteIcon4.setImageBitmap(null);
                break;
            case 4:
                micMuteIcon5.setVisibility(INVISIBLE);
                micMuteIcon5.setImageBitmap(null);
                break;
            case 5:
                micMuteIcon6.setVisibility(INVISIBLE);
                micMuteIcon6.setImageBitmap(null);
                break;
            case 6:
                micMuteIcon7.setVisibility(INVISIBLE);
                micMuteIcon7.setImageBitmap(null);
                break;
            case 7:
                micMuteIcon8.setVisibility(INVISIBLE);
                micMuteIcon8.setImageBitmap(null);
                break;
            case 9:
                bossMuteIcon.setVisibility(INVISIBLE);
                bossMuteIcon.setImageBitmap(null);
                break;
        }
    }

    /**
     * Decodes the mute icon only when the field is null or was recycled by releaseBitmaps.
     */
    private void loadMuteBitmap() {
        if (isHeadless) return;
        if (muteBitmap == null || muteBitmap.isRecycled()) {
            muteBitmap = BitmapUtil.resToBitmap(getResources(), R.drawable.novoice);
        }
    }

    /**
     * 在指定用户所在的麦位播放表情
     */
    public void showEmoji(String userid, String emoji) {
        // Plays the emoji on every seat whose occupant matches userid, so a user on two seats
        // shows it twice. Indexes run from 0 to size − 1, which covers all ten seats once
        // updateMicUsers has filled every key. userid must be non-null, because equals is called
        // on it.
        if (micUsers == null) {
            return;
        }
        // Inflates first so that the SVGA or Lottie views used by playEmoji exist.
        ensureInflated();
        int size = micUsers.size();
        for (int i = 0; i < size; i++) {
            MicStatusInfo.User user = micUsers.get(i);
            if (user != null && userid.equals(user.userid)) {
                playEmoji(i, emoji);
            }
        }
    }

    public void setActivity(BaseActivity activity) {
        this.activity = activity;
    }

    /**
     * Chooses the player by what the layout contains: SVGA when the host SVGA view exists,
     * otherwise Lottie when the host Lottie view exists. For SVGA, the asset at path is decoded
     * and the cached per-seat completion starts it. For Lottie, playback runs on the activity's UI
     * thread and plays three times, since setRepeatCount(2) adds two repeats to the first run.
     */
    private void playEmoji(final int index, final String path) {
        if (isHeadless) {
            return;
        }
        if (zhuchiSvgaView != null) {
            if (svgaParser == null) {
                svgaParser = new SVGAParser(getContext());
            }
            SVGAParser.ParseCompletion completion = null;
            switch (index) {
                case 0:
                    completion = getMicSvgaCallback1();
                    break;
                case 1:
                    completion = getMicSvgaCallback2();
                    break;
                case 2:
                    completion = getMicSvgaCallback3();
                    break;
                case 3:
                    completion = getMicSvgaCallback4();
                    break;
                case 4:
                    completion = getMicSvgaCallback5();
                    break;
                case 5:
                    completion = getMicSvgaCallback6();
                    break;
                case 6:
                    completion = getMicSvgaCallback7();
                    break;
                case 7:
                    completion = getMicSvgaCallback8();
                    break;
                case 8:
                    completion = getZhuchiSvgaCallback();
                    break;
                case 9:
                    completion = getBossSvgaCallback();
                    break;
            }
            // completion stays null for an index outside 0–9, so nothing is decoded.
            if (completion != null) {
                svgaParser.decodeFromAssets(path, completion);
            }
        } else if (zhuchiLottieView != null) {
            Activity activity = this.activity;
            // Until setActivity has been called, Lottie emojis are skipped without any error.
            if (activity != null) {
                // runOnUiThread runs the block at once when already on the UI thread and posts it
                // otherwise.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        switch (index) {
                            case 0:
                                micLottieView1.setAnimation(path);
                                micLottieView1.setRepeatCount(2);
                                micLottieView1.playAnimation();
                                break;
                            case 1:
                                micLottieView2.setAnimation(path);
                                micLottieView2.setRepeatCount(2);
                                micLottieView2.playAnimation();
                                break;
                            case 2:
                                micLottieView3.setAnimation(path);
                                micLottieView3.setRepeatCount(2);
                                micLottieView3.playAnimation();
                                break;
                            case 3:
                                micLottieView4.setAnimation(path);
                                micLottieView4.setRepeatCount(2);
                                micLottieView4.playAnimation();
                                break;
                            case 4:
                                micLottieView5.setAnimation(path);
                                micLottieView5.setRepeatCount(2);
                                micLottieView5.playAnimation();
                                break;
                            case 5:
                                micLottieView6.setAnimation(path);
                                micLottieView6.setRepeatCount(2);
                                micLottieView6.playAnimation();
                                break;
                            case 6:
                                micLottieView7.setAnimation(path);
                                micLottieView7.setRepeatCount(2);
                                micLottieView7.playAnimation();
                                break;
                            case 7:
                                micLottieView8.setAnimation(path);
                                micLottieView8.setRepeatCount(2);
                                micLottieView8.playAnimation();
                                break;
                            case 8:
                                zhuchiLottieView.setAnimation(path);
                                zhuchiLottieView.setRepeatCount(2);
                                zhuchiLottieView.playAnimation();
                                break;
                            case 9:
                                bossLottieView.setAnimation(path);
                                bossLottieView.setRepeatCount(2);
                                bossLottieView.playAnimation();
                                break;
                        }
                    }
                });
            }
        }
    }

    private void updateSeat(int index) {
    }

    /**
     * A class with empty default methods rather than an interface, so a caller overrides only the
     * callbacks it needs. Seat indexes passed to it follow the view's scheme: 0–7 mic seats, 8
     * host, 9 boss.
     */
    public static class OrderActionListener {
        public void onOrderListClick() {
        }

        public void onArrangeClick() {
        }

        public void onOrderEditClick() {
        }

        public void onBossWaitClick() {
        }

        public void onBossDownClick() {
        }

        public void onZhuChiClick(String zhuChiUserid, String zhuChiNumber) {
        }

        /**
         * uid is null for an empty seat, and both flags are false when no statuses are stored.
         */
        public void onMicSeatClick(String uid, boolean isLock, boolean isMute, int index) {
        }

        public void onMicValueClick(int index) {
        }

        public void onPointClick() {
        }

        /**
         * inLine is true when the current user becomes host or is found on a seat, and false when
         * either role ends or the view is deactivated.
         */
        public void onOrderStateChanged(boolean inLine) {
        }

        /**
         * Reported only for the current user's own seat, and only on a visible instance when
         * muting.
         */
        public void onMuteChanged(boolean mute) {
        }
    }

    /**
     * Can be replaced at any time; with none set, clicks and the visible-view notifications are
     * dropped.
     */
    public void setListener(OrderActionListener listener) {
        this.listener = listener;
    }

    /**
     * Only the first view passed is kept and later calls are ignored; updatePointPosition
     * positions it.
     */
    public void setPointView(View pointView) {
        if (this.pointView == null) {
            this.pointView = pointView;
        }
    }

    /**
     * The first call wins. The view gets this as its click listener, so onClick routes it only if
     * its id is R.id.iv_order_edit.
     */
    public void setOrderEditView(ImageView orderEditView) {
        if (this.orderEditView == null) {
            this.orderEditView = orderEditView;
            this.orderEditView.setOnClickListener(this);
        }
    }

    /**
     * The first call wins. Clicks are routed by onClick only if the view's id is
     * R.id.tv_order_list.
     */
    public void setOrderListBtn(TextView orderListView) {
        if (this.orderListView == null) {
            this.orderListView = orderListView;
            this.orderListView.setOnClickListener(this);
        }
    }

    /**
     * Returns null until the layout has been inflated.
     */
    public View getBottomView() {
        return bossWaitView;
    }

    public static String SEAT_EIGHT = "8";

    /**
     * 获取最大排麦个数
     */
    public int getMaxIndex() {
        // Ten seats: 0–7 mic, 8 host, 9 boss. Every loop in setMicStatuses, setValues and
        // updateMicUsers runs below this bound.
        return 10;
    }

    /**
     * Gives the same visibility as showNoneState; the order-list button stays visible.
     */
    public void hideAll() {
        if (isHeadless) return;
        ensureInflated();
        bossWaitView.setVisibility(View.INVISIBLE);
        pointTextView.setVisibility(View.INVISIBLE);
        arrangeView.setVisibility(View.INVISIBLE);
        bossDownView.setVisibility(View.INVISIBLE);
        if (orderEditView != null)
            orderEditView.setVisibility(View.INVISIBLE);
        if (orderListView != null)
            orderListView.setVisibility(View.VISIBLE);
    }

    /**
     * One seat's status changed (a MicStatusInfo status); only that change is applied.
     */
    public void updateSeatTag(String index, String tag) {
        // Works on a copy because setMicStatuses diffs the incoming map against the stored one.
        // Putting the tag straight into the stored map would make old and new equal, and the
        // change would be skipped. The other seats carry their stored status, which setMicStatuses
        // sees as unchanged; the whole call is dropped while inactive.
        HashMap<Integer, String> next = micStatuses == null ? new HashMap<Integer, String>() : new HashMap<>(micStatuses);
        next.put(Integer.valueOf(index), tag);
        setMicStatuses(next);
    }
}
