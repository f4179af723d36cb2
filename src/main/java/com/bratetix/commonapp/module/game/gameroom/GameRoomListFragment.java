/*
 * Shows the web-game list in a two-column grid with one full-width ad banner inserted among the
 * games. Loading is chained: afterOnCreate builds the list and starts the ad query. The
 * GameAdvStatus event then stores the ad and only at that point requests the games. Finally, the
 * GameWebListData event rebuilds the list with the ad item. Both results arrive on EventBus, so
 * registration in onCreate must come before the queries.
 */
package com.bratetix.commonapp.module.game.gameroom;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.module.adv.AdvManager;
import com.bratetix.commonapp.module.adv.GameAdvStatus;
import com.bratetix.commonapp.module.game.GameListHelper;
import com.bratetix.commonapp.pojo.adv.AdvResponse;
import com.bratetix.commonapp.pojo.game.GameItem;
import com.bratetix.commonbase.fragment.base.BaseFragment;
import com.bratetix.commonbase.widget.view.MyRecyclerView;

import java.util.ArrayList;

import lib.util.ListUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GameRoomListFragment extends BaseFragment {

    private MyRecyclerView rv_list;
    private GameListAdapter gameListAdapter;
    private ArrayList<GameItem> mGames;
    private GameListHelper gameListHelper;
    /**
     * Column count of the grid; ad rows span all of it.
     */
    private int spanCount = 2;
    private AdvManager mAdvHelper;
    private AdvResponse mAdv;

    @Override
    protected void onFindView(Bundle savedInstanceState) {
        rv_list = (MyRecyclerView) findViewById(R.id.rv_list);

    }

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.fragment_gameroom_list);
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        initList();
        queryAdv();
    }

    private void getAllGames() {
        if (gameListHelper == null) {
            gameListHelper = new GameListHelper(getActivity().getApplication());
        }
        gameListHelper.loadWebGames();
    }


    private void initList() {
        if (mGames == null) {
            mGames = new ArrayList<>();
        }
        if (gameListAdapter == null) {
            gameListAdapter = new GameListAdapter(getActivity(), mGames);
        }
        gameListAdapter.setActivity(getActivity());
        GridLayoutManager manager = new lib.recyclerview.GridLayoutManager(getActivity(), spanCount, GridLayoutManager.VERTICAL, false);
        // Looks positions up in mGames, which the adapter also holds. An ad item takes the full
        // spanCount (2). Anything else, including an empty list or a null item, takes one column.
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (ListUtil.isEmptyOrNull(mGames)) {
                    return 1;
                }
                GameItem gameItem = mGames.get(position);
                if (gameItem == null) {
                    return 1;
                }
                if (gameItem.isAdv()) {
                    return spanCount;
                }
                return 1;
            }
        });
        rv_list.setLayoutManager(manager);
        rv_list.setAdapter(gameListAdapter);

    }

    /**
     * The existing-manager check makes the ad query run only once per fragment instance.
     */
    private void queryAdv() {
        if (mAdvHelper != null) {
            return;
        }
        if (mAdvHelper == null) {
            mAdvHelper = new AdvManager(getActivity().getApplication());
        }
        mAdvHelper.loadGameBannerAds();//游戏列表banner

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }


    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Edits the list object from the event in place before copying it into mGames, the list the
     * adapter shares.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGameListResult(GameWebListData data) {
        ArrayList<GameItem> list = data.list;
        mGames.clear();
        GameItem advItem = new GameItem();
        advItem.adv = mAdv;
        advItem.advHelper = mAdvHelper;
        if (list == null) {
            list = new ArrayList<>();
        }
        // The ad goes third when there are more than two games, otherwise last. Five games give
        // g0, g1, ad, g2, g3, g4, and one game gives g0, ad. A null or empty list leaves only the
        // ad.
        if (list.size() <= 2) {
            list.add(advItem);
        } else {
            list.add(2, advItem);
        }
        mGames.addAll(list);
        gameListAdapter.notifyDataSetChanged();
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHotAdvResult(GameAdvStatus status) {
        // Once a non-null ad is stored, later ad events are ignored. A null advResponse leaves
        // mAdv null, so the next ad event requests the games again.
        if (mAdv != null) {
            return;
        }
        mAdv = status.advResponse;
        getAllGames();
    }

}
