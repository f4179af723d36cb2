/*
 * Provides the chat settings screen, with a back button and a row that clears the chat history.
 * Tapping the row shows a ClearHistoryDialog. Confirming it posts a ChatClearEvent on the default
 * EventBus and then closes this activity, which is the only place here where that event is posted.
 */
package com.bratetix.commonapp.module.message.chat;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.activity.BaseTitleActivity;
import com.bratetix.commonapp.module.message.dialog.ClearHistoryDialog;

import org.greenrobot.eventbus.EventBus;

public class ChatSettingActivity extends BaseTitleActivity {

    private ImageView iv_back;
    private LinearLayout ll_clear_chat_history;
    private ClearHistoryDialog clearHistoryTip;

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {

    }

    private void showClearHistoryTip() {
        // The dialog and its listener are built on the first tap; later taps show the same
        // instance again.
        if (clearHistoryTip == null) {
            clearHistoryTip = new ClearHistoryDialog(this);
            clearHistoryTip.setListener(new ClearHistoryDialog.ClearHistoryListener() {
                @Override
                public void onConfirm() {
                    // The event is posted before finish, so subscribers receive it while this
                    // screen is still closing.
                    EventBus.getDefault().post(new ChatClearEvent());
                    finish();
                }
            });
        }
        clearHistoryTip.show();

    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.ll_clear_chat_history:
                showClearHistoryTip();
                break;
        }
    }

    @Override
    protected void onFindView(Bundle savedInstanceState) {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        ll_clear_chat_history = (LinearLayout) findViewById(R.id.ll_clear_chat_history);

    }

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_chat_setting);
    }

    @Override
    protected void onSetListener(Bundle savedInstanceState) {
        super.onSetListener(savedInstanceState);
        // These views are used without null checks, so the layout must contain both ids.
        iv_back.setOnClickListener(this);
        ll_clear_chat_history.setOnClickListener(this);
    }

}
