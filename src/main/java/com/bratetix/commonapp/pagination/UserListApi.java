/*
 * Sends paged user-list requests to the API and reports each result by posting a reused event
 * object on the default EventBus. Each public load or search method creates its event object on
 * first use, fills an HttpHelper.HttpParams with paging and optional filter values, and passes a
 * URL to one of three request helpers. The helpers parse the JSON with Gson and keep the data only
 * when api_code is "200"; a parse error or a network failure produces null instead. dispatchUsers
 * and dispatchAnchors post to every event object in their group that exists so far, so one
 * response reaches all of them, whichever method started it. The static helpers cover page
 * arithmetic and opening the user-info page.
 */
package com.bratetix.commonapp.pagination;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.google.gson.Gson;
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.module.befriend.fragment.YinXiangUserEvent;
import com.bratetix.commonapp.module.befriend.fragment.near.PersonNearUsers;
import com.bratetix.commonapp.module.befriend.fragment.recent.PersonRecentUsers;
import com.bratetix.commonapp.module.befriend.fragment.recent.PersonVisitedUsers;
import com.bratetix.commonapp.module.hot.special.users.RecUsersStatus;
import com.bratetix.commonapp.module.oto.recommend.RecommendAnchorEvent;
import com.bratetix.commonapp.module.search.SearchParams;
import com.bratetix.commonapp.module.userlist.search.KeySearchUsers;
import com.bratetix.commonapp.module.userlist.search.ParamSearchUsers;
import com.bratetix.commonapp.pojo.oto.RecOTOListResponse;
import com.bratetix.commonapp.pojo.user.AnchorListResponse;
import com.bratetix.commonapp.pojo.user.AnchorResponse;
import com.bratetix.commonapp.pojo.user.User;
import com.bratetix.commonapp.pojo.user.UserListResponse;
import com.bratetix.commonapp.router.PageRegistry;
import com.bratetix.commonapp.util.HttpHelper;

import java.util.ArrayList;
import java.util.Comparator;

import lib.okhttp.simple.CallMessage;
import lib.okhttp.simple.HttpCallback;
import lib.util.ListUtil;
import lib.util.StringUtil;

import org.greenrobot.eventbus.EventBus;

public class UserListApi {

    /**
     * Orders users by fans_num, highest first: comparing 20 against 50 returns 50 - 20 = 30, so
     * the user with 50 comes first.
     */
    private static final Comparator<User> fansComparator = new Comparator<User>() {
        @Override
        public int compare(User o1, User o2) {
            return Integer.valueOf(o2.fans_num) - Integer.valueOf(o1.fans_num);
        }
    };
    /**
     * Passed to HttpHelper.getInstance on every request and on every JSON error report.
     */
    public Application application;
    /**
     * Stays 0 until setEventTag is called. It is copied into the hashCode field of
     * yinXiangUserEvent, recommendAnchorEvent and recUsersStatus when each of their requests
     * starts.
     */
    private int eventTag;
    /**
     * Each event object is created on first use and kept for the life of this instance.
     * keySearchUsers through recUsersStatus are filled by dispatchUsers, personRecentUsers and
     * personVisitedUsers by dispatchAnchors, and recommendAnchorEvent by dispatchOneToOne.
     */
    private KeySearchUsers keySearchUsers;
    private ParamSearchUsers paramSearchUsers;
    private YinXiangUserEvent yinXiangUserEvent;
    private PersonNearUsers personNearUsers;
    private RecommendAnchorEvent recommendAnchorEvent;
    private RecUsersStatus recUsersStatus;
    private PersonRecentUsers personRecentUsers;
    private PersonVisitedUsers personVisitedUsers;

    public UserListApi(Application application) {
        this.application = application;
    }

    /**
     * @param page         用来进行请求翻页
     * @param number       每次请求一页的数量
     * @param searchParams 搜索条件
     */
    public void filterUsers(int page, int number, SearchParams searchParams) {
        if (paramSearchUsers == null) {
            paramSearchUsers = new ParamSearchUsers();
        }
        // A null searchParams is replaced so that search_mode can be read below without a
        // NullPointerException.
        if (searchParams == null) {
            searchParams = new SearchParams();
        }
        HttpHelper.HttpParams params = new HttpHelper.HttpParams();
        buildFilterParams(params, searchParams);
        // Paging values are added after the filter values, on the same params object.
        params.put("page", String.valueOf(page));
        params.put("num", String.valueOf(number));
        // search_mode 1 selects the person filter endpoint, and any other value selects the
        // general one. buildFilterParams uses the same flag to decide whether is_online and
        // have_avatar are sent.
        if (searchParams.search_mode == 1) {
            requestUsers(ApiUrls.apiBaseUrl + "v4/person/filter?", params);
        } else {
            requestUsers(ApiUrls.apiBaseUrl + "v4/filter?", params);
        }

    }

    /**
     * @param page         用来进行请求翻页
     * @param number       每次请求一页的数量
     * @param key          搜索关键字
     */
    public void searchUsers(int page, int number, String key) {
        if (keySearchUsers == null) {
            keySearchUsers = new KeySearchUsers();
        }
        HttpHelper.HttpParams params = new HttpHelper.HttpParams();
        // The keyword goes in "condition", with the search scope fixed to "person".
        params.put("type", "person");
        params.put("condition", key);
        params.put("page", String.valueOf(page));
        params.put("num", String.valueOf(number));
        requestUsers(ApiUrls.apiBaseUrl + "v4/search?", params);
    }

    /**
     * @param page         用来进行请求翻页
     * @param number       每次请求一页的数量
     * @param searchParams 搜索条件
     */
    public void loadNearUsers(int page, int number, SearchParams searchParams) {
        if (personNearUsers == null) {
            personNearUsers = new PersonNearUsers();
        }
        HttpHelper.HttpParams params = new HttpHelper.HttpParams();
        // searchParams is not null-checked here; buildFilterParams adds nothing when it is null.
        buildFilterParams(params, searchParams);
        params.put("page", String.valueOf(page));
        params.put("num", String.valueOf(number));

        requestUsers(ApiUrls.apiBaseUrl + "v4/person/nearperson?", params);
    }

    public void loadExtraUsers(int page, int number, SearchParams searchParams) {
    }

    public void loadQueuedUsers(int page, int number, SearchParams searchParams) {
    }

    /**
     * @param page         用来进行请求翻页
     * @param number       每次请求一页的数量
     * @param searchParams 搜索条件
     * @param usertype     搜索条件
     */
    public void loadVisitedUsers(int page, int number, SearchParams searchParams, String usertype) {
        // Only this event object and personRecentUsers are filled from the visit-log response,
        // through dispatchAnchors.
        if (personVisitedUsers == null) {
            personVisitedUsers = new PersonVisitedUsers();
        }
        HttpHelper.HttpParams params = new HttpHelper.HttpParams();
        buildFilterParams(params, searchParams);
        params.put("page", String.valueOf(page));
        params.put("num", String.valueOf(number));
        params.put("type", usertype);
        // The time window is fixed to "today", whatever the search parameters say.
        params.put("time", "today");
        // Uses the same endpoint and parameters as loadRecentUsers; only the usertype value and
        // the event object created differ.
        requestAnchorList(ApiUrls.apiBaseUrl + "v4/person/visitlog?", params);
    }


    /**
     * @param page         用来进行请求翻页
     * @param number       每次请求一页的数量
     * @param searchParams 搜索条件
     * @param category     查询接口的分类
     */
    public void loadCategoryUsers(int page, int number, SearchParams searchParams, String category) {
        if (yinXiangUserEvent == null) {
            yinXiangUserEvent = new YinXiangUserEvent();
        }
        // The tag is written into the shared event object when the request starts. A later call
        // with a different tag changes it for any response that has not arrived yet.
        yinXiangUserEvent.hashCode = eventTag;
        HttpHelper.HttpParams params = new HttpHelper.HttpParams();
        buildFilterParams(params, searchParams);
        params.put("page", String.valueOf(page));
        params.put("num", String.valueOf(number));
        // A non-empty category is always sent as cate_id, including when it is one of the two path
        // values checked below.
        if (!StringUtil.isEmptyOrNull(category)) {
            params.put("cate_id", category);
        }
        // Example: category "12" requests v4/person/yinxiangcate? with cate_id=12, while category
        // "person/online?" requests v4/person/online?.
        String subUrl = "person/yinxiangcate?";
        if ("person/online?".equals(category)) {
            subUrl = "person/online?";
        } else if ("person/nearperson?".equals(category)) {
            subUrl = "person/nearperson?";
        }

        requestUsers(ApiUrls.apiBaseUrl + "v4/" + subUrl, params);
    }

    /**
     * @param page         用来进行请求翻页
     * @param number       每次请求一页的数量
     * @param searchParams 搜索条件
     */
    public void loadRecentUsers(int page, int number, SearchParams searchParams, String usertype) {
        // Shares the visitlog endpoint with loadVisitedUsers, but creates personRecentUsers
        // instead.
        if (personRecentUsers == null) {
            personRecentUsers = new PersonRecentUsers();
        }
        HttpHelper.HttpParams params = new HttpHelper.HttpParams();
        buildFilterParams(params, searchParams);
        params.put("page", String.valueOf(page));
        params.put("num", String.valueOf(number));
        params.put("type", usertype);
        params.put("time", "today");
        requestAnchorList(ApiUrls.apiBaseUrl + "v4/person/visitlog?", params);
    }

    /**
     * @param page         用来进行请求翻页
     * @param number       每次请求一页的数量
     */
    public void loadFollowUsers(int page, int number) {
        // No filter values are sent; only page and num go to the follow list.
        if (yinXiangUserEvent == null) {
            yinXiangUserEvent = new YinXiangUserEvent();
        }
        yinXiangUserEvent.hashCode = eventTag;
        HttpHelper.HttpParams params = new HttpHelper.HttpParams();
        params.put("page", String.valueOf(page));
        params.put("num", String.valueOf(number));
        requestUsers(ApiUrls.apiBaseUrl + "v4/person/follow?", params);
    }

    /**
     * 获取约会接口
     */
    public void loadOneToOneRecommend(String roomnumber) {
        if (recommendAnchorEvent == null) {
            recommendAnchorEvent = new RecommendAnchorEvent();
        }
        recommendAnchorEvent.hashCode = eventTag;
        HttpHelper.HttpParams params = new HttpHelper.HttpParams();
        // Always asks for the first page with three entries for the given room.
        params.put("page", "0");
        params.put("num", "3");
        params.put("roomnumber", roomnumber);
        // Uses the one-to-one helper, which parses RecOTOListResponse and posts only
        // recommendAnchorEvent.
        requestOneToOneAnchors(ApiUrls.apiBaseUrl + "v4/onetoone/list/recommend?", params);
    }

    /**
     * 获取推荐用户接口
     */
    public void loadRecommendUsers() {
        if (recUsersStatus == null) {
            recUsersStatus = new RecUsersStatus();
        }
        recUsersStatus.hashCode = eventTag;
        HttpHelper.HttpParams params = new HttpHelper.HttpParams();
        // Sends an empty parameter set, so paging comes from the server defaults.
        requestUsers(ApiUrls.apiBaseUrl + "v4/show/recommend?", params);
    }

    /**
     * @param page    用来进行请求翻页
     * @param number  每次请求一页的数量
     * @param mateKey 搜索关键字
     */
    public void searchFriendUsers(int page, int number, String mateKey) {
        // Reuses keySearchUsers, so results reach the same subscribers as searchUsers. No "type"
        // is sent here.
        if (keySearchUsers == null) {
            keySearchUsers = new KeySearchUsers();
        }
        HttpHelper.HttpParams params = new HttpHelper.HttpParams();
        params.put("condition", mateKey);
        params.put("page", String.valueOf(page));
        params.put("num", String.valueOf(number));
        requestUsers(ApiUrls.apiBaseUrl + "v4/search-friend?", params);
    }

    /**
     * @param page    用来进行请求翻页
     * @param number  每次请求一页的数量
     * @param mateKey 搜索关键字
     */
    public void searchFriends(int page, int number, String mateKey) {
        // Same as searchFriendUsers apart from the endpoint.
        if (keySearchUsers == null) {
            keySearchUsers = new KeySearchUsers();
        }
        HttpHelper.HttpParams params = new HttpHelper.HttpParams();
        params.put("condition", mateKey);
        params.put("page", String.valueOf(page));
        params.put("num", String.valueOf(number));
        requestUsers(ApiUrls.apiBaseUrl + "v4/friends?", params);
    }

    /**
     * Must be called before a load method for that request's event object to carry the new tag.
     */
    public void setEventTag(int hashCode) {
        this.eventTag = hashCode;
    }

    /**
     * Counts whole pages by integer division: 25 users with pageNumber 10 gives 2. A null or empty
     * list gives 0. A pageNumber of 0 on a non-empty list throws ArithmeticException.
     */
    public static int userPageCount(ArrayList<User> list, int pageNumber) {
        if (ListUtil.isEmptyOrNull(list)) {
            return 0;
        }
        return list.size() / pageNumber;
    }

    /**
     * Same arithmetic as userPageCount, applied to anchor entries.
     */
    public static int anchorPageCount(ArrayList<AnchorResponse> list, int pageNumber) {
        if (ListUtil.isEmptyOrNull(list)) {
            return 0;
        }
        return list.size() / pageNumber;
    }

    /**
     * Adds filter values only when searchParams is non-null and isFilterOn is true. Each text
     * field is sent only when non-empty. gender is the exception: it is sent whenever it is not
     * exactly "-1". The same params object is returned, but callers ignore the return value.
     */
    private HttpHelper.HttpParams buildFilterParams(HttpHelper.HttpParams params, SearchParams searchParams) {
        if (searchParams != null && searchParams.isFilterOn) {
            if (!StringUtil.isEmptyOrNull(searchParams.time)) {
                params.put("time_type", searchParams.time);
            }
            if (!"-1".equals(searchParams.gender)) {
                params.put("gender", searchParams.gender);
            }
            if (!StringUtil.isEmptyOrNull(searchParams.age)) {
                params.put("age_type", searchParams.age);
            }
            if (!StringUtil.isEmptyOrNull(searchParams.star)) {
                params.put("constellation", searchParams.star);
            }
            if (!StringUtil.isEmptyOrNull(searchParams.city)) {
                params.put("city_id", searchParams.city);
            }
            // In search mode 1 both flags are always sent, as "1" or "0", even when false.
            if (searchParams.search_mode == 1) {
                params.put("is_online", searchParams.isonline ? "1" : "0");
                params.put("have_avatar", searchParams.hasavatar ? "1" : "0");

            }
            if (!StringUtil.isEmptyOrNull(searchParams.role)) {
                params.put("find_role", searchParams.role);
            }
            if (!StringUtil.isEmptyOrNull(searchParams.heis)) {
                params.put("he_is", searchParams.heis);
            }
            if (!StringUtil.isEmptyOrNull(searchParams.helook)) {
                params.put("he_find", searchParams.helook);
            }
            if (!StringUtil.isEmptyOrNull(searchParams.emotion)) {
                params.put("emotion", searchParams.emotion);
            }
            if (!StringUtil.isEmptyOrNull(searchParams.age_min)) {
                params.put("age_min", searchParams.age_min);
            }
            if (!StringUtil.isEmptyOrNull(searchParams.age_max)) {
                params.put("age_max", searchParams.age_max);
            }

            if (!StringUtil.isEmptyOrNull(searchParams.shengao_max)) {
                params.put("shengao_max", searchParams.shengao_max);
            }
            if (!StringUtil.isEmptyOrNull(searchParams.shengao_min)) {
                params.put("shengao_min", searchParams.shengao_min);

            }
            if (!StringUtil.isEmptyOrNull(searchParams.tizhong_max)) {
                params.put("tizhong_max", searchParams.tizhong_max);
            }
            if (!StringUtil.isEmptyOrNull(searchParams.tizhong_min)) {
                params.put("tizhong_min", searchParams.tizhong_min);

            }

        }
        return params;
    }

    //请求约会列表
    private void requestOneToOneAnchors(String url, HttpHelper.HttpParams params) {
        // On success the list stays null unless parsing succeeds with api_code "200". On failure
        // null is dispatched, so subscribers always receive an event.
        HttpHelper.getInstance(application).request(url, params, new HttpCallback() {
            @Override
            public void onSuccess(CallMessage callMessage, String response) {
                // Stays null unless api_code is "200". reportJsonError runs only when parsing
                // throws, not for other api_codes.
                ArrayList<AnchorResponse> list = null;
                try {
                    Gson gson = new Gson();
                    RecOTOListResponse listResponse = gson.fromJson(response, RecOTOListResponse.class);
                    if (listResponse.getApi_code().equals("200")) {
                        list = listResponse.data;
                    }
                } catch (Exception e) {
                    HttpHelper.getInstance(application).reportJsonError(callMessage, response);
                }
                dispatchOneToOne(list);

            }

            @Override
            public void onFailure(CallMessage call, Throwable exception) {
                dispatchOneToOne(null);
            }
        });
    }

    /**
     * recommendAnchorEvent is non-null here, because requestOneToOneAnchors is only reached
     * through loadOneToOneRecommend, which creates it first.
     */
    private void dispatchOneToOne(ArrayList<AnchorResponse> list) {
        recommendAnchorEvent.data = list;
        EventBus.getDefault().post(recommendAnchorEvent);
    }

    /**
     * Returns ur.data only for api_code "200"; any other code gives null without a report. A null
     * Gson result, such as one from an empty body, makes getApi_code throw. That exception is
     * caught and reported like malformed JSON.
     */
    private ArrayList<User> parseUserList(CallMessage callMessage, String response) {
        ArrayList<User> list = null;
        try {
            Gson gson = new Gson();
            UserListResponse ur = gson.fromJson(response, UserListResponse.class);
            if (ur.getApi_code().equals("200")) {
                list = ur.data;
            }
        } catch (Exception e) {
            HttpHelper.getInstance(application).reportJsonError(callMessage, response);
        }
        return list;
    }

    /**
     * Both outcomes end in dispatchUsers, with null standing for a failed request or a rejected
     * response.
     */
    private void requestUsers(String url, HttpHelper.HttpParams params) {
        HttpHelper.getInstance(application).request(url, params, new HttpCallback() {

            @Override
            public void onSuccess(CallMessage callMessage, String response) {
                ArrayList<User> list = parseUserList(callMessage, response);
                dispatchUsers(list);
            }

            @Override
            public void onFailure(CallMessage call, Throwable exception) {
                dispatchUsers(null);
            }
        });
    }

    /**
     * Posts the same list instance to each user event object created so far. A search followed by
     * a filter request therefore sends each later response to both the keySearchUsers and
     * paramSearchUsers subscribers.
     */
    private void dispatchUsers(ArrayList<User> list) {
        if (keySearchUsers != null) {
            keySearchUsers.list = list;
            EventBus.getDefault().post(keySearchUsers);
        }
        if (paramSearchUsers != null) {
            paramSearchUsers.list = list;
            EventBus.getDefault().post(paramSearchUsers);
        }
        if (yinXiangUserEvent != null) {
            yinXiangUserEvent.list = list;
            EventBus.getDefault().post(yinXiangUserEvent);
        }
        if (personNearUsers != null) {
            personNearUsers.list = list;
            EventBus.getDefault().post(personNearUsers);
        }
        if (recUsersStatus != null) {
            recUsersStatus.list = list;
            EventBus.getDefault().post(recUsersStatus);
        }

    }

    //请求主播列表
    private void requestAnchorList(String url, HttpHelper.HttpParams params) {
        // Mirrors requestUsers, but parses AnchorListResponse and dispatches to the visit-log
        // events.
        HttpHelper.getInstance(application).request(url, params, new HttpCallback() {
            @Override
            public void onSuccess(CallMessage callMessage, String response) {

                ArrayList<AnchorResponse> list = parseAnchorList(callMessage, response);
                dispatchAnchors(list);
            }

            @Override
            public void onFailure(CallMessage call, Throwable exception) {
                dispatchAnchors(null);
            }
        });
    }

    /**
     * Like dispatchUsers: both visit-log events get the same list once both have been created.
     */
    private void dispatchAnchors(ArrayList<AnchorResponse> list) {
        if (personRecentUsers != null) {
            personRecentUsers.list = list;
            EventBus.getDefault().post(personRecentUsers);
        }
        if (personVisitedUsers != null) {
            personVisitedUsers.list = list;
            EventBus.getDefault().post(personVisitedUsers);
        }

    }

    /**
     * Same rules as parseUserList: null for a non-"200" code, and a reported null for any parse
     * exception.
     */
    private ArrayList<AnchorResponse> parseAnchorList(CallMessage callMessage, String response) {
        ArrayList<AnchorResponse> list = null;
        try {
            Gson gson = new Gson();
            AnchorListResponse ur = gson.fromJson(response, AnchorListResponse.class);
            if (ur.getApi_code().equals("200")) {
                list = ur.data;
            }
        } catch (Exception e) {
            HttpHelper.getInstance(application).reportJsonError(callMessage, response);
        }
        return list;
    }

    /**
     * Every openUserInfo overload ends here. The id and source are placed under the USERID and
     * FOLLOWSOURCE extras, and the page registered as "USERINFOACTIVITY" is started from the given
     * activity.
     */
    public static void openUserInfo(Activity activity, String userId, String followSource) {
        Intent intent = new Intent();
        intent.putExtra("USERID", userId);
        intent.putExtra("FOLLOWSOURCE", followSource);
        PageRegistry.getActivity("USERINFOACTIVITY").start(activity, intent);
    }

    /**
     * Sends a null follow source; user must be non-null.
     */
    public static void openUserInfo(Activity activity, User user) {
        String userId = user.getUserId();
        openUserInfo(activity, userId, null);
    }

    public static void openUserInfo(Activity activity, String userId) {
        openUserInfo(activity, userId, null);
    }

    public static void openUserInfo(Activity activity, User user, String followSource) {
        String userId = user.getUserId();
        openUserInfo(activity, userId, followSource);
    }

    /**
     * Reads the id from the nested anchor object, so response.anchor must be non-null.
     */
    public static void openUserInfo(Activity activity, AnchorResponse response) {
        String userId = response.anchor.id;
        openUserInfo(activity, userId, null);

    }

    /**
     * True when a non-empty list has a size that is an exact multiple of pageNumber. Example: 20
     * users with pageNumber 10 gives true, and 25 gives false. A null or empty list gives false.
     */
    public static boolean isFullPage(ArrayList<User> list, int pageNumber) {
        if (ListUtil.isEmptyOrNull(list)) {
            return false;
        }
        return list.size() % pageNumber == 0;
    }

    public static boolean isFullAnchorPage(ArrayList<AnchorResponse> list, int pageNumber) {
        if (ListUtil.isEmptyOrNull(list)) {
            return false;
        }
        return list.size() % pageNumber == 0;
    }

}
