/*
 * Sends the blacklist, kicked-list and removal requests and turns their answers into EventBus
 * events. Both list requests go through postRequest. It parses blacklisted, banned and kicked
 * users into one BlackUserItem list tagged with type codes and posts it in a single reused
 * BlackListData, with a null list on network failure. The remote removal requests post a fresh
 * BlackUserRemoveData on success, or report the problem through the BaseActivity passed in. The
 * static getPageCount and hasFullPage do the paging arithmetic for BlackListActivity and
 * BlackListViewHelper.
 */
package com.bratetix.commonapp.module.userlist.black;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.google.gson.Gson;
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.pojo.ResponseResult;
import com.bratetix.commonapp.pojo.user.User;
import com.bratetix.commonapp.pojo.user.black.BlackListItem;
import com.bratetix.commonapp.pojo.user.black.BlackListResponse;
import com.bratetix.commonapp.pojo.user.black.BlackUserItem;
import com.bratetix.commonapp.router.PageRegistry;
import com.bratetix.commonapp.util.HttpHelper;
import com.bratetix.commonbase.activity.base.BaseActivity;

import java.util.ArrayList;

import lib.okhttp.simple.CallMessage;
import lib.okhttp.simple.HttpCallback;
import lib.util.ListUtil;

import org.greenrobot.eventbus.EventBus;

public class BlackListManager {

    public Application application;
    /**
     * One instance is reused for every list result. Each post overwrites its list, so it holds
     * only the latest answer.
     */
    private BlackListData listData;
    private BlackUserRemoveData removeData;
    private BaseActivity activity;

    public BlackListManager(Application application) {
        this.application = application;
    }


    /**
     * page and num are sent as strings. The result arrives later as a BlackListData event, not as
     * a return value.
     */
    public void loadBlackList(int pageNo, int pageNum) {
        if (listData == null) {
            listData = new BlackListData();
        }
        HttpHelper.HttpParams params = new HttpHelper.HttpParams();
        params.add("page", String.valueOf(pageNo));
        params.add("num", String.valueOf(pageNum));
        String url = ApiUrls.apiBaseUrl + "v4/blacklist/list?";
        postRequest(url, params);
    }

    public void loadKickedList(int pageNo, int pageNum, String liveid) {
        if (listData == null) {
            listData = new BlackListData();
        }
        HttpHelper.HttpParams params = new HttpHelper.HttpParams();
        params.add("page", String.valueOf(pageNo));
        params.add("num", String.valueOf(pageNum));
        // liveid is joined into the path unchanged. Kicked users come back through the same parser
        // and the same event as the blacklist.
        String url = ApiUrls.apiBaseUrl + "v4/live/" + liveid + "/ban/kick/list?";
        postRequest(url, params);
    }

    private void postRequest(String url, HttpHelper.HttpParams params) {

        HttpHelper.getInstance(application).request(url, params, new HttpCallback() {
            @Override
            public void onFailure(CallMessage call, Throwable error) {
                // A failure posts a null list, which onPullResult handles like an empty page.
                postListResult(null);
            }

            @Override
            public void onSuccess(CallMessage call, String result) {
                ArrayList<BlackUserItem> list = parseUserList(call, result);
                postListResult(list);
            }
        });
    }

    private void postListResult(ArrayList<BlackUserItem> list) {
        // Both load methods create listData before requesting, so on these paths the event is
        // always posted.
        if (listData != null) {
            listData.list = list;
            EventBus.getDefault().post(listData);
        }
    }

    private ArrayList<BlackUserItem> parseUserList(CallMessage call, String result) {
        // Starting with an empty list means a parse error still returns an empty list, not null,
        // after the error is reported.
        ArrayList<BlackUserItem> list = new ArrayList<>();
        try {
            Gson gson = new Gson();
            BlackListResponse response = gson.fromJson(result, BlackListResponse.class);
            // Any api_code other than "200" yields an empty list with no error report. Only
            // exceptions reach reportJsonError.
            if (response.getApi_code().equals("200")) {
                // The three arrays are appended in order: blacklist entries first, then banned
                // users, then kicked users. Each is tagged with its own type: 3, 0 and 1.
                ArrayList<BlackListItem> intergdList = response.data;
                ArrayList<User> userBanList = response.bans;
                ArrayList<User> userKickList = response.kicks;
                if (!ListUtil.isEmptyOrNull(intergdList)) {/*加入黑名单用户*/
                    for (BlackListItem temp : intergdList) {
                        BlackUserItem item = new BlackUserItem();
                        // Blacklist entries wrap the user in target, while bans and kicks are User
                        // objects directly.
                        item.user = temp.target;
                        item.type = 3;
                        list.add(item);
                    }
                }
                if (!ListUtil.isEmptyOrNull(userBanList)) {/*加入被禁用户*/
                    for (User temp : userBanList) {
                        BlackUserItem item = new BlackUserItem();
                        item.user = temp;
                        item.type = 0;
                        list.add(item);
                    }
                }
                if (!ListUtil.isEmptyOrNull(userKickList)) {/*加入踢出用户*/
                    for (User temp : userKickList) {
                        BlackUserItem item = new BlackUserItem();
                        item.user = temp;
                        item.type = 1;
                        list.add(item);
                    }

                }
            }
        } catch (Exception e) {
            // Any exception while parsing, such as malformed JSON or a null api_code, is reported
            // together with the raw call and body.
            HttpHelper.getInstance(application).reportJsonError(call, result);
        }
        return list;
    }

    /**
     * Opens the page registered as USERINFOACTIVITY with the user's id in the USERID extra. user
     * must not be null.
     */
    public static void openUserInfo(Activity context, User user) {
        Intent intent = new Intent();
        intent.putExtra("USERID", user.id);
        PageRegistry.getActivity("USERINFOACTIVITY").start(context, intent);
    }


    /**
     * @return 已加载的整页数
     */
    public static int getPageCount(ArrayList<BlackUserItem> list, int pageSize) {
        // Integer division drops a partial page. For example, 250 items with a page size of 100
        // give 2, and an empty or null list gives 0.
        if (ListUtil.isEmptyOrNull(list)) {
            return 0;
        }

        int pageNo = list.size() / pageSize;
        return pageNo;
    }

    /**
     * 是否有完整的一页，如果有，说明可能有下一页
     */
    public static boolean hasFullPage(ArrayList<BlackUserItem> list, int pageSize) {
        // True when the size is an exact multiple of pageSize. For example, 200 with 100 is true
        // and 150 is false. An empty list returns false, even though 0 % 100 == 0.
        if (ListUtil.isEmptyOrNull(list)) {
            return false;
        }
        return list.size() % pageSize == 0;
    }

    /**
     * 删除黑名单
     */
    public void removeBlackUser(BaseActivity activity, String userid) {
        // The activity is also stored in the field. Each request's callbacks use the activity
        // passed with that request.
        this.activity = activity;
        if (removeData == null) {
            removeData = new BlackUserRemoveData();
        }
        // removeData is one shared instance. Each request posts its own copy of type and userid
        // on success.
        removeData.type = 3;
        removeData.userid = userid;
        final BlackUserRemoveData data = new BlackUserRemoveData();
        data.type = 3;
        data.userid = userid;
        // No parameters are sent; the user id travels in the path.
        HttpHelper.getInstance(application).request(ApiUrls.apiBaseUrl + "v4/blacklist/delete/" + userid + "?", null, new HttpCallback() {
            @Override
            public void onFailure(CallMessage call, Throwable error) {
                activity.showNetException();
            }

            @Override
            public void onSuccess(CallMessage call, String result) {
                try {
                    Gson gson = new Gson();
                    ResponseResult responseResult = gson.fromJson(result, ResponseResult.class);
                    if (responseResult.getApi_code().equals("200")) {
                        // The event reaches BlackListActivity.onUserRemove, which drops the row
                        // because the type is 3.
                        EventBus.getDefault().post(data);
                    } else {
                        // A non-200 code shows the server's message and posts nothing, so the list
                        // keeps the row.
                        activity.showToastShort(responseResult.getApi_msg());
                    }
                } catch (Exception e) {
                    activity.showJsonError();
                    HttpHelper.getInstance(application).reportJsonError(call, result);
                }
            }
        });
    }

    /**
     * 取消踢出
     */
    public void unkickUser(BaseActivity activity, String liveid, String userid) {
        // Same flow as removeBlackUser, but with type 1 and the live id in the path.
        // BlackListActivity ignores type 1 events.
        this.activity = activity;
        if (removeData == null) {
            removeData = new BlackUserRemoveData();
        }
        removeData.type = 1;
        removeData.userid = userid;
        final BlackUserRemoveData data = new BlackUserRemoveData();
        data.type = 1;
        data.userid = userid;
        HttpHelper.getInstance(application).request(ApiUrls.apiBaseUrl + "v4/live/unkickout/" + liveid + "/" + userid + "?", null, new HttpCallback() {
            @Override
            public void onFailure(CallMessage call, Throwable error) {
                activity.showNetException();
            }

            @Override
            public void onSuccess(CallMessage call, String result) {
                try {
                    Gson gson = new Gson();
                    ResponseResult responseResult = gson.fromJson(result, ResponseResult.class);
                    if (responseResult.getApi_code().equals("200")) {
                        EventBus.getDefault().post(data);
                    } else {
                        activity.showToastShort(responseResult.getApi_msg());
                    }
                } catch (Exception e) {
                    activity.showJsonError();
                    HttpHelper.getInstance(application).reportJsonError(call, result);
                }
            }
        });
    }

    /**
     * 不请求接口，只发送本地移除事件
     */
    public void removeUserLocally(String userid) {
        // Reuses the shared removeData, so every local removal posts the same object with its
        // fields overwritten. BlackListActivity ignores type 0.
        if (removeData == null) {
            removeData = new BlackUserRemoveData();
        }
        removeData.type = 0;
        removeData.userid = userid;
        EventBus.getDefault().post(removeData);
    }
}
