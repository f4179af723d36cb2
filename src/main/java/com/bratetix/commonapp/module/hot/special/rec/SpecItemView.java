/*
 * One clickable tile for a recommended live room. It binds a LiveItem to cover and avatar images,
 * name, title, viewer count, category badge and status, and opens the room when tapped.
 * setActivity must run before setRecData and before any click, because image loading and opening
 * the room both use that Activity. Passing null clears the tile: most parts turn INVISIBLE so the
 * tile keeps its size, and taps are ignored until new data arrives.
 */
package com.bratetix.commonapp.module.hot.special.rec;

import android.app.Activity;
import android.content.Context;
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
import com.bratetix.commonapp.widget.view.live.StatusView;

import lib.shapeview.xfer.XfermodeImageView;

public class SpecItemView extends RelativeLayout implements View.OnClickListener {

    private TextView numText;
    private TextView nameText;
    private XfermodeImageView coverImage;
    private XfermodeImageView avatarImage;
    private CoverIconsView coverIconsView;
    private LiveItem liveItem;
    private Activity activity;
    private VoiceTypeView voiceTypeView;
    private RelativeLayout bottomRelativeLayout;
    private LinearLayout bottomLinearLayout;
    private StatusView statusView;
    private LiveTitleView liveTitleView;
    private LinearLayout numLayout;

    public SpecItemView(Context context) {
        super(context);
        initView();
    }

    public SpecItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public SpecItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public SpecItemView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    private void initView() {
        // Children are looked up by id in the inflated layout, and an id the layout lacks leaves
        // its field null. setRecData skips any null child except coverIconsView.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.item_spec_rec_content, this, true);
        numLayout = view.findViewById(R.id.numLL);
        numText = view.findViewById(R.id.tv_num);
        nameText = view.findViewById(R.id.tv_name);
        liveTitleView = view.findViewById(R.id.livetitleView);
        coverImage = view.findViewById(R.id.iv_cover);
        avatarImage = view.findViewById(R.id.iv_avatar);
        coverIconsView = view.findViewById(R.id.coverIconsView);
        voiceTypeView = view.findViewById(R.id.voiceTypeView);
        bottomRelativeLayout = view.findViewById(R.id.bottomRL);
        bottomLinearLayout = view.findViewById(R.id.bottomLL);
        statusView = view.findViewById(R.id.statusView);
        setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // A cleared tile holds no item, so a tap on it does nothing.
        if (liveItem == null) {
            return;
        }
        LiveListRepository.openLive(activity, liveItem);
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setRecData(LiveItem item) {
        // The item is stored first, so onClick matches what is displayed.
        liveItem = item;
        if (liveItem == null) {

            // In the cleared state the cover and avatar stay visible while the text, badges and
            // overlays are hidden. INVISIBLE rather than GONE keeps the tile's space, so the
            // layout does not shift.
            if (coverImage != null) {
                coverImage.setVisibility(VISIBLE);
            }
            if (avatarImage != null) {
                avatarImage.setVisibility(VISIBLE);
            }
            if (numLayout != null) {
                numLayout.setVisibility(INVISIBLE);
            }
            if (bottomRelativeLayout != null) {
                bottomRelativeLayout.setVisibility(INVISIBLE);
            }
            if(bottomLinearLayout != null){
                bottomLinearLayout.setVisibility(INVISIBLE);
            }
            if(liveTitleView!=null){
                liveTitleView.setVisibility(INVISIBLE);
            }
            if (nameText != null) {
                nameText.setVisibility(INVISIBLE);
            }
            // coverIconsView has no null check, so the layout must contain it.
            coverIconsView.setVisibility(INVISIBLE);
            if (voiceTypeView != null) {
                voiceTypeView.setVisibility(INVISIBLE);
            }
            if (statusView != null) {
                statusView.setVisibility(INVISIBLE);
            }
            return;
        }
        if (coverImage != null) {
            // Both images are loaded from the anchor's live_banner path, resolved through
            // ApiUrls.imageUrl, so a non-null item must also have a non-null anchor.
            ImageLoader.loadImage(activity, coverImage, ApiUrls.imageUrl(item.anchor.live_banner));
            coverImage.setVisibility(VISIBLE);
        }
        if (avatarImage != null) {
            ImageLoader.loadImage(activity, avatarImage, ApiUrls.imageUrl(item.anchor.live_banner));
            avatarImage.setVisibility(VISIBLE);
        }
        // getWidth() is 0 if the tile has not been laid out yet, and that width is what
        // CoverIconsView receives along with the four icon fields.
        coverIconsView.setIcons(getWidth(),item.img1, item.img2, item.img3, item.img4);
        if (nameText != null) {
            nameText.setText(item.anchor.nickname);
            nameText.setVisibility(VISIBLE);
        }
        if(liveTitleView!=null){
            liveTitleView.setLiveTitle(item.showtitle,item.anchor.nickname);
            liveTitleView.setVisibility(VISIBLE);
        }

        // The viewer count text is written in both branches, but its container is shown only while
        // the room is live, so a room that is not live keeps the count hidden. With people_num 120
        // the text is 120 followed by the unit string.
        if (item.isLiving()) {
            if (numLayout != null) {
                numLayout.setVisibility(VISIBLE);
            }
            if (numText != null) {
                numText.setText(item.people_num + getResources().getString(R.string.hot_rec_item_num_unit));
            }

        } else {
            if (numLayout != null) {
                numLayout.setVisibility(INVISIBLE);
            }
            if (numText != null) {
                numText.setText(item.people_num + getResources().getString(R.string.hot_rec_item_num_unit));
            }

        }
        coverIconsView.setVisibility(VISIBLE);
        if (bottomRelativeLayout != null) {
            bottomRelativeLayout.setVisibility(VISIBLE);
        }
        if(bottomLinearLayout != null){
            bottomLinearLayout.setVisibility(VISIBLE);
        }
        if (voiceTypeView != null) {
            // The voice type, the category name and its background colour are all set before the
            // badge is shown.
            voiceTypeView.setVoiceType(item.voice_type);
            voiceTypeView.setRoomCate(item.showcatename,item.cate_bg_color);
            voiceTypeView.setVisibility(VISIBLE);
        }
        if (statusView != null) {
            // StatusView receives the whole item rather than single fields.
            statusView.setData(item);
            statusView.setVisibility(VISIBLE);
        }
    }

}
