package com.bratetix.commonapp.module.main.bottom;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.cache.user.UserCache;
import com.bratetix.commonapp.router.PageRegistry;
import com.bratetix.commonapp.module.fate.FatePushActivity;
import com.bratetix.commonapp.module.fate.FateStartShowActivity;
import com.bratetix.commonapp.util.BitmapCache;
import com.bratetix.commonapp.util.PrefUtil;

import app.stats.StatisticsUploader;
import io.branch.referral.util.BranchEvent;

/**
 * Bottom tab bar. Tab codes are -1 for none, 0 home, 1 fate, 2 chat, 3 me and 4 start. Clicking a
 * tab opens another page and most branches finish the current activity, so each page marks its own
 * tab through selectTab.
 */
public class MainBottomView_B extends RelativeLayout implements View.OnClickListener {
    private int tabStyle = 0;
    /**
     * Holds the highlighted tab code. Each select method restores only this tab, so it must match
     * what is on screen for exactly one tab to stay highlighted.
     */
    private int currentTab = -1;

    private static final int TAB_HOME = 0;
    private static final int TAB_FATE = 1;

    private LinearLayout homeTab;
    private LinearLayout fateTab;
    private LinearLayout chatTab;
    private LinearLayout meTab;
    private LinearLayout startTab;

    private ImageView plusButton;
    private ImageView homeIcon;
    private ImageView fateIcon;
    private ImageView chatIcon;
    private ImageView meIcon;
    private ImageView startIconView;

    private TextView homeLabel;
    private TextView fateLabel;
    private TextView chatLabel;
    private TextView meLabel;
    private TextView startLabel;

    private TextView msgCountView;
    private View unreadDot;

    private int selectedColor;
    private int normalColor;

    private Bitmap homeIconOn, homeIconOff;
    private Bitmap fateIconOn, fateIconOff;
    private Bitmap chatIconOn, chatIconOff;
    private Bitmap meIconOn, meIconOff;
    private Bitmap startIconOn, startIconOff;
    private Bitmap startBitmap;

    private Activity activity;
    private ImageView plusLiveButton;
    private ImageView plusMoreButton;
    private Intent intent;

    public MainBottomView_B(Context context) {
        super(context);
        initViews();
    }

    private void readAttributes(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.MainBottomView, defStyleAttr, defStyleRes);
        // Index 0 of the MainBottomView styleable; when the attribute is absent tabStyle stays 0.
        this.tabStyle = array.getInteger(0, 0);
        array.recycle();
    }

    private void initViews() {
        // Inflating against this parent with attachToRoot false keeps the layout params of the XML
        // root, and addView then attaches it once.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_main_bottom, this, false);
        this.addView(view);

        homeTab = (LinearLayout) view.findViewById(R.id.aLL);
        fateTab = (LinearLayout) view.findViewById(R.id.bLL);
        chatTab = (LinearLayout) view.findViewById(R.id.cLL);
        meTab = (LinearLayout) view.findViewById(R.id.dLL);
        startTab = (LinearLayout) view.findViewById(R.id.eLL);
        plusButton = (ImageView) view.findViewById(R.id.iv_plus);
        plusLiveButton = (ImageView) view.findViewById(R.id.iv_plus_live);
        plusMoreButton = (ImageView) view.findViewById(R.id.iv_plus_more);

        homeIcon = (ImageView) view.findViewById(R.id.iv_a);
        fateIcon = (ImageView) view.findViewById(R.id.iv_b);
        chatIcon = (ImageView) view.findViewById(R.id.iv_c);
        meIcon = (ImageView) view.findViewById(R.id.iv_d);
        startIconView = (ImageView) view.findViewById(R.id.iv_e);

        homeLabel = (TextView) view.findViewById(R.id.tv_a);
        fateLabel = (TextView) view.findViewById(R.id.tv_b);
        chatLabel = (TextView) view.findViewById(R.id.tv_c);
        meLabel = (TextView) view.findViewById(R.id.tv_d);
        startLabel = (TextView) view.findViewById(R.id.tv_e);

        msgCountView = (TextView) view.findViewById(R.id.tv_msg_count);
        unreadDot = view.findViewById(R.id.v_unread);

        selectedColor = getResources().getColor(R.color.color_D93DBE);
        normalColor = getResources().getColor(R.color.color_D93DBE);
    }

    /**
     * Unhighlights the previous tab, then highlights the start tab. The start views are
     * null-checked because the layout may lack eLL, iv_e and tv_e. The other four tabs are used
     * without checks, so the layout must contain them.
     */
    private void selectStartTab() {
        if (currentTab == 4) {
            return;
        }
        if (currentTab == TAB_FATE) {
            fateLabel.setTextColor(selectedColor);
            fateIcon.setImageBitmap(fateIconOff);
        } else if (currentTab == 2) {
            chatLabel.setTextColor(selectedColor);
            chatIcon.setImageBitmap(chatIconOff);
        } else if (currentTab == TAB_HOME) {
            homeLabel.setTextColor(selectedColor);
            homeIcon.setImageBitmap(homeIconOff);
        } else if (currentTab == 3) {
            meLabel.setTextColor(selectedColor);
            meIcon.setImageBitmap(meIconOff);
        }
        if (startLabel != null) {
            startLabel.setTextColor(normalColor);
        }
        if (startIconView != null) {
            startIconView.setImageBitmap(startIconOn);
        }
        currentTab = 4;
    }

    private void selectFateTab() {
        if (currentTab == TAB_FATE) {
            return;
        }
        if (currentTab == TAB_HOME) {
            homeLabel.setTextColor(selectedColor);
            homeIcon.setImageBitmap(homeIconOff);
        } else if (currentTab == 2) {
            chatLabel.setTextColor(selectedColor);
            chatIcon.setImageBitmap(chatIconOff);
        } else if (currentTab == 3) {
            meLabel.setTextColor(selectedColor);
            meIcon.setImageBitmap(meIconOff);
        } else if (currentTab == 4) {
            if (startLabel != null) {
                startLabel.setTextColor(selectedColor);
            }
            if (startIconView != null) {
                startIconView.setImageBitmap(startIconOff);
            }
        }
        fateLabel.setTextColor(normalColor);
        fateIcon.setImageBitmap(fateIconOn);
        currentTab = TAB_FATE;
    }

    private void selectHomeTab() {
        if (currentTab == TAB_HOME) {
            return;
        }
        if (currentTab == TAB_FATE) {
            fateLabel.setTextColor(selectedColor);
            fateIcon.setImageBitmap(fateIconOff);
        } else if (currentTab == 2) {
            chatLabel.setTextColor(selectedColor);
            chatIcon.setImageBitmap(chatIconOff);
        } else if (currentTab == 3) {
            meLabel.setTextColor(selectedColor);
            meIcon.setImageBitmap(meIconOff);
        } else if (currentTab == 4) {
            if (startLabel != null) {
                startLabel.setTextColor(selectedColor);
            }
            if (startIconView != null) {
                startIconView.setImageBitmap(startIconOff);
            }
        }
        homeLabel.setTextColor(normalColor);
        homeIcon.setImageBitmap(homeIconOn);
        currentTab = TAB_HOME;
    }

    /**
     * Returns the highlighted tab to its off look and leaves no tab marked current.
     */
    private void clearTabSelection() {
        if (currentTab == -1) {
            return;
        }
        if (currentTab == TAB_HOME) {
            homeLabel.setTextColor(selectedColor);
            homeIcon.setImageBitmap(homeIconOff);
        } else if (currentTab == TAB_FATE) {
            fateLabel.setTextColor(selectedColor);
            fateIcon.setImageBitmap(fateIconOff);
        } else if (currentTab == 2) {
            chatLabel.setTextColor(selectedColor);
            chatIcon.setImageBitmap(chatIconOff);
        } else if (currentTab == 3) {
            meLabel.setTextColor(selectedColor);
            meIcon.setImageBitmap(meIconOff);
        }
        currentTab = -1;
    }

    private void selectMeTab() {
        if (currentTab == 3) {
            return;
        }
        if (currentTab == TAB_FATE) {
            fateLabel.setTextColor(selectedColor);
            fateIcon.setImageBitmap(fateIconOff);
        } else if (currentTab == 2) {
            chatLabel.setTextColor(selectedColor);
            chatIcon.setImageBitmap(chatIconOff);
        } else if (currentTab == TAB_HOME) {
            homeLabel.setTextColor(selectedColor);
            homeIcon.setImageBitmap(homeIconOff);
        } else if (currentTab == 4) {
            if (startLabel != null) {
                startLabel.setTextColor(selectedColor);
            }
            if (startIconView != null) {
                startIconView.setImageBitmap(startIconOff);
            }
        }
        meLabel.setTextColor(normalColor);
        meIcon.setImageBitmap(meIconOn);
        currentTab = 3;
    }

    private void selectChatTab() {
        if (currentTab == 2) {
            return;
        }
        if (currentTab == TAB_FATE) {
            fateLabel.setTextColor(selectedColor);
            fateIcon.setImageBitmap(fateIconOff);
        } else if (currentTab == TAB_HOME) {
            homeLabel.setTextColor(selectedColor);
            homeIcon.setImageBitmap(homeIconOff);
        } else if (currentTab == 3) {
            meLabel.setTextColor(selectedColor);
            meIcon.setImageBitmap(meIconOff);
        } else if (currentTab == 4) {
            if (startLabel != null) {
                startLabel.setTextColor(selectedColor);
            }
            if (startIconView != null) {
                startIconView.setImageBitmap(startIconOff);
            }
        }
        chatLabel.setTextColor(normalColor);
        chatIcon.setImageBitmap(chatIconOn);
        currentTab = 2;
    }

    @Override
    public void onClick(View v) {
        // 底部按钮点击事件
        switch (v.getId()) {
            case R.id.aLL:// 点击首页
                if (currentTab == TAB_HOME) {
                    return;
                }
                PageRegistry.getActivity("MAINAACTIVITY").start(activity, intent);

                StatisticsUploader.getInstance().recordMessage(activity, 1, "home-1");
                new BranchEvent("tabclick_home").addCustomDataProperty("home", "首页").logEvent(activity);

                activity.finish();
                break;
            case R.id.bLL:// 点击匹配
                if (currentTab == TAB_FATE) {
                    return;
                }

                // The fate tab and the start tab both record code 5 with "fate-5", so the
                // statistics cannot tell the two clicks apart.
                StatisticsUploader.getInstance().recordMessage(activity, 5, "fate-5");
                new BranchEvent("tabclick_fate").addCustomDataProperty("fate", "匹配").logEvent(activity);
                // The "isfloat" preference picks the fate page. True opens FatePushActivity.
                // Otherwise verified users go to MAINEFCTIVITY and others go to MAINEACTIVITY.
                // This activity finishes in every case.
                boolean f = (Boolean) PrefUtil.get("isfloat", false);
                if (f) {
                    activity.startActivity(new Intent(activity, FatePushActivity.class));
                    activity.finish();
                } else {
                    if (UserCache.getInstance().isVerified()) {
                        PageRegistry.getActivity("MAINEFCTIVITY").start(activity, intent);
                        activity.finish();
                    } else {
                        PageRegistry.getActivity("MAINEACTIVITY").start(activity, intent);
                        activity.finish();
                    }
                }

                break;
            case R.id.cLL://消息
                if (currentTab == 2) {
                    return;
                }
                PageRegistry.getActivity("MAINCACTIVITY").start(activity, intent);

                StatisticsUploader.getInstance().recordMessage(activity, 3, "chat-3");

                new BranchEvent("tabclick_chat").addCustomDataProperty("chat", "消息").logEvent(activity);
                activity.finish();
                break;
            case R.id.dLL://我的
                if (currentTab == 3) {
                    return;
                }

                PageRegistry.getActivity("MAINDACTIVITY").start(activity, intent);

                StatisticsUploader.getInstance().recordMessage(activity, 4, "me-4");

                new BranchEvent("tabclick_me").addCustomDataProperty("me", "我的").logEvent(activity);
                activity.finish();
                break;
            case R.id.eLL://开始演出
                if (currentTab == 4) {
                    return;
                }

                StatisticsUploader.getInstance().recordMessage(activity, 5, "fate-5");

                // Verified users get FateStartShowActivity on top without finishing, so back
                // returns here. Unverified users are sent to MAINEACTIVITY and this activity
                // finishes.
                if (UserCache.getInstance().isVerified()) {
                    activity.startActivity(new Intent(activity, FateStartShowActivity.class));
                } else {
                    PageRegistry.getActivity("MAINEACTIVITY").start(activity, intent);
                    activity.finish();
                }

                break;
            case R.id.iv_plus://点击＋号
                // The plus buttons reuse the intent held in the field and write STARTSHOWNOW into
                // it, so the extra stays on that object and goes out again with later tab launches
                // that pass the same intent.
                if (intent == null) {
                    intent = new Intent();
                }
                intent.putExtra("STARTSHOWNOW", false);
                PageRegistry.getActivity("PLUSFUNCTIONACTIVITY").start(activity, intent);
                // Called right after the launch so the alpha fade applies to that page change.
                activity.overridePendingTransition(R.anim.activity_in_alpha, R.anim.activity_out_alpha);
                break;
            case R.id.iv_plus_live:
                if (intent == null) {
                    intent = new Intent();
                }
                intent.putExtra("STARTSHOWNOW", true);
                PageRegistry.getActivity("PLUSFUNCTIONACTIVITY").start(activity, intent);
                activity.overridePendingTransition(R.anim.activity_in_alpha, R.anim.activity_out_alpha);
                break;
            // STARTSHOWNOW is not set here, so whatever value an earlier plus click left on the
            // shared intent is sent along.
            case R.id.iv_plus_more:
                if (intent == null) {
                    intent = new Intent();
                }
                PageRegistry.getActivity("BTMMOREPLUSACTIVITY").start(activity, intent);
                activity.overridePendingTransition(R.anim.activity_in_alpha, R.anim.activity_out_alpha);
                break;
        }
    }

    /**
     * Sets the activity used by onClick and loads the on and off bitmaps. It resets every tab to
     * the off look but leaves currentTab unchanged. Call it before selectTab, or a later select of
     * the same tab returns early and the highlight never shows.
     */
    public void init(Application application, Activity activity) {
        this.activity = activity;
        homeIconOn = BitmapCache.getInstance(application).getBitmap(R.drawable.main_a_on);
        homeIconOff = BitmapCache.getInstance(application).getBitmap(R.drawable.main_a_no);
        fateIconOn = BitmapCache.getInstance(application).getBitmap(R.drawable.main_b_on);
        fateIconOff = BitmapCache.getInstance(application).getBitmap(R.drawable.main_b_no);
        chatIconOn = BitmapCache.getInstance(application).getBitmap(R.drawable.main_c_on);
        chatIconOff = BitmapCache.getInstance(application).getBitmap(R.drawable.main_c_no);
        meIconOn = BitmapCache.getInstance(application).getBitmap(R.drawable.main_d_on);
        meIconOff = BitmapCache.getInstance(application).getBitmap(R.drawable.main_d_no);
        // One bitmap serves all three plus buttons.
        startBitmap = BitmapCache.getInstance(application).getBitmap(R.drawable.main_start);
        homeIcon.setImageBitmap(homeIconOff);
        fateIcon.setImageBitmap(fateIconOff);
        chatIcon.setImageBitmap(chatIconOff);
        meIcon.setImageBitmap(meIconOff);
        if (startIconView != null) {
            startIconView.setImageBitmap(startIconOff);
        }
        if (plusButton != null) {
            plusButton.setImageBitmap(startBitmap);
        }
        if (plusLiveButton != null) {
            plusLiveButton.setImageBitmap(startBitmap);
        }
        if (plusMoreButton != null) {
            plusMoreButton.setImageBitmap(startBitmap);
        }
        homeLabel.setTextColor(selectedColor);
        fateLabel.setTextColor(selectedColor);
        chatLabel.setTextColor(selectedColor);
        meLabel.setTextColor(selectedColor);
        if (startLabel != null) {
            startLabel.setTextColor(selectedColor);
        }
    }

    public MainBottomView_B(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs, 0, 0);
        initViews();
    }

    public MainBottomView_B(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs, defStyleAttr, 0);
        initViews();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public MainBottomView_B(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        readAttributes(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }

    /**
     * Clicks do nothing until this is called. Because onClick uses activity, call it after init.
     */
    public void bindClickListeners() {
        homeTab.setOnClickListener(this);
        fateTab.setOnClickListener(this);
        chatTab.setOnClickListener(this);
        meTab.setOnClickListener(this);
        if (startTab != null) {
            startTab.setOnClickListener(this);
        }
        if (plusButton != null) {
            plusButton.setOnClickListener(this);
        }
        if (plusLiveButton != null) {
            plusLiveButton.setOnClickListener(this);
        }
        if (plusMoreButton != null) {
            plusMoreButton.setOnClickListener(this);
        }
    }

    /**
     * Stores the intent for this and every later launch, including direct clicks and plus buttons.
     * callOnClick runs onClick at once, so the currentTab guard still holds: asking for the tab
     * already selected does nothing. Unknown codes are ignored, and so is 4 when the layout has no
     * start tab.
     */
    public void performTabClick(int code, Intent intent) {
        this.intent = intent;
        switch (code) {
            case TAB_HOME:
                homeTab.callOnClick();
                break;
            case TAB_FATE:
                fateTab.callOnClick();
                break;
            case 2:
                chatTab.callOnClick();
                break;
            case 3:
                meTab.callOnClick();
                break;
            case 4:
                if (startTab != null) {
                    startTab.callOnClick();
                }
                break;
        }
    }

    /**
     * Changes only highlight and currentTab and never navigates. Ids outside -1 to 4 are ignored.
     */
    public void selectTab(int tabId) {
        switch (tabId) {
            case -1:
                clearTabSelection();
                break;
            case TAB_HOME:
                selectHomeTab();
                break;
            case TAB_FATE:
                selectFateTab();
                break;
            case 2:
                selectChatTab();
                break;
            case 3:
                selectMeTab();
                break;
            case 4:
                selectStartTab();
                break;
        }
    }

    public void setCurrentTab(int tabId) {
        selectTab(tabId);
    }

    public void initListeners() {
        bindClickListeners();
    }

    /**
     * Any count of 0 or below, negatives included, hides both the number and the dot. A count of
     * 120 shows as "120". INVISIBLE keeps their space, so the bar does not shift when the badge
     * toggles.
     */
    public void setMsgUnRead(int count) {
        //未读消息生成或者取消
        if (msgCountView != null) {
            if (count > 0) {
                msgCountView.setText(String.valueOf(count));
                msgCountView.setVisibility(VISIBLE);
            } else {
                msgCountView.setVisibility(INVISIBLE);
            }
        }

        if (unreadDot != null) {
            if (count > 0) {
                unreadDot.setVisibility(VISIBLE);
            } else {
                unreadDot.setVisibility(INVISIBLE);
            }
        }
    }
}
