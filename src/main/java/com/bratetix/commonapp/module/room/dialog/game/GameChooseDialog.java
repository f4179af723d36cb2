package com.bratetix.commonapp.module.room.dialog.game;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.module.game.GameListHelper;
import com.bratetix.commonapp.module.game.gameroom.GameRoomListData;
import com.bratetix.commonapp.pojo.game.GameItem;
import com.bratetix.commonbase.ui.base.BaseDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;

/**
 * Lists the room games (loaded on every show) and hands the one tapped to the listener.
 */
public class GameChooseDialog extends BaseDialog implements AdapterView.OnItemClickListener {
    private GameSelectListener listener;
    private GameListHelper helper;
    private final ArrayList<GameItem> games = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private String userNumber;
    private String roomNumber;

    public GameChooseDialog(Context context) {
        super(context);
    }

    public void setListener(GameSelectListener listener) {
        this.listener = listener;
    }

    public void setUserNumber(String userNumber) {
        this.userNumber = userNumber;
    }

    public void setRoomNumber(String roomNumber) {
        this.roomNumber = roomNumber;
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
        setWindowSize(1f, 0.5f, Gravity.BOTTOM);
    }

    @Override
    public void show() {
        super.show();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        if (helper == null) {
            helper = new GameListHelper(getActivity().getApplication());
        }
        helper.loadRoomGames();
    }

    @Override
    public void dismiss() {
        EventBus.getDefault().unregister(this);
        super.dismiss();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGameList(GameRoomListData data) {
        games.clear();
        adapter.clear();
        if (data.list != null) {
            for (GameItem item : data.list) {
                if (!item.isAdv()) {
                    games.add(item);
                    adapter.add(item.name);
                }
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        dismiss();
        if (listener != null) {
            listener.onGameSelected(games.get(position));
        }
    }
}
