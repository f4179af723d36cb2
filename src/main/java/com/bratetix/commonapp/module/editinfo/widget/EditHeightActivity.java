package com.bratetix.commonapp.module.editinfo.widget;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.activity.BaseTitleActivity;

import java.util.ArrayList;

/**
 * Picks a height from a list and returns it, without the unit, as the "HEIGHT" extra. The other
 * list editors of the profile differ only in their values, title and extra.
 */
public class EditHeightActivity extends BaseTitleActivity implements AdapterView.OnItemClickListener {
    private ArrayList<String> values;

    protected int getTitleRes() {
        return R.string.edit_title_height;
    }

    protected String getResultKey() {
        return "HEIGHT";
    }

    /**
     * The values to return; 140 to 220 cm.
     */
    protected ArrayList<String> getValues() {
        return range(140, 220);
    }

    /**
     * How a value is shown in the list.
     */
    protected String getLabel(String value) {
        return value + getString(R.string.Edit_txt_height_unit);
    }

    protected static ArrayList<String> range(int from, int to) {
        ArrayList<String> list = new ArrayList<>();
        for (int i = from; i <= to; i++) {
            list.add(String.valueOf(i));
        }
        return list;
    }

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_edit_choose);
    }

    @Override
    protected void onFindView(Bundle savedInstanceState) {
        ((TextView) findViewById(R.id.tv_title)).setText(getTitleRes());
        findViewById(R.id.iv_back).setOnClickListener(this);
        values = getValues();
        ArrayList<String> labels = new ArrayList<>();
        for (String value : values) {
            labels.add(getLabel(value));
        }
        ListView list = (ListView) findViewById(R.id.lv_value);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, labels));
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
        intent.putExtra(getResultKey(), values.get(position));
        setResult(RESULT_OK, intent);
        finish();
    }
}
