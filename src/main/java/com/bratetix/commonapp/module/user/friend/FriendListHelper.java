package com.bratetix.commonapp.module.user.friend;

import android.app.Application;

import com.google.gson.Gson;
import com.bratetix.commonapp.cache.user.UserCache;
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.module.message.MessageDataManager;
import com.bratetix.commonapp.module.message.activity.group.entity.SelectUser;
import com.bratetix.commonapp.module.message.activity.group.entity.SelectUserListData;
import com.bratetix.commonapp.module.user.friend.fragment.fan.FanListData;
import com.bratetix.commonapp.module.user.friend.fragment.fav.FavListData;
import com.bratetix.commonapp.module.user.friend.friend.FriendListData;
import com.bratetix.commonapp.pojo.ResponseResult;
import com.bratetix.commonapp.pojo.user.User;
import com.bratetix.commonapp.pojo.user.friend.FanFavItem;
import com.bratetix.commonapp.util.HttpHelper;
import com.bratetix.smack.db.table.FollowTable;

import java.util.ArrayList;

import lib.okhttp.simple.CallMessage;
import lib.okhttp.simple.HttpCallback;
import lib.okhttp.simple.RequestParam;
import lib.util.ListUtil;

import org.greenrobot.eventbus.EventBus;

/**
 * Loads a user's friends (v4/friends?), fans (v4/fans?) and follows (v4/follows?) a page at a time
 * and posts them as FriendListData, FanListData and FavListData; a null list means failure. The
 * logged-in user's friends and follows are also kept in the chat database.
 */
public class FriendListHelper {
    private static final int TYPE_FRIEND = 0;
    private static final int TYPE_FAN = 1;
    private static final int TYPE_FAV = 2;

    private Application application;

    public FriendListHelper(Application application) {
        this.application = application;
    }

    /**
     * The number of whole pages loaded, which is the next page to ask for: 250 items with 100 a
     * page give 2.
     */
    public static int getPageNo(ArrayList<FanFavItem> list, int pageNum) {
        if (ListUtil.isEmptyOrNull(list)) {
            return 0;
        }
        return list.size() / pageNum;
    }

    public void queryFriendList(int page, int num, String userid) {
        load(TYPE_FRIEND, page, num, userid, true);
    }

    public void queryFanList(int page, int num, String userid) {
        load(TYPE_FAN, page, num, userid, false);
    }

    public void queryFavList(int page, int num, String userid) {
        load(TYPE_FAV, page, num, userid, true);
    }

    /**
     * Follows (or fans when follows is false) of the user; keepLocal stores follows in the chat
     * database.
     */
    public void loadUserList(int page, int num, String userid, boolean follows, boolean keepLocal) {
        load(follows ? TYPE_FAV : TYPE_FAN, page, num, userid, keepLocal);
    }

    /**
     * All friends at once: they replace the friends in the chat database and are posted as
     * SelectUserListData for choosing group members.
     */
    public void loadFriendList(int page, int num, String userid) {
        request(TYPE_FRIEND, page, num, userid, new ListCallback() {
            @Override
            void onList(ArrayList<FanFavItem> list) {
                if (list != null && isSelf(userid)) {
                    new MessageDataManager(application).replaceFriends(list);
                }
                SelectUserListData data = new SelectUserListData();
                data.list = new ArrayList<>();
                if (list != null) {
                    for (FanFavItem item : list) {
                        User user = item.getUser();
                        if (user == null) {
                            continue;
                        }
                        SelectUser select = new SelectUser();
                        select.userid = user.id;
                        select.nickname = user.nickname;
                        select.usernumber = user.haoma;
                        select.avatar = user.avatar;
                        data.list.add(select);
                    }
                }
                EventBus.getDefault().post(data);
            }
        });
    }

    private void load(final int type, int page, int num, final String userid, final boolean keepLocal) {
        request(type, page, num, userid, new ListCallback() {
            @Override
            void onList(ArrayList<FanFavItem> list) {
                if (keepLocal && type == TYPE_FAV && list != null && isSelf(userid)) {
                    MessageDataManager manager = new MessageDataManager(application);
                    for (FanFavItem item : list) {
                        if (item.getUser() != null) {
                            FollowTable table = new FollowTable();
                            table.userid = item.getUser().id;
                            table.usernumber = item.getUser().haoma;
                            table.nickname = item.getUser().nickname;
                            manager.addFollow(table);
                        }
                    }
                }
                if (type == TYPE_FRIEND) {
                    FriendListData data = new FriendListData();
                    data.userid = userid;
                    data.list = list;
                    EventBus.getDefault().post(data);
                } else if (type == TYPE_FAN) {
                    FanListData data = new FanListData();
                    data.userid = userid;
                    data.list = list;
                    EventBus.getDefault().post(data);
                } else {
                    FavListData data = new FavListData();
                    data.userid = userid;
                    data.list = list;
                    EventBus.getDefault().post(data);
                }
            }
        });
    }

    private void request(int type, int page, int num, String userid, final ListCallback callback) {
        String path = type == TYPE_FRIEND ? "v4/friends?" : type == TYPE_FAN ? "v4/fans?" : "v4/follows?";
        RequestParam param = new HttpHelper.HttpParams();
        param.add("page", String.valueOf(page));
        param.add("num", String.valueOf(num));
        param.add("touserid", userid);
        HttpHelper.getInstance(application).request(ApiUrls.apiBaseUrl + path, param, new HttpCallback() {
            @Override
            public void onFailure(CallMessage message, Throwable e) {
                callback.onList(null);
            }

            @Override
            public void onSuccess(CallMessage message, String result) {
                ArrayList<FanFavItem> list = null;
                try {
                    FanFavListResponse response = new Gson().fromJson(result, FanFavListResponse.class);
                    if ("200".equals(response.getApi_code())) {
                        list = response.data != null ? response.data : new ArrayList<FanFavItem>();
                    }
                } catch (Exception e) {
                    HttpHelper.getInstance(application).reportJsonError(message, result);
                }
                callback.onList(list);
            }
        });
    }

    private static boolean isSelf(String userid) {
        return userid != null && userid.equals(UserCache.getInstance().getCache().userid);
    }

    private abstract static class ListCallback {
        abstract void onList(ArrayList<FanFavItem> list);
    }

    /**
     * The reply of the three list requests.
     */
    public static class FanFavListResponse extends ResponseResult {
        public ArrayList<FanFavItem> data;
    }
}
