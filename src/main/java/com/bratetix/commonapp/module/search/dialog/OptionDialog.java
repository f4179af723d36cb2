package com.bratetix.commonapp.module.search.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.bratetix.commonbase.ui.base.BaseDialog;

/**
 * A list of the texts of a string array; a tap reports the text (onOptionSelected) and closes the
 * dialog.
 */
abstract class OptionDialog extends BaseDialog {
    private final int arrayRes;

    OptionDialog(Context context, int arrayRes) {
        super(context);
        this.arrayRes = arrayRes;
    }

    abstract void onOptionSelected(String option);

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        final String[] options = getContext().getResources().getStringArray(arrayRes);
        ListView list = new ListView(getContext());
        list.setBackgroundColor(0xffffffff);
        list.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, options));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                dismiss();
                onOptionSelected(options[position]);
            }
        });
        setContentView(list);
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        setWindowSize(1f, 0, Gravity.BOTTOM);
    }
}
