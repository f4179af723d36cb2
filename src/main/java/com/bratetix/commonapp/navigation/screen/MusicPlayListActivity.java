package com.bratetix.commonapp.navigation.screen;

import android.support.v4.app.Fragment;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.module.room.extra.music.playlist.fragment.cloud.CloudListFragment;
import com.bratetix.commonapp.module.room.extra.music.playlist.fragment.local.PlayListFragment;

/**
 * Room music: the local play list and the cloud list.
 */
public class MusicPlayListActivity extends FragmentPageActivity {

    @Override
    protected int[] getTabTitles() {
        return new int[]{R.string.nav_music_play_list, R.string.nav_music_cloud_list};
    }

    @Override
    protected Fragment[] createPages() {
        return new Fragment[]{new PlayListFragment(), new CloudListFragment()};
    }
}
