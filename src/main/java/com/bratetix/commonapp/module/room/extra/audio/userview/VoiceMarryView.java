package com.bratetix.commonapp.module.room.extra.audio.userview;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.bratetix.commonapp.R;
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.cache.user.UserCache;
import com.bratetix.commonapp.router.PageRegistry;
import com.bratetix.commonapp.module.room.controller.RoomService;
import com.bratetix.commonapp.module.room.extra.audio.userview.control.VoiceMarryStatus;
import com.bratetix.commonapp.module.room.extra.likeyy.view.AnimationImageView;
import com.bratetix.commonapp.module.room.viewer.audio.AudioRoomManager;
import com.bratetix.commonapp.util.ImageLoader;
import com.bratetix.live.entity.MarryEndInfo;
import com.bratetix.live.entity.MarryLoveResultInfo;
import com.bratetix.live.entity.MarryLoverValueInfo;
import com.bratetix.live.entity.MicStatusInfo;
import com.opensource.svgaplayer.SVGACallback;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;

import java.util.ArrayList;
import java.util.HashMap;

import lib.shapeview.xfer.XfermodeImageView;
import lib.util.BitmapUtil;
import lib.util.DateUtil;
import lib.util.DisplayUtil;
import lib.util.ListUtil;
import lib.util.StringUtil;

/**
 * Acts as its own click and layout-change listener, so every clickable child and the base view
 * share the single dispatch in onClick and onLayoutChange that inflateLayout wires up.
 */
public class VoiceMarryView extends RelativeLayout implements View.OnClickListener, View.OnLayoutChangeListener {

    /**
     * Child with id base. onLayoutChange ignores every other view, and setTopView rewrites this
     * view's height so the panel ends where a view above it ends.
     */
    private View baseView;
    /**
     * Null until inflateLayout runs. ensureInflated uses it as the already-inflated test, and
     * resetState skips all view cleanup while it is still null.
     */
    private View inflatedView;
    /**
     * Host seat views, logical index 8. Clicking the container reports the stored host id and
     * name, while the wave, avatar, border and value views are driven by the same per-index
     * helpers as the guest seats.
     */
    private ConstraintLayout hostContainer;
    private AnimationImageView hostWave;
    private XfermodeImageView hostAvatar;
    private ImageView hostBorder;
    private TextView hostName;
    private TextView hostValueText;
    private LinearLayout hostValueLayout;
    private SVGAImageView hostEmoji;
    private LottieAnimationView hostLottieEmoji;
    private SVGAImageView weddingSvga;
    private RelativeLayout progressLayout;
    private RelativeLayout usersLayout;
    private ImageView progressBg;
    private TextView titleText;
    /**
     * The seatN view groups are numbered by layout position, not by logical index. Most helpers
     * map index 0 to seat1, 1 to seat2, 2 to seat5, 3 to seat6, 4 to seat3, 5 to seat4, 6 to
     * seat7, 7 to seat8 and 8 to the host views. setSeatValue, the value-text clicks, the Lottie
     * branch of playSeatAnimation and the bulk clears in resetState instead go in plain layout
     * order.
     */
    private View seat1Container;
    private XfermodeImageView seat1Avatar;
    private ImageView seat1Border;
    private ImageView seat1Bottom;
    private AnimationImageView seat1Wave;
    private ImageView seat1Love;
    private ImageView seat1Choose;
    private TextView seat1Select;
    private ImageView seat1Mvp;
    private TextView seat1Name;
    private TextView seat1Value;
    private LinearLayout seat1ValueLayout;
    private SVGAImageView seat1Emoji;
    private LottieAnimationView seat1LottieEmoji;
    private View seat2Container;
    private XfermodeImageView seat2Avatar;
    private ImageView seat2Border;
    private ImageView seat2Bottom;
    private AnimationImageView seat2Wave;
    private ImageView seat2Love;
    private ImageView seat2Choose;
    private TextView seat2Select;
    private ImageView seat2Mvp;
    private TextView seat2Name;
    private TextView seat2ValueText;
    private LinearLayout seat2ValueLayout;
    private SVGAImageView seat2Emoji;
    private LottieAnimationView seat2LottieEmoji;
    private View seat3Container;
    private XfermodeImageView seat3Avatar;
    private ImageView seat3Border;
    private ImageView seat3Bottom;
    private AnimationImageView seat3Wave;
    private ImageView seat3Love;
    private ImageView seat3Choose;
    private TextView seat3Select;
    private ImageView seat3Mvp;
    private TextView seat3Name;
    private TextView seat3ValueText;
    private LinearLayout seat3ValueLayout;
    private SVGAImageView seat3Emoji;
    private LottieAnimationView seat3LottieEmoji;
    private View seat4Container;
    private XfermodeImageView seat4Avatar;
    private ImageView seat4Border;
    private ImageView seat4Bottom;
    private AnimationImageView seat4Wave;
    private ImageView seat4Love;
    private ImageView seat4Choose;
    private TextView seat4Select;
    private ImageView seat4Mvp;
    private TextView seat4Name;
    private TextView seat4ValueText;
    private LinearLayout seat4ValueLayout;
    private SVGAImageView seat4Emoji;
    private LottieAnimationView seat4LottieEmoji;
    private View seat5Container;
    private XfermodeImageView seat5Avatar;
    private ImageView seat5Border;
    private ImageView seat5Bottom;
    private AnimationImageView seat5Wave;
    private ImageView seat5Love;
    private ImageView seat5Choose;
    private TextView seat5Select;
    private ImageView seat5Mvp;
    private TextView seat5Name;
    private TextView seat5ValueText;
    private LinearLayout seat5ValueLayout;
    private SVGAImageView seat5Emoji;
    private LottieAnimationView seat5LottieEmoji;
    private View seat6Container;
    private XfermodeImageView seat6Avatar;
    private ImageView seat6Border;
    private ImageView seat6Bottom;
    private AnimationImageView seat6Wave;
    private ImageView seat6Love;
    private ImageView seat6Choose;
    private TextView seat6Select;
    private ImageView seat6Mvp;
    private TextView seat6Name;
    private TextView seat6ValueText;
    private LinearLayout seat6ValueLayout;
    private SVGAImageView seat6Emoji;
    private LottieAnimationView seat6LottieEmoji;
    private View seat7Container;
    private XfermodeImageView seat7Avatar;
    private ImageView seat7Border;
    private ImageView seat7Bottom;
    private AnimationImageView seat7Wave;
    private TextView seat7Select;
    private ImageView seat7Love;
    private ImageView seat7Choose;
    private ImageView seat7Mvp;
    private TextView seat7Name;
    private TextView seat7ValueText;
    private LinearLayout seat7ValueLayout;
    private SVGAImageView seat7Emoji;
    private LottieAnimationView seat7LottieEmoji;
    private View seat8Container;
    private XfermodeImageView seat8Avatar;
    private ImageView seat8Border;
    private ImageView seat8Bottom;
    private AnimationImageView seat8Wave;
    private ImageView seat8Love;
    private ImageView seat8Choose;
    private TextView seat8Select;
    private ImageView seat8Mvp;
    private TextView seat8Name;
    private TextView seat8ValueText;
    private LinearLayout seat8ValueLayout;
    private SVGAImageView seat8Emoji;
    private LottieAnimationView seat8LottieEmoji;


    /**
     * Stage buttons. updateHostButtons shows one of start, public, start-wedding and again for the
     * host, and updateActionButtons lets guests see only join or bye, and only in stage 0.
     */
    private ImageView joinGameIcon;
    private ImageView byeGameIcon;
    private ImageView publicIcon;
    private ImageView againGameIcon;
    private ImageView startGameIcon;
    private ImageView startWeddingIcon;
    /**
     * Clicking this opens the rules web page from onClick, provided a host activity has been set.
     */
    private TextView ruleText;
    /**
     * Couple rows 1 to 4. setLoveResult shows as many rows as there are lovers, up to four,
     * setTeamValue fills their scores, and resetLovers hides them again.
     */
    private RelativeLayout couple1Layout;
    private ImageView couple1Sweet;
    private TextView couple1Value;
    private RelativeLayout couple2Layout;
    private ImageView couple2Sweet;
    private TextView couple2Value;
    private RelativeLayout couple3Layout;
    private ImageView couple3Sweet;
    private TextView couple3Value;
    private RelativeLayout couple4Layout;
    private ImageView couple4Sweet;
    private TextView couple4Value;

    /**
     * Overlay with two avatars and a heart. showNextLover animates it once per couple, and the
     * wedding SVGA callback shows it at full size while the wedding plays.
     */
    private RelativeLayout loverLayout;
    private ImageView pubHeartIcon;
    private ImageView loverAvatarA;
    private ImageView loverAvatarB;
    /**
     * Returned by getBottomView so the caller can place other views relative to the control row.
     */
    private RelativeLayout controlLayout;


    /**
     * Whether the current user occupies a guest seat or is the host. applyMicStatuses derives it
     * for guests and setZhuChi derives it for the host.
     */
    private boolean onMic = false;
    /**
     * Set false when the current user's own seat reports a mute status and true again for any
     * other status. Clearing it also clears voicing.
     */
    private boolean canMic = true;
    /**
     * Logical seat index to a status string that MicStatusInfo interprets. It is created lazily,
     * updated per index in setMicStatuses, and cloneView shares it by reference, so clearing it in
     * resetState also empties a clone's map.
     */
    private HashMap<Integer, String> micStatuses;
    /**
     * Logical seat index to occupant, rewritten by applyMicStatuses. After a non-null update every
     * index from 0 to 8 has an entry, possibly null, so the size is 9, and setSeatValueUpdate
     * loops over that size.
     */
    private HashMap<Integer, MicStatusInfo.User> seatUsers;
    /**
     * Last map passed to setValues while valuesEnabled is true; a null input is replaced by an
     * empty map.
     */
    private HashMap<Integer, String> values;
    /**
     * Whether the current user is treated as speaking. Callers set it through setVoicing, and
     * setCanMic(false) forces it off.
     */
    private boolean voicing = false;
    /**
     * Logical index where applyMicStatuses last found the current user. It is only written when
     * the user is found, so highlightSeat pairs it with isOnMic before trusting it.
     */
    private int selfIndex;
    /**
     * Host user id and the name handed to onZhuChiClick. Both are written only by setZhuChi, which
     * compares the id with the cached current user to detect when this user becomes or stops being
     * the host.
     */
    private String zhuChiName;
    private String zhuChiUserId;
    private VoiceMarryListener listener;
    /**
     * Whether this view shows host controls. It is set by setIsZhuChi and the session methods and
     * is separate from zhuChiUserId, which tracks who actually sits in the host seat.
     */
    private boolean isHost = false;
    /**
     * Game stage. 0 prepare, 1 select, 2 public, 3 wedding, 4 ended, judging by the title and
     * buttons shown for each. Setting it redraws nothing by itself.
     */
    private int stage = 0;
    private final static int STAGE_0 = 0;
    private final static int STAGE_1 = 1;
    private final static int STAGE_2 = 2;
    private final static int STAGE_3 = 3;
    private final static int STAGE_4 = 4;

    /**
     * Queue of couples for the reveal animation. setLoveResult refills it, each finished animation
     * removes the head, and setWeddingEnded drops it.
     */
    private ArrayList<MarryLoveResultInfo.LoverInfo> loverList;
    /**
     * Per-seat selected markers from setSelectedFlags. The list is copied by reference into clones
     * and copyStateTo targets.
     */
    private ArrayList<Boolean> selectedFlags;
    /**
     * Scale keyframes for the lover overlay. The animator set lasts 2000 ms, so six evenly spaced
     * values give five 400 ms segments pulsing between 90% and full size.
     */
    private float[] scaleValues = {0.9f, 1.0f, 0.9f, 1.0f, 0.9f, 1.0f};
    /**
     * Alpha keyframes. Five values over 2000 ms give four 500 ms segments, so each couple fades
     * in, dips to 70%, returns to full and fades out.
     */
    private float[] alphaValues = {0.0f, 1.0f, 0.7f, 1.0f, 0.0f};
    /**
     * Current reveal animators. showNextLover replaces them for each couple and stopLovers cancels
     * them.
     */
    private ObjectAnimator scaleXAnimator;
    private ObjectAnimator scaleYAnimator;
    private ObjectAnimator alphaAnimator;
    private AnimatorSet weddingAnimatorSet;

    /**
     * Decoded bitmaps shared across seats. Loaders decode them from drawables when they are null
     * or recycled, and the reset paths clear the image views before recycling, so no view keeps a
     * recycled bitmap.
     */
    private Bitmap sweetBitmap;
    private Bitmap pubHeartBitmap;
    private Bitmap selfLoveBitmap;
    private Bitmap maleIconBitmap;
    private Bitmap femaleIconBitmap;
    private Bitmap progressBitmap;
    private Bitmap emptySeatBitmap;
    private Bitmap emptyBorderBitmap;
    private Bitmap emptyBottomBitmap;
    private Bitmap girlBottomBitmap;
    private Bitmap girlBorderBitmap;
    private Bitmap boyBottomBitmap;
    private Bitmap boyBorderBitmap;
    private Bitmap lockBitmap;
    private Bitmap mvpBitmap;

    /**
     * Null until the layout has been inflated.
     */
    public View getBottomView() {
        return controlLayout;
    }

    /**
     * Returned as a string because highlightSeat compares it with String.valueOf of a seat index.
     */
    public String getSelfIndex() {
        return selfIndex + "";
    }

    public String getZhuChiUserid() {
        return zhuChiUserId;
    }

    /**
     * Needed to start the rules page and to post Lottie playback with runOnUiThread; both are
     * skipped while it is null.
     */
    private Activity hostActivity;


    /**
     * True for views built with init false (cloneView). Most drawing methods return at once, and
     * mute or leave-mic decisions call the audio services directly.
     */
    private boolean previewMode;
    /**
     * Frame animation on the host wave, created the first time the host starts speaking.
     */
    private AnimationDrawable hostVoiceAnim;
    /**
     * Never reassigned, so every constructor only hides the view and inflation waits for
     * ensureInflated.
     */
    private boolean startHidden = true;
    /**
     * Last mic state already reported. applyMicStatuses and setZhuChi compare onMic with it, so
     * onCanMicChanged or leaveMic fires only on a real change.
     */
    private boolean wasOnMic = false;
    /**
     * Created on first use and shared by the wedding animation and the seat emoji animations.
     */
    private SVGAParser svgaParser;


    /**
     * Only stores the flag; no wave animation starts or stops here.
     */
    public void setVoicing(boolean voicing) {
        this.voicing = voicing;
    }


    /**
     * With init true the view is hidden and inflates later on demand. With init false it becomes a
     * preview view that keeps state but draws almost nothing.
     */
    public VoiceMarryView(Context context, boolean init) {
        super(context);
        if (init) {
            if (startHidden) {
                setVisibility(INVISIBLE);
            } else {
                inflateLayout();
            }
        } else {
            previewMode = true;
        }

    }

    /**
     * Hidden at construction because startHidden is true; the first method that calls
     * ensureInflated builds the layout.
     */
    public VoiceMarryView(Context context) {
        super(context);
        if (startHidden) {
            setVisibility(INVISIBLE);
            return;
        }
        inflateLayout();
    }

    /**
     * Constructor used when the view comes from XML. It follows the same hide-now, inflate-later
     * path.
     */
    public VoiceMarryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttrs(context, attrs, 0, 0);
        if (startHidden) {
            setVisibility(INVISIBLE);
            return;
        }
        inflateLayout();
    }

    public VoiceMarryView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttrs(context, attrs, defStyleAttr, 0);
        if (startHidden) {
            setVisibility(INVISIBLE);
            return;
        }
        inflateLayout();
    }

    /**
     * The four-argument View constructor exists only from API 21, hence the annotation.
     */
    @TargetApi(21)
    public VoiceMarryView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initAttrs(context, attrs, defStyleAttr, defStyleRes);
        if (startHidden) {
            setVisibility(INVISIBLE);
            return;
        }
        inflateLayout();
    }

    /**
     * Reloads each empty-seat image when it is missing or was recycled by resetState, so callers
     * can set these bitmaps right after a reset.
     */
    private void loadEmptyBitmaps() {
        if (emptyBorderBitmap == null || emptyBorderBitmap.isRecycled()) {
            emptyBorderBitmap = BitmapUtil.resToBitmap(getContext().getResources(), R.drawable.vmarry_seat_bor_empty);
        }
        if (emptySeatBitmap == null || emptySeatBitmap.isRecycled()) {
            emptySeatBitmap = BitmapUtil.resToBitmap(getContext().getResources(), R.drawable.vmarry_seat_empty);
        }
        if (emptyBottomBitmap == null || emptyBottomBitmap.isRecycled()) {
            emptyBottomBitmap = BitmapUtil.resToBitmap(getContext().getResources(), R.drawable.vmarry_seat_btm_empty);
        }

    }

    /**
     * Decodes the girl seat bottom image when it is absent or recycled; preview views skip this
     * because they never update seat images.
     */
    private void loadGirlSeatBitmap() {
        if (previewMode) {
            return;
        }
        if (girlBorderBitmap != null && !girlBorderBitmap.isRecycled()) {

        }
        if (girlBottomBitmap == null || girlBottomBitmap.isRecycled()) {
            girlBottomBitmap = BitmapUtil.resToBitmap(getResources(), R.drawable.marry_seat_btm_girl);
        }
    }

    /**
     * Decodes the lock image on demand for setSeatLocked; it is recycled again in resetState.
     */
    private void loadLockBitmap() {
        if (previewMode) {
            return;
        }
        if (lockBitmap == null || lockBitmap.isRecycled()) {
            lockBitmap = BitmapUtil.resToBitmap(getResources(), R.drawable.teampk_lock_left);
        }
    }

    private void recycleSelfLoveBitmap() {
        if (previewMode) {
            return;
        }
        if (selfLoveBitmap != null && !selfLoveBitmap.isRecycled()) {

        }
    }

    private void recycleMvpBitmap() {
        if (previewMode) {
            return;
        }
        if (mvpBitmap != null && !mvpBitmap.isRecycled()) {

        }
    }

    /**
     * Hides the choose icon on all eight guest seats, which also clears their images, then
     * recycles and drops the male and female icons they pointed at.
     */
    private void clearAllSeatIcons() {
        if (previewMode) {
            return;
        }
        hideChoose(0);
        hideChoose(1);
        hideChoose(2);
        hideChoose(3);
        hideChoose(4);
        hideChoose(5);
        hideChoose(6);
        hideChoose(7);
        if (maleIconBitmap != null) {
            if (!maleIconBitmap.isRecycled()) {
                maleIconBitmap.recycle();
            }
            maleIconBitmap = null;
        }
        if (femaleIconBitmap != null) {
            if (!femaleIconBitmap.isRecycled()) {
                femaleIconBitmap.recycle();
            }
            femaleIconBitmap = null;
        }
    }

    /**
     * Returns the result area to its empty state: couple rows hidden, sweet images cleared, values
     * reset to "0", the shared sweet bitmap recycled and the lover overlay hidden with its heart
     * cleared. The views are cleared before recycling so none of them draws a recycled bitmap.
     */
    private void resetLovers() {
        if (previewMode) {
            return;
        }
        couple1Layout.setVisibility(View.INVISIBLE);
        couple2Layout.setVisibility(View.INVISIBLE);
        couple3Layout.setVisibility(View.INVISIBLE);
        couple4Layout.setVisibility(View.INVISIBLE);
        couple1Sweet.setImageBitmap(null);
        couple2Sweet.setImageBitmap(null);
        couple3Sweet.setImageBitmap(null);
        couple4Sweet.setImageBitmap(null);
        couple1Value.setText(formatValue("0"));
        couple2Value.setText(formatValue("0"));
        couple3Value.setText(formatValue("0"));
        couple4Value.setText(formatValue("0"));
        if (sweetBitmap != null) {
            if (!sweetBitmap.isRecycled()) {
                sweetBitmap.recycle();
            }
            sweetBitmap = null;
        }

        loverLayout.setVisibility(View.INVISIBLE);
        resetPubHeart();
    }

    /**
     * Clears the heart image first, then recycles and drops its bitmap.
     */
    private void resetPubHeart() {
        if (previewMode) {
            return;
        }
        pubHeartIcon.setImageBitmap(null);

        if (pubHeartBitmap != null) {
            if (!pubHeartBitmap.isRecycled()) {
                pubHeartBitmap.recycle();
            }
            pubHeartBitmap = null;
        }
    }

    /**
     * Hides the selected marker on all eight guest seats; the host seat has none.
     */
    private void hideAllSelects() {
        if (previewMode) {
            return;
        }
        hideSelect(0);
        hideSelect(1);
        hideSelect(2);
        hideSelect(3);
        hideSelect(4);
        hideSelect(5);
        hideSelect(6);
        hideSelect(7);
    }


    /**
     * Hides every self-love marker, then recycles the shared bitmap that all of them may have
     * shown.
     */
    private void clearAllSelfLove() {
        if (previewMode) {
            return;
        }
        hideSelfLove(0);
        hideSelfLove(1);
        hideSelfLove(2);
        hideSelfLove(3);
        hideSelfLove(4);
        hideSelfLove(5);
        hideSelfLove(6);
        hideSelfLove(7);

        if (selfLoveBitmap != null) {
            if (!selfLoveBitmap.isRecycled()) {
                selfLoveBitmap.recycle();
            }
            selfLoveBitmap = null;
        }
    }

    /**
     * Clears guest seats 0 to 7 only, so applyMicStatuses with null users keeps the host seat as
     * it was.
     */
    private void resetAllSeats() {
        if (previewMode) {
            return;
        }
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
     * Inflates the panel, looks up every view field by id, hooks up the layout listener and the
     * click listeners, and leaves previewMode false. ensureInflated is the normal caller and
     * restores the preview flag afterwards.
     */
    private void inflateLayout() {
        // Inflating clears preview mode here, but ensureInflated restores the earlier value, so a
        // cloned preview view stays in preview after inflating. Entry points that check
        // previewMode first return before inflating and keep it in preview.
        previewMode = false;
        // Passing this view as root with attachToRoot true attaches the layout and returns this
        // view itself, so the later lookups search the whole attached subtree.
        inflatedView = LayoutInflater.from(getContext()).inflate(R.layout.layout_marrya_view, this, true);
        baseView = inflatedView.findViewById(R.id.base);
        hostContainer = inflatedView.findViewById(R.id.zhuchiCL);
        hostWave = inflatedView.findViewById(R.id.iv_zhuchi_shengbo);
        hostAvatar = inflatedView.findViewById(R.id.iv_zhuchi_avatar);
        hostBorder = inflatedView.findViewById(R.id.iv_zhuchi_bor);
        hostName = inflatedView.findViewById(R.id.tv_zhuchi_name);
        hostValueText = inflatedView.findViewById(R.id.tv_zhuchi_value);
        hostValueLayout = inflatedView.findViewById(R.id.zhuchi_value_LL);
        hostEmoji = inflatedView.findViewById(R.id.svga_emoji_zhuchi);
        hostLottieEmoji = inflatedView.findViewById(R.id.lot_emoji_zhuchi);
        weddingSvga = inflatedView.findViewById(R.id.marry_wedding_svga);
        progressLayout = inflatedView.findViewById(R.id.bgProgressRL);
        usersLayout = inflatedView.findViewById(R.id.usersRL);
        progressBg = inflatedView.findViewById(R.id.iv_bg_progress);
        titleText = inflatedView.findViewById(R.id.tv_lianmai_pk_title);
        seat1Container = inflatedView.findViewById(R.id.user1CL);
        seat1Avatar = inflatedView.findViewById(R.id.iv_micuser1_avatar);
        seat1Border = inflatedView.findViewById(R.id.iv_micuser1_bor);
        seat1Bottom = inflatedView.findViewById(R.id.iv_micuser1_btm);
        seat1Wave = inflatedView.findViewById(R.id.iv_micuser1_shengbo);
        seat1Love = inflatedView.findViewById(R.id.iv_micuser1_selflove);
        seat1Choose = inflatedView.findViewById(R.id.iv_micuser1_choose);
        seat1Select = inflatedView.findViewById(R.id.tv_micuser1_select);
        seat1Mvp = inflatedView.findViewById(R.id.iv_micuser1_mvp);
        seat1Name = inflatedView.findViewById(R.id.tv_micuser1_name);
        seat1Value = inflatedView.findViewById(R.id.tv_micuser1_value);
        seat1ValueLayout = inflatedView.findViewById(R.id.micuser1_value_LL);
        seat1Emoji = inflatedView.findViewById(R.id.svga_emoji_user1);
        seat1LottieEmoji = inflatedView.findViewById(R.id.lot_emoji_user1);

        seat2Container = inflatedView.findViewById(R.id.user2CL);
        seat2Avatar = inflatedView.findViewById(R.id.iv_micuser2_avatar);
        seat2Border = inflatedView.findViewById(R.id.iv_micuser2_bor);
        seat2Bottom = inflatedView.findViewById(R.id.iv_micuser2_btm);
        seat2Wave = inflatedView.findViewById(R.id.iv_micuser2_shengbo);
        seat2Love = inflatedView.findViewById(R.id.iv_micuser2_selflove);
        seat2Choose = inflatedView.findViewById(R.id.iv_micuser2_choose);
        seat2Select = inflatedView.findViewById(R.id.tv_micuser2_select);
        seat2Mvp = inflatedView.findViewById(R.id.iv_micuser2_mvp);
        seat2Name = inflatedView.findViewById(R.id.tv_micuser2_name);
        seat2ValueText = inflatedView.findViewById(R.id.tv_micuser2_value);
        seat2ValueLayout = inflatedView.findViewById(R.id.micuser2_value_LL);
        seat2Emoji = inflatedView.findViewById(R.id.svga_emoji_user2);
        seat2LottieEmoji = inflatedView.findViewById(R.id.lot_emoji_user2);

        seat3Container = inflatedView.findViewById(R.id.user3CL);
        seat3Avatar = inflatedView.findViewById(R.id.iv_micuser3_avatar);
        seat3Border = inflatedView.findViewById(R.id.iv_micuser3_bor);
        seat3Bottom = inflatedView.findViewById(R.id.iv_micuser3_btm);
        seat3Wave = inflatedView.findViewById(R.id.iv_micuser3_shengbo);
        seat3Love = inflatedView.findViewById(R.id.iv_micuser3_selflove);
        seat3Choose = inflatedView.findViewById(R.id.iv_micuser3_choose);
        seat3Select = inflatedView.findViewById(R.id.tv_micuser3_select);
        seat3Mvp = inflatedView.findViewById(R.id.iv_micuser3_mvp);
        seat3Name = inflatedView.findViewById(R.id.tv_micuser3_name);
        seat3ValueText = inflatedView.findViewById(R.id.tv_micuser3_value);
        seat3ValueLayout = inflatedView.findViewById(R.id.micuser3_value_LL);
        seat3Emoji = inflatedView.findViewById(R.id.svga_emoji_user3);
        seat3LottieEmoji = inflatedView.findViewById(R.id.lot_emoji_user3);

        seat4Container = inflatedView.findViewById(R.id.user4CL);
        seat4Avatar = inflatedView.findViewById(R.id.iv_micuser4_avatar);
        seat4Border = inflatedView.findViewById(R.id.iv_micuser4_bor);
        seat4Bottom = inflatedView.findViewById(R.id.iv_micuser4_btm);
        seat4Wave = inflatedView.findViewById(R.id.iv_micuser4_shengbo);
        seat4Love = inflatedView.findViewById(R.id.iv_micuser4_selflove);
        seat4Choose = inflatedView.findViewById(R.id.iv_micuser4_choose);
        seat4Select = inflatedView.findViewById(R.id.tv_micuser4_select);
        seat4Mvp = inflatedView.findViewById(R.id.iv_micuser4_mvp);
        seat4Name = inflatedView.findViewById(R.id.tv_micuser4_name);
        seat4ValueText = inflatedView.findViewById(R.id.tv_micuser4_value);
        seat4ValueLayout = inflatedView.findViewById(R.id.micuser4_value_LL);
        seat4Emoji = inflatedView.findViewById(R.id.svga_emoji_user4);
        seat4LottieEmoji = inflatedView.findViewById(R.id.lot_emoji_user4);

        seat5Container = inflatedView.findViewById(R.id.user5CL);
        seat5Avatar = inflatedView.findViewById(R.id.iv_micuser5_avatar);
        seat5Border = inflatedView.findViewById(R.id.iv_micuser5_bor);
        seat5Bottom = inflatedView.findViewById(R.id.iv_micuser5_btm);
        seat5Wave = inflatedView.findViewById(R.id.iv_micuser5_shengbo);
        seat5Love = inflatedView.findViewById(R.id.iv_micuser5_selflove);
        seat5Choose = inflatedView.findViewById(R.id.iv_micuser5_choose);
        seat5Select = inflatedView.findViewById(R.id.tv_micuser5_select);
        seat5Mvp = inflatedView.findViewById(R.id.iv_micuser5_mvp);
        seat5Name = inflatedView.findViewById(R.id.tv_micuser5_name);
        seat5ValueText = inflatedView.findViewById(R.id.tv_micuser5_value);
        seat5ValueLayout = inflatedView.findViewById(R.id.micuser5_value_LL);
        seat5Emoji = inflatedView.findViewById(R.id.svga_emoji_user5);
        seat5LottieEmoji = inflatedView.findViewById(R.id.lot_emoji_user5);

        seat6Container = inflatedView.findViewById(R.id.user6CL);
        seat6Avatar = inflatedView.findViewById(R.id.iv_micuser6_avatar);
        seat6Border = inflatedView.findViewById(R.id.iv_micuser6_bor);
        seat6Bottom = inflatedView.findViewById(R.id.iv_micuser6_btm);
        seat6Wave = inflatedView.findViewById(R.id.iv_micuser6_shengbo);
        seat6Love = inflatedView.findViewById(R.id.iv_micuser6_selflove);
        seat6Choose = inflatedView.findViewById(R.id.iv_micuser6_choose);
        seat6Select = inflatedView.findViewById(R.id.tv_micuser6_select);
        seat6Mvp = inflatedView.findViewById(R.id.iv_micuser6_mvp);
        seat6Name = inflatedView.findViewById(R.id.tv_micuser6_name);
        seat6ValueText = inflatedView.findViewById(R.id.tv_micuser6_value);
        seat6ValueLayout = inflatedView.findViewById(R.id.micuser6_value_LL);
        seat6Emoji = inflatedView.findViewById(R.id.svga_emoji_user6);
        seat6LottieEmoji = inflatedView.findViewById(R.id.lot_emoji_user6);

        seat7Container = inflatedView.findViewById(R.id.user7CL);
        seat7Avatar = inflatedView.findViewById(R.id.iv_micuser7_avatar);
        seat7Border = inflatedView.findViewById(R.id.iv_micuser7_bor);
        seat7Bottom = inflatedView.findViewById(R.id.iv_micuser7_btm);
        seat7Wave = inflatedView.findViewById(R.id.iv_micuser7_shengbo);
        seat7Select = inflatedView.findViewById(R.id.tv_micuser7_select);
        seat7Love = inflatedView.findViewById(R.id.iv_micuser7_selflove);
        seat7Choose = inflatedView.findViewById(R.id.iv_micuser7_choose);
        seat7Mvp = inflatedView.findViewById(R.id.iv_micuser7_mvp);
        seat7Name = inflatedView.findViewById(R.id.tv_micuser7_name);
        seat7ValueText = inflatedView.findViewById(R.id.tv_micuser7_value);
        seat7ValueLayout = inflatedView.findViewById(R.id.micuser7_value_LL);
        seat7Emoji = inflatedView.findViewById(R.id.svga_emoji_user7);
        seat7LottieEmoji = inflatedView.findViewById(R.id.lot_emoji_user7);

        seat8Container = inflatedView.findViewById(R.id.user8CL);
        seat8Avatar = inflatedView.findViewById(R.id.iv_micuser8_avatar);
        seat8Border = inflatedView.findViewById(R.id.iv_micuser8_bor);
        seat8Bottom = inflatedView.findViewById(R.id.iv_micuser8_btm);
        seat8Wave = inflatedView.findViewById(R.id.iv_micuser8_shengbo);
        seat8Love = inflatedView.findViewById(R.id.iv_micuser8_selflove);
        seat8Choose = inflatedView.findViewById(R.id.iv_micuser8_choose);
        seat8Select = inflatedView.findViewById(R.id.tv_micuser8_select);
        seat8Mvp = inflatedView.findViewById(R.id.iv_micuser8_mvp);
        seat8Name = inflatedView.findViewById(R.id.tv_micuser8_name);
        seat8ValueText = inflatedView.findViewById(R.id.tv_micuser8_value);
        seat8ValueLayout = inflatedView.findViewById(R.id.micuser8_value_LL);
        seat8Emoji = inflatedView.findViewById(R.id.svga_emoji_user8);
        seat8LottieEmoji = inflatedView.findViewById(R.id.lot_emoji_user8);


        joinGameIcon = inflatedView.findViewById(R.id.iv_joingame);
        byeGameIcon = inflatedView.findViewById(R.id.iv_byegame);
        publicIcon = inflatedView.findViewById(R.id.iv_public);
        againGameIcon = inflatedView.findViewById(R.id.iv_again_game);
        startGameIcon = inflatedView.findViewById(R.id.iv_startgame);
        startWeddingIcon = inflatedView.findViewById(R.id.iv_start_wedding);
        ruleText = inflatedView.findViewById(R.id.tv_teampk_guize);
        couple1Layout = inflatedView.findViewById(R.id.cp1valueRL);
        couple1Sweet = inflatedView.findViewById(R.id.iv_cp1_sweet);
        couple1Value = inflatedView.findViewById(R.id.tv_cp1_value);
        couple2Layout = inflatedView.findViewById(R.id.cp2valueRL);
        couple2Sweet = inflatedView.findViewById(R.id.iv_cp2_sweet);
        couple2Value = inflatedView.findViewById(R.id.tv_cp2_value);
        couple3Layout = inflatedView.findViewById(R.id.cp3valueRL);
        couple3Sweet = inflatedView.findViewById(R.id.iv_cp3_sweet);
        couple3Value = inflatedView.findViewById(R.id.tv_cp3_value);
        couple4Layout = inflatedView.findViewById(R.id.cp4valueRL);
        couple4Sweet = inflatedView.findViewById(R.id.iv_cp4_sweet);
        couple4Value = inflatedView.findViewById(R.id.tv_cp4_value);

        loverLayout = inflatedView.findViewById(R.id.loverLargeRL);
        pubHeartIcon = inflatedView.findViewById(R.id.iv_pub_heart);
        loverAvatarA = inflatedView.findViewById(R.id.iv_ani_avatar_a);
        loverAvatarB = inflatedView.findViewById(R.id.iv_ani_avatar_b);
        controlLayout = inflatedView.findViewById(R.id.controlRL);


        if (!startHidden) {
            setVisibility(INVISIBLE);
        }
        // Only the base view is watched; onLayoutChange filters by id and signals readiness once
        // it has height.
        baseView.addOnLayoutChangeListener(this);

        // Every clickable child goes to onClick, which dispatches on view id.
        hostContainer.setOnClickListener(this);
        startGameIcon.setOnClickListener(this);
        publicIcon.setOnClickListener(this);
        againGameIcon.setOnClickListener(this);
        joinGameIcon.setOnClickListener(this);
        byeGameIcon.setOnClickListener(this);
        startWeddingIcon.setOnClickListener(this);
        seat1Container.setOnClickListener(this);
        seat2Container.setOnClickListener(this);
        seat3Container.setOnClickListener(this);
        seat4Container.setOnClickListener(this);
        seat5Container.setOnClickListener(this);
        seat6Container.setOnClickListener(this);
        seat7Container.setOnClickListener(this);
        seat8Container.setOnClickListener(this);
        seat1Choose.setOnClickListener(this);
        seat2Choose.setOnClickListener(this);
        seat3Choose.setOnClickListener(this);
        seat4Choose.setOnClickListener(this);
        seat5Choose.setOnClickListener(this);
        seat6Choose.setOnClickListener(this);
        seat7Choose.setOnClickListener(this);
        seat8Choose.setOnClickListener(this);
        ruleText.setOnClickListener(this);
        // The value texts get listeners only if the layout provides them; setSeatValue also skips
        // a missing text.
        if (hostValueText != null) {
            hostValueText.setOnClickListener(this);
        }
        if (seat1Value != null) {
            seat1Value.setOnClickListener(this);
        }
        if (seat2ValueText != null) {
            seat2ValueText.setOnClickListener(this);
        }
        if (seat3ValueText != null) {
            seat3ValueText.setOnClickListener(this);
        }
        if (seat4ValueText != null) {
            seat4ValueText.setOnClickListener(this);
        }
        if (seat5ValueText != null) {
            seat5ValueText.setOnClickListener(this);
        }
        if (seat6ValueText != null) {
            seat6ValueText.setOnClickListener(this);
        }
        if (seat7ValueText != null) {
            seat7ValueText.setOnClickListener(this);
        }
        if (seat8ValueText != null) {
            seat8ValueText.setOnClickListener(this);
        }
    }

    /**
     * Inflates once, on first need. Any exception from inflation is swallowed; if it struck before
     * inflatedView was assigned, the next call tries again. The preview flag is restored because
     * inflateLayout clears it.
     */
    private void ensureInflated() {
        if (inflatedView != null) {
            return;
        }
        boolean wasPreview = previewMode;
        try {
            inflateLayout();
        } catch (Exception e) {
        }
        previewMode = wasPreview;
    }

    /**
     * Turns a click into a listener call. Seat containers and choose icons report logical indices
     * through the layout mapping (user3CL gives 4, user5CL gives 2). Value texts report the layout
     * number minus one (tv_micuser3_value gives 2), and the host value reports 8.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_again_game:
                if (listener != null) {
                    listener.onAgainGame();
                }
                break;
            case R.id.iv_byegame:
                if (listener != null) {
                    listener.onByeGame();
                }
                break;
            case R.id.iv_joingame:
                if (listener != null) {
                    listener.onJoinGame();
                }
                break;
            case R.id.iv_micuser1_choose:
                onChooseSeat(0);
                break;
            case R.id.iv_micuser2_choose:
                onChooseSeat(1);
                break;
            case R.id.iv_micuser3_choose:
                onChooseSeat(4);
                break;
            case R.id.iv_micuser4_choose:
                onChooseSeat(5);
                break;
            case R.id.iv_micuser5_choose:
                onChooseSeat(2);
                break;
            case R.id.iv_micuser6_choose:
                onChooseSeat(3);
                break;
            case R.id.iv_micuser7_choose:
                onChooseSeat(6);
                break;
            case R.id.iv_micuser8_choose:
                onChooseSeat(7);
                break;
            case R.id.iv_public:
                if (listener != null) {
                    listener.onPublic();
                }
                break;
            case R.id.iv_start_wedding:
                if (listener != null) {
                    listener.onStartWedding();
                }
                break;
            case R.id.iv_startgame:
                if (listener != null) {
                    listener.onStartGame();
                }
                break;
            case R.id.tv_micuser1_value:
                onSeatValueClick(0);
                break;
            case R.id.tv_micuser2_value:
                onSeatValueClick(1);
                break;
            case R.id.tv_micuser3_value:
                onSeatValueClick(2);
                break;
            case R.id.tv_micuser4_value:
                onSeatValueClick(3);
                break;
            case R.id.tv_micuser5_value:
                onSeatValueClick(4);
                break;
            case R.id.tv_micuser6_value:
                onSeatValueClick(5);
                break;
            case R.id.tv_micuser7_value:
                onSeatValueClick(6);
                break;
            case R.id.tv_micuser8_value:
                onSeatValueClick(7);
                break;
            // Starts the activity registered as WEBACTIVITY with the rules URL from a string
            // resource under the URL extra; without a host activity the click does nothing.
            case R.id.tv_teampk_guize:
                if (hostActivity == null) {
                    return;
                }
                Intent intent = new Intent();
                intent.putExtra("URL", getContext().getResources().getString(R.string.flav_marrylove_url));
                PageRegistry.getActivity("WEBACTIVITY").start(hostActivity, intent);
                break;
            case R.id.tv_zhuchi_value:
                onSeatValueClick(8);
                break;
            case R.id.user1CL:
                onSeatClick(0);
                break;
            case R.id.user2CL:
                onSeatClick(1);
                break;
            case R.id.user3CL:
                onSeatClick(4);
                break;
            case R.id.user4CL:
                onSeatClick(5);
                break;
            case R.id.user5CL:
                onSeatClick(2);
                break;
            case R.id.user6CL:
                onSeatClick(3);
                break;
            case R.id.user7CL:
                onSeatClick(6);
                break;
            case R.id.user8CL:
                onSeatClick(7);
                break;
            // Reports the stored host id and name, which stay null until setZhuChi has set them.
            case R.id.zhuchiCL:
                if (listener != null) {
                    listener.onZhuChiClick(zhuChiUserId, zhuChiName);
                }
                break;
        }
    }

    /**
     * Watches only the base view. Once it has a positive height the listener gets onLayoutReady
     * one second later. This repeats on every layout pass with positive height, so the callback
     * can arrive more than once.
     */
    @Override
    public void onLayoutChange(View view, int left, int top, int right, int bottom,
                               int oldLeft, int oldTop, int oldRight, int oldBottom) {
        if (view.getId() != R.id.base) {
            return;
        }
        if (bottom - top > 0) {
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onLayoutReady();
                    }
                }
            }, 1000);
        }
    }

    /**
     * Turning mic permission off also clears voicing; turning it on leaves voicing as it was.
     */
    public void setCanMic(boolean canMic) {
        this.canMic = canMic;
        if (!canMic) {
            setVoicing(false);
        }
    }

    /**
     * Only stores the flag; buttons change on the next updateHostButtons or session call.
     */
    public void setIsZhuChi(boolean isZhuChi) {
        this.isHost = isZhuChi;
    }

    public void setListener(VoiceMarryListener listener) {
        this.listener = listener;
    }

    /**
     * Applies a full index-to-status map. Each seat from 0 to 8 is compared with the stored
     * status, and only changed seats update their wave, lock image, occupant view or the current
     * user's mute state. A null map stops every guest wave and forgets all statuses.
     */
    public void setMicStatuses(HashMap<Integer, String> statues) {
        ensureInflated();
        // The map is created on first use, so per-index comparisons below always have a map to
        // read.
        if (micStatuses == null) {
            micStatuses = new HashMap<>();
        }

        // A null input is handled like every seat losing its status: refreshSeat on seats 0 to 7
        // rebinds or clears each from seatUsers.
        if (statues == null) {
            stopAllVoice();
            micStatuses.clear();
        } else {
            // Covers indices 0 to 8, so the host seat's status is handled here too.
            for (int i = 0; i < getMaxIndex(); i++) {
                // True only when the seat has an occupant whose id matches the cached current
                // user; empty seats never count as self.
                boolean isSelf = seatUsers != null && seatUsers.get(i) != null && seatUsers.get(i).userid.equals(UserCache.getInstance().getCache().userid);
                String oldValue = micStatuses.get(i);
                String newValue = statues.get(i);

                // MicStatusInfo decides which old/new pairs are not worth applying; those seats
                // keep their stored status.
                if (MicStatusInfo.shouldIgnore(oldValue, newValue)) {
                    continue;
                }
                // The new value is stored before the branches, so even a removed (null) status is
                // remembered and the next non-null value counts as a change.
                micStatuses.put(i, newValue);
                /* if user is close ,mic is release,up date seat,break; */
                if (newValue == null) {
                    // refreshSeat stops the wave and rebinds or clears the seat from seatUsers, so
                    // a seat whose status vanished shows its occupant or the empty frame.
                    refreshSeat(i);
                    continue;
                }
                /* if mic is same status */
                if (oldValue != null && oldValue.equals(newValue)) {
                    // Statuses that equal the stored one need no work.
                    continue;
                }
                /* if status is speak or silent,show diff bg */
                if (MicStatusInfo.isVoice(newValue)) {
                    // Speaking statuses start the wave; startSeatVoice itself stops it instead
                    // when seatUsers has no occupant for this seat.
                    startSeatVoice(i);
                } else {
                    stopSeatVoice(i);
                }

                /* if status is mute,and this is self,diff deal */
                if (MicStatusInfo.isMute(newValue)) {
                    // Mute matters locally only for the current user's own seat: mic permission is
                    // dropped and the mic muted.
                    if (isSelf) {
                        setCanMic(false);
                        // A preview view has no listener path, so it mutes through RoomService
                        // when that service runs and through AudioRoomManager otherwise.
                        if (previewMode) {
                            if (RoomService.isServiceRunning()) {
                                RoomService.getInstance().muteMic();
                            } else {
                                AudioRoomManager.getInstance().muteMic();
                            }
                        } else {
                            if (listener != null) {
                                listener.onMicMuteChanged(true);
                            }
                        }
                    }
                } else {
                    // Any non-mute status on the current user's own seat restores mic permission
                    // and reports unmuted through the listener, in preview mode too.
                    if (isSelf) {
                        setCanMic(true);
                        if (listener != null) {
                            listener.onMicMuteChanged(false);
                        }
                    }
                }

                /**
                 * 更新麦位数据
                 */
                if (MicStatusInfo.isLock(newValue)) {
                    // Locked seats get the lock image. Other non-speaking statuses rebind the seat
                    // from seatUsers. Speaking statuses skip this step, so speech toggles do not
                    // reload avatars.
                    setSeatLocked(i);
                } else if (!MicStatusInfo.isVoice(newValue)) {
                    updateSeat(i);
                }
            }
        }
    }

    /**
     * 更新爱情拉力
     */
    public void setTeamValue(MarryLoverValueInfo info) {
        // Preview views return before inflating. Each team value goes through formatValue, so a
        // null or empty value shows "0".
        if (previewMode) {
            return;
        }
        if (info == null) {
            return;
        }
        ensureInflated();
        couple1Value.setText(formatValue(info.team1value));
        couple2Value.setText(formatValue(info.team2value));
        couple3Value.setText(formatValue(info.team3value));
        couple4Value.setText(formatValue(info.team4value));
    }

    /**
     * Waits for topView's next layout pass through post, so its bottom position is known before
     * the base view's height is set to that bottom Y.
     */
    public void setTopView(final View topView) {
        if (topView == null) {
            return;
        }
        ensureInflated();
        topView.post(new Runnable() {
            @Override
            public void run() {
                ViewGroup.LayoutParams layoutParams = baseView.getLayoutParams();
                layoutParams.height = DisplayUtil.getViewBottomY(topView);
                baseView.setLayoutParams(layoutParams);
            }
        });
    }

    /**
     * Set true by setupSession and false by resetState; while false, setValues ignores input.
     */
    private boolean valuesEnabled = false;

    /**
     * Writes a display value into every seat from 0 to 8. Missing entries show "0": with values
     * {0:"12"} and valuesEnabled true, seat index 0 shows 12 and the other eight show 0.
     */
    public void setValues(HashMap<Integer, String> values) {
        if (!valuesEnabled) {
            return;
        }
        this.values = values;
        if (this.values == null) {
            this.values = new HashMap<>();
        }
        for (int i = 0; i < getMaxIndex(); i++) {
            String value = this.values.get(i);
            setSeatValue(i, value);
        }
    }


    /**
     * Callback holder with empty default bodies, so callers override only what they need;
     * setListener(null) silences every call because each call site checks for null.
     */
    public static class VoiceMarryListener {
        public void onLayoutReady() {

        }

        /**
         * Receives the occupant id of a choose icon the user tapped.
         */
        public void onChooseUser(String userid) {
        }

        /**
         * Receives the seat's occupant id (null for an empty seat), its lock and mute flags from
         * micStatuses, and its logical index.
         */
        public void onSeatClick(String userid, boolean lock, boolean mute, int seatIndex) {

        }

        /**
         * Receives the index reported by a tapped value text.
         */
        public void onValueClick(int index) {

        }

        public void onJoinGame() {

        }

        public void onByeGame() {

        }

        public void onStartGame() {

        }

        public void onPublic() {

        }

        public void onAgainGame() {

        }

        public void onZhuChiClick(String id, String name) {

        }

        /**
         * Called when the current user's on-mic state changes in a non-preview view, and with
         * false from resetState for non-host resets.
         */
        public void onCanMicChanged(boolean canMic) {

        }

        /**
         * Carries true when the current user's own seat is muted and false when it gets any other
         * status.
         */
        public void onMicMuteChanged(boolean b) {

        }

        /**
         * Sent at the end of applyGameState with canShowWait true in the idle stages 0 and 4.
         */
        public void onStatusChanged(VoiceMarryStatus status) {

        }

        public void onExtra() {

        }

        public void onStartWedding() {
        }
    }


    /**
     * Eight guest seats plus the host seat at index 8; loops over seats use this bound.
     */
    public int getMaxIndex() {
        return 9;
    }

    private void recycleSweetBitmap() {
        if (previewMode) {
            return;
        }
        if (sweetBitmap != null && !sweetBitmap.isRecycled()) {
        }
    }

    /**
     * The host path delegates to updateHostButtons. Guests lose every host button, and in stage 0
     * see join when off the mic and bye when on it; in later stages they see neither.
     */
    private void updateActionButtons(boolean onMic) {
        if (previewMode) {
            return;
        }
        if (isHost) {
            updateHostButtons();
        } else {
            startGameIcon.setVisibility(INVISIBLE);
            publicIcon.setVisibility(INVISIBLE);
            againGameIcon.setVisibility(INVISIBLE);
            startWeddingIcon.setVisibility(INVISIBLE);
            if (stage == 0) {
                if (onMic) {
                    joinGameIcon.setVisibility(INVISIBLE);
                    byeGameIcon.setVisibility(View.VISIBLE);
                } else {
                    joinGameIcon.setVisibility(View.VISIBLE);
                    byeGameIcon.setVisibility(INVISIBLE);
                }

            } else {
                joinGameIcon.setVisibility(INVISIBLE);
                byeGameIcon.setVisibility(INVISIBLE);
            }
        }
    }


    /**
     * Draws a locked seat: no MVP mark, lock image as avatar, empty frame and bottom, wave stopped
     * and value row hidden. Index 8 matches no case, so for the host only the MVP hide and bitmap
     * loading happen.
     */
    private void setSeatLocked(int i) {
        if (previewMode) {
            return;
        }
        hideMvp(i);
        loadEmptyBitmaps();
        switch (i) {
            case 0:
                loadLockBitmap();
                seat1Name.setText(getResources().getString(R.string.lianmaipk_name_no));
                ImageLoader.clear(seat1Avatar);
                // Occupied seats turn the xfer drawing on and empty or locked seats turn it off;
                // the pending avatar load is cleared first so it cannot replace the lock image
                // later.
                seat1Avatar.setNeedXfer(false);
                seat1Avatar.setImageBitmap(lockBitmap);
                stopSeatVoice(0);
                seat1Border.setImageBitmap(emptyBorderBitmap);
                seat1Bottom.setImageBitmap(emptyBottomBitmap);
                if (seat1ValueLayout != null) {
                    seat1ValueLayout.setVisibility(INVISIBLE);
                }
                break;
            case 1:
                loadLockBitmap();
                seat2Name.setText(getResources().getString(R.string.lianmaipk_name_no));
                ImageLoader.clear(seat2Avatar);
                seat2Avatar.setNeedXfer(false);
                seat2Avatar.setImageBitmap(lockBitmap);
                stopSeatVoice(1);
                seat2Border.setImageBitmap(emptyBorderBitmap);
                seat2Bottom.setImageBitmap(emptyBottomBitmap);
                if (seat2ValueLayout != null) {
                    seat2ValueLayout.setVisibility(INVISIBLE);
                }
                break;
            case 2:
                loadLockBitmap();
                seat5Name.setText(getResources().getString(R.string.lianmaipk_name_no));
                ImageLoader.clear(seat5Avatar);
                seat5Avatar.setNeedXfer(false);
                seat5Avatar.setImageBitmap(lockBitmap);
                stopSeatVoice(2);
                seat5Border.setImageBitmap(emptyBorderBitmap);
                seat5Bottom.setImageBitmap(emptyBottomBitmap);
                if (seat5ValueLayout != null) {
                    seat5ValueLayout.setVisibility(INVISIBLE);
                }
                break;
            case 3:
                loadLockBitmap();
                seat6Name.setText(getResources().getString(R.string.lianmaipk_name_no));
                ImageLoader.clear(seat6Avatar);
                seat6Avatar.setNeedXfer(false);
                seat6Avatar.setImageBitmap(lockBitmap);
                stopSeatVoice(3);
                seat6Border.setImageBitmap(emptyBorderBitmap);
                seat6Bottom.setImageBitmap(emptyBottomBitmap);
                if (seat6ValueLayout != null) {
                    seat6ValueLayout.setVisibility(INVISIBLE);
                }
                break;
            case 4:
                loadLockBitmap();
                seat3Name.setText(getResources().getString(R.string.lianmaipk_name_no));
                ImageLoader.clear(seat3Avatar);
                seat3Avatar.setNeedXfer(false);
                seat3Avatar.setImageBitmap(lockBitmap);
                stopSeatVoice(4);
                seat3Border.setImageBitmap(emptyBorderBitmap);
                seat3Bottom.setImageBitmap(emptyBottomBitmap);
                if (seat3ValueLayout != null) {
                    seat3ValueLayout.setVisibility(INVISIBLE);
                }
                break;
            case 5:
                loadLockBitmap();
                seat4Name.setText(getResources().getString(R.string.lianmaipk_name_no));
                ImageLoader.clear(seat4Avatar);
                seat4Avatar.setNeedXfer(false);
                seat4Avatar.setImageBitmap(lockBitmap);
                stopSeatVoice(5);
                seat4Border.setImageBitmap(emptyBorderBitmap);
                seat4Bottom.setImageBitmap(emptyBottomBitmap);
                if (seat4ValueLayout != null) {
                    seat4ValueLayout.setVisibility(INVISIBLE);
                }
                break;
            case 6:
                loadLockBitmap();
                seat7Name.setText(getResources().getString(R.string.lianmaipk_name_no));
                ImageLoader.clear(seat7Avatar);
                seat7Avatar.setNeedXfer(false);
                seat7Avatar.setImageBitmap(lockBitmap);
                stopSeatVoice(6);
                seat7Border.setImageBitmap(emptyBorderBitmap);
                seat7Bottom.setImageBitmap(emptyBottomBitmap);
                if (seat7ValueLayout != null) {
                    seat7ValueLayout.setVisibility(INVISIBLE);
                }
                break;
            case 7:
                loadLockBitmap();
                seat8Name.setText(getResources().getString(R.string.lianmaipk_name_no));
                ImageLoader.clear(seat8Avatar);
                seat8Avatar.setNeedXfer(false);
                seat8Avatar.setImageBitmap(lockBitmap);
                stopSeatVoice(7);
                seat8Border.setImageBitmap(emptyBorderBitmap);
                seat8Bottom.setImageBitmap(emptyBottomBitmap);
                if (seat8ValueLayout != null) {
                    seat8ValueLayout.setVisibility(INVISIBLE);
                }
                break;
        }
    }

    /**
     * Reports the occupant of the seat whose choose icon was tapped; empty seats and a missing
     * seatUsers map report nothing.
     */
    private void onChooseSeat(int index) {
        if (previewMode) {
            return;
        }
        if (listener != null && seatUsers != null) {
            MicStatusInfo.User user = seatUsers.get(index);
            if (user != null) {
                String userid = user.userid;
                listener.onChooseUser(userid);
            }
        }
    }

    /**
     * Gathers the occupant id and the lock and mute flags for a seat and reports them.
     */
    private void onSeatClick(int i) {
        if (previewMode) {
            return;
        }
        if (listener != null) {
            String userid = null;
            if (seatUsers != null) {
                MicStatusInfo.User user = seatUsers.get(i);
                if (user != null) {
                    userid = user.userid;
                }
            }
            // Outside stage 0, taps on empty seats are dropped; in stage 0 they pass with a null
            // id so the caller can act on an empty seat.
            if (StringUtil.isEmptyOrNull(userid) && stage != 0) {
                return;
            }
            // Both flags stay false when no statuses have arrived yet.
            boolean lock = false;
            boolean closeMic = false;
            if (micStatuses != null) {
                lock = MicStatusInfo.isLock(micStatuses.get(i));
                closeMic = MicStatusInfo.isMute(micStatuses.get(i));
            }

            listener.onSeatClick(userid, lock, closeMic, i);
        }
    }

    /**
     * Not guarded by previewMode, unlike the other click handlers.
     */
    private void onSeatValueClick(int i) {
        if (listener != null) {
            listener.onValueClick(i);
        }
    }

    /**
     * Host button table: stage 0 start, 1 public, 2 start-wedding, 3 and anything higher again.
     * Non-hosts get all four hidden.
     */
    private void updateHostButtons() {
        if (previewMode) {
            return;
        }
        if (isHost) {
            joinGameIcon.setVisibility(INVISIBLE);
            byeGameIcon.setVisibility(INVISIBLE);
            if (stage == 0) {// 准备阶段
                startGameIcon.setVisibility(View.VISIBLE);
                publicIcon.setVisibility(INVISIBLE);
                againGameIcon.setVisibility(INVISIBLE);
                startWeddingIcon.setVisibility(INVISIBLE);
            } else if (stage == 1) {// 选择阶段
                startGameIcon.setVisibility(INVISIBLE);
                publicIcon.setVisibility(View.VISIBLE);
                againGameIcon.setVisibility(INVISIBLE);
                startWeddingIcon.setVisibility(INVISIBLE);
            } else if (stage == 2) {// 公布阶段
                startGameIcon.setVisibility(INVISIBLE);
                publicIcon.setVisibility(INVISIBLE);
                startWeddingIcon.setVisibility(View.VISIBLE);
                againGameIcon.setVisibility(INVISIBLE);
            } else if (stage == 3) {// 婚礼阶段
                startGameIcon.setVisibility(INVISIBLE);
                publicIcon.setVisibility(INVISIBLE);
                startWeddingIcon.setVisibility(INVISIBLE);
                againGameIcon.setVisibility(View.VISIBLE);
            } else {
                startGameIcon.setVisibility(INVISIBLE);
                publicIcon.setVisibility(INVISIBLE);
                startWeddingIcon.setVisibility(INVISIBLE);
                againGameIcon.setVisibility(View.VISIBLE);
            }
        } else {
            startGameIcon.setVisibility(INVISIBLE);
            publicIcon.setVisibility(INVISIBLE);
            againGameIcon.setVisibility(INVISIBLE);
            startWeddingIcon.setVisibility(INVISIBLE);
        }
    }

    /**
     * Session timestamp in milliseconds, 0 until first needed; it is passed as the second argument
     * to ApiUrls.avatarUrl for the lover avatars so both loads in one session use the same value.
     */
    private long startTime;

    /**
     * Records the time once per session; setupSession resets it to 0 so the next session takes a
     * new value.
     */
    private void ensureStartTime() {
        if (previewMode) {
            return;
        }
        if (startTime == 0) {
            startTime = DateUtil.getCurrentMS();
        }
    }

    private void recycleProgressBitmap() {
        if (progressBitmap != null && !progressBitmap.isRecycled()) {

        }
    }

    /**
     * Decodes the boy seat bottom image when it is absent or recycled.
     */
    private void loadBoySeatBitmap() {
        if (previewMode) {
            return;
        }
        if (boyBorderBitmap != null && !boyBorderBitmap.isRecycled()) {

        }
        if (boyBottomBitmap == null || boyBottomBitmap.isRecycled()) {
            boyBottomBitmap = BitmapUtil.resToBitmap(getResources(), R.drawable.marry_seat_btm_boy);
        }
    }

    private void recycleSeatBitmaps() {
        if (previewMode) {
            return;
        }
        if (maleIconBitmap != null && !maleIconBitmap.isRecycled()) {
        }
        if (femaleIconBitmap != null && !femaleIconBitmap.isRecycled()) {

        }
    }

    private void recyclePubHeartBitmap() {
        if (previewMode) {
            return;
        }
        if (pubHeartBitmap != null && !pubHeartBitmap.isRecycled()) {
        }
    }


    /**
     * Copies flags, stage and host data into another view. micStatuses, seatUsers and the preview
     * flag are not copied, and the lists and values map are shared by reference.
     */
    public void copyStateTo(VoiceMarryView voiceMarryView) {
        voiceMarryView.valuesEnabled = this.valuesEnabled;
        voiceMarryView.wasOnMic = this.wasOnMic;
        voiceMarryView.onMic = this.onMic;
        voiceMarryView.canMic = this.canMic;
        voiceMarryView.voicing = this.voicing;
        voiceMarryView.selfIndex = this.selfIndex;
        voiceMarryView.zhuChiUserId = this.zhuChiUserId;
        voiceMarryView.zhuChiName = this.zhuChiName;
        voiceMarryView.isHost = this.isHost;
        voiceMarryView.stage = this.stage;
        voiceMarryView.loverList = this.loverList;
        voiceMarryView.selectedFlags = this.selectedFlags;
        voiceMarryView.values = this.values;
    }

    /**
     * Starts a fresh prepare-stage session: values enabled, stage 0, start time reset, host seat
     * drawn empty, seats reapplied, all guest frames drawn empty, buttons and title for stage 0,
     * MVP, lover and select marks cleared, and the view made visible. Preview views only update
     * the fields and reapply seats.
     */
    public void setupSession(boolean isHostView) {
        ensureInflated();
        valuesEnabled = true;
        stage = 0;
        startTime = 0;
        isHost = isHostView;
        if (!previewMode) {
            loadEmptyBitmaps();
            hostBorder.setImageBitmap(emptyBorderBitmap);
            ImageLoader.clear(hostAvatar);
            hostAvatar.setNeedXfer(false);
            hostAvatar.setImageBitmap(emptySeatBitmap);
            hostName.setText("");
            recycleProgressBitmap();
            progressBg.setImageBitmap(progressBitmap);
        }
        // Passing the view's own maps re-runs seat handling on current data. Old and new occupant
        // are then the same object, so no seat is rebound; seats with no occupant are cleared
        // unless locked or statuses is null. If seatUsers was still null, this becomes a full
        // reset of seats 0 to 7.
        applyMicStatuses(this.seatUsers, this.micStatuses);
        if (!previewMode) {
            // The empty frames are applied after applyMicStatuses, so they replace any boy or girl
            // frame it had set.
            loadEmptyBitmaps();
            seat1Border.setImageBitmap(emptyBorderBitmap);
            seat2Border.setImageBitmap(emptyBorderBitmap);
            seat3Border.setImageBitmap(emptyBorderBitmap);
            seat4Border.setImageBitmap(emptyBorderBitmap);
            seat5Border.setImageBitmap(emptyBorderBitmap);
            seat6Border.setImageBitmap(emptyBorderBitmap);
            seat7Border.setImageBitmap(emptyBorderBitmap);
            seat8Border.setImageBitmap(emptyBorderBitmap);

            seat1Bottom.setImageBitmap(emptyBottomBitmap);
            seat2Bottom.setImageBitmap(emptyBottomBitmap);
            seat3Bottom.setImageBitmap(emptyBottomBitmap);
            seat4Bottom.setImageBitmap(emptyBottomBitmap);
            seat5Bottom.setImageBitmap(emptyBottomBitmap);
            seat6Bottom.setImageBitmap(emptyBottomBitmap);
            seat7Bottom.setImageBitmap(emptyBottomBitmap);
            seat8Bottom.setImageBitmap(emptyBottomBitmap);
            // Guests start with join showing; the host sees neither join nor bye.
            if (isHostView) {
                joinGameIcon.setVisibility(INVISIBLE);
                byeGameIcon.setVisibility(INVISIBLE);
            } else {
                joinGameIcon.setVisibility(View.VISIBLE);
                byeGameIcon.setVisibility(INVISIBLE);
            }

            updateHostButtons();
            titleText.setText(getResources().getString(R.string.marry_title_prepare));
            setHighlightedUserIds((ArrayList<String>) null);
            resetLovers();
            hideAllSelects();
            setVisibility(View.VISIBLE);
        }

    }

    /**
     * Re-enters stage 0 on a view that is already set up: buttons, title, MVP marks, lover area
     * and select marks are reset, but values, start time and seat images are left as they are.
     */
    public void resumeSession(boolean isHostView) {
        ensureInflated();
        stage = 0;
        isHost = isHostView;
        if (!previewMode) {
            updateHostButtons();
            if (isHostView) {
                joinGameIcon.setVisibility(INVISIBLE);
                byeGameIcon.setVisibility(INVISIBLE);
            } else {
                joinGameIcon.setVisibility(View.VISIBLE);
                byeGameIcon.setVisibility(INVISIBLE);
            }
            titleText.setText(getResources().getString(R.string.marry_title_prepare));
        }
        setHighlightedUserIds((ArrayList<String>) null);
        if (!previewMode) {
            resetLovers();
            hideAllSelects();
            setVisibility(View.VISIBLE);
        }
    }

    /**
     * Prepare (0) and ended (4) count as idle; applyGameState reports this as canShowWait.
     */
    public boolean isIdleStage() {
        if (stage == 0) {
            return true;
        }
        return stage == 4;
    }

    /**
     * Forgets the host through setZhuChi, which can report or trigger leaving the mic if the
     * current user was the host, then draws the host seat empty and hides its value row.
     */
    public void clearHost() {
        setZhuChi(null, null);
        if (!previewMode) {
            loadEmptyBitmaps();
            ImageLoader.clear(hostAvatar);
            hostAvatar.setNeedXfer(false);
            hostAvatar.setImageBitmap(emptySeatBitmap);
            hostBorder.setImageBitmap(emptyBorderBitmap);
            hostName.setText("");
            if (hostValueLayout != null) {
                hostValueLayout.setVisibility(INVISIBLE);
            }
        }
    }

    /**
     * Builds a preview twin that copies flags, stage and host data and shares the same maps and
     * lists by reference. Changes made through either view to those collections show up in both.
     */
    public VoiceMarryView cloneView() {
        VoiceMarryView newView = new VoiceMarryView(getContext(), false);
        newView.valuesEnabled = this.valuesEnabled;
        newView.wasOnMic = this.wasOnMic;
        newView.onMic = this.onMic;
        newView.canMic = this.canMic;
        newView.voicing = this.voicing;
        newView.selfIndex = this.selfIndex;
        newView.micStatuses = this.micStatuses;
        newView.seatUsers = this.seatUsers;
        newView.zhuChiUserId = this.zhuChiUserId;
        newView.zhuChiName = this.zhuChiName;
        newView.isHost = this.isHost;
        newView.stage = this.stage;
        newView.loverList = this.loverList;
        newView.selectedFlags = this.selectedFlags;
        newView.values = this.values;
        return newView;
    }

    /**
     * The stage setters only store the number; nothing redraws until applyGameState or a matching
     * show method runs.
     */
    public void setWeddingStage() {
        stage = 3;
    }

    /**
     * True once setZhuChi has stored a non-empty host id.
     */
    public boolean hasZhuChi() {
        return !StringUtil.isEmptyOrNull(this.zhuChiUserId);
    }

    public boolean isVoicing() {
        return voicing;
    }

    public void setEndedStage() {
        stage = 4;
    }

    public void setPublicStage() {
        stage = 2;
    }

    public void resetStage() {
        stage = 0;
    }

    /**
     * Same as closeAndClearListener(false): a guest-style reset, then the listener is dropped.
     */
    public void close() {
        closeAndClearListener(false);
    }

    /**
     * Draws the select stage: host sees public instead of start, guests lose join and bye, and the
     * title changes. It does not set the stage, so setSelectStage must run first or
     * refreshSeatHighlights, which requires stage 1, draws no choose icons.
     */
    public void showSelectStage() {
        if (previewMode) {
            return;
        }
        ensureInflated();
        if (isHost) {
            startGameIcon.setVisibility(INVISIBLE);
            publicIcon.setVisibility(View.VISIBLE);
        } else {
            joinGameIcon.setVisibility(INVISIBLE);
            byeGameIcon.setVisibility(INVISIBLE);
        }
        titleText.setText(getResources().getString(R.string.marry_title_select));
        refreshSeatHighlights();
    }

    public void setSelectStage() {
        stage = 1;
    }

    /**
     * Only guests who are on the mic during stage 1 get choose icons; each seat is then handled by
     * highlightSeat.
     */
    private void refreshSeatHighlights() {
        if (isHost) {
            return;
        }
        if (!isOnMic()) {
            return;
        }
        if (stage != 1) {
            return;
        }
        highlightSeat(0);

        highlightSeat(1);

        highlightSeat(2);

        highlightSeat(3);

        highlightSeat(4);

        highlightSeat(5);

        highlightSeat(6);

        highlightSeat(7);

    }

    /**
     * Shows a boy or girl choose icon on an occupied seat. Nothing happens until statuses exist,
     * and seatUsers must already exist because only micStatuses is null-checked. The current
     * user's own seat gets its icon hidden instead.
     */
    public void highlightSeat(int i) {
        if (previewMode) {
            return;
        }
        if (micStatuses == null) {
            return;
        }
        ensureInflated();

        MicStatusInfo.User su = seatUsers.get(i);
        if (su == null) {
            return;
        }
        recycleSeatBitmaps();
        // 自己在麦上就不能选自己
        if (isOnMic() && String.valueOf(i).equals(getSelfIndex())) {
            hideChoose(i);
            return;
        }
        // The icon follows the occupant's isBoy flag, and the view follows the logical-to-layout
        // mapping (index 2 draws on seat5Choose).
        switch (i) {
            case 0:
                if (su.isBoy()) {
                    seat1Choose.setImageBitmap(maleIconBitmap);
                } else {
                    seat1Choose.setImageBitmap(femaleIconBitmap);
                }
                seat1Choose.setVisibility(View.VISIBLE);
                break;
            case 1:
                if (su.isBoy()) {
                    seat2Choose.setImageBitmap(maleIconBitmap);
                } else {
                    seat2Choose.setImageBitmap(femaleIconBitmap);
                }
                seat2Choose.setVisibility(View.VISIBLE);
                break;
            case 2:
                if (su.isBoy()) {
                    seat5Choose.setImageBitmap(maleIconBitmap);
                } else {
                    seat5Choose.setImageBitmap(femaleIconBitmap);
                }
                seat5Choose.setVisibility(View.VISIBLE);
                break;
            case 3:
                if (su.isBoy()) {
                    seat6Choose.setImageBitmap(maleIconBitmap);
                } else {
                    seat6Choose.setImageBitmap(femaleIconBitmap);
                }
                seat6Choose.setVisibility(View.VISIBLE);
                break;
            case 4:
                if (su.isBoy()) {
                    seat3Choose.setImageBitmap(maleIconBitmap);
                } else {
                    seat3Choose.setImageBitmap(femaleIconBitmap);
                }
                seat3Choose.setVisibility(View.VISIBLE);
                break;
            case 5:
                if (su.isBoy()) {
                    seat4Choose.setImageBitmap(maleIconBitmap);
                } else {
                    seat4Choose.setImageBitmap(femaleIconBitmap);
                }
                seat4Choose.setVisibility(View.VISIBLE);
                break;
            case 6:
                if (su.isBoy()) {
                    seat7Choose.setImageBitmap(maleIconBitmap);
                } else {
                    seat7Choose.setImageBitmap(femaleIconBitmap);
                }
                seat7Choose.setVisibility(View.VISIBLE);
                break;
            case 7:
                if (su.isBoy()) {
                    seat8Choose.setImageBitmap(maleIconBitmap);
                } else {
                    seat8Choose.setImageBitmap(femaleIconBitmap);
                }
                seat8Choose.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Hides the selected marker of one logical seat; index 8 and out-of-range indices match no
     * case.
     */
    private void hideSelect(int i) {
        if (previewMode) {
            return;
        }
        switch (i) {
            case 0:
                seat1Select.setVisibility(INVISIBLE);
                break;
            case 1:
                seat2Select.setVisibility(INVISIBLE);
                break;
            case 2:
                seat5Select.setVisibility(INVISIBLE);
                break;
            case 3:
                seat6Select.setVisibility(INVISIBLE);
                break;
            case 4:
                seat3Select.setVisibility(INVISIBLE);
                break;
            case 5:
                seat4Select.setVisibility(INVISIBLE);
                break;
            case 6:
                seat7Select.setVisibility(INVISIBLE);
                break;
            case 7:
                seat8Select.setVisibility(INVISIBLE);
                break;
        }
    }

    /**
     * Clears and hides the self-love mark of one logical seat without touching the shared bitmap.
     */
    private void hideSelfLove(int i) {
        if (previewMode) {
            return;
        }
        switch (i) {
            case 0:
                seat1Love.setImageBitmap(null);
                seat1Love.setVisibility(INVISIBLE);
                break;
            case 1:
                seat2Love.setImageBitmap(null);
                seat2Love.setVisibility(INVISIBLE);
                break;
            case 2:
                seat5Love.setImageBitmap(null);
                seat5Love.setVisibility(INVISIBLE);
                break;
            case 3:
                seat6Love.setImageBitmap(null);
                seat6Love.setVisibility(INVISIBLE);
                break;
            case 4:
                seat3Love.setImageBitmap(null);
                seat3Love.setVisibility(INVISIBLE);
                break;
            case 5:
                seat4Love.setImageBitmap(null);
                seat4Love.setVisibility(INVISIBLE);
                break;
            case 6:
                seat7Love.setImageBitmap(null);
                seat7Love.setVisibility(INVISIBLE);
                break;
            case 7:
                seat8Love.setImageBitmap(null);
                seat8Love.setVisibility(INVISIBLE);
                break;
        }
    }

    /**
     * Resets a seat to empty: MVP, select, self-love and choose marks go first, then name, avatar,
     * frames, wave and value row. Index 8 clears the host through clearHost, which also runs in
     * preview mode.
     */
    private void clearSeat(int i) {
        hideMvp(i);
        hideSelect(i);
        hideSelfLove(i);
        hideChoose(i);
        loadEmptyBitmaps();
        switch (i) {
            case 0:
                if (previewMode) {
                    break;
                }
                seat1Name.setText(getResources().getString(R.string.lianmaipk_name_no));
                ImageLoader.clear(seat1Avatar);
                seat1Avatar.setNeedXfer(false);
                seat1Avatar.setImageBitmap(emptySeatBitmap);
                seat1Border.setImageBitmap(emptyBorderBitmap);
                seat1Bottom.setImageBitmap(emptyBottomBitmap);
                stopSeatVoice(0);
                if (seat1ValueLayout != null) {
                    seat1ValueLayout.setVisibility(INVISIBLE);
                }
                break;
            case 1:
                if (previewMode) {
                    break;
                }
                seat2Name.setText(getResources().getString(R.string.lianmaipk_name_no));
                ImageLoader.clear(seat2Avatar);
                seat2Avatar.setNeedXfer(false);
                seat2Avatar.setImageBitmap(emptySeatBitmap);
                seat2Border.setImageBitmap(emptyBorderBitmap);
                seat2Bottom.setImageBitmap(emptyBottomBitmap);
                stopSeatVoice(1);
                if (seat2ValueLayout != null) {
                    seat2ValueLayout.setVisibility(INVISIBLE);
                }
                break;
            case 2:
                if (previewMode) {
                    break;
                }
                seat5Name.setText(getResources().getString(R.string.lianmaipk_name_no));
                ImageLoader.clear(seat5Avatar);
                seat5Avatar.setNeedXfer(false);
                seat5Avatar.setImageBitmap(emptySeatBitmap);
                seat5Border.setImageBitmap(emptyBorderBitmap);
                seat5Bottom.setImageBitmap(emptyBottomBitmap);
                stopSeatVoice(2);
                if (seat5ValueLayout != null) {
                    seat5ValueLayout.setVisibility(INVISIBLE);
                }
                break;
            case 3:
                if (previewMode) {
                    break;
                }
                seat6Name.setText(getResources().getString(R.string.lianmaipk_name_no));
                ImageLoader.clear(seat6Avatar);
                seat6Avatar.setNeedXfer(false);
                seat6Avatar.setImageBitmap(emptySeatBitmap);
                seat6Border.setImageBitmap(emptyBorderBitmap);
                seat6Bottom.setImageBitmap(emptyBottomBitmap);
                stopSeatVoice(3);
                if (seat6ValueLayout != null) {
                    seat6ValueLayout.setVisibility(INVISIBLE);
                }
                break;
            case 4:
                if (previewMode) {
                    break;
                }
                seat3Name.setText(getResources().getString(R.string.lianmaipk_name_no));
                ImageLoader.clear(seat3Avatar);
                seat3Avatar.setNeedXfer(false);
                seat3Avatar.setImageBitmap(emptySeatBitmap);
                seat3Border.setImageBitmap(emptyBorderBitmap);
                seat3Bottom.setImageBitmap(emptyBottomBitmap);
                stopSeatVoice(4);
                if (seat3ValueLayout != null) {
                    seat3ValueLayout.setVisibility(INVISIBLE);
                }
                break;
            case 5:
                if (previewMode) {
                    break;
                }
                seat4Name.setText(getResources().getString(R.string.lianmaipk_name_no));
                ImageLoader.clear(seat4Avatar);
                seat4Avatar.setNeedXfer(false);
                seat4Avatar.setImageBitmap(emptySeatBitmap);
                seat4Border.setImageBitmap(emptyBorderBitmap);
                seat4Bottom.setImageBitmap(emptyBottomBitmap);
                stopSeatVoice(5);
                if (seat4ValueLayout != null) {
                    seat4ValueLayout.setVisibility(INVISIBLE);
                }
                break;
            case 6:
                if (previewMode) {
                    break;
                }
                seat7Name.setText(getResources().getString(R.string.lianmaipk_name_no));
                ImageLoader.clear(seat7Avatar);
                seat7Avatar.setNeedXfer(false);
                seat7Avatar.setImageBitmap(emptySeatBitmap);
                seat7Border.setImageBitmap(emptyBorderBitmap);
                seat7Bottom.setImageBitmap(emptyBottomBitmap);
                stopSeatVoice(6);
                if (seat7ValueLayout != null) {
                    seat7ValueLayout.setVisibility(INVISIBLE);
                }
                break;
            case 7:
                if (previewMode) {
                    break;
                }
                seat8Name.setText(getResources().getString(R.string.lianmaipk_name_no));
                ImageLoader.clear(seat8Avatar);
                seat8Avatar.setNeedXfer(false);
                seat8Avatar.setImageBitmap(emptySeatBitmap);
                seat8Border.setImageBitmap(emptyBorderBitmap);
                seat8Bottom.setImageBitmap(emptyBottomBitmap);
                stopSeatVoice(7);
                if (seat8ValueLayout != null) {
                    seat8ValueLayout.setVisibility(INVISIBLE);
                }
                break;
            // clearHost runs before the preview check because it updates host state that preview
            // views also keep.
            case 8:
                clearHost();
                if (previewMode) {
                    break;
                }
                stopSeatVoice(8);
                break;
        }
    }

    /**
     * Shows the MVP badge on one logical seat, using the layout mapping; index 8 has no badge.
     */
    private void showMvp(int i) {
        if (previewMode) {
            return;
        }
        recycleMvpBitmap();
        switch (i) {
            case 0:
                seat1Mvp.setImageBitmap(mvpBitmap);
                seat1Mvp.setVisibility(View.VISIBLE);
                break;
            case 1:
                seat2Mvp.setImageBitmap(mvpBitmap);
                seat2Mvp.setVisibility(View.VISIBLE);
                break;
            case 2:
                seat5Mvp.setImageBitmap(mvpBitmap);
                seat5Mvp.setVisibility(View.VISIBLE);
                break;
            case 3:
                seat6Mvp.setImageBitmap(mvpBitmap);
                seat6Mvp.setVisibility(View.VISIBLE);
                break;
            case 4:
                seat3Mvp.setImageBitmap(mvpBitmap);
                seat3Mvp.setVisibility(View.VISIBLE);
                break;
            case 5:
                seat4Mvp.setImageBitmap(mvpBitmap);
                seat4Mvp.setVisibility(View.VISIBLE);
                break;
            case 6:
                seat7Mvp.setImageBitmap(mvpBitmap);
                seat7Mvp.setVisibility(View.VISIBLE);
                break;
            case 7:
                seat8Mvp.setImageBitmap(mvpBitmap);
                seat8Mvp.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Clears the badge image and hides it, so a later showMvp must set the image again.
     */
    private void hideMvp(int i) {
        if (previewMode) {
            return;
        }
        switch (i) {
            case 0:
                seat1Mvp.setImageBitmap(null);
                seat1Mvp.setVisibility(INVISIBLE);
                break;
            case 1:
                seat2Mvp.setImageBitmap(null);
                seat2Mvp.setVisibility(INVISIBLE);
                break;
            case 2:
                seat5Mvp.setImageBitmap(null);
                seat5Mvp.setVisibility(INVISIBLE);
                break;
            case 3:
                seat6Mvp.setImageBitmap(null);
                seat6Mvp.setVisibility(INVISIBLE);
                break;
            case 4:
                seat3Mvp.setImageBitmap(null);
                seat3Mvp.setVisibility(INVISIBLE);
                break;
            case 5:
                seat4Mvp.setImageBitmap(null);
                seat4Mvp.setVisibility(INVISIBLE);
                break;
            case 6:
                seat7Mvp.setImageBitmap(null);
                seat7Mvp.setVisibility(INVISIBLE);
                break;
            case 7:
                seat8Mvp.setImageBitmap(null);
                seat8Mvp.setVisibility(INVISIBLE);
                break;
        }
    }

    /**
     * Shows the selected marker for one logical seat; used by setSelectedFlags.
     */
    private void showSelect(int i) {
        if (previewMode) {
            return;
        }
        switch (i) {
            case 0:
                seat1Select.setVisibility(View.VISIBLE);
                break;
            case 1:
                seat2Select.setVisibility(View.VISIBLE);
                break;
            case 2:
                seat5Select.setVisibility(View.VISIBLE);
                break;
            case 3:
                seat6Select.setVisibility(View.VISIBLE);
                break;
            case 4:
                seat3Select.setVisibility(View.VISIBLE);
                break;
            case 5:
                seat4Select.setVisibility(View.VISIBLE);
                break;
            case 6:
                seat7Select.setVisibility(View.VISIBLE);
                break;
            case 7:
                seat8Select.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Draws a seat from seatUsers: its occupant if present, otherwise the empty seat.
     */
    private void updateSeat(int i) {
        if (previewMode) {
            return;
        }
        if (seatUsers == null || seatUsers.get(i) == null) {
            clearSeat(i);
        } else {
            bindSeat(i, seatUsers.get(i));
        }
    }

    /**
     * Starts the speaking wave on one seat. Seats without an occupant get a stop instead, and a
     * seat whose flag is already set returns at once, so repeated speaking statuses do not restart
     * the animation.
     */
    public void startSeatVoice(int i) {
        if (previewMode) {
            return;
        }
        ensureInflated();
        if (seatUsers == null) {
            stopSeatVoice(i);
            return;
        }
        if (seatUsers.get(i) == null) {
            stopSeatVoice(i);
            return;
        }
        // Each case flips the seat's flag, builds its frame animation on first use by setting the
        // wave drawable, then shows and starts it.
        switch (i) {
            case 0:
                if (this.seat1Voicing) {
                    return;
                }
                this.seat1Voicing = true;
                // The drawable is set only once per seat; later starts reuse the cached
                // AnimationDrawable.
                if (seat1VoiceAnim == null) {
                    seat1Wave.setImageResource(R.drawable.dr_al_au_voice);
                    seat1VoiceAnim = seat1Wave.getAnimationDrawable();
                }
                seat1Wave.setVisibility(View.VISIBLE);
                seat1VoiceAnim.start();
                break;
            case 1:
                if (this.seat2Voicing) {
                    return;
                }
                this.seat2Voicing = true;
                if (seat2VoiceAnim == null) {
                    seat2Wave.setImageResource(R.drawable.dr_al_au_voice);
                    seat2VoiceAnim = seat2Wave.getAnimationDrawable();
                }
                seat2Wave.setVisibility(View.VISIBLE);
                seat2VoiceAnim.start();
                break;
            case 2:
                if (this.seat5Voicing) {
                    return;
                }
                this.seat5Voicing = true;
                if (seat5VoiceAnim == null) {
                    seat5Wave.setImageResource(R.drawable.dr_al_au_voice);
                    seat5VoiceAnim = seat5Wave.getAnimationDrawable();
                }
                seat5Wave.setVisibility(View.VISIBLE);
                seat5VoiceAnim.start();
                break;
            case 3:
                if (this.seat6Voicing) {
                    return;
                }
                this.seat6Voicing = true;
                if (seat6VoiceAnim == null) {
                    seat6Wave.setImageResource(R.drawable.dr_al_au_voice);
                    seat6VoiceAnim = seat6Wave.getAnimationDrawable();
                }
                seat6Wave.setVisibility(View.VISIBLE);
                seat6VoiceAnim.start();
                break;
            case 4:
                if (this.seat3Voicing) {
                    return;
                }
                this.seat3Voicing = true;
                if (seat3VoiceAnim == null) {
                    seat3Wave.setImageResource(R.drawable.dr_al_au_voice);
                    seat3VoiceAnim = seat3Wave.getAnimationDrawable();
                }
                seat3Wave.setVisibility(View.VISIBLE);
                seat3VoiceAnim.start();
                break;
            case 5:
                if (this.seat4Voicing) {
                    return;
                }
                this.seat4Voicing = true;
                if (seat4VoiceAnimDrawable == null) {
                    seat4Wave.setImageResource(R.drawable.dr_al_au_voice);
                    seat4VoiceAnimDrawable = seat4Wave.getAnimationDrawable();
                }
                seat4Wave.setVisibility(View.VISIBLE);
                seat4VoiceAnimDrawable.start();
                break;
            case 6:
                if (this.seat7Voicing) {
                    return;
                }
                this.seat7Voicing = true;
                if (seat7VoiceAnim == null) {
                    seat7Wave.setImageResource(R.drawable.dr_al_au_voice);
                    seat7VoiceAnim = seat7Wave.getAnimationDrawable();
                }
                seat7Wave.setVisibility(View.VISIBLE);
                seat7VoiceAnim.start();
                break;
            case 7:
                if (this.seat8Voicing) {
                    return;
                }
                this.seat8Voicing = true;
                if (seat8VoiceAnim == null) {
                    seat8Wave.setImageResource(R.drawable.dr_al_au_voice);
                    seat8VoiceAnim = seat8Wave.getAnimationDrawable();
                }
                seat8Wave.setVisibility(View.VISIBLE);
                seat8VoiceAnim.start();
                break;
            case 8:
                if (this.hostVoicingFlag) {
                    return;
                }
                this.hostVoicingFlag = true;
                if (hostVoiceAnim == null) {
                    hostWave.setImageResource(R.drawable.dr_al_au_voice);
                    hostVoiceAnim = hostWave.getAnimationDrawable();
                }
                hostWave.setVisibility(View.VISIBLE);
                hostVoiceAnim.start();
                break;
        }
    }

    /**
     * Stops one seat's wave. A seat whose flag is already false returns at once, so stopping an
     * idle seat costs nothing even though many paths call it.
     */
    public void stopSeatVoice(int i) {
        if (previewMode) {
            return;
        }
        ensureInflated();
        switch (i) {
            case 0:
                if (!this.seat1Voicing) {
                    return;
                }
                this.seat1Voicing = false;
                // The wave is hidden only if its animation was ever created; otherwise it was
                // never shown.
                if (seat1VoiceAnim != null) {
                    seat1VoiceAnim.stop();
                    seat1Wave.setVisibility(INVISIBLE);
                }
                break;
            case 1:
                if (!this.seat2Voicing) {
                    return;
                }
                this.seat2Voicing = false;
                if (seat2VoiceAnim != null) {
                    seat2VoiceAnim.stop();
                    seat2Wave.setVisibility(INVISIBLE);
                }
                break;
            case 2:
                if (!this.seat5Voicing) {
                    return;
                }
                this.seat5Voicing = false;
                if (seat5VoiceAnim != null) {
                    seat5VoiceAnim.stop();
                    seat5Wave.setVisibility(INVISIBLE);
                }
                break;
            case 3:
                if (!this.seat6Voicing) {
                    return;
                }
                this.seat6Voicing = false;
                if (seat6VoiceAnim != null) {
                    seat6VoiceAnim.stop();
                    seat6Wave.setVisibility(INVISIBLE);
                }
                break;
            case 4:
                if (!this.seat3Voicing) {
                    return;
                }
                this.seat3Voicing = false;
                if (seat3VoiceAnim != null) {
                    seat3VoiceAnim.stop();
                    seat3Wave.setVisibility(INVISIBLE);
                }
                break;
            case 5:
                if (!this.seat4Voicing) {
                    return;
                }
                this.seat4Voicing = false;
                if (seat4VoiceAnimDrawable != null) {
                    seat4VoiceAnimDrawable.stop();
                    seat4Wave.setVisibility(INVISIBLE);
                }
                break;
            case 6:
                if (!this.seat7Voicing) {
                    return;
                }
                this.seat7Voicing = false;
                if (seat7VoiceAnim != null) {
                    seat7VoiceAnim.stop();
                    seat7Wave.setVisibility(INVISIBLE);
                }
                break;
            case 7:
                if (!this.seat8Voicing) {
                    return;
                }
                this.seat8Voicing = false;
                if (seat8VoiceAnim != null) {
                    seat8VoiceAnim.stop();
                    seat8Wave.setVisibility(INVISIBLE);
                }
                break;
            case 8:
                if (!this.hostVoicingFlag) {
                    return;
                }
                this.hostVoicingFlag = false;
                if (hostVoiceAnim != null) {
                    hostVoiceAnim.stop();
                    hostWave.setVisibility(INVISIBLE);
                }
                break;
        }
    }

    /**
     * Per-seat speaking flags named by layout position; the logical-to-layout mapping picks which
     * one an index uses (index 2 uses seat5Voicing).
     */
    private boolean seat1Voicing = false;
    private boolean seat2Voicing = false;
    private boolean seat3Voicing = false;
    private boolean seat4Voicing = false;
    private boolean seat5Voicing = false;
    private boolean seat6Voicing = false;
    private boolean seat7Voicing = false;
    private boolean seat8Voicing = false;
    private boolean hostVoicingFlag = false;
    /**
     * Cached frame animations per seat, created by startSeatVoice on first use.
     */
    private AnimationDrawable seat1VoiceAnim;
    private AnimationDrawable seat2VoiceAnim;
    private AnimationDrawable seat3VoiceAnim;
    private AnimationDrawable seat4VoiceAnimDrawable;
    private AnimationDrawable seat5VoiceAnim;
    private AnimationDrawable seat6VoiceAnim;
    private AnimationDrawable seat7VoiceAnim;
    private AnimationDrawable seat8VoiceAnim;


    public boolean areValuesEnabled() {
        return valuesEnabled;
    }


    public boolean canMic() {
        return this.canMic;
    }


    /**
     * Clears and hides one seat's choose icon; index 8 matches no case.
     */
    private void hideChoose(int i) {
        if (previewMode) {
            return;
        }
        switch (i) {
            case 0:
                seat1Choose.setImageBitmap(null);
                seat1Choose.setVisibility(INVISIBLE);
                break;
            case 1:
                seat2Choose.setImageBitmap(null);
                seat2Choose.setVisibility(INVISIBLE);
                break;
            case 2:
                seat5Choose.setImageBitmap(null);
                seat5Choose.setVisibility(INVISIBLE);
                break;
            case 3:
                seat6Choose.setImageBitmap(null);
                seat6Choose.setVisibility(INVISIBLE);
                break;
            case 4:
                seat3Choose.setImageBitmap(null);
                seat3Choose.setVisibility(INVISIBLE);
                break;
            case 5:
                seat4Choose.setImageBitmap(null);
                seat4Choose.setVisibility(INVISIBLE);
                break;
            case 6:
                seat7Choose.setImageBitmap(null);
                seat7Choose.setVisibility(INVISIBLE);
                break;
            case 7:
                seat8Choose.setImageBitmap(null);
                seat8Choose.setVisibility(INVISIBLE);
                break;
        }
    }

    public boolean isOnMic() {
        return onMic;
    }

    private void initAttrs(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    }

    public void setHostActivity(Activity hostActivity) {
        this.hostActivity = hostActivity;
    }

    public boolean isSelectStage() {
        return stage == 1;
    }

    public boolean isPrepareStage() {
        return stage == 0;
    }

    /**
     * Refreshes guest seats 0 to 7, which stops their waves and redraws them from seatUsers; the
     * host wave is left running.
     */
    public void stopAllVoice() {
        if (previewMode) {
            return;
        }
        refreshSeat(0);
        refreshSeat(1);
        refreshSeat(2);
        refreshSeat(3);
        refreshSeat(4);
        refreshSeat(5);
        refreshSeat(6);
        refreshSeat(7);
    }

    /**
     * Stops the wave before redrawing, so the seat never shows a speaking wave from a previous
     * status.
     */
    public void refreshSeat(int i) {
        if (previewMode) {
            return;
        }
        stopSeatVoice(i);
        updateSeat(i);
    }

    /**
     * Seat lists are applied only in the prepare stage; in later stages occupant changes are
     * ignored.
     */
    public void updateSeats(HashMap<Integer, MicStatusInfo.User> seatUsers, HashMap<Integer, String> micStatues) {
        ensureInflated();
        if (stage != 0) {
            return;
        }
        applyMicStatuses(seatUsers, micStatues);
    }

    /**
     * Rebuilds seat occupancy from a user map and redraws the seats that changed. It also finds
     * the current user's index and, unless the current user is the host, updates onMic, the guest
     * buttons and, on a change, the listener or the audio service.
     */
    public void applyMicStatuses(HashMap<Integer, MicStatusInfo.User> users, HashMap<Integer, String> statuses) {
        ensureInflated();
        // The field map is created on first use; it is separate from the users argument unless the
        // caller passes seatUsers itself.
        if (seatUsers == null) {
            seatUsers = new HashMap<>();
        }
        boolean selfOnMic = false;
        // A null user map wipes seats 0 to 7 and forgets every occupant.
        if (users == null) {
            resetAllSeats();
            seatUsers.clear();
        } else {
            for (int i = 0; i < getMaxIndex(); i++) {
                MicStatusInfo.User oldUser = seatUsers.get(i);
                MicStatusInfo.User newUser = users.get(i);
                // Every index is written, even with null, so seatUsers ends up with keys 0 to 8.
                seatUsers.put(i, newUser);
                if (newUser == null) {
                    // Locked empty seats keep their lock image. When statuses is null, empty seats
                    // are not cleared either.
                    if (statuses != null && !MicStatusInfo.isLock(statuses.get(i))) {
                        clearSeat(i);
                    }
                } else {
                    // Recording selfIndex here means a current user found at index 8 also counts
                    // as on the mic.
                    if (newUser.userid.equals(UserCache.getInstance().getCache().userid)) {
                        selfIndex = i;
                        selfOnMic = true;
                    }
                    // A seat is rebound only when its occupant id changes, which saves avatar
                    // reloads for repeated updates with the same occupants.
                    if (oldUser == null || !newUser.userid.equals(oldUser.userid)) {
                        bindSeat(i, newUser);
                    }
                }
            }
        }
        // the host's own mic state is handled by setZhuChi
        if (!UserCache.getInstance().getCache().userid.equals(zhuChiUserId)) {
            onMic = selfOnMic;
            updateActionButtons(onMic);
            // Change detection against wasOnMic: a preview view leaves the mic directly when the
            // user dropped off, and a normal view reports either direction to the listener.
            if (wasOnMic != onMic) {
                if (previewMode) {
                    if (!onMic) {
                        if (RoomService.isServiceRunning()) {
                            RoomService.getInstance().leaveMic();
                        } else {
                            AudioRoomManager.getInstance().leaveMic();
                        }
                    }
                } else {
                    if (listener != null) {
                        listener.onCanMicChanged(onMic);
                    }
                }
            }
            // Stored even without a change, so the next call compares against the value just
            // shown.
            wasOnMic = onMic;
        }
    }

    /**
     * True in the public (2) and wedding (3) stages.
     */
    public boolean isPublicOrWeddingStage() {
        if (stage == 2) {
            return true;
        }
        return stage == 3;
    }

    /**
     * Stores the host id and name and detects whether the current user became or stopped being
     * host. With current user "u1": null to "u1" sets onMic true and reports it; "u1" to null sets
     * onMic false, and a preview view then leaves the mic directly. A null id never matches the
     * current user.
     */
    public void setZhuChi(String userid, String usernumber) {
        boolean wasZhuChi = UserCache.getInstance().getCache().userid.equals(zhuChiUserId);
        zhuChiUserId = userid;
        zhuChiName = usernumber;
        boolean isZhuChi = UserCache.getInstance().getCache().userid.equals(zhuChiUserId);
        if (wasZhuChi != isZhuChi) {
            onMic = isZhuChi;
            if (previewMode) {
                if (!onMic) {
                    if (RoomService.isServiceRunning()) {
                        RoomService.getInstance().leaveMic();
                    } else {
                        AudioRoomManager.getInstance().leaveMic();
                    }
                }
            } else {
                if (listener != null) {
                    listener.onCanMicChanged(onMic);
                }
            }
        }
        // Synced even without a change, so applyMicStatuses does not report the same transition
        // again.
        wasOnMic = onMic;
    }

    /**
     * Draws the host seat with the avatar URL built from the stored host id, so setZhuChi must run
     * first, as bindSeat does for index 8. It also refreshes host buttons and shows the host value
     * row.
     */
    public void setCurrentHost(String avatar, String nickname) {
        if (previewMode) {
            return;
        }
        ensureInflated();
        hostAvatar.setVisibility(View.VISIBLE);
        hostAvatar.setNeedXfer(true);
        ImageLoader.loadImage(getContext(), hostAvatar, ApiUrls.avatarUrl(zhuChiUserId, avatar));
        hostName.setText(nickname);
        updateHostButtons();
        if (hostValueLayout != null) {
            hostValueLayout.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Draws an occupant on a seat: MVP badge if their id is highlighted, name, masked avatar, boy
     * or girl frame and bottom, stopped wave and visible value row. Index 8 also records the host
     * through setZhuChi, even in preview mode.
     */
    private void bindSeat(int i, MicStatusInfo.User user) {
        if (!ListUtil.isEmptyOrNull(highlightedUserIds) && highlightedUserIds.contains(user.userid)) {
            showMvp(i);
        }
        // Loads only the bitmap set matching the occupant's gender before the case below uses it.
        if (user.isBoy()) {
            loadBoySeatBitmap();
        } else {
            loadGirlSeatBitmap();
        }
        switch (i) {
            case 0:
                if (!previewMode) {
                    seat1Name.setText(user.nickname);
                    seat1Avatar.setNeedXfer(true);
                    ImageLoader.loadImage(getContext(), seat1Avatar, user.getAvatar());
                    if (user.isBoy()) {
                        seat1Border.setImageBitmap(boyBorderBitmap);
                        seat1Bottom.setImageBitmap(boyBottomBitmap);
                    } else {
                        seat1Border.setImageBitmap(girlBorderBitmap);
                        seat1Bottom.setImageBitmap(girlBottomBitmap);
                    }
                    // A newly drawn occupant starts without a wave; a later speaking status starts
                    // it again.
                    stopSeatVoice(0);
                    if (seat1ValueLayout != null) {
                        seat1ValueLayout.setVisibility(View.VISIBLE);
                    }
                }
                break;
            case 1:
                if (!previewMode) {
                    seat2Name.setText(user.nickname);
                    seat2Avatar.setNeedXfer(true);
                    ImageLoader.loadImage(getContext(), seat2Avatar, user.getAvatar());
                    if (user.isBoy()) {
                        seat2Border.setImageBitmap(boyBorderBitmap);
                        seat2Bottom.setImageBitmap(boyBottomBitmap);
                    } else {
                        seat2Border.setImageBitmap(girlBorderBitmap);
                        seat2Bottom.setImageBitmap(girlBottomBitmap);
                    }
                    stopSeatVoice(1);
                    if (seat2ValueLayout != null) {
                        seat2ValueLayout.setVisibility(View.VISIBLE);
                    }
                }
                break;
            case 2:
                if (!previewMode) {
                    seat5Name.setText(user.nickname);
                    seat5Avatar.setNeedXfer(true);
                    ImageLoader.loadImage(getContext(), seat5Avatar, user.getAvatar());
                    if (user.isBoy()) {
                        seat5Border.setImageBitmap(boyBorderBitmap);
                        seat5Bottom.setImageBitmap(boyBottomBitmap);
                    } else {
                        seat5Border.setImageBitmap(girlBorderBitmap);
                        seat5Bottom.setImageBitmap(girlBottomBitmap);
                    }
                    stopSeatVoice(2);
                    if (seat5ValueLayout != null) {
                        seat5ValueLayout.setVisibility(View.VISIBLE);
                    }
                }
                break;
            case 3:
                if (!previewMode) {
                    seat6Name.setText(user.nickname);
                    seat6Avatar.setNeedXfer(true);
                    ImageLoader.loadImage(getContext(), seat6Avatar, user.getAvatar());
                    if (user.isBoy()) {
                        seat6Border.setImageBitmap(boyBorderBitmap);
                        seat6Bottom.setImageBitmap(boyBottomBitmap);
                    } else {
                        seat6Border.setImageBitmap(girlBorderBitmap);
                        seat6Bottom.setImageBitmap(girlBottomBitmap);
                    }
                    stopSeatVoice(3);
                    if (seat6ValueLayout != null) {
                        seat6ValueLayout.setVisibility(View.VISIBLE);
                    }
                }
                break;
            case 4:
                if (!previewMode) {
                    seat3Name.setText(user.nickname);
                    seat3Avatar.setNeedXfer(true);
                    ImageLoader.loadImage(getContext(), seat3Avatar, user.getAvatar());
                    if (user.isBoy()) {
                        seat3Border.setImageBitmap(boyBorderBitmap);
                        seat3Bottom.setImageBitmap(boyBottomBitmap);
                    } else {
                        seat3Border.setImageBitmap(girlBorderBitmap);
                        seat3Bottom.setImageBitmap(girlBottomBitmap);
                    }
                    stopSeatVoice(4);
                    if (seat3ValueLayout != null) {
                        seat3ValueLayout.setVisibility(View.VISIBLE);
                    }
                }
                break;
            case 5:
                if (!previewMode) {
                    seat4Name.setText(user.nickname);
                    seat4Avatar.setNeedXfer(true);
                    ImageLoader.loadImage(getContext(), seat4Avatar, user.getAvatar());
                    if (user.isBoy()) {
                        seat4Border.setImageBitmap(boyBorderBitmap);
                        seat4Bottom.setImageBitmap(boyBottomBitmap);
                    } else {
                        seat4Border.setImageBitmap(girlBorderBitmap);
                        seat4Bottom.setImageBitmap(girlBottomBitmap);
                    }
                    stopSeatVoice(5);
                    if (seat4ValueLayout != null) {
                        seat4ValueLayout.setVisibility(View.VISIBLE);
                    }
                }
                break;
            case 6:
                if (!previewMode) {
                    seat7Name.setText(user.nickname);
                    seat7Avatar.setNeedXfer(true);
                    ImageLoader.loadImage(getContext(), seat7Avatar, user.getAvatar());
                    if (user.isBoy()) {
                        seat7Border.setImageBitmap(boyBorderBitmap);
                        seat7Bottom.setImageBitmap(boyBottomBitmap);
                    } else {
                        seat7Border.setImageBitmap(girlBorderBitmap);
                        seat7Bottom.setImageBitmap(girlBottomBitmap);
                    }
                    stopSeatVoice(6);
                    if (seat7ValueLayout != null) {
                        seat7ValueLayout.setVisibility(View.VISIBLE);
                    }
                }
                break;
            case 7:
                if (!previewMode) {
                    seat8Name.setText(user.nickname);
                    seat8Avatar.setNeedXfer(true);
                    ImageLoader.loadImage(getContext(), seat8Avatar, user.getAvatar());
                    if (user.isBoy()) {
                        seat8Border.setImageBitmap(boyBorderBitmap);
                        seat8Bottom.setImageBitmap(boyBottomBitmap);
                    } else {
                        seat8Border.setImageBitmap(girlBorderBitmap);
                        seat8Bottom.setImageBitmap(girlBottomBitmap);
                    }
                    stopSeatVoice(7);
                    if (seat8ValueLayout != null) {
                        seat8ValueLayout.setVisibility(View.VISIBLE);
                    }
                }
                break;
            // setZhuChi runs before setCurrentHost because the avatar URL is built from the host
            // id it stores.
            case 8:
                setZhuChi(user.userid, user.usernumber);
                if (!previewMode) {
                    setCurrentHost(user.getAvatar(), user.nickname);
                    if (user.isBoy()) {
                        hostBorder.setImageBitmap(boyBorderBitmap);
                    } else {
                        hostBorder.setImageBitmap(girlBorderBitmap);
                    }
                    stopSeatVoice(8);
                }
                break;
        }
    }

    /**
     * Picks the value text in plain layout order: index 2 writes seat3ValueText and index 8 the
     * host value. Null or empty values show "0", and preview views or a missing text skip the
     * write.
     */
    private void setSeatValue(int i, String value) {
        TextView valueText = null;
        switch (i) {
            case 0:
                valueText = seat1Value;
                break;
            case 1:
                valueText = seat2ValueText;
                break;
            case 2:
                valueText = seat3ValueText;
                break;
            case 3:
                valueText = seat4ValueText;
                break;
            case 4:
                valueText = seat5ValueText;
                break;
            case 5:
                valueText = seat6ValueText;
                break;
            case 6:
                valueText = seat7ValueText;
                break;
            case 7:
                valueText = seat8ValueText;
                break;
            case 8:
                valueText = hostValueText;
                break;
        }
        if (!previewMode && valueText != null) {
            if (StringUtil.isEmptyOrNull(value)) {
                valueText.setText("0");
            } else {
                valueText.setText(value);
            }
        }
    }

    /**
     * Null or empty becomes "0"; any other string passes through unchanged.
     */
    private String formatValue(String value) {
        return StringUtil.isEmptyOrNull(value) ? "0" : value;
    }

    /**
     * Ids that get the MVP badge; bindSeat also checks it, so an occupant who arrives later still
     * gets the badge.
     */
    private ArrayList<String> highlightedUserIds;

    /**
     * Stores the list first, even in preview mode, so a later inflate or bind can use it. With a
     * non-empty list and known seats, each guest seat from 0 to 7 shows or hides its badge.
     */
    public void setHighlightedUserIds(ArrayList<String> userIds) {
        this.highlightedUserIds = userIds;
        if (previewMode) {
            return;
        }
        ensureInflated();
        if (!ListUtil.isEmptyOrNull(this.highlightedUserIds) && seatUsers != null) {
            for (int i = 0; i < 8; i++) {
                MicStatusInfo.User user = seatUsers.get(i);
                if (user != null && userIds.contains(user.userid)) {
                    showMvp(i);
                } else {
                    hideMvp(i);
                }
            }
        } else {
            // With no ids or no seats only the badge images are cleared, in plain layout order;
            // visibility is left as it was.
            seat1Mvp.setImageBitmap(null);
            seat2Mvp.setImageBitmap(null);
            seat3Mvp.setImageBitmap(null);
            seat4Mvp.setImageBitmap(null);
            seat5Mvp.setImageBitmap(null);
            seat6Mvp.setImageBitmap(null);
            seat7Mvp.setImageBitmap(null);
            seat8Mvp.setImageBitmap(null);
        }
    }

    /**
     * Stores the flags and shows the selected marker for each true entry by list position;
     * positions beyond 7 match no seat. A null or empty list hides all markers.
     */
    public void setSelectedFlags(ArrayList<Boolean> flags) {
        this.selectedFlags = flags;
        if (previewMode) {
            return;
        }
        ensureInflated();
        if (ListUtil.isEmptyOrNull(this.selectedFlags)) {
            hideAllSelects();
            return;
        }
        int size = this.selectedFlags.size();
        for (int i = 0; i < size; i++) {
            if (this.selectedFlags.get(i).booleanValue()) {
                showSelect(i);
            } else {
                hideSelect(i);
            }
        }
    }

    /**
     * Marks seat i as the current user's pick and clears the mark on every other seat. For an
     * on-mic guest the picked seat's choose icon is hidden and the others are redrawn through
     * highlightSeat, which again hides the icon on the user's own seat.
     */
    public void showSelfLove(int i) {
        if (previewMode) {
            return;
        }
        ensureInflated();
        recycleSelfLoveBitmap();
        switch (i) {
            case 0:
                seat1Love.setImageBitmap(selfLoveBitmap);
                seat1Love.setVisibility(View.VISIBLE);
                break;
            case 1:
                seat2Love.setImageBitmap(selfLoveBitmap);
                seat2Love.setVisibility(View.VISIBLE);
                break;
            case 2:
                seat5Love.setImageBitmap(selfLoveBitmap);
                seat5Love.setVisibility(View.VISIBLE);
                break;
            case 3:
                seat6Love.setImageBitmap(selfLoveBitmap);
                seat6Love.setVisibility(View.VISIBLE);
                break;
            case 4:
                seat3Love.setImageBitmap(selfLoveBitmap);
                seat3Love.setVisibility(View.VISIBLE);
                break;
            case 5:
                seat4Love.setImageBitmap(selfLoveBitmap);
                seat4Love.setVisibility(View.VISIBLE);
                break;
            case 6:
                seat7Love.setImageBitmap(selfLoveBitmap);
                seat7Love.setVisibility(View.VISIBLE);
                break;
            case 7:
                seat8Love.setImageBitmap(selfLoveBitmap);
                seat8Love.setVisibility(View.VISIBLE);
                break;
        }
        // Only one seat can hold the self-love mark, so the loop clears all the others.
        for (int j = 0; j < 8; j++) {
            if (j != i) {
                hideSelfLove(j);
            }
        }
        if (!isHost && isOnMic()) {
            hideChoose(i);
            for (int j = 0; j < 8; j++) {
                if (j != i) {
                    highlightSeat(j);
                }
            }
        }
    }

    /**
     * Enters the public stage display: self-love, select and choose marks are cleared, the host
     * swaps public for start-wedding, the result is drawn and the title changes. It does not set
     * the stage.
     */
    public void showLoveResult(MarryLoveResultInfo info) {
        ensureInflated();
        clearAllSelfLove();
        hideAllSelects();
        clearAllSeatIcons();
        if (!previewMode && isHost) {
            publicIcon.setVisibility(INVISIBLE);
            startWeddingIcon.setVisibility(View.VISIBLE);
        }
        setLoveResult(info);
        if (!previewMode) {
            titleText.setText(getResources().getString(R.string.marry_title_public));
        }
    }

    /**
     * A null result hides the whole result area; a result with no lovers returns and keeps
     * whatever is shown.
     */
    private void setLoveResult(MarryLoveResultInfo info) {
        if (info == null) {
            resetLovers();
            return;
        }
        if (ListUtil.isEmptyOrNull(info.lovers)) {
            return;
        }
        // The list is reused when present, so the reveal queue always holds exactly this result's
        // couples.
        if (loverList == null) {
            loverList = new ArrayList<>();
        } else {
            loverList.clear();
        }
        loverList.addAll(info.lovers);
        if (!previewMode) {
            recycleSweetBitmap();
            int size = loverList.size();
            // One row per couple, up to four: with three lovers rows 1 to 3 become visible and row
            // 4 keeps its earlier state.
            if (size > 0) {
                couple1Layout.setVisibility(View.VISIBLE);
                couple1Sweet.setImageBitmap(sweetBitmap);
            }
            if (size > 1) {
                couple2Layout.setVisibility(View.VISIBLE);
                couple2Sweet.setImageBitmap(sweetBitmap);
            }
            if (size > 2) {
                couple3Layout.setVisibility(View.VISIBLE);
                couple3Sweet.setImageBitmap(sweetBitmap);
            }
            if (size > 3) {
                couple4Layout.setVisibility(View.VISIBLE);
                couple4Sweet.setImageBitmap(sweetBitmap);
            }
            // Restored results skip the reveal animation, so a view rebuilt mid-game shows the
            // scores without replaying it.
            if (!info.isRestore) {
                recyclePubHeartBitmap();
                loverLayout.setVisibility(View.VISIBLE);
                pubHeartIcon.setImageBitmap(pubHeartBitmap);
                showNextLover();
            }
        }
    }

    /**
     * Redraws the view for the stored stage after a rebuild or a restore. Stage 0 resumes a set-up
     * session or starts a new one, stage 1 redraws selection, stage 2 the love result, and stage 3
     * the wedding, replaying the result first when it is a restored one. Stage 4 only resets the
     * progress image. The listener then gets the idle flag.
     */
    public void applyGameState(boolean isHostView, MarryLoveResultInfo loveResult, MarryEndInfo endInfo) {
        ensureInflated();
        recycleProgressBitmap();
        progressBg.setImageBitmap(progressBitmap);
        VoiceMarryStatus status = new VoiceMarryStatus();
        // valuesEnabled tells whether setupSession already ran since the last reset, which decides
        // between the light and the full setup.
        if (stage == 0) {
            if (valuesEnabled) {
                resumeSession(isHostView);
            } else {
                setupSession(isHostView);
            }
        } else if (stage == 1) {
            showSelectStage();
        } else if (stage == 2) {
            showLoveResult(loveResult);
        } else if (stage == 3) {
            if (loveResult != null && loveResult.isRestore) {
                showLoveResult(loveResult);
            }
            setWeddingEnded(endInfo);
        }
        // canShowWait is true only for stages 0 and 4.
        status.canShowWait = isIdleStage();
        if (listener != null) {
            listener.onStatusChanged(status);
        }
    }

    /**
     * Ends the reveal, shows again instead of start-wedding for the host and sets the wedding
     * title. With a result naming at least one partner it loads both avatars and plays the wedding
     * animation; with both ids empty, or no info at all, it stops after the title.
     */
    public void setWeddingEnded(MarryEndInfo info) {
        ensureInflated();
        // Dropping the queue before stopLovers means no pending reveal step can pick up another
        // couple.
        loverList = null;
        stopLovers();
        if (!previewMode) {
            if (isHost) {
                startWeddingIcon.setVisibility(INVISIBLE);
                againGameIcon.setVisibility(View.VISIBLE);
            }
            titleText.setText(getResources().getString(R.string.marry_title_wedding));
        }

        if (info != null) {
            if (StringUtil.isEmptyOrNull(info.useridA) && StringUtil.isEmptyOrNull(info.useridB)) {
                return;
            }
        }
        if (!previewMode) {
            if (info != null) {
                // The avatar URLs share the session start time with the reveal avatars.
                ensureStartTime();
                ImageLoader.loadImage(getContext(), loverAvatarA, ApiUrls.avatarUrl(info.useridA, String.valueOf(startTime)));
                ImageLoader.loadImage(getContext(), loverAvatarB, ApiUrls.avatarUrl(info.useridB, String.valueOf(startTime)));
                playWeddingSvga();
            }
        }

    }

    /**
     * Decodes the bundled wedding animation from assets; the shared parse callback shows and plays
     * it once parsed.
     */
    private void playWeddingSvga() {
        if (previewMode) {
            return;
        }
        if (svgaParser == null) {
            svgaParser = new SVGAParser(getContext());
        }
        svgaParser.decodeFromAssets("marry/marry_wedding.svga", getWeddingCallback());
    }

    /**
     * Cancels all reveal animators and clears the heart. Listeners are removed before cancelling
     * because cancel also runs onAnimationEnd, which would otherwise advance to the next couple.
     */
    private void stopLovers() {
        if (previewMode) {
            return;
        }
        if (scaleXAnimator != null) {
            scaleXAnimator.cancel();
        }
        if (scaleYAnimator != null) {
            scaleYAnimator.cancel();
        }
        if (alphaAnimator != null) {
            alphaAnimator.cancel();
        }
        if (weddingAnimatorSet != null) {
            weddingAnimatorSet.removeAllListeners();
            weddingAnimatorSet.cancel();
        }
        resetPubHeart();
    }

    /**
     * resetState runs first so its onCanMicChanged call still reaches the listener before it is
     * dropped.
     */
    public void closeAndClearListener(boolean isHost) {
        resetState(isHost);
        setListener(null);
    }

    /**
     * Guest-style reset that keeps the listener.
     */
    public void reset() {
        resetState(false);
    }

    /**
     * Ends the session state: values disabled, seat and status maps emptied, the mic released or
     * reported, and wasOnMic cleared. Non-preview, inflated views then clear every seat image,
     * recycle the cached bitmaps, release waves and animations, and hide. The isHost parameter
     * shadows the field and only decides whether onCanMicChanged(false) is sent.
     */
    public void resetState(boolean isHost) {
        this.valuesEnabled = false;
        // Emptied rather than replaced, so clones sharing these maps see them empty too.
        if (micStatuses != null) {
            micStatuses.clear();
        }
        if (seatUsers != null) {
            seatUsers.clear();
        }
        // If the current user is the host, a preview view leaves the mic through the audio service
        // and a normal view does nothing here. Otherwise non-host resets tell the listener the mic
        // is gone.
        if (UserCache.getInstance().getCache().userid.equals(zhuChiUserId)) {
            if (previewMode) {
                if (RoomService.isServiceRunning()) {
                    RoomService.getInstance().leaveMic();
                } else {
                    AudioRoomManager.getInstance().leaveMic();
                }
            }
        } else {
            if (listener != null && !isHost) {
                listener.onCanMicChanged(false);
            }
        }
        this.wasOnMic = false;
        // Preview and never-inflated views stop here because they have no seat images to release.
        if (previewMode) {
            return;
        }
        if (inflatedView == null) {
            return;
        }
        // Views drop their bitmaps before the bitmaps are recycled, so nothing draws a recycled
        // image.
        hostBorder.setImageBitmap(null);
        progressBg.setImageBitmap(null);
        if (progressBitmap != null) {
            if (!progressBitmap.isRecycled()) {
                progressBitmap.recycle();
            }
            progressBitmap = null;
        }
        ImageLoader.clear(seat1Avatar);
        seat1Avatar.setImageBitmap(null);
        ImageLoader.clear(seat2Avatar);
        seat2Avatar.setImageBitmap(null);
        ImageLoader.clear(seat3Avatar);
        seat3Avatar.setImageBitmap(null);
        ImageLoader.clear(seat4Avatar);
        seat4Avatar.setImageBitmap(null);
        ImageLoader.clear(seat5Avatar);
        seat5Avatar.setImageBitmap(null);
        ImageLoader.clear(seat6Avatar);
        seat6Avatar.setImageBitmap(null);
        ImageLoader.clear(seat7Avatar);
        seat7Avatar.setImageBitmap(null);
        ImageLoader.clear(seat8Avatar);
        seat8Avatar.setImageBitmap(null);
        seat1Border.setImageBitmap(null);
        seat1Bottom.setImageBitmap(null);
        seat2Border.setImageBitmap(null);
        seat2Bottom.setImageBitmap(null);
        seat3Border.setImageBitmap(null);
        seat3Bottom.setImageBitmap(null);
        seat4Border.setImageBitmap(null);
        seat4Bottom.setImageBitmap(null);
        seat5Border.setImageBitmap(null);
        seat5Bottom.setImageBitmap(null);
        seat6Border.setImageBitmap(null);
        seat6Bottom.setImageBitmap(null);
        seat7Border.setImageBitmap(null);
        seat7Bottom.setImageBitmap(null);
        seat8Border.setImageBitmap(null);
        seat8Bottom.setImageBitmap(null);
        if (emptySeatBitmap != null) {
            if (!emptySeatBitmap.isRecycled()) {
                emptySeatBitmap.recycle();
            }
            emptySeatBitmap = null;
        }
        if (emptyBorderBitmap != null) {
            if (!emptyBorderBitmap.isRecycled()) {
                emptyBorderBitmap.recycle();
            }
            emptyBorderBitmap = null;
        }
        if (emptyBottomBitmap != null) {
            if (!emptyBottomBitmap.isRecycled()) {
                emptyBottomBitmap.recycle();
            }
            emptyBottomBitmap = null;
        }
        if (girlBottomBitmap != null) {
            if (!girlBottomBitmap.isRecycled()) {
                girlBottomBitmap.recycle();
            }
            girlBottomBitmap = null;
        }
        if (girlBorderBitmap != null) {
            if (!girlBorderBitmap.isRecycled()) {
                girlBorderBitmap.recycle();
            }
            girlBorderBitmap = null;
        }
        if (boyBottomBitmap != null) {
            if (!boyBottomBitmap.isRecycled()) {
                boyBottomBitmap.recycle();
            }
            boyBottomBitmap = null;
        }
        if (boyBorderBitmap != null) {
            if (!boyBorderBitmap.isRecycled()) {
                boyBorderBitmap.recycle();
            }
            boyBorderBitmap = null;
        }
        // The wave views are released and the cached AnimationDrawable fields are left as they
        // are.
        hostWave.release();

        seat1Wave.release();

        seat2Wave.release();

        seat3Wave.release();

        seat4Wave.release();
        seat5Wave.release();
        seat6Wave.release();
        seat7Wave.release();
        seat8Wave.release();
        seat1Love.setImageBitmap(null);
        seat2Love.setImageBitmap(null);
        seat3Love.setImageBitmap(null);
        seat4Love.setImageBitmap(null);
        seat5Love.setImageBitmap(null);
        seat6Love.setImageBitmap(null);
        seat7Love.setImageBitmap(null);
        seat8Love.setImageBitmap(null);
        if (lockBitmap != null) {
            if (!lockBitmap.isRecycled()) {
                lockBitmap.recycle();
            }
            lockBitmap = null;
        }

        seat1Mvp.setImageBitmap(null);
        seat2Mvp.setImageBitmap(null);
        seat3Mvp.setImageBitmap(null);
        seat4Mvp.setImageBitmap(null);
        seat5Mvp.setImageBitmap(null);
        seat6Mvp.setImageBitmap(null);
        seat7Mvp.setImageBitmap(null);
        seat8Mvp.setImageBitmap(null);
        if (mvpBitmap != null) {
            if (!mvpBitmap.isRecycled()) {
                mvpBitmap.recycle();
            }
            mvpBitmap = null;
        }
        // resetLovers and clearAllSelfLove handle their own bitmaps. The choose images are cleared
        // again below before clearAllSeatIcons recycles the icon bitmaps.
        resetLovers();
        clearAllSelfLove();
        seat1Choose.setImageBitmap(null);
        seat2Choose.setImageBitmap(null);
        seat3Choose.setImageBitmap(null);
        seat4Choose.setImageBitmap(null);
        seat5Choose.setImageBitmap(null);
        seat6Choose.setImageBitmap(null);
        seat7Choose.setImageBitmap(null);
        seat8Choose.setImageBitmap(null);
        clearAllSeatIcons();
        if (femaleIconBitmap != null) {
            if (!femaleIconBitmap.isRecycled()) {
                femaleIconBitmap.recycle();
            }
            femaleIconBitmap = null;
        }
        if (maleIconBitmap != null) {
            if (!maleIconBitmap.isRecycled()) {
                maleIconBitmap.recycle();
            }
            maleIconBitmap = null;
        }
        // Stops the wedding animation with its frame cleared and releases the parsed video entity
        // so a later wedding decodes it again.
        weddingSvga.stopAnimation(true);
        weddingSvga.setVisibility(INVISIBLE);
        if (weddingVideo != null) {
            weddingVideo.release();
            weddingVideo = null;
        }
        setVisibility(View.INVISIBLE);
    }

    /**
     * Plays an emoji animation on every seat the given user occupies. The loop runs to
     * seatUsers.size(), which covers indices 0 to 8 after a non-null applyMicStatuses and nothing
     * after a reset.
     */
    public void setSeatValueUpdate(String userid, String assetName) {
        if (seatUsers == null) {
            return;
        }
        ensureInflated();
        int length = seatUsers.size();
        int i;
        for (i = 0; i < length; i++) {
            MicStatusInfo.User user = seatUsers.get(i);
            if (user == null) {
                continue;
            }
            if (!userid.equals(user.userid)) {
                continue;
            }
            playSeatAnimation(i, assetName);
        }
    }

    /**
     * Plays an emoji on one seat. If the layout has the host SVGA view, the asset is decoded and
     * the seat's cached callback plays it three times through the logical mapping. Otherwise, if
     * it has the host Lottie view, the animation plays on the UI thread of the host activity in
     * plain layout order.
     */
    private void playSeatAnimation(final int i, final String assetName) {
        if (previewMode) {
            return;
        }
        if (hostEmoji != null) {
            if (svgaParser == null) {
                svgaParser = new SVGAParser(getContext());
            }
            SVGAParser.ParseCompletion callback = null;
            // Each seat has one cached callback, so a second emoji on the same seat reuses it and
            // replaces the first one's video when it completes.
            switch (i) {
                case 0:
                    callback = getSeat1SvgaCallback();
                    break;
                case 1:
                    callback = getSeat2SvgaCallback();
                    break;
                case 2:
                    callback = getSeat5SvgaCallback();
                    break;
                case 3:
                    callback = getSeat6SvgaCallback();
                    break;
                case 4:
                    callback = getSeat3SvgaCallback();
                    break;
                case 5:
                    callback = getSeat4SvgaCallback();
                    break;
                case 6:
                    callback = getSeat7SvgaCallback();
                    break;
                case 7:
                    callback = getSeat8SvgaCallback();
                    break;
                case 8:
                    callback = getHostSvgaCallback();
                    break;
            }
            if (callback != null) {
                svgaParser.decodeFromAssets(assetName, callback);
            }

        } else if (hostLottieEmoji != null) {
            // The Lottie path needs the host activity for runOnUiThread; without one the emoji is
            // skipped.
            if (hostActivity != null) {
                hostActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        switch (i) {
                            case 0:
                                seat1LottieEmoji.setAnimation(assetName);
                                // A repeat count of 2 means each emoji plays three times, matching
                                // the three SVGA loops.
                                seat1LottieEmoji.setRepeatCount(2);
                                seat1LottieEmoji.playAnimation();
                                break;
                            case 1:
                                seat2LottieEmoji.setAnimation(assetName);
                                seat2LottieEmoji.setRepeatCount(2);
                                seat2LottieEmoji.playAnimation();
                                break;
                            case 2:
                                seat3LottieEmoji.setAnimation(assetName);
                                seat3LottieEmoji.setRepeatCount(2);
                                seat3LottieEmoji.playAnimation();
                                break;
                            case 3:
                                seat4LottieEmoji.setAnimation(assetName);
                                seat4LottieEmoji.setRepeatCount(2);
                                seat4LottieEmoji.playAnimation();
                                break;
                            case 4:
                                seat5LottieEmoji.setAnimation(assetName);
                                seat5LottieEmoji.setRepeatCount(2);
                                seat5LottieEmoji.playAnimation();
                                break;
                            case 5:
                                seat6LottieEmoji.setAnimation(assetName);
                                seat6LottieEmoji.setRepeatCount(2);
                                seat6LottieEmoji.playAnimation();
                                break;
                            case 6:
                                seat7LottieEmoji.setAnimation(assetName);
                                seat7LottieEmoji.setRepeatCount(2);
                                seat7LottieEmoji.playAnimation();
                                break;
                            case 7:
                                seat8LottieEmoji.setAnimation(assetName);
                                seat8LottieEmoji.setRepeatCount(2);
                                seat8LottieEmoji.playAnimation();
                                break;
                            case 8:
                                hostLottieEmoji.setAnimation(assetName);
                                hostLottieEmoji.setRepeatCount(2);
                                hostLottieEmoji.playAnimation();
                                break;
                        }
                    }
                });
            }
        }
    }

    /**
     * Cached callbacks and the live wedding video. Each callback is built once and reused for
     * every later parse or animation.
     */
    private SVGAParser.ParseCompletion weddingParseCallback;
    /**
     * Parsed wedding animation, kept so it can be released when the animation finishes or the view
     * resets.
     */
    private SVGAVideoEntity weddingVideo;
    private Animator.AnimatorListener loverAnimListener;
    private SVGACallback weddingCallback;
    private SVGAParser.ParseCompletion seat1SvgaCallback;
    private SVGAParser.ParseCompletion seat2SvgaCallback;
    private SVGAParser.ParseCompletion seat3SvgaCallback;
    private SVGAParser.ParseCompletion seat4SvgaCallback;
    private SVGAParser.ParseCompletion seat5SvgaCallback;
    private SVGAParser.ParseCompletion seat6SvgaCallback;
    private SVGAParser.ParseCompletion seat7SvgaCallback;
    private SVGAParser.ParseCompletion seat8SvgaCallback;
    private SVGAParser.ParseCompletion hostSvgaCallback;

    /**
     * Builds the wedding parse callback once. On completion it shows the lover overlay at full
     * size and opacity, plays the animation once with its frame cleared afterwards, and hides both
     * layers when it ends. Parse errors are ignored.
     */
    private SVGAParser.ParseCompletion getWeddingCallback() {
        if (weddingParseCallback == null) {
            weddingParseCallback = new SVGAParser.ParseCompletion() {

                @Override
                public void onComplete(SVGAVideoEntity videoItem) {
                    loverLayout.setVisibility(View.VISIBLE);
                    loverLayout.setAlpha(1f);
                    loverLayout.setScaleX(1f);
                    loverLayout.setScaleY(1f);
                    weddingSvga.setVisibility(View.VISIBLE);
                    weddingVideo = videoItem;
                    weddingSvga.setVideoItem(videoItem);
                    weddingSvga.setLoops(1);
                    weddingSvga.setClearsAfterStop(true);
                    weddingSvga.startAnimation();
                    // The finish callback is attached after startAnimation and hides the overlay
                    // and the animation when the single loop ends.
                    weddingSvga.setCallback(getWeddingSvgaCallback());
                }

                @Override
                public void onError() {

                }
            };
        }
        return weddingParseCallback;
    }

    /**
     * Reveals couples one at a time. It loads the head couple's avatars and runs a 2000 ms scale
     * and fade on the overlay; when that ends, the listener removes the head and calls this again.
     * An empty queue hides the overlay and clears the heart, which ends the chain.
     */
    private void showNextLover() {
        if (previewMode) {
            return;
        }
        if (ListUtil.isEmptyOrNull(loverList)) {
            loverLayout.setVisibility(INVISIBLE);
            resetPubHeart();
            return;
        }

        // The head stays in the queue while it is shown; it is removed only when its animation
        // ends.
        MarryLoveResultInfo.LoverInfo loverApply = loverList.get(0);
        ensureStartTime();
        ImageLoader.loadImage(getContext(), loverAvatarA, ApiUrls.avatarUrl(loverApply.userA.userid, String.valueOf(startTime)));
        ImageLoader.loadImage(getContext(), loverAvatarB, ApiUrls.avatarUrl(loverApply.userB.userid, String.valueOf(startTime)));

        // Fresh animators are built for every couple; the old ones are cancelled first so two
        // reveals never run on the overlay together.
        if (scaleXAnimator != null) {
            scaleXAnimator.cancel();
            scaleXAnimator = null;
        }
        scaleXAnimator = ObjectAnimator.ofFloat(loverLayout, "scaleX", scaleValues);

        if (scaleYAnimator != null) {
            scaleYAnimator.cancel();
            scaleYAnimator = null;
        }
        scaleYAnimator = ObjectAnimator.ofFloat(loverLayout, "scaleY", scaleValues);

        if (alphaAnimator != null) {
            alphaAnimator.cancel();
            alphaAnimator = null;
        }
        alphaAnimator = ObjectAnimator.ofFloat(loverLayout, "alpha", alphaValues);
        // Listeners are removed before cancel, because cancel also runs onAnimationEnd, which
        // would remove the next couple and start another reveal.
        if (weddingAnimatorSet != null) {
            weddingAnimatorSet.removeAllListeners();
            weddingAnimatorSet.cancel();
            weddingAnimatorSet = null;
        }
        weddingAnimatorSet = new AnimatorSet();
        // The set's duration applies to all three child animators, so scale and alpha keyframes
        // share the same 2000 ms span.
        weddingAnimatorSet.setDuration(2000);
        weddingAnimatorSet.playTogether(scaleXAnimator, scaleYAnimator, alphaAnimator);
        weddingAnimatorSet.addListener(getLoverAnimListener());
        weddingAnimatorSet.start();
    }

    /**
     * Built once and reused for every couple's animator set.
     */
    private Animator.AnimatorListener getLoverAnimListener() {
        if (loverAnimListener == null) {
            loverAnimListener = new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    if (!ListUtil.isEmptyOrNull(loverList)) {
                        loverList.remove(0);
                    }
                    showNextLover();
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            };
        }
        return loverAnimListener;
    }

    /**
     * Built once. When the wedding loop finishes it hides the overlay and the animation and
     * releases the video entity so the memory is not held until reset.
     */
    private SVGACallback getWeddingSvgaCallback() {
        if (weddingCallback == null) {
            weddingCallback = new SVGACallback() {
                @Override
                public void onPause() {

                }

                @Override
                public void onFinished() {
                    loverLayout.setVisibility(INVISIBLE);
                    weddingSvga.setVisibility(INVISIBLE);
                    if (weddingVideo != null) {
                        weddingVideo.release();
                        weddingVideo = null;
                    }
                }

                @Override
                public void onRepeat() {

                }

                @Override
                public void onStep(int i, double v) {

                }
            };
        }
        return weddingCallback;
    }

    /**
     * Builds the callback for the seat1 emoji view once; a parsed emoji plays three loops there
     * and clears its frame when done. The seat2 to seat8 and host callbacks below do the same for
     * their own views, and playSeatAnimation picks them through the logical mapping.
     */
    private SVGAParser.ParseCompletion getSeat1SvgaCallback() {
        if (seat1SvgaCallback == null) {
            seat1SvgaCallback = new SVGAParser.ParseCompletion() {
                @Override
                public void onComplete(SVGAVideoEntity videoItem) {
                    seat1Emoji.setVideoItem(videoItem);
                    seat1Emoji.setLoops(3);
                    seat1Emoji.setClearsAfterStop(true);
                    seat1Emoji.startAnimation();
                }

                @Override
                public void onError() {

                }
            };
        }
        return seat1SvgaCallback;
    }

    private SVGAParser.ParseCompletion getSeat2SvgaCallback() {
        if (seat2SvgaCallback == null) {
            seat2SvgaCallback = new SVGAParser.ParseCompletion() {
                @Override
                public void onComplete(SVGAVideoEntity videoItem) {
                    seat2Emoji.setVideoItem(videoItem);
                    seat2Emoji.setLoops(3);
                    seat2Emoji.setClearsAfterStop(true);
                    seat2Emoji.startAnimation();
                }

                @Override
                public void onError() {

                }
            };
        }
        return seat2SvgaCallback;
    }

    private SVGAParser.ParseCompletion getSeat3SvgaCallback() {
        if (seat3SvgaCallback == null) {
            seat3SvgaCallback = new SVGAParser.ParseCompletion() {
                @Override
                public void onComplete(SVGAVideoEntity videoItem) {
                    seat3Emoji.setVideoItem(videoItem);
                    seat3Emoji.setLoops(3);
                    seat3Emoji.setClearsAfterStop(true);
                    seat3Emoji.startAnimation();
                }

                @Override
                public void onError() {

                }
            };
        }
        return seat3SvgaCallback;
    }

    private SVGAParser.ParseCompletion getSeat4SvgaCallback() {
        if (seat4SvgaCallback == null) {
            seat4SvgaCallback = new SVGAParser.ParseCompletion() {
                @Override
                public void onComplete(SVGAVideoEntity videoItem) {
                    seat4Emoji.setVideoItem(videoItem);
                    seat4Emoji.setLoops(3);
                    seat4Emoji.setClearsAfterStop(true);
                    seat4Emoji.startAnimation();
                }

                @Override
                public void onError() {

                }
            };
        }
        return seat4SvgaCallback;
    }

    private SVGAParser.ParseCompletion getSeat5SvgaCallback() {
        if (seat5SvgaCallback == null) {
            seat5SvgaCallback = new SVGAParser.ParseCompletion() {
                @Override
                public void onComplete(SVGAVideoEntity videoItem) {
                    seat5Emoji.setVideoItem(videoItem);
                    seat5Emoji.setLoops(3);
                    seat5Emoji.setClearsAfterStop(true);
                    seat5Emoji.startAnimation();
                }

                @Override
                public void onError() {

                }
            };
        }
        return seat5SvgaCallback;
    }

    private SVGAParser.ParseCompletion getSeat6SvgaCallback() {
        if (seat6SvgaCallback == null) {
            seat6SvgaCallback = new SVGAParser.ParseCompletion() {
                @Override
                public void onComplete(SVGAVideoEntity videoItem) {
                    seat6Emoji.setVideoItem(videoItem);
                    seat6Emoji.setLoops(3);
                    seat6Emoji.setClearsAfterStop(true);
                    seat6Emoji.startAnimation();
                }

                @Override
                public void onError() {

                }
            };
        }
        return seat6SvgaCallback;
    }

    private SVGAParser.ParseCompletion getSeat7SvgaCallback() {
        if (seat7SvgaCallback == null) {
            seat7SvgaCallback = new SVGAParser.ParseCompletion() {
                @Override
                public void onComplete(SVGAVideoEntity videoItem) {
                    seat7Emoji.setVideoItem(videoItem);
                    seat7Emoji.setLoops(3);
                    seat7Emoji.setClearsAfterStop(true);
                    seat7Emoji.startAnimation();
                }

                @Override
                public void onError() {

                }
            };
        }
        return seat7SvgaCallback;
    }

    private SVGAParser.ParseCompletion getSeat8SvgaCallback() {
        if (seat8SvgaCallback == null) {
            seat8SvgaCallback = new SVGAParser.ParseCompletion() {
                @Override
                public void onComplete(SVGAVideoEntity videoItem) {
                    seat8Emoji.setVideoItem(videoItem);
                    seat8Emoji.setLoops(3);
                    seat8Emoji.setClearsAfterStop(true);
                    seat8Emoji.startAnimation();
                }

                @Override
                public void onError() {

                }
            };
        }
        return seat8SvgaCallback;
    }

    private SVGAParser.ParseCompletion getHostSvgaCallback() {
        if (hostSvgaCallback == null) {
            hostSvgaCallback = new SVGAParser.ParseCompletion() {
                @Override
                public void onComplete(SVGAVideoEntity videoItem) {
                    hostEmoji.setVideoItem(videoItem);
                    hostEmoji.setLoops(3);
                    hostEmoji.setClearsAfterStop(true);
                    hostEmoji.startAnimation();
                }

                @Override
                public void onError() {

                }
            };
        }
        return hostSvgaCallback;
    }

    /**
     * One seat's status changed (a MicStatusInfo status); only that change is applied.
     */
    public void updateSeatTag(String index, String tag) {
        // Copies the stored statuses, changes one entry and reapplies the whole map, so
        // setMicStatuses sees only that seat as changed. The index must be a decimal string,
        // because Integer.valueOf throws NumberFormatException on anything else.
        HashMap<Integer, String> next = micStatuses == null ? new HashMap<Integer, String>() : new HashMap<>(micStatuses);
        next.put(Integer.valueOf(index), tag);
        setMicStatuses(next);
    }
}
