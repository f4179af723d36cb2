package com.bratetix.commonapp.widget.view.roomgift;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.cache.gift.GiftCache;
import com.bratetix.commonapp.cache.user.UserCache;
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.module.gift.GiftDataLoader;
import com.bratetix.commonapp.module.gift.GiftNotifyData;
import com.bratetix.commonapp.module.personalfunc.balance.MyBalanceActivity;
import com.bratetix.commonapp.module.room.common.RoomActivity;
import com.bratetix.commonapp.module.user.NotifyUserData;
import com.bratetix.commonapp.pojo.gift.Gift;
import com.bratetix.commonapp.pojo.room.RoomInfo;
import com.bratetix.commonapp.util.ImageLoader;
import com.bratetix.live.entity.MicStatusInfo;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;

import lib.util.DisplayUtil;

/**
 * The gift panel of rooms, chats and profiles. It slides up from the bottom of this view (its
 * translation is driven by the screens' swipe handling) and lists the cached gifts. The user
 * picks a receiver (the room owner and the users on the mics), a gift and a count; sending
 * reports the choice to the listener, which sends it over the screen's channel. With the doodle
 * switch on, the gift is handed on to be drawn instead. A tap above the open panel closes it.
 * With rg_float_mode set in XML the panel floats above the bottom icons of the audio room.
 */
public class RoomGiftRL extends RelativeLayout {
    private static final int[] COUNTS = {1, 10, 66, 99, 188, 520, 1314};
    private static final long COMBO_WINDOW_MS = 3000;

    private LinearLayout panel;
    private LinearLayout receiverRow;
    private RecyclerView giftList;
    private TextView emptyView;
    private TextView balanceView;
    private TextView countView;
    private TextView doodleView;
    private TextView redPackView;
    private TextView sendView;

    private final ArrayList<Gift> gifts = new ArrayList<>();
    private final ArrayList<GiftReceUser> receivers = new ArrayList<>();
    private GiftAdapter adapter;
    private Gift selectedGift;
    private int countIndex;
    private String toId;
    private String toName;
    private boolean doodle;
    private boolean floatMode;
    private boolean giftLoaded;
    private boolean positioned;
    private int laidHeight;
    private boolean loading;
    private boolean registered;

    private String lastComboKey;
    private long lastComboTime;
    private int combo;

    private Activity activity;
    private RoomGiftListener listener;

    public RoomGiftRL(Context context) {
        super(context);
        initViews();
    }

    public RoomGiftRL(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttrs(context, attrs);
        initViews();
    }

    public RoomGiftRL(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttrs(context, attrs);
        initViews();
    }

    private void readAttrs(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoomGiftRL);
        floatMode = a.getBoolean(R.styleable.RoomGiftRL_rg_float_mode, false);
        a.recycle();
    }

    /**
     * No-op base class, so a screen overrides only the events it handles.
     */
    public static class RoomGiftListener {
        /**
         * giftName and giftIcon describe the gift for chat messages; attach is the combo count of
         * the same gift to the same receiver.
         */
        public void onSendGift(String toId, String toName, String giftId, int count, int attach, String giftName, String giftIcon) {
        }

        public void onFaHongBaoClick() {
        }

        /**
         * A gift to be drawn as a path before it is sent.
         */
        public void onTuYaGift(Gift gift, String toId, String toName, ArrayList<GiftReceUser> receivers) {
        }

        public void onSendCustomMsg(String toId, String toName, String msg, int skin, int frame, String line, String msgId) {
        }

        public void onClose() {
        }
    }

    public void setListener(RoomGiftListener listener) {
        this.listener = listener;
    }

    private void initViews() {
        Context context = getContext();
        int pad = DisplayUtil.dip2px(10, context);

        panel = new LinearLayout(context);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setBackgroundColor(0xE6202020);
        panel.setClickable(true);
        RelativeLayout.LayoutParams panelLp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        panelLp.addRule(ALIGN_PARENT_BOTTOM);
        addView(panel, panelLp);

        HorizontalScrollView receiverScroll = new HorizontalScrollView(context);
        receiverScroll.setHorizontalScrollBarEnabled(false);
        receiverRow = new LinearLayout(context);
        receiverRow.setOrientation(LinearLayout.HORIZONTAL);
        receiverRow.setPadding(pad, pad, pad, 0);
        receiverScroll.addView(receiverRow);
        panel.addView(receiverScroll, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        giftList = new RecyclerView(context);
        giftList.setLayoutManager(new GridLayoutManager(context, 4));
        adapter = new GiftAdapter();
        giftList.setAdapter(adapter);
        panel.addView(giftList, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, DisplayUtil.dip2px(200, context)));

        emptyView = new TextView(context);
        emptyView.setTextColor(Color.LTGRAY);
        emptyView.setGravity(Gravity.CENTER);
        emptyView.setText(R.string.gift_panel_empty);
        emptyView.setVisibility(GONE);
        panel.addView(emptyView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, DisplayUtil.dip2px(200, context)));

        LinearLayout bar = new LinearLayout(context);
        bar.setOrientation(LinearLayout.HORIZONTAL);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        bar.setPadding(pad, pad, pad, pad);
        panel.addView(bar, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        balanceView = barText(bar, 0xFFFFD54F);
        balanceView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                openCharge();
            }
        });
        LinearLayout.LayoutParams balanceLp = (LinearLayout.LayoutParams) balanceView.getLayoutParams();
        balanceLp.weight = 1;
        balanceLp.width = 0;

        redPackView = barText(bar, Color.WHITE);
        redPackView.setText(R.string.gift_panel_redpack);
        redPackView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onFaHongBaoClick();
                }
            }
        });

        doodleView = barText(bar, Color.WHITE);
        doodleView.setText(R.string.gift_panel_doodle);
        doodleView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                doodle = !doodle;
                doodleView.setSelected(doodle);
                doodleView.setTextColor(doodle ? 0xFFFF4081 : Color.WHITE);
            }
        });

        countView = barText(bar, Color.WHITE);
        countView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                countIndex = (countIndex + 1) % COUNTS.length;
                showCount();
            }
        });
        showCount();

        sendView = barText(bar, Color.WHITE);
        sendView.setText(R.string.gift_panel_send);
        GradientDrawable sendBg = new GradientDrawable();
        sendBg.setColor(0xFFFF4081);
        sendBg.setCornerRadius(DisplayUtil.dip2px(14, context));
        sendView.setBackground(sendBg);
        sendView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                send();
            }
        });

        refreshBalance();
        showReceivers();
    }

    private TextView barText(LinearLayout bar, int color) {
        TextView view = new TextView(getContext());
        view.setTextColor(color);
        view.setTextSize(13);
        view.setGravity(Gravity.CENTER);
        int p = DisplayUtil.dip2px(8, getContext());
        view.setPadding(p, p / 2, p, p / 2);
        bar.addView(view, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        return view;
    }

    private void showCount() {
        countView.setText("x" + COUNTS[countIndex]);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // The panel starts out of sight, moved down by its own height, and stays so while it
        // grows out of sight (the receivers come after the first layout).
        boolean outOfSight = !positioned || (laidHeight > 0 && panel.getTranslationY() >= laidHeight);
        if (panel.getHeight() > 0 && outOfSight) {
            positioned = true;
            panel.setTranslationY(panel.getHeight());
        }
        laidHeight = panel.getHeight();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only reached for touches outside the panel. While the panel is open such a tap closes
        // it; otherwise the touch passes on to the views below.
        if (isShowing()) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                hide();
                if (listener != null) {
                    listener.onClose();
                }
            }
            return true;
        }
        return false;
    }

    // ---- life cycle ----

    public void init(Activity activity) {
        this.activity = activity;
        // Only the room screens send red packets.
        redPackView.setVisibility(activity instanceof RoomActivity ? VISIBLE : GONE);
        if (!registered) {
            registered = true;
            EventBus.getDefault().register(this);
        }
        loadGifts();
    }

    public void release() {
        if (registered) {
            registered = false;
            EventBus.getDefault().unregister(this);
        }
        activity = null;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGiftListLoaded(GiftNotifyData data) {
        loading = false;
        showGifts(GiftCache.getGiftCache(getContext()));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserDataChanged(NotifyUserData data) {
        refreshBalance();
    }

    private void loadGifts() {
        ArrayList<Gift> cached = GiftCache.getGiftCache(getContext());
        showGifts(cached);
        if (cached.isEmpty() && !loading) {
            loading = true;
            final Application app = (Application) getContext().getApplicationContext();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    new GiftDataLoader(app).loadAll();
                }
            }).start();
        }
    }

    private void showGifts(ArrayList<Gift> list) {
        gifts.clear();
        for (Gift gift : list) {
            if (gift != null && gift.id != null) {
                gifts.add(gift);
            }
        }
        giftLoaded = !gifts.isEmpty();
        if (selectedGift != null) {
            Gift keep = null;
            for (Gift gift : gifts) {
                if (gift.id.equals(selectedGift.id)) {
                    keep = gift;
                }
            }
            selectedGift = keep;
        }
        adapter.notifyDataSetChanged();
        giftList.setVisibility(giftLoaded ? VISIBLE : GONE);
        emptyView.setVisibility(giftLoaded ? GONE : VISIBLE);
    }

    /**
     * The rooms ask this when the panel closes: the bottom icons and messages that they lifted
     * above a floating panel go back down with it, and those that they hid under it show again.
     */
    public boolean isGiftLoaded() {
        return floatMode;
    }

    public void refreshBalance() {
        UserCache cache = UserCache.getInstance().getCache();
        String balance = cache == null || cache.balance == null || cache.balance.length() == 0 ? "0" : cache.balance;
        balanceView.setText(getResources().getString(R.string.gift_panel_balance, balance));
    }

    private void openCharge() {
        Context context = activity != null ? activity : getContext();
        Intent intent = new Intent(context, MyBalanceActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    // ---- receivers ----

    /**
     * The receivers are the room owner and the users on the mics; the owner is chosen unless
     * the current receiver is still among them.
     */
    public void setRoomInfo(RoomInfo roomInfo, ArrayList<MicStatusInfo.User> micUsers) {
        receivers.clear();
        if (roomInfo != null && roomInfo.userid != null && roomInfo.userid.length() > 0) {
            receivers.add(new GiftReceUser(roomInfo.userid, roomInfo.nickname));
        }
        if (micUsers != null) {
            for (MicStatusInfo.User user : micUsers) {
                if (user == null) {
                    continue;
                }
                String id = user.userid;
                if (id == null || id.length() == 0 || findReceiver(id) != null) {
                    continue;
                }
                receivers.add(new GiftReceUser(id, user.nickname));
            }
        }
        if (toId == null || findReceiver(toId) == null) {
            if (!receivers.isEmpty()) {
                toId = receivers.get(0).userid;
                toName = receivers.get(0).nickname;
            }
        }
        showReceivers();
    }

    /**
     * Chooses the receiver; one not in the list is added to it.
     */
    public void setToUser(String userid, String nickname) {
        toId = userid;
        toName = nickname;
        if (userid != null && userid.length() > 0 && findReceiver(userid) == null) {
            receivers.add(new GiftReceUser(userid, nickname));
        }
        showReceivers();
    }

    /**
     * Empty until a receiver is set; the screens then fall back to the room owner.
     */
    public String getToId() {
        return toId;
    }

    private GiftReceUser findReceiver(String userid) {
        for (GiftReceUser user : receivers) {
            if (userid.equals(user.userid)) {
                return user;
            }
        }
        return null;
    }

    private void showReceivers() {
        receiverRow.removeAllViews();
        for (final GiftReceUser user : receivers) {
            TextView view = new TextView(getContext());
            boolean chosen = user.userid.equals(toId);
            view.setText(user.nickname == null || user.nickname.length() == 0 ? user.userid : user.nickname);
            view.setTextColor(chosen ? 0xFFFF4081 : Color.WHITE);
            view.setSingleLine(true);
            int p = DisplayUtil.dip2px(6, getContext());
            view.setPadding(p, p / 2, p, p / 2);
            GradientDrawable bg = new GradientDrawable();
            bg.setCornerRadius(DisplayUtil.dip2px(12, getContext()));
            bg.setStroke(DisplayUtil.dip2px(1, getContext()), chosen ? 0xFFFF4081 : 0x66FFFFFF);
            view.setBackground(bg);
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    setToUser(user.userid, user.nickname);
                }
            });
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            lp.rightMargin = p;
            receiverRow.addView(view, lp);
        }
        receiverRow.setVisibility(receivers.isEmpty() ? GONE : VISIBLE);
    }

    // ---- sending ----

    private void send() {
        if (selectedGift == null) {
            return;
        }
        Gift gift = selectedGift;
        if (doodle) {
            ArrayList<GiftReceUser> chosen = new ArrayList<>();
            if (toId != null && toId.length() > 0) {
                chosen.add(new GiftReceUser(toId, toName));
            }
            hide();
            if (listener != null) {
                listener.onTuYaGift(gift, toId, toName, chosen);
            }
            return;
        }
        int count = COUNTS[countIndex];
        // Sending the same gift to the same receiver again within the combo window counts up.
        String key = gift.id + "|" + toId + "|" + count;
        long now = System.currentTimeMillis();
        if (key.equals(lastComboKey) && now - lastComboTime < COMBO_WINDOW_MS) {
            combo++;
        } else {
            combo = 1;
        }
        lastComboKey = key;
        lastComboTime = now;
        if (listener != null) {
            listener.onSendGift(toId, toName, gift.id, count, combo, gift.name, ApiUrls.giftUrl(gift.icon));
        }
    }

    // ---- showing and moving ----

    public boolean isFloatMode() {
        return floatMode;
    }

    public int getViewHeight() {
        return panel.getHeight();
    }

    public boolean isShowing() {
        return panel.getVisibility() == VISIBLE && panel.getHeight() > 0 && panel.getTranslationY() < panel.getHeight();
    }

    public void prepareShow() {
        // From here on the screen places the panel, so the first layout leaves it where it is.
        positioned = true;
        panel.setVisibility(VISIBLE);
        refreshBalance();
        if (gifts.isEmpty()) {
            loadGifts();
        }
    }

    public void show() {
        prepareShow();
        panel.animate().translationY(0).setDuration(200).start();
    }

    public void hide() {
        panel.animate().translationY(panel.getHeight()).setDuration(200).start();
    }

    /**
     * Back key handling: an open panel is closed and the screen stays.
     */
    public boolean canClose() {
        if (isShowing()) {
            hide();
            return false;
        }
        return true;
    }

    public void translateY(float y) {
        prepareShow();
        panel.animate().cancel();
        panel.setTranslationY(Math.max(0, y));
    }

    public void animateY(float y, long duration) {
        prepareShow();
        panel.animate().translationY(Math.max(0, y)).setDuration(duration).start();
    }

    private class GiftAdapter extends RecyclerView.Adapter<GiftHolder> {

        @Override
        public GiftHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LinearLayout item = new LinearLayout(parent.getContext());
            item.setOrientation(LinearLayout.VERTICAL);
            item.setGravity(Gravity.CENTER);
            int p = DisplayUtil.dip2px(4, parent.getContext());
            item.setPadding(p, p, p, p);
            item.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtil.dip2px(90, parent.getContext())));
            return new GiftHolder(item);
        }

        @Override
        public void onBindViewHolder(GiftHolder holder, int position) {
            final Gift gift = gifts.get(position);
            holder.name.setText(gift.name);
            ImageLoader.loadImage(getContext(), holder.icon, ApiUrls.giftUrl(gift.icon));
            boolean chosen = selectedGift != null && selectedGift.id.equals(gift.id);
            holder.itemView.setBackground(chosen ? holder.selectedBg : null);
            holder.itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectedGift = gift;
                    notifyDataSetChanged();
                }
            });
        }

        @Override
        public int getItemCount() {
            return gifts.size();
        }
    }

    private static class GiftHolder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView name;
        final GradientDrawable selectedBg;

        GiftHolder(LinearLayout item) {
            super(item);
            Context context = item.getContext();
            icon = new ImageView(context);
            icon.setScaleType(ImageView.ScaleType.FIT_CENTER);
            int size = DisplayUtil.dip2px(48, context);
            item.addView(icon, new LinearLayout.LayoutParams(size, size));
            name = new TextView(context);
            name.setTextColor(Color.WHITE);
            name.setTextSize(11);
            name.setSingleLine(true);
            name.setGravity(Gravity.CENTER);
            item.addView(name, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            selectedBg = new GradientDrawable();
            selectedBg.setCornerRadius(DisplayUtil.dip2px(6, context));
            selectedBg.setStroke(DisplayUtil.dip2px(1, context), 0xFFFF4081);
        }
    }
}
