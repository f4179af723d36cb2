package com.bratetix.commonapp.navigation.screen;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.module.room.extra.music.playlist.MusicControlData;
import com.bratetix.commonapp.module.room.extra.music.playlist.fragment.cloud.CloudListFragment;
import com.bratetix.commonapp.module.room.extra.music.playlist.fragment.local.MusicPlayItem;
import com.bratetix.commonapp.module.room.extra.music.playlist.fragment.local.PlayListFragment;

import org.greenrobot.eventbus.EventBus;

/**
 * Room music: the local play list and the cloud list, under the song now playing (MUSICPLAYING,
 * with pause and play) and the background music volume (AUDIOMIXVOLUMN, 0 to 1). The room
 * applies the MusicControlData posted here.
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

    @Override
    protected View createHeader() {
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        LinearLayout header = new LinearLayout(this);
        header.setOrientation(LinearLayout.VERTICAL);
        header.setPadding(padding, padding, padding, padding);

        final MusicPlayItem playing = (MusicPlayItem) getIntent().getSerializableExtra("MUSICPLAYING");
        if (playing != null) {
            LinearLayout row = new LinearLayout(this);
            TextView name = new TextView(this);
            name.setText(playing.musicname);
            row.addView(name, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            final Button pause = new Button(this);
            pause.setText(playing.ispause ? R.string.nav_music_play : R.string.nav_music_pause);
            pause.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MusicControlData data = new MusicControlData();
                    data.type = playing.ispause ? 1 : 0;
                    playing.ispause = !playing.ispause;
                    EventBus.getDefault().post(data);
                    pause.setText(playing.ispause ? R.string.nav_music_play : R.string.nav_music_pause);
                }
            });
            row.addView(pause);
            header.addView(row);
        }

        TextView label = new TextView(this);
        label.setText(R.string.nav_music_volume);
        header.addView(label);
        SeekBar volume = new SeekBar(this);
        volume.setMax(100);
        volume.setProgress(Math.round(getIntent().getFloatExtra("AUDIOMIXVOLUMN", 1f) * 100));
        volume.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    MusicControlData data = new MusicControlData();
                    data.type = 3;
                    data.volumn = progress / 100f;
                    EventBus.getDefault().post(data);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        header.addView(volume);
        return header;
    }
}
