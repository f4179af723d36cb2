/*
 * Keeps the local play list in sync with event-bus messages and shows it through
 * PlayListViewHelper. The list is loaded from MusicPlayCache, and the same ArrayList object is
 * handed to the helper, so adds, removals and flag changes made here reach the adapters once the
 * matching notify call runs. Scan results and cloud results append entries, play-list changes move
 * the playing flags, and the more dialog deletes entries; each path that adds or removes entries
 * writes the list back to the cache and updates the count label. The subscribers run on the main
 * thread, and registration lasts from onCreate to onDestroy.
 */
package com.bratetix.commonapp.module.room.extra.music.playlist.fragment.local;

import android.os.Bundle;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.App;
import com.bratetix.commonapp.cache.music.MusicPlayCache;
import com.bratetix.commonapp.module.room.extra.music.playlist.MusicControlData;
import com.bratetix.commonapp.module.room.extra.music.playlist.fragment.cloud.MusicCloudResult;
import com.bratetix.commonapp.module.room.extra.music.playlist.fragment.local.dialog.MusicLocalMoreDialog;
import com.bratetix.commonapp.module.room.extra.music.playlist.fragment.local.dialog.MusicLocalShowMore;
import com.bratetix.commonapp.module.room.extra.music.scan.MusicScanItem;
import com.bratetix.commonapp.module.room.extra.music.scan.MusicScanResult;
import com.bratetix.commonapp.pojo.music.MusicItem;
import com.bratetix.commonbase.fragment.base.BaseFragment;
import com.bratetix.commonbase.widget.view.MyRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;

import lib.util.ListUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PlayListFragment extends BaseFragment {
    private TextView tv_num;
    private MyRecyclerView rv_list;

    private PlayListViewHelper playListViewHelper;
    /**
     * The helper's adapters read this same list object, so it is changed in place and each change
     * is followed by a notify call.
     */
    private ArrayList<MusicPlayItem> mMusics;
    private MusicLocalMoreDialog localMoreDialog;

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.fragment_playlist);
    }

    @Override
    protected void onFindView(Bundle savedInstanceState) {
        tv_num = (TextView) findViewById(R.id.tv_num);
        rv_list = (MyRecyclerView) findViewById(R.id.rv_list);
    }

    @Override
    protected void onInitViews(Bundle savedInstanceState) {
        super.onInitViews(savedInstanceState);
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        initList();
    }

    /**
     * A null list counts as zero; with 7 entries the format string receives the text "7".
     */
    private void changeMusicSize() {
        int musicSize = mMusics == null ? 0 : mMusics.size();
        tv_num.setText(String.format(getResources().getString(R.string.music_local_scan_num_format), String.valueOf(musicSize)));
    }

    /**
     * Registers for the bus events handled below; onDestroy unregisters, so a destroyed fragment
     * gets no further events.
     */
    @Override
    public void onCreate(Bundle arguments) {
        super.onCreate(arguments);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * A null cache result becomes an empty list so the subscribers always have a list to append
     * to. The helper is built and bound to rv_list only on the first call; later calls only
     * refresh it.
     */
    private void initList() {
        mMusics = MusicPlayCache.getCache(App.getInstance());
        if (mMusics == null) {
            mMusics = new ArrayList<>();
        }
        changeMusicSize();
        if (playListViewHelper == null) {
            playListViewHelper = new PlayListViewHelper(getActivity());
            playListViewHelper.setNowModule(52);
            playListViewHelper.setMusics(mMusics);
            playListViewHelper.setRecyclerView(rv_list);
            playListViewHelper.init();
        }
        playListViewHelper.refresh();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onScanResult(MusicScanResult result) {

        if (!ListUtil.isEmptyOrNull(result.list)) {
            // Existing entries are keyed by file path so each scanned item is checked in constant
            // time; old_size marks where new rows start.
            HashMap<String, MusicPlayItem> map = new HashMap<>();
            int old_size = 0;
            if (!ListUtil.isEmptyOrNull(mMusics)) {
                old_size = mMusics.size();
                for (MusicPlayItem item : mMusics) {
                    map.put(item.file, item);
                }
            }
            int insertNum = 0;
            for (MusicScanItem item : result.list) {
                boolean needInsert = true;
                // With an empty map there is nothing to compare against, so every scanned item is
                // inserted.
                if (map.size() != 0) {
                    needInsert = !map.containsKey(item.filepath);
                }
                if (needInsert) {
                    MusicPlayItem musicPlayItem = new MusicPlayItem();
                    musicPlayItem.musicname = item.musicname;
                    musicPlayItem.singer = item.singer;
                    musicPlayItem.isplaying = false;
                    musicPlayItem.file = item.filepath;
                    mMusics.add(musicPlayItem);
                    insertNum++;
                }
            }
            // Example: 3 existing entries and 2 new paths give notifyItemsInserted(3, 2), so the
            // new rows appear at positions 3 and 4.
            playListViewHelper.notifyItemsInserted(old_size, insertNum);

        }
        // Runs even when the scan result is empty, so the label and the cache are rewritten from
        // the current list each time.
        changeMusicSize();
        MusicPlayCache.saveCache(App.getInstance(), mMusics);
    }

    /**
     * Moves the playing state from old_index to new_index. Indices outside 0..size-1 are ignored;
     * with 4 entries, old 2 and new 5 clears entry 2 and marks nothing as playing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPlayListChange(PlayListChangeData param) {
        if (!ListUtil.isEmptyOrNull(mMusics)) {
            int size = mMusics.size();


            {
                // Skipped when both indices match, so the entry about to be marked playing is not
                // first cleared and redrawn.
                int old = param.old_index;
                if (old != param.new_index) {
                    if (old < size && old >= 0) {
                        MusicPlayItem musicPlayItem = mMusics.get(old);
                        musicPlayItem.isplaying = false;
                        musicPlayItem.ispause = false;
                        if (playListViewHelper != null) {
                            playListViewHelper.notifyItemChanged(param.old_index);
                        }
                    }
                }
            }
            {
                // The target entry is set to playing and un-paused even if it was already playing,
                // which clears a paused state.
                int old = param.new_index;
                if (old < size && old >= 0) {
                    MusicPlayItem musicPlayItem = mMusics.get(old);
                    musicPlayItem.isplaying = true;
                    musicPlayItem.ispause = false;
                    if (playListViewHelper != null) {
                        playListViewHelper.notifyItemChanged(param.new_index);
                    }

                }
            }

        }

    }

    /**
     * The dialog and its listener are built once and reused; each event only changes the item and
     * index the dialog shows.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMusicMoreShow(MusicLocalShowMore param) {
        if (localMoreDialog == null) {
            localMoreDialog = new MusicLocalMoreDialog(getActivity());
            localMoreDialog.setOnMoreActionListener(new MusicLocalMoreDialog.OnMoreActionListener() {
                @Override
                public void onMoreAction(MusicPlayItem item, int index) {
                    super.onMoreAction(item, index);
                    if (item != null) {
                        // Removes by object rather than by index, then redraws the whole list
                        // because the positions after it shift.
                        mMusics.remove(item);
                        playListViewHelper.refresh();
                        MusicPlayCache.saveCache(getActivity().getApplication(), mMusics);
                        // Only removing the entry marked as playing posts a MusicControlData with
                        // type 2; removing any other entry posts nothing.
                        if (item.isplaying) {
                            MusicControlData data = new MusicControlData();
                            data.type = 2;
                            EventBus.getDefault().post(data);
                        }
                        changeMusicSize();
                    }
                }

            });
        }
        localMoreDialog.setData(param.item, param.index);
        localMoreDialog.show();
    }

    /**
     * Adds one cloud track unless an entry already has a download_url equal to the item's address.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCloudResult(MusicCloudResult result) {
        if (mMusics == null) {
            mMusics = new ArrayList<>();
        }
        MusicItem musicItem = result.item;
        int old_size = mMusics.size();

        boolean needInsert = true;
        // A linear scan that stops at the first matching download_url.
        for (MusicPlayItem item : mMusics) {
            if (musicItem.address.equals(item.download_url)) {
                needInsert = false;
                break;
            }
        }
        if (needInsert) {
            MusicPlayItem musicPlayItem = new MusicPlayItem();
            musicPlayItem.file = musicItem.getFilePath();
            musicPlayItem.download_url = musicItem.address;
            musicPlayItem.musicname = musicItem.name;
            musicPlayItem.singer = musicItem.singer;
            musicPlayItem.isplaying = false;
            mMusics.add(musicPlayItem);
            int insertNum = 1;
            // The label and the cache are updated only when a row was actually added.
            playListViewHelper.notifyItemsInserted(old_size, insertNum);
            MusicPlayCache.saveCache(App.getInstance(), mMusics);
            changeMusicSize();
        }
    }


}
