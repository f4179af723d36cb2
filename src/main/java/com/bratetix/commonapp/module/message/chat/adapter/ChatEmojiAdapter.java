package com.bratetix.commonapp.module.message.chat.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.module.message.chat.emoji.PlistQqEmojiInfo;
import com.bratetix.commonbase.adapter.base.BaseAdapter;

import java.util.ArrayList;

/**
 * The emoji board of the chat input. A tap hands the emoji to the listener.
 */
public class ChatEmojiAdapter extends BaseAdapter<ChatEmojiAdapter.EmojiHolder, PlistQqEmojiInfo> {
    private EmojiItemListener emojiItemListener;

    public ChatEmojiAdapter(Context context, ArrayList<PlistQqEmojiInfo> datas) {
        super(context, datas);
    }

    public void setEmojiItemListener(EmojiItemListener emojiItemListener) {
        this.emojiItemListener = emojiItemListener;
    }

    @Override
    public View createItemView(ViewGroup parent, int viewType) {
        return LayoutInflater.from(getContext()).inflate(R.layout.item_chat_emoji, parent, false);
    }

    @Override
    protected EmojiHolder createViewHolder(ViewGroup parent, View itemView, int viewType) {
        return new EmojiHolder(itemView);
    }

    @Override
    protected void afterBindViewHolder(EmojiHolder holder, int position) {
        final PlistQqEmojiInfo emoji = getItem(position);
        holder.tv_emoji.setText(emoji.emojiV);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (emojiItemListener != null) {
                    emojiItemListener.onEmojiClick(emoji);
                }
            }
        });
    }

    public static class EmojiItemListener {
        public void onEmojiClick(PlistQqEmojiInfo emoji) {
        }
    }

    static class EmojiHolder extends RecyclerView.ViewHolder {
        TextView tv_emoji;

        EmojiHolder(View itemView) {
            super(itemView);
            tv_emoji = itemView.findViewById(R.id.tv_emoji);
        }
    }
}
