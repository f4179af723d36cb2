package com.bratetix.commonapp.widget.view.user.detail.uservoice;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Outline;
import android.graphics.drawable.GradientDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.pojo.user.User;
import com.bratetix.commonapp.util.ImageLoader;

import lib.util.DisplayUtil;

/**
 * A user's recorded voice introduction: their avatar, a play/stop button and the length in
 * seconds. A tap plays the recording from the server and another tap stops it. Without a
 * recording the button shows that there is none.
 */
public class UserVoiceView extends LinearLayout implements View.OnClickListener {
    private ImageView avatarView;
    private TextView playView;
    private String voiceUrl;
    private String seconds;
    private MediaPlayer player;
    private boolean playing;

    public UserVoiceView(Context context) {
        super(context);
        build();
    }

    public UserVoiceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        build();
    }

    public UserVoiceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        build();
    }

    private void build() {
        Context context = getContext();
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int pad = DisplayUtil.dip2px(6, context);
        setPadding(pad, pad, pad * 2, pad);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(0xFFFF80AB);
        bg.setCornerRadius(DisplayUtil.dip2px(20, context));
        setBackground(bg);

        avatarView = new ImageView(context);
        avatarView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        avatarView.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setOval(0, 0, view.getWidth(), view.getHeight());
            }
        });
        avatarView.setClipToOutline(true);
        int size = DisplayUtil.dip2px(28, context);
        LayoutParams alp = new LayoutParams(size, size);
        alp.rightMargin = pad;
        addView(avatarView, alp);

        playView = new TextView(context);
        playView.setTextColor(Color.WHITE);
        addView(playView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        setOnClickListener(this);
        showState();
    }

    // ---- data ----

    public void setUser(User user) {
        if (user == null) {
            return;
        }
        setAvatarInfo(user.getUserId(), user.update_avatar_time);
        setVoiceInfo(user.getUserId(), user.radio_intro, user.radio_time);
    }

    public void setAvatarInfo(String userid, String updateTime) {
        ImageLoader.loadAvatar(getContext(), avatarView, ApiUrls.avatarUrl(userid, updateTime));
    }

    /**
     * voice is the recording's path on the server (empty: none) and seconds its length.
     */
    public void setVoiceInfo(String userid, String voice, String seconds) {
        String url = voice == null || voice.trim().length() == 0 ? null : ApiUrls.imageUrl(voice.trim());
        if (url == null || !url.equals(voiceUrl)) {
            stopPlay();
        }
        this.voiceUrl = url;
        this.seconds = seconds;
        showState();
    }

    public void setVoiceInfo(String userid, String voice) {
        setVoiceInfo(userid, voice, seconds);
    }

    /**
     * Stops playing and forgets the recording.
     */
    public void reset() {
        stopPlay();
        voiceUrl = null;
        seconds = null;
        showState();
    }

    // ---- playing ----

    @Override
    public void onClick(View v) {
        if (playing) {
            stopPlay();
        } else {
            play();
        }
    }

    private void play() {
        if (voiceUrl == null) {
            return;
        }
        stopPlay();
        try {
            player = new MediaPlayer();
            player.setAudioStreamType(AudioManager.STREAM_MUSIC);
            player.setDataSource(voiceUrl);
            player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mp.start();
                }
            });
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    stopPlay();
                }
            });
            player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    stopPlay();
                    return true;
                }
            });
            player.prepareAsync();
            playing = true;
        } catch (Exception e) {
            stopPlay();
        }
        showState();
    }

    public void stopPlay() {
        playing = false;
        if (player != null) {
            try {
                player.stop();
            } catch (Exception ignore) {
            }
            player.release();
            player = null;
        }
        showState();
    }

    private void showState() {
        if (playView == null) {
            return;
        }
        if (voiceUrl == null) {
            playView.setText(R.string.user_voice_none);
        } else if (playing) {
            playView.setText(getResources().getString(R.string.user_voice_stop, seconds == null ? "" : seconds));
        } else {
            playView.setText(getResources().getString(R.string.user_voice_play, seconds == null ? "" : seconds));
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        stopPlay();
        super.onDetachedFromWindow();
    }
}
