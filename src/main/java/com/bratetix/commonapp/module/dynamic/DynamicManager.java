/*
 * Fetches paged lists of posts from the server, parses them with Gson and hands each result to
 * screens by posting it on the default EventBus rather than by returning it. Each list loader
 * fills a status object for its kind of list, stores it in requestStatus and calls sendRequest,
 * which captures that object so publishList posts the answer only to it. Subscribers recognise a
 * result by the posted object's type and fields, and these objects are reused or replaced
 * depending on the loader. Single-post actions (detail, like check, likers, delete, like, collect,
 * buy, pay, report, paid top list) each send their own request. They then post an event object or
 * report errors through the BaseActivity last passed in. Static helpers count pages, decide
 * whether a list ended on a full page, and open a post in the live room, the player or the detail
 * screen depending on its kind.
 */
package com.bratetix.commonapp.module.dynamic;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.google.gson.Gson;
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.cache.user.UserCache;
import com.bratetix.commonapp.module.dynamic.event.DeleteDynamicData;
import com.bratetix.commonapp.module.dynamic.event.NotifyDynamicData;
import com.bratetix.commonapp.module.dynamic.search.SearchDynamicListData;
import com.bratetix.commonapp.module.dynamic.shoufei.PayConfirmDialog;
import com.bratetix.commonapp.module.lequan_adv.videotop.buy.VideoTopPayListStatus;
import com.bratetix.commonapp.module.room.WatchLiveActivity;
import com.bratetix.commonapp.pojo.ResponseResult;
import com.bratetix.commonapp.pojo.StringResponse;
import com.bratetix.commonapp.pojo.dynamic.DynamicItem;
import com.bratetix.commonapp.pojo.dynamic.DynamicListResponse;
import com.bratetix.commonapp.pojo.dynamic.LikeItem;
import com.bratetix.commonapp.pojo.dynamic.LikeListResponse;
import com.bratetix.commonapp.pojo.dynamic.VideoTopPayListResponse;
import com.bratetix.commonapp.pojo.livelist.LiveItem;
import com.bratetix.commonapp.pojo.user.User;
import com.bratetix.commonapp.router.PageRegistry;
import com.bratetix.commonapp.util.HttpHelper;
import com.bratetix.commonbase.activity.base.BaseActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;

import lib.okhttp.simple.CallMessage;
import lib.okhttp.simple.HttpCallback;
import lib.okhttp.simple.RequestParam;
import lib.util.ListUtil;
import lib.util.StringUtil;

import org.greenrobot.eventbus.EventBus;

/**
 * Holds one status object per kind of list, plus shared holders for detail, like-check and likers
 * results. These objects are reused across calls, so a subscriber that keeps a reference sees
 * later results overwrite it. Construct it with the Application, which keys the HttpHelper
 * instance used by most requests.
 */
public class DynamicManager {

    /**
     * Used for HttpHelper.getInstance and for JSON error reporting in every request except the
     * HttpHelper lookup in deleteDynamic.
     */
    Application application;

    private AllDyanmicListStatus allListStatus;

    /**
     * Created lazily and then shared by all five my-list loaders, so their answers all arrive on
     * this one instance.
     */
    private MyDyanmicListStatus myStatus;

    /**
     * Reused for every user's list; userid and content_mode are rewritten at the start of each
     * user load, so they describe the latest one.
     */
    private UserDyanmicListStatus userStatus;

    private FollowDyanmicListStatus followStatus;

    /**
     * Total count string from the last list response with code 200, or null after a non-200 answer
     * or a parse failure; only userStatus receives it, as dynamic_totalnum.
     */
    private String totalNum;

    private DynamicDetailData detailData;

    private CheckLikeData checkLikeData;

    private LikersData likersData;
    /**
     * The activity from the last detail, action or top-list call. Callbacks read this field when
     * they run, not when their request started, so an error from an earlier request shows on
     * whichever activity made the latest call.
     */
    BaseActivity currentActivity;

    /**
     * Caller-supplied tag, copied into the video feed status as mHashCode and into
     * checkLikeData.hashCode so a subscriber can tell which list asked; it stays 0 until
     * setListHash is called.
     */
    private int listHash;
    private LargeVideoListStatus largeVideoStatus;
    private LittleVideoListStatus littleVideoStatus;
    private UserLittleVideoListStatus userLittleVideoStatus;
    private FavVideoListStatus favVideoStatus;
    private VideoTopPayListStatus videoTopStatus;

    private PayConfirmDialog payDialog;
    /**
     * Result of the last pay request handled by PayCallback; showPayDialog has a parameter of the
     * same name that shadows it, so the dialog uses the value passed in.
     */
    boolean paySucceeded=false;

    /**
     * Created on the first search and reused afterwards, with keyword overwritten on each call.
     */
    private SearchDynamicListData searchData;

    /**
     * Status set up by the last load call. sendRequest copies it when the request starts, and
     * publishList posts only the status that is still the current one of its kind.
     */
    private Object requestStatus;

    public DynamicManager(Application application) {
        this.application = application;
    }

    /**
     * Delegates to the follow feed with no category, so the default list is the followed-posts
     * feed with content_mode 0 and only free posts.
     */
    public void loadDefaultDynamics(int page, int size) {
        loadFollowedDynamics(page, size, "");
    }

    public static int countLikePages(ArrayList<LikeItem> list, int pageSize) {
        return countLikePages(list, pageSize, 0);
    }

    /**
     * Counts whole pages by integer division, rounding down: 25 likers with pageSize 10 give 2.
     * otherSize adds items held outside the list, so 25 + 5 with pageSize 10 gives 3. An empty or
     * null list returns 0 even when otherSize is positive, and pageSize 0 throws
     * ArithmeticException.
     */
    public static int countLikePages(ArrayList<LikeItem> list, int pageSize, int otherSize) {
        if (ListUtil.isEmptyOrNull(list)) {
            return 0;
        }
        int total = list.size() + otherSize;
        int pages = total / pageSize;
        return pages;
    }

    public static int countDynamicPages(ArrayList<DynamicItem> list, int pageSize) {
        return countDynamicPages(list, pageSize, 0);
    }

    /**
     * Same arithmetic as countLikePages applied to posts: 19 posts with pageSize 10 give 1, so a
     * trailing partial page is not counted.
     */
    public static int countDynamicPages(ArrayList<DynamicItem> list, int pageSize, int otherSize) {
        if (ListUtil.isEmptyOrNull(list)) {
            return 0;
        }
        int total = list.size() + otherSize;
        int pages = total / pageSize;
        return pages;
    }

    //是否为完整结尾（当前数量总可以被size整除，认为存在下一页）
    public static boolean isFullPage2(ArrayList<LikeItem> list, int pageSize) {
        return isFullPage2(list, pageSize, 0);
    }

    /**
     * Returns true only when the combined count is a non-zero exact multiple of pageSize: 20 items
     * with pageSize 10 give true, 25 give false. A null or empty list gives false whatever
     * otherSize is.
     */
    public static boolean isFullPage2(ArrayList<LikeItem> list, int pageSize, int otherSize) {
        if (ListUtil.isEmptyOrNull(list)) {
            return false;
        }
        int total = list.size() + otherSize;
        // Reached only when a negative otherSize cancels the list size; it keeps 0 % pageSize from
        // reporting a full page.
        if (total == 0) {
            return false;
        }
        return total % pageSize == 0;
    }

    //是否为完整结尾（当前数量总可以被size整除，认为存在下一页）
    public static boolean isFullPage(ArrayList<DynamicItem> list, int pageSize) {
        return isFullPage(list, pageSize, 0);
    }

    /**
     * Same rule as isFullPage2 for posts; for example 30 posts with pageSize 15 give true, so the
     * caller may ask for another page.
     */
    public static boolean isFullPage(ArrayList<DynamicItem> list, int pageSize, int otherSize) {
        if (ListUtil.isEmptyOrNull(list)) {
            return false;
        }
        int total = list.size() + otherSize;
        if (total == 0) {
            return false;
        }
        return total % pageSize == 0;
    }

    /**
     * Shuffles the list in place and returns the same instance. When the first post is live it
     * stays at index 0 and only indices 1 to size-1 are swapped; for size 5 each position i from 1
     * to 4 swaps with a random index from 1 to 4. The list must be non-empty, since get(0) runs
     * before any check.
     */
    private ArrayList<DynamicItem> shuffleDynamics(ArrayList<DynamicItem> list) {
        DynamicItem first = list.get(0);
        int size = list.size();
        int start = 0;
        if (first.isLiving()) {
            start = 1;
        }
        Random random = new Random();
        int skip = start;
        for (int i = skip; i < size; i++) {
            int r = random.nextInt(size - skip) + skip;
            Collections.swap(list, i, r);
        }
        return list;
    }

    /**
     * Follow feed with content_mode 0 and only free posts. A fresh status object is created on
     * each call, so once this runs, an answer to an earlier follow request no longer matches
     * followStatus in publishList and is not posted.
     */
    public void loadFollowedDynamics(int page, int pagesize, String cateId) {
        followStatus = new FollowDyanmicListStatus();
        followStatus.content_mode = 0;
        requestStatus = followStatus;
        HttpHelper.HttpParams param = new HttpHelper.HttpParams();
        param.add("page", String.valueOf(page));
        param.add("num", String.valueOf(pagesize));
        // cateid is sent only when a category is given; a null or empty id leaves the category
        // unfiltered.
        if (!StringUtil.isEmptyOrNull(cateId)) {
            param.add("cateid", cateId);
        }
        param.add("follow", "1");
        param.add("onlyfree","1");
        sendRequest(param, ApiUrls.apiBaseUrl + "v4/post/list/0?");
    }

    /**
     * Same endpoint as loadFollowedDynamics but marks the status content_mode 2 and asks for
     * videos only, without the onlyfree filter.
     */
    public void loadFollowedVideos(int page, int pagesize, String cateId) {
        followStatus = new FollowDyanmicListStatus();
        followStatus.content_mode = 2;
        requestStatus = followStatus;
        HttpHelper.HttpParams param = new HttpHelper.HttpParams();
        param.add("page", String.valueOf(page));
        param.add("num", String.valueOf(pagesize));
        if (!StringUtil.isEmptyOrNull(cateId)) {
            param.add("cateid", cateId);
        }
        param.add("follow", "1");
        param.add("isvideo", "1");
        sendRequest(param, ApiUrls.apiBaseUrl + "v4/post/list/0?");
    }

    //loadLargeVideoListStatus
    public void loadLargeVideoList(int page, int pagesize, String cateId) {
        // The status object is created once and reused, unlike the follow and little-video lists,
        // so an answer to an earlier request still matches largeVideoStatus and is posted.
        if (largeVideoStatus == null) {
            largeVideoStatus = new LargeVideoListStatus();
        }
        requestStatus = largeVideoStatus;
        HttpHelper.HttpParams param = new HttpHelper.HttpParams();
        param.add("page", String.valueOf(page));
        param.add("num", String.valueOf(pagesize));
        if (!StringUtil.isEmptyOrNull(cateId)) {
            param.add("cateid", cateId);
        }
        param.add("playlet", "0");
        sendRequest(param, ApiUrls.apiBaseUrl + "v4/post/list/0?");
    }

    //loadLittleVideoListStatus
    public void loadLittleVideoList(int page, int pagesize, String cateId) {
        littleVideoStatus = new LittleVideoListStatus();
        requestStatus = littleVideoStatus;
        HttpHelper.HttpParams param = new HttpHelper.HttpParams();
        param.add("page", String.valueOf(page));
        param.add("num", String.valueOf(pagesize));
        if (!StringUtil.isEmptyOrNull(cateId)) {
            param.add("cateid", cateId);
        }
        param.add("playlet", "1");
        param.add("onlyfree","1");
        sendRequest(param, ApiUrls.apiBaseUrl + "v4/post/list/0?");
    }

    //loadUserLittleVideolist
    public void loadUserLittleVideos(int page, int pagesize, String userid) {
        if (userLittleVideoStatus == null) {
            userLittleVideoStatus = new UserLittleVideoListStatus();
        }
        requestStatus = userLittleVideoStatus;
        HttpHelper.HttpParams param = new HttpHelper.HttpParams();
        param.add("page", String.valueOf(page));
        param.add("num", String.valueOf(pagesize));

        param.add("playlet", "1");
        sendRequest(param, ApiUrls.apiBaseUrl + "v4/post/list/" + userid + "?");
    }

    /**
     * Video posts filtered with zan 1 from the shared list endpoint; results go to the reused
     * favVideoStatus.
     */
    public void loadFavVideos(int page, int pagesize) {
        if (favVideoStatus == null) {
            favVideoStatus = new FavVideoListStatus();
        }
        requestStatus = favVideoStatus;
        HttpHelper.HttpParams param = new HttpHelper.HttpParams();
        param.add("page", String.valueOf(page));
        param.add("num", String.valueOf(pagesize));

        param.add("isvideo", "1");
        param.add("zan", "1");
        sendRequest(param, ApiUrls.apiBaseUrl + "v4/post/list/0?");
    }

    public void loadHotVideos(int page, int pagesize, String cateId) {
        allListStatus = new AllDyanmicListStatus();
        // Every query mode (0 tag, 1 photos, 2 video feed, 3 city videos, 5 hot, 6 shuffled, 7 by
        // city) posts an AllDyanmicListStatus. Each load makes a new one, so an answer to an earlier
        // load (a page asked for before a refresh, or a tag or mode switch) is not posted.
        allListStatus.queryMode = 5;
        requestStatus = allListStatus;
        HttpHelper.HttpParams param = new HttpHelper.HttpParams();
        param.add("page", String.valueOf(page));
        param.add("num", String.valueOf(pagesize));
        if (!StringUtil.isEmptyOrNull(cateId)) {
            param.add("cateid", cateId);
        }
        param.add("isvideo", "1");
        param.add("hot", "1");
        param.add("onlyfree","1");
        sendRequest(param, ApiUrls.apiBaseUrl + "v4/post/list/0?");
    }

    /**
     * The only loader that calls the upset endpoint rather than list; the result is still posted
     * as an AllDyanmicListStatus with queryMode 6.
     */
    public void loadShuffledVideoList(int page, int pagesize, String cateId) {
        allListStatus = new AllDyanmicListStatus();
        allListStatus.queryMode = 6;
        requestStatus = allListStatus;
        HttpHelper.HttpParams param = new HttpHelper.HttpParams();
        param.add("page", String.valueOf(page));
        param.add("num", String.valueOf(pagesize));
        if (!StringUtil.isEmptyOrNull(cateId)) {
            param.add("cateid", cateId);
        }
        param.add("isvideo", "1");
        param.add("onlyfree","1");
        sendRequest(param, ApiUrls.apiBaseUrl + "v4/post/upset/0?");
    }

    /**
     * Free non-video posts, posted with queryMode 1.
     */
    public void loadAllPhotos(int page, int pagesize, String cateId) {
        allListStatus = new AllDyanmicListStatus();
        allListStatus.queryMode = 1;
        requestStatus = allListStatus;
        HttpHelper.HttpParams param = new HttpHelper.HttpParams();
        param.add("page", String.valueOf(page));
        param.add("num", String.valueOf(pagesize));
        if (!StringUtil.isEmptyOrNull(cateId)) {
            param.add("cateid", cateId);
        }
        param.add("isvideo", "0");
        param.add("onlyfree","1");
        sendRequest(param, ApiUrls.apiBaseUrl + "v4/post/list/0?");
    }

    /**
     * Copies requestStatus into a final local before the asynchronous call, because the next load
     * overwrites the field before this answer arrives; the callback then routes by the captured
     * object. Every caller sets requestStatus first, so the captured target is non-null on these
     * paths. A network failure publishes a null list, the same outcome as a non-200 answer.
     */
    private void sendRequest(HttpHelper.HttpParams param, String url) {
        final Object target = requestStatus;
        HttpHelper.getInstance(application).request(url, param, new HttpCallback() {
            @Override
            public void onFailure(CallMessage message, Throwable e) {
                publishList((ArrayList<DynamicItem>) null, target);
            }

            @Override
            public void onSuccess(CallMessage message, String result) {
                // parseDynamicList also updates totalNum, which publishList reads for userStatus
                // right after, inside this same callback.
                ArrayList<DynamicItem> list = parseDynamicList(message, result);
                publishList(list, target);
            }
        });
    }

    /**
     * Search results reuse one SearchDynamicListData whose keyword is overwritten on each call.
     * keyword is added to the params without the empty check used for cateid.
     */
    public void searchDynamics(int page, int pagesize, String keyWord, String cateId) {
        if (searchData == null) {
            searchData = new SearchDynamicListData();
        }
        searchData.keyword = keyWord;
        requestStatus = searchData;
        HttpHelper.HttpParams param = new HttpHelper.HttpParams();
        param.add("page", String.valueOf(page));
        param.add("num", String.valueOf(pagesize));
        if (!StringUtil.isEmptyOrNull(cateId)) {
            param.add("cateid", cateId);
        }
        param.add("keyword", keyWord);
        sendRequest(param, ApiUrls.apiBaseUrl + "v4/post/list/0?");
    }

    /**
     * Tags the status with listHash before sending, so a subscriber can match the feed answer to
     * the list that set it through setListHash; queryMode 2, free videos only.
     */
    public void loadVideoFeed(int page, int pagesize, String cateId) {
        allListStatus = new AllDyanmicListStatus();
        allListStatus.mHashCode = listHash;
        allListStatus.queryMode = 2;
        requestStatus = allListStatus;
        HttpHelper.HttpParams param = new HttpHelper.HttpParams();
        param.add("page", String.valueOf(page));
        param.add("num", String.valueOf(pagesize));
        if (!StringUtil.isEmptyOrNull(cateId)) {
            param.add("cateid", cateId);
        }
        param.add("isvideo", "1");
        param.add("onlyfree","1");
        sendRequest(param, ApiUrls.apiBaseUrl + "v4/post/list/0?");
    }

    /**
     * The tag id is kept on the status as tagid and sent as cateid only when non-empty, so an
     * empty tag lists free posts of all categories with queryMode 0.
     */
    public void loadTagDynamics(int page, int pagesize, String tagid) {
        allListStatus = new AllDyanmicListStatus();
        allListStatus.queryMode = 0;
        allListStatus.tagid = tagid;
        requestStatus = allListStatus;
        HttpHelper.HttpParams param = new HttpHelper.HttpParams();
        param.add("page", String.valueOf(page));
        param.add("num", String.valueOf(pagesize));
        if (!StringUtil.isEmptyOrNull(tagid)) {
            param.add("cateid", tagid);
        }
        param.add("onlyfree","1");
        sendRequest(param, ApiUrls.apiBaseUrl + "v4/post/list/0?");
    }

    /**
     * Takes effect for the next loadVideoFeed or checkIsLiked call; requests already sent keep the
     * value they copied.
     */
    public void setListHash(int listHash) {
        this.listHash = listHash;
    }

    /**
     * All five my-list loaders share one myStatus instance, so a video answer and a photo answer
     * both post the same object and subscribers cannot tell them apart by instance. Here the
     * videos-only filter is isvideo 1 on the mylist endpoint.
     */
    public void loadMyVideoList(int page, int pagesize, String cateId) {
        if (myStatus == null) {
            myStatus = new MyDyanmicListStatus();
        }
        HttpHelper.HttpParams param = new HttpHelper.HttpParams();
        param.add("page", String.valueOf(page));
        param.add("num", String.valueOf(pagesize));
        if (!StringUtil.isEmptyOrNull(cateId)) {
            param.add("cateid", cateId);
        }
        param.add("isvideo", "1");
        requestStatus = myStatus;
        sendRequest(param, ApiUrls.apiBaseUrl + "v4/post/mylist?");
    }

    /**
     * isvideo 0 on the mylist endpoint for photos only, posted to the shared myStatus.
     */
    public void loadMyPhotoList(int page, int pagesize, String cateId) {
        if (myStatus == null) {
            myStatus = new MyDyanmicListStatus();
        }
        HttpHelper.HttpParams param = new HttpHelper.HttpParams();
        param.add("page", String.valueOf(page));
        param.add("num", String.valueOf(pagesize));
        if (!StringUtil.isEmptyOrNull(cateId)) {
            param.add("cateid", cateId);
        }
        param.add("isvideo", "0");
        requestStatus = myStatus;
        sendRequest(param, ApiUrls.apiBaseUrl + "v4/post/mylist?");
    }

    /**
     * Mylist without a media filter, so videos and photos come back together.
     */
    public void loadMyDynamicList(int page, int pagesize, String cateId) {
        if (myStatus == null) {
            myStatus = new MyDyanmicListStatus();
        }
        HttpHelper.HttpParams param = new HttpHelper.HttpParams();
        param.add("page", String.valueOf(page));
        param.add("num", String.valueOf(pagesize));
        if (!StringUtil.isEmptyOrNull(cateId)) {
            param.add("cateid", cateId);
        }
        requestStatus = myStatus;
        sendRequest(param, ApiUrls.apiBaseUrl + "v4/post/mylist?");
    }

    /**
     * playlet 1 on the mylist endpoint, posted to the shared myStatus.
     */
    public void loadMyLittleVideoList(int page, int pagesize, String cateId) {
        if (myStatus == null) {
            myStatus = new MyDyanmicListStatus();
        }
        HttpHelper.HttpParams param = new HttpHelper.HttpParams();
        param.add("page", String.valueOf(page));
        param.add("num", String.valueOf(pagesize));
        if (!StringUtil.isEmptyOrNull(cateId)) {
            param.add("cateid", cateId);
        }
        param.add("playlet", "1");
        requestStatus = myStatus;

        sendRequest(param, ApiUrls.apiBaseUrl + "v4/post/mylist?");
    }

    /**
     * Unlike the other my-list loaders this calls list/0 with collect 1 and zan 1, yet still posts
     * to myStatus.
     */
    public void loadMyCollectList(int page, int pagesize, String cateId) {
        if (myStatus == null) {
            myStatus = new MyDyanmicListStatus();
        }
        HttpHelper.HttpParams param = new HttpHelper.HttpParams();
        param.add("page", String.valueOf(page));
        param.add("num", String.valueOf(pagesize));
        if (!StringUtil.isEmptyOrNull(cateId)) {
            param.add("cateid", cateId);
        }
        param.add("collect", "1");
        requestStatus = myStatus;
        param.add("zan", "1");
        sendRequest(param, ApiUrls.apiBaseUrl + "v4/post/list/0?");
    }

    //加载视频
    public void loadUserVideos(int page, int pagesize, String userId) {
        loadUserVideosWithOption(page, pagesize, userId, false);
    }

    //根据城市加载video列表
    public void loadVideosByCity(int page, int pagesize, String cateId, String city) {
        // queryMode 7 covers all post types by city, without the isvideo and onlyfree filters that
        // loadCityVideos adds for queryMode 3.
        allListStatus = new AllDyanmicListStatus();
        allListStatus.queryMode = 7;
        requestStatus = allListStatus;
        HttpHelper.HttpParams param = new HttpHelper.HttpParams();
        param.add("page", String.valueOf(page));
        param.add("num", String.valueOf(pagesize));
        if (!StringUtil.isEmptyOrNull(cateId)) {
            param.add("cateid", cateId);
        }
        // city is sent only when non-empty, so a missing city leaves the query unfiltered by city.
        if (!StringUtil.isEmptyOrNull(city)) {
            param.add("city", city);
        }
        sendRequest(param, ApiUrls.apiBaseUrl + "v4/post/list/0?");
    }

    //根据城市加载视频（仅视频、仅免费）
    public void loadCityVideos(int page, int pagesize, String cateId, String city) {
        allListStatus = new AllDyanmicListStatus();
        allListStatus.queryMode = 3;
        requestStatus = allListStatus;
        HttpHelper.HttpParams param = new HttpHelper.HttpParams();
        param.add("page", String.valueOf(page));
        param.add("num", String.valueOf(pagesize));
        if (!StringUtil.isEmptyOrNull(cateId)) {
            param.add("cateid", cateId);
        }
        if (!StringUtil.isEmptyOrNull(city)) {
            param.add("city", city);
        }
        param.add("isvideo", "1");
        param.add("onlyfree", "1");
        sendRequest(param, ApiUrls.apiBaseUrl + "v4/post/list/0?");
    }

    //加载视频
    public void loadUserVideosWithOption(int page, int pagesize, String userId, boolean isagent) {
        // The three user loaders share userStatus and differ only in content_mode (2 here for
        // videos), the isvideo filter and the userid they set. isagent adds isshow no to the
        // request.
        if (userStatus == null) {
            userStatus = new UserDyanmicListStatus();
        }
        userStatus.content_mode = 2;
        requestStatus = userStatus;
        userStatus.userid = userId;
        HttpHelper.HttpParams param = new HttpHelper.HttpParams();
        param.add("page", String.valueOf(page));
        param.add("num", String.valueOf(pagesize));
        param.add("isvideo", "1");
        if (isagent) {
            param.add("isshow", "no");
        }
        sendRequest(param, ApiUrls.apiBaseUrl + "v4/post/list/" + userId + "?");
    }

    //加载图片
    public void loadUserPhotos(int page, int pagesize, String userId) {
        loadUserPhotosWithOption(page, pagesize, userId, false);
    }

    //加载图片
    public void loadUserPhotosWithOption(int page, int pagesize, String userId, boolean isagent) {
        if (userStatus == null) {
            userStatus = new UserDyanmicListStatus();
        }
        userStatus.content_mode = 1;
        requestStatus = userStatus;
        userStatus.userid = userId;
        HttpHelper.HttpParams param = new HttpHelper.HttpParams();
        param.add("page", String.valueOf(page));
        param.add("num", String.valueOf(pagesize));
        param.add("isvideo", "0");
        if (isagent) {
            param.add("isshow", "no");
        }

        sendRequest(param, ApiUrls.apiBaseUrl + "v4/post/list/" + userId + "?");
    }

    //加载动态
    public void loadUserDynamics(int page, int pagesize, String userId) {
        loadUserDynamicsWithOption(page, pagesize, userId, false);
    }

    //加载动态
    public void loadUserDynamicsWithOption(int page, int pagesize, String userId, boolean isagent) {
        if (userStatus == null) {
            userStatus = new UserDyanmicListStatus();
        }
        userStatus.content_mode = 0;
        requestStatus = userStatus;
        userStatus.userid = userId;
        HttpHelper.HttpParams param = new HttpHelper.HttpParams();
        param.add("page", String.valueOf(page));
        param.add("num", String.valueOf(pagesize));

        if (isagent) {
            param.add("isshow", "no");
        }
        sendRequest(param, ApiUrls.apiBaseUrl + "v4/post/list/" + userId + "?");
    }

    /**
     * Returns the data list only for api_code 200; a non-200 answer returns null and clears
     * totalNum. An empty body makes Gson return null and a missing api_code makes equals throw;
     * both land in the catch, which also clears totalNum and reports the raw body.
     */
    private ArrayList<DynamicItem> parseDynamicList(CallMessage message, String result) {
        ArrayList<DynamicItem> list = null;
        try {
            DynamicListResponse response = new Gson().fromJson(result, DynamicListResponse.class);
            if (response.getApi_code().equals("200")) {
                list = response.data;
                totalNum = response.total_num;
            } else {
                totalNum = null;
            }
        } catch (Exception e) {
            totalNum = null;
            HttpHelper.getInstance(application).reportJsonError(message, result);
        }
        return list;
    }

    //查看动态详情
    public void loadDynamicDetailWithOption(BaseActivity activity, String dynamicId, boolean isagent) {
        currentActivity = activity;
        if (detailData == null) {
            detailData = new DynamicDetailData();
        }
        detailData.dynamicid = dynamicId;

        RequestParam param = new HttpHelper.HttpParams();
        if (isagent) {
            param.add("need_yinxiang", "1");
        }
        HttpHelper.getInstance(application).request(ApiUrls.apiBaseUrl + "v4/post/detail/" + dynamicId + "?", param, new HttpCallback() {
            @Override
            public void onFailure(CallMessage message, Throwable e) {
                setDetailDynamic((DynamicItem) null);
                currentActivity.showNetException();
            }

            @Override
            public void onSuccess(CallMessage message, String result) {
                try {
                    // The detail response is parsed straight into DynamicItem, which carries
                    // api_code and api_msg itself.
                    DynamicItem response = new Gson().fromJson(result, DynamicItem.class);
                    if (response.getApi_code().equals("200")) {
                        setDetailDynamic(response);
                    } else {
                        setDetailDynamic((DynamicItem) null);
                        currentActivity.showToastShort(response.getApi_msg());
                    }
                } catch (Exception e) {
                    setDetailDynamic((DynamicItem) null);
                    currentActivity.showJsonError();
                    HttpHelper.getInstance(application).reportJsonError(message, result);
                }
            }
        });
    }

    public void loadDynamicDetail(BaseActivity activity, String dynamicId) {
        loadDynamicDetailWithOption(activity, dynamicId, false);
    }

    /**
     * Posts even when item is null, so a waiting screen hears about failures too. detailData is
     * non-null on every call, because it is created before any request is sent and never cleared.
     */
    private void setDetailDynamic(DynamicItem item) {
        if (detailData != null) {
            detailData.dynamic = item;
            EventBus.getDefault().post(detailData);
        }
    }

    //检查动态是不是已经赞了
    public void checkIsLiked(String dynamicId) {
        if (checkLikeData == null) {
            checkLikeData = new CheckLikeData();
        }
        checkLikeData.hashCode = listHash;
        checkLikeData.dynamicid = dynamicId;

        HttpHelper.getInstance(application).request(ApiUrls.apiBaseUrl + "v4/post/isstar/" + dynamicId + "?", null, new HttpCallback() {
            @Override
            public void onFailure(CallMessage message, Throwable e) {
                checkLikeData.islike = false;
                EventBus.getDefault().post(checkLikeData);
            }

            @Override
            public void onSuccess(CallMessage message, String result) {
                try {
                    StringResponse response = new Gson().fromJson(result, StringResponse.class);
                    if (response.getApi_code().equals("200")) {
                        if ("1".equals(response.data)) {
                            checkLikeData.islike = true;
                        } else {
                            checkLikeData.islike = false;
                        }
                    } else {
                        checkLikeData.islike = false;
                    }
                } catch (Exception e) {
                    checkLikeData.islike = false;
                    HttpHelper.getInstance(application).reportJsonError(message, result);
                }
                EventBus.getDefault().post(checkLikeData);
            }
        });
    }

    //查看动态赞了的用户列表
    public void loadLikers(int currentPage, int pagesize, String dynamicId) {
        // Fills the reused likersData with the server count and at most the first three likers'
        // user objects, then posts it on every outcome.
        if (likersData == null) {
            likersData = new LikersData();
        }
        likersData.dynamicid = dynamicId;

        RequestParam param = new HttpHelper.HttpParams();
        param.add("page", String.valueOf(currentPage));
        param.add("num", String.valueOf(pagesize));
        HttpHelper.getInstance(application).request(ApiUrls.apiBaseUrl + "v4/post/likelist/" + dynamicId + "?", param, new HttpCallback() {
            @Override
            public void onFailure(CallMessage message, Throwable e) {
                likersData.likers = null;
                likersData.likenum = "0";
                EventBus.getDefault().post(likersData);
            }

            @Override
            public void onSuccess(CallMessage message, String result) {
                ArrayList<User> likers = null;
                try {
                    LikeListResponse response = new Gson().fromJson(result, LikeListResponse.class);
                    if (response.getApi_code().equals("200")) {
                        likersData.likenum = response.number;
                        ArrayList<LikeItem> likepeople = response.likepeople;
                        if (!ListUtil.isEmptyOrNull(likepeople)) {
                            ArrayList<User> list = new ArrayList<>();
                            int size = likepeople.size();
                            // For example 5 likers keep indices 0 to 2, while 2 likers keep both.
                            if (size >= 3) {//最多拿前3个用户
                                size = 3;
                            }
                            for (int i = 0; i < size; i++) {
                                LikeItem item = likepeople.get(i);
                                list.add(item.user);
                            }
                            likers = list;
                            likersData.likers = likers;
                        } else {
                            // An empty liker list forces likenum to "0" even if the server sent
                            // another number; likers is still null at this point.
                            likersData.likers = likers;
                            likersData.likenum = "0";
                        }
                    } else {
                        likersData.likers = null;
                        likersData.likenum = "0";
                    }
                } catch (Exception e) {
                    likersData.likers = null;
                    likersData.likenum = "0";
                    HttpHelper.getInstance(application).reportJsonError(message, result);
                }
                EventBus.getDefault().post(likersData);
            }
        });
    }

    /**
     * Posts only to target, or to every status created so far when target is null. A null list
     * means the request failed or the server did not return code 200.
     */
    private void publishList(ArrayList<DynamicItem> list, Object target) {
        // With a non-null target at most one block matches, since each field is assigned its own
        // new object; a null target would give every created status the same list reference.
        // videoTopStatus and detailData are posted elsewhere and never here.
        if (allListStatus != null && (target == null || target == allListStatus)) {
            allListStatus.list = list;
            EventBus.getDefault().post(allListStatus);
        }
        if (userStatus != null && (target == null || target == userStatus)) {
            userStatus.list = list;
            // Only the user list carries totalNum, set by parseDynamicList in the same callback.
            userStatus.dynamic_totalnum = totalNum;
            EventBus.getDefault().post(userStatus);
        }
        if (myStatus != null && (target == null || target == myStatus)) {
            myStatus.list = list;
            EventBus.getDefault().post(myStatus);
        }
        if (followStatus != null && (target == null || target == followStatus)) {
            followStatus.list = list;
            EventBus.getDefault().post(followStatus);
        }
        if (largeVideoStatus != null && (target == null || target == largeVideoStatus)) {
            largeVideoStatus.list = list;
            EventBus.getDefault().post(largeVideoStatus);
        }
        if (littleVideoStatus != null && (target == null || target == littleVideoStatus)) {
            littleVideoStatus.list = list;
            EventBus.getDefault().post(littleVideoStatus);
        }
        if (userLittleVideoStatus != null && (target == null || target == userLittleVideoStatus)) {
            userLittleVideoStatus.list = list;
            EventBus.getDefault().post(userLittleVideoStatus);
        }
        if (favVideoStatus != null && (target == null || target == favVideoStatus)) {
            favVideoStatus.list = list;
            EventBus.getDefault().post(favVideoStatus);
        }
        if (searchData != null && (target == null || target == searchData)) {
            searchData.list = list;
            EventBus.getDefault().post(searchData);
        }
    }

    //直播中进入直播间，视频进入播放页，图片进入动态详情
    public static void openDynamicItem(Activity activity, DynamicItem item) {
        // isLiving is tested first, so a live post opens the live room even if it is also a video.
        // A post of none of the three kinds opens nothing. item.user must be non-null for the
        // first two branches.
        if (item.isLiving()) {
            Intent intent = new Intent();
            intent.putExtra("ROOMNUMBER", item.user.haoma);
            intent.putExtra("VIEWERSOURCE", item.viewer_source);
            WatchLiveActivity.startFrom(activity, intent);
        } else if (item.isVideo()) {
            Intent intent = new Intent();
            intent.putExtra("ROOMNUMBER", item.user.haoma);
            intent.putExtra("MODE2", 2);
            intent.putExtra("DYNAMICID", item.id);
            intent.putExtra("VIDEOPATH", item.vod_id);
            intent.putExtra("VIDEOCOVER", item.getVideoCover());
            intent.putExtra("THISCOVER", item.getVideoCover());
            WatchLiveActivity.startFrom(activity, intent);
        } else if (item.isPic()) {
            openDynamicDetail(activity, item);
        }
    }

    /**
     * Same routing for LiveItem entries; the live test here is isVideoLiving instead of isLiving.
     */
    public static void openDynamicItem(Activity activity, LiveItem item) {
        if (item.isVideoLiving()) {
            Intent intent = new Intent();
            intent.putExtra("ROOMNUMBER", item.user.haoma);
            intent.putExtra("VIEWERSOURCE", item.viewer_source);
            WatchLiveActivity.startFrom(activity, intent);
        } else if (item.isVideo()) {
            Intent intent = new Intent();
            intent.putExtra("ROOMNUMBER", item.user.haoma);
            intent.putExtra("MODE2", 2);
            intent.putExtra("DYNAMICID", item.id);
            intent.putExtra("VIDEOPATH", item.vod_id);
            intent.putExtra("VIDEOCOVER", item.getVideoCover());
            intent.putExtra("THISCOVER", item.getVideoCover());
            WatchLiveActivity.startFrom(activity, intent);
        } else if (item.isPic()) {
            openDynamicDetail(activity, item);
        }
    }

    private static void openDynamicDetail(Activity activity, DynamicItem item) {
        Intent intent = new Intent();
        intent.putExtra("DYNAMICID", item.id);
        try {
            // Compares the post author with the cached user id; any exception, such as a null user
            // or cache entry, is swallowed and ISSELFDYNAMIC is then left out of the intent.
            intent.putExtra("ISSELFDYNAMIC", item.user.id.equals(UserCache.getInstance().getCache().userid));
        } catch (Exception e) {
        }
        PageRegistry.getActivity("DYNAMICDETAILACTIVITY").start(activity, intent);
    }

    /**
     * The LiveItem variant never sets ISSELFDYNAMIC, so the detail screen receives only the post
     * id.
     */
    private static void openDynamicDetail(Activity activity, LiveItem item) {
        Intent intent = new Intent();
        intent.putExtra("DYNAMICID", item.id);
        PageRegistry.getActivity("DYNAMICDETAILACTIVITY").start(activity, intent);
    }

    //删除动态
    public void deleteDynamic(BaseActivity activity, String dynamicId) {
        currentActivity = activity;
        HttpHelper.getInstance(activity.getApplication()).request(ApiUrls.apiBaseUrl + "v4/post/delete/" + dynamicId + "?", null, new HttpCallback() {

            @Override
            public void onFailure(CallMessage message, Throwable e) {
                currentActivity.showNetException();
            }

            @Override
            public void onSuccess(CallMessage message, String result) {
                try {
                    ResponseResult response = new Gson().fromJson(result, ResponseResult.class);
                    if (response.getApi_code().equals("200")) {//成功
                        DeleteDynamicData data = new DeleteDynamicData();
                        data.id = dynamicId;
                        EventBus.getDefault().post(data);
                    } else {
                        currentActivity.showToastShort(response.getApi_msg());
                    }
                } catch (Exception e) {
                    currentActivity.showJsonError();
                    HttpHelper.getInstance(application).reportJsonError(message, result);
                }
            }
        });
    }

    //点赞
    public void starDynamic(BaseActivity activity, String dynamicId) {
        currentActivity = activity;
        HttpHelper.getInstance(application).request(ApiUrls.apiBaseUrl + "v4/post/star/" + dynamicId + "?", null, new HttpCallback() {
            @Override
            public void onFailure(CallMessage message, Throwable e) {

                currentActivity.showNetException();
            }

            @Override
            public void onSuccess(CallMessage message, String result) {
                try {
                    ResponseResult response = new Gson().fromJson(result, ResponseResult.class);
                    if (response.getApi_code().equals("200")) {
                        NotifyDynamicData data = new NotifyDynamicData();
                        data.like_num = 1;
                        data.comment_num = 0;
                        data.islike = "1";
                        data.dynamicId = dynamicId;
                        EventBus.getDefault().post(data);
                    } else {
                        currentActivity.showToastShort(response.getApi_msg());
                    }
                } catch (Exception e) {
                    currentActivity.showJsonError();
                    HttpHelper.getInstance(application).reportJsonError(message, result);
                }
            }
        });
    }

    //去除赞
    public void unstarDynamic(BaseActivity activity, String dynamicId) {
        currentActivity = activity;
        HttpHelper.getInstance(application).request(ApiUrls.apiBaseUrl + "v4/post/unstar/" + dynamicId + "?", null, new HttpCallback() {
            @Override
            public void onFailure(CallMessage message, Throwable e) {

                currentActivity.showNetException();
            }

            @Override
            public void onSuccess(CallMessage message, String result) {
                try {
                    ResponseResult response = new Gson().fromJson(result, ResponseResult.class);
                    if (response.getApi_code().equals("200")) {
                        NotifyDynamicData data = new NotifyDynamicData();
                        data.like_num = -1;
                        data.comment_num = 0;
                        data.islike = "0";
                        data.dynamicId = dynamicId;
                        EventBus.getDefault().post(data);
                    } else {
                        currentActivity.showToastShort(response.getApi_msg());
                    }
                } catch (Exception e) {
                    currentActivity.showJsonError();
                    HttpHelper.getInstance(application).reportJsonError(message, result);
                }
            }
        });
    }

    //收藏
    public void collectDynamic(BaseActivity activity, String dynamicId) {
        currentActivity = activity;
        RequestParam param = new HttpHelper.HttpParams();
        param.add("photoid", dynamicId);
        HttpHelper.getInstance(application).request(ApiUrls.apiBaseUrl + "v4/post/collect?", param, new HttpCallback() {

            @Override
            public void onFailure(CallMessage message, Throwable e) {
                currentActivity.showNetException();
            }

            @Override
            public void onSuccess(CallMessage message, String result) {
                try {
                    ResponseResult response = new Gson().fromJson(result, ResponseResult.class);
                    if (response.getApi_code().equals("200")) {
                        NotifyDynamicData data = new NotifyDynamicData();
                        data.comment_num = 0;
                        data.iscollect = "1";
                        data.dynamicId = dynamicId;
                        EventBus.getDefault().post(data);
                    } else {
                        currentActivity.showToastShort(response.getApi_msg());
                    }
                } catch (Exception e) {
                    currentActivity.showJsonError();
                    HttpHelper.getInstance(application).reportJsonError(message, result);
                }
            }
        });
    }

    //取消收藏
    public void uncollectDynamic(BaseActivity activity, String dynamicId) {
        currentActivity = activity;
        RequestParam param = new HttpHelper.HttpParams();
        param.add("photoid", dynamicId);
        HttpHelper.getInstance(application).request(ApiUrls.apiBaseUrl + "v4/post/uncollect?", param, new HttpCallback() {

            @Override
            public void onFailure(CallMessage message, Throwable e) {
                currentActivity.showNetException();
            }

            @Override
            public void onSuccess(CallMessage message, String result) {
                try {
                    ResponseResult response = new Gson().fromJson(result, ResponseResult.class);
                    if (response.getApi_code().equals("200")) {
                        NotifyDynamicData data = new NotifyDynamicData();
                        data.comment_num = 0;
                        data.iscollect = "0";
                        data.dynamicId = dynamicId;
                        EventBus.getDefault().post(data);
                    } else {
                        currentActivity.showToastShort(response.getApi_msg());
                    }
                } catch (Exception e) {
                    currentActivity.showJsonError();
                    HttpHelper.getInstance(application).reportJsonError(message, result);
                }
            }
        });
    }

    //购买照片
    public void buyPhoto(BaseActivity activity, String dynamicId, String price) {
        // price is parsed with Integer.valueOf, so a null or non-numeric price throws
        // NumberFormatException before any request. With balance 50 and price 80 the pay dialog
        // opens in its not-paid state, its confirm opens the balance page, and nothing is sent.
        if (Integer.valueOf(UserCache.getInstance().balance) < Integer.valueOf(price)) {
            showPayDialog(activity, false);
            return;
        }
        currentActivity = activity;
        RequestParam param = new HttpHelper.HttpParams();
        param.add("photoid", dynamicId);

        // A successful buy posts isbuy "1" but, unlike payForPhoto, shows no dialog.
        HttpHelper.getInstance(application).request(ApiUrls.apiBaseUrl + "v4/buy/photo?", param, new HttpCallback() {

            @Override
            public void onFailure(CallMessage message, Throwable e) {
                currentActivity.showNetException();
            }

            @Override
            public void onSuccess(CallMessage message, String result) {
                try {
                    ResponseResult response = new Gson().fromJson(result, ResponseResult.class);
                    if (response.getApi_code().equals("200")) {
                        NotifyDynamicData data = new NotifyDynamicData();
                        data.like_num = 0;
                        data.comment_num = 0;
                        data.isbuy = "1";
                        data.dynamicId = dynamicId;
                        EventBus.getDefault().post(data);
                    } else {
                        currentActivity.showToastShort(response.getApi_msg());
                    }
                } catch (Exception e) {
                    currentActivity.showJsonError();
                    HttpHelper.getInstance(application).reportJsonError(message, result);
                }
            }
        });
    }

    //付费解锁动态
    public void payForPhoto(BaseActivity activity, String dynamicId, String touserid, String type, String price) {
        // Runs the same balance check as buyPhoto, then charges through balancecosts with photoid,
        // touserid and type. PayCallback posts the unlock event and shows the result dialog.
        if (Integer.valueOf(UserCache.getInstance().balance) < Integer.valueOf(price)) {
            showPayDialog(activity, false);
            return;
        }
        currentActivity = activity;
        RequestParam param = new HttpHelper.HttpParams();
        param.add("photoid", dynamicId);
        param.add("touserid", touserid);
        param.add("type", type);

        HttpHelper.getInstance(application).request(ApiUrls.apiBaseUrl + "v4/person/balancecosts?", param, new PayCallback(this, dynamicId, activity));
    }

    /**
     * Creates a new dialog on each call and replaces payDialog. The confirm listener opens the
     * balance page only when the dialog was shown for a failed or unaffordable payment; after a
     * success it does nothing.
     */
    private void showPayDialog(Activity activity, boolean paySucceeded) {
        payDialog = new PayConfirmDialog(activity);
        payDialog.setListener(new PayConfirmDialog.PayConfirmListener() {
            @Override
            public void onConfirm() {
                if (!paySucceeded) {
                    PageRegistry.getActivity("BALANCEACTIVITY").start(activity, null);
                }
            }
        });
        payDialog.setPaySucceeded(paySucceeded);
        payDialog.show();
    }

    //举报动态
    public void reportDynamic(BaseActivity activity, String dynamicId) {
        reportDynamicWithReason(activity, dynamicId, null);
    }

    //举报动态
    public void reportDynamicWithReason(BaseActivity activity, String dynamicId, String reason) {
        // The reason is sent only when non-empty. The server message is shown whatever its code,
        // so success and refusal both end in a toast.
        currentActivity = activity;
        RequestParam param = new HttpHelper.HttpParams();
        if (!StringUtil.isEmptyOrNull(reason)) {
            param.add("reason", reason);
        }
        HttpHelper.getInstance(application).request(ApiUrls.apiBaseUrl + "v4/report/post/" + dynamicId + "?", param, new HttpCallback() {

            @Override
            public void onFailure(CallMessage message, Throwable e) {
                currentActivity.showNetException();
            }

            @Override
            public void onSuccess(CallMessage message, String result) {
                try {
                    ResponseResult response = new Gson().fromJson(result, ResponseResult.class);
                    currentActivity.showToastShort(response.getApi_msg());
                } catch (Exception e) {
                    currentActivity.showJsonError();
                    HttpHelper.getInstance(application).reportJsonError(message, result);
                }
            }
        });
    }

    /**
     * Fills the reused videoTopStatus and posts it on every outcome; the list is null unless the
     * code is 200. The two payment type fields keep their earlier values after a non-200 answer.
     * "200".equals tolerates a missing code without throwing, unlike the other callbacks.
     */
    public void loadTopPayVideos(BaseActivity activity) {
        currentActivity = activity;
        if (videoTopStatus == null) {
            videoTopStatus = new VideoTopPayListStatus();
        }
        HttpHelper.getInstance(application).request(ApiUrls.apiBaseUrl + "v4/post_top_list?", null, new HttpCallback() {

            @Override
            public void onFailure(CallMessage message, Throwable e) {
                currentActivity.showNetException();
                videoTopStatus.list = null;
                EventBus.getDefault().post(videoTopStatus);
            }

            @Override
            public void onSuccess(CallMessage message, String result) {
                try {
                    VideoTopPayListResponse response = new Gson().fromJson(result, VideoTopPayListResponse.class);
                    if ("200".equals(response.getApi_code())) {
                        videoTopStatus.list = response.data;
                        videoTopStatus.androidalitype = response.androidalitype;
                        videoTopStatus.androidwxtype = response.androidwxtype;
                    } else {
                        videoTopStatus.list = null;
                    }
                } catch (Exception e) {
                    videoTopStatus.list = null;
                    currentActivity.showJsonError();
                    HttpHelper.getInstance(application).reportJsonError(message, result);
                }
                EventBus.getDefault().post(videoTopStatus);
            }
        });
    }

    /**
     * An inner class, so its writes to paySucceeded land on the enclosing DynamicManager, which is
     * also manager because payForPhoto passes this. activity is the one given to that call and
     * hosts the result dialog. Error messages go to manager.currentActivity, which a later call
     * may have replaced.
     */
    class PayCallback extends HttpCallback {//标记我已支付

        final DynamicManager manager;
        final String dynamicId;
        final BaseActivity activity;

        PayCallback(DynamicManager manager, String dynamicId, BaseActivity activity) {
            this.manager = manager;
            this.dynamicId = dynamicId;
            this.activity = activity;
        }

        @Override
        public void onFailure(CallMessage message, Throwable e) {
            // A network failure shows only the error: no event is posted, no dialog opens and
            // paySucceeded keeps its earlier value.
            manager.currentActivity.showNetException();
        }

        @Override
        public void onSuccess(CallMessage message, String result) {
            try {
                ResponseResult response = new Gson().fromJson(result, ResponseResult.class);
                if (response.getApi_code().equals("200")) {
                    NotifyDynamicData data = new NotifyDynamicData();
                    data.like_num = 0;
                    data.comment_num = 0;
                    data.isbuy = "1";
                    data.dynamicId = dynamicId;
                    EventBus.getDefault().post(data);
                    // This is set before the dialog is posted, so the dialog sees this result.
                    // A JSON error skips both the flag and the dialog, and a network failure shows
                    // no dialog.
                    paySucceeded=true;
                } else {
                    paySucceeded=false;
                    manager.currentActivity.showToastShort(response.getApi_msg());
                }

                // runOnUiThread makes the dialog get created on the activity's UI thread whatever
                // thread delivers this callback. It runs for both 200 and non-200 codes, so a
                // refused payment also shows the dialog in its not-paid state.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        manager.showPayDialog(activity, paySucceeded);
                    }
                });

            } catch (Exception e) {
                manager.currentActivity.showJsonError();
                HttpHelper.getInstance(manager.application).reportJsonError(message, result);
            }
        }
    }

}
