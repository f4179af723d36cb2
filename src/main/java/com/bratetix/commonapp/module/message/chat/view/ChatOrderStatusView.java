package com.bratetix.commonapp.module.message.chat.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.pojo.paidan.OrderInfo;

/**
 * Card above a chat showing the open skill order with its partner, with one button for the next
 * step: accept a paid order, complete an accepted one. Hidden while there is no order.
 */
public class ChatOrderStatusView extends LinearLayout implements View.OnClickListener {
    private TextView tv_order_status;
    private TextView tv_order_op;
    private OrderStatusListener listener;

    public ChatOrderStatusView(Context context) {
        super(context);
        init();
    }

    public ChatOrderStatusView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ChatOrderStatusView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_chat_order_status, this, true);
        tv_order_status = findViewById(R.id.tv_order_status);
        tv_order_op = findViewById(R.id.tv_order_op);
        tv_order_op.setOnClickListener(this);
        setVisibility(GONE);
    }

    public void setListener(OrderStatusListener listener) {
        this.listener = listener;
    }

    public void setOrderInfo(OrderInfo orderInfo) {
        setVisibility(VISIBLE);
        if (orderInfo.isNeedJieDan()) {
            tv_order_status.setText(getResources().getString(R.string.chat_order_status_wait_accept));
            tv_order_op.setText(getResources().getString(R.string.chat_order_op_accept));
            tv_order_op.setVisibility(VISIBLE);
        } else if (orderInfo.isNeedDone()) {
            tv_order_status.setText(getResources().getString(R.string.chat_order_status_wait_done));
            tv_order_op.setText(getResources().getString(R.string.chat_order_op_done));
            tv_order_op.setVisibility(VISIBLE);
        } else {
            tv_order_status.setText(getResources().getString(R.string.chat_order_status_other));
            tv_order_op.setVisibility(GONE);
        }
    }

    public void clearOrder() {
        setVisibility(GONE);
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            listener.onOrderOpClick();
        }
    }

    public static class OrderStatusListener {
        public void onOrderOpClick() {
        }
    }
}
