package com.bratetix.commonapp.module.oto.call.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.cache.txt.TxtCache;
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.pojo.user.User;
import com.bratetix.commonapp.util.ImageLoader;

import lib.util.StringUtil;

/**
 * The incoming 1v1 call overlay: the caller's avatar, name and price per minute, with accept,
 * hang-up and camera buttons whose taps go to the OtoReceiveListener. isCall tells a call that
 * answers my own request from an invitation.
 */
public class OtoReceiveView extends RelativeLayout implements View.OnClickListener {
    private final ImageView avatarView;
    private final TextView nameView;
    private final TextView hintView;
    private final TextView priceView;
    private final ImageView cameraView;
    private boolean cameraOn = true;
    private OtoReceiveListener listener;

    public OtoReceiveView(Context context) {
        this(context, null);
    }

    public OtoReceiveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        View root = LayoutInflater.from(context).inflate(R.layout.layout_1v1_receive, this, true);
        avatarView = root.findViewById(R.id.iv_avatar);
        nameView = root.findViewById(R.id.tv_name);
        hintView = root.findViewById(R.id.tv_hint);
        priceView = root.findViewById(R.id.tv_price);
        cameraView = root.findViewById(R.id.iv_camera);
        root.findViewById(R.id.iv_accept).setOnClickListener(this);
        root.findViewById(R.id.iv_hungup).setOnClickListener(this);
        cameraView.setOnClickListener(this);
    }

    public void setListener(OtoReceiveListener listener) {
        this.listener = listener;
    }

    public void setIsCall(boolean isCall) {
        hintView.setText(isCall ? R.string.oto_receive_call : R.string.oto_receive_invite);
    }

    /**
     * Shows the caller and the price of the call with its unit, as the user's profile shows it.
     */
    public void bindUser(User user, String price) {
        String avatar = !StringUtil.isEmptyOrNull(user.avatar) && user.avatar.startsWith("http")
                ? user.avatar : ApiUrls.avatarUrl(user.getUserId(), user.update_avatar_time);
        ImageLoader.loadAvatar(getContext(), avatarView, avatar);
        nameView.setText(user.nickname);
        priceView.setText(String.format(getResources().getString(R.string.OTO_txt_price_format), price, TxtCache.getCache(getContext()).balance_name));
    }

    /**
     * Sets the camera state and icon without telling the listener.
     */
    public void setCameraOn(boolean on) {
        cameraOn = on;
        cameraView.setImageResource(on ? R.drawable.ic_1v1_camera : R.drawable.ic_1v1_camera_off);
    }

    @Override
    public void onClick(View v) {
        if (listener == null) {
            return;
        }
        int id = v.getId();
        if (id == R.id.iv_accept) {
            listener.onAccept();
        } else if (id == R.id.iv_hungup) {
            listener.onHangup();
        } else if (id == R.id.iv_camera) {
            setCameraOn(!cameraOn);
            listener.onCameraToggle(cameraOn);
        }
    }

    /**
     * The taps of the overlay. A page overrides the names it uses: the hang-up comes as onHangup
     * and then onHangUp, the camera change as onCameraToggle, onCameraChange, onMediaModeChange
     * and onCameraSwitch, each passing on to the next unless overridden.
     */
    public interface OtoReceiveListener {
        default void onAccept() {
        }

        default void onHangup() {
            onHangUp();
        }

        default void onHangUp() {
        }

        default void onCameraToggle(boolean cameraOn) {
            onCameraChange(cameraOn);
        }

        default void onCameraChange(boolean cameraOn) {
            onMediaModeChange(cameraOn);
        }

        default void onMediaModeChange(boolean cameraOn) {
            onCameraSwitch(cameraOn);
        }

        default void onCameraSwitch(boolean cameraOn) {
        }
    }
}
