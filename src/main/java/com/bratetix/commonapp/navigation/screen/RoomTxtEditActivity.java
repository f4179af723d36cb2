package com.bratetix.commonapp.navigation.screen;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.router.PageRegistry;
import com.bratetix.commonbase.config.CacheKeys;

/**
 * Edits one text of the room settings: the extra named by ROOMTXTEDIT (the title or the intro).
 * Submitting hands the settings back to ROOMSETTINGACTIVITY with the new text.
 */
public class RoomTxtEditActivity extends ColumnActivity {

    private EditText et_txt;

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        LinearLayout form = setColumnContent(getText(R.string.nav_title_room_txt_edit), false);

        et_txt = new EditText(this);
        form.addView(et_txt);

        Button submit = new Button(this);
        submit.setText(R.string.nav_form_submit);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getIntent());
                intent.putExtra(getIntent().getStringExtra(CacheKeys.roomtxtedit), et_txt.getText().toString());
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                PageRegistry.getActivity(PageRegistry.ROOM_SETTING_ACTIVITY).start(RoomTxtEditActivity.this, intent);
                finish();
            }
        });
        form.addView(submit);
    }

    @Override
    protected void onFindView(Bundle savedInstanceState) {

    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        et_txt.setText(getIntent().getStringExtra(getIntent().getStringExtra(CacheKeys.roomtxtedit)));
    }
}
