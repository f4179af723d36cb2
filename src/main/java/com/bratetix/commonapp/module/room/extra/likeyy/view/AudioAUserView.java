/*
 * Renders a grid of voice-room seats and keeps it in step with data that callers push in: eight
 * numbered seats at indices 0 to 7, the zhuChi seat at index 8 and an optional boss seat at index
 * 9. Nothing shows until activate() sets micReady and paints placeholder seats. After that,
 * updateSeatUsers and setMicStatuses (or updateSeatTag) compare incoming maps with the stored
 * seatUsers and micStatuses and redraw changed seats, while setValues rewrites every value text.
 * Whether the local user holds a seat, is the zhuChi or is muted is tracked in selfOnMic,
 * prevSelfOnMic and canMic and reported through a SeatListener. A detached copy made by copyView
 * never inflates views; it calls leaveMic or muteMic on RoomService when that runs, otherwise on
 * AudioRoomManager.
 */
package com.bratetix.commonapp.module.room.extra.likeyy.view;

import android.content.Context;
import android.content.res.TypedArray;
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
import com.bratetix.commonapp.module.room.extra.audio.userview.control.RoomMicController;
import com.bratetix.commonapp.module.room.viewer.audio.AudioRoomManager;
import com.bratetix.commonapp.pojo.room.RoomInfo;
import com.bratetix.commonapp.util.ImageLoader;
import com.bratetix.commonbase.activity.base.BaseActivity;
import com.bratetix.live.entity.MicStatusInfo;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;

import java.util.HashMap;

import lib.shapeview.xfer.XfermodeImageView;
import lib.util.BitmapUtil;
import lib.util.StringUtil;

/**
 * Implements View.OnClickListener itself, so every seat layout and value text registered in
 * initViews routes through onClick, which turns the clicked view id into a seat index. Seat
 * indices are fixed throughout the class: user1 to user8 are 0 to 7, zhuChi is 8 and boss is 9.
 */
public class AudioAUserView extends RelativeLayout implements View.OnClickListener {
    /**
     * Index of the zhuChi seat as a string. getZhuChiIndex parses it on every call, and because
     * the field is static and not final, a change applies to every instance at once. The switch
     * statements below still hard-code 8 for the zhuChi views.
     */
    public static String zhuChiIndex = "8";

    /**
     * Set only by initViews; null means the layout has not been inflated yet, which
     * ensureViewsInflated and releaseResources both test.
     */
    private View rootView;

    /**
     * Views of the zhuChi seat (index 8). zhuChiStatus stands where the numbered seats have a
     * no-voice icon, so showNoVoice and hideNoVoice have no case for this seat. The value views,
     * shengbo views and the SVGA and Lottie views are null-checked before use.
     */
    private ConstraintLayout zhuchiLayout;
    private AnimationImageView zhuChiShengBo;
    private ShengBoImageView zhuChiShengBoAlpha;
    private XfermodeImageView zhuChiAvatar;
    private ImageView zhuChiBorder;
    private ImageView zhuChiStatus;
    private TextView zhuChiNameView;
    private TextView zhuChiValueView;
    private LinearLayout zhuChiValueLayout;
    private Bitmap zhuChiBorBitmap;
    private SVGAImageView zhuChiSvga;
    private SVGAParser.ParseCompletion zhuChiCompletion;
    private LottieAnimationView zhuChiLottie;

    /**
     * Views of the boss seat (index 9). bossLayout is null when the inflated layout lacks the boss
     * seat, and initViews, activate and releaseResources check it before touching the boss views.
     */
    private ConstraintLayout bossLayout;
    private AnimationImageView bossShengBo;
    private ShengBoImageView bossShengBoAlpha;
    private XfermodeImageView bossAvatarView;
    private ImageView bossBorder;
    private ImageView bossNoVoice;
    private TextView bossNameView;
    private TextView bossValueView;
    private LinearLayout bossValueLayout;
    private Bitmap bossBorBitmap;
    private SVGAImageView bossSvga;
    private SVGAParser.ParseCompletion bossCompletion;
    private LottieAnimationView bossLottie;

    /**
     * Views of the first numbered seat (index 0). The same group repeats for user2 to user8
     * (indices 1 to 7); only user1 and user8 also have border bitmap fields loaded from XML
     * attributes.
     */
    private ConstraintLayout user1Layout;
    private AnimationImageView user1ShengBo;
    private ShengBoImageView user1ShengBoAlpha;
    private XfermodeImageView user1Avatar;
    private ImageView user1Border;
    private TextView user1NameView;
    private TextView user1ValueView;
    private LinearLayout user1ValueLayout;
    private ImageView user1NoVoice;
    private Bitmap user1BorBitmap;
    private SVGAImageView user1Svga;
    private SVGAParser.ParseCompletion user1Completion;
    private LottieAnimationView user1Lottie;

    private ConstraintLayout user2Layout;
    private AnimationImageView user2ShengBo;
    private ShengBoImageView user2ShengBoAlpha;
    private XfermodeImageView user2Avatar;
    private ImageView user2Border;
    private TextView user2NameView;
    private TextView user2ValueView;
    private LinearLayout user2ValueLayout;
    private ImageView user2NoVoice;
    private SVGAImageView user2Svga;
    private SVGAParser.ParseCompletion user2Completion;
    private LottieAnimationView user2Lottie;

    private ConstraintLayout user3Layout;
    private AnimationImageView user3ShengBo;
    private ShengBoImageView user3ShengBoAlpha;
    private XfermodeImageView user3Avatar;
    private ImageView user3Border;
    private TextView user3NameView;
    private TextView user3ValueView;
    private LinearLayout user3ValueLayout;
    private ImageView user3NoVoice;
    private SVGAImageView user3Svga;
    private SVGAParser.ParseCompletion user3Completion;
    private LottieAnimationView user3Lottie;

    private ConstraintLayout user4Layout;
    private AnimationImageView user4ShengBo;
    private ShengBoImageView user4ShengBoAlpha;
    private XfermodeImageView user4Avatar;
    private ImageView user4Border;
    private TextView user4NameView;
    private TextView user4ValueView;
    private LinearLayout user4ValueLayout;
    private ImageView user4NoVoice;
    private SVGAImageView user4Svga;
    private SVGAParser.ParseCompletion user4Completion;
    private LottieAnimationView user4Lottie;

    private ConstraintLayout user5Layout;
    private AnimationImageView user5ShengBo;
    private ShengBoImageView user5ShengBoAlpha;
    private XfermodeImageView user5Avatar;
    private ImageView user5Border;
    private TextView user5NameView;
    private TextView user5ValueView;
    private LinearLayout user5ValueLayout;
    private ImageView user5NoVoice;
    private SVGAImageView user5Svga;
    private SVGAParser.ParseCompletion user5Completion;
    private LottieAnimationView user5Lottie;

    private ConstraintLayout user6Layout;
    private AnimationImageView user6ShengBo;
    private ShengBoImageView user6ShengBoAlpha;
    private XfermodeImageView user6Avatar;
    private ImageView user6Border;
    private TextView user6NameView;
    private TextView user6ValueView;
    private LinearLayout user6ValueLayout;
    private ImageView user6NoVoice;
    private SVGAImageView user6Svga;
    private SVGAParser.ParseCompletion user6Completion;
    private LottieAnimationView user6Lottie;

    private ConstraintLayout user7Layout;
    private AnimationImageView user7ShengBo;
    private ShengBoImageView user7ShengBoAlpha;
    private XfermodeImageView user7Avatar;
    private ImageView user7Border;
    private TextView user7NameView;
    private TextView user7ValueView;
    private LinearLayout user7ValueLayout;
    private ImageView user7NoVoice;
    private SVGAImageView user7Svga;
    private SVGAParser.ParseCompletion user7Completion;
    private LottieAnimationView user7Lottie;

    /**
     * Views of seat index 7. This seat alone has its own avatar bitmap and its own placeholder
     * name string.
     */
    private ConstraintLayout user8Layout;
    private AnimationImageView user8ShengBo;
    private ShengBoImageView user8ShengBoAlpha;
    private XfermodeImageView user8Avatar;
    private ImageView user8Border;
    private TextView user8NameView;
    private TextView user8ValueView;
    private LinearLayout user8ValueLayout;
    private ImageView user8NoVoice;
    private SVGAImageView user8Svga;
    private SVGAParser.ParseCompletion user8Completion;
    private LottieAnimationView user8Lottie;

    /**
     * Each AnimationDrawable is taken from its shengbo view on the first startVoiceAnim for that
     * seat and reused afterwards; stopVoiceAnim only touches it when it is non-null.
     */
    private AnimationDrawable bossAnimation, zhuChiAnimation, user1Animation,
            user2Animation, user3Animation, user4Animation, user5Animation,
            user6Animation, user7Animation, user8Animation;
    /**
     * Always true in the code shown, so every constructor only hides the view and leaves inflation
     * to ensureViewsInflated, which the first data or animation call triggers.
     */
    private boolean visibleByDefault = true;

    /**
     * Optional view from the layout; getBottomView falls back to this view when it is absent or
     * the layout is not inflated yet.
     */
    private View bottomView;
    /**
     * Shown in zhuChiStatus when showZhuChi is asked to show a status; recycled and nulled
     * whenever the status is hidden or resources are released.
     */
    private Bitmap statusBitmap;
    /**
     * Placeholder avatar for empty seats, loaded lazily from R.drawable.de_seat and recycled in
     * releaseResources. loadUser8AvatarBitmap may point user8AvatarBitmap at this same object.
     */
    private Bitmap defaultSeatBitmap;
    /**
     * Avatar drawn on locked seats, loaded again on the first showLockedSeat after each release.
     */
    private Bitmap lockBitmap;
    /**
     * Resource ids read from XML attributes. -1 marks an unset attribute, and every use checks for
     * a value greater than zero before loading.
     */
    private int zhuChiBorResId;
    private int user1BorResId;
    private int user8BorResId;
    private Bitmap user8BorBitmap;
    private int user8AvatarResId;
    private Bitmap user8AvatarBitmap;
    /**
     * Receives the synthesized offline user for the zhuChi seat from updateSeatUsers; may stay
     * null, in which case that hand-off is skipped.
     */
    private RoomMicController controlView;

    /**
     * From XML. When true, getMaxIndex is 8, so the seat loops stop before the zhuChi and boss
     * indices.
     */
    private boolean hasEightSeats;
    /**
     * Receives seat clicks and local mic changes. A detached copy calls the room services for
     * leave and mute events instead.
     */
    private SeatListener listener;
    /**
     * Gate for the data setters: setValues, updateSeatUsers and setMicStatuses return at once
     * while it is false. activate sets it and deactivate clears it.
     */
    private boolean micReady = false;
    /**
     * Value of selfOnMic after the last report, so updateSeatUsers notifies only when the on-mic
     * state actually flips. changeZhuChi and deactivate also write it to stay in sync.
     */
    private boolean prevSelfOnMic = false;
    /**
     * True while the local user holds a seat found by updateSeatUsers, or holds the zhuChi id as
     * set by changeZhuChi.
     */
    private boolean selfOnMic = false;
    /**
     * Cleared when the local user's seat status turns muted and set again when it clears;
     * setCanMic(false) also clears voicing.
     */
    private boolean canMic = true;
    /**
     * Exposed through isVoicing and copied by copyView and copyStateTo; setCanMic(false) clears
     * it.
     */
    private boolean voicing = false;
    /**
     * One flag per seat saying its voice animation is running. startVoiceAnim and stopVoiceAnim
     * check it, so repeated calls neither restart nor stop the animation a second time.
     */
    private boolean user1Voicing = false;
    private boolean user2Voicing = false;
    private boolean user3Voicing = false;
    private boolean user4Voicing = false;
    private boolean user5Voicing = false;
    private boolean user6Voicing = false;
    private boolean user7Voicing = false;
    private boolean user8Voicing = false;
    private boolean zhuChiVoicing = false;
    private boolean bossVoicing = false;
    /**
     * Index of the seat where updateSeatUsers last found the local user; it is not reset when the
     * user leaves.
     */
    private int selfIndex;
    /**
     * Last applied status string per seat index, compared with incoming statuses in
     * setMicStatuses. copyView hands the same map object to the copy, so clearing it in deactivate
     * empties it for both.
     */
    private HashMap<Integer, String> micStatuses;
    /**
     * Needed only by the Lottie branch of playSeatEffect, which posts to this activity's UI thread
     * and does nothing while it is null.
     */
    private BaseActivity activity;
    /**
     * From XML, default true, but false in a detached copy that reads no attributes. When set,
     * updateSeatUsers fills an empty zhuChi seat from roomInfo as an offline user, showZhuChi
     * manages zhuChiStatus, and getMaxIndexCheckOffRoomer counts one seat fewer.
     */
    private boolean offRoomer;
    /**
     * From XML, default false. Adds index 9 to getMaxIndex unless hasEightSeats is set.
     */
    private boolean bossEnabled;
    /**
     * Null or empty means no zhuChi (see hasZhuChi). Compared with the cached local user id to
     * decide whether the local user is the zhuChi.
     */
    private String zhuChiUserid;
    /**
     * Holds the usernumber passed to changeZhuChi; onClick passes it to onZhuChiClick.
     */
    private String zhuChiName;
    /**
     * Last map given to setValues, replaced by an empty map when null; shared by reference with
     * copies.
     */
    private HashMap<Integer, String> values;
    /**
     * Occupant per seat index. updateSeatUsers writes every index it loops over, nulls included,
     * so after one update the map holds keys 0 up to getMaxIndex minus one, which is what lets
     * playUserEffect loop on its size.
     */
    private HashMap<Integer, MicStatusInfo.User> seatUsers;
    /**
     * Source of the synthesized offline zhuChi user; without it an empty zhuChi seat stays empty.
     */
    private RoomInfo roomInfo;
    /**
     * Created on the first SVGA effect and reused for every later one.
     */
    private SVGAParser svgaParser;

    /**
     * True only for views built through the two-argument constructor with nullRoot false. Such a
     * view has no children, so almost every method that touches views returns early or skips its
     * view work, while the state fields keep updating.
     */
    private boolean detachedMode;


    /**
     * Callback base with empty bodies, so a caller overrides only the events it needs.
     */
    public static class SeatListener {
        /**
         * From a tap on a numbered or boss seat layout. Passes the seat's occupant id or null,
         * whether its stored status counts as locked or muted, and the index.
         */
        public void onSeatOptions(String seatUserid, boolean isLock, boolean isMute, int index) {
        }

        /**
         * From a tap on a seat's value text, with indices 0 to 9, including the zhuChi value at 8.
         */
        public void onSeatClick(int index) {
        }

        /**
         * From a tap on the zhuChi layout, with the stored zhuChi id and the usernumber kept in
         * zhuChiName; both may be null.
         */
        public void onZhuChiClick(String zhuChiUserid, String zhuChiName) {
        }

        /**
         * Fires when the local user's seat status turns muted (true) or unmuted (false). In
         * detached mode the mute case calls muteMic instead of this.
         */
        public void onSelfMuteChanged(boolean isMute) {
        }

        /**
         * Fires when the local user's on-mic state flips, from updateSeatUsers or changeZhuChi,
         * and from deactivate unless it is silent.
         */
        public void onSelfOnMicChanged(boolean onMic) {
        }
    }


    /**
     * Leaves the view hidden and empty; activate or any data setter inflates the layout later.
     */
    public AudioAUserView(Context context) {
        super(context);
        if (visibleByDefault) {
            setVisibility(INVISIBLE);
        } else {
            initViews();
        }
    }

    /**
     * nullRoot false builds the detached copy used by newDetachedCopy: no attributes are read,
     * nothing is inflated and visibility is left as it is.
     */
    public AudioAUserView(Context context, boolean nullRoot) {
        super(context);
        if (nullRoot) {
            if (visibleByDefault) {
                setVisibility(INVISIBLE);
            } else {
                initViews();
            }
        } else {
            detachedMode = true;
        }
    }

    /**
     * Attributes are read first, so getMaxIndex, offRoomer and the border resources are in place
     * before the first data call.
     */
    public AudioAUserView(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadAttributes(context, attrs, 0, 0);
        if (visibleByDefault) {
            setVisibility(INVISIBLE);
        } else {
            initViews();
        }
    }

    public AudioAUserView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        loadAttributes(context, attrs, defStyleAttr, 0);
        if (visibleByDefault) {
            setVisibility(INVISIBLE);
        } else {
            initViews();
        }
    }

    public AudioAUserView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        loadAttributes(context, attrs, defStyleAttr, defStyleRes);
        if (visibleByDefault) {
            setVisibility(INVISIBLE);
        } else {
            initViews();
        }
    }

    /**
     * Reads the styleable by position, so the index numbers here must match the entries of
     * R.styleable.AudioAUserView. Resource ids default to -1 and flags to false, except offRoomer,
     * which defaults to true. The TypedArray is recycled once all values are read, as the
     * framework requires.
     */
    private void loadAttributes(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AudioAUserView, defStyleAttr, defStyleRes);
        zhuChiBorResId = a.getResourceId(5, -1);
        user1BorResId = a.getResourceId(2, -1);
        user8BorResId = a.getResourceId(3, -1);
        user8AvatarResId = a.getResourceId(4, -1);
        hasEightSeats = a.getBoolean(6, false);
        offRoomer = a.getBoolean(0, true);
        bossEnabled = a.getBoolean(1, false);
        a.recycle();
    }

    /**
     * Inflates the layout into this view and caches every child view. The zhuChi and numbered seat
     * views are used elsewhere without null checks, so any layout from getLayoutId must contain
     * them; the boss layout, value views and shengbo views are null-checked.
     */
    private void initViews() {
        // Inflating always ends detached mode. ensureViewsInflated() never inflates a detached
        // copy, so such a copy stays detached.
        detachedMode = false;
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // With attachToRoot true the layout becomes a child of this RelativeLayout and the call
        // returns this view itself, so every findViewById below searches this view's own tree.
        rootView = inflater.inflate(getLayoutId(), this, true);
        zhuchiLayout = rootView.findViewById(R.id.zhuchiCL);
        zhuChiShengBo = rootView.findViewById(R.id.iv_zhuchi_shengbo);
        zhuChiShengBoAlpha = rootView.findViewById(R.id.iv_zhuchi_shengbo_alpha);
        zhuChiAvatar = rootView.findViewById(R.id.iv_zhuchi_avatar);
        zhuChiBorder = rootView.findViewById(R.id.iv_zhuchi_bor);
        zhuChiStatus = rootView.findViewById(R.id.iv_zhuchi_status);
        zhuChiNameView = rootView.findViewById(R.id.tv_zhuchi_name);
        zhuChiValueView = rootView.findViewById(R.id.tv_zhuchi_value);
        zhuChiValueLayout = rootView.findViewById(R.id.zhuchi_value_LL);
        zhuChiSvga = rootView.findViewById(R.id.svga_emoji_zhuchi);
        zhuChiLottie = rootView.findViewById(R.id.lot_emoji_zhuchi);

        bossLayout = rootView.findViewById(R.id.bossCL);
        bossShengBo = rootView.findViewById(R.id.iv_boss_shengbo);
        bossShengBoAlpha = rootView.findViewById(R.id.iv_boss_shengbo_alpha);
        bossAvatarView = rootView.findViewById(R.id.iv_boss_avatar);
        bossBorder = rootView.findViewById(R.id.iv_boss_bor);
        bossNoVoice = rootView.findViewById(R.id.iv_boss_novoice);
        bossNameView = rootView.findViewById(R.id.tv_boss_name);
        bossValueView = rootView.findViewById(R.id.tv_boss_value);
        bossValueLayout = rootView.findViewById(R.id.boss_value_LL);
        bossSvga = rootView.findViewById(R.id.svga_emoji_boss);
        bossLottie = rootView.findViewById(R.id.lot_emoji_boss);

        user1Layout = rootView.findViewById(R.id.micuser1CL);
        user1ShengBo = rootView.findViewById(R.id.iv_micuser1_shengbo);
        user1ShengBoAlpha = rootView.findViewById(R.id.iv_micuser1_shengbo_alpha);
        user1Avatar = rootView.findViewById(R.id.iv_micuser1_avatar);
        user1Border = rootView.findViewById(R.id.iv_micuser1_bor);
        user1NameView = rootView.findViewById(R.id.tv_micuser1_name);
        user1ValueView = rootView.findViewById(R.id.tv_micuser1_value);
        user1ValueLayout = rootView.findViewById(R.id.micuser1_value_LL);
        user1NoVoice = rootView.findViewById(R.id.iv_micuser1_novoice);
        user1Svga = rootView.findViewById(R.id.svga_emoji_user1);
        user1Lottie = rootView.findViewById(R.id.lot_emoji_user1);


        user2Layout = rootView.findViewById(R.id.micuser2CL);
        user2ShengBo = rootView.findViewById(R.id.iv_micuser2_shengbo);
        user2ShengBoAlpha = rootView.findViewById(R.id.iv_micuser2_shengbo_alpha);
        user2Avatar = rootView.findViewById(R.id.iv_micuser2_avatar);
        user2Border = rootView.findViewById(R.id.iv_micuser2_bor);
        user2NameView = rootView.findViewById(R.id.tv_micuser2_name);
        user2ValueView = rootView.findViewById(R.id.tv_micuser2_value);
        user2ValueLayout = rootView.findViewById(R.id.micuser2_value_LL);
        user2NoVoice = rootView.findViewById(R.id.iv_micuser2_novoice);
        user2Svga = rootView.findViewById(R.id.svga_emoji_user2);
        user2Lottie = rootView.findViewById(R.id.lot_emoji_user2);


        user3Layout = rootView.findViewById(R.id.micuser3CL);
        user3ShengBo = rootView.findViewById(R.id.iv_micuser3_shengbo);
        user3ShengBoAlpha = rootView.findViewById(R.id.iv_micuser3_shengbo_alpha);
        user3Avatar = rootView.findViewById(R.id.iv_micuser3_avatar);
        user3Border = rootView.findViewById(R.id.iv_micuser3_bor);
        user3NameView = rootView.findViewById(R.id.tv_micuser3_name);
        user3ValueView = rootView.findViewById(R.id.tv_micuser3_value);
        user3ValueLayout = rootView.findViewById(R.id.micuser3_value_LL);
        user3NoVoice = rootView.findViewById(R.id.iv_micuser3_novoice);
        user3Svga = rootView.findViewById(R.id.svga_emoji_user3);
        user3Lottie = rootView.findViewById(R.id.lot_emoji_user3);

        user4Layout = rootView.findViewById(R.id.micuser4CL);
        user4ShengBo = rootView.findViewById(R.id.iv_micuser4_shengbo);
        user4ShengBoAlpha = rootView.findViewById(R.id.iv_micuser4_shengbo_alpha);
        user4Avatar = rootView.findViewById(R.id.iv_micuser4_avatar);
        user4Border = rootView.findViewById(R.id.iv_micuser4_bor);
        user4NameView = rootView.findViewById(R.id.tv_micuser4_name);
        user4ValueView = rootView.findViewById(R.id.tv_micuser4_value);
        user4ValueLayout = rootView.findViewById(R.id.micuser4_value_LL);
        user4NoVoice = rootView.findViewById(R.id.iv_micuser4_novoice);
        user4Svga = rootView.findViewById(R.id.svga_emoji_user4);
        user4Lottie = rootView.findViewById(R.id.lot_emoji_user4);

        user5Layout = rootView.findViewById(R.id.micuser5CL);
        user5ShengBo = rootView.findViewById(R.id.iv_micuser5_shengbo);
        user5ShengBoAlpha = rootView.findViewById(R.id.iv_micuser5_shengbo_alpha);
        user5Avatar = rootView.findViewById(R.id.iv_micuser5_avatar);
        user5Border = rootView.findViewById(R.id.iv_micuser5_bor);
        user5NameView = rootView.findViewById(R.id.tv_micuser5_name);
        user5ValueView = rootView.findViewById(R.id.tv_micuser5_value);
        user5ValueLayout = rootView.findViewById(R.id.micuser5_value_LL);
        user5NoVoice = rootView.findViewById(R.id.iv_micuser5_novoice);
        user5Svga = rootView.findViewById(R.id.svga_emoji_user5);
        user5Lottie = rootView.findViewById(R.id.lot_emoji_user5);

        user6Layout = rootView.findViewById(R.id.micuser6CL);
        user6ShengBo = rootView.findViewById(R.id.iv_micuser6_shengbo);
        user6ShengBoAlpha = rootView.findViewById(R.id.iv_micuser6_shengbo_alpha);
        user6Avatar = rootView.findViewById(R.id.iv_micuser6_avatar);
        user6Border = rootView.findViewById(R.id.iv_micuser6_bor);
        user6NameView = rootView.findViewById(R.id.tv_micuser6_name);
        user6ValueView = rootView.findViewById(R.id.tv_micuser6_value);
        user6ValueLayout = rootView.findViewById(R.id.micuser6_value_LL);
        user6NoVoice = rootView.findViewById(R.id.iv_micuser6_novoice);
        user6Svga = rootView.findViewById(R.id.svga_emoji_user6);
        user6Lottie = rootView.findViewById(R.id.lot_emoji_user6);

        user7Layout = rootView.findViewById(R.id.micuser7CL);
        user7ShengBo = rootView.findViewById(R.id.iv_micuser7_shengbo);
        user7ShengBoAlpha = rootView.findViewById(R.id.iv_micuser7_shengbo_alpha);
        user7Avatar = rootView.findViewById(R.id.iv_micuser7_avatar);
        user7Border = rootView.findViewById(R.id.iv_micuser7_bor);
        user7NameView = rootView.findViewById(R.id.tv_micuser7_name);
        user7ValueView = rootView.findViewById(R.id.tv_micuser7_value);
        user7ValueLayout = rootView.findViewById(R.id.micuser7_value_LL);
        user7NoVoice = rootView.findViewById(R.id.iv_micuser7_novoice);
        user7Svga = rootView.findViewById(R.id.svga_emoji_user7);
        user7Lottie = rootView.findViewById(R.id.lot_emoji_user7);

        user8Layout = rootView.findViewById(R.id.micuser8CL);
        user8ShengBo = rootView.findViewById(R.id.iv_micuser8_shengbo);
        user8ShengBoAlpha = rootView.findViewById(R.id.iv_micuser8_shengbo_alpha);
        user8Avatar = rootView.findViewById(R.id.iv_micuser8_avatar);
        user8Border = rootView.findViewById(R.id.iv_micuser8_bor);
        user8NameView = rootView.findViewById(R.id.tv_micuser8_name);
        user8ValueView = rootView.findViewById(R.id.tv_micuser8_value);
        user8ValueLayout = rootView.findViewById(R.id.micuser8_value_LL);
        user8NoVoice = rootView.findViewById(R.id.iv_micuser8_novoice);
        user8Svga = rootView.findViewById(R.id.svga_emoji_user8);
        user8Lottie = rootView.findViewById(R.id.lot_emoji_user8);

        bottomView = rootView.findViewById(R.id.v_realbottom);

        if (!visibleByDefault) {
            setVisibility(View.INVISIBLE);
        }
        // Seat layouts lead to notifySeatClick or onZhuChiClick, and the value texts registered
        // below lead to notifyValueClick.
        zhuchiLayout.setOnClickListener(this);
        if (bossLayout != null) {
            bossLayout.setOnClickListener(this);
        }
        user1Layout.setOnClickListener(this);
        user2Layout.setOnClickListener(this);
        user3Layout.setOnClickListener(this);
        user4Layout.setOnClickListener(this);
        user5Layout.setOnClickListener(this);
        user6Layout.setOnClickListener(this);
        user7Layout.setOnClickListener(this);
        user8Layout.setOnClickListener(this);

        if (zhuChiValueView != null) {
            zhuChiValueView.setOnClickListener(this);
        }
        if (bossValueView != null) {
            bossValueView.setOnClickListener(this);
        }
        if (user1ValueView != null) {
            user1ValueView.setOnClickListener(this);
        }
        if (user2ValueView != null) {
            user2ValueView.setOnClickListener(this);
        }
        if (user3ValueView != null) {
            user3ValueView.setOnClickListener(this);
        }
        if (user4ValueView != null) {
            user4ValueView.setOnClickListener(this);
        }
        if (user5ValueView != null) {
            user5ValueView.setOnClickListener(this);
        }
        if (user6ValueView != null) {
            user6ValueView.setOnClickListener(this);
        }
        if (user7ValueView != null) {
            user7ValueView.setOnClickListener(this);
        }
        if (user8ValueView != null) {
            user8ValueView.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        // Seat layouts map user1 to user8 to indices 0 to 7 and boss to 9. The zhuChi layout skips
        // the index and calls onZhuChiClick directly, while its value text reports index 8.
        int i = v.getId();
        if (i == R.id.zhuchiCL) {
            if (listener != null) {
                listener.onZhuChiClick(zhuChiUserid, zhuChiName);
            }
        } else if (i == R.id.micuser1CL) {
            notifySeatClick(0);

        } else if (i == R.id.micuser2CL) {
            notifySeatClick(1);

        } else if (i == R.id.micuser3CL) {
            notifySeatClick(2);

        } else if (i == R.id.micuser4CL) {
            notifySeatClick(3);

        } else if (i == R.id.micuser5CL) {
            notifySeatClick(4);

        } else if (i == R.id.micuser6CL) {
            notifySeatClick(5);

        } else if (i == R.id.micuser7CL) {
            notifySeatClick(6);

        } else if (i == R.id.micuser8CL) {
            notifySeatClick(7);

        } else if (i == R.id.bossCL) {
            notifySeatClick(9);

        } else if (i == R.id.tv_zhuchi_value) {
            notifyValueClick(8);
        } else if (i == R.id.tv_boss_value) {
            notifyValueClick(9);

        } else if (i == R.id.tv_micuser1_value) {
            notifyValueClick(0);
        } else if (i == R.id.tv_micuser2_value) {
            notifyValueClick(1);

        } else if (i == R.id.tv_micuser3_value) {
            notifyValueClick(2);

        } else if (i == R.id.tv_micuser4_value) {
            notifyValueClick(3);

        } else if (i == R.id.tv_micuser5_value) {
            notifyValueClick(4);

        } else if (i == R.id.tv_micuser6_value) {
            notifyValueClick(5);

        } else if (i == R.id.tv_micuser7_value) {
            notifyValueClick(6);

        } else if (i == R.id.tv_micuser8_value) {
            notifyValueClick(7);

        }
    }

    /**
     * Rewrites the value text of every index below getMaxIndex, so a seat missing from the map
     * shows "0" instead of keeping its old number. Example: with hasEightSeats false and
     * bossEnabled true the loop covers 0 to 9; a map holding only {8: "120"} sets the zhuChi text
     * to 120 and the other nine to 0.
     */
    public void setValues(HashMap<Integer, String> heat) {
        if (!micReady) {
            return;
        }
        ensureViewsInflated();
        // Stored before the null check, so a null argument leaves values holding a new empty map,
        // not null.
        this.values = heat;
        if (values == null) {
            values = new HashMap<>();
        }
        for (int i = 0; i < getMaxIndex(); i++) {
            String s = values.get(i);
            setValueText(i, s);
        }
    }

    /**
     * Null or empty strings display as "0". In detached mode, or when the seat has no value view,
     * nothing is written; indices outside 0 to 9 fall through.
     */
    private void setValueText(int i, String s) {
        switch (i) {
            case 0:
                if (!detachedMode && user1ValueView != null) {
                    if (StringUtil.isEmptyOrNull(s)) {
                        user1ValueView.setText("0");
                    } else {
                        user1ValueView.setText(s);
                    }
                }
                break;
            case 1:
                if (!detachedMode && user2ValueView != null) {
                    if (StringUtil.isEmptyOrNull(s)) {
                        user2ValueView.setText("0");
                    } else {
                        user2ValueView.setText(s);
                    }
                }
                break;
            case 2:
                if (!detachedMode && user3ValueView != null) {
                    if (StringUtil.isEmptyOrNull(s)) {
                        user3ValueView.setText("0");
                    } else {
                        user3ValueView.setText(s);
                    }
                }
                break;
            case 3:
                if (!detachedMode && user4ValueView != null) {
                    if (StringUtil.isEmptyOrNull(s)) {
                        user4ValueView.setText("0");
                    } else {
                        user4ValueView.setText(s);
                    }
                }
                break;
            case 4:
                if (!detachedMode && user5ValueView != null) {
                    if (StringUtil.isEmptyOrNull(s)) {
                        user5ValueView.setText("0");
                    } else {
                        user5ValueView.setText(s);
                    }
                }
                break;
            case 5:
                if (!detachedMode && user6ValueView != null) {
                    if (StringUtil.isEmptyOrNull(s)) {
                        user6ValueView.setText("0");
                    } else {
                        user6ValueView.setText(s);
                    }
                }
                break;
            case 6:
                if (!detachedMode && user7ValueView != null) {
                    if (StringUtil.isEmptyOrNull(s)) {
                        user7ValueView.setText("0");
                    } else {
                        user7ValueView.setText(s);
                    }
                }
                break;
            case 7:
                if (!detachedMode && user8ValueView != null) {
                    if (StringUtil.isEmptyOrNull(s)) {
                        user8ValueView.setText("0");
                    } else {
                        user8ValueView.setText(s);
                    }
                }
                break;
            case 8:
                if (!detachedMode && zhuChiValueView != null) {
                    if (StringUtil.isEmptyOrNull(s)) {
                        zhuChiValueView.setText("0");
                    } else {
                        zhuChiValueView.setText(s);
                    }
                }
                break;
            case 9:
                if (!detachedMode && bossValueView != null) {
                    if (StringUtil.isEmptyOrNull(s)) {
                        bossValueView.setText("0");
                    } else {
                        bossValueView.setText(s);
                    }
                }
                break;
        }
    }

    /**
     * Used only to receive the synthesized offline zhuChi user in updateSeatUsers.
     */
    public void setControlView(RoomMicController controlView) {
        this.controlView = controlView;
    }

    /**
     * Must be set before updateSeatUsers for an empty zhuChi seat to be filled as an offline user.
     */
    public void setRoomInfo(RoomInfo roomInfo) {
        this.roomInfo = roomInfo;
    }

    /**
     * Reads the occupant and status from the stored maps rather than the views, so the options
     * reflect the last updateSeatUsers and setMicStatuses calls. A seat with no entry reports a
     * null id. With no micStatuses map both flags are false; otherwise the stored status, possibly
     * null, goes to MicStatusInfo.isLock and isMute.
     */
    private void notifySeatClick(int iIndex) {
        if (detachedMode) {
            return;
        }
        if (listener != null) {
            String seatUserid = null;
            if (seatUsers != null) {

                MicStatusInfo.User u = seatUsers.get(iIndex);
                if (u != null) {
                    seatUserid = u.userid;
                }
            }
            boolean isLock = false;
            boolean isMute = false;
            if (micStatuses != null) {
                String status = micStatuses.get(iIndex);
                isLock = MicStatusInfo.isLock(status);
                isMute = MicStatusInfo.isMute(status);
            }
            listener.onSeatOptions(seatUserid, isLock, isMute, iIndex);
        }
    }

    /**
     * Unlike notifySeatClick, this also runs in detached mode and passes only the index.
     */
    private void notifyValueClick(int index) {
        if (listener != null) {
            listener.onSeatClick(index);
        }
    }

    /**
     * Shows the novoice drawable on one seat. Index 8 has no case because the zhuChi seat has no
     * no-voice view.
     */
    private void showNoVoice(int iIndex) {
        if (detachedMode) {
            return;
        }
        switch (iIndex) {
            case 0:
                user1NoVoice.setVisibility(VISIBLE);
                user1NoVoice.setImageResource(R.drawable.novoice);
                break;
            case 1:
                user2NoVoice.setVisibility(VISIBLE);
                user2NoVoice.setImageResource(R.drawable.novoice);
                break;
            case 2:
                user3NoVoice.setVisibility(VISIBLE);
                user3NoVoice.setImageResource(R.drawable.novoice);
                break;
            case 3:
                user4NoVoice.setVisibility(VISIBLE);
                user4NoVoice.setImageResource(R.drawable.novoice);
                break;
            case 4:
                user5NoVoice.setVisibility(VISIBLE);
                user5NoVoice.setImageResource(R.drawable.novoice);
                break;
            case 5:
                user6NoVoice.setVisibility(VISIBLE);
                user6NoVoice.setImageResource(R.drawable.novoice);
                break;
            case 6:
                user7NoVoice.setVisibility(VISIBLE);
                user7NoVoice.setImageResource(R.drawable.novoice);
                break;
            case 7:
                user8NoVoice.setVisibility(VISIBLE);
                user8NoVoice.setImageResource(R.drawable.novoice);
                break;
            case 9:
                bossNoVoice.setVisibility(VISIBLE);
                bossNoVoice.setImageResource(R.drawable.novoice);
                break;
        }
    }

    /**
     * Counterpart of showNoVoice; it only hides, leaving the image for the next show to replace.
     */
    private void hideNoVoice(int iIndex) {
        if (detachedMode) {
            return;
        }
        switch (iIndex) {
            case 0:
                user1NoVoice.setVisibility(INVISIBLE);
                break;
            case 1:
                user2NoVoice.setVisibility(INVISIBLE);
                break;
            case 2:
                user3NoVoice.setVisibility(INVISIBLE);
                break;
            case 3:
                user4NoVoice.setVisibility(INVISIBLE);
                break;
            case 4:
                user5NoVoice.setVisibility(INVISIBLE);
                break;
            case 5:
                user6NoVoice.setVisibility(INVISIBLE);
                break;
            case 6:
                user7NoVoice.setVisibility(INVISIBLE);
                break;
            case 7:
                user8NoVoice.setVisibility(INVISIBLE);
                break;
            case 9:
                bossNoVoice.setVisibility(INVISIBLE);
                break;
        }
    }

    /**
     * Replaces any previous listener; null silences every callback.
     */
    public void setListener(SeatListener listener) {
        this.listener = listener;
    }

    /**
     * Recycles at most once and nulls the field, so later calls do nothing.
     */
    private void recycleStatusBitmap() {
        if (statusBitmap != null) {
            if (!statusBitmap.isRecycled()) {
                statusBitmap.recycle();
            }
            statusBitmap = null;
        }
    }

    private void checkStatusBitmap() {
        if (statusBitmap != null) {
            statusBitmap.isRecycled();
        }
    }

    private void recycleBossBorBitmap() {
        if (detachedMode) {
            return;
        }
        if (bossBorBitmap != null) {
            bossBorBitmap.isRecycled();
        }
    }

    /**
     * Reloads when null or recycled, because releaseResources recycles the lock bitmap and
     * showLockedSeat can run again after that.
     */
    private void loadLockBitmap() {
        if (detachedMode) {
            return;
        }
        if (lockBitmap == null || lockBitmap.isRecycled()) {
            lockBitmap = BitmapUtil.resToBitmap(getResources(), R.drawable.audio_lock);
        }
    }

    /**
     * Same lazy reload for the placeholder avatar. activate calls this before
     * loadUser8AvatarBitmap so that the user8 fallback is not null.
     */
    private void loadDefaultSeatBitmap() {
        if (detachedMode) {
            return;
        }
        if (defaultSeatBitmap == null || defaultSeatBitmap.isRecycled()) {
            defaultSeatBitmap = BitmapUtil.resToBitmap(getResources(), R.drawable.de_seat);
        }
    }

    /**
     * Only when the attribute is set (id above zero): decodes once, reuses the bitmap until it is
     * recycled, and puts it on the user1 border.
     */
    private void loadUser1BorBitmap() {
        if (detachedMode) {
            return;
        }
        if (user1BorResId > 0) {
            if (user1BorBitmap == null || user1BorBitmap.isRecycled()) {
                user1BorBitmap = BitmapUtil.resToBitmap(getResources(), user1BorResId);
            }
            user1Border.setImageBitmap(user1BorBitmap);
        }
    }

    private void loadUser8BorBitmap() {
        if (detachedMode) {
            return;
        }
        if (user8BorResId > 0) {
            if (user8BorBitmap == null || user8BorBitmap.isRecycled()) {
                user8BorBitmap = BitmapUtil.resToBitmap(getResources(), user8BorResId);
            }
            user8Border.setImageBitmap(user8BorBitmap);
        }
    }

    /**
     * With its own attribute the user8 seat gets a dedicated bitmap; otherwise it shares
     * defaultSeatBitmap, which must already be loaded or the field becomes null. When both fields
     * hold the same bitmap, the isRecycled checks in releaseResources keep it from being recycled
     * twice.
     */
    private void loadUser8AvatarBitmap() {
        if (detachedMode) {
            return;
        }
        if (user8AvatarResId > 0) {
            if (user8AvatarBitmap == null || user8AvatarBitmap.isRecycled()) {
                user8AvatarBitmap = BitmapUtil.resToBitmap(getResources(), user8AvatarResId);
            }
        } else {
            user8AvatarBitmap = defaultSeatBitmap;
        }
    }

    /**
     * Plain setter; no view changes here.
     */
    public void setVoicing(boolean voicing) {
        this.voicing = voicing;
    }

    /**
     * Called by setMicStatuses when the local user's seat is muted or unmuted.
     */
    public void setCanMic(boolean canMic) {
        this.canMic = canMic;

        if (!this.canMic) {//不能讲话
            setVoicing(false);
        }
    }

    public boolean isCanMic() {
        return canMic;
    }

    /**
     * True whenever a zhuChi id is stored, whether it came from updateSeatUsers through
     * changeZhuChi or from an outside changeZhuChi call.
     */
    public boolean hasZhuChi() {
        return !StringUtil.isEmptyOrNull(zhuChiUserid);
    }

    private void placeholderSeat(int iIndex) {
    }

    /**
     * 用于展示麦序之前的初始化工作
     */
    public void activate() {
        // micReady is set before the detached check, so a detached copy also accepts data calls;
        // only a view-owning instance goes on to paint placeholders and become visible.
        micReady = true;
        if (detachedMode) {
            return;
        }
        // The first activate inflates the layout here, because the constructors deferred it.
        ensureViewsInflated();

        // The zhuChi border is decoded once and reused until releaseResources recycles it; the
        // next activate then decodes it again.
        if (zhuChiBorResId > 0) {
            if (zhuChiBorBitmap == null || zhuChiBorBitmap.isRecycled()) {
                zhuChiBorBitmap = BitmapUtil.resToBitmap(getResources(), zhuChiBorResId);
            }
            zhuChiBorder.setImageBitmap(zhuChiBorBitmap);
        }

        loadUser1BorBitmap();
        zhuChiNameView.setText("");
        loadDefaultSeatBitmap();
        ImageLoader.clear(zhuChiAvatar);
        // Placeholders get setNeedXfer(false), and bindSeatUser and showZhuChi set it to true for
        // real avatars, so the flag follows whether the seat shows a user.
        zhuChiAvatar.setNeedXfer(false);
        zhuChiAvatar.setImageBitmap(defaultSeatBitmap);

        // Boss views are touched only when the layout has the boss seat.
        if (bossLayout != null) {
            recycleBossBorBitmap();
            bossAvatarView.setNeedXfer(false);
            bossAvatarView.setImageBitmap(defaultSeatBitmap);
            bossBorder.setImageBitmap(bossBorBitmap);
            bossNameView.setText(getResources().getString(R.string.AUDIOROOM_txt_1));
        }

        user1Avatar.setNeedXfer(false);
        user1Avatar.setImageBitmap(defaultSeatBitmap);
        user1NameView.setText(getResources().getString(R.string.AUDIOROOM_txt_1));
        user1NoVoice.setVisibility(View.INVISIBLE);

        user2Avatar.setNeedXfer(false);
        user2Avatar.setImageBitmap(defaultSeatBitmap);
        user2NameView.setText(getResources().getString(R.string.AUDIOROOM_txt_1));
        user2NoVoice.setVisibility(View.INVISIBLE);

        user3Avatar.setNeedXfer(false);
        user3Avatar.setImageBitmap(defaultSeatBitmap);
        user3NameView.setText(getResources().getString(R.string.AUDIOROOM_txt_1));
        user3NoVoice.setVisibility(View.INVISIBLE);

        user4Avatar.setNeedXfer(false);
        user4Avatar.setImageBitmap(defaultSeatBitmap);
        user4NameView.setText(getResources().getString(R.string.AUDIOROOM_txt_1));
        user4NoVoice.setVisibility(View.INVISIBLE);

        user5Avatar.setNeedXfer(false);
        user5Avatar.setImageBitmap(defaultSeatBitmap);
        user5NameView.setText(getResources().getString(R.string.AUDIOROOM_txt_1));
        user5NoVoice.setVisibility(View.INVISIBLE);

        user6Avatar.setNeedXfer(false);
        user6Avatar.setImageBitmap(defaultSeatBitmap);
        user6NameView.setText(getResources().getString(R.string.AUDIOROOM_txt_1));
        user6NoVoice.setVisibility(View.INVISIBLE);

        user7Avatar.setNeedXfer(false);
        user7Avatar.setImageBitmap(defaultSeatBitmap);
        user7NameView.setText(getResources().getString(R.string.AUDIOROOM_txt_1));
        user7NoVoice.setVisibility(View.INVISIBLE);

        // Order matters: loadDefaultSeatBitmap ran above, so the user8 fallback resolves to a
        // loaded bitmap. This seat also gets its own placeholder string.
        loadUser8AvatarBitmap();

        loadUser8BorBitmap();

        user8Avatar.setNeedXfer(false);
        user8Avatar.setImageBitmap(user8AvatarBitmap);
        user8NameView.setText(getResources().getString(R.string.AUDIOROOM_txt_1_user8));
        user8NoVoice.setVisibility(View.INVISIBLE);
        // The view becomes visible only here; the constructors and deactivate leave it invisible.
        setVisibility(VISIBLE);
    }

    public boolean isMicReady() {
        return micReady;
    }

    /**
     * By precedence this is hasEightSeats ? 8 : (9 + boss), giving 8, 9 or 10. Example:
     * hasEightSeats false and bossEnabled true gives 10, so the loops cover indices 0 to 9. With
     * hasEightSeats true, indices 8 and 9 are never visited by the loops.
     */
    public int getMaxIndex() {
        return hasEightSeats ? 8 : 9 + (bossEnabled ? 1 : 0);
    }

    /**
     * Counts the seats without the boss and subtracts one when offRoomer is set: 9 seats with
     * offRoomer true give 8, and 8 seats give 7.
     */
    public int getMaxIndexCheckOffRoomer() {
        return (hasEightSeats ? 8 : 9) - (isOffRoomer() ? 1 : 0);
    }

    /**
     * Integer.valueOf throws NumberFormatException if zhuChiIndex is set to a non-numeric string.
     */
    private int getZhuChiIndex() {
        return Integer.valueOf(zhuChiIndex);
    }

    /**
     * Returned as a string. It keeps the last index even after the local user leaves, so
     * isSelfOnMic should be checked first.
     */
    public String getSelfIndex() {
        return String.valueOf(selfIndex);
    }

    public boolean isSelfOnMic() {
        return selfOnMic;
    }

    /**
     * Compares with the cached local user id; false while no zhuChi is stored.
     */
    private boolean isSelfZhuChi() {
        return UserCache.getInstance().getCache().userid.equals(zhuChiUserid);
    }

    /**
     * 用于初始化麦上人员
     */
    public void updateSeatUsers(HashMap<Integer, MicStatusInfo.User> users, HashMap<Integer, String> statuses) {
        // Dropped before activate; the data is not queued, so callers must activate first.
        if (!micReady) {
            return;
        }
        ensureViewsInflated();
        // Created on demand and kept across calls, so each seat's previous occupant is available
        // for comparison.
        if (seatUsers == null) {
            seatUsers = new HashMap<>();
        }
        boolean selfOnMic = false;
        // A null map clears only seats 0 to 7 on screen; the zhuChi and boss views are not emptied
        // here, though their map entries go.
        if (users == null) {
            emptyAllSeats();
            seatUsers.clear();
        } else {

            for (int i = 0; i < getMaxIndex(); i++) {
                // The previous occupant is read before the put below, which lets the comparison
                // see the old value.
                MicStatusInfo.User u = null;
                if (seatUsers != null) {
                    u = seatUsers.get(i);
                }
                MicStatusInfo.User user = users.get(i);
                if (isOffRoomer() && i == getZhuChiIndex()) {//离线主播。如果数据为空，则生成一个默认的User.离线坐主播位所以需要视图上需要区分下离线的
                    // A new offline user is built on every call while the seat stays empty, and
                    // controlView receives each one. It matches the stored offline user by id and
                    // flag, so nothing is redrawn until a real occupant arrives, whose isOffline
                    // false forces a rebind.
                    if (user == null && roomInfo != null) {
                        user = new MicStatusInfo.User();
                        user.userid = roomInfo.userid;
                        user.usernumber = roomInfo.usernumber;
                        user.nickname = roomInfo.nickname;
                        user.isOffline = true;
                        if (controlView != null) {
                            controlView.setHostUser(user);
                        }
                    }
                }


                // Null values are stored too, so the map keeps a key for every index the loop
                // visits.
                seatUsers.put(i, user);
                if (user == null) {//user null且没有锁，才需要清除
                    // When statuses is null, a vacated seat keeps showing its old occupant. A
                    // locked seat keeps the lock image drawn by setMicStatuses.
                    if (statuses != null) {
                        String status = statuses.get(i);
                        if (!MicStatusInfo.isLock(status)) {
                            emptySeat(i);
                        }
                    }
                } else {
                    // A match with the cached local id records the seat; if the local user appears
                    // at two seats, the last index wins.
                    if (user.userid.equals(UserCache.getInstance().getCache().userid)) {
                        selfOnMic = true;
                        selfIndex = i;
                    }
                    // Redraws only on a new id or a changed offline flag, so avatars are not
                    // reloaded on every update. Example: seat 3 held online user "A" and again
                    // holds online "A", so nothing is redrawn; "A" replaced by "B", or the zhuChi
                    // going from offline to online, triggers bindSeatUser.
                    if (u == null || !user.userid.equals(u.userid) || user.isOffline != u.isOffline) {
                        bindSeatUser(i, user);
                    }
                }
            }
        }
        // While the local user is the zhuChi, changeZhuChi owns selfOnMic and this block leaves it
        // alone. isSelfZhuChi is read after the loop, so it already reflects any zhuChi change
        // that bindSeatUser made.
        if (!isSelfZhuChi()) {
            if (selfOnMic) {
                this.selfOnMic = true;
            } else {
                this.selfOnMic = false;
            }
            // Only a flip is reported. An attached view tells the listener; a detached copy acts
            // only on leaving, calling leaveMic on RoomService when that service runs, else on
            // AudioRoomManager.
            if (prevSelfOnMic != this.selfOnMic) {
                if (detachedMode) {
                    if (!this.selfOnMic) {
                        if (RoomService.isServiceRunning()) {
                            RoomService.getInstance().leaveMic();
                        } else {
                            AudioRoomManager.getInstance().leaveMic();
                        }
                    }
                } else {
                    if (listener != null) {
                        listener.onSelfOnMicChanged(this.selfOnMic);
                    }
                }
            }
            prevSelfOnMic = this.selfOnMic;
        }
    }

    /**
     * Draws one occupant. Numbered and boss seats get the name, a masked avatar and a visible
     * value row, and their voice animation is stopped, so setMicStatuses must start it again if
     * the seat is speaking. For index 8, changeZhuChi runs even in detached mode and before
     * showZhuChi, because showZhuChi builds the avatar URL from the zhuChiUserid just stored; the
     * offline flag becomes showStatus.
     */
    private void bindSeatUser(int i, MicStatusInfo.User user) {
        switch (i) {
            case 0:
                if (!detachedMode) {
                    user1NameView.setText(user.nickname);
                    user1Avatar.setNeedXfer(true);
                    ImageLoader.loadAvatar(getContext(), user1Avatar, user.getAvatar());
                    stopVoiceAnim(0);
                    if (user1ValueLayout != null) {
                        user1ValueLayout.setVisibility(VISIBLE);
                    }
                }
                break;
            case 1:
                if (!detachedMode) {
                    user2NameView.setText(user.nickname);
                    user2Avatar.setNeedXfer(true);
                    ImageLoader.loadAvatar(getContext(), user2Avatar, user.getAvatar());
                    stopVoiceAnim(1);
                    if (user2ValueLayout != null) {
                        user2ValueLayout.setVisibility(VISIBLE);
                    }
                }
                break;
            case 2:
                if (!detachedMode) {
                    user3NameView.setText(user.nickname);
                    user3Avatar.setNeedXfer(true);
                    ImageLoader.loadAvatar(getContext(), user3Avatar, user.getAvatar());
                    stopVoiceAnim(2);
                    if (user3ValueLayout != null) {
                        user3ValueLayout.setVisibility(VISIBLE);
                    }
                }
                break;
            case 3:
                if (!detachedMode) {
                    user4NameView.setText(user.nickname);
                    user4Avatar.setNeedXfer(true);
                    ImageLoader.loadAvatar(getContext(), user4Avatar, user.getAvatar());
                    stopVoiceAnim(3);
                    if (user4ValueLayout != null) {
                        user4ValueLayout.setVisibility(VISIBLE);
                    }
                }
                break;
            case 4:
                if (!detachedMode) {
                    user5NameView.setText(user.nickname);
                    user5Avatar.setNeedXfer(true);
                    ImageLoader.loadAvatar(getContext(), user5Avatar, user.getAvatar());
                    stopVoiceAnim(4);
                    if (user5ValueLayout != null) {
                        user5ValueLayout.setVisibility(VISIBLE);
                    }
                }
                break;
            case 5:
                if (!detachedMode) {
                    user6NameView.setText(user.nickname);
                    user6Avatar.setNeedXfer(true);
                    ImageLoader.loadAvatar(getContext(), user6Avatar, user.getAvatar());
                    stopVoiceAnim(5);
                    if (user6ValueLayout != null) {
                        user6ValueLayout.setVisibility(VISIBLE);
                    }
                }
                break;
            case 6:
                if (!detachedMode) {
                    user7NameView.setText(user.nickname);
                    user7Avatar.setNeedXfer(true);
                    ImageLoader.loadAvatar(getContext(), user7Avatar, user.getAvatar());
                    stopVoiceAnim(6);
                    if (user7ValueLayout != null) {
                        user7ValueLayout.setVisibility(VISIBLE);
                    }
                }
                break;
            case 7:
                if (!detachedMode) {
                    user8NameView.setText(user.nickname);
                    user8Avatar.setNeedXfer(true);
                    ImageLoader.loadAvatar(getContext(), user8Avatar, user.getAvatar());
                    stopVoiceAnim(7);
                    if (user8ValueLayout != null) {
                        user8ValueLayout.setVisibility(VISIBLE);
                    }
                }
                break;
            case 9:
                if (!detachedMode) {
                    bossNameView.setText(user.nickname);
                    bossAvatarView.setNeedXfer(true);
                    ImageLoader.loadAvatar(getContext(), bossAvatarView, user.getAvatar());
                    stopVoiceAnim(9);
                    if (bossValueLayout != null) {
                        bossValueLayout.setVisibility(VISIBLE);
                    }
                }
                break;
            case 8:
                changeZhuChi(user.userid, user.usernumber);//主播
                if (!detachedMode) {
                    showZhuChi(user.getAvatar(), user.nickname, user.isOffline);
                    stopVoiceAnim(8);
                }
                break;
        }

    }

    /**
     * Covers indices 0 to 7 only; the zhuChi and boss seats are not cleared.
     */
    private void emptyAllSeats() {
        if (detachedMode) {
            return;
        }
        int i = 0;
        emptySeat(i++);
        emptySeat(i++);
        emptySeat(i++);
        emptySeat(i++);
        emptySeat(i++);
        emptySeat(i++);
        emptySeat(i++);
        emptySeat(i++);
    }

    /**
     * Stops the voice animation, redraws the seat from seatUsers as occupant or placeholder, then
     * hides the no-voice icon.
     */
    public void resetSeat(int iIndex) {
        if (detachedMode) {
            return;
        }
        stopVoiceAnim(iIndex);
        refreshSeat(iIndex);
        hideNoVoice(iIndex);
    }

    /**
     * Applies one status string per seat and draws only seats whose status changed. Requires
     * activate first, and should follow updateSeatUsers, because whether a muted seat belongs to
     * the local user is decided from seatUsers.
     */
    public void setMicStatuses(HashMap<Integer, String> statuses) {
        if (!micReady) {
            return;
        }
        ensureViewsInflated();
        if (micStatuses == null) {
            micStatuses = new HashMap<>();
        }
        // A null map resets seats 0 to 7 from seatUsers, then forgets every stored status.
        if (statuses == null) {
            resetAllSeats();
            micStatuses.clear();
        } else {
            for (int i = 0; i < getMaxIndex(); i++) {
                boolean isSelfIndex = false;
                if (seatUsers != null) {
                    MicStatusInfo.User u = seatUsers.get(i);
                    if (u != null) {
                        isSelfIndex = u.userid.equals(UserCache.getInstance().getCache().userid);
                    }
                }
                String old = micStatuses.get(i);
                String newStatus = statuses.get(i);
                // When MicStatusInfo.shouldIgnore rejects the pair, the seat keeps both its old
                // stored status and its drawing.
                if (MicStatusInfo.shouldIgnore(old, newStatus)) {
                    continue;
                }
                // Stored before drawing, so notifySeatClick and isSeatLocked already see the new
                // status.
                micStatuses.put(i, newStatus);
                // A null status resets the seat from seatUsers on every call, even if it was null
                // before.
                if (newStatus == null) {
                    resetSeat(i);
                } else {
                    // An unchanged status skips all drawing. Example: old "X" and new "X" do
                    // nothing, while null followed by "X" always draws.
                    if (old == null || !old.equals(newStatus)) {

                        // The voice animation is decided first; the lock and refresh steps below
                        // can still stop it again.
                        if (MicStatusInfo.isVoice(newStatus)) {
                            startVoiceAnim(i);
                        } else {
                            stopVoiceAnim(i);
                        }

                        if (MicStatusInfo.isMute(newStatus)) {
                            showNoVoice(i);
                            // On the local user's own seat a mute also clears canMic. An attached
                            // view tells the listener; a detached copy mutes through RoomService
                            // when it runs, else through AudioRoomManager.
                            if (isSelfIndex) {
                                setCanMic(false);
                                if (detachedMode) {
                                    if (RoomService.isServiceRunning()) {
                                        RoomService.getInstance().muteMic();
                                    } else {
                                        AudioRoomManager.getInstance().muteMic();
                                    }
                                } else {
                                    if (listener != null) {
                                        listener.onSelfMuteChanged(true);
                                    }
                                }
                            }
                        } else {
                            hideNoVoice(i);
                            // Unmuting the local seat restores canMic and informs the listener
                            // whenever one is set.
                            if (isSelfIndex) {
                                setCanMic(true);
                                if (listener != null) {
                                    listener.onSelfMuteChanged(false);
                                }
                            }
                        }

                        // Lock wins: showLockedSeat replaces the avatar and stops any animation.
                        // An unlocked, silent seat is redrawn, but a speaking seat is not, because
                        // refreshSeat would reach bindSeatUser and stop the animation just
                        // started.
                        if (MicStatusInfo.isLock(newStatus)) {
                            showLockedSeat(i);
                        } else {
                            if (!MicStatusInfo.isVoice(newStatus)) {
                                refreshSeat(i);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Only seats 0 to 7; the zhuChi and boss seats keep their drawing.
     */
    public void resetAllSeats() {
        if (detachedMode) {
            return;
        }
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
     * Chooses between occupant and placeholder drawing from the stored data alone.
     */
    private void refreshSeat(int i) {
        if (detachedMode) {
            return;
        }
        if (seatUsers == null || seatUsers.get(i) == null) {
            emptySeat(i);
        } else {
            bindSeatUser(i, seatUsers.get(i));
        }
    }

    /**
     * Starts the speaking animation for an occupied seat; an empty seat or a missing map stops it
     * instead, so statuses that arrive before occupants do not animate placeholders. A seat uses
     * its shengbo view when the layout has one, loading dr_al_au_voice into it on first use, or
     * else its alpha view. The per-seat flag turns a second call into a no-op.
     */
    public void startVoiceAnim(int iIndex) {
        if (detachedMode) {
            return;
        }
        ensureViewsInflated();
        if (seatUsers == null) {
            stopVoiceAnim(iIndex);
            return;
        }
        if (seatUsers.get(iIndex) == null) {
            stopVoiceAnim(iIndex);
            return;
        }
        switch (iIndex) {
            case 0:
                if (user1Voicing) {
                    return;
                }
                user1Voicing = true;
                if (user1ShengBo != null) {
                    // The drawable is set and fetched once; later calls restart the same
                    // AnimationDrawable.
                    if (user1Animation == null) {
                        user1ShengBo.setImageResource(R.drawable.dr_al_au_voice);
                        user1Animation = user1ShengBo.getAnimationDrawable();
                    }
                    user1ShengBo.setVisibility(VISIBLE);
                    user1Animation.start();
                } else if (user1ShengBoAlpha != null) {
                    user1ShengBoAlpha.start();
                }

                break;
            case 1:
                if (user2Voicing) {
                    return;
                }
                user2Voicing = true;
                if (user2ShengBo != null) {
                    if (user2Animation == null) {
                        user2ShengBo.setImageResource(R.drawable.dr_al_au_voice);
                        user2Animation = user2ShengBo.getAnimationDrawable();
                    }
                    user2ShengBo.setVisibility(VISIBLE);
                    user2Animation.start();
                } else if (user2ShengBoAlpha != null) {
                    user2ShengBoAlpha.start();
                }

                break;
            case 2:
                if (user3Voicing) {
                    return;
                }
                user3Voicing = true;
                if (user3ShengBo != null) {
                    if (user3Animation == null) {
                        user3ShengBo.setImageResource(R.drawable.dr_al_au_voice);
                        user3Animation = user3ShengBo.getAnimationDrawable();
                    }
                    user3ShengBo.setVisibility(VISIBLE);
                    user3Animation.start();
                } else if (user3ShengBoAlpha != null) {
                    user3ShengBoAlpha.start();
                }

                break;
            case 3:
                if (user4Voicing) {
                    return;
                }
                user4Voicing = true;
                if (user4ShengBo != null) {
                    if (user4Animation == null) {
                        user4ShengBo.setImageResource(R.drawable.dr_al_au_voice);
                        user4Animation = user4ShengBo.getAnimationDrawable();
                    }
                    user4ShengBo.setVisibility(VISIBLE);
                    user4Animation.start();
                } else if (user4ShengBoAlpha != null) {
                    user4ShengBoAlpha.start();
                }

                break;
            case 4:
                if (user5Voicing) {
                    return;
                }
                user5Voicing = true;
                if (user5ShengBo != null) {
                    if (user5Animation == null) {
                        user5ShengBo.setImageResource(R.drawable.dr_al_au_voice);
                        user5Animation = user5ShengBo.getAnimationDrawable();
                    }
                    user5ShengBo.setVisibility(VISIBLE);
                    user5Animation.start();
                } else if (user5ShengBoAlpha != null) {
                    user5ShengBoAlpha.start();
                }

                break;
            case 5:
                if (user6Voicing) {
                    return;
                }
                user6Voicing = true;
                if (user6ShengBo != null) {
                    if (user6Animation == null) {
                        user6ShengBo.setImageResource(R.drawable.dr_al_au_voice);
                        user6Animation = user6ShengBo.getAnimationDrawable();
                    }
                    user6ShengBo.setVisibility(VISIBLE);
                    user6Animation.start();
                } else if (user6ShengBoAlpha != null) {
                    user6ShengBoAlpha.start();
                }

                break;
            case 6:
                if (user7Voicing) {
                    return;
                }
                user7Voicing = true;
                if (user7ShengBo != null) {
                    if (user7Animation == null) {
                        user7ShengBo.setImageResource(R.drawable.dr_al_au_voice);
                        user7Animation = user7ShengBo.getAnimationDrawable();
                    }
                    user7ShengBo.setVisibility(VISIBLE);
                    user7Animation.start();
                } else if (user7ShengBoAlpha != null) {
                    user7ShengBoAlpha.start();
                }

                break;
            case 7:
                if (user8Voicing) {
                    return;
                }
                user8Voicing = true;
                if (user8ShengBo != null) {
                    if (user8Animation == null) {
                        user8ShengBo.setImageResource(R.drawable.dr_al_au_voice);
                        user8Animation = user8ShengBo.getAnimationDrawable();
                    }
                    user8ShengBo.setVisibility(VISIBLE);
                    user8Animation.start();
                } else if (user8ShengBoAlpha != null) {
                    user8ShengBoAlpha.start();
                }

                break;
            case 9:
                if (bossVoicing) {
                    return;
                }
                bossVoicing = true;
                if (bossShengBo != null) {
                    if (bossAnimation == null) {
                        bossShengBo.setImageResource(R.drawable.dr_al_au_voice);
                        bossAnimation = bossShengBo.getAnimationDrawable();
                    }
                    bossShengBo.setVisibility(VISIBLE);
                    bossAnimation.start();
                } else if (bossShengBoAlpha != null) {
                    bossShengBoAlpha.start();
                }

                break;
            case 8:
                if (zhuChiVoicing) {
                    return;
                }
                zhuChiVoicing = true;
                if (zhuChiShengBo != null) {
                    if (zhuChiAnimation == null) {
                        zhuChiShengBo.setImageResource(R.drawable.dr_al_au_voice);
                        zhuChiAnimation = zhuChiShengBo.getAnimationDrawable();
                    }
                    zhuChiShengBo.setVisibility(VISIBLE);
                    zhuChiAnimation.start();
                } else if (zhuChiShengBoAlpha != null) {
                    zhuChiShengBoAlpha.start();
                }

                break;
        }
    }

    /**
     * Acts only when the seat's flag says it is animating, so the calls from bindSeatUser and
     * emptySeat on idle seats do nothing beyond the inflation check. The shengbo view is hidden
     * after stopping; the alpha view is simply told to stop.
     */
    public void stopVoiceAnim(int iIndex) {
        if (detachedMode) {
            return;
        }
        ensureViewsInflated();
        switch (iIndex) {
            case 0:
                if (!user1Voicing) {
                    return;
                }
                user1Voicing = false;
                if (user1ShengBo != null) {
                    if (user1Animation != null) {
                        user1Animation.stop();
                        user1ShengBo.setVisibility(INVISIBLE);
                    }
                } else if (user1ShengBoAlpha != null) {
                    user1ShengBoAlpha.stop();
                }

                break;
            case 1:
                if (!user2Voicing) {
                    return;
                }
                user2Voicing = false;
                if (user2ShengBo != null) {
                    if (user2Animation != null) {
                        user2Animation.stop();
                        user2ShengBo.setVisibility(INVISIBLE);
                    }
                } else if (user2ShengBoAlpha != null) {
                    user2ShengBoAlpha.stop();
                }

                break;
            case 2:
                if (!user3Voicing) {
                    return;
                }
                user3Voicing = false;
                if (user3ShengBo != null) {
                    if (user3Animation != null) {
                        user3Animation.stop();
                        user3ShengBo.setVisibility(INVISIBLE);
                    }
                } else if (user3ShengBoAlpha != null) {
                    user3ShengBoAlpha.stop();
                }

                break;
            case 3:
                if (!user4Voicing) {
                    return;
                }
                user4Voicing = false;
                if (user4ShengBo != null) {
                    if (user4Animation != null) {
                        user4Animation.stop();
                        user4ShengBo.setVisibility(INVISIBLE);
                    }
                } else if (user4ShengBoAlpha != null) {
                    user4ShengBoAlpha.stop();
                }

                break;
            case 4:
                if (!user5Voicing) {
                    return;
                }
                user5Voicing = false;
                if (user5ShengBo != null) {
                    if (user5Animation != null) {
                        user5Animation.stop();
                        user5ShengBo.setVisibility(INVISIBLE);
                    }
                } else if (user5ShengBoAlpha != null) {
                    user5ShengBoAlpha.stop();
                }

                break;
            case 5:
                if (!user6Voicing) {
                    return;
                }
                user6Voicing = false;
                if (user6ShengBo != null) {
                    if (user6Animation != null) {
                        user6Animation.stop();
                        user6ShengBo.setVisibility(INVISIBLE);
                    }
                } else if (user6ShengBoAlpha != null) {
                    user6ShengBoAlpha.stop();
                }

                break;
            case 6:
                if (!user7Voicing) {
                    return;
                }
                user7Voicing = false;
                if (user7ShengBo != null) {
                    if (user7Animation != null) {
                        user7Animation.stop();
                        user7ShengBo.setVisibility(INVISIBLE);
                    }
                } else if (user7ShengBoAlpha != null) {
                    user7ShengBoAlpha.stop();
                }

                break;
            case 7:
                if (!user8Voicing) {
                    return;
                }
                user8Voicing = false;
                if (user8ShengBo != null) {
                    if (user8Animation != null) {
                        user8Animation.stop();
                        user8ShengBo.setVisibility(INVISIBLE);
                    }
                } else if (user8ShengBoAlpha != null) {
                    user8ShengBoAlpha.stop();
                }

                break;
            case 9:
                if (!bossVoicing) {
                    return;
                }
                bossVoicing = false;
                if (bossShengBo != null) {
                    if (bossAnimation != null) {
                        bossAnimation.stop();
                        bossShengBo.setVisibility(INVISIBLE);
                    }
                } else if (bossShengBoAlpha != null) {
                    bossShengBoAlpha.stop();
                }

                break;
            case 8:
                if (!zhuChiVoicing) {
                    return;
                }
                zhuChiVoicing = false;
                if (zhuChiShengBo != null) {
                    if (zhuChiAnimation != null) {
                        zhuChiAnimation.stop();
                        zhuChiShengBo.setVisibility(INVISIBLE);
                    }
                } else if (zhuChiShengBoAlpha != null) {
                    zhuChiShengBoAlpha.stop();
                }
                break;
        }
    }

    /**
     * Parses the index with Integer.valueOf, which throws NumberFormatException on non-numeric
     * input. Returns false until statuses have arrived.
     */
    public boolean isSeatLocked(String selectNumber) {
        int iIndex = Integer.valueOf(selectNumber);
        if (micStatuses == null) {
            return false;
        }
        String status = micStatuses.get(iIndex);
        return MicStatusInfo.isLock(status);
    }

    public boolean isOffRoomer() {
        return offRoomer;
    }

    /**
     * Non-silent form, so the listener hears onSelfOnMicChanged(false).
     */
    public void deactivate() {
        deactivate(false);
    }

    /**
     * 取消初始化视图的工作，初始化状态
     */
    public void deactivate(boolean silent) {
        // Cleared first, so data calls made during teardown are ignored. The maps are emptied in
        // place, and copies from copyView share them, so those copies lose their data too.
        micReady = false;
        if (micStatuses != null) {
            micStatuses.clear();
        }
        if (seatUsers != null) {
            seatUsers.clear();
        }
        // Unless the local user is the zhuChi, leaving is reported without checking the previous
        // state. silent suppresses only the listener call, not the detached leaveMic.
        if (!UserCache.getInstance().getCache().userid.equals(zhuChiUserid)) {
            selfOnMic = false;
            if (detachedMode) {
                if (RoomService.isServiceRunning()) {
                    RoomService.getInstance().leaveMic();
                } else {
                    AudioRoomManager.getInstance().leaveMic();
                }
            } else {
                if (listener != null && !silent) {
                    listener.onSelfOnMicChanged(false);
                }
            }
        }
        // Reset so that the first updateSeatUsers after the next activate compares against "not on
        // mic".
        prevSelfOnMic = false;
        if (!detachedMode) {
            setVisibility(INVISIBLE);
        }
        releaseResources();
    }

    /**
     * Takes each bitmap off its view before recycling it, because a view that goes on drawing a
     * recycled bitmap throws. Does nothing for detached copies or before the first inflation. The
     * recycled bitmaps are reloaded lazily by activate and the load helpers.
     */
    public void releaseResources() {
        if (detachedMode) {
            return;
        }
        if (rootView == null) {
            return;
        }
        zhuChiBorder.setImageBitmap(null);
        ImageLoader.clear(zhuChiAvatar);
        zhuChiAvatar.setImageBitmap(null);
        if (zhuChiBorBitmap != null) {
            if (!zhuChiBorBitmap.isRecycled()) {
                zhuChiBorBitmap.recycle();
            }
            zhuChiBorBitmap = null;
        }

        if (bossLayout != null) {
            bossBorder.setImageBitmap(null);
            if (bossBorBitmap != null) {
                if (!bossBorBitmap.isRecycled()) {
                    bossBorBitmap.recycle();
                }
                bossBorBitmap = null;
            }
            ImageLoader.clear(bossAvatarView);
            bossAvatarView.setImageBitmap(null);
        }

        ImageLoader.clear(user1Avatar);
        user1Avatar.setImageBitmap(null);
        ImageLoader.clear(user2Avatar);
        user2Avatar.setImageBitmap(null);
        ImageLoader.clear(user3Avatar);
        user3Avatar.setImageBitmap(null);
        ImageLoader.clear(user4Avatar);
        user4Avatar.setImageBitmap(null);
        ImageLoader.clear(user5Avatar);
        user5Avatar.setImageBitmap(null);
        ImageLoader.clear(user6Avatar);
        user6Avatar.setImageBitmap(null);
        ImageLoader.clear(user7Avatar);
        user7Avatar.setImageBitmap(null);
        ImageLoader.clear(user8Avatar);
        user8Avatar.setImageBitmap(null);
        user1Border.setImageBitmap(null);
        if (user1BorBitmap != null) {
            if (!user1BorBitmap.isRecycled()) {
                user1BorBitmap.recycle();
            }
            user1BorBitmap = null;
        }
        if (defaultSeatBitmap != null) {
            if (!defaultSeatBitmap.isRecycled()) {
                defaultSeatBitmap.recycle();
            }
            defaultSeatBitmap = null;
        }
        user8Border.setImageBitmap(null);
        if (user8BorBitmap != null) {
            if (!user8BorBitmap.isRecycled()) {
                user8BorBitmap.recycle();
            }
            user8BorBitmap = null;
        }
        if (user8AvatarBitmap != null) {
            if (!user8AvatarBitmap.isRecycled()) {
                user8AvatarBitmap.recycle();
            }
            user8AvatarBitmap = null;
        }

        if (lockBitmap != null) {
            if (!lockBitmap.isRecycled()) {
                lockBitmap.recycle();
            }
            lockBitmap = null;
        }

        // The no-voice icons are cleared; showNoVoice sets the drawable again when needed.
        user1NoVoice.setImageBitmap(null);
        user2NoVoice.setImageBitmap(null);
        user3NoVoice.setImageBitmap(null);
        user4NoVoice.setImageBitmap(null);
        user5NoVoice.setImageBitmap(null);
        user6NoVoice.setImageBitmap(null);
        user7NoVoice.setImageBitmap(null);
        user8NoVoice.setImageBitmap(null);

        // Releases each shengbo view that the layout provides.
        if (zhuChiShengBo != null) {
            zhuChiShengBo.release();
        }
        if (bossShengBo != null) {
            bossShengBo.release();
        }
        if (user1ShengBo != null) {
            user1ShengBo.release();
        }
        if (user2ShengBo != null) {
            user2ShengBo.release();
        }
        if (user3ShengBo != null) {
            user3ShengBo.release();
        }
        if (user4ShengBo != null) {
            user4ShengBo.release();
        }
        if (user5ShengBo != null) {
            user5ShengBo.release();
        }
        if (user6ShengBo != null) {
            user6ShengBo.release();
        }
        if (user7ShengBo != null) {
            user7ShengBo.release();
        }
        if (user8ShengBo != null) {
            user8ShengBo.release();
        }

        if (zhuChiStatus != null) {
            zhuChiStatus.setImageBitmap(null);
            recycleStatusBitmap();
        }
    }


    /**
     * Stores the new zhuChi id and usernumber and, if that changes whether the local user is the
     * zhuChi, sets selfOnMic to match and reports it. Example: local id "A" and the zhuChi goes
     * from null to "A": before false, now true, so selfOnMic becomes true and the listener hears
     * true. prevSelfOnMic is synced so updateSeatUsers does not report the same flip again.
     */
    public void changeZhuChi(String userid, String usernumber) {
        boolean prevSelfZhuChi = UserCache.getInstance().getCache().userid.equals(zhuChiUserid);
        zhuChiUserid = userid;
        zhuChiName = usernumber;
        boolean currentSelfZhuChi = UserCache.getInstance().getCache().userid.equals(zhuChiUserid);
        if (prevSelfZhuChi != currentSelfZhuChi) {//自己的主播身份发生变化
            this.selfOnMic = currentSelfZhuChi;
            if (detachedMode) {
                if (!this.selfOnMic) {
                    if (RoomService.isServiceRunning()) {
                        RoomService.getInstance().leaveMic();
                    } else {
                        AudioRoomManager.getInstance().leaveMic();
                    }
                }
            } else {
                if (listener != null) {
                    listener.onSelfOnMicChanged(this.selfOnMic);
                }
            }
            prevSelfOnMic = this.selfOnMic;
        }

    }

    public String getZhuChiUserid() {
        return zhuChiUserid;
    }

    /**
     * Returns the layout's v_realbottom view when present, otherwise this view, so callers always
     * get a non-null anchor.
     */
    public View getBottomView() {
        if (bottomView == null) {
            return this;
        }
        return bottomView;
    }

    /**
     * Same as the three-argument form with the status hidden.
     */
    public void showZhuChi(String avatar, String nickname) {
        this.showZhuChi(avatar, nickname, false);
    }

    /**
     * Call after changeZhuChi, because the avatar URL comes from ApiUrls.avatarUrl with the stored
     * zhuChiUserid. The status image is handled only when offRoomer is set and the layout has
     * zhuChiStatus; hiding it also recycles statusBitmap.
     */
    public void showZhuChi(String avatar, String nickname, boolean showStatus) {
        if (detachedMode) {
            return;
        }
        ensureViewsInflated();
        zhuChiAvatar.setVisibility(VISIBLE);
        zhuChiAvatar.setNeedXfer(true);
        ImageLoader.loadAvatar(getContext(), zhuChiAvatar, ApiUrls.avatarUrl(this.zhuChiUserid, avatar));
        zhuChiNameView.setText(nickname);
        if (isOffRoomer()) {
            if (zhuChiStatus != null) {
                if (showStatus) {
                    checkStatusBitmap();
                    zhuChiStatus.setImageBitmap(statusBitmap);
                    zhuChiStatus.setVisibility(VISIBLE);
                } else {
                    zhuChiStatus.setImageBitmap(null);
                    zhuChiStatus.setVisibility(INVISIBLE);
                    recycleStatusBitmap();
                }
            }
        }
        if (zhuChiValueLayout != null) {
            zhuChiValueLayout.setVisibility(VISIBLE);
        }
    }

    /**
     * 清掉主播位数据
     */
    public void clearZhuChi() {
        // Goes through changeZhuChi, so a local user who was the zhuChi is reported off the mic.
        // In detached mode the view work is skipped but the id is still cleared.
        changeZhuChi(null, null);
        if (!detachedMode) {
            ImageLoader.clear(zhuChiAvatar);
            zhuChiAvatar.setNeedXfer(false);
            // Uses the shared placeholder, which is null before activate has loaded it and after
            // releaseResources.
            zhuChiAvatar.setImageBitmap(defaultSeatBitmap);
            zhuChiNameView.setText("");
            if (zhuChiValueLayout != null) {
                zhuChiValueLayout.setVisibility(INVISIBLE);
            }
        }
    }

    /**
     * Draws the placeholder for one seat and stops its animation and no-voice icon. Seat 7 reloads
     * its own avatar through loadUser8AvatarBitmap and uses the user8 placeholder text; index 8
     * hands off to clearZhuChi, which also runs in detached mode.
     */
    private void emptySeat(int iIndex) {
        switch (iIndex) {
            case 0:
                if (!detachedMode) {
                    user1NameView.setText(getResources().getString(R.string.AUDIOROOM_txt_1));
                    ImageLoader.clear(user1Avatar);
                    user1Avatar.setNeedXfer(false);
                    user1Avatar.setImageBitmap(defaultSeatBitmap);
                    stopVoiceAnim(0);
                    hideNoVoice(0);
                    if (user1ValueLayout != null) {
                        user1ValueLayout.setVisibility(INVISIBLE);
                    }
                }
                break;
            case 1:
                if (!detachedMode) {
                    user2NameView.setText(getResources().getString(R.string.AUDIOROOM_txt_1));
                    ImageLoader.clear(user2Avatar);
                    user2Avatar.setNeedXfer(false);
                    user2Avatar.setImageBitmap(defaultSeatBitmap);
                    stopVoiceAnim(1);
                    hideNoVoice(1);
                    if (user2ValueLayout != null) {
                        user2ValueLayout.setVisibility(INVISIBLE);
                    }
                }
                break;
            case 2:
                if (!detachedMode) {
                    user3NameView.setText(getResources().getString(R.string.AUDIOROOM_txt_1));
                    ImageLoader.clear(user3Avatar);
                    user3Avatar.setNeedXfer(false);
                    user3Avatar.setImageBitmap(defaultSeatBitmap);
                    stopVoiceAnim(2);
                    hideNoVoice(2);
                    if (user3ValueLayout != null) {
                        user3ValueLayout.setVisibility(INVISIBLE);
                    }
                }
                break;
            case 3:
                if (!detachedMode) {
                    user4NameView.setText(getResources().getString(R.string.AUDIOROOM_txt_1));
                    ImageLoader.clear(user4Avatar);
                    user4Avatar.setNeedXfer(false);
                    user4Avatar.setImageBitmap(defaultSeatBitmap);
                    stopVoiceAnim(3);
                    hideNoVoice(3);
                    if (user4ValueLayout != null) {
                        user4ValueLayout.setVisibility(INVISIBLE);
                    }
                }
                break;
            case 4:
                if (!detachedMode) {
                    user5NameView.setText(getResources().getString(R.string.AUDIOROOM_txt_1));
                    ImageLoader.clear(user5Avatar);
                    user5Avatar.setNeedXfer(false);
                    user5Avatar.setImageBitmap(defaultSeatBitmap);
                    stopVoiceAnim(4);
                    hideNoVoice(4);
                    if (user5ValueLayout != null) {
                        user5ValueLayout.setVisibility(INVISIBLE);
                    }
                }
                break;
            case 5:
                if (!detachedMode) {
                    user6NameView.setText(getResources().getString(R.string.AUDIOROOM_txt_1));
                    ImageLoader.clear(user6Avatar);
                    user6Avatar.setNeedXfer(false);
                    user6Avatar.setImageBitmap(defaultSeatBitmap);
                    stopVoiceAnim(5);
                    hideNoVoice(5);
                    if (user6ValueLayout != null) {
                        user6ValueLayout.setVisibility(INVISIBLE);
                    }
                }
                break;
            case 6:
                if (!detachedMode) {
                    user7NameView.setText(getResources().getString(R.string.AUDIOROOM_txt_1));
                    ImageLoader.clear(user7Avatar);
                    user7Avatar.setNeedXfer(false);
                    user7Avatar.setImageBitmap(defaultSeatBitmap);
                    stopVoiceAnim(6);
                    hideNoVoice(6);
                    if (user7ValueLayout != null) {
                        user7ValueLayout.setVisibility(INVISIBLE);
                    }
                }
                break;
            case 7:
                if (!detachedMode) {
                    user8NameView.setText(getResources().getString(R.string.AUDIOROOM_txt_1_user8));
                    ImageLoader.clear(user8Avatar);
                    user8Avatar.setNeedXfer(false);
                    loadUser8AvatarBitmap();
                    user8Avatar.setImageBitmap(user8AvatarBitmap);
                    stopVoiceAnim(7);
                    hideNoVoice(7);
                    if (user8ValueLayout != null) {
                        user8ValueLayout.setVisibility(INVISIBLE);
                    }
                }
                break;
            case 9:
                if (!detachedMode) {
                    bossNameView.setText(getResources().getString(R.string.AUDIOROOM_txt_1));
                    ImageLoader.clear(bossAvatarView);
                    bossAvatarView.setNeedXfer(false);
                    bossAvatarView.setImageBitmap(defaultSeatBitmap);
                    stopVoiceAnim(9);
                    hideNoVoice(9);
                    if (bossValueLayout != null) {
                        bossValueLayout.setVisibility(INVISIBLE);
                    }
                }
                break;
            case 8:
                clearZhuChi();
                if (!detachedMode) {
                    stopVoiceAnim(8);
                }
                break;
        }
    }

    /**
     * Draws the lock image on a seat and removes its voice animation, no-voice icon and value row.
     * Index 8 has no case, so the zhuChi seat is never drawn as locked.
     */
    private void showLockedSeat(int iIndex) {
        if (detachedMode) {
            return;
        }
        loadLockBitmap();
        switch (iIndex) {
            case 0:
                user1NameView.setText(getResources().getString(R.string.AUDIOROOM_txt_1));
                ImageLoader.clear(user1Avatar);
                user1Avatar.setNeedXfer(false);
                user1Avatar.setImageBitmap(lockBitmap);
                stopVoiceAnim(0);
                hideNoVoice(0);
                if (user1ValueLayout != null) {
                    user1ValueLayout.setVisibility(INVISIBLE);
                }
                break;
            case 1:
                user2NameView.setText(getResources().getString(R.string.AUDIOROOM_txt_1));
                ImageLoader.clear(user2Avatar);
                user2Avatar.setNeedXfer(false);
                user2Avatar.setImageBitmap(lockBitmap);
                stopVoiceAnim(1);
                hideNoVoice(1);
                if (user2ValueLayout != null) {
                    user2ValueLayout.setVisibility(INVISIBLE);
                }
                break;
            case 2:
                user3NameView.setText(getResources().getString(R.string.AUDIOROOM_txt_1));
                ImageLoader.clear(user3Avatar);
                user3Avatar.setNeedXfer(false);
                user3Avatar.setImageBitmap(lockBitmap);
                stopVoiceAnim(2);
                hideNoVoice(2);
                if (user3ValueLayout != null) {
                    user3ValueLayout.setVisibility(INVISIBLE);
                }
                break;
            case 3:
                user4NameView.setText(getResources().getString(R.string.AUDIOROOM_txt_1));
                ImageLoader.clear(user4Avatar);
                user4Avatar.setNeedXfer(false);
                user4Avatar.setImageBitmap(lockBitmap);
                stopVoiceAnim(3);
                hideNoVoice(3);
                if (user4ValueLayout != null) {
                    user4ValueLayout.setVisibility(INVISIBLE);
                }
                break;
            case 4:
                user5NameView.setText(getResources().getString(R.string.AUDIOROOM_txt_1));
                ImageLoader.clear(user5Avatar);
                user5Avatar.setNeedXfer(false);
                user5Avatar.setImageBitmap(lockBitmap);
                stopVoiceAnim(4);
                hideNoVoice(4);
                if (user5ValueLayout != null) {
                    user5ValueLayout.setVisibility(INVISIBLE);
                }
                break;
            case 5:
                user6NameView.setText(getResources().getString(R.string.AUDIOROOM_txt_1));
                ImageLoader.clear(user6Avatar);
                user6Avatar.setNeedXfer(false);
                user6Avatar.setImageBitmap(lockBitmap);
                stopVoiceAnim(5);
                hideNoVoice(5);
                if (user6ValueLayout != null) {
                    user6ValueLayout.setVisibility(INVISIBLE);
                }
                break;
            case 6:
                user7NameView.setText(getResources().getString(R.string.AUDIOROOM_txt_1));
                ImageLoader.clear(user7Avatar);
                user7Avatar.setNeedXfer(false);
                user7Avatar.setImageBitmap(lockBitmap);
                stopVoiceAnim(6);
                hideNoVoice(6);
                if (user7ValueLayout != null) {
                    user7ValueLayout.setVisibility(INVISIBLE);
                }
                break;
            case 7:
                user8NameView.setText(getResources().getString(R.string.AUDIOROOM_txt_1_user8));
                ImageLoader.clear(user8Avatar);
                user8Avatar.setNeedXfer(false);
                user8Avatar.setImageBitmap(lockBitmap);
                stopVoiceAnim(7);
                hideNoVoice(7);
                if (user8ValueLayout != null) {
                    user8ValueLayout.setVisibility(INVISIBLE);
                }
                break;
            case 9:
                bossNameView.setText(getResources().getString(R.string.AUDIOROOM_txt_1));
                ImageLoader.clear(bossAvatarView);
                bossAvatarView.setNeedXfer(false);
                bossAvatarView.setImageBitmap(lockBitmap);
                stopVoiceAnim(9);
                hideNoVoice(9);
                if (bossValueLayout != null) {
                    bossValueLayout.setVisibility(INVISIBLE);
                }
                break;
        }
    }

    /**
     * Plays the effect at each seat the user occupies, and more than one seat can match. Looping
     * from 0 to size minus one reaches every seat because updateSeatUsers stores a key, even a
     * null one, for each index; after a null users map the map is empty and nothing plays. userid
     * must be non-null.
     */
    public void playUserEffect(String userid, String effect) {
        if (seatUsers == null) {
            return;
        }
        ensureViewsInflated();
        int count = seatUsers.size();
        for (int i = 0; i < count; i++) {
            MicStatusInfo.User user = seatUsers.get(i);
            if (user == null) {
                continue;
            }
            if (userid.equals(user.userid)) {
                playSeatEffect(i, effect);
            }
        }
    }

    /**
     * Chooses by layout. With SVGA views (tested through zhuChiSvga) the effect is decoded from
     * assets with a cached completion per seat. Otherwise, with Lottie views, it plays on the UI
     * thread of the activity from setActivity, and nothing happens while no activity is set.
     */
    private void playSeatEffect(int i, String effect) {
        if (detachedMode) {
            return;
        }
        if (zhuChiSvga != null) {
            if (svgaParser == null) {
                svgaParser = new SVGAParser(getContext());
            }
            SVGAParser.ParseCompletion completion = null;
            switch (i) {
                case 0:
                    completion = getUser1SvgaCompletion();
                    break;
                case 1:
                    completion = getUser2SvgaCompletion();
                    break;
                case 2:
                    completion = getUser3SvgaCompletion();
                    break;
                case 3:
                    completion = getUser4SvgaCompletion();
                    break;
                case 4:
                    completion = getUser5SvgaCompletion();
                    break;
                case 5:
                    completion = getUser6SvgaCompletion();
                    break;
                case 6:
                    completion = getUser7SvgaCompletion();
                    break;
                case 7:
                    completion = getUser8SvgaCompletion();
                    break;
                case 8:
                    completion = getZhuChiSvgaCompletion();
                    break;
                case 9:
                    completion = getBossSvgaCompletion();
                    break;
            }
            // Indices outside 0 to 9 leave completion null, so no decoding starts.
            if (completion != null) {
                svgaParser.decodeFromAssets(effect, completion);
            }
        } else {
            if (zhuChiLottie != null) {
                if (activity != null) {
                    // runOnUiThread runs the work at once when already on the UI thread and queues
                    // it otherwise.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            switch (i) {
                                case 0:
                                    user1Lottie.setAnimation(effect);
                                    // A repeat count of 2 means one play plus two repeats,
                                    // matching the three SVGA loops.
                                    user1Lottie.setRepeatCount(2);
                                    user1Lottie.playAnimation();
                                    break;
                                case 1:
                                    user2Lottie.setAnimation(effect);
                                    user2Lottie.setRepeatCount(2);
                                    user2Lottie.playAnimation();
                                    break;
                                case 2:
                                    user3Lottie.setAnimation(effect);
                                    user3Lottie.setRepeatCount(2);
                                    user3Lottie.playAnimation();
                                    break;
                                case 3:
                                    user4Lottie.setAnimation(effect);
                                    user4Lottie.setRepeatCount(2);
                                    user4Lottie.playAnimation();
                                    break;
                                case 4:
                                    user5Lottie.setAnimation(effect);
                                    user5Lottie.setRepeatCount(2);
                                    user5Lottie.playAnimation();
                                    break;
                                case 5:
                                    user6Lottie.setAnimation(effect);
                                    user6Lottie.setRepeatCount(2);
                                    user6Lottie.playAnimation();
                                    break;
                                case 6:
                                    user7Lottie.setAnimation(effect);
                                    user7Lottie.setRepeatCount(2);
                                    user7Lottie.playAnimation();
                                    break;
                                case 7:
                                    user8Lottie.setAnimation(effect);
                                    user8Lottie.setRepeatCount(2);
                                    user8Lottie.playAnimation();
                                    break;
                                case 8:
                                    zhuChiLottie.setAnimation(effect);
                                    zhuChiLottie.setRepeatCount(2);
                                    zhuChiLottie.playAnimation();
                                    break;
                                case 9:
                                    bossLottie.setAnimation(effect);
                                    bossLottie.setRepeatCount(2);
                                    bossLottie.playAnimation();
                                    break;
                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * Created once per seat and cached, so repeated effects on a seat share one completion. On
     * success the seat's SVGA view plays the item three times and clears itself when it stops;
     * parse errors are ignored. The getters below follow the same pattern for the other seats.
     */
    private SVGAParser.ParseCompletion getUser1SvgaCompletion() {
        if (user1Completion == null) {
            user1Completion = new SVGAParser.ParseCompletion() {
                @Override
                public void onComplete(SVGAVideoEntity videoItem) {
                    user1Svga.setVideoItem(videoItem);
                    user1Svga.setLoops(3);
                    user1Svga.setClearsAfterStop(true);
                    user1Svga.startAnimation();
                }

                @Override
                public void onError() {

                }
            };
        }
        return user1Completion;
    }

    private SVGAParser.ParseCompletion getUser2SvgaCompletion() {
        if (user2Completion == null) {
            user2Completion = new SVGAParser.ParseCompletion() {
                @Override
                public void onComplete(SVGAVideoEntity videoItem) {
                    user2Svga.setVideoItem(videoItem);
                    user2Svga.setLoops(3);
                    user2Svga.setClearsAfterStop(true);
                    user2Svga.startAnimation();
                }

                @Override
                public void onError() {

                }
            };
        }
        return user2Completion;
    }

    private SVGAParser.ParseCompletion getUser3SvgaCompletion() {
        if (user3Completion == null) {
            user3Completion = new SVGAParser.ParseCompletion() {
                @Override
                public void onComplete(SVGAVideoEntity videoItem) {
                    user3Svga.setVideoItem(videoItem);
                    user3Svga.setLoops(3);
                    user3Svga.setClearsAfterStop(true);
                    user3Svga.startAnimation();
                }

                @Override
                public void onError() {

                }
            };
        }
        return user3Completion;
    }

    private SVGAParser.ParseCompletion getUser4SvgaCompletion() {
        if (user4Completion == null) {
            user4Completion = new SVGAParser.ParseCompletion() {
                @Override
                public void onComplete(SVGAVideoEntity videoItem) {
                    user4Svga.setVideoItem(videoItem);
                    user4Svga.setLoops(3);
                    user4Svga.setClearsAfterStop(true);
                    user4Svga.startAnimation();
                }

                @Override
                public void onError() {

                }
            };
        }
        return user4Completion;
    }

    private SVGAParser.ParseCompletion getUser5SvgaCompletion() {
        if (user5Completion == null) {
            user5Completion = new SVGAParser.ParseCompletion() {
                @Override
                public void onComplete(SVGAVideoEntity videoItem) {
                    user5Svga.setVideoItem(videoItem);
                    user5Svga.setLoops(3);
                    user5Svga.setClearsAfterStop(true);
                    user5Svga.startAnimation();
                }

                @Override
                public void onError() {

                }
            };
        }
        return user5Completion;
    }

    private SVGAParser.ParseCompletion getUser6SvgaCompletion() {
        if (user6Completion == null) {
            user6Completion = new SVGAParser.ParseCompletion() {
                @Override
                public void onComplete(SVGAVideoEntity videoItem) {
                    user6Svga.setVideoItem(videoItem);
                    user6Svga.setLoops(3);
                    user6Svga.setClearsAfterStop(true);
                    user6Svga.startAnimation();
                }

                @Override
                public void onError() {

                }
            };
        }
        return user6Completion;
    }

    private SVGAParser.ParseCompletion getUser7SvgaCompletion() {
        if (user7Completion == null) {
            user7Completion = new SVGAParser.ParseCompletion() {
                @Override
                public void onComplete(SVGAVideoEntity videoItem) {
                    user7Svga.setVideoItem(videoItem);
                    user7Svga.setLoops(3);
                    user7Svga.setClearsAfterStop(true);
                    user7Svga.startAnimation();
                }

                @Override
                public void onError() {

                }
            };
        }
        return user7Completion;
    }

    private SVGAParser.ParseCompletion getUser8SvgaCompletion() {
        if (user8Completion == null) {
            user8Completion = new SVGAParser.ParseCompletion() {
                @Override
                public void onComplete(SVGAVideoEntity videoItem) {
                    user8Svga.setVideoItem(videoItem);
                    user8Svga.setLoops(3);
                    user8Svga.setClearsAfterStop(true);
                    user8Svga.startAnimation();
                }

                @Override
                public void onError() {

                }
            };
        }
        return user8Completion;
    }

    /**
     * zhuChi seat (index 8) version of the cached completion.
     */
    private SVGAParser.ParseCompletion getZhuChiSvgaCompletion() {
        if (zhuChiCompletion == null) {
            zhuChiCompletion = new SVGAParser.ParseCompletion() {
                @Override
                public void onComplete(SVGAVideoEntity videoItem) {
                    zhuChiSvga.setVideoItem(videoItem);
                    zhuChiSvga.setLoops(3);
                    zhuChiSvga.setClearsAfterStop(true);
                    zhuChiSvga.startAnimation();
                }

                @Override
                public void onError() {

                }
            };
        }
        return zhuChiCompletion;
    }

    /**
     * Boss seat (index 9) version of the cached completion.
     */
    private SVGAParser.ParseCompletion getBossSvgaCompletion() {
        if (bossCompletion == null) {
            bossCompletion = new SVGAParser.ParseCompletion() {
                @Override
                public void onComplete(SVGAVideoEntity videoItem) {
                    bossSvga.setVideoItem(videoItem);
                    bossSvga.setLoops(3);
                    bossSvga.setClearsAfterStop(true);
                    bossSvga.startAnimation();
                }

                @Override
                public void onError() {

                }
            };
        }
        return bossCompletion;
    }

    /**
     * Required for Lottie effects only.
     */
    public void setActivity(BaseActivity activity) {
        this.activity = activity;
    }

    public boolean isVoicing() {
        return voicing;
    }

    /**
     * Builds a detached copy through newDetachedCopy and copies the state fields into it.
     * micStatuses, seatUsers and values are handed over as the same objects, so updates through
     * either view change both. listener, roomInfo, controlView and the XML flags are not copied,
     * so the copy keeps its defaults, such as getMaxIndex 9 and offRoomer false.
     */
    public AudioAUserView copyView() {
        AudioAUserView copyView = newDetachedCopy();
        copyView.micReady = micReady;
        copyView.prevSelfOnMic = prevSelfOnMic;
        copyView.selfOnMic = selfOnMic;
        copyView.canMic = canMic;
        copyView.voicing = voicing;
        copyView.selfIndex = selfIndex;
        copyView.micStatuses = micStatuses;
        copyView.seatUsers = seatUsers;
        copyView.zhuChiUserid = zhuChiUserid;
        copyView.zhuChiName = zhuChiName;
        copyView.values = values;
        return copyView;
    }

    /**
     * Copies the same flags as copyView into an existing view but leaves that view's micStatuses
     * and seatUsers alone; values is still shared by reference.
     */
    public void copyStateTo(AudioAUserView copyView) {
        copyView.micReady = micReady;
        copyView.prevSelfOnMic = prevSelfOnMic;
        copyView.selfOnMic = selfOnMic;
        copyView.canMic = canMic;
        copyView.voicing = voicing;
        copyView.selfIndex = selfIndex;
        copyView.zhuChiUserid = zhuChiUserid;
        copyView.zhuChiName = zhuChiName;
        copyView.values = values;
    }

    /**
     * Inflates on demand for the data and animation methods. Detached copies never inflate, and a
     * view is not inflated twice because initViews sets rootView.
     */
    private void ensureViewsInflated() {
        if (rootView == null && !detachedMode) {
            try {
                initViews();
            } catch (Exception e) {
            }
        }
    }

    /**
     * One seat's status changed (a MicStatusInfo status); only that change is applied.
     */
    public void updateSeatTag(String index, String tag) {
        // Copies the stored statuses into a new map and changes one entry, so every other seat
        // with a stored status finds it unchanged and is skipped, while seats without a status are
        // reset from seatUsers as in any setMicStatuses call. Integer.valueOf throws
        // NumberFormatException on a non-numeric index, and before activate the whole call is
        // ignored.
        HashMap<Integer, String> next = micStatuses == null ? new HashMap<Integer, String>() : new HashMap<>(micStatuses);
        next.put(Integer.valueOf(index), tag);
        setMicStatuses(next);
    }

    /**
     * The seat layout; the mode views built on this one use their own layouts with the same ids.
     */
    protected int getLayoutId() {
        // Inflated by initViews. An override must keep the zhuChi and numbered seat ids, which are
        // used without null checks; the boss layout, value views and shengbo views may be left
        // out.
        return R.layout.layout_audiouser_view;
    }

    /**
     * The detached, childless view that copyView fills.
     */
    protected AudioAUserView newDetachedCopy() {
        // Passing false makes the copy detached: no attributes, no layout, and detachedMode set.
        return new AudioAUserView(getContext(), false);
    }
}
