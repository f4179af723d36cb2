package com.bratetix.commonapp.navigation.screen;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bratetix.commonapp.R;

/**
 * Shows the password of the room that AnchorActivity just opened, with its number and title, and
 * copies them for the anchor to pass on.
 */
public class RoomPwdShareActivity extends ColumnActivity {

    private TextView tv_share;

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        LinearLayout form = setColumnContent(getText(R.string.nav_title_pwd_share), false);
        int padding = form.getPaddingTop();

        tv_share = new TextView(this);
        tv_share.setPadding(0, padding, 0, padding);
        form.addView(tv_share);

        Button copy = new Button(this);
        copy.setText(R.string.room_pwd_share_copy);
        copy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                clipboard.setPrimaryClip(ClipData.newPlainText(null, tv_share.getText()));
                showToastShort(R.string.copy_ok);
                finish();
            }
        });
        form.addView(copy);
    }

    @Override
    protected void onFindView(Bundle savedInstanceState) {

    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        Intent intent = getIntent();
        tv_share.setText(getString(R.string.room_pwd_share_text, intent.getStringExtra("NICKNAME"),
                intent.getStringExtra("SHOWTITLE"), intent.getStringExtra("ROOMNUMBER"), intent.getStringExtra("ROOMPWD")));
    }
}
