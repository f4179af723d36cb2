/*
 * Renders one live room as a tile. setRecData copies a LiveItem's anchor banner, nickname, title,
 * audience count, cover icons and room type into the inflated child views. A click on the tile
 * hands the stored item to LiveListRepository.openLive. setActivity should come before setRecData
 * and before any click, because the stored activity is both the image-loading context and the one
 * the room is opened from. Passing null puts the tile into an empty state that keeps its size.
 */
package com.bratetix.commonapp.module.hot.news;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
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
import com.bratetix.commonapp.util.ImageLoader;
import com.bratetix.commonapp.widget.view.live.CoverIconsView;
import com.bratetix.commonapp.widget.view.live.LiveTitleView;

import lib.shapeview.xfer.XfermodeImageView;

public class HotNewItemView extends RelativeLayout implements View.OnClickListener {
    private RelativeLayout bottomRL;
    private LinearLayout numLL;
    private TextView numTv;
    private TextView nameTv;
    private LiveTitleView liveTitleView;
    private XfermodeImageView coverView;
    private XfermodeImageView avatarView;
    private CoverIconsView coverIconsView;
    private VoiceTypeView voiceTypeView;

    private LiveListRepository liveListHelper;
    /**
     * Null until setActivity is called; it serves as the context for ImageLoader and as the
     * activity the room is opened from.
     */
    private Activity activity;
    /**
     * The item last given to setRecData; null means the tile is empty and clicks do nothing.
     */
    private LiveItem liveItem;


    public HotNewItemView(Context context) {
        super(context);
        initView();
    }

    public HotNewItemView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initView();
    }

    public HotNewItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public HotNewItemView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);


        initView();
    }

    private void initView() {
        // Inflating with attachToRoot true puts the layout's children inside this view. Any id the
        // layout lacks comes back null, which is why setRecData checks most views for null.
        // coverIconsView is used without a check, so the layout must contain it.
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.item_hot_new_content, this, true);
        numLL = (LinearLayout) rootView.findViewById(R.id.numLL);
        numTv = (TextView) rootView.findViewById(R.id.tv_num);
        bottomRL = rootView.findViewById(R.id.bottomRL);
        nameTv = rootView.findViewById(R.id.tv_name);
        liveTitleView = rootView.findViewById(R.id.livetitleView);

        coverView = (XfermodeImageView) rootView.findViewById(R.id.iv_cover);
        avatarView = (XfermodeImageView) rootView.findViewById(R.id.iv_avatar);
        coverIconsView = rootView.findViewById(R.id.coverIconsView);

        voiceTypeView = (VoiceTypeView) rootView.findViewById(R.id.voiceTypeView);


        // The listener is on the tile itself, so a tap anywhere on it reaches onClick.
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


    public void setLiveListHelper(LiveListRepository liveListHelper) {
        this.liveListHelper = liveListHelper;
    }

    public void setRecData(LiveItem item) {
        liveItem = item;
        // Empty state: cover and avatar stay visible with whatever image they last showed. The
        // other parts turn INVISIBLE rather than GONE, so the tile keeps its layout size.
        if (item == null) {

            if (coverView != null) {
                coverView.setVisibility(View.VISIBLE);
            }
            if (avatarView != null) {
                avatarView.setVisibility(View.VISIBLE);
            }
            if (numLL != null) {
                numLL.setVisibility(INVISIBLE);
            }
            if (bottomRL != null) {
                bottomRL.setVisibility(INVISIBLE);
            }
            if (liveTitleView != null) {
                liveTitleView.setVisibility(INVISIBLE);
            }
            if (nameTv != null) {
                nameTv.setVisibility(INVISIBLE);
            }
            coverIconsView.setVisibility(INVISIBLE);
            if (voiceTypeView != null) {
                voiceTypeView.setVisibility(INVISIBLE);
            }

        } else {
            // From here on item.anchor must be non-null, because its fields are read without a
            // check.
            if (coverView != null) {
                ImageLoader.loadImage(activity, coverView, ApiUrls.imageUrl(item.anchor.live_banner));
                coverView.setVisibility(View.VISIBLE);
            }
            if (avatarView != null) {
                ImageLoader.loadImage(activity, avatarView, ApiUrls.imageUrl(item.anchor.live_banner));
                avatarView.setVisibility(View.VISIBLE);
            }
            // getWidth is the tile's width from the last layout pass, so it is 0 if setRecData
            // runs before the tile has been laid out.
            coverIconsView.setIcons(getWidth(), item.img1, item.img2, item.img3, item.img4);


            if (nameTv != null) {
                nameTv.setText(item.anchor.nickname);
                nameTv.setVisibility(View.VISIBLE);
            }
            if (liveTitleView != null) {
                liveTitleView.setLiveTitle(item.showtitle, item.anchor.nickname);
            }

            // The count text is written whether or not the room is live; only its container's
            // visibility changes, so a hidden count still holds the latest value.
            if (item.isLiving()) {
                if (numLL != null) {
                    numLL.setVisibility(View.VISIBLE);
                }
                if (numTv != null) {
                    numTv.setText(item.people_num);
                }
            } else {
                if (numLL != null) {
                    numLL.setVisibility(INVISIBLE);
                }
                if (numTv != null) {
                    numTv.setText(item.people_num);
                }
            }
            if (bottomRL != null) {
                bottomRL.setVisibility(View.VISIBLE);
            }

            coverIconsView.setVisibility(View.VISIBLE);
            // The voice type and the category name with its background colour go to the same view
            // before it is shown.
            if (voiceTypeView != null) {
                voiceTypeView.setVoiceType(item.voice_type);
                voiceTypeView.setRoomCate(item.showcatename, item.cate_bg_color);
                voiceTypeView.setVisibility(View.VISIBLE);
            }
        }
    }
}
