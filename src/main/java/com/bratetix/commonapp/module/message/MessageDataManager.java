/*
 * Connects the messaging screens to their data. Some methods read or change tables in the
 * signed-in user's chat database, some call the v4 web API, and one turns incoming websocket
 * frames into stored chat rows. Each result goes out on the default EventBus as a holder object.
 * Each holder is kept in a field, created on first use and then reused, so every call overwrites
 * that holder's fields and posts the same object again. The order and ticket calls also keep the
 * caller's activity, and their callbacks use it to show errors. Group sync, the websocket frame
 * path and OrderNewCallback share one NewXmppMessageEvent, which tells listeners to refresh
 * conversations.
 */
package com.bratetix.commonapp.module.message;

import android.app.Application;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.App;
import com.bratetix.commonapp.cache.laba.LaBaListCache;
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.cache.message.MessageCache;
import com.bratetix.commonapp.cache.user.UserCache;
import com.bratetix.commonapp.module.message.activity.AllConversationData;
import com.bratetix.commonapp.module.message.activity.group.entity.GroupExitData;
import com.bratetix.commonapp.module.message.activity.labahall.LaBaListHelper;
import com.bratetix.commonapp.module.message.activity.group.entity.GroupDetailData;
import com.bratetix.commonapp.module.message.activity.group.entity.GroupMembersData;
import com.bratetix.commonapp.module.message.chat.UpdateItemEvent;
import com.bratetix.commonapp.module.message.chat.UserChatData;
import com.bratetix.commonapp.module.message.chat.UserNewChatData;
import com.bratetix.commonapp.module.message.chat.event.ChatOrderInfoData;
import com.bratetix.commonapp.module.message.chat.event.OrderConfirmData;
import com.bratetix.commonapp.module.message.chat.event.TicketCheckData;
import com.bratetix.commonapp.module.message.fragment.dynamictip.DynamicTipListData;
import com.bratetix.commonapp.module.message.fragment.dynamictip.NoticeUnreadData;
import com.bratetix.commonapp.module.message.yuxun.YuXunListData;
import com.bratetix.commonapp.module.user.friend.FriendListHelper;
import com.bratetix.commonapp.pojo.ResponseResult;
import com.bratetix.commonapp.pojo.laba.LaBaItemData;
import com.bratetix.commonapp.pojo.chat.TicketCheckResponse;
import com.bratetix.commonapp.pojo.message.GroupDetailResponse;
import com.bratetix.commonapp.pojo.message.GroupItem;
import com.bratetix.commonapp.pojo.message.GroupListResponse;
import com.bratetix.commonapp.pojo.message.GroupMemberItem;
import com.bratetix.commonapp.pojo.message.GroupMembersResponse;
import com.bratetix.commonapp.pojo.message.NoticeItem;
import com.bratetix.commonapp.pojo.message.NoticeListResponse;
import com.bratetix.commonapp.pojo.message.NoticeNumResponse;
import com.bratetix.commonapp.pojo.message.SysNewItem;
import com.bratetix.commonapp.pojo.message.SysNewsListResponse;
import com.bratetix.commonapp.pojo.paidan.PaiDanItemResponse;
import com.bratetix.commonapp.pojo.user.User;
import com.bratetix.commonapp.pojo.user.friend.FanFavItem;
import com.bratetix.commonapp.util.ExecuteResponse;
import com.bratetix.commonapp.util.HttpHelper;
import com.bratetix.commonbase.activity.base.BaseActivity;
import com.bratetix.smack.XmppManager;
import com.bratetix.smack.db.table.ChatDao;
import com.bratetix.smack.db.table.ChatTable;
import com.bratetix.smack.db.table.Conversation;
import com.bratetix.smack.db.table.ConversationDao;
import com.bratetix.smack.db.table.FollowDao;
import com.bratetix.smack.db.table.FollowTable;
import com.bratetix.smack.db.table.FriendDao;
import com.bratetix.smack.db.table.FriendTable;
import com.bratetix.smack.event.ChatOrderRefData;
import com.bratetix.smack.event.NewXmppMessageEvent;
import com.bratetix.smack.socket.ChatMessage;
import com.bratetix.smack.xml.InviteInfoXML;

import java.util.ArrayList;

import lib.okhttp.simple.CallMessage;
import lib.okhttp.simple.HttpCallback;
import lib.okhttp.simple.RequestParam;
import lib.util.DateUtil;
import lib.util.ListUtil;
import lib.util.StringUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MessageDataManager {
    /**
     * Used to reach XmppManager, HttpHelper, MessageCache and string resources; public because
     * OrderNewCallback reads it for error reporting.
     */
    public Application application;
    /**
     * Each holder field below starts null and is created by the first method that needs it. Later
     * calls overwrite its fields and post the same instance, so a subscriber that keeps a
     * reference sees the next result replace the previous one.
     */
    private TotalUnReadData unReadChatTotalData;//未读消息
    private GroupMembersData groupMembersData;
    private GroupDetailData groupDetailData;
    private TicketCheckData ticketCheckData;
    private UserChatData userChatData;
    private UserNewChatData userNewChatData;
    private OrderConfirmData orderConfirmData;
    private ChatOrderInfoData chatOrderInfoData;
    private DynamicTipListData dynamicTipListData;
    private NoticeUnreadData noticeUnreadData;
    private SysMsgListData sysMsgListData;
    private YuXunListData yuXunListData;
    private AllConversationData allConversationData;
    /**
     * Written by finishOrder, confirmOrder and checkTicket and read by their callbacks when the
     * answer arrives, so the most recent caller's activity is the one that shows the toast or
     * error.
     */
    private BaseActivity activity;
    /**
     * Package-private so OrderNewCallback can share it; created once with "0" and then posted
     * again by both syncGroupList and that callback.
     */
    NewXmppMessageEvent newXmppEvent;

    /**
     * Registers nothing; only the instance made in registerUnReadQuerier subscribes to the bus.
     */
    public MessageDataManager(Application application) {
        this.application = application;
    }

    private void prepareTypeThreeParams() {
        new HttpHelper.HttpParams().add("type", "3");
    }

    private void prepareTypeTwoParams() {
        new HttpHelper.HttpParams().add("type", "2");
    }

    public static void postQueryUnRead() {
        // Registration must come before the post, or the very first QueryUnReadData would have no
        // subscriber and be dropped. The answer arrives later as two separate posts rather than as
        // a return value.
        registerUnReadQuerier();
        QueryUnReadData queryUnReadData = new QueryUnReadData();
        EventBus.getDefault().post(queryUnReadData);
    }

    /**
     * Static and never cleared, so the one subscriber built on App.getInstance() stays registered
     * for the life of the process.
     */
    private static MessageDataManager unReadQuerier;

    /**
     * One instance answers every QueryUnReadData, registered on the first query.
     */
    private static synchronized void registerUnReadQuerier() {
        // The null check sits inside the synchronized method, so two first queries racing each
        // other cannot register two instances that would both answer every query.
        if (unReadQuerier == null) {
            unReadQuerier = new MessageDataManager(App.getInstance());
            EventBus.getDefault().register(unReadQuerier);
        }
    }

    /**
     * Answers with the unread chat total (TotalUnReadData) and the newest
     * system notice (SysMsgListData).
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onQueryUnRead(QueryUnReadData data) {
        // With BACKGROUND mode EventBus runs this off the main thread, so the database sum in
        // loadUnreadTotal does not block the UI. The notice fetch that follows is itself
        // asynchronous.
        loadUnreadTotal();
        loadFirstSysNotices();
    }

    public ConversationDao getConversationDao() {
        UserCache cache = UserCache.getInstance().getCache();
        // All four DAO getters look up the current user's id on every call, so after an account
        // change the next call already uses the new user's database. A user must be cached before
        // any of them runs.
        return XmppManager.getInstance(application).getDatabase(cache.userid).conversationDao();
    }

    public FriendDao getFriendDao() {
        UserCache cache = UserCache.getInstance().getCache();
        return XmppManager.getInstance(application).getDatabase(cache.userid).friendDao();
    }

    public FollowDao getFollowDao() {
        UserCache cache = UserCache.getInstance().getCache();
        return XmppManager.getInstance(application).getDatabase(cache.userid).followDao();
    }

    public ChatDao getChatDao() {
        UserCache cache = UserCache.getInstance().getCache();
        return XmppManager.getInstance(application).getDatabase(cache.userid).chatDao();
    }

    public boolean removeConversation(Conversation conversation) {
        // True when delete reports at least one row removed; false when no stored row matched.
        int rs = getConversationDao().delete(conversation);
        if (rs > 0) {
            return true;
        }
        return false;
    }

    /**
     * 清空所有会话
     */
    public boolean clearConversations() {
        // Returns false only when the table is empty or getAll gave null; otherwise it deletes
        // each row in turn and returns true.
        ArrayList<Conversation> list = (ArrayList<Conversation>) getConversationDao().getAll();
        if (ListUtil.isEmptyOrNull(list)) {
            return false;
        }
        for (Conversation conversation : list) {
            getConversationDao().delete(conversation);
        }
        return true;
    }

    public void replaceFollows(ArrayList<FanFavItem> list){
        // Clearing comes first, so a null or empty list leaves the follow table empty. Each item
        // becomes a row with the user's id, number and nickname.
        getFollowDao().clear();
        if(!ListUtil.isEmptyOrNull(list)){
            for (FanFavItem item:list){
                FollowTable table=new FollowTable();
                table.userid=item.getUser().id;
                table.usernumber=item.getUser().haoma;
                table.nickname=item.getUser().nickname;
                getFollowDao().insert(table);
            }
        }
    }

    public void addFollow(FollowTable followTable) {
        // findFollow treats a row as the same follow when either the user id or the user number
        // matches, so a duplicate by either key is not inserted again.
        FollowTable findTable = findFollow(followTable);
        if (findTable == null) {//自己原来没关注过，则新增一条张
            getFollowDao().insert(followTable);
        }
    }

    public void removeFollow(FollowTable followTable) {
        // Deletes the stored row that was found, not the passed object, so the DAO gets a row that
        // carries its own stored key.
        FollowTable findTable = findFollow(followTable);
        if (findTable != null) {//自己原来关注过，则删除这条
            getFollowDao().delete(findTable);
        }
    }
    public void replaceFriends(ArrayList<FanFavItem> list){
        // The table is cleared first, so the ids below always start again at 1. For example, three
        // friends become rows 1, 2 and 3 in list order.
        getFriendDao().clear();
        if(!ListUtil.isEmptyOrNull(list)){
            int no=1;
            for (FanFavItem item:list){
                FriendTable table=new FriendTable();
                table.id=no;
                table.userid=item.getUser().id;
                table.usernumber=item.getUser().haoma;
                table.nickname=item.getUser().nickname;
                getFriendDao().insert(table);
                no++;
            }
        }
    }

    public FollowTable findFollow(FollowTable followTable) {

        // A null list means no follows are stored, and the result is null.
        ArrayList<FollowTable> list = (ArrayList<FollowTable>) getFollowDao().getAll();
        if (list == null) {
            return null;
        }
        for (FollowTable table : list) {
            // Scans in getAll order and returns the first row whose id or whose number equals the
            // query's, with nulls on either side never matching. A query {userid null, usernumber
            // "88"} matches only a stored row whose number is "88".
            if (table.userid != null && followTable.userid != null && table.userid.equals(followTable.userid)) {
                return table;
            }
            if (table.usernumber != null && followTable.usernumber != null && table.usernumber.equals(followTable.usernumber)) {
                return table;
            }
        }
        return null;
    }


    /**
     * 加载所有的会话信息
     */
    public synchronized void loadAllConversations() {
        // One refresh at a time (the list fragments start them on a pool), so the last posted is the newest
        if (allConversationData == null) {
            // The lists are rebuilt on every call, but the holder that carries them is the same
            // object each time.
            allConversationData = new AllConversationData();
        }
        ArrayList<Conversation> friendlist = new ArrayList<>();
        ArrayList<Conversation> nofriendlist = new ArrayList<>();
        ArrayList<Conversation> list = (ArrayList<Conversation>) getConversationDao().getVisible();
        // The system conversation is fetched on its own and put at index 0, so whenever one exists
        // it heads the full list.
        Conversation system = getConversationDao().getSystemConversation();
        if (list == null) {
            list = new ArrayList<>();
        }
        if (system != null) {
            list.add(0, system);
        }
        // Private chats split by whether the remote user is a friend (NoFriendMessageActivity lists
        // the others); group and system rows belong to neither.
        ArrayList<String> friendids = loadFriends();
        // Only the unread counts of non-friend private chats are added. For example, non-friend
        // chats with 2 and 3 unread give 5, whatever the friend chats hold.
        int nofriendunread = 0;
        for (Conversation conversation : list) {
            // conver_type 1 is what syncGroupList and receiveChat give group rows, and type 7 is
            // what OrderNewCallback gives the system row; both are skipped here.
            if (conversation.conver_type != 0 || conversation.type == 7) {
                continue;
            }
            if (friendids.contains(conversation.remoteid)) {
                friendlist.add(conversation);
            } else {
                nofriendlist.add(conversation);
                nofriendunread += conversation.unreadcount;
            }
        }

        // Subscribers read all four fields from one post, so they are assigned together before
        // posting.
        allConversationData.list = list;
        allConversationData.friendlist = friendlist;
        allConversationData.nofriendlist = nofriendlist;
        allConversationData.nofriendunread = nofriendunread;
        EventBus.getDefault().post(allConversationData);
    }

    /**
     * The ids of the signed-in user's friends, asked of v4/friends? on the calling thread (the
     * conversation list's worker), so the split waits for them; they replace table_friend. With no
     * answer, the stored friends are returned.
     */
    public ArrayList<String> loadFriends() {
        RequestParam param = new HttpHelper.HttpParams();
        // Only page 0 with up to 1000 entries is asked for, so the server path returns at most
        // that many ids.
        param.add("page", "0");
        param.add("num", "1000");
        param.add("touserid", UserCache.getInstance().getCache().userid);
        // requestSync blocks the calling thread until the answer or failure, which is why this
        // runs on a worker thread.
        ExecuteResponse response = HttpHelper.getInstance(application).requestSync(ApiUrls.apiBaseUrl + "v4/friends?", param, null);
        FriendListHelper.FanFavListResponse friends = null;
        String text = null;
        try {
            // The body can only be read once, so its text is kept for the JSON error report.
            text = response != null ? response.body().string() : null;
            friends = text != null ? new Gson().fromJson(text, FriendListHelper.FanFavListResponse.class) : null;
        } catch (Exception e) {
            HttpHelper.getInstance(application).reportJsonError(response.getCall(), text);
        }
        ArrayList<String> ids = new ArrayList<>();
        // Only an api_code of "200" counts as an answer; then the stored friend table is replaced
        // and the ids come from the server list in its order.
        if (friends != null && "200".equals(friends.getApi_code())) {
            replaceFriends(friends.data);
            for (int i = 0; friends.data != null && i < friends.data.size(); i++) {
                ids.add(friends.data.get(i).getUser().id);
            }
        } else {
            // On a failed request, a non-200 code or unparsable JSON, the ids come from the last
            // stored friend table.
            for (FriendTable friend : getFriendDao().getAll()) {
                ids.add(friend.userid);
            }
        }
        return ids;
    }

    /**
     * 加载未读消息总数
     */
    public void loadUnreadTotal() {
        if (unReadChatTotalData == null) {
            // Sums unread counts over every stored conversation from getAll, including the system
            // and group rows, and posts the total. For example, rows with 1, 0 and 4 unread post
            // 5. The database read runs on the calling thread.
            unReadChatTotalData = new TotalUnReadData();
        }
        int uread = 0;
        ArrayList<Conversation> list = (ArrayList<Conversation>) getConversationDao().getAll();
        if (!ListUtil.isEmptyOrNull(list)) {
            for (Conversation conversation : list) {
                uread += conversation.unreadcount;
            }
        }
        unReadChatTotalData.unread = uread;
        EventBus.getDefault().post(unReadChatTotalData);
    }


    public void loadChatHistory(String remoteid, long timestamp, int count) {
        if (userChatData == null) {
            userChatData = new UserChatData();
        }
        // A page of rows for one remote id around the given timestamp, at most count long, as the
        // DAO's getHistoryPage defines it.
        ArrayList<ChatTable> list = (ArrayList<ChatTable>) getChatDao().getHistoryPage(remoteid, timestamp, count);
        userChatData.list = list;
        EventBus.getDefault().post(userChatData);
    }

    public void loadChatHistoryNewer(String remoteid, long timestamp, int count) {
        if (userChatData == null) {
            userChatData = new UserChatData();
        }
        // Reads through the DAO's group page query and posts into the same UserChatData holder as
        // loadChatHistory, so the event type alone does not say which query produced it.
        ArrayList<ChatTable> list = (ArrayList<ChatTable>) getChatDao().getGroupHistoryPage(remoteid, timestamp, count);
        userChatData.list = list;
        EventBus.getDefault().post(userChatData);
    }

    public void loadNewChat(String remoteid, long timestamp) {
        if (userNewChatData == null) {
            userNewChatData = new UserNewChatData();
        }
        // Uses the group variant of the unsent-since query; loadNewChatsAfter uses the plain one.
        // Both post the same UserNewChatData holder.
        ArrayList<ChatTable> list = (ArrayList<ChatTable>) getChatDao().getGroupUnsentSince(remoteid, timestamp);
        userNewChatData.list = list;
        EventBus.getDefault().post(userNewChatData);
    }

    public void loadNewChatsAfter(String remoteid, long timestamp) {
        if (userNewChatData == null) {
            userNewChatData = new UserNewChatData();
        }
        ArrayList<ChatTable> list = (ArrayList<ChatTable>) getChatDao().getUnsentSince(remoteid, timestamp);
        userNewChatData.list = list;
        EventBus.getDefault().post(userNewChatData);
    }

    public void loadFirstSysNotices() {
        // Page 0 with a size of 1 is the newest-only case, which sets isOnlyLast so subscribers
        // can tell it from a paged list.
        loadSysNotices(0, 1);
    }

    public void loadSysNotices(int page, final int num) {
        if (sysMsgListData == null) {
            sysMsgListData = new SysMsgListData();
        }
        if (page == 0 && num == 1) {//只加载最后一条
            sysMsgListData.isOnlyLast = true;
        } else {
            sysMsgListData.isOnlyLast = false;
        }
        String current = ApiUrls.apiBaseUrl + "v4/system/notice?";

        RequestParam param = new HttpHelper.HttpParams();
        param.add("page", String.valueOf(page));
        param.add("num", String.valueOf(num));
        HttpHelper.getInstance(application).request(current, param, new HttpCallback() {

            @Override
            public void onFailure(CallMessage callMessage, Throwable throwable) {
                // A null list marks any failure; network errors, non-200 codes and parse errors
                // all look the same to subscribers.
                sysMsgListData.list = null;
                EventBus.getDefault().post(sysMsgListData);
            }

            @Override
            public void onSuccess(CallMessage callMessage, String responseBody) {
                try {
                    SysNewsListResponse response = new Gson().fromJson(responseBody, SysNewsListResponse.class);
                    if (response.getApi_code().equals("200")) {
                        ArrayList<SysNewItem> list = response.data;
                        sysMsgListData.list = list;

                        // The newest-notice id and its read flag are only touched on a 200 answer,
                        // so failures leave the unread marker as it was.
                        MessageCache messageCache = MessageCache.getCache(application);
                        if (!ListUtil.isEmptyOrNull(list)) {
                            // The first item is taken as the newest notice.
                            SysNewItem item = list.get(0);
                            // When the id is unchanged the read flag is left alone, so a notice
                            // already marked read stays read across refreshes.
                            if (!item.id.equals(messageCache.lastsysid)) {//保留的最新id有变化，说明有新的系统消息
                                messageCache.lastsysid = item.id;
                                messageCache.lastsysisread = false;
                            }
                        } else {
                            // An empty list means there are no notices, so the id is dropped and
                            // the marker is set to read.
                            messageCache.lastsysid = null;
                            messageCache.lastsysisread = true;
                        }
                        // Saved on every 200 answer, even when nothing changed.
                        MessageCache.saveCache(application, messageCache);
                    } else {
                        sysMsgListData.list = null;
                    }
                } catch (Exception e) {
                    sysMsgListData.list = null;
                    HttpHelper.getInstance(application).reportJsonError(callMessage);
                }

                // Posted after the cache is saved, on every success path, including the null-list
                // cases.
                EventBus.getDefault().post(sysMsgListData);
            }
        });

    }

    /**
     * 判断是否可以继续加载通知，即一页通知总页数能不能平均分成
     */
    public static boolean isSysPageFull(ArrayList<SysNewItem> list, int pagenum) {
        // Empty means nothing is left to page. Otherwise a total that is an exact multiple of the
        // page size counts as full: 20 with pagenum 10 gives true and 15 gives false. A pagenum of
        // 0 makes % throw ArithmeticException.
        if (ListUtil.isEmptyOrNull(list)) {
            return false;
        }
        int num = list.size();
        int yushu = num % pagenum;
        return yushu == 0;
    }

    public void loadLocalNewsPage(int page, int num) {
        // Neither place nor district is given, so no place parameter is sent.
        loadLocalNews(page, num, null, null);
    }

    public void loadLocalNewsInPlace(int page, int num, String place) {
        // With no district, place is sent as given unless it is null or empty.
        loadLocalNews(page, num, place, null);
    }

    public void loadLocalNews(int page, int num, String place, String district) {
        if (yuXunListData == null) {
            yuXunListData = new YuXunListData();
        }
        String current = ApiUrls.apiBaseUrl + "v4/localnews/list?";

        RequestParam param = new HttpHelper.HttpParams();
        param.add("page", String.valueOf(page));
        param.add("num", String.valueOf(num));

        // the district wins unless it ends with "区"
        if (!StringUtil.isEmptyOrNull(district) && !district.endsWith("区")) {
            place = district;
        }
        // When district is not used and place is null or empty, no place parameter is sent at all.
        if (!StringUtil.isEmptyOrNull(place)) {
            param.add("place", place);
        }

        HttpHelper.getInstance(application).request(current, param, new HttpCallback() {

            @Override
            public void onFailure(CallMessage callMessage, Throwable throwable) {
                yuXunListData.list = null;
                EventBus.getDefault().post(yuXunListData);
            }

            @Override
            public void onSuccess(CallMessage callMessage, String responseBody) {
                try {
                    // Parsed with the same response type as system notices, but the list goes into
                    // YuXunListData and no MessageCache marker is touched.
                    SysNewsListResponse response = new Gson().fromJson(responseBody, SysNewsListResponse.class);
                    if (response.getApi_code().equals("200")) {
                        ArrayList<SysNewItem> list = response.data;
                        yuXunListData.list = list;
                    } else {
                        yuXunListData.list = null;
                    }
                } catch (Exception e) {
                    yuXunListData.list = null;
                    HttpHelper.getInstance(application).reportJsonError(callMessage);
                }
                EventBus.getDefault().post(yuXunListData);
            }
        });

    }

    public void loadPostDynamicTips(int page, int num) {
        if (dynamicTipListData == null) {
            dynamicTipListData = new DynamicTipListData();
        }
        // listMode is written before the request starts and travels with the posted holder. The
        // holder is shared, so the mode posted is the one set by the latest loader call. The codes
        // are 0 for all notices, 1 for fav and 2 for post, matching the notice_type sent.
        dynamicTipListData.listMode = 2;

        HttpHelper.HttpParams params = new HttpHelper.HttpParams();
        params.add("notice_type", "post");
        requestNoticeList(page, num, params);
    }

    public void loadFavDynamicTips(int page, int num) {
        if (dynamicTipListData == null) {
            dynamicTipListData = new DynamicTipListData();
        }
        dynamicTipListData.listMode = 1;

        HttpHelper.HttpParams params = new HttpHelper.HttpParams();
        params.add("notice_type", "fav");
        requestNoticeList(page, num, params);
    }

    /**
     * No notice_type is added, so the server gets only page and num.
     */
    public void loadDynamicTips(int page, int num) {
        if (dynamicTipListData == null) {
            dynamicTipListData = new DynamicTipListData();
        }
        dynamicTipListData.listMode = 0;

        HttpHelper.HttpParams params = new HttpHelper.HttpParams();
        requestNoticeList(page, num, params);
    }

    /**
     * page and num are added to the caller's params object. listMode is not touched, so calling
     * this directly posts with whatever mode was last set.
     */
    public void requestNoticeList(int page, int num, HttpHelper.HttpParams params) {
        if (dynamicTipListData == null) {
            dynamicTipListData = new DynamicTipListData();
        }

        String current = ApiUrls.apiBaseUrl + "v4/notice/list?";

        params.add("page", String.valueOf(page));
        params.add("num", String.valueOf(num));
        HttpHelper.getInstance(application).request(current, params, new HttpCallback() {

            @Override
            public void onFailure(CallMessage callMessage, Throwable throwable) {
                // A null list stands for failure, as in the non-200 and parse-error branches.
                dynamicTipListData.list = null;
                EventBus.getDefault().post(dynamicTipListData);
            }

            @Override
            public void onSuccess(CallMessage callMessage, String responseBody) {
                try {
                    NoticeListResponse response = new Gson().fromJson(responseBody, NoticeListResponse.class);
                    if (response.getApi_code().equals("200")) {
                        ArrayList<NoticeItem> list = response.data;
                        dynamicTipListData.list = list;
                    } else {
                        dynamicTipListData.list = null;
                    }
                } catch (Exception e) {
                    dynamicTipListData.list = null;
                    HttpHelper.getInstance(application).reportJsonError(callMessage);
                }
                EventBus.getDefault().post(dynamicTipListData);
            }
        });
    }

    /**
     * 加载所有对我发的通知数量
     */
    public void loadAllNoticeNum() {
        if (noticeUnreadData == null) {
            noticeUnreadData = new NoticeUnreadData();
        }
        // numMode follows the same codes as the list loaders' listMode: 0 all, 1 fav, 2 post.
        noticeUnreadData.numMode = 0;
        HttpHelper.HttpParams params = new HttpHelper.HttpParams();

        requestNoticeNum(params);
    }

    /**
     * 加载喜欢的人发的通知数量
     */
    public void loadFavNoticeNum() {
        if (noticeUnreadData == null) {
            noticeUnreadData = new NoticeUnreadData();
        }
        noticeUnreadData.numMode = 1;

        HttpHelper.HttpParams params = new HttpHelper.HttpParams();
        params.add("notice_type", "fav");
        requestNoticeNum(params);
    }

    /**
     * 加载发通知的人发的通知数量
     */
    public void loadPostNoticeNum() {
        if (noticeUnreadData == null) {
            noticeUnreadData = new NoticeUnreadData();
        }
        noticeUnreadData.numMode = 2;

        HttpHelper.HttpParams params = new HttpHelper.HttpParams();
        params.add("notice_type", "post");
        requestNoticeNum(params);
    }

    /**
     * Relies on one of the three loaders having created noticeUnreadData and set numMode first.
     */
    private void requestNoticeNum(HttpHelper.HttpParams params) {
        String current = ApiUrls.apiBaseUrl + "v4/notice/num?";
        HttpHelper.getInstance(application).request(current, params, new HttpCallback() {

            @Override
            public void onFailure(CallMessage callMessage, Throwable throwable) {
                // Failure posts a count of 0, so subscribers cannot tell it apart from a real
                // zero.
                noticeUnreadData.num = 0;
                EventBus.getDefault().post(noticeUnreadData);
            }

            @Override
            public void onSuccess(CallMessage callMessage, String responseBody) {
                try {
                    NoticeNumResponse response = new Gson().fromJson(responseBody, NoticeNumResponse.class);
                    if (response.getApi_code().equals("200")) {
                        // Only the success path goes through setNum; failures write num directly.
                        noticeUnreadData.setNum(response.data);
                    } else {
                        noticeUnreadData.num = 0;
                    }
                } catch (Exception e) {
                    noticeUnreadData.num = 0;
                    HttpHelper.getInstance(application).reportJsonError(callMessage);
                }
                EventBus.getDefault().post(noticeUnreadData);
            }
        });
    }


    public void loadChatOrderStatus(String remoteuserid) {
        if (chatOrderInfoData == null) {
            chatOrderInfoData = new ChatOrderInfoData();
        }
        // The remote id is stored on the holder so a subscriber can match the answer to the chat
        // it opened.
        chatOrderInfoData.remoteuserid = remoteuserid;

        String current = ApiUrls.apiBaseUrl + "v4/skillorder/status?";

        RequestParam param = new HttpHelper.HttpParams();
        param.add("withuserid", remoteuserid);
        HttpHelper.getInstance(application).request(current, param, new HttpCallback() {

            @Override
            public void onFailure(CallMessage callMessage, Throwable throwable) {
                super.onFailure(callMessage, throwable);
                // orderInfo is null after a network failure, a non-200 code or a parse error, and
                // the holder is posted in each case.
                chatOrderInfoData.orderInfo = null;
                EventBus.getDefault().post(chatOrderInfoData);
            }

            @Override
            public void onSuccess(CallMessage callMessage, String responseBody) {
                super.onSuccess(callMessage, responseBody);
                try {
                    PaiDanItemResponse response = new Gson().fromJson(responseBody, PaiDanItemResponse.class);
                    if (response.getApi_code().equals("200")) {
                        chatOrderInfoData.orderInfo = response.data;
                    } else {
                        chatOrderInfoData.orderInfo = null;
                    }
                } catch (Exception e) {
                    HttpHelper.getInstance(application).reportJsonError(callMessage);
                    chatOrderInfoData.orderInfo = null;
                }
                EventBus.getDefault().post(chatOrderInfoData);
            }
        });
    }

    /**
     * 判断是否可以继续加载通知，即一页通知总页数能不能平均分成
     */
    public static boolean isNoticePageFull(ArrayList<NoticeItem> list, int pagenum) {
        // Same rule as isSysPageFull, for notice items: 30 with pagenum 10 is full, 31 is not, and
        // pagenum must not be 0.
        if (ListUtil.isEmptyOrNull(list)) {
            return false;
        }
        int num = list.size();
        int yushu = num % pagenum;
        return yushu == 0;
    }

    /**
     * 根据通知条数，以及每页的数量，计算出总页数
     */
    public static int countNoticePages(ArrayList<NoticeItem> list, int pagenum) {
        // Integer division rounds down: 25 items with pagenum 10 give 2 pages, and 20 also give 2.
        // An empty or null list gives 0, and pagenum 0 throws ArithmeticException.
        if (ListUtil.isEmptyOrNull(list)) {
            return 0;
        }
        int num = list.size();
        int pages = num / pagenum;
        return pages;
    }

    /**
     * 根据通知条数，以及每页的数量，计算出总页数
     */
    public static int countSysPages(ArrayList<SysNewItem> list, int pagenum) {
        // The same rounding-down count for system notices: 9 items with pagenum 4 give 2.
        if (ListUtil.isEmptyOrNull(list)) {
            return 0;
        }
        int num = list.size();
        int pages = num / pagenum;
        return pages;
    }


    public void finishOrder(BaseActivity activity, String orderid) {
        // Stored for the callback, which reports errors through whichever activity called last.
        this.activity = activity;
        if (orderConfirmData == null) {
            orderConfirmData = new OrderConfirmData();
        }
        // orderid and step are set before the request and carried in the posted holder; step 1
        // marks a finish and confirmOrder uses step 0.
        orderConfirmData.orderid = orderid;
        orderConfirmData.step = 1;

        String current = ApiUrls.apiBaseUrl + "v4/skillorder/finish?";

        RequestParam param = new HttpHelper.HttpParams();
        param.add("orderid", orderid);
        HttpHelper.getInstance(application).request(current, param, new HttpCallback() {

            @Override
            public void onFailure(CallMessage callMessage, Throwable throwable) {
                super.onFailure(callMessage, throwable);
                // Network failure only shows the activity's error; nothing is posted.
                MessageDataManager.this.activity.showNetException();
            }

            @Override
            public void onSuccess(CallMessage callMessage, String responseBody) {
                super.onSuccess(callMessage, responseBody);
                try {
                    ResponseResult response = new Gson().fromJson(responseBody, ResponseResult.class);
                    if (response.getApi_code().equals("200")) {
                        // The holder is posted only on a 200 answer; otherwise the server's
                        // message is shown as a toast.
                        EventBus.getDefault().post(orderConfirmData);
                    } else {
                        MessageDataManager.this.activity.showToastShort(response.getApi_msg());
                    }
                } catch (Exception e) {
                    HttpHelper.getInstance(application).reportJsonError(callMessage);
                    // A parse failure is both reported and shown, and nothing is posted.
                    MessageDataManager.this.activity.showJsonError();
                }
            }
        });
    }


    public void confirmOrder(BaseActivity activity, String orderid) {
        this.activity = activity;
        if (orderConfirmData == null) {
            orderConfirmData = new OrderConfirmData();
        }
        orderConfirmData.orderid = orderid;
        // Same holder and flow as finishOrder, with step 0 so subscribers can tell a confirm from
        // a finish.
        orderConfirmData.step = 0;

        String current = ApiUrls.apiBaseUrl + "v4/skillorder/confirm?";

        RequestParam param = new HttpHelper.HttpParams();
        param.add("orderid", orderid);
        HttpHelper.getInstance(application).request(current, param, new HttpCallback() {

            @Override
            public void onFailure(CallMessage callMessage, Throwable throwable) {
                super.onFailure(callMessage, throwable);
                MessageDataManager.this.activity.showNetException();
            }

            @Override
            public void onSuccess(CallMessage callMessage, String responseBody) {
                super.onSuccess(callMessage, responseBody);
                try {
                    ResponseResult response = new Gson().fromJson(responseBody, ResponseResult.class);
                    if (response.getApi_code().equals("200")) {
                        EventBus.getDefault().post(orderConfirmData);
                    } else {
                        MessageDataManager.this.activity.showToastShort(response.getApi_msg());
                    }
                } catch (Exception e) {
                    HttpHelper.getInstance(application).reportJsonError(callMessage);
                    MessageDataManager.this.activity.showJsonError();
                }
            }
        });
    }

    public void checkTicket(BaseActivity activity, String ticketid, long chat_id) {
        this.activity = activity;
        if (ticketCheckData == null) {
            ticketCheckData = new TicketCheckData();
        }
        // The chat row id rides along so the subscriber knows which invitation bubble was checked.
        ticketCheckData.chat_id = chat_id;

        String current = ApiUrls.apiBaseUrl + "v4/chatroom/vaild?";

        RequestParam param = new HttpHelper.HttpParams();
        param.add("id", ticketid);
        HttpHelper.getInstance(application).request(current, param, new HttpCallback() {

            @Override
            public void onFailure(CallMessage callMessage, Throwable throwable) {
                // Network failure shows an error and posts nothing, unlike a non-200 answer, which
                // posts success false.
                MessageDataManager.this.activity.showNetException();
            }

            @Override
            public void onSuccess(CallMessage callMessage, String responseBody) {
                try {
                    TicketCheckResponse response = new Gson().fromJson(responseBody, TicketCheckResponse.class);
                    if (response.getApi_code().equals("200")) {
                        // roomnumber is only written on success, so a false result carries
                        // whatever the holder held before.
                        ticketCheckData.roomnumber = response.roomnumber;
                        ticketCheckData.success = true;
                    } else {
                        MessageDataManager.this.activity.showToastShort(response.getApi_msg());
                        ticketCheckData.success = false;
                    }
                    EventBus.getDefault().post(ticketCheckData);
                } catch (Exception e) {
                    MessageDataManager.this.activity.showJsonError();
                    HttpHelper.getInstance(application).reportJsonError(callMessage);
                }
            }
        });

    }

    public void loadGroupMembersById(String groupid) {
        // With a null selfId the membership check below is skipped.
        loadGroupMembers(groupid, null);
    }

    public void loadGroupMembers(String groupid, String selfid) {

        String current = ApiUrls.apiBaseUrl + "v4/group/members?";
        RequestParam param = new HttpHelper.HttpParams();
        param.add("groupid", groupid);
        if (groupMembersData == null) {
            groupMembersData = new GroupMembersData();
        }
        // groupId and selfId are written before the request so the posted holder says whose answer
        // it is.
        groupMembersData.groupId = groupid;
        groupMembersData.selfId = selfid;
        HttpHelper.getInstance(application).request(current, param, new HttpCallback() {

            @Override
            public void onFailure(CallMessage callMessage, Throwable throwable) {
                super.onFailure(callMessage, throwable);
                // On network failure the fields are cleared but nothing is posted; only the
                // success callback posts.
                groupMembersData.members = null;
                groupMembersData.selfIn = false;
            }

            @Override
            public void onSuccess(CallMessage callMessage, String responseBody) {
                super.onSuccess(callMessage, responseBody);
                try {
                    GroupMembersResponse response = new Gson().fromJson(responseBody, GroupMembersResponse.class);
                    if (response.getApi_code().equals("200")) {
                        groupMembersData.members = response.data;

                        groupMembersData.totalnum = response.totalnum;

                        // selfIn is recomputed only when a selfId was given. For example, selfId
                        // "7" with members 3 and 7 gives true, and an empty member list gives
                        // false.
                        if (!StringUtil.isEmptyOrNull(groupMembersData.selfId)) {
                            if (!ListUtil.isEmptyOrNull(groupMembersData.members)) {
                                groupMembersData.selfIn = false;
                                for (GroupMemberItem item : groupMembersData.members) {
                                    if (item.member.id.equals(groupMembersData.selfId)) {
                                        groupMembersData.selfIn = true;
                                        break;
                                    }
                                }
                            } else {
                                groupMembersData.selfIn = false;
                            }
                        }
                    } else {
                        groupMembersData.members = null;
                        groupMembersData.selfIn = false;
                    }
                } catch (Exception e) {
                    groupMembersData.members = null;
                    groupMembersData.selfIn = false;
                    HttpHelper.getInstance(application).reportJsonError(callMessage);
                }
                EventBus.getDefault().post(groupMembersData);
            }
        });
    }


    public void loadGroupDetailById(String groupid) {
        // Leaves selfId null on the holder.
        loadGroupDetail(groupid, null);
    }

    public void loadGroupDetail(String groupid, String selfid) {
        String current = ApiUrls.apiBaseUrl + "v4/group/detail?";
        RequestParam param = new HttpHelper.HttpParams();
        param.add("groupid", groupid);
        if (groupDetailData == null) {
            groupDetailData = new GroupDetailData();
        }
        // selfId and groupId are written before the request, so the posted holder names the group
        // it answers for.
        groupDetailData.selfId = selfid;
        groupDetailData.groupId = groupid;
        HttpHelper.getInstance(application).request(current, param, new HttpCallback() {

            @Override
            public void onFailure(CallMessage callMessage, Throwable throwable) {
                super.onFailure(callMessage, throwable);
                // As with members, a network failure clears groupInfo without posting.
                groupDetailData.groupInfo = null;
            }

            @Override
            public void onSuccess(CallMessage callMessage, String responseBody) {
                super.onSuccess(callMessage, responseBody);
                try {
                    GroupDetailResponse response = new Gson().fromJson(responseBody, GroupDetailResponse.class);
                    if (response.getApi_code().equals("200")) {
                        groupDetailData.groupInfo = response.data;
                    } else {
                        groupDetailData.groupInfo = null;
                    }
                } catch (Exception e) {
                    groupDetailData.groupInfo = null;
                    HttpHelper.getInstance(application).reportJsonError(callMessage);
                }
                EventBus.getDefault().post(groupDetailData);
            }
        });

    }

    public void syncGroupList() {

        String current = ApiUrls.apiBaseUrl + "v4/group/list?";
        RequestParam param = new HttpHelper.HttpParams();
        // Only the "type" value 1 is sent; the answer is the list of groups used below.
        param.add("type", "1");
        HttpHelper.getInstance(application).request(current, param, new HttpCallback() {

            @Override
            public void onFailure(CallMessage callMessage, Throwable throwable) {
                // Failures are silent: no event and no local change.
                super.onFailure(callMessage, throwable);
            }

            @Override
            public void onSuccess(CallMessage callMessage, String responseBody) {
                super.onSuccess(callMessage, responseBody);
                try {
                    GroupListResponse response = new Gson().fromJson(responseBody, GroupListResponse.class);
                    if (response.getApi_code().equals("200")) {
                        ArrayList<GroupItem> list = response.data;
                        if (!ListUtil.isEmptyOrNull(list)) {
                            boolean hasGruopChanged = false;
                            ConversationDao conversationDao = getConversationDao();
                            for (GroupItem item : list) {
                                // genGroupId gives the same local key that receiveChat uses to
                                // find group conversations.
                                String groupid = ChatMessage.genGroupId(item.group_id);
                                Conversation conversation = conversationDao.findByGroupId(groupid);
                                // A group seen for the first time gets a group conversation
                                // (conver_type 1) stamped with the current time.
                                if (conversation == null) {
                                    conversation = new Conversation();
                                    conversation.groupid = groupid;
                                    conversation.groupname = item.name;
                                    conversation.grouppic = item.image;
                                    conversation.time = DateUtil.getCurrentMS();
                                    conversation.conver_type = 1;
                                    conversationDao.insert(conversation);
                                    hasGruopChanged = true;
                                } else {
                                    // Existing rows are updated only when the name differs; a
                                    // picture change alone is not stored.
                                    if (!conversation.groupname.equals(item.name)) {
                                        hasGruopChanged = true;
                                        conversation.groupname = item.name;
                                        conversation.grouppic = item.image;
                                        conversationDao.update(conversation);
                                    }
                                }
                            }
                            // At most one event per sync, however many groups changed, and it
                            // reuses the shared "0" event.
                            if (hasGruopChanged) {
                                if (newXmppEvent == null) {
                                    newXmppEvent = new NewXmppMessageEvent("0");
                                }
                                EventBus.getDefault().post(newXmppEvent);
                            }
                        }
                    }
                } catch (Exception e) {
                    HttpHelper.getInstance(application).reportJsonError(callMessage);
                }
            }
        });
    }


    /**
     * One frame of the chat websocket (the JSON that the senders write). A group event ("type")
     * syncs or drops the group's conversation; a room message (horn or global talk) goes to the
     * front of the horn list; a user or group message becomes a received ChatTable row of its
     * conversation, whose unread count goes up by one, and NewXmppMessageEvent names the
     * conversation.
     */
    public void receiveChat(String frame) {
        // Nothing here catches a frame that is not a JSON object; the parse error reaches the
        // caller.
        JsonObject message = new JsonParser().parse(frame).getAsJsonObject();
        String self = UserCache.getInstance().getCache().userid;
        if (message.has("type")) {
            String type = str(message, "type");
            String groupid = str(message, "groupid");
            // closegroup puts everyone out. For deletegroupuser and exitgroup the user is out only
            // if listed: userids ["4","9"] with self "9" gives true. Any other group event
            // refreshes the group list instead.
            boolean selfOut = "closegroup".equals(type);
            if ("deletegroupuser".equals(type) || "exitgroup".equals(type)) {
                for (JsonElement userid : message.getAsJsonArray("userids")) {
                    selfOut |= userid.getAsString().equals(self);
                }
            }
            if (!selfOut) {
                syncGroupList();
                return;
            }
            // The user has left the group, so its local conversation is dropped, looked up with
            // the same key syncGroupList stores.
            Conversation conversation = getConversationDao().findByGroupId(ChatMessage.genGroupId(groupid));
            if (conversation != null) {
                removeConversation(conversation);
            }
            // the group screen of the one who left or closed it has told the chat already
            if (!self.equals(str(message, "userid"))) {
                GroupExitData exit = new GroupExitData();
                exit.groupid = groupid;
                EventBus.getDefault().post(exit);
            }
            // A fresh event, not the shared newXmppEvent, tells the list to refresh.
            EventBus.getDefault().post(new NewXmppMessageEvent("0"));
            return;
        }
        JsonObject userinfo = message.getAsJsonObject("userinfo");
        // Room messages make no chat row and change no unread count; they only feed the horn list.
        if (ChatMessage.TO_ROOM.equals(str(message, "totype"))) {
            LaBaItemData item = new LaBaItemData();
            item.user = user(userinfo);
            item.touser = user(message.getAsJsonObject("touserinfo"));
            // The time and room number come from userinfo, not the message's top level.
            item.time = str(userinfo, "time");
            item.roomnumber = str(userinfo, "roomnumber");
            item.content = str(message.getAsJsonObject("body"), "content");
            XmppManager xmppManager = XmppManager.getInstance(application);
            // The in-memory list lives on XmppManager and is loaded from the saved cache on first
            // use, with an empty list if the cache has none.
            if (xmppManager.laBaItems == null) {
                xmppManager.laBaItems = LaBaListCache.getCache(application);
            }
            if (xmppManager.laBaItems == null) {
                xmppManager.laBaItems = new ArrayList<>();
            }
            // Index 0 keeps the list newest first; it is saved before the helper reloads the list.
            xmppManager.laBaItems.add(0, item);
            LaBaListCache.saveCache(application, xmppManager.laBaItems);
            new LaBaListHelper(application).loadList();
            return;
        }
        ChatTable table = new ChatTable();
        table.issend = false;
        table.success = true;
        // Time is when this device received the frame, not the sender's time.
        table.time = DateUtil.getCurrentMS();
        table.remoteid = str(userinfo, "userid");
        table.remotename = str(userinfo, "name");
        String avatar = str(userinfo, "avatar");
        // A value already starting with "http" is used as the avatar URL; anything else, null
        // included, is turned into one by ApiUrls.avatarUrl from the sender's id.
        table.remoteavatar = avatar != null && avatar.startsWith("http") ? avatar : ApiUrls.avatarUrl(table.remoteid, avatar);
        table.text = str(message.getAsJsonObject("body"), "content");
        // -1 stays unless file info supplies a review count.
        table.reviewcount = -1;
        JsonObject file = message.getAsJsonObject("fileinfo");
        JsonObject gift = message.getAsJsonObject("giftinfo");
        JsonObject location = message.getAsJsonObject("locationinfo");
        JsonObject invite = message.getAsJsonObject("inviteinfo");
        JsonObject inform = message.getAsJsonObject("informinfo");
        // Only the first present block in the order file, gift, location, invite, inform is used,
        // so a frame with both gift and location info is stored as a gift. With none, the row
        // keeps the body text.
        if (file != null) {
            table.type = file.get("type").getAsInt();
            table.interval = file.get("time").getAsLong();
            table.file = table.fileurl = str(file, "filename");
            table.reviewcount = file.get("reviewcount").getAsInt();
            table.picid = str(file, "picid");
            // The preview text is a label: type 1 gets the picture label, 2 the voice label, and
            // any other file type the video label.
            table.text = application.getString(table.type == 1 ? R.string.module_smack_pic
                    : table.type == 2 ? R.string.module_smack_voice : R.string.module_smack_video);
        } else if (gift != null) {
            table.type = 3;
            table.giftid = str(gift, "giftid");
            // The shown name carries the count on a second line: name "rose" with count "3" gives
            // "rose\nx3".
            table.giftname = str(gift, "giftname") + "\nx" + str(gift, "giftcount");
            table.giftcount = str(gift, "giftcount");
            table.giftpic = str(gift, "giftpic");
            table.text = application.getString(R.string.module_smack_gift);
        } else if (location != null) {
            table.type = 4;
            // The address is both the preview text and the address field, and the map image path
            // fills file and fileurl.
            table.text = table.address = str(location, "address");
            table.lat = str(location, "lat");
            table.lng = str(location, "lng");
            table.file = table.fileurl = str(location, "picpath");
        } else if (invite != null) {
            // invite_type 0: 1v1 room, 1: skill order, 2: voice call, stored as the sender does
            String inviteType = str(invite, "invite_type");
            // invite_type "1" is stored as 7 and "2" as 9; anything else, including "0" or a
            // missing value, is stored as 6.
            table.type = "1".equals(inviteType) ? 7 : "2".equals(inviteType) ? 9 : 6;
            table.roomnumber = str(invite, "roomnumber");
            table.ticket_id = str(invite, "ticketid");
            table.valied = str(invite, "valied");
            if (!InviteInfoXML.isValied(table.valied)) {// an ended or answered invitation updates its bubble, as ChatSender does
                // A status update adds no row and changes no conversation or unread count; it only
                // patches the bubble with the same ticket id, and returns even when none is found.
                ChatTable bubble = getChatDao().getByTicketId(table.ticket_id);
                if (bubble != null) {
                    bubble.valied = table.valied;
                    getChatDao().update(bubble);
                    UpdateItemEvent event = new UpdateItemEvent();
                    event.chatMessage = bubble;
                    EventBus.getDefault().post(event);
                }
                return;
            }
        } else if (inform != null) {
            // Inform messages keep the body text as their preview.
            table.type = 5;
            table.picscreenshotid = str(inform, "picscreenshotid");
        }
        // Group frames find their conversation by the local group key made from "to"; private
        // frames find it by the sender's user id.
        ConversationDao conversationDao = getConversationDao();
        Conversation conversation;
        if (ChatMessage.TO_GROUP.equals(str(message, "totype"))) {
            // Only group frames set conver_type here; the check below treats 0 as a private chat.
            table.conver_type = 1;
            table.groupid = ChatMessage.genGroupId(str(message, "to"));
            conversation = conversationDao.findByGroupId(table.groupid);
        } else {
            conversation = conversationDao.findByRemoteId(table.remoteid);
        }
        // First message of a conversation: insert returns the new row id, which the chat row needs
        // below. The empty groupname makes the check near the end fetch the real name.
        if (conversation == null) {
            conversation = new Conversation();
            conversation.groupid = table.groupid;
            conversation.groupname = "";
            conversation.conver_type = table.conver_type;
            conversation.id = conversationDao.insert(conversation);
        }
        // Private conversations take the sender's latest name and avatar on each message; group
        // rows keep their group fields.
        if (table.conver_type == 0) {
            conversation.remoteid = table.remoteid;
            conversation.remotename = table.remotename;
            conversation.remoteavatar = table.remoteavatar;
        }
        // Each stored message adds one unread and makes the conversation preview mirror it: type,
        // time, file and text.
        conversation.unreadcount++;
        conversation.type = table.type;
        conversation.time = table.time;
        conversation.file = table.file;
        conversation.text = table.text;
        conversationDao.update(conversation);
        // The conversation is saved first so the chat row can point at its id; the chat insert
        // returns the row's own id.
        table.conversation_id = conversation.id;
        table.id = getChatDao().insert(table);

        // Listeners get the group key for groups and the sender id for private chats. Type 7
        // (skill order invitation) also asks for order status to be refreshed.
        EventBus.getDefault().post(new NewXmppMessageEvent(table.conver_type == 1 ? table.groupid : table.remoteid));
        if (table.type == 7) {
            EventBus.getDefault().post(new ChatOrderRefData());
        }
        // A group conversation still without a name triggers a server sync to fill it in.
        if (table.conver_type == 1 && StringUtil.isEmptyOrNull(conversation.groupname)) {
            syncGroupList();
        }
        // Recounts and posts the unread total after every stored message, on the calling thread.
        loadUnreadTotal();
    }

    private static String str(JsonObject object, String key) {
        // A null object, a missing key or JSON null all give null. A number or boolean comes back
        // as its text, so 3 gives "3".
        JsonElement value = object == null ? null : object.get(key);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    private static User user(JsonObject userinfo) {
        if (userinfo == null) {
            return null;
        }
        // A partial User built from the frame; the avatar value goes into update_avatar_time, and
        // a null userinfo gives null.
        User user = new User();
        user.id = str(userinfo, "userid");
        user.nickname = str(userinfo, "name");
        user.update_avatar_time = str(userinfo, "avatar");
        user.gender = str(userinfo, "gender");
        user.age = str(userinfo, "age");
        return user;
    }

}
