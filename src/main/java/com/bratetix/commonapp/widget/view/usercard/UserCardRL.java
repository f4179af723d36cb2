/*
 * Shows a user's profile card (avatar, name, gender, levels, number, fan and follow counts,
 * location, totals) with action buttons picked by the viewer's role toward the shown user and the
 * room, sliding it up from below and back down. A caller sets the activity, listener, room number,
 * role flags and either a user id or a user number, then calls show(). show() inflates the layout
 * once, registers on EventBus, lays out the buttons and asks UserOperator for the user's details;
 * the @Subscribe methods match replies against userId or userNumber, store the user and redraw.
 * Clicks either go to CardListener callbacks or open pages through PageRegistry, and most of them
 * close the card. The hide animation's listener runs hideCard, which clears the ids and user,
 * unregisters and hides the view.
 */
package com.bratetix.commonapp.widget.view.usercard;

import android.animation.Animator;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.App;
import com.bratetix.commonapp.cache.txt.TxtCache;
import com.bratetix.commonapp.cache.user.UserCache;
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.module.user.FollowUserData;
import com.bratetix.commonapp.module.user.OtherUserData;
import com.bratetix.commonapp.module.user.UserOperator;
import com.bratetix.commonapp.pojo.user.User;
import com.bratetix.commonapp.pojo.user.YingXiang;
import com.bratetix.commonapp.router.PageRegistry;
import com.bratetix.commonapp.util.ImageLoader;
import com.bratetix.commonapp.widget.view.live.GenderView;
import com.bratetix.commonapp.widget.view.number.NumTextView;
import com.bratetix.commonapp.widget.view.user.AvatarView;
import com.bratetix.commonapp.widget.view.user.LevelView;
import com.bratetix.commonapp.widget.view.user.SummaryView;
import com.bratetix.commonapp.widget.view.user.detail.biaoqian.AddBiaoQianView;
import com.bratetix.commonapp.widget.view.user.detail.biaoqian.BiaoQianView;
import com.bratetix.commonbase.activity.base.BaseActivity;

import java.util.ArrayList;

import lib.util.StringUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * RelativeLayout 版本的用户卡片视图
 */
public class UserCardRL extends RelativeLayout implements View.OnClickListener {

    /**
     * Callbacks with empty default bodies, so a caller overrides only the events it needs. Most
     * receive the shown userId plus fields of the loaded user; onXiamaiClick and onMuteClick
     * receive the number set through setUserNumber.
     */
    public static class CardListener {
        public void onAttentionClick(String userid, String nickname) {
        }

        public void onPrivateClick(String userid, String nickname) {
        }

        public void onGiftClick(String userid, String nickname) {
        }

        public void onFollowClick(String userid, String haoma, String nickname) {
        }

        public void onUnfollowClick(String userid) {
        }

        public void onContactClick(String userid, String haoma) {
        }

        public void onManageClick(String userid, boolean isBlack, boolean isNoPlay) {
        }

        public void onXiamaiClick(String usernumber) {
        }

        public void onMuteClick(String usernumber) {
        }
    }

    private ImageView closeButton;
    private TextView followButton;
    private TextView attaText;
    private TextView giftText;
    /**
     * The gift, contact, home, follow, attention and private views, the follow icon, anchor level,
     * shell-fix, summary and PK icon are null-checked wherever used, so the layout may leave them
     * out; the other views are used without checks.
     */
    private LinearLayout giftLayout;
    private TextView homeText;
    private TextView contactText;
    private ImageView followStatusIcon;
    private LinearLayout homeLayout;
    private LinearLayout followLayout;
    private LinearLayout attaLayout;
    private LinearLayout contactLayout;
    private TextView muteText;
    private TextView xiamaiText;
    private TextView privateText;
    private TextView manageText;
    private TextView reportText;
    private AvatarView avatarView;
    private AddBiaoQianView addBiaoQianView;
    private BiaoQianView biaoQianView;

    private LinearLayout privateLayout;
    private TextView nameText;
    private GenderView genderView;
    private LevelView levelView;
    private LevelView anchorLevelView;
    private TextView pointNameText;
    private TextView haomaText;
    private TextView haomaPreText;
    private TextView fanNumText;
    private TextView favNumText;
    private TextView placeText;
    private NumTextView pointText;
    private NumTextView shellFixText;
    private TextView shellText;
    private LinearLayout tagsLayout;
    private LinearLayout option1Layout;
    private LinearLayout option2Layout;
    private View option2View;
    private LinearLayout anchorLiveLayout;
    private SummaryView summaryView;
    private ImageView pkLevelIcon;
    /**
     * Must be set before show(): refreshData calls activity.getApplication() when it creates the
     * UserOperator, and the click paths use it for toasts and page launches.
     */
    private BaseActivity activity;
    private CardListener listener;
    /**
     * Created lazily by whichever of blockUser, reportUser, refreshData or unfollowUser runs
     * first, then reused. The PK query in onUserInfoResult depends on refreshData having created
     * it.
     */
    private UserOperator userActionManager;
    private String roomNumber;
    /**
     * The card is opened by either a number or an id. refreshData prefers userId, and a card
     * opened only by number gets its userId from the loaded user in onUserInfoResult.
     */
    private String userNumber;
    private String userId;
    /**
     * Null until a matching user-info event arrives. Click paths that need a nickname or haoma do
     * nothing while it is null.
     */
    private User user;
    /**
     * Both are derived in updateUserInfo from the loaded user and passed on to onManageClick.
     */
    private boolean isBlack;
    private boolean isNoPlay;
    private boolean isMicUser;
    private boolean isAudioRoom;
    private boolean isAnchor;
    /**
     * User ids. The viewer counts as an admin when its own cached userid is in this list or when
     * setSelfAdmin(true) was called.
     */
    private ArrayList<String> admins;
    /**
     * Read from resources in initViews. updateUserInfo puts followText on the button when the user
     * is followed and unfollowText when not.
     */
    private String followText;
    private String unfollowText;
    private boolean isSelfAdmin = false;
    /**
     * initViews stores the same inflated view here and in rootView. A null rootView means the
     * layout has not been inflated yet, which ensureInitialized and hideWithAnimation check.
     */
    private RelativeLayout cardLayout;
    private View rootView;

    /**
     * 是否默认隐藏
     */
    private boolean isDefaultHide = true;
    /**
     * Milliseconds, used by both the show and the hide animation.
     */
    private long duration = 250;

    /**
     * With isDefaultHide true, the layout is not inflated here and the view stays INVISIBLE. show()
     * inflates it on first use through ensureInitialized().
     */
    public UserCardRL(Context context) {
        super(context);

        // Field initializers run after super() returns and before the rest of the constructor
        // body, so this check sees the initialized value true.
        if (isDefaultHide) {
            this.setVisibility(View.INVISIBLE);
        } else {
            initViews();
        }
    }

    public UserCardRL(Context context, AttributeSet attrs) {
        super(context, attrs);

        if (isDefaultHide) {
            this.setVisibility(View.INVISIBLE);
        } else {
            initViews();
        }
    }

    /**
     * Same lazy-inflation rule as the single-argument constructor.
     */
    public UserCardRL(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        if (isDefaultHide) {
            this.setVisibility(View.INVISIBLE);
        } else {
            initViews();
        }
    }

    /**
     * The four-argument RelativeLayout constructor exists only from API 21, hence the annotation.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public UserCardRL(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        if (isDefaultHide) {
            this.setVisibility(View.INVISIBLE);
        } else {
            initViews();
        }
    }

    /**
     * With user set to null, updateUserInfo only runs updateButtons. The views are inflated by
     * then, because this is reached only through hideCard, which runs after a hide animation on
     * the inflated card.
     */
    private void resetState() {
        userId = null;
        roomNumber = null;
        userNumber = null;
        user = null;
        updateUserInfo();
    }

    /**
     * Reuses or creates the shared UserOperator, then asks it to blacklist the shown userId,
     * passing the host activity along.
     */
    private void blockUser() {
        if (userActionManager == null) {
            userActionManager = new UserOperator(App.getInstance());
        }
        userActionManager.addBlacklist(activity, userId);
    }

    private void hidePkIcon() {
        if (pkLevelIcon != null)
            pkLevelIcon.setVisibility(GONE);
    }

    /**
     * 初始化视图
     */
    private void initViews() {
        // Passing this as the parent with attachToRoot false lets the layout's root params resolve
        // against this RelativeLayout. The explicit addView below then attaches it.
        rootView = cardLayout = (RelativeLayout) LayoutInflater.from(getContext())
                .inflate(R.layout.layout_user_card, this, false);

        addView(cardLayout);

        // Either path leaves the view INVISIBLE. The default-hide path sets this in the
        // constructor, and the other path sets it here.
        if (!isDefaultHide) {
            this.setVisibility(View.INVISIBLE);
        }

        // findViewById on this searches the subtree of the card that was just added.
        closeButton = findViewById(R.id.iv_close);
        homeText = findViewById(R.id.tv_home);
        homeLayout = findViewById(R.id.homeLL);

        followButton = findViewById(R.id.tv_follow);
        followStatusIcon = findViewById(R.id.iv_follow_status);
        followLayout = findViewById(R.id.followLL);

        attaText = findViewById(R.id.tv_atta);
        attaLayout = findViewById(R.id.attaLL);

        giftText = findViewById(R.id.tv_gift);
        giftLayout = findViewById(R.id.giftLL);

        contactText = findViewById(R.id.tv_contact);
        contactLayout = findViewById(R.id.contactLL);

        muteText = findViewById(R.id.tv_mute);
        xiamaiText = findViewById(R.id.tv_xiamai);
        privateText = findViewById(R.id.tv_private);
        privateLayout = findViewById(R.id.privateLL);
        manageText = findViewById(R.id.tv_guanli);
        reportText = findViewById(R.id.tv_jubao);
        avatarView = findViewById(R.id.avatarView);
        addBiaoQianView = findViewById(R.id.addBiaoQianView);
        biaoQianView = findViewById(R.id.bqview);
        nameText = findViewById(R.id.tv_name);
        genderView = findViewById(R.id.iv_gender);
        levelView = findViewById(R.id.levelView);
        anchorLevelView = findViewById(R.id.levelViewAnchor);
        pointNameText = findViewById(R.id.tv_pointname);
        haomaText = findViewById(R.id.tv_haoma);
        haomaPreText = findViewById(R.id.tv_haomapre);
        placeText = findViewById(R.id.tv_place);
        shellText = findViewById(R.id.tv_shell);
        shellFixText = findViewById(R.id.tv_shell_fix);
        fanNumText = findViewById(R.id.tv_fannum);
        pointText = findViewById(R.id.tv_point);
        favNumText = findViewById(R.id.tv_favnum);
        tagsLayout = findViewById(R.id.tagsLL);
        option1Layout = findViewById(R.id.option1LL);
        option2Layout = findViewById(R.id.option2LL);
        option2View = findViewById(R.id.option2v);
        anchorLiveLayout = findViewById(R.id.anchor_live_LL);
        summaryView = findViewById(R.id.tv_sumary);
        pkLevelIcon = findViewById(R.id.iv_pklevel);

        // A click on the container itself has no case of its own in onClick, so it falls to the
        // default branch and hides the card.
        this.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        followButton.setOnClickListener(this);
        attaText.setOnClickListener(this);
        if (giftText != null) {
            giftText.setOnClickListener(this);
        }
        if (giftLayout != null) {
            giftLayout.setOnClickListener(this);
        }
        if (contactText != null) {
            contactText.setOnClickListener(this);
        }
        privateText.setOnClickListener(this);
        manageText.setOnClickListener(this);
        reportText.setOnClickListener(this);
        avatarView.setOnClickListener(this);
        addBiaoQianView.setOnClickListener(this);
        muteText.setOnClickListener(this);
        xiamaiText.setOnClickListener(this);

        if (homeLayout != null) {
            homeLayout.setOnClickListener(this);
        }
        if (homeText != null) {
            homeText.setOnClickListener(this);
        }
        if (followLayout != null) {
            followLayout.setOnClickListener(this);
        }
        if (privateLayout != null) {
            privateLayout.setOnClickListener(this);
        }
        if (contactLayout != null) {
            contactLayout.setOnClickListener(this);
        }
        if (attaLayout != null) {
            attaLayout.setOnClickListener(this);
        }

        // The number prefix and point label come from TxtCache texts rather than fixed strings.
        TxtCache txtCache = TxtCache.getCache(App.getInstance());
        haomaPreText.setText(String.format(getResources().getString(R.string.user_haoma_pre), txtCache.usernumber_name));
        pointNameText.setText(txtCache.point_name);
        followText = getResources().getString(R.string.UserCard_txt_1);
        unfollowText = getResources().getString(R.string.UserCard_txt_2);
    }

    /**
     * 更新按钮显示状态
     */
    private void updateButtons() {
        if (anchorLiveLayout != null) {
            if (isAnchor) {
                anchorLiveLayout.setVisibility(VISIBLE);
            } else {
                anchorLiveLayout.setVisibility(GONE);
            }
        }

        if (giftLayout != null) {
            giftLayout.setVisibility(VISIBLE);
        } else if (giftText != null) {
            giftText.setVisibility(VISIBLE);
        }

        // These optional sections start hidden on every call. updateUserInfo re-shows the tags and
        // the add-tag view once a user has loaded.
        addBiaoQianView.setVisibility(GONE);
        tagsLayout.setVisibility(GONE);
        option2View.setVisibility(GONE);
        option2Layout.setVisibility(GONE);

        // Five cases, by what the viewer is. (1) The viewer is the shown user: no manage, report
        // or contact. (2) The viewer's usernumber equals roomNumber: manage is shown, report is
        // hidden, option2 is shown only for a mic user, and contact is shown only for a non-mic
        // user outside an audio room. (3) isAnchor is set: report is shown and option2 follows
        // isMicUser. (4) The viewer is an admin: manage is shown and option2 follows isMicUser.
        // (5) Anyone else: report only.
        UserCache userCache = UserCache.getInstance().getCache();
        // Example: viewer id A with number 100 views user B in room 100, with isMicUser and
        // isAudioRoom false. This check fails, the next one matches, and manage and contact show
        // while report and option2 stay hidden. After resetState the null userId and roomNumber
        // fail both checks.
        if (userCache.userid.equals(userId)) {
            manageText.setVisibility(GONE);
            reportText.setVisibility(GONE);
            if (contactText != null) {
                contactText.setVisibility(GONE);
            }
            if (contactLayout != null) {
                contactLayout.setVisibility(GONE);
            }
        } else if (userCache.usernumber.equals(roomNumber)) {
            manageText.setVisibility(VISIBLE);
            reportText.setVisibility(GONE);

            if (isMicUser) {
                option2View.setVisibility(VISIBLE);
                option2Layout.setVisibility(VISIBLE);
                if (contactText != null) {
                    contactText.setVisibility(GONE);
                }
                if (contactLayout != null) {
                    contactLayout.setVisibility(GONE);
                }
            } else {
                option2View.setVisibility(GONE);
                option2Layout.setVisibility(GONE);
                if (isAudioRoom) {
                    if (contactText != null) {
                        contactText.setVisibility(GONE);
                    }
                    if (contactLayout != null) {
                        contactLayout.setVisibility(GONE);
                    }
                } else {
                    if (contactText != null) {
                        contactText.setVisibility(VISIBLE);
                    }
                    if (contactLayout != null) {
                        contactLayout.setVisibility(VISIBLE);
                    }
                }
            }
        } else {
            if (isAnchor) {
                manageText.setVisibility(GONE);
                reportText.setVisibility(VISIBLE);

                if (isMicUser) {
                    option2View.setVisibility(VISIBLE);
                    option2Layout.setVisibility(VISIBLE);
                } else {
                    option2View.setVisibility(GONE);
                    option2Layout.setVisibility(GONE);
                }
                if (contactText != null) {
                    contactText.setVisibility(GONE);
                }
                if (contactLayout != null) {
                    contactLayout.setVisibility(GONE);
                }
            } else {
                if ((admins != null && admins.contains(userCache.userid)) || isSelfAdmin) {
                    manageText.setVisibility(VISIBLE);
                    reportText.setVisibility(GONE);
                    if (contactText != null) {
                        contactText.setVisibility(GONE);
                    }
                    if (contactLayout != null) {
                        contactLayout.setVisibility(GONE);
                    }
                    if (isMicUser) {
                        option2View.setVisibility(VISIBLE);
                        option2Layout.setVisibility(VISIBLE);
                    } else {
                        option2View.setVisibility(GONE);
                        option2Layout.setVisibility(GONE);
                    }
                } else {
                    // option2 is not set here, so it stays GONE from the reset at the top.
                    manageText.setVisibility(GONE);
                    reportText.setVisibility(VISIBLE);
                    if (contactText != null) {
                        contactText.setVisibility(GONE);
                    }
                    if (contactLayout != null) {
                        contactLayout.setVisibility(GONE);
                    }
                }
            }
        }
    }

    private void reportUser() {
        // 判断的是空字符串，始终走接口举报
        if (StringUtil.isEmptyOrNull("")) {
            // Reuses or creates the shared UserOperator and submits the report for userId through
            // it.
            if (userActionManager == null) {
                userActionManager = new UserOperator(App.getInstance());
            }
            userActionManager.reportUser(activity, userId);
        } else {
            Intent data = new Intent();
            data.putExtra("URL", ApiUrls.optUserUrl(userId, UserCache.getInstance().getCache().userid));
            PageRegistry.getActivity("WEBACTIVITY").start(activity, data);
        }
    }

    /**
     * Inflates only on first use; a non-null rootView marks it as done. Any exception from
     * initViews is ignored.
     */
    private void ensureInitialized() {
        if (rootView == null) {
            try {
                initViews();
            } catch (Exception e) {
            }
        }
    }

    private Animator.AnimatorListener animatorListener;

    /**
     * Built once and shared by every hide animation. Both end and cancel run hideCard, so an
     * interrupted hide still clears the state and hides the view.
     */
    private Animator.AnimatorListener getAnimatorListener() {
        if (animatorListener == null) {
            animatorListener = new Animator.AnimatorListener() {

                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    hideCard();
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    hideCard();
                }
            };
        }
        return animatorListener;
    }

    /**
     * Requires activity when the UserOperator is still null. If neither userId nor userNumber is
     * set, no fetch is made. Replies are handled by the subscribe methods below.
     */
    private void refreshData() {
        if (userActionManager == null) {
            userActionManager = new UserOperator(activity.getApplication());
        }

        if (!StringUtil.isEmptyOrNull(userId)) {
            userActionManager.fetchUserDetailById(userId, roomNumber);
        } else if (!StringUtil.isEmptyOrNull(userNumber)) {
            userActionManager.fetchUserByNumberAndRoom(userNumber, roomNumber);
        }
        // PK level is queried only when the layout has the PK icon. A card opened by number
        // queries it once the user's id has come with the user info.
        if (pkLevelIcon != null && !StringUtil.isEmptyOrNull(userId))
            userActionManager.queryPkLevel(userId, roomNumber);
    }

    /**
     * resetState runs first, so events that arrive late for the old user no longer match the
     * cleared userId or userNumber. Exceptions from unregistering are ignored.
     */
    private void hideCard() {
        resetState();
        try {
            EventBus.getDefault().unregister(this);
        } catch (Exception e) {
        }
        this.setVisibility(View.INVISIBLE);
    }

    /**
     * A null user only refreshes the buttons. Otherwise the flags and all the text views are
     * filled from the user.
     */
    private void updateUserInfo() {
        if (user == null) {
            updateButtons();
        } else {
            // black_level "2" marks the user as blacklisted; is_no_play "1" sets isNoPlay.
            isBlack = "2".equals(user.black_level);
            isNoPlay = "1".equals(user.is_no_play);
            ArrayList<YingXiang> yingxiangs = user.yinxiang;
            // A null or empty list counts as none, so the tags section keeps the GONE it got from
            // updateButtons.
            boolean hasYingXiang = yingxiangs != null && yingxiangs.size() != 0;
            if (isAnchor) {
                if (hasYingXiang) {
                    biaoQianView.setYingXiang(yingxiangs);
                    tagsLayout.setVisibility(VISIBLE);
                }
                UserCache userCache = UserCache.getInstance().getCache();
                // The add-tag view is offered only when isAnchor is set and the shown user is not
                // the viewer.
                if (!userCache.userid.equals(userId)) {
                    addBiaoQianView.setVisibility(VISIBLE);
                }
            }

            shellText.setText(user.total_send_gift);
            avatarView.setAvatarUrl(ApiUrls.avatarUrl(user.id, user.update_avatar_time));
            avatarView.setGuiZuLevel(user.guizhu);
            avatarView.setVipInfo(user.vip_util, user.viplevel);
            nameText.setText(user.nickname);
            genderView.setGender(user.gender);
            levelView.setLevel(user.rank_id);
            if (anchorLevelView != null) {
                anchorLevelView.setLevel(user.anchor_rank_id);
            }
            haomaText.setText(user.haoma);
            fanNumText.setText(String.valueOf(user.fans_num));
            favNumText.setText(String.valueOf(user.follow_num));

            // An empty or null hometown falls back to the default location string.
            if (StringUtil.isEmptyOrNull(user.hometown_city)) {
                placeText.setText(getResources().getString(R.string.default_location_name));
            } else {
                placeText.setText(user.hometown_city);
            }
            pointText.setWanText(user.total_ticket);
            if (shellFixText != null) {
                shellFixText.setWanText(user.total_send_gift);
            }
            if (summaryView != null) {
                summaryView.setSummary(user.summary);
            }

            if (user.isFollow()) {
                followButton.setText(followText);
                if (followStatusIcon != null) {
                    followStatusIcon.setImageResource(R.drawable.user_card_follow_on);
                }
            } else {
                followButton.setText(unfollowText);
                if (followStatusIcon != null) {
                    followStatusIcon.setImageResource(R.drawable.user_card_follow);
                }
            }

        }
    }

    /**
     * No local state changes here. The button updates when a FollowUserData event for this user
     * reaches onUserFollowChange, unlike the follow path in onClick, which updates at once.
     */
    private void unfollowUser() {
        if (userActionManager == null) {
            userActionManager = new UserOperator(App.getInstance());
        }
        userActionManager.unfollowUser(activity, userId);
    }

    /**
     * Does nothing if the card was never inflated. It moves the card down by its own height at
     * half alpha, and the view stays VISIBLE until the listener's hideCard runs.
     */
    public void hideWithAnimation() {
        if (rootView == null) {
            return;
        }

        cardLayout.animate()
                .alpha(0.5f)
                .translationY(cardLayout.getHeight())
                .setDuration(duration)
                .setListener(getAnimatorListener());
    }

    /**
     * Lets a caller drop the subscription without running the hide animation. Exceptions are
     * ignored, as in hideCard.
     */
    public void unregisterEventBus() {
        try {
            EventBus.getDefault().unregister(this);
        } catch (Exception e) {
        }
    }

    public void show() {
        ensureInitialized();

        // Right after the first inflation the card has not been laid out, so its height is 0 and
        // the card starts 500 px below instead.
        int height = this.cardLayout.getHeight();
        if (height <= 0) {
            height = 500;
        }
        this.cardLayout.setTranslationY(height);
        this.cardLayout.setAlpha(0.5f);

        // Registration comes before refreshData so that replies are not missed. Calling show twice
        // makes EventBus throw because the subscriber is already registered, and the catch absorbs
        // that.
        try {
            EventBus.getDefault().register(this);
        } catch (Exception e) {
        }
        updateButtons();
        refreshData();
        this.setVisibility(VISIBLE);
        // View.animate() returns the same animator every time, and its listener persists. Clearing
        // it here stops the show animation's end from running the hide listener.
        this.cardLayout.animate()
                .alpha(1f)
                .translationY(0)
                .setDuration(duration)
                .setListener(null);
    }

    @Override
    public void onClick(View v) {
        UserCache userCache = UserCache.getInstance().getCache();
        switch (v.getId()) {
            case R.id.iv_close:
                hideWithAnimation();
                break;
            // Follow toggle. It refuses the viewer's own card and does nothing before the user has
            // loaded. A followed user ("1") is unfollowed through UserOperator. Otherwise
            // is_follow is set to "1" and the button is redrawn before the listener is told, and
            // with no listener nothing happens.
            case R.id.tv_follow:
            case R.id.followLL:
                if (userCache.userid.equals(userId)) {
                    activity.showToastShort(getResources().getString(R.string.User_tip_followself));
                    return;
                }
                if (user != null) {
                    boolean flag = "1".equals(user.is_follow);
                    if (flag) {
                        unfollowUser();
                    } else {
                        if (listener != null) {
                            user.is_follow = "1";
                            updateUserInfo();
                            listener.onFollowClick(userId, user.haoma, user.nickname);
                        }
                    }
                }
                break;
            case R.id.tv_atta:
            case R.id.attaLL:
                // This and the following callback cases need both a listener and a loaded user;
                // they call back and then close the card.
                if (listener != null && user != null) {
                    listener.onAttentionClick(userId, user.nickname);
                    hideWithAnimation();
                }
                break;
            case R.id.tv_gift:
            case R.id.giftLL:
                if (listener != null && user != null) {
                    listener.onGiftClick(userId, user.nickname);
                    hideWithAnimation();
                }
                break;
            case R.id.tv_private:
            case R.id.privateLL:
                if (userCache.userid.equals(userId)) {
                    activity.showToastShort(getResources().getString(R.string.private_self_tip));
                    return;
                }
                if (listener != null && user != null) {
                    listener.onPrivateClick(userId, user.nickname);
                    hideWithAnimation();
                }
                break;
            case R.id.tv_contact:
            case R.id.contactLL:
                if (listener != null && user != null) {
                    listener.onContactClick(userId, user.haoma);
                    hideWithAnimation();
                }
                break;
            case R.id.tv_guanli:
                if (listener != null && user != null) {
                    listener.onManageClick(userId, isBlack, isNoPlay);
                    hideWithAnimation();
                }
                break;
            case R.id.tv_jubao:
                reportUser();
                break;
            // Opens the user page for userId and leaves the card open. Nothing happens until a
            // userId is known.
            case R.id.tv_home:
            case R.id.homeLL:
            case R.id.avatarView:
                if (StringUtil.isEmptyOrNull(userId)) {
                    return;
                }
                Intent data = new Intent();
                data.putExtra("USERID", userId);
                PageRegistry.getActivity("USERINFOACTIVITY").start(activity, data);
                break;
            case R.id.addBiaoQianView:
                Intent intent = new Intent();
                intent.putExtra("ROOMNUMBER", roomNumber);
                PageRegistry.getActivity("ADDYINXIANGACTIVITY").start(activity, intent);
                break;
            // Mute and xiamai need userNumber, so on a card opened only by id they do nothing.
            case R.id.tv_xiamai:
                if (listener != null) {
                    if (!StringUtil.isEmptyOrNull(userNumber)) {
                        listener.onXiamaiClick(userNumber);
                        hideWithAnimation();
                    }
                }
                break;
            case R.id.tv_mute:
                if (listener != null) {
                    if (!StringUtil.isEmptyOrNull(userNumber)) {
                        listener.onMuteClick(userNumber);
                        hideWithAnimation();
                    }
                }
                break;
            default:
                hideWithAnimation();
                break;
        }
    }

    /**
     * Applies follow changes for the shown user only. When the user is no longer followed and
     * isAnchor is set, the listener also gets onUnfollowClick.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserFollowChange(FollowUserData data) {
        if (data.userid.equals(userId) && this.user != null) {
            this.user.is_follow = data.isfollow;
            updateUserInfo();

            if (!user.isFollow()) {
                if (isAnchor && listener != null) {
                    listener.onUnfollowClick(userId);
                }
            }
        }
    }

    /**
     * Matches by userid when the event carries one, and only otherwise by usernumber. Example: a
     * card opened with userNumber "123" takes an event whose usernumber is "123", adopts user.id
     * as userId, redraws, and then queries the PK level.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserInfoResult(OtherUserData data) {
        if (!StringUtil.isEmptyOrNull(data.userid)) {
            if (data.userid.equals(userId)) {
                this.user = data.user;
                updateUserInfo();
            }
        } else if (!StringUtil.isEmptyOrNull(data.usernumber)) {
            if (data.usernumber.equals(userNumber)) {
                this.user = data.user;
                this.userId = user.id;
                updateUserInfo();
                if (pkLevelIcon != null)
                    userActionManager.queryPkLevel(userId, roomNumber);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPkLevelResult(UserOperator.PkLevelData data) {
        // A user with no PK rank gets an empty icon, which hides the PK icon.
        if (data.userid.equals(userId)) {
            if (StringUtil.isEmptyOrNull(data.icon)) {
                hidePkIcon();
            } else {
                loadPkLevel(data.icon);
            }
        }
    }

    public void setActivity(BaseActivity activity) {
        this.activity = activity;
    }

    public void setAdmins(ArrayList<String> admins) {
        this.admins = admins;
    }

    public void setIsAnchor(boolean isAnchor) {
        this.isAnchor = isAnchor;
    }

    public void setIsAudioRoom(boolean isAudioRoom) {
        this.isAudioRoom = isAudioRoom;
    }

    public void setIsMicUser(boolean isMicUser) {
        this.isMicUser = isMicUser;
    }

    public void setListener(CardListener listener) {
        this.listener = listener;
    }

    /**
     * hideCard clears roomNumber, userId and userNumber but not the role flags, admins or
     * listener, so the ids must be set again before each show().
     */
    public void setRoomNumber(String roomNumber) {
        this.roomNumber = roomNumber;
    }

    public void setSelfAdmin(boolean selfAdmin) {
        isSelfAdmin = selfAdmin;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserNumber(String userNumber) {
        this.userNumber = userNumber;
    }

    /**
     * Makes the PK icon visible again, since hidePkIcon may have hidden it for an earlier user,
     * then loads the image from the URL ApiUrls builds from the given path.
     */
    private void loadPkLevel(String url) {
        if (pkLevelIcon != null) {
            pkLevelIcon.setVisibility(View.VISIBLE);
            ImageLoader.loadImage(getContext(), pkLevelIcon, ApiUrls.imageUrl(url));
        }
    }

    /**
     * Returns false when it took the back press by starting the hide, and true when the card is
     * already hidden. During the hide animation the view is still VISIBLE, so another press starts
     * the hide again.
     */
    public boolean handleBackPress() {
        if (this.getVisibility() == VISIBLE) {
            hideWithAnimation();
            return false;
        } else {
            return true;
        }
    }
}
