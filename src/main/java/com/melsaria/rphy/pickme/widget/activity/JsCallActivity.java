/*
 * Forwards the incoming intent to the common module's JsCallActivity and finishes, so it never
 * shows a screen of its own.
 */
package com.melsaria.rphy.pickme.widget.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

public class JsCallActivity extends AppCompatActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent mIntent = getIntent();
        // setClass changes only the target; the intent keeps its action, data and extras.
        mIntent.setClass(this, com.bratetix.commonapp.module.js.JsCallActivity.class);
        startActivity(mIntent);
        finish();
    }
}
