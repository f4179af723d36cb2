/*
 * Lets the user edit a text received under the "OTO_WORDS" extra and hands the trimmed text back
 * to the caller under the same key with RESULT_OK. The BaseRouterActivity hooks split the setup:
 * onGetIntent stores the incoming text, onSetContentView and onFindView build and bind the views,
 * onSetListener wires both clicks, and afterOnCreate prefills the field, so it expects the view
 * lookup and the intent read to have run first.
 */
package com.bratetix.commonapp.module.identy.oto;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.activity.BaseRouterActivity;

import lib.util.StringUtil;

public class OtoWordsActivity extends BaseRouterActivity {

    private ImageView iv_back;
    private EditText et_words;
    private TextView tv_save;

    /**
     * Text passed in by the caller; null when the extra is absent, because getStringExtra returns
     * null for a missing key.
     */
    private String words;

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        // Prefilling is skipped for null or empty input, so the field keeps its layout default.
        if (!StringUtil.isEmptyOrNull(words)) {
            et_words.setText(words);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_save:
                // The text is trimmed first, so whitespace-only input counts as empty: a toast is
                // shown and the screen stays open.
                String word = et_words.getText().toString().trim();
                if (StringUtil.isEmptyOrNull(word)) {
                    showToastShort(getResources().getString(R.string.oto_words_empty_hint));
                    return;
                }
                Intent intent = new Intent();
                // Same key as the one read in onGetIntent, so a caller can read the edited text
                // back under the name it used to send it.
                intent.putExtra("OTO_WORDS", word);
                setResult(RESULT_OK, intent);
                finish();
                break;
        }
    }

    @Override
    protected void onFindView(Bundle savedInstanceState) {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        et_words = (EditText) findViewById(R.id.et_words);
        tv_save = (TextView) findViewById(R.id.tv_save);
    }

    @Override
    protected void onGetIntent(Intent data) {
        super.onGetIntent(data);
        words = data.getStringExtra("OTO_WORDS");
    }

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_oto_words);
    }

    @Override
    protected void onSetListener(Bundle savedInstanceState) {
        super.onSetListener(savedInstanceState);
        iv_back.setOnClickListener(this);
        tv_save.setOnClickListener(this);
    }
}
