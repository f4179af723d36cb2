package com.bratetix.commonapp.widget.view.audioroom;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Outline;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.util.ImageLoader;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;

/**
 * The mic seats of the audio room: the host seat (position "8") on top and eight seats (positions
 * "0" to "7") in two rows below. The screen refills them after every mic update: clearSeats, then
 * one call per seat in order (setSeatOccupant for a taken seat, setLocked for a free one), and
 * setSeatIdentity/setSeatProfile for the host. Mute and speaking marks are set by user id.
 */
public class AudioUserView extends LinearLayout {
    private static final int SEATS = 8;
    private static final String EMPTY = "-";

    private final Seat[] seats = new Seat[SEATS];
    private Seat host;
    private int cursor;
    private SVGAParser svgaParser;
    private AudioUserListener listener;

    public AudioUserView(Context context) {
        super(context);
        build();
    }

    public AudioUserView(Context context, AttributeSet attrs) {
        super(context, attrs);
        build();
    }

    public AudioUserView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        build();
    }

    /**
     * No-op base class. onSeatClick gives the seated user's id ("-" or empty for a free seat),
     * a show id (null here) and the seat position.
     */
    public static class AudioUserListener {
        public void onSeatClick(String uid, String showid, String num) {
        }

        public void onZhuChiClick() {
        }
    }

    public void setListener(AudioUserListener listener) {
        this.listener = listener;
    }

    private void build() {
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        host = new Seat("8");
        addView(host.root, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        host.root.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onZhuChiClick();
                }
            }
        });
        for (int row = 0; row < 2; row++) {
            LinearLayout line = new LinearLayout(getContext());
            line.setOrientation(HORIZONTAL);
            addView(line, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            for (int col = 0; col < 4; col++) {
                int index = row * 4 + col;
                final Seat seat = new Seat(String.valueOf(index));
                seats[index] = seat;
                line.addView(seat.root, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
                seat.root.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onSeatClick(seat.userid, null, seat.position);
                        }
                    }
                });
            }
        }
        clearSeats();
    }

    // ---- filling ----

    public void clearSeats() {
        cursor = 0;
        for (Seat seat : seats) {
            seat.clear();
        }
        host.clear();
    }

    /**
     * The next seat in order is free, and locked or not.
     */
    public void setLocked(boolean locked) {
        if (cursor >= SEATS) {
            return;
        }
        Seat seat = seats[cursor++];
        seat.clear();
        seat.locked = locked;
        seat.show();
    }

    /**
     * The next seat in order is taken by this user.
     */
    public void setSeatOccupant(String userid, String usernumber, String avatar, String nickname) {
        if (cursor >= SEATS) {
            return;
        }
        Seat seat = seats[cursor++];
        seat.userid = userid;
        seat.usernumber = usernumber;
        seat.avatar = avatar;
        seat.nickname = nickname;
        seat.show();
    }

    /**
     * The host seat's user; "-" for none.
     */
    public void setSeatIdentity(String userid, String usernumber) {
        host.userid = userid;
        host.usernumber = usernumber;
        host.show();
    }

    public void setSeatProfile(String avatar, String nickname) {
        host.avatar = avatar;
        host.nickname = nickname;
        host.show();
    }

    public void setMuted(String userid) {
        Seat seat = find(userid);
        if (seat != null) {
            seat.muted = true;
            seat.show();
        }
    }

    public void setUnmuted(String userid) {
        Seat seat = find(userid);
        if (seat != null) {
            seat.muted = false;
            seat.show();
        }
    }

    public void setSpeaking(String userid) {
        Seat seat = find(userid);
        if (seat != null) {
            seat.speaking = true;
            seat.show();
        }
    }

    public void setNotSpeaking(String userid) {
        Seat seat = find(userid);
        if (seat != null) {
            seat.speaking = false;
            seat.show();
        }
    }

    // ---- queries ----

    public boolean hasZhuChi() {
        return host.isTaken();
    }

    public String getZhuChiUserid() {
        return host.isTaken() ? host.userid : null;
    }

    public boolean isUserOnMic(String userid) {
        return find(userid) != null;
    }

    public boolean isUserMuted(String userid) {
        Seat seat = find(userid);
        return seat != null && seat.muted;
    }

    /**
     * The seat position ("0" to "8") of the user, or "" when not on a seat.
     */
    public String getSeatIndex(String userid) {
        Seat seat = find(userid);
        return seat == null ? "" : seat.position;
    }

    public String getPositionByNumber(String usernumber) {
        if (usernumber == null || usernumber.length() == 0 || EMPTY.equals(usernumber)) {
            return "";
        }
        if (usernumber.equals(host.usernumber)) {
            return host.position;
        }
        for (Seat seat : seats) {
            if (usernumber.equals(seat.usernumber)) {
                return seat.position;
            }
        }
        return "";
    }

    public boolean isPositionLocked(String position) {
        for (Seat seat : seats) {
            if (seat.position.equals(position)) {
                return seat.locked;
            }
        }
        return false;
    }

    private Seat find(String userid) {
        if (userid == null || userid.length() == 0) {
            return null;
        }
        if (EMPTY.equals(userid)) {
            return host.isTaken() ? null : host;
        }
        if (userid.equals(host.userid)) {
            return host;
        }
        for (Seat seat : seats) {
            if (userid.equals(seat.userid)) {
                return seat;
            }
        }
        return null;
    }

    /**
     * Plays an animated emoji (from the assets) over the user's seat.
     */
    public void playUserSvga(String userid, String assetsPath) {
        final Seat seat = find(userid);
        if (seat == null || !seat.isTaken() || assetsPath == null) {
            return;
        }
        if (svgaParser == null) {
            svgaParser = new SVGAParser(getContext());
        }
        svgaParser.decodeFromAssets(assetsPath, new SVGAParser.ParseCompletion() {
            @Override
            public void onComplete(SVGAVideoEntity videoItem) {
                seat.svga.setVisibility(VISIBLE);
                seat.svga.setVideoItem(videoItem);
                seat.svga.setLoops(1);
                seat.svga.setClearsAfterStop(true);
                seat.svga.startAnimation();
            }

            @Override
            public void onError() {
                seat.svga.setVisibility(GONE);
            }
        });
    }

    private class Seat {
        final String position;
        final LinearLayout root;
        final FrameLayout frame;
        final ImageView avatarView;
        final View ring;
        final TextView mutedMark;
        final SVGAImageView svga;
        final TextView nameView;
        String userid;
        String usernumber;
        String avatar;
        String nickname;
        boolean locked;
        boolean muted;
        boolean speaking;

        Seat(String position) {
            this.position = position;
            Context context = getContext();
            float density = getResources().getDisplayMetrics().density;
            int size = (int) (52 * density);
            root = new LinearLayout(context);
            root.setOrientation(VERTICAL);
            root.setGravity(Gravity.CENTER_HORIZONTAL);
            int pad = (int) (6 * density);
            root.setPadding(pad, pad, pad, pad);

            frame = new FrameLayout(context);
            root.addView(frame, new LayoutParams(size, size));

            avatarView = new ImageView(context);
            avatarView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            avatarView.setOutlineProvider(new ViewOutlineProvider() {
                @Override
                public void getOutline(View view, Outline outline) {
                    outline.setOval(0, 0, view.getWidth(), view.getHeight());
                }
            });
            avatarView.setClipToOutline(true);
            frame.addView(avatarView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

            ring = new View(context);
            GradientDrawable ringBg = new GradientDrawable();
            ringBg.setShape(GradientDrawable.OVAL);
            ringBg.setColor(Color.TRANSPARENT);
            ringBg.setStroke((int) (2 * density), 0xFF00E5FF);
            ring.setBackground(ringBg);
            frame.addView(ring, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

            mutedMark = new TextView(context);
            mutedMark.setText(R.string.audio_seat_muted);
            mutedMark.setTextColor(Color.WHITE);
            mutedMark.setTextSize(9);
            mutedMark.setBackgroundColor(0xAAE53935);
            frame.addView(mutedMark, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.END));

            svga = new SVGAImageView(context);
            svga.setVisibility(GONE);
            frame.addView(svga, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

            nameView = new TextView(context);
            nameView.setTextColor(Color.WHITE);
            nameView.setTextSize(11);
            nameView.setSingleLine(true);
            nameView.setGravity(Gravity.CENTER);
            root.addView(nameView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }

        boolean isTaken() {
            return userid != null && userid.length() > 0 && !EMPTY.equals(userid) && !"--".equals(userid);
        }

        void clear() {
            userid = null;
            usernumber = null;
            avatar = null;
            nickname = null;
            locked = false;
            muted = false;
            speaking = false;
            show();
        }

        void show() {
            if (isTaken()) {
                if (avatar == null || avatar.length() == 0) {
                    ImageLoader.clear(avatarView);
                    avatarView.setImageDrawable(null);
                } else {
                    ImageLoader.loadAvatar(getContext(), avatarView, avatar);
                }
                avatarView.setBackgroundColor(Color.TRANSPARENT);
                nameView.setText(nickname);
            } else {
                ImageLoader.clear(avatarView);
                avatarView.setImageDrawable(null);
                GradientDrawable empty = new GradientDrawable();
                empty.setShape(GradientDrawable.OVAL);
                empty.setColor(0x33FFFFFF);
                avatarView.setBackground(empty);
                if ("8".equals(position)) {
                    nameView.setText(R.string.audio_seat_host);
                } else if (locked) {
                    nameView.setText(R.string.audio_seat_locked);
                } else {
                    nameView.setText(getResources().getString(R.string.audio_seat_free, Integer.parseInt(position) + 1));
                }
            }
            ring.setVisibility(isTaken() && speaking ? VISIBLE : INVISIBLE);
            mutedMark.setVisibility(isTaken() && muted ? VISIBLE : GONE);
        }
    }
}
