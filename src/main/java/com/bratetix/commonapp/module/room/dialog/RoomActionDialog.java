package com.bratetix.commonapp.module.room.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.bratetix.commonapp.R;
import com.bratetix.commonbase.ui.base.BaseDialog;

import java.util.ArrayList;

/**
 * Shared body of the room's action sheets: a list of actions rebuilt from the current state on
 * every show. Tapping one closes the sheet and runs it.
 */
public abstract class RoomActionDialog extends BaseDialog implements AdapterView.OnItemClickListener {
    private final ArrayList<Runnable> actions = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    protected RoomActionDialog(Context context) {
        super(context);
    }

    /**
     * Adds the actions for the current state with addAction.
     */
    protected abstract void buildActions();

    protected final void addAction(int labelRes, Runnable action) {
        addAction(getContext().getString(labelRes), action);
    }

    protected final void addAction(String label, Runnable action) {
        adapter.add(label);
        actions.add(action);
    }

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.dialog_room_list);
    }

    @Override
    protected void onFindView(Bundle savedInstanceState) {
        ListView lv = (ListView) findViewById(R.id.lv_list);
        adapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, new ArrayList<String>());
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(this);
        setWindowSize(1f, 0, Gravity.BOTTOM);
    }

    @Override
    public void show() {
        super.show();
        adapter.clear();
        actions.clear();
        buildActions();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        dismiss();
        actions.get(position).run();
    }
}
