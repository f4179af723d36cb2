/*
 * Renders one recommended live room as a tile in one of two layouts, chosen at inflation from the
 * hrv_layout_type attribute. setRecData either fills the views with the anchor's banner and
 * avatar, nickname, title, audience count with a unit, cover icons, room type, status and level,
 * or switches the tile to an empty state with a placeholder bitmap. Clicks pass the stored item to
 * LiveListRepository.openLive. The activity must be set before setRecData, and the placeholder
 * resource before an empty call, because these paths read them. The one-argument constructor reads
 * no attributes, so it always uses the default layout.
 */
package com.bratetix.commonapp.module.hot.recommendview;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.livefeed.LiveListRepository;
import com.bratetix.commonapp.module.room.extra.audio.type.VoiceTypeView;
import com.bratetix.commonapp.pojo.livelist.LiveItem;
import com.bratetix.commonapp.util.BitmapCache;
import com.bratetix.commonapp.util.ImageLoader;
import com.bratetix.commonapp.widget.view.live.CoverIconsView;
import com.bratetix.commonapp.widget.view.live.LiveTitleView;
import com.bratetix.commonapp.widget.view.live.StatusView;
import com.bratetix.commonapp.widget.view.user.LevelView;

import lib.shapeview.xfer.XfermodeImageView;

public class HotRecItemView extends RelativeLayout implements View.OnClickListener {
    private RelativeLayout rootView;
    private RelativeLayout bottomRL;
    private LinearLayout bottomLL;
    private LinearLayout numLL;
    private TextView numTv;
    private TextView nameTv;
    private LiveTitleView liveTitleView;
    private XfermodeImageView coverView;
    private XfermodeImageView avatarView;
    private CoverIconsView coverIconsView;
    private VoiceTypeView voiceTypeView;
    private StatusView statusView;
    private LevelView levelView;
    private View userRL;

    /**
     * Resource id of the placeholder image, fetched through BitmapCache when setRecData receives
     * null; set it with setEmptyDrawable before that happens.
     */
    private int emptyDrawable;
    private LiveListRepository liveListHelper;
    /**
     * Read by both branches of setRecData and by onClick, so setActivity has to come first.
     */
    private Activity activity;
    private LiveItem liveItem;

    /**
     * Only the value 1 selects the voice layout in initView; any other value gives the default
     * layout.
     */
    private int layoutType = 0;//0=推荐，1=电台

    public HotRecItemView(Context context) {
        super(context);
        initView();
    }

    public HotRecItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs, 0, 0);
        initView();
    }

    public HotRecItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs, defStyleAttr, 0);
        initView();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public HotRecItemView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        readAttributes(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }


    private void readAttributes(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        // Reads hrv_layout_type with a default of 0, then recycles the TypedArray. This runs
        // before initView, which depends on the value.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.HotRecView, defStyleAttr, defStyleRes);
        layoutType = a.getInteger(R.styleable.HotRecView_hrv_layout_type, 0);
        a.recycle();
    }

    private void initView() {
        // Any child id missing from the chosen layout leaves a null field. setRecData checks every
        // such field except coverIconsView, so the chosen layout must contain that one.
        if (layoutType == 1) {
            rootView = (RelativeLayout) LayoutInflater.from(getContext()).inflate(R.layout.item_hot_voice_rec_content, this, true);
        } else {
            rootView = (RelativeLayout) LayoutInflater.from(getContext()).inflate(R.layout.item_hot_rec_content, this, true);
        }
        numLL = (LinearLayout) rootView.findViewById(R.id.numLL);
        numTv = (TextView) rootView.findViewById(R.id.tv_num);
        nameTv = rootView.findViewById(R.id.tv_name);
        liveTitleView = rootView.findViewById(R.id.livetitleView);

        coverView = (XfermodeImageView) rootView.findViewById(R.id.iv_cover);
        avatarView = (XfermodeImageView) rootView.findViewById(R.id.iv_avatar);
        coverIconsView = rootView.findViewById(R.id.coverIconsView);

        voiceTypeView = (VoiceTypeView) rootView.findViewById(R.id.voiceTypeView);
        bottomRL = (RelativeLayout) rootView.findViewById(R.id.bottomRL);

        bottomLL = (LinearLayout) rootView.findViewById(R.id.bottomLL);
        statusView = (StatusView) rootView.findViewById(R.id.statusView);
        levelView = (LevelView) rootView.findViewById(R.id.levelView);
        // Looked up as a plain View, because only its visibility is ever changed.
        userRL = rootView.findViewById(R.id.userRL);

        setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (liveItem == null) {
            return;
        }
        LiveListRepository.openLive(activity, liveItem);
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }


    public void setEmptyDrawable(int emptyDrawable) {
        this.emptyDrawable = emptyDrawable;
    }

    public void setLiveListHelper(LiveListRepository liveListHelper) {
        this.liveListHelper = liveListHelper;
    }

    public void setRecData(LiveItem item) {
        liveItem = item;
        // Empty state: activity must already be set, because its application is used to fetch the
        // placeholder. Cover and avatar show that bitmap, while every other part turns INVISIBLE
        // so the tile keeps its size.
        if (item == null) {

            if (coverView != null) {
                coverView.setImageBitmap(BitmapCache.getInstance(activity.getApplication()).getBitmap(emptyDrawable));
                coverView.setVisibility(View.VISIBLE);
            }
            if (avatarView != null) {
                avatarView.setImageBitmap(BitmapCache.getInstance(activity.getApplication()).getBitmap(emptyDrawable));
                avatarView.setVisibility(View.VISIBLE);
            }
            if (numLL != null) {
                numLL.setVisibility(INVISIBLE);
            }
            if (bottomRL != null) {
                bottomRL.setVisibility(INVISIBLE);
            }
            if (bottomLL != null) {
                bottomLL.setVisibility(INVISIBLE);
            }
            if (liveTitleView != null) {
                liveTitleView.setVisibility(INVISIBLE);
            }
            if (nameTv != null) {
                nameTv.setVisibility(INVISIBLE);
            }
            if (userRL != null) {
                userRL.setVisibility(INVISIBLE);
            }
            coverIconsView.setVisibility(INVISIBLE);
            if (voiceTypeView != null) {
                voiceTypeView.setVisibility(INVISIBLE);
            }

            if (statusView != null) {
                statusView.setVisibility(INVISIBLE);
            }
            if (levelView != null) {
                levelView.setVisibility(INVISIBLE);
            }

        } else {
            if (coverView != null) {
                // item.anchor must be non-null in this branch. The cover loads the anchor's
                // live_banner, the avatar the anchor's avatar.
                ImageLoader.loadImage(activity, coverView, ApiUrls.imageUrl(item.anchor.live_banner));
                coverView.setVisibility(View.VISIBLE);
            }
            if (avatarView != null) {
                ImageLoader.loadImage(activity, avatarView, ApiUrls.avatarUrl(item.anchor.id, item.anchor.update_avatar_time));
                avatarView.setVisibility(View.VISIBLE);
            }
            // Passes the tile's width from the last layout pass, which is 0 before the tile is
            // first laid out.
            coverIconsView.setIcons(getWidth(), item.img1, item.img2, item.img3, item.img4);

            // userRL is shown again here because the empty state hides it.
            if (userRL != null) {
                userRL.setVisibility(VISIBLE);
            }

            if (nameTv != null) {
                nameTv.setText(item.anchor.nickname);
                nameTv.setVisibility(View.VISIBLE);
            }
            if (liveTitleView != null) {
                liveTitleView.setLiveTitle(item.showtitle, item.anchor.nickname);
            }

            // Live rooms show the count and others hide it, but the text is updated either way;
            // with people_num 35 it reads 35 followed by the hot_rec_item_num_unit string.
            if (item.isLiving()) {
                if (numLL != null) {
                    numLL.setVisibility(View.VISIBLE);
                }
                if (numTv != null) {
                    numTv.setText(item.people_num + getResources().getString(R.string.hot_rec_item_num_unit));
                }
            } else {
                if (numLL != null) {
                    numLL.setVisibility(INVISIBLE);
                }
                if (numTv != null) {
                    numTv.setText(item.people_num + getResources().getString(R.string.hot_rec_item_num_unit));
                }
            }
            coverIconsView.setVisibility(View.VISIBLE);

            // Both bottom containers are shown together, matching the empty state that hides both.
            if (bottomRL != null) {
                bottomRL.setVisibility(View.VISIBLE);
            }
            if (bottomLL != null) {
                bottomLL.setVisibility(View.VISIBLE);
            }

            if (voiceTypeView != null) {
                voiceTypeView.setVoiceType(item.voice_type);
                voiceTypeView.setRoomCate(item.showcatename, item.cate_bg_color);
                voiceTypeView.setVisibility(View.VISIBLE);
            }

            if (statusView != null) {
                // StatusView is given the whole item rather than single fields.
                statusView.setData(item);
                statusView.setVisibility(View.VISIBLE);
            }
            if (levelView != null) {
                // getAnchor must return non-null here, because both rank ids are read from it
                // without a check.
                levelView.setLevel(item.getAnchor().rank_id, item.getAnchor().anchor_rank_id);
                levelView.setVisibility(View.VISIBLE);
            }
        }
    }
}
