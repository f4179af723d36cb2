/*
 * Edits the invitation text and returns it to the caller. editParentView reports keyboard show and
 * hide events, and the listener moves the save button's bottom margin so the button stays above
 * the keyboard. Save returns the field's text under "invite_info_text" with RESULT_OK; back closes
 * the screen without a result.
 */
package com.bratetix.commonapp.module.identy.merge.assist;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.activity.BaseTitleActivity;
import com.bratetix.commonapp.widget.view.edit.EditParentView;
import com.bratetix.commonapp.widget.view.edit.EditStateListener;

import lib.util.DisplayUtil;

public class InviteSettingActivity extends BaseTitleActivity {
    private ImageView iv_back;
    private EditParentView editParentView;
    private EditText et_content;
    private TextView tv_save;


    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_invite_setting);
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        // Gives editParentView the text field it works with; onSetListener registers the keyboard
        // callbacks on the same view.
        editParentView.setEditView(et_content);
    }

    @Override
    protected void onFindView(Bundle savedInstanceState) {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        editParentView = (EditParentView) findViewById(R.id.editParentView);
        et_content = (EditText) findViewById(R.id.et_content);
        tv_save = (TextView) findViewById(R.id.tv_save);
    }

    @Override
    protected void onSetListener(Bundle savedInstanceState) {
        super.onSetListener(savedInstanceState);
        iv_back.setOnClickListener(this);
        if (tv_save != null) {
            tv_save.setOnClickListener(this);
        }
        editParentView.setEditListener(new EditStateListener() {
            @Override
            public void onKeyboardHide() {
                super.onKeyboardHide();
                // With the keyboard hidden, the margin goes back to the fixed value in the
                // dimension resource.
                int keyboard_hide_bottom = (int) getResources().getDimension(R.dimen.invite_setting_btn_bottom_margin);
                setTvSaveBottom(keyboard_hide_bottom);
            }

            @Override
            public void onKeyboardShow(int value) {
                super.onKeyboardShow(value);
                // Keyboard height plus a 20dp gap; for example, a 600px keyboard at density 2
                // gives 600 + 40 = 640px.
                int margin = DisplayUtil.dip2px(20.0F, InviteSettingActivity.this);
                value = margin + value;
                setTvSaveBottom(value);
            }
        });
    }

    private void setTvSaveBottom(int value) {
        if (tv_save != null) {
            // This cast requires tv_save's parent to be a LinearLayout.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) tv_save.getLayoutParams();
            layoutParams.bottomMargin = value;
            tv_save.setLayoutParams(layoutParams);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int i = v.getId();
        if (i == R.id.iv_back) {
            finish();
        } else if (i == R.id.tv_save) {
            Intent intent = new Intent();
            // The caller reads this key; an empty field returns an empty string.
            intent.putExtra("invite_info_text", et_content.getText().toString());
            setResult(RESULT_OK, intent);
            finish();
        }
    }
}
