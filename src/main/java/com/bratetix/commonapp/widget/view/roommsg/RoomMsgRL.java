/*
 * Shows a live room's chat feed as a bottom-anchored, height-capped RecyclerView inside this
 * layout, or, in the hidden form, keeps only the message list. Each public add method builds a
 * RoomMsgItem with styled text on a lazily created cached thread pool and passes it to enqueueMsg.
 * enqueueMsg appends the item to pendingMsgs and keeps a single drain task running. The drain task
 * hands each item to onCallNotifyAdapter, either over EventBus to the main thread for a visible
 * view or directly for a hidden one, where the list is trimmed and the adapter notified. onResume
 * and onDestroy bracket use, because they register with EventBus and stop the pool, and
 * setRoomUerId has to come before any user message is built or row is bound.
 */
package com.bratetix.commonapp.widget.view.roommsg;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.Process;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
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
import com.bratetix.commonapp.application.App;
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.cache.config.ConfigCache;
import com.bratetix.commonapp.cache.gift.GiftCache;
import com.bratetix.commonapp.cache.level.LevelCache;
import com.bratetix.commonapp.cache.level.UserLevel;
import com.bratetix.commonapp.flavors.WelcomeMessageBuilder;
import com.bratetix.commonapp.pojo.gift.Gift;
import com.bratetix.commonapp.util.ImageLoader;
import com.bratetix.commonapp.widget.view.user.LevelView;
import com.bratetix.commonbase.adapter.base.BaseAdapter;
import com.bratetix.commonbase.widget.view.MyRecyclerView;
import com.bratetix.htmlspanner.generater.HtmlImage;
import com.bratetix.htmlspanner.generater.HtmlString;
import com.bratetix.htmlspanner.generater.HtmlText;
import com.bratetix.live.entity.AlertInfo;
import com.bratetix.live.entity.ByeInfo;
import com.bratetix.live.entity.CostumFlyMsgExtra;
import com.bratetix.live.entity.HBFInfo;
import com.bratetix.live.entity.PublicMsg;
import com.bratetix.live.entity.RichTxtInfo;
import com.bratetix.live.entity.SANInfo;
import com.bratetix.live.entity.SFMInfo;
import com.bratetix.live.entity.SGGInfo;
import com.bratetix.live.entity.SKKInfo;
import com.bratetix.live.entity.SYSInfo;
import com.bratetix.live.entity.VerboseInfo;
import com.bratetix.live.entity.WelcomInfo;
import com.opensource.svgaplayer.SVGACallback;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import lib.recyclerview.LinearLayoutManager;
import lib.util.DisplayUtil;
import lib.util.ListUtil;
import lib.util.StringUtil;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class RoomMsgRL extends RelativeLayout {

    private MyRecyclerView recyclerView;
    private MsgAdapter adapter;//这个是显示的adapter
    private LinearLayoutManager layoutManager;
    private ArrayList<RoomMsgItem> msgList; //显示消息队列(手机只渲染这个)
    /**
     * Bottom-aligned wrapper that carries the bottom margin, the height cap and every translation,
     * so moving or resizing it moves the list as one piece.
     */
    private RelativeLayout container;
    /**
     * Gift catalog read from GiftCache on the first gift message and kept afterwards; addGiftMsg
     * looks up gift names in it by id.
     */
    private ArrayList<Gift> gifts;

    /**
     * Created by the first add call after construction or after onDestroy, and shared by the
     * builders and the drain task; onDestroy shuts it down and sets it to null.
     */
    private ExecutorService executor; //队列任务线程
    /**
     * Guarded by the lock on this. The head stays in the list while the drain task dispatches it
     * and is removed only afterwards.
     */
    private ArrayList<RoomMsgItem> pendingMsgs; //待入队消息
    /**
     * One SvgaParCall per SVGAImageView, so a recycled row view reuses its callbacks and the
     * callbacks find the same record again in onComplete and onFinished.
     */
    private HashMap<SVGAImageView, SvgaParCall> svgaCalls;
    /**
     * Click handlers cached by sender id, so rows from the same sender share one listener; the
     * cache is emptied on every added message and in onDestroy.
     */
    private HashMap<String, UserClickHandler> clickHandlers;
    /**
     * Read by UserClickHandler at click time, so it can be set or replaced after rows are bound;
     * while it is null, clicks do nothing.
     */
    private UserClickListener listener;
    /**
     * The params objects are kept so heights and margins can be changed later by mutating them and
     * reapplying them with setLayoutParams.
     */
    private RelativeLayout.LayoutParams containerParams;
    private RelativeLayout.LayoutParams recyclerParams;
    /**
     * Height cap for the list. It already has the bottom margin subtracted, using the margin in
     * effect when applyMaxHeight last ran.
     */
    private int maxHeight;
    /**
     * Optional list supplied through setRoomTemMsgs; only gift and chat items are appended to it,
     * and they are appended from the builder threads.
     */
    private ArrayList<RoomMsgItem> tempMsgs;

    /**
     * Room owner's user id, compared with each item's sender to choose the owner badge. It is
     * dereferenced without a null check, so it has to be set before user messages are built or
     * rows bound.
     */
    private String roomUserId;
    private SVGAParser svgaParser;

    /**
     * When true there are no views and no adapter: the layout and lifecycle methods return at
     * once, and drained items go straight into msgList.
     */
    private boolean hidden = false;//是否只是队列

    private RoomMsgFullRL fullView;
    private float rightMarginRatio = 0;//recyclerview右边距 0表示使用drawble尺寸
    /**
     * Mode 1 colors chat names by tier through guizuColor and gives the whole gift sentence a
     * single color.
     */
    private int colorMode = 0;// 0:默认颜色 1：贵族房间颜色
    private boolean msgVisible = true; // 消息可见
    /**
     * When false, the prefix is only blank space sized to the badges; when true, the badges are
     * inline images in HTML.
     */
    private boolean htmlMode = false; // Html模式
    /**
     * These are the notifyStatus values that onCallNotifyAdapter acts on. Any other value, such as
     * the 2 set for a repeated type 3 message, only trims the list.
     */
    private static final int STATUS_ADD = 0;
    private static final int STATUS_CHANGE = 1;

    private final boolean enabledFlag = false;

    /**
     * Adds back the margin that applyMaxHeight subtracted, so while the margin is unchanged it
     * reports the height passed in there. For example, applyMaxHeight(500) with a margin of 100
     * stores 400, and this returns 500. Hidden instances report 0.
     */
    public int getMsgTop() {
        if (hidden) {
            return 0;
        }
        return maxHeight + containerParams.bottomMargin;
    }


    /**
     * Applies one drained message, either on the main thread through EventBus or, for hidden
     * instances, on the drain thread itself. It caps the heights, drops the oldest rows, then
     * inserts a row or refreshes one.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCallNotifyAdapter(MsgListChangeData data) {
        if (!hidden) {
            // Once the content-sized list grows past the cap, its height is fixed at the cap so
            // further rows scroll inside it instead of enlarging the view. applyMaxHeight resets
            // the params to wrap content.
            if (recyclerView.getHeight() > maxHeight) {
                if (recyclerParams.height == ViewGroup.LayoutParams.WRAP_CONTENT) {
                    recyclerParams.height = maxHeight;
                    recyclerView.setLayoutParams(recyclerParams);
                }
            }

            // The container is forced to the cap even while the list is shorter; the list stays
            // bottom-aligned inside it.
            if (container.getHeight() != maxHeight) {
                containerParams.height = maxHeight;
                container.setLayoutParams(containerParams);
            }
        }


        // Trimming runs before the add, so the list can hold maxMsgCount + 1 rows. With 500 rows,
        // an add makes 501, and the next event trims back to 500 before adding.
        while (msgList.size() > maxMsgCount) {
            msgList.remove(0);
            if (!hidden) {
                adapter.notifyItemRemoved(0);
            }
        }

        int status = data.notifyStatus;
        if (status == STATUS_ADD) {
            // Handlers are rebuilt on demand by getClickHandler; rows already bound keep the
            // handler object they were given.
            clearClickHandlers();
            msgList.add(data.roomMsgItem);
            if (!hidden) {
                int position = msgList.size() - 1;
                adapter.notifyItemInserted(position);
                // autoScroll is false while the user drags or the list flings, so a new message
                // does not pull the view to the bottom during that time.
                if (autoScroll) {
                    recyclerView.scrollToPosition(position);
                }

            }
        } else if (status == STATUS_CHANGE) {
            if (!hidden) {
                adapter.notifyItemChanged(data.notifyIndex);
            }

        }
    }

    public void setListener(UserClickListener listener) {
        this.listener = listener;
    }

    public void setMarginBottom(int bottom) {
        if (hidden) {
            return;
        }
        containerParams.bottomMargin = bottom;
        container.setLayoutParams(containerParams);
    }


    /**
     * Rebinds every row now, then jumps to the last row 500 ms later on the UI thread, using the
     * list size at that moment. The jump is skipped if onDestroy ran in between.
     */
    public void scrollToBottomDelayed() {
        if (hidden) {
            return;
        }

        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }

        if (recyclerView != null && !ListUtil.isEmptyOrNull(msgList)) {
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (destroyed) {
                        return;
                    }
                    recyclerView.scrollToPosition(msgList.size() - 1);
                }
            }, 500);
        }
    }

    /**
     * Callers subclass this and override onUserClick, which receives the sender id of a clickable
     * row; the default body does nothing.
     */
    public static class UserClickListener {
        public void onUserClick(String userId) {

        }
    }

    private void clearClickHandlers() {
        if (clickHandlers != null) {
            clickHandlers.clear();
        }
    }

    /**
     * Delegates to MyRecyclerView's own scroll to the last item, without rebinding any rows.
     */
    public void scrollToLast() {
        if (recyclerView != null) {
            recyclerView.scrollToLast();
        }
    }


    public void setRelativeView(RoomMsgFullRL fullView) {
        this.fullView = fullView;
    }


    /**
     * Attaches another RecyclerView to the same adapter with its own vertical layout manager, so
     * both show msgList. It does nothing on a hidden instance, which has no adapter.
     */
    public void setRelativeView(MyRecyclerView recyclerView) {
        if (adapter == null || recyclerView == null) {
            return;
        }
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayout.VERTICAL, false));
        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(null);
    }

    /**
     * An instance without a list adopts the caller's list object. Otherwise the contents are
     * copied, so the adapter keeps the list it was built with. A null argument is ignored, and the
     * adapter is not notified, so callers refresh afterwards.
     */
    public void setShowMsg(ArrayList<RoomMsgItem> msgList) {
        if (msgList != null) {
            if (this.msgList == null) {
                this.msgList = msgList;
            } else {
                this.msgList.clear();
                this.msgList.addAll(msgList);
            }
        }
    }

    public void setRoomTemMsgs(ArrayList<RoomMsgItem> tempMsgs) {
        this.tempMsgs = tempMsgs;
    }

    public void setRoomUerId(String roomUserId) {
        this.roomUserId = roomUserId;
    }

    /**
     * Builds the container and the list, applies the right margin from the attributes already
     * read, sets the initial cap to a quarter of the screen height, and tracks scroll state for
     * autoScroll.
     */
    private void initViews() {
        hidden = false;
        container = new RelativeLayout(getContext());
        containerParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        containerParams.addRule(ALIGN_PARENT_BOTTOM);
        container.setLayoutParams(containerParams);
        addView(container);

        recyclerView = new MyRecyclerView(getContext());

        recyclerParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // A ratio of 0 uses the dimension resource; any other ratio is that share of the screen
        // width, e.g. 0.2 on a 1080 px screen gives 216 px.
        if (rightMarginRatio == 0) {
            recyclerParams.rightMargin = getResources().getDimensionPixelSize(R.dimen.room_msg_right);
        } else {
            recyclerParams.rightMargin = (int) (rightMarginRatio * DisplayUtil.getDisplayMetrics(getContext()).widthPixels);
        }
        recyclerParams.addRule(ALIGN_PARENT_BOTTOM);
        container.addView(recyclerView);
        recyclerView.setLayoutParams(recyclerParams);

        initAdapter();
        // For example, a 2000 px tall screen gives 500. The bottom margin is still 0 at this
        // point, so maxHeight becomes exactly 500.
        int maxHeight = (int) (DisplayUtil.getScreenHeight(getContext()) / 4.0f);
        setMaxHeight(maxHeight);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (RecyclerView.SCROLL_STATE_IDLE == newState) {
                    autoScroll = true;
                } else {
                    autoScroll = false;

                }
            }
        });
    }


    /**
     * Field initializers run after super(), so getResources works here. This text size sets the
     * size of inline images and the width of badges.
     */
    private int txtSize = getResources().getDimensionPixelSize(R.dimen.room_msg_txt_size);

    public RoomMsgRL(Context context) {
        super(context);
        initViews();
    }

    public RoomMsgRL(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Attributes must be read before initViews, which uses rightMarginRatio; the one-argument
        // constructor skips reading and keeps the defaults.
        readAttributes(context, attrs, 0, 0);
        initViews();
    }

    public RoomMsgRL(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs, defStyleAttr, 0);
        initViews();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public RoomMsgRL(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        readAttributes(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }

    /**
     * Passing true builds the normal visible view; passing false creates the hidden, list-only
     * form that duplicate uses.
     */
    public RoomMsgRL(Context context, boolean useHide) {
        super(context);
        if (useHide) {
            initViews();
        } else {
            hidden = true;
        }
    }

    public void setMaxHeight(int maxHeight) {
        applyMaxHeight(maxHeight, false);
    }

    /**
     * The given height is reduced by the current bottom margin, and the list's params go back to
     * wrap content so onCallNotifyAdapter can cap the list again. With changeHeight false, the
     * container height is applied by the next message; with true, it is applied right away.
     */
    public void applyMaxHeight(int maxHeight, boolean changeHeight) {
        if (hidden) {
            return;
        }
        if (containerParams != null) {
            maxHeight = maxHeight - containerParams.bottomMargin;
            recyclerParams.height = LayoutParams.WRAP_CONTENT;//默认由内容拉升

        }
        this.maxHeight = maxHeight;
        if (changeHeight) {
            if (container.getHeight() != this.maxHeight) {
                if (containerParams != null) {
                    containerParams.height = this.maxHeight;
                    container.setLayoutParams(containerParams);
                }
            }
        }
    }

    /**
     * msgList and pendingMsgs are created only when absent, so lists set earlier are kept. The
     * adapter holds this msgList reference, which is why later updates copy into it rather than
     * replace it.
     */
    private void initAdapter() {
        if (msgList == null) {
            msgList = new ArrayList<>();
        }
        if (pendingMsgs == null) {
            pendingMsgs = new ArrayList<>();
        }
        adapter = new MsgAdapter(getContext(), msgList);

        layoutManager = new LinearLayoutManager(getContext(), LinearLayout.VERTICAL, false);

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(null);
    }

    private boolean flushing = false;

    //从弹幕队列中取出数据入消息队列
    private void drainPendingMsgs() {
        // After onDestroy, queued items are dropped and flushing is reset, so a later resume can
        // start a fresh drain.
        if (destroyed) {
            pendingMsgs.clear();
            flushing = false;
            return;
        }

        // Without a pool nothing drains. The items stay queued, and the next enqueueMsg call
        // starts a drain again.
        if (executor == null) {
            flushing = false;
            return;
        }

        executor.submit(new Runnable() {
            @Override
            public void run() {
                // Background priority keeps message work from competing with the UI thread.
                Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
                try {
                    while (true) {
                        RoomMsgItem item;
                        synchronized (RoomMsgRL.this) {
                            if (pendingMsgs.size() == 0) {
                                // Clearing the flag under the same lock as enqueueMsg lets the
                                // next enqueueMsg submit a new drain task.
                                flushing = false;
                                break;
                            }
                            // Peek only. The item is removed after dispatch, so enqueueMsg can
                            // append to the tail while this item is handled.
                            item = pendingMsgs.get(0);
                        }
                        MsgListChangeData data = new MsgListChangeData();

                        // A type 3 message is dropped when the same sender already has one among
                        // the last lookBackCount + 1 rows. With 20 rows, start is 11 and indices
                        // 11 to 19 are checked. If the scan throws, for example on a row with a
                        // null sender id, the message is handled as if no match was found.
                        if (item.type == 3) {
                            //看下最近几条里有没有同一用户的点亮消息
                            int start = msgList.size() - 1 - lookBackCount;
                            if (start < 0) {
                                start = 0;
                            }
                            try {
                                int end = msgList.size() - 1;
                                for (int i = start; i <= end; i++) {
                                    RoomMsgItem tmp = msgList.get(i);
                                    if (tmp.type == 3 && tmp.userid.equals(item.userid)) {
                                        //已有,不再添加
                                        data.notifyStatus = 2;
                                        break;
                                    }
                                }
                            } catch (Exception e) {
                            }
                        } else {
                            int type = item.type;
                            data.notifyStatus = STATUS_ADD;
                        }

                        data.roomMsgItem = item;
                        // A hidden instance never registers with EventBus, so it applies the
                        // change directly on this thread.
                        if (hidden) {
                            onCallNotifyAdapter(data);
                        } else {
                            EventBus.getDefault().post(data);
                        }

                        synchronized (RoomMsgRL.this) {
                            pendingMsgs.remove(0);
                        }
                    }
                    // On an exception the flag is cleared as well, and the rest of the queue
                    // stays pending until the next enqueueMsg.
                } catch (Exception e) {
                    synchronized (RoomMsgRL.this) {
                        flushing = false;
                    }
                }

            }
        });
    }

    private int maxMsgCount = 500;//消息最大条数
    private int lookBackCount = 8;// 回看几条

    private boolean autoScroll = true;//自动滚动

    public boolean isMsgVisible() {
        return msgVisible;
    }

    /**
     * Registers for MsgListChangeData events and re-enables the add methods. EventBus rejects a
     * second registration of the same subscriber, which initList guards against.
     */
    public void onResume() {
        if (hidden) {
            return;
        }
        EventBus.getDefault().register(this);
        destroyed = false;
    }

    public void refreshAdapter() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    private boolean destroyed = false;

    /**
     * Unregisters, blocks further adds and stops the pool; shutdownNow also interrupts builds and
     * drains that are running. A later onResume followed by an add creates a new pool.
     */
    public void onDestroy() {
        if (hidden) {
            return;
        }
        EventBus.getDefault().unregister(this);
        destroyed = true;
        if (executor != null) {
            executor.shutdown();
            executor.shutdownNow();
            executor = null;
        }
        clearClickHandlers();
    }

    /**
     * Translations move the container rather than this layout, so the list and its bottom margin
     * move together.
     */
    public void translateX(float translationX) {
        container.setTranslationX(translationX);
    }

    public void translateY(float translationY) {
        container.setTranslationY(translationY);
        // Cancels any animation started by animateTranslateX or animateTranslateY, so it does not
        // keep moving the container after this jump.
        container.animate().cancel();
    }

    /**
     * The ViewPropertyAnimator starts on its own on the next frame; a later translateY cancels it.
     */
    public void animateTranslateY(float translationY, long duration) {
        container.animate().translationY(translationY).setDuration(duration);
    }

    public void animateTranslateX(float translationX, long duration) {
        container.animate().translationX(translationX).setDuration(duration);
    }

    /**
     * Views are looked up once per row view. Any of them may be null when a row layout lacks that
     * id, and afterBindViewHolder checks all of them except tvContent.
     */
    private class MsgViewHolder extends RecyclerView.ViewHolder {

        public TextView tvContent;
        public ImageView ivCostum;
        public ImageView ivAnchor;
        public ImageView ivAdmin;
        public LevelView levelView;
        public LevelView levelViewAnchor;
        public SVGAImageView svgaView;
        public LottieAnimationView lottieView;
        public ImageView svgaPng;

        public MsgViewHolder(View itemView) {
            super(itemView);
            tvContent = itemView.findViewById(R.id.tv_content);
            ivCostum = itemView.findViewById(R.id.iv_costum);
            ivAnchor = itemView.findViewById(R.id.iv_anchor);
            ivAdmin = itemView.findViewById(R.id.iv_admin);
            levelView = itemView.findViewById(R.id.levelView);
            levelViewAnchor = itemView.findViewById(R.id.levelViewAnchor);
            svgaView = itemView.findViewById(R.id.svgaview);
            lottieView = itemView.findViewById(R.id.lotview);
            svgaPng = itemView.findViewById(R.id.svgapng);
        }
    }

    /**
     * Maps item types to four row layouts and binds badges, animations, text and clicks. It reads
     * the same msgList object that onCallNotifyAdapter updates.
     */
    private class MsgAdapter extends BaseAdapter<MsgViewHolder, RoomMsgItem> {
        public MsgAdapter(Context context, ArrayList<RoomMsgItem> list) {
            super(context, list);
        }

        @Override
        protected void afterBindViewHolder(MsgViewHolder holder, int position) {
            RoomMsgItem item = getItem(position);

            if (holder.ivCostum != null) {
                if (StringUtil.isEmptyOrNull(item.costumImg)) {
                    holder.ivCostum.setVisibility(GONE);
                } else if (item.costumImgh < 0.1) {
                    holder.ivCostum.setVisibility(GONE);
                } else {
                    // The width is the view's height times the ratio, e.g. 40 px high with a ratio
                    // of 2.5 gives 100 px.
                    holder.ivCostum.getLayoutParams().width = (int) (holder.ivCostum.getLayoutParams().height * item.costumImgh);
                    ImageLoader.loadImage(getContext(), holder.ivCostum, ApiUrls.userIcoUrl(item.costumImg));
                    holder.ivCostum.setVisibility(VISIBLE);
                }
            }
            if (holder.ivAnchor != null) {
                // The owner badge shows on the room owner's rows, and the admin badge never shows
                // on them, even when the owner is flagged as admin.
                if (roomUserId.equals(item.userid)) {
                    holder.ivAnchor.setVisibility(VISIBLE);
                } else {
                    holder.ivAnchor.setVisibility(GONE);
                }
            }
            if (holder.ivAdmin != null) {
                if (roomUserId.equals(item.userid)) {
                    holder.ivAdmin.setVisibility(GONE);
                } else if (item.isadmin) {
                    holder.ivAdmin.setVisibility(VISIBLE);
                } else {
                    holder.ivAdmin.setVisibility(GONE);
                }
            }

            if (holder.levelView != null) {
                holder.levelView.setLevel(item.level);
            }
            if (holder.levelViewAnchor != null) {
                holder.levelViewAnchor.setLevel(item.levelanchor);
            }

            if (holder.svgaView != null) {
                // After the first bind svga_parsed is true, so rebinding the row shows the png
                // fallback instead of decoding and playing the animation again.
                playSvga(holder.svgaView, item.svga_assets_path, item.svga_loop, holder.svgaPng, item.svga_assets_png, item.svga_parsed);
                item.svga_parsed = true;
            }

            if (holder.lottieView != null) {
                playLottie(holder.lottieView, item.svga_assets_path, item.svga_loop, holder.svgaPng, item.svga_assets_png, item.svga_parsed);
                item.svga_parsed = true;
            }


            holder.tvContent.setText(item.content);

            // Only user-style rows get a click listener set or cleared here. Rows of types 1, 2
            // and 9 use the system layout and are left untouched.
            if (item.type == 0 || item.type == 10 || item.type == 3 || item.type == 4 || item.type == 7 || item.type == 8) {
                if (item.canclick) {
                    holder.itemView.setOnClickListener(getClickHandler(item.userid));
                } else {
                    holder.itemView.setOnClickListener(null);
                }
            }
        }

        @Override
        public View createItemView(ViewGroup parent, int viewType) {
            View itemView = null;
            // Row layouts are shared by group: types 0, 4, 7 and 8 use the public layout, 1, 2 and
            // 9 the system layout, 10 the animation layout, and 3 its own layout.
            switch (viewType) {
                case 0: //公共消息
                case 4: //礼物消息
                case 7: //欢迎消息
                case 8:
                    itemView = LayoutInflater.from(getContext()).inflate(R.layout.item_room_msg_pub, parent, false);
                    break;
                case 1:
                case 2:
                case 9:
                    itemView = LayoutInflater.from(getContext()).inflate(R.layout.item_room_msg_sys, parent, false);
                    break;
                case 10:
                    itemView = LayoutInflater.from(getContext()).inflate(R.layout.item_room_msg_svga, parent, false);
                    break;
                case 3:
                    itemView = LayoutInflater.from(getContext()).inflate(R.layout.item_room_msg_skk, parent, false);
                    break;
            }

            return itemView;
        }

        @Override
        public int getItemViewType(int position) {
            // A missing item is treated as type 0.
            if (getItem(position) == null) {
                return 0;
            }
            return getItem(position).type;
        }

        @Override
        protected MsgViewHolder createViewHolder(ViewGroup parent, View itemView, int viewType) {

            return new MsgViewHolder(itemView);
        }
    }

    /**
     * Like the other builders, this returns at once after onDestroy, creates the pool on first use
     * and builds the spans off the UI thread. Builds run in parallel on the cached pool, so items
     * enter the queue in the order their builds finish.
     */
    public void addSysMsg(final SYSInfo info) {
        if (destroyed) {
            return;
        }
        if (executor == null) {
            executor = Executors.newCachedThreadPool();
        }
        executor.submit(new Runnable() {
            @Override
            public void run() {
                Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);

                // One color span covers the whole text. System rows have no sender, so buildPrefix
                // is not used and the row cannot be clicked.
                SpannableString spannable = new SpannableString(info.getMsg());
                spannable.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color.room_message_6)), 0, spannable.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

                RoomMsgItem item = new RoomMsgItem();
                item.type = 1;
                item.content = spannable;
                item.costumImgh = 0;


                enqueueMsg(item);
            }
        });
    }

    /**
     * Same path as addSysMsg, but the row is type 2 with its own color.
     */
    public void addAlertMsg(final AlertInfo alertInfo) {
        if (destroyed) {
            return;
        }
        if (executor == null) {
            executor = Executors.newCachedThreadPool();
        }
        executor.submit(new Runnable() {
            @Override
            public void run() {
                Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);

                SpannableString sp = new SpannableString(alertInfo.getMsg());
                sp.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color.room_message_7)), 0, sp.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

                RoomMsgItem item = new RoomMsgItem();
                item.type = 2;
                item.content = sp;
                item.costumImgh = 0;


                enqueueMsg(item);
            }
        });

    }

    /**
     * Type 9 row in the system color; it shares the system row layout.
     */
    public void addVerboseMsg(final VerboseInfo info) {
        if (destroyed) {
            return;
        }
        if (executor == null) {
            executor = Executors.newCachedThreadPool();
        }
        executor.submit(new Runnable() {
            @Override
            public void run() {
                Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);

                SpannableString sp = new SpannableString(info.getMsg());
                sp.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color.room_message_6)), 0, sp.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

                RoomMsgItem item = new RoomMsgItem();
                item.type = 9;
                item.content = sp;
                item.costumImgh = 0;


                enqueueMsg(item);
            }
        });

    }

    public void addByeMsg(ByeInfo info) {
    }

    /**
     * Queues a fixed tip string as a type 1 system row.
     */
    public void addHintTip() {
        if (destroyed) {
            return;
        }
        if (executor == null) {
            executor = Executors.newCachedThreadPool();
        }
        executor.submit(new Runnable() {
            @Override
            public void run() {
                Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);

                SpannableString sp = new SpannableString(getResources().getString(R.string.ROOM_tip_22));
                sp.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color.room_message_6)), 0, sp.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

                RoomMsgItem item = new RoomMsgItem();
                item.type = 1;
                item.content = sp;
                item.costumImgh = 0;

                enqueueMsg(item);
            }
        });
    }

    /**
     * Queues another fixed string, also as a type 1 system row.
     */
    public void addNoticeMsg() {
        if (destroyed) {
            return;
        }
        if (executor == null) {
            executor = Executors.newCachedThreadPool();
        }
        executor.submit(new Runnable() {
            @Override
            public void run() {
                Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
                String message = getResources().getString(R.string.ROOM_tip_21);
                SpannableString sp = new SpannableString(message);
                sp.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color.room_message_6)), 0, sp.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

                RoomMsgItem item = new RoomMsgItem();
                item.type = 1;
                item.content = sp;
                item.costumImgh = 0;

                enqueueMsg(item);
            }
        });
    }

    public void addHbfMsg(HBFInfo info) {
        if (destroyed) {
        }
    }

    public void addSfmMsg(SFMInfo info) {
        if (destroyed) {
        }
    }

    public void addSanMsg(SANInfo info) {
        if (destroyed) {
        }
    }

    /**
     * Builds one HTML string from the parts in order. Each part may add an image at text size and
     * a text run, which is colored only when a color is given. The result becomes a type 1 system
     * row whatever htmlMode is.
     */
    public void addRichTxtMsg(final RichTxtInfo info) {
        if (destroyed) {
            return;
        }
        if (executor == null) {
            executor = Executors.newCachedThreadPool();
        }
        executor.submit(new Runnable() {
            @Override
            public void run() {
                Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);

                HtmlString html = new HtmlString();
                for (CostumFlyMsgExtra.Content content : info.content) {
                    if (!StringUtil.isEmptyOrNull(content.img_url)) {
                        HtmlImage im = new HtmlImage();
                        im.width = String.valueOf(txtSize);
                        im.height = String.valueOf(txtSize);
                        im.type = "url";
                        im.src = ApiUrls.imageUrl(content.img_url);
                        html.appendImg(im);
                    }

                    if (!StringUtil.isEmptyOrNull(content.text)) {
                        HtmlText text = new HtmlText();
                        text.text = content.text;
                        if (!StringUtil.isEmptyOrNull(content.text_color)) {
                            text.color = content.text_color;
                        }
                        html.appendTxt(text);
                    }

                }

                Spannable spannable = html.toSpannable();
                RoomMsgItem item = new RoomMsgItem();
                item.type = 1;
                item.content = spannable;
                item.costumImgh = 0;


                enqueueMsg(item);
            }
        });
    }

    /**
     * Builds a type 4 row naming sender, recipient, count and gift, copies it into tempMsgs and
     * queues it.
     */
    public void addGiftMsg(final SGGInfo giftInfo) {
        if (destroyed) {
            return;
        }
        if (executor == null) {
            executor = Executors.newCachedThreadPool();
        }
        executor.submit(new Runnable() {
            @Override
            public void run() {
                Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);

                // The catalog is loaded once. A gift id that is not found keeps the name the
                // message arrived with.
                if (gifts == null) {
                    gifts = GiftCache.getGiftCache(App.getInstance());
                }
                for (Gift g : gifts) {
                    if (g.id.equals(giftInfo.getGiftid())) {
                        giftInfo.setGiftname(g.name);
                        break;
                    }
                }

                float imgh = 0;
                String img = "";

                if (!StringUtil.isEmptyOrNull(giftInfo.getImg())) {
                    img = giftInfo.getImg();
                    // imgh arrives as text. A value that does not parse throws, and because the
                    // task was submitted the exception stays in its Future, so the message is
                    // dropped.
                    imgh = Float.valueOf(giftInfo.getImgh());
                }

                String name = giftInfo.getFromname();
                String userid = giftInfo.getFromid();
                String level = giftInfo.getFromlevel();
                String levelanchor = giftInfo.getFromlevelanchor();

                RoomMsgItem item = new RoomMsgItem();
                item.type = 4;
                item.costumImg = img;
                item.costumImgh = imgh;
                item.level = level;
                item.levelanchor = levelanchor;
                item.userid = userid;
                item.touserid = giftInfo.getToid();
                item.giftid = giftInfo.getGiftid();

                // A hidden sender gets a fixed name, no badges, no custom image and a row that
                // cannot be clicked.
                if (giftInfo.isHideUser()) {
                    name = getResources().getString(R.string.Record_txt_14);
                    item.costumImg = "";
                    item.costumImgh = 0;
                    item.level = "";
                    item.levelanchor = "";

                }

                String prefix = buildPrefix(item);
                String postfix = getResources().getString(R.string.Record_txt_13);
                Spannable spannable;
                // HTML mode: the colored sender and recipient go around the postfix, followed by
                // the gift image at text size and "x" with the count.
                if (htmlMode) {
                    HtmlString html = new HtmlString();
                    HtmlText fromText = new HtmlText();
                    fromText.text = name;
                    fromText.setColor(getContext().getResources().getColor(R.color.room_message_1));
                    HtmlText toText = new HtmlText();
                    toText.text = giftInfo.getToname();
                    toText.setColor(getContext().getResources().getColor(R.color.room_message_1));
                    html.appendString(prefix + fromText.toString() + postfix + toText.toString());
                    HtmlImage im = new HtmlImage();
                    im.type = "url";
                    im.width = String.valueOf(txtSize);
                    im.height = String.valueOf(txtSize);
                    im.src = ApiUrls.giftUrl(giftInfo.getGiftimg());
                    html.appendImg(im);
                    String end = "x" + giftInfo.getGiftcount();
                    html.appendString(end);

                    spannable = html.toSpannable();
                } else {
                    // The plain text is prefix, name, postfix, recipient, count, the one-character
                    // unit and the gift name; the span offsets below step through these pieces in
                    // that order.
                    spannable = new SpannableString(prefix + name + postfix + giftInfo.getToname() + giftInfo.getGiftcount() + "个" + giftInfo.getGiftname());
                    if (colorMode == 1) {
                        // Mode 1 colors everything after the prefix in one span; the + 1 is the
                        // unit character.
                        spannable.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color.room_message_9)), prefix.length(), prefix.length() + name.length() + postfix.length() + giftInfo.getToname().length() + giftInfo.getGiftcount().length() + 1 + giftInfo.getGiftname().length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                    } else {
                        // Default mode gives the name and recipient one color and the gift name
                        // another. For example, prefix 4, name 3, postfix 2, recipient 2 and count
                        // "10" give spans 4 to 7, 9 to 11, and 14 to the end.
                        spannable.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color.room_message_1)), prefix.length(), prefix.length() + name.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                        spannable.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color.room_message_1)), prefix.length() + name.length() + postfix.length(), prefix.length() + name.length() + postfix.length() + giftInfo.getToname().length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                        spannable.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color.room_message_2)), prefix.length() + name.length() + postfix.length() + giftInfo.getToname().length() + giftInfo.getGiftcount().length() + 1, spannable.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

                    }
                }
                item.canclick = !giftInfo.isHideUser();
                item.content = spannable;

                // Only gift and chat items go to tempMsgs.
                addTempMsg(item);
                enqueueMsg(item);
            }
        });
    }

    /**
     * Builds a type 0 chat row with the sender's badges, an optional addressee and the content.
     */
    public void addChatMsg(final PublicMsg publicMsg) {
        if (destroyed) {
            return;
        }
        if (executor == null) {
            executor = Executors.newCachedThreadPool();
        }
        executor.submit(new Runnable() {
            @Override
            public void run() {
                Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
                float imgh = 0;
                String img = "";

                if (!StringUtil.isEmptyOrNull(publicMsg.getImg())) {
                    img = publicMsg.getImg();
                    imgh = Float.valueOf(publicMsg.getImgh());
                }

                String name = publicMsg.getFromname();
                String userid = publicMsg.getFromid();
                String level = publicMsg.getFromlevel();
                String levelanchor = publicMsg.getFromlevelanchor();

                RoomMsgItem item = new RoomMsgItem();
                item.type = 0;
                item.level = level;
                item.levelanchor = levelanchor;
                item.costumImg = img;
                item.costumImgh = imgh;
                item.userid = userid;
                item.isadmin = publicMsg.isadmin;
                if (publicMsg.isHideUser()) {
                    name = getResources().getString(R.string.Record_txt_14);
                    item.costumImg = "";
                    item.costumImgh = 0;
                    item.level = "";
                    item.levelanchor = "";
                    item.isadmin = false;
                }
                String prefix = buildPrefix(item);
                String to = "";
                // "ALL" means the message has no addressee; any other name is written as "@name "
                // before the content.
                if (!"ALL".equals(publicMsg.getToname())) {
                    to = "@" + publicMsg.getToname() + " ";
                }
                Spannable spannable;
                if (htmlMode) {
                    HtmlString html = new HtmlString();
                    HtmlText text = new HtmlText();
                    text.text = name;
                    if (colorMode == 1) {
                        // Tier color from the message's tier number. A value that is not numeric
                        // throws and drops the message.
                        text.setColor(guizuColor(Integer.valueOf(publicMsg.getGuizhu())));
                    } else {
                        text.setColor(getContext().getResources().getColor(R.color.room_message_3));
                    }

                    // Only the addressee and content are HTML-escaped; the name goes through
                    // HtmlText, and the prefix is already markup.
                    html.appendString(prefix + text.toString() + "：" + TextUtils.htmlEncode(to) + TextUtils.htmlEncode(String.valueOf(publicMsg.getContent())));
                    spannable = html.toSpannable();
                } else {
                    spannable = new SpannableString(prefix + name + "：" + to + publicMsg.getContent());
                    if (colorMode == 1) {
                        int color = guizuColor(Integer.valueOf(publicMsg.getGuizhu()));
                        // The span covers the name and the full-width colon, hence the + 1. With
                        // prefix 3 and name "Amy", characters 3 to 7 are colored.
                        spannable.setSpan(new ForegroundColorSpan(color), prefix.length(), prefix.length() + name.length() + 1, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                    } else {
                        spannable.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color.room_message_10)), prefix.length(), prefix.length() + name.length() + 1, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                    }
                }
                item.canclick = !publicMsg.isHideUser();
                item.content = spannable;

                addTempMsg(item);
                enqueueMsg(item);
            }
        });

    }

    /**
     * Tiers 1 to 6 each have a color resource; any other value, including 0, falls back to
     * room_message_2.
     */
    private int guizuColor(int guizhu) {
        int id = R.color.room_message_2;
        switch (guizhu) {
            case 1:
                id = R.color.room_message_guizu_1;
                break;
            case 2:
                id = R.color.room_message_guizu_2;
                break;
            case 3:
                id = R.color.room_message_guizu_3;
                break;
            case 4:
                id = R.color.room_message_guizu_4;
                break;
            case 5:
                id = R.color.room_message_guizu_5;
                break;
            case 6:
                id = R.color.room_message_guizu_6;
                break;
        }

        return getContext().getResources().getColor(id);
    }

    /**
     * Builds a type 10 row whose text ends at the addressee, with the animation named by
     * svga_assets_path as the message body. The animation loops unless isShaiziSvga is true, and
     * the row is not added to tempMsgs.
     */
    public void addSvgaPublicMsg(final PublicMsg publicMsg) {
        if (destroyed) {
            return;
        }

        if (executor == null) {
            executor = Executors.newCachedThreadPool();
        }
        executor.submit(new Runnable() {
            @Override
            public void run() {
                Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
                float imgh = 0;
                String img = "";

                if (!StringUtil.isEmptyOrNull(publicMsg.getImg())) {
                    img = publicMsg.getImg();
                    imgh = Float.valueOf(publicMsg.getImgh());
                }

                String name = publicMsg.getFromname();
                String userid = publicMsg.getFromid();
                String level = publicMsg.getFromlevel();
                String levelanchor = publicMsg.getFromlevelanchor();

                RoomMsgItem item = new RoomMsgItem();
                item.type = 10;
                item.costumImg = img;
                item.costumImgh = imgh;
                item.level = level;
                item.levelanchor = levelanchor;
                item.userid = userid;
                item.svga_assets_path = publicMsg.svga_assets_path;
                item.svga_assets_png = publicMsg.svga_assets_png;
                item.svga_loop = !publicMsg.isShaiziSvga();
                if (publicMsg.isHideUser()) {
                    name = getResources().getString(R.string.Record_txt_14);
                    item.costumImg = "";
                    item.costumImgh = 0;
                    item.level = "";
                    item.levelanchor = "";
                }

                String prefix = buildPrefix(item);

                String to = "";
                if (!"ALL".equals(publicMsg.getToname())) {
                    to = "@" + publicMsg.getToname() + " ";
                }
                Spannable spannable;
                if (htmlMode) {
                    HtmlString html = new HtmlString();
                    HtmlText text = new HtmlText();
                    text.text = name;
                    text.setColor(getContext().getResources().getColor(R.color.room_message_3));
                    html.appendString(prefix + text.toString() + "：" + TextUtils.htmlEncode(to));
                    spannable = html.toSpannable();
                } else {
                    spannable = new SpannableString(prefix + name + "：" + to);
                    spannable.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color.room_message_3)), prefix.length(), prefix.length() + name.length() + 1, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                }
                item.canclick = !publicMsg.isHideUser();
                item.content = spannable;


                enqueueMsg(item);
            }
        });

    }

    /**
     * Builds a type 7 arrival row. The whole message is skipped when ConfigCache.canShowWelcome
     * rejects the user's richlevel value.
     */
    public void addWelcomeMsg(final WelcomInfo info) {
        if (destroyed) {
            return;
        }

        if (executor == null) {
            executor = Executors.newCachedThreadPool();
        }
        executor.submit(new Runnable() {
            @Override
            public void run() {
                Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
                float imgh = 0;
                String img = "";

                if (!StringUtil.isEmptyOrNull(info.getImg())) {
                    img = info.getImg();
                    imgh = Float.valueOf(info.getImgh());
                }

                // The level badge comes from richlevel and the anchor level from starlevel, both
                // turned into strings.
                String level = String.valueOf(info.getUserinfo().getRichlevel());
                String levelanchor = String.valueOf(info.getUserinfo().getStarlevel());
                boolean canShowWelcome = ConfigCache.getCache(App.getInstance()).canShowWelcome(level);
                if (!canShowWelcome) {
                    return;
                }
                String name = info.getUserinfo().getNickname();
                String userid = info.getUserinfo().getUserid();

                RoomMsgItem item = new RoomMsgItem();
                item.type = 7;
                item.costumImg = img;
                item.costumImgh = imgh;
                item.level = level;
                item.levelanchor = levelanchor;
                item.userid = userid;

                Spannable spannable;
                boolean hideUser = false;
                WelcomInfo.Car car = info.getCar();
                if (car != null) {
                    String giftname = car.getGiftname();

                    hideUser = car.isHideUser();
                }
                // The hide flag comes only from the car. A hidden arrival shows a fixed line with
                // no badges and no click.
                if (hideUser) {
                    item.costumImg = "";
                    item.costumImgh = 0;
                    item.level = "";
                    item.levelanchor = "";
                    String prefix = buildPrefix(item);
                    spannable = new SpannableString(prefix + "咻的一下,有人窜进房间");
                    spannable.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color.room_message_1)), prefix.length(), prefix.length() + "咻的一下,有人窜进房间".length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                } else {
                    String prefix = buildPrefix(item);
                    // In HTML mode, the markup prefix is converted first and the welcome text,
                    // built with an empty prefix, is appended. In plain mode, the space prefix is
                    // passed into the builder.
                    if (htmlMode) {
                        HtmlString html = new HtmlString();
                        html.appendString(prefix);
                        Spannable welcomeMessage = WelcomeMessageBuilder.buildWelcomeMessage("", info, getContext().getResources());
                        spannable = new SpannableStringBuilder(html.toSpannable()).append(welcomeMessage);
                    } else {
                        spannable = WelcomeMessageBuilder.buildWelcomeMessage(prefix, info, getContext().getResources());
                    }
                }
                item.canclick = !hideUser;
                item.content = spannable;
                enqueueMsg(item);
            }
        });


    }

    /**
     * Builds a type 3 row ending in a heart icon; the drain drops it if the same sender has one
     * among the recent rows.
     */
    public void addSkkMsg(final SKKInfo info) {
        if (destroyed) {
            return;
        }
        if (executor == null) {
            executor = Executors.newCachedThreadPool();
        }
        executor.submit(new Runnable() {
            @Override
            public void run() {
                Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
                float imgh = 0;
                String img = "";

                if (!StringUtil.isEmptyOrNull(info.getImg())) {
                    img = info.getImg();
                    imgh = Float.valueOf(info.getImgh());
                }

                String name = info.getName();
                String userid = info.getUserid();
                String level = info.getLevel();
                String levelanchor = info.getLevelanchor();

                RoomMsgItem item = new RoomMsgItem();
                item.type = 3;
                item.costumImg = img;
                item.costumImgh = imgh;
                item.level = level;
                item.levelanchor = levelanchor;
                item.userid = userid;
                if (info.isHideUser()) {
                    name = getResources().getString(R.string.Record_txt_14);
                    item.costumImg = "";
                    item.costumImgh = 0;
                    item.level = "";
                    item.levelanchor = "";
                }

                Spannable spannable;
                String prefix = buildPrefix(item);
                String tip = getResources().getString(R.string.ROOM_tip_23);
                if (htmlMode) {
                    HtmlString html = new HtmlString();
                    HtmlText text = new HtmlText();
                    text.text = name;
                    text.setColor(getContext().getResources().getColor(R.color.room_message_3));
                    html.appendString(prefix + text.toString() + tip);
                    HtmlImage im = new HtmlImage();
                    im.type = "res";
                    im.width = String.valueOf(txtSize);
                    im.height = String.valueOf(txtSize);
                    im.src = String.valueOf(R.drawable.room_msg_heart);
                    html.appendImg(im);
                    spannable = html.toSpannable();
                } else {
                    // "heart" is a five-character placeholder that the image span covers, hence
                    // the + 5; the name gets its own color span.
                    spannable = new SpannableString(prefix + name + tip + "heart");
                    spannable.setSpan(new MsgImageSpan(getContext(), R.drawable.room_msg_heart), prefix.length() + name.length() + tip.length(), prefix.length() + name.length() + tip.length() + 5, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spannable.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color.room_message_3)), prefix.length(), prefix.length() + name.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                }
                item.canclick = !info.isHideUser();
                item.content = spannable;

                enqueueMsg(item);
            }
        });

    }

    private void addTempMsg(RoomMsgItem item) {
        if (tempMsgs != null) {
            tempMsgs.add(item);
        }
    }

    /**
     * The flag is set and cleared under this lock, so only one drain task runs at a time. Items
     * added while it runs are picked up by its loop.
     */
    private void enqueueMsg(RoomMsgItem item) {
        synchronized (this) {
            pendingMsgs.add(item);
            if (!flushing) {
                flushing = true;
                drainPendingMsgs();
            }
        }
    }

    /**
     * Works out badge width in units of text height: 2.5 for the owner or an admin, 2.5 for a
     * level, and the item's own ratio for a custom image. HTML mode emits an img tag per badge;
     * plain mode turns the total into full and half spaces.
     */
    private String buildPrefix(RoomMsgItem item) {
        float imgh = 0;
        String prefix = "";
        if (roomUserId.equals(item.userid)) {
            //主播
            imgh = 2.5f;
            if (htmlMode) {
                int w = (int) (txtSize * 2.5);
                HtmlImage src = new HtmlImage();
                src.type = "res";
                src.width = String.valueOf(w);
                src.height = String.valueOf(txtSize);
                src.src = String.valueOf(R.drawable.ph_icon);
                prefix += src.toString();
            }
        } else {
            if (item.isadmin) {
                imgh = 2.5f;
                if (htmlMode) {
                    int w = (int) (txtSize * 2.5);
                    HtmlImage src = new HtmlImage();
                    src.type = "res";
                    src.width = String.valueOf(w);
                    src.height = String.valueOf(txtSize);
                    src.src = String.valueOf(R.drawable.ph_icon);
                    prefix += src.toString();
                }
            }
        }

        if (!StringUtil.isEmptyOrNull(item.level)) {
            imgh += 2.5f;
            if (htmlMode) {
                // The level image is added only when LevelCache knows the level, but the width
                // still counts toward imgh.
                UserLevel level = LevelCache.getInstance().getLevel(item.level);
                if (level != null) {
                    int w = (int) (txtSize * 2.5);
                    HtmlImage src = new HtmlImage();
                    src.type = "url";
                    src.width = String.valueOf(w);
                    src.height = String.valueOf(txtSize);
                    src.src = ApiUrls.imageUrl(level.realimg);
                    prefix += src.toString();
                }
            }
        }
        if (LevelCache.getInstance().hasAnchorLevel(item.levelanchor)) {
        }

        if (!StringUtil.isEmptyOrNull(item.costumImg)) {
            if (!(item.costumImgh < 0.1)) {//是图片
                imgh += item.costumImgh;
                if (htmlMode) {
                    int w = (int) (item.costumImgh * txtSize);
                    HtmlImage htmlImage = new HtmlImage();
                    htmlImage.type = "url";
                    htmlImage.width = String.valueOf(w);
                    htmlImage.height = String.valueOf(txtSize);
                    htmlImage.src = ApiUrls.userIcoUrl(item.costumImg);
                    prefix += htmlImage.toString();
                }
            }
        }
        if (!htmlMode) {
            //这里在非html模式下处理前缀的空格
            int spaceCount = 0;
            int halfSpaceCount = 1;
            // A fraction above 0.5 rounds up and adds one half space; a fraction up to 0.5 rounds
            // down and adds three; a whole number adds one. For example, 2.5 gives 2 spaces and 3
            // half spaces, 5.0 gives 5 and 1, and 6.8 gives 7 and 1.
            float tmp = imgh % 1;
            if (tmp > 0.5f) {
                imgh = Math.round(imgh);
                spaceCount = (int) imgh;
            } else {
                if (tmp > 0) {
                    imgh = (float) Math.floor(imgh);
                    spaceCount = (int) imgh;
                    halfSpaceCount = 3;
                } else {
                    spaceCount = (int) imgh;
                }
            }

            //根据图片宽度,取空格
            for (int i = 0; i < spaceCount; i++) {
                prefix += getResources().getString(R.string.txt_space_exact);
            }
            for (int i = 0; i < halfSpaceCount; i++) {
                prefix += getResources().getString(R.string.txt_halfspace_exact);
            }
        }

        return prefix;
    }

    private void readAttributes(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        // Defaults are ratio 0, color mode 0, visible and plain text; the TypedArray is recycled
        // once the values are read.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoomMsgRL, defStyleAttr, defStyleRes);
        rightMarginRatio = a.getFloat(R.styleable.RoomMsgRL_rmr_right_margin_ratio, 0);
        colorMode = a.getInteger(R.styleable.RoomMsgRL_rmr_color_mode, 0);
        msgVisible = a.getBoolean(R.styleable.RoomMsgRL_rmr_msg_visible, true);
        htmlMode = a.getBoolean(R.styleable.RoomMsgRL_rmr_html_mode, false);
        a.recycle();
    }

    /**
     * Per-view record holding the finish callback, the parse callback, the decoded video kept for
     * later release, and the png fallback view and asset.
     */
    private class SvgaParCall implements Serializable {
        public SVGACallback call;
        public SvgaParseCallback parseCallback;
        public SVGAVideoEntity video;
        public ImageView pngView;
        public String pngassets;
    }

    public void playLottie(final LottieAnimationView lottieView, String assetsUrl, boolean loop, ImageView pnglottieView, String pngassetsUrl, boolean parsed) {
        // Only the Lottie view is used here. The png view, png asset and parsed flag are ignored,
        // so the animation restarts on every bind. A message without an animation shows none.
        if (StringUtil.isEmptyOrNull(assetsUrl)) {
            lottieView.setVisibility(GONE);
            return;
        }
        lottieView.setVisibility(VISIBLE);
        lottieView.setAnimation(assetsUrl);
        if (loop) {
            // INFINITE repeats the animation endlessly; 0 plays it once.
            lottieView.setRepeatCount(ValueAnimator.INFINITE);
        } else {
            lottieView.setRepeatCount(0);
        }
        lottieView.playAnimation();
    }


    /**
     * The png fallback loads whenever a png asset is given, so it is ready when the animation
     * finishes or the row is rebound.
     */
    public void playSvga(SVGAImageView svgaView, String assetsUrl, boolean loop, ImageView pngView, String pngassetsUrl, boolean parsed) {
        if (pngView != null) {
            if (!StringUtil.isEmptyOrNull(pngassetsUrl)) {
                ImageLoader.loadImage((Object) getContext(), pngView, pngassetsUrl);
            }
        }

        if (parsed) {
            if (pngView != null) {
                pngView.setVisibility(VISIBLE);
            }
            // INVISIBLE rather than GONE keeps the animation view's space in the row.
            svgaView.setVisibility(INVISIBLE);
        } else {
            if (pngView != null) {
                pngView.setVisibility(INVISIBLE);
            }
            svgaView.setVisibility(VISIBLE);
            if (svgaParser == null) {
                svgaParser = new SVGAParser(getContext());
            }
            // Decoding is asynchronous, and the completion callback is looked up per view, so it
            // plays into whichever row the view shows at that time.
            svgaParser.decodeFromAssets(assetsUrl, getSvgaParseCall(svgaView, loop, pngView, pngassetsUrl));
        }
    }

    /**
     * The loop flag and png view are captured when a view's record is first created; later calls
     * only update pngassets.
     */
    private SvgaParseCallback getSvgaParseCall(SVGAImageView svgaView, boolean loop, ImageView pngView, String pngassetsUrl) {
        if (svgaCalls == null) {
            svgaCalls = new HashMap<>();
        }


        SvgaParCall call = svgaCalls.get(svgaView);
        if (call == null) {
            call = new SvgaParCall();
            call.parseCallback = new SvgaParseCallback(svgaView, loop);
            call.call = new SvgaCallbackImpl(svgaView);
            call.pngView = pngView;
            svgaCalls.put(svgaView, call);
        }
        call.pngassets = pngassetsUrl;

        return call.parseCallback;
    }

    /**
     * Returns one handler per sender id until the cache is next cleared.
     */
    private UserClickHandler getClickHandler(String userid) {
        if (clickHandlers == null) {
            clickHandlers = new HashMap<>();
        }

        UserClickHandler handler = clickHandlers.get(userid);
        if (handler == null) {
            handler = new UserClickHandler(userid);
            clickHandlers.put(userid, handler);
        }

        return handler;
    }


    private class SvgaCallbackImpl implements SVGACallback {

        private SVGAImageView view;

        public SvgaCallbackImpl(SVGAImageView view) {
            this.view = view;
        }

        @Override
        public void onPause() {

        }

        /**
         * Runs when a play started by SvgaParseCallback ends: the png fallback takes the
         * animation's place.
         */
        @Override
        public void onFinished() {
            SvgaParCall call = svgaCalls.get(view);
            if (call != null) {
                if (call.pngView != null) {
                    call.pngView.setVisibility(VISIBLE);
                }
                view.setVisibility(INVISIBLE);
                SVGAVideoEntity entity = call.video;
                if (entity != null) {
                    entity.release();//结束后释放内存
                    call.video = null;
                }
            }
        }

        @Override
        public void onRepeat() {

        }

        @Override
        public void onStep(int i, double v) {

        }
    }

    /**
     * The rows shown, for handing the list on to a floating room window.
     */
    public ArrayList<RoomMsgItem> getMessages() {
        return msgList;
    }

    /**
     * Starts taking list changes from the message builders; pair it with onDestroy.
     */
    public void initList() {
        // Registration is skipped when this is already registered, since calling onResume twice
        // would register twice.
        if (!hidden && !EventBus.getDefault().isRegistered(this)) {
            onResume();
        }
    }

    /**
     * Creates a hidden copy that shares this instance's msgList and pendingMsgs objects, along
     * with the room id and mode. It has no views, and its adds use its own pool and its own lock.
     */
    public RoomMsgRL duplicate() {
        RoomMsgRL rl = new RoomMsgRL(getContext(), false);
        rl.msgList = msgList;
        rl.pendingMsgs = pendingMsgs;
        rl.roomUserId = roomUserId;
        rl.htmlMode = htmlMode;
        rl.destroyed = false;
        return rl;
    }

    /**
     * Copies the rows into the target's existing list so its adapter keeps its reference;
     * pendingMsgs is shared, not copied. The target's adapter is not notified.
     */
    public void copyStateTo(RoomMsgRL rl) {
        if (rl.msgList == null) {
            rl.msgList = msgList;
        } else {
            rl.msgList.clear();
            rl.msgList.addAll(msgList);
        }
        rl.pendingMsgs = pendingMsgs;
        rl.roomUserId = roomUserId;
        rl.htmlMode = htmlMode;
    }

    private class UserClickHandler implements OnClickListener {

        public String userId;

        public UserClickHandler(String userId) {
            this.userId = userId;
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                listener.onUserClick(userId);
            }
        }
    }

    private class SvgaParseCallback implements SVGAParser.ParseCompletion {

        private SVGAImageView svgaView;
        private boolean loopForever;

        public SvgaParseCallback(SVGAImageView svgaView) {
            this.svgaView = svgaView;
            loopForever = false;
        }

        public SvgaParseCallback(SVGAImageView svgaView, boolean loopForever) {
            this.svgaView = svgaView;
            this.loopForever = loopForever;
        }

        /**
         * Stores the video in the view's record so onFinished can release it, attaches the finish
         * callback and starts play. One loop plays once and then triggers onFinished; clearing
         * after stop removes the last frame and leaves the png fallback showing.
         */
        @Override
        public void onComplete(SVGAVideoEntity svgaVideoEntity) {
            SvgaParCall call = svgaCalls.get(svgaView);
            if (call != null) {
                call.video = svgaVideoEntity;
                SVGACallback callback = call.call;
                if (callback != null) {
                    svgaView.setCallback(callback);
                }
            }

            SVGADrawable drawable = new SVGADrawable(svgaVideoEntity);
            svgaView.setImageDrawable(drawable);
            if (loopForever) {
                svgaView.setLoops(0); //循环播放
            } else {
                svgaView.setLoops(1);
            }
            svgaView.setClearsAfterStop(true);
            svgaView.startAnimation();
        }

        @Override
        public void onError() {

        }
    }
}
