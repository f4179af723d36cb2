package com.bratetix.commonapp.widget.view.roomedit;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bratetix.commonapp.R;

import lib.util.DisplayUtil;

/**
 * The chat input bar of the audio room. It is hidden until showEdit opens it with the keyboard,
 * and hides again with the keyboard. A switch picks what the text goes out as: a chat message, a
 * barrage line, a fly message or a horn message (to all rooms).
 */
public class RoomEditView extends LinearLayout {
    private static final int MODE_MSG = 0;
    private static final int MODE_DANMU = 1;
    private static final int MODE_FLY = 2;
    private static final int MODE_LABA = 3;
    private static final int[] MODE_TEXTS = {R.string.room_edit_mode_msg, R.string.room_edit_mode_danmu,
            R.string.room_edit_mode_fly, R.string.room_edit_mode_laba};

    private TextView modeView;
    private EditText et_content;
    private int mode = MODE_MSG;
    private boolean keyboardShow;
    private RoomEditListener listener;

    public RoomEditView(Context context) {
        super(context);
        build();
    }

    public RoomEditView(Context context, AttributeSet attrs) {
        super(context, attrs);
        build();
    }

    public RoomEditView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        build();
    }

    /**
     * No-op base class, one method per kind of message.
     */
    public static class RoomEditListener {
        public void onSendMsg(String msg) {
        }

        public void onSendDanmu(String msg) {
        }

        public void onSendFlyMsg(String msg) {
        }

        public void onSendLaba(String msg) {
        }
    }

    public void setListener(RoomEditListener listener) {
        this.listener = listener;
    }

    private void build() {
        Context context = getContext();
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundColor(Color.WHITE);
        int pad = DisplayUtil.dip2px(8, context);
        setPadding(pad, pad, pad, pad);
        setVisibility(INVISIBLE);

        modeView = new TextView(context);
        modeView.setTextColor(0xFFFF4081);
        modeView.setPadding(pad, pad / 2, pad, pad / 2);
        addView(modeView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        modeView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mode = (mode + 1) % MODE_TEXTS.length;
                showMode();
            }
        });

        et_content = new EditText(context);
        et_content.setSingleLine(true);
        et_content.setImeOptions(EditorInfo.IME_ACTION_SEND);
        et_content.setHint(R.string.room_edit_hint);
        addView(et_content, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        et_content.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    send();
                    return true;
                }
                return false;
            }
        });

        TextView sendView = new TextView(context);
        sendView.setText(R.string.room_edit_send);
        sendView.setTextColor(Color.WHITE);
        sendView.setPadding(pad * 2, pad, pad * 2, pad);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(0xFFFF4081);
        bg.setCornerRadius(DisplayUtil.dip2px(16, context));
        sendView.setBackground(bg);
        addView(sendView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        sendView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                send();
            }
        });
        showMode();
    }

    private void showMode() {
        modeView.setText(MODE_TEXTS[mode]);
    }

    public EditText getEt_content() {
        return et_content;
    }

    public void setText(String text) {
        et_content.setText(text);
        et_content.setSelection(et_content.getText().length());
    }

    /**
     * Shows the bar and opens the keyboard on it.
     */
    public void showEdit() {
        setVisibility(VISIBLE);
        bringToFront();
        et_content.requestFocus();
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(et_content, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(et_content.getWindowToken(), 0);
        }
        keyboardShow = false;
        setVisibility(INVISIBLE);
    }

    public boolean isKeyboardShow() {
        return keyboardShow;
    }

    /**
     * Puts the bar on top of the keyboard (height in pixels); 0 means the keyboard went and the
     * bar hides.
     */
    public void setEditBottom(int keyboardHeight) {
        keyboardShow = keyboardHeight > 0;
        setTranslationY(-keyboardHeight);
        if (!keyboardShow) {
            setVisibility(INVISIBLE);
        }
    }

    private void send() {
        String text = et_content.getText().toString().trim();
        if (text.length() == 0) {
            Toast.makeText(getContext(), R.string.room_edit_empty, Toast.LENGTH_SHORT).show();
            return;
        }
        if (listener == null) {
            return;
        }
        et_content.setText("");
        switch (mode) {
            case MODE_DANMU:
                listener.onSendDanmu(text);
                break;
            case MODE_FLY:
                listener.onSendFlyMsg(text);
                break;
            case MODE_LABA:
                listener.onSendLaba(text);
                break;
            default:
                listener.onSendMsg(text);
                break;
        }
    }
}
