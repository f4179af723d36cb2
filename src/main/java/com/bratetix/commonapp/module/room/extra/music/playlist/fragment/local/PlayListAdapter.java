package com.bratetix.commonapp.module.room.extra.music.playlist.fragment.local;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.module.common.adapter.LoadMoreListener;
import com.bratetix.commonapp.module.room.extra.music.playlist.fragment.local.dialog.MusicLocalShowMore;
import com.bratetix.commonbase.adapter.base.BaseAdapter;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;

/**
 * The local play list. Tapping a song plays it (MusicLocalSelectData); its more button asks for
 * the more-actions dialog (MusicLocalShowMore). A null entry is the load-more row.
 */
public class PlayListAdapter extends BaseAdapter<PlayListAdapter.Holder, MusicPlayItem> {
    protected static final int LAYOUT_TYPE_LOADMORE = 0;
    protected static final int LAYOUT_TYPE_NORMAL = 1;

    private View mainView;
    private boolean isLoadMore = false;
    private LoadMoreListener listLoadMoreListener;
    private Activity mActivity;
    private int nowModule;

    public PlayListAdapter(Context context, ArrayList<MusicPlayItem> list) {
        super(context, list);
    }

    public void setActivity(Activity activity) {
        this.mActivity = activity;
    }

    public void setIsLoadMore(boolean isLoadMore) {
        this.isLoadMore = isLoadMore;
    }

    public void setListLoadMoreListener(LoadMoreListener listener) {
        this.listLoadMoreListener = listener;
    }

    public void setMainView(View mainView) {
        this.mainView = mainView;
    }

    public void setNowModule(int nowModule) {
        this.nowModule = nowModule;
    }

    protected int itemLayout() {
        return R.layout.item_music_playlist;
    }

    @Override
    public int getItemViewType(int position) {
        return getItem(position) == null ? LAYOUT_TYPE_LOADMORE : LAYOUT_TYPE_NORMAL;
    }

    @Override
    public View createItemView(ViewGroup parent, int viewType) {
        int layout = viewType == LAYOUT_TYPE_LOADMORE ? R.layout.item_common_list_loading_footer : itemLayout();
        return LayoutInflater.from(getContext()).inflate(layout, parent, false);
    }

    @Override
    protected Holder createViewHolder(ViewGroup parent, View view, int viewType) {
        return new Holder(view);
    }

    @Override
    protected void afterBindViewHolder(Holder holder, final int position) {
        final MusicPlayItem item = getItem(position);
        if (item == null) {
            // Only one load-more request is made until setIsLoadMore(false) resets the flag.
            if (!isLoadMore) {
                isLoadMore = true;
                if (listLoadMoreListener != null) {
                    listLoadMoreListener.onLoadMore();
                }
            }
            return;
        }
        holder.tv_music.setText(item.musicname);
        holder.tv_singer.setText(item.singer);
        holder.iv_playing.setVisibility(item.isplaying ? View.VISIBLE : View.INVISIBLE);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MusicLocalSelectData data = new MusicLocalSelectData();
                data.index = position;
                data.item = item;
                EventBus.getDefault().post(data);
            }
        });
        holder.iv_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MusicLocalShowMore more = new MusicLocalShowMore();
                more.item = item;
                more.index = position;
                EventBus.getDefault().post(more);
            }
        });
    }

    public static class Holder extends RecyclerView.ViewHolder {
        TextView tv_music;
        TextView tv_singer;
        ImageView iv_playing;
        View iv_more;

        Holder(View itemView) {
            super(itemView);
            tv_music = (TextView) itemView.findViewById(R.id.tv_music);
            tv_singer = (TextView) itemView.findViewById(R.id.tv_singer);
            iv_playing = (ImageView) itemView.findViewById(R.id.iv_playing);
            iv_more = itemView.findViewById(R.id.iv_more);
        }
    }
}
