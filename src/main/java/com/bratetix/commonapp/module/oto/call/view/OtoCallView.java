/*
 * Overlay for a one-to-one call that inflates one of two layouts depending on inviteMode. It shows
 * a user's avatar and name and forwards hang-up and camera-toggle taps to a CallActionListener.
 * inviteMode must be set before initViews runs, so only the (Context, boolean) constructor can
 * pick the invite layout. Some views exist only in certain layouts, which is why cameraView and
 * hintView are null-checked. A default background bitmap is decoded by the view itself and
 * released when the view detaches or when its image view is removed.
 */
package com.bratetix.commonapp.module.oto.call.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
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
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.pojo.user.User;
import com.bratetix.commonapp.util.ImageLoader;

import lib.shapeview.xfer.XfermodeImageView;
import lib.util.BitmapUtil;
import lib.util.StringUtil;

public class OtoCallView extends RelativeLayout implements View.OnClickListener {
    /**
     * Read by initViews during construction. It also decides whether bindUser fills selfAvatarView
     * from the given user or from UserCache.
     */
    private boolean inviteMode;
    private RelativeLayout rootLayout;
    private XfermodeImageView avatarView;
    private TextView nameView;
    private TextView hintView;
    private TextView priceView;
    private TextView pricePreView;
    private ImageView hangupView;
    private ImageView cameraView;
    private ImageView selfAvatarView;
    private ImageView defaultBgView;
    private Bitmap defaultBitmap;
    private boolean isReceive = false;
    private LinearLayout tipLayout;

    /**
     * Starts true. The icon keeps whatever the layout shows until setCameraOn is first called.
     */
    private boolean cameraOn = true;
    private CallActionListener listener;

    public OtoCallView(Context context) {
        super(context);
        initViews();
    }

    public OtoCallView(Context context, boolean inviteMode) {
        super(context);
        this.inviteMode = inviteMode;
        initViews();
    }

    public OtoCallView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public OtoCallView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public OtoCallView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }

    /**
     * With attachToRoot true, inflate returns this view itself, so rootLayout is this OtoCallView.
     * Registering the container as its own click listener makes it consume taps on empty areas,
     * and those taps match neither branch of onClick.
     */
    private void initViews() {
        if (inviteMode) {
            rootLayout = (RelativeLayout) LayoutInflater.from(getContext()).inflate(R.layout.layout_1v1_invite_call, this, true);
        } else {
            rootLayout = (RelativeLayout) LayoutInflater.from(getContext()).inflate(R.layout.layout_1v1_call, this, true);
        }
        avatarView = (XfermodeImageView) rootLayout.findViewById(R.id.iv_avatar);
        nameView = (TextView) rootLayout.findViewById(R.id.tv_name);
        hintView = (TextView) rootLayout.findViewById(R.id.tv_hint);
        hangupView = (ImageView) rootLayout.findViewById(R.id.iv_hungup);
        cameraView = (ImageView) rootLayout.findViewById(R.id.iv_camera);
        priceView = (TextView) rootLayout.findViewById(R.id.tv_price);
        selfAvatarView = (ImageView) rootLayout.findViewById(R.id.iv_photo);
        defaultBgView = (ImageView) rootLayout.findViewById(R.id.iv_default);
        pricePreView = (TextView) rootLayout.findViewById(R.id.tv_price_pre);
        tipLayout = (LinearLayout) rootLayout.findViewById(R.id.tipLL);

        hangupView.setOnClickListener(this);
        if (cameraView != null) {
            cameraView.setOnClickListener(this);
        }
        // The default background is decoded here, recycled when detached and decoded again when reattached.
        defaultBitmap = BitmapUtil.resToBitmap(getResources(), R.drawable.oto_default_bg);
        defaultBgView.setImageBitmap(defaultBitmap);
        setOnClickListener(this);
    }

    /**
     * An avatar starting with "http" is used as a full URL. Anything else, including null or
     * empty, falls back to a URL built from the user id and avatar update time. Outside invite
     * mode the same image also fills selfAvatarView; in invite mode selfAvatarView shows the
     * cached current user instead.
     */
    public void bindUser(User self, String companion_avatar) {
        if (!StringUtil.isEmptyOrNull(self.avatar) && self.avatar.startsWith("http")) {
            ImageLoader.loadAvatar(getContext(), avatarView, self.avatar);
            if (!inviteMode) {
                ImageLoader.loadImage(getContext(), selfAvatarView, self.avatar);
            }
        } else {
            ImageLoader.loadAvatar(getContext(), avatarView, ApiUrls.avatarUrl(self.id, self.update_avatar_time));
            if (!inviteMode) {
                ImageLoader.loadImage(getContext(), selfAvatarView, ApiUrls.avatarUrl(self.id, self.update_avatar_time));
            }
        }
        if (inviteMode) {
            UserCache userCache = UserCache.getInstance();
            if (!StringUtil.isEmptyOrNull(userCache.avatar) && userCache.avatar.startsWith("http")) {
                ImageLoader.loadAvatar(getContext(), selfAvatarView, userCache.avatar);
            } else {
                ImageLoader.loadAvatar(getContext(), selfAvatarView, ApiUrls.avatarUrl(userCache.userid, userCache.update_avatar_time));
            }
        }

        nameView.setText(self.nickname);
    }

    /**
     * hintView may be absent from the inflated layout; the shown text puts the user's nickname
     * into a format string resource.
     */
    public void showInviteHint(User self) {
        if (hintView != null) {
            hintView.setVisibility(VISIBLE);
            hintView.setText(String.format(getResources().getString(R.string.oto_video_hint), self.nickname));
        }
    }

    /**
     * A camera tap flips cameraOn, updates the icon through setCameraOn, then reports the new
     * state. For example, true becomes false, the off icon is shown and onCameraToggle(false) is
     * called.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_hungup) {
            if (listener != null) {
                listener.onHangup();
            }
        } else if (id == R.id.iv_camera) {
            cameraOn = !cameraOn;
            setCameraOn(cameraOn);
            if (listener != null) {
                listener.onCameraToggle(cameraOn);
            }
        }

    }

    @Override
    public void onViewRemoved(View child) {
        super.onViewRemoved(child);
        // Only removing the default background child releases the bitmap; the field is nulled
        // to keep a later release from recycling it again.
        if (child == defaultBgView && defaultBitmap != null) {
            defaultBgView.setImageBitmap(null);
            if (!defaultBitmap.isRecycled()) {
                defaultBitmap.recycle();
            }
            defaultBitmap = null;
        }
    }

    /**
     * Decodes the bitmap again only if a detach or child removal has released it, so the first
     * attach reuses the bitmap from initViews.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (defaultBitmap == null) {
            defaultBitmap = BitmapUtil.resToBitmap(getResources(), R.drawable.oto_default_bg);
            defaultBgView.setImageBitmap(defaultBitmap);
        }
    }

    /**
     * Clearing the image before recycle keeps the ImageView from drawing a recycled bitmap.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (defaultBitmap != null) {
            defaultBgView.setImageBitmap(null);
            if (!defaultBitmap.isRecycled()) {
                defaultBitmap.recycle();
            }
            defaultBitmap = null;
        }
    }

    /**
     * Also called by onClick after a toggle; when the layout has no camera button, only the flag
     * changes.
     */
    public void setCameraOn(boolean on) {
        this.cameraOn = on;
        if (cameraView != null) {
            if (on) {
                cameraView.setImageResource(R.drawable.ic_1v1_camera);
            } else {
                cameraView.setImageResource(R.drawable.ic_1v1_camera_off);
            }
        }
    }

    public void setListener(CallActionListener listener) {
        this.listener = listener;
    }

    public interface CallActionListener {
        void onHangup();

        void onCameraToggle(boolean cameraOn);
    }

    /**
     * Passing true swaps the price prefix text; passing false leaves the current text as it is.
     */
    public void setIsReceive(boolean isReceiving) {
        isReceive = isReceiving;
        if (isReceive) {
            pricePreView.setText(getResources().getString(R.string.OTO_txt_9_extra));
        }
    }
}
