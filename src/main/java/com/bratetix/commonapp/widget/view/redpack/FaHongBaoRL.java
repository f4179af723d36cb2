package com.bratetix.commonapp.widget.view.redpack;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.cache.user.UserCache;

import java.math.BigDecimal;

import lib.util.DisplayUtil;

/**
 * The panel for handing out a red pack in a room: number of packs, total amount, whether the
 * amount is split at random, and a greeting. The amount has to be covered by the user's
 * balance. Sending reports the choice to the listener, which sends it over the screen's channel.
 */
public class FaHongBaoRL extends RelativeLayout {
    private LinearLayout panel;
    private TextView balanceView;
    private EditText countEdit;
    private EditText amountEdit;
    private EditText wordsEdit;
    private CheckBox luckyBox;
    private UserCache user;
    private FaHongBaoListener listener;

    public FaHongBaoRL(Context context) {
        super(context);
        build();
    }

    public FaHongBaoRL(Context context, AttributeSet attrs) {
        super(context, attrs);
        build();
    }

    public FaHongBaoRL(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        build();
    }

    /**
     * No-op base class. count is the number of packs and amount the total, both as typed;
     * lucky splits the amount at random.
     */
    public static class FaHongBaoListener {
        public void onSend(String count, String amount, boolean lucky, String words) {
        }
    }

    public void setListener(FaHongBaoListener listener) {
        this.listener = listener;
    }

    private void build() {
        Context context = getContext();
        setVisibility(GONE);
        setBackgroundColor(0x88000000);
        int pad = DisplayUtil.dip2px(16, context);

        panel = new LinearLayout(context);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setPadding(pad, pad, pad, pad);
        panel.setClickable(true);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(0xFFD84315);
        bg.setCornerRadius(DisplayUtil.dip2px(12, context));
        panel.setBackground(bg);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(DisplayUtil.dip2px(300, context), LayoutParams.WRAP_CONTENT);
        lp.addRule(CENTER_IN_PARENT);
        addView(panel, lp);

        TextView title = text(R.string.redpack_title, 18);
        title.setGravity(Gravity.CENTER);
        panel.addView(title);

        countEdit = edit(R.string.redpack_count_hint, InputType.TYPE_CLASS_NUMBER);
        amountEdit = edit(R.string.redpack_amount_hint, InputType.TYPE_CLASS_NUMBER);
        wordsEdit = edit(R.string.redpack_words_hint, InputType.TYPE_CLASS_TEXT);

        luckyBox = new CheckBox(context);
        luckyBox.setText(R.string.redpack_lucky);
        luckyBox.setTextColor(Color.WHITE);
        luckyBox.setChecked(true);
        panel.addView(luckyBox);

        balanceView = text(0, 12);
        panel.addView(balanceView);

        TextView send = text(R.string.redpack_send, 16);
        send.setGravity(Gravity.CENTER);
        send.setTextColor(0xFFD84315);
        GradientDrawable sendBg = new GradientDrawable();
        sendBg.setColor(0xFFFFC107);
        sendBg.setCornerRadius(DisplayUtil.dip2px(20, context));
        send.setBackground(sendBg);
        int p = DisplayUtil.dip2px(10, context);
        send.setPadding(p, p, p, p);
        LinearLayout.LayoutParams sendLp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        sendLp.topMargin = p;
        panel.addView(send, sendLp);
        send.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                send();
            }
        });
    }

    private TextView text(int res, int size) {
        TextView view = new TextView(getContext());
        if (res != 0) {
            view.setText(res);
        }
        view.setTextColor(Color.WHITE);
        view.setTextSize(size);
        return view;
    }

    private EditText edit(int hint, int inputType) {
        EditText view = new EditText(getContext());
        view.setHint(hint);
        view.setInputType(inputType);
        view.setTextColor(Color.WHITE);
        view.setHintTextColor(0xAAFFFFFF);
        view.setSingleLine(true);
        panel.addView(view, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        return view;
    }

    /**
     * Opens the panel for the given user, whose balance limits the amount.
     */
    public void show(Activity activity, UserCache user) {
        this.user = user;
        String balance = user == null || user.balance == null ? "0" : user.balance;
        balanceView.setText(getResources().getString(R.string.redpack_balance, balance));
        countEdit.setText("");
        amountEdit.setText("");
        wordsEdit.setText("");
        setVisibility(VISIBLE);
        bringToFront();
    }

    public boolean isShowing() {
        return getVisibility() == VISIBLE;
    }

    /**
     * Back key handling: an open panel is closed and the screen stays.
     */
    public boolean canGoBack() {
        if (isShowing()) {
            hide();
            return false;
        }
        return true;
    }

    private void hide() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(getWindowToken(), 0);
        }
        setVisibility(GONE);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A tap outside the panel closes it.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            hide();
        }
        return true;
    }

    private void send() {
        String count = countEdit.getText().toString().trim();
        String amount = amountEdit.getText().toString().trim();
        int packs = toInt(count);
        BigDecimal total = toDecimal(amount);
        if (packs <= 0 || total.signum() <= 0) {
            Toast.makeText(getContext(), R.string.redpack_input_tip, Toast.LENGTH_SHORT).show();
            return;
        }
        BigDecimal balance = toDecimal(user == null ? null : user.balance);
        if (total.compareTo(balance) > 0) {
            Toast.makeText(getContext(), R.string.redpack_balance_low, Toast.LENGTH_SHORT).show();
            return;
        }
        String words = wordsEdit.getText().toString().trim();
        if (words.length() == 0) {
            words = getResources().getString(R.string.redpack_words_default);
        }
        hide();
        if (listener != null) {
            listener.onSend(count, amount, luckyBox.isChecked(), words);
        }
    }

    private static int toInt(String s) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static BigDecimal toDecimal(String s) {
        try {
            return new BigDecimal(s == null ? "" : s.trim());
        } catch (NumberFormatException e) {
            return BigDecimal.ZERO;
        }
    }
}
