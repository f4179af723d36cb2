package com.bratetix.commonapp.module.identy;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.activity.BaseTitleActivity;

/**
 * Picks the bank of the verification from iden_bank_names / iden_bank_codes and returns its
 * "CODE" and "NAME".
 */
public class BankChooseActivity extends BaseTitleActivity implements AdapterView.OnItemClickListener {
    private String[] names;
    private String[] codes;

    protected int getTitleRes() {
        return R.string.iden_choose_bank;
    }

    protected int getNamesRes() {
        return R.array.iden_bank_names;
    }

    protected int getCodesRes() {
        return R.array.iden_bank_codes;
    }

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_edit_choose);
    }

    @Override
    protected void onFindView(Bundle savedInstanceState) {
        ((TextView) findViewById(R.id.tv_title)).setText(getTitleRes());
        findViewById(R.id.iv_back).setOnClickListener(this);
        names = getResources().getStringArray(getNamesRes());
        codes = getResources().getStringArray(getCodesRes());
        ListView list = (ListView) findViewById(R.id.lv_value);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        list.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.iv_back) {
            finish();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent();
        intent.putExtra("CODE", codes[position]);
        intent.putExtra("NAME", names[position]);
        setResult(RESULT_OK, intent);
        finish();
    }
}
