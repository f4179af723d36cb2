/*
 * Binds Conversation rows for the message lists and routes taps on them to other screens, using
 * six row kinds. item_type, then type, pick the view type in getItemViewType, the layout in
 * createItemView and the bind method in afterBindViewHolder. Each bind attaches new click and
 * long-click listeners that carry the row's item. Taps open pages by key through PageRegistry, and
 * mMode chooses between normal and room variants. Long presses post a DeleteConversationReq on
 * EventBus for the hosting screen to confirm. mActivity, set through setActivity, is the activity
 * every tap starts pages from.
 */
package com.bratetix.commonapp.module.message.activity.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.App;
import com.bratetix.commonapp.cache.message.MessageCache;
import com.bratetix.commonapp.cache.user.UserCache;
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.module.message.activity.DeleteConversationReq;
import com.bratetix.commonapp.pojo.message.SysNewItem;
import com.bratetix.commonapp.router.PageRegistry;
import com.bratetix.commonapp.util.ImageLoader;
import com.bratetix.commonapp.widget.activity.web.H5SingleActivity;
import com.bratetix.commonbase.adapter.base.BaseAdapter;
import com.bratetix.smack.XmppManager;
import com.bratetix.smack.db.table.Conversation;
import com.bratetix.smack.db.table.ConversationDao;

import java.util.ArrayList;

import app.stats.StatisticsUploader;
import lib.textview.TimeTextView;
import lib.util.DateUtil;
import lib.util.StringUtil;

import org.greenrobot.eventbus.EventBus;

public class MessageAdapter extends BaseAdapter<ListHolder, Conversation> {
    /**
     * MODE_NORMAL makes taps open the pages registered as CHATACTIVITY and NOFRIENDMSGACTIVITY;
     * any other mode opens the ROOM-prefixed keys.
     */
    public static final int MODE_NORMAL = 0;
    public static final int MODE_ROOM = 1;

    /**
     * View-type ids returned by getItemViewType; TYPE_NORMAL (3) is the fallback for any item that
     * matches none of the others.
     */
    public static final int TYPE_SYS = 1;
    public static final int TYPE_FAVS = 8;
    public static final int TYPE_VISITER = 6;
    public static final int TYPE_COLLECT = 2;
    public static final int TYPE_PAIDAN = 4;
    public static final int TYPE_NORMAL = 3;

    private Activity mActivity;

    public void setActivity(Activity activity) {
        mActivity = activity;
    }

    /**
     * Data for the system row, set through setSysItemInfo. Either may be null, and showSys has a
     * fallback for each.
     */
    private SysNewItem mSysItem;
    private MessageCache messageCache;

    /**
     * One request object serves every long press, with its conversation overwritten each time, so
     * a subscriber must read it when the event arrives.
     */
    private DeleteConversationReq deleteConversationReq;
    private int mMode = MODE_NORMAL;

    public MessageAdapter(Context context, ArrayList<Conversation> list) {
        super(context, list);
    }

    private void deleteConversation(Conversation conversation) {
        if (deleteConversationReq == null) {
            deleteConversationReq = new DeleteConversationReq();
        }
        deleteConversationReq.conversation = conversation;
        EventBus.getDefault().post(deleteConversationReq);
    }

    private void showCollect(ListHolder holder, int position, Conversation item) {
        holder.tv_title.setText(item.title);
        holder.tv_content.setText(item.content);

        // INVISIBLE rather than GONE keeps the badge's space, so the row layout does not shift
        // between read and unread.
        if (item.unreadcount <= 0) {
            holder.tv_unread.setVisibility(View.INVISIBLE);
        } else {
            holder.tv_unread.setVisibility(View.VISIBLE);
            holder.tv_unread.setText(String.valueOf(item.unreadcount));
        }

        // New listeners are made on every bind because holders are recycled; each captures the
        // item bound now, so a tap acts on the row's current item.
        holder.itemView.setOnClickListener(new ConversationClickListener(item));
        holder.itemView.setOnLongClickListener(new ConversationLongClickListener(item));
    }

    private void showConversation(ListHolder holder, int position, Conversation item) {
        //MessageAvatar 组名变头像也从这里显示
        if (1 == item.conver_type) {
            // A conver_type of 1 takes the picture from grouppic through ApiUrls.imageUrl and the
            // name from groupname; any other value uses the remote user's fields.
            Log.d("MessageAvatar", "显示图像item.grouppic：" + item.grouppic);
            ImageLoader.loadImage(getContext(), holder.iv_avatar, ApiUrls.imageUrl(item.grouppic));
            holder.tv_nick.setText(item.groupname);

        } else {
            Log.d("MessageAvatar", "显示图像item.remoteavatar：" + item.remoteavatar);
            // An avatar already starting with "http" loads as given; an empty one, or a path such
            // as "a.jpg", is built by ApiUrls.avatarUrl together with remoteid.
            if (!StringUtil.isEmptyOrNull(item.remoteavatar) && item.remoteavatar.startsWith("http")) {
                ImageLoader.loadImage(getContext(), holder.iv_avatar, item.remoteavatar);
            } else {
                ImageLoader.loadImage(getContext(), holder.iv_avatar, ApiUrls.avatarUrl(item.remoteid, item.remoteavatar));
            }
            holder.tv_nick.setText(item.remotename);


        }
        holder.tv_content.setText(item.text);
        // tv_time may be null, so it is checked; a TimeTextView gets the raw millisecond time, and
        // any other TextView gets fixed MM/dd HH:mm text.
        if (holder.tv_time != null) {
            if (holder.tv_time instanceof TimeTextView) {
                ((TimeTextView) holder.tv_time).setTimeMS(item.time);
            } else {
                holder.tv_time.setText(DateUtil.formatDate(item.time, "MM/dd HH:mm"));
            }
        }
        if (item.unreadcount <= 0) {
            holder.tv_unread.setVisibility(View.INVISIBLE);
        } else {
            holder.tv_unread.setVisibility(View.VISIBLE);
            holder.tv_unread.setText(String.valueOf(item.unreadcount));

        }

        holder.itemView.setOnClickListener(new ConversationClickListener(item));
        holder.itemView.setOnLongClickListener(new ConversationLongClickListener(item));

    }

    private void showFav(ListHolder holder, Conversation item) {
        // Favourite and visitor rows get only a click listener here, so a long press does not lead
        // to a delete request for them.
        holder.itemView.setOnClickListener(new ConversationClickListener(item));

    }

    private void showPaiDan(ListHolder holder, int position, Conversation item) {

        if (item.unreadcount <= 0) {
            holder.tv_unread.setVisibility(View.INVISIBLE);
        } else {
            holder.tv_unread.setVisibility(View.VISIBLE);
            holder.tv_unread.setText(String.valueOf(item.unreadcount));
        }
        holder.tv_title.setText(getContext().getResources().getString(R.string.message_paidan_title));
        holder.tv_content.setText(item.text);
        // Unlike showConversation, tv_time is not null-checked here, so the item_messge_paidan
        // layout must contain it.
        holder.tv_time.setText(DateUtil.formatDate(item.time, "MM/dd HH:mm"));

        holder.itemView.setOnClickListener(new ConversationClickListener(item));
        holder.itemView.setOnLongClickListener(new ConversationLongClickListener(item));
    }

    private void showSys(ListHolder holder) {
        // The unread dot shows only when a cache is present and lastsysisread is false; with no
        // cache it stays hidden.
        if (messageCache == null) {
            holder.tv_unread.setVisibility(View.INVISIBLE);
        } else {
            if (!messageCache.lastsysisread) {
                holder.tv_unread.setVisibility(View.VISIBLE);
            } else {
                holder.tv_unread.setVisibility(View.INVISIBLE);
            }
        }

        holder.tv_title.setText(getContext().getResources().getString(R.string.message_sysitem_title));
        // With no system item, the content shows the placeholder string and the time is blanked,
        // so a recycled holder keeps no old time.
        if (mSysItem == null) {
            holder.tv_content.setText(getContext().getResources().getString(R.string.message_sysitem_null));
            holder.tv_time.setText("");
        } else {
            holder.tv_content.setText(mSysItem.title);
            holder.tv_time.setText(mSysItem.getStrdate());
        }

        // The null conversation is what makes ConversationClickListener treat this as the system
        // row.
        holder.itemView.setOnClickListener(new ConversationClickListener(null));
    }

    private void showVisitors(ListHolder holder, Conversation item) {
        holder.itemView.setOnClickListener(new ConversationClickListener(item));

    }

    @Override
    public View createItemView(ViewGroup parent, int viewType) {
        View itemView;
        // Any view type not listed, TYPE_NORMAL included, falls through to the conversation
        // layout.
        if (viewType == TYPE_SYS) {
            itemView = LayoutInflater.from(getContext()).inflate(R.layout.item_messge_sys, parent, false);
        } else if (viewType == TYPE_FAVS) {
            itemView = LayoutInflater.from(getContext()).inflate(R.layout.item_messge_favs, parent, false);
        } else if (viewType == TYPE_VISITER) {
            itemView = LayoutInflater.from(getContext()).inflate(R.layout.item_messge_visitors, parent, false);
        } else if (viewType == TYPE_COLLECT) {
            itemView = LayoutInflater.from(getContext()).inflate(R.layout.item_messge_collect, parent, false);
        } else if (viewType == TYPE_PAIDAN) {
            itemView = LayoutInflater.from(getContext()).inflate(R.layout.item_messge_paidan, parent, false);
        } else {
            itemView = LayoutInflater.from(getContext()).inflate(R.layout.item_messge_conversation, parent, false);
        }

        return itemView;
    }

    @Override
    public int getItemViewType(int position) {
        Conversation item = getItem(position);
        // item_type is checked before type, so type 7 gives TYPE_PAIDAN only when item_type is not
        // 1, 2, 6 or 8. For example, item_type 2 with type 7 is a collect row.
        if (item.item_type == 1) {
            return TYPE_SYS;
        } else if (item.item_type == 2) {
            return TYPE_COLLECT;
        } else if (item.item_type == 8) {
            return TYPE_FAVS;
        } else if (item.item_type == 6) {
            return TYPE_VISITER;
        } else if (item.type == 7) {
            return TYPE_PAIDAN;
        }
        return TYPE_NORMAL;
    }

    @Override
    protected void afterBindViewHolder(ListHolder holder, int position) {
        Conversation item = getItem(position);
        // The same tests as getItemViewType in a different order. Since item_type holds one value,
        // the outcome is the same, so each holder is bound by the method matching the layout it
        // was made with.
        if (item.item_type == 1) {
            showSys(holder);
        } else if (item.item_type == 8) {
            showFav(holder, item);
        } else if (item.item_type == 6) {
            showVisitors(holder, item);
        } else if (item.item_type == 2) {
            showCollect(holder, position, item);
        } else if (item.type == 7) {
            showPaiDan(holder, position, item);
        } else {
            showConversation(holder, position, item);
        }

    }

    @Override
    protected ListHolder createViewHolder(ViewGroup parent, View convertView, int viewType) {
        return new ListHolder(convertView);
    }

    public void setMode(int mode) {
        mMode = mode;
    }

    /**
     * Does not notify the adapter, so the system row shows the new data only when it is next
     * bound.
     */
    public void setSysItemInfo(SysNewItem mSysItem, MessageCache messageCache) {
        this.mSysItem = mSysItem;
        this.messageCache = messageCache;
    }


    private class ConversationClickListener implements View.OnClickListener {
        private Conversation conversation;

        public ConversationClickListener(Conversation conversation) {
            this.conversation = conversation;
        }

        @Override
        public void onClick(View v) {
            // System row: opens the system list, then marks the cache read and saves it; the dot
            // is hidden only when the row is next bound.
            if (conversation == null) {
                PageRegistry.getActivity("SYSLISTACTIVITY")
                        .start(mActivity, null);
                if (messageCache != null) {
                    messageCache.lastsysisread = true;
                    MessageCache.saveCache(App.getApp(), messageCache);
                }

            } else if (conversation.item_type == 2) {
                // Collect row: opens the no-friend list matching the current mode.
                if (mMode == MODE_NORMAL) {
                    PageRegistry.getActivity("NOFRIENDMSGACTIVITY")
                            .start(mActivity, null);
                } else {
                    PageRegistry.getActivity("ROOMNOFRIENDMSGACTIVITY")
                            .start(mActivity, null);
                }
            } else if (conversation.item_type == 8) {
                // Sends the cached user's own id, number and nickname from UserCache, plus
                // FRIENDINDEX 1.
                Intent intent = new Intent();
                intent.putExtra("USERID", UserCache.getInstance().getCache().userid);
                intent.putExtra("ROOMNUMBER", UserCache.getInstance().getCache().usernumber);
                intent.putExtra("NICKNAME", UserCache.getInstance().getCache().nickname);
                intent.putExtra("FRIENDINDEX", 1);
                PageRegistry.getActivity("FRIENDLISTACTIVITY")
                        .start(mActivity, intent);

                StatisticsUploader.getInstance().recordMessage(mActivity, 31, "item-31");
            } else if (conversation.item_type == 6) {
                PageRegistry.getActivity("USERCHECKVISITORACTIVITY")
                        .start(mActivity, null);
                StatisticsUploader.getInstance().recordMessage(mActivity, 32, "item-32");
            } else if (conversation.type == 7) {
                Intent intent = new Intent();
                UserCache ucache = UserCache.getInstance().getCache();
                // The web page URL is apiBaseUrl followed by the dispatch list path built from the
                // cached token.
                intent.putExtra("URL", ApiUrls.apiBaseUrl + ApiUrls.dispatchListUrl(ucache.token));
                H5SingleActivity.startFrom(mActivity, intent);
                // The database write runs on a new thread, off the main thread. It copies
                // remotename into remoteid and zeroes unreadcount on the object the list holds,
                // then updates its row in the cached user's database.
                new Thread() {
                    @Override
                    public void run() {
                        UserCache ucache = UserCache.getInstance().getCache();
                        ConversationDao dao = XmppManager.getInstance(mActivity.getApplication()).getDatabase(ucache.userid).conversationDao();
                        conversation.remoteid = conversation.remotename;
                        conversation.unreadcount = 0;
                        dao.update(conversation);
                    }
                }.start();

            } else {
                Intent intent = new Intent();
                // Groups (conver_type 1) send groupid and groupname as USERID and NICKNAME, others
                // the remote user's id and name; AVATER always carries remoteavatar, even for
                // groups.
                if (1 == conversation.conver_type) {
                    intent.putExtra("USERID", conversation.groupid);
                    intent.putExtra("NICKNAME", conversation.groupname);
                } else {
                    intent.putExtra("USERID", conversation.remoteid);
                    intent.putExtra("NICKNAME", conversation.remotename);
                }

                intent.putExtra("CHATGROUPTYPE", conversation.conver_type);
                intent.putExtra("AVATER", conversation.remoteavatar);

                // Any mode other than MODE_NORMAL opens the room chat instead.
                if (mMode == MODE_NORMAL) {
                    PageRegistry.getActivity("CHATACTIVITY")
                            .start(mActivity, intent);
                } else {
                    PageRegistry.getActivity("ROOMCHATACTIVITY")
                            .start(mActivity, intent);
                }
                StatisticsUploader.getInstance().recordMessage(mActivity, 33, "item-33");
            }

        }
    }


    private class ConversationLongClickListener implements View.OnLongClickListener {
        private Conversation conversation;

        public ConversationLongClickListener(Conversation conversation) {
            this.conversation = conversation;
        }

        @Override
        public boolean onLongClick(View v) {
            if (conversation != null) {
                // Nothing is removed here; the hosting screen receives the request through
                // EventBus and asks for confirmation.
                deleteConversation(conversation);
            }
            // Returns true, so the long press is consumed and no click follows it.
            return true;
        }
    }
}
