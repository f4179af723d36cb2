/*
 * Fetches paged lists of live rooms from the server and hands the results to screens as EventBus
 * events. Each public load method creates the status object for its screen on first use, sometimes
 * stamps it with listTag, builds page and num parameters, and sends the request through
 * requestLive or its own callback of the same shape. On success the JSON becomes a LiveItem list
 * through parseLiveList or parseGameShowList, and on failure or bad data null is passed on
 * instead. dispatchLiveList then writes that same list into every status object created so far on
 * this instance and posts each one, so subscribers must pick out their own result by status type
 * and its hashCode or tag. Static helpers count pages in a loaded list and open a room or a
 * profile for a tapped item.
 */
package com.bratetix.commonapp.livefeed;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.google.gson.Gson;
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.helper.livefeed.follow.FollowLiveStatus;
import com.bratetix.commonapp.module.hot.special.oto.SimpleOtoStatus;
import com.bratetix.commonapp.module.hot.special.rec.SpecLiveStatus;
import com.bratetix.commonapp.module.hot.special.simple.SimpleLiveStatus;
import com.bratetix.commonapp.module.hot.spectag.SpecTagLiveListData;
import com.bratetix.commonapp.module.livelist.city.CityLiveStatus;
import com.bratetix.commonapp.module.livelist.city.NearLiveStatus;
import com.bratetix.commonapp.module.livelist.gameshow.GameShowListStatus;
import com.bratetix.commonapp.module.livelist.hot.HotLiveStatus;
import com.bratetix.commonapp.module.livelist.hot.HotRecStatus;
import com.bratetix.commonapp.module.livelist.near.NewLiveListStatus;
import com.bratetix.commonapp.module.livelist.oto.OtoListStatus;
import com.bratetix.commonapp.module.livelist.tag.TagListStatus;
import com.bratetix.commonapp.module.oto.hot.OtoHotStatus;
import com.bratetix.commonapp.module.oto.otonew.OtoNewStatus;
import com.bratetix.commonapp.module.room.RoomRequestManager;
import com.bratetix.commonapp.module.room.WatchLiveActivity;
import com.bratetix.commonapp.module.search.activity.SearchHotListStatus;
import com.bratetix.commonapp.pojo.livelist.GameShowListCate;
import com.bratetix.commonapp.pojo.livelist.GameShowListResponse;
import com.bratetix.commonapp.pojo.livelist.LiveItem;
import com.bratetix.commonapp.pojo.livelist.LiveListResponse;
import com.bratetix.commonapp.pojo.livelist.SpecTagListResponse;
import com.bratetix.commonapp.pojo.user.User;
import com.bratetix.commonapp.router.PageRegistry;
import com.bratetix.commonapp.util.HttpHelper;
import com.bratetix.commonbase.activity.base.BaseActivity;

import java.util.ArrayList;

import lib.okhttp.simple.CallMessage;
import lib.okhttp.simple.HttpCallback;
import lib.okhttp.simple.RequestParam;
import lib.util.ListUtil;
import lib.util.StringUtil;

import org.greenrobot.eventbus.EventBus;

public class LiveListRepository {

    /**
     * Used only to reach the HttpHelper singleton for requests and JSON error reports.
     */
    private Application application;

    private HotLiveStatus hotLiveStatus;

    private HotRecStatus hotRecStatus;

    /**
     * Screen identifier copied into a status object's hashCode at load time; setListTag must be
     * called before a load for the request to carry the new value.
     */
    private int listTag;

    private FollowLiveStatus followLiveStatus;

    private NewLiveListStatus newLiveListStatus;

    private SearchHotListStatus searchHotListStatus;

    private CityLiveStatus cityLiveStatus;

    private GameShowListStatus gameShowListStatus;

    private TagListStatus tagListStatus;

    private OtoListStatus otoListStatus;

    private NearLiveStatus nearLiveStatus;

    private SpecTagLiveListData specTagListData;

    private SpecLiveStatus specLiveStatus;

    private SimpleLiveStatus simpleLiveStatus;
    private SimpleOtoStatus simpleOtoStatus;

    private OtoHotStatus otoHotStatus;
    private OtoNewStatus otoNewStatus;

    public LiveListRepository(Application application) {
        this.application = application;
    }

    /**
     * Shared request path for the loaders that need no special parsing: success goes through
     * parseLiveList, failure dispatches null, so subscribers always receive an event and must
     * treat a null list as "nothing loaded".
     */
    private void requestLive(String url, HttpHelper.HttpParams params) {
        HttpHelper.getInstance(application).request(url, params, new HttpCallback() {

            @Override
            public void onFailure(CallMessage m, Throwable t) {
                dispatchLiveList(null);
            }

            @Override
            public void onSuccess(CallMessage m, String result) {
                ArrayList<LiveItem> liveItems = parseLiveList(m, result);
                dispatchLiveList(liveItems);
            }
        });
    }

    /**
     * Returns the server's data list only when api_code is "200"; any other code gives null. Any
     * exception while parsing, including a null response or a null api_code, is reported with the
     * raw text and also gives null.
     */
    private ArrayList<LiveItem> parseLiveList(CallMessage m, String result) {
        ArrayList<LiveItem> data = null;
        try {
            LiveListResponse response = new Gson().fromJson(result, LiveListResponse.class);
            if (response.getApi_code().equals("200")) {
                data = response.data;
            }
        } catch (Exception e) {
            HttpHelper.getInstance(application).reportJsonError(m, result);
        }

        return data;
    }

    /**
     * Fans one result out to every status object that is non-null at this moment, not just the one
     * the triggering loader created. For example, after loadHotLive and then loadNewLive, one
     * reply to loadNewLive is written into both hotLiveStatus and newLiveListStatus and both are
     * posted. Because status objects are never reset to null, this set only grows for the life of
     * the repository.
     */
    private void dispatchLiveList(ArrayList<LiveItem> liveItems) {
        if (hotRecStatus != null) {
            hotRecStatus.livelist = liveItems;
            EventBus.getDefault().post(hotRecStatus);
        }
        if (hotLiveStatus != null) {
            hotLiveStatus.livelist = liveItems;
            EventBus.getDefault().post(hotLiveStatus);
        }
        if (tagListStatus != null) {
            tagListStatus.livelist = liveItems;
            EventBus.getDefault().post(tagListStatus);
        }
        if (followLiveStatus != null) {
            followLiveStatus.livelist = liveItems;
            // The follow status carries the list under two fields and both are filled, so readers
            // of either one see the same list.
            followLiveStatus.liveItems = liveItems;
            EventBus.getDefault().post(followLiveStatus);
        }
        if (newLiveListStatus != null) {
            newLiveListStatus.livelist = liveItems;
            EventBus.getDefault().post(newLiveListStatus);
        }
        if (cityLiveStatus != null) {
            cityLiveStatus.livelist = liveItems;
            EventBus.getDefault().post(cityLiveStatus);
        }
        if (gameShowListStatus != null) {
            gameShowListStatus.livelist = liveItems;
            EventBus.getDefault().post(gameShowListStatus);
        }
        if (otoListStatus != null) {
            otoListStatus.livelist = liveItems;
            EventBus.getDefault().post(otoListStatus);
        }
        if (nearLiveStatus != null) {
            nearLiveStatus.livelist = liveItems;
            EventBus.getDefault().post(nearLiveStatus);
        }
        if (searchHotListStatus != null) {
            searchHotListStatus.livelist = liveItems;
            EventBus.getDefault().post(searchHotListStatus);
        }

        if (specLiveStatus != null) {
            specLiveStatus.livelist = liveItems;
            EventBus.getDefault().post(specLiveStatus);
        }

        if (simpleLiveStatus != null) {
            simpleLiveStatus.livelist = liveItems;
            EventBus.getDefault().post(simpleLiveStatus);
        }

        if (simpleOtoStatus != null) {
            simpleOtoStatus.livelist = liveItems;
            EventBus.getDefault().post(simpleOtoStatus);
        }

        if (otoHotStatus != null) {
            otoHotStatus.livelist = liveItems;
            EventBus.getDefault().post(otoHotStatus);
        }
        if (otoNewStatus != null) {
            otoNewStatus.livelist = liveItems;
            EventBus.getDefault().post(otoNewStatus);
        }

    }

    /**
     * Page index and size go to the server as page and num; results reach hotLiveStatus tagged
     * with the current listTag.
     */
    public void loadHotLive(int page, int pagesize) {
        if (hotLiveStatus == null) {
            hotLiveStatus = new HotLiveStatus();
        }
        hotLiveStatus.hashCode = listTag;

        HttpHelper.HttpParams params = new HttpHelper.HttpParams();
        params.add("page", String.valueOf(page));
        params.add("num", String.valueOf(pagesize));

        requestLive(ApiUrls.apiBaseUrl + "v4/live/list/hot?", params);
    }

    public void loadVoiceHotLive(int page, int pagesize) {
        if (hotLiveStatus == null) {
            hotLiveStatus = new HotLiveStatus();
        }
        hotLiveStatus.hashCode = listTag;

        HttpHelper.HttpParams params = new HttpHelper.HttpParams();
        params.add("page", String.valueOf(page));
        params.add("num", String.valueOf(pagesize));

        requestLive(ApiUrls.apiBaseUrl + "v4/live/list/voicehot?", params);
    }

    public void loadVideoHotLive(int page, int pagesize) {
        if (hotLiveStatus == null) {
            hotLiveStatus = new HotLiveStatus();
        }

        HttpHelper.HttpParams params = new HttpHelper.HttpParams();
        params.add("page", String.valueOf(page));
        params.add("num", String.valueOf(pagesize));

        requestLive(ApiUrls.apiBaseUrl + "v4/live/list/videohot?", params);
    }

    /**
     * Fixed first page of 3 items from the same endpoint loadToutiaoLive uses with 10, delivered
     * through hotRecStatus.
     */
    public void loadHotRecLive() {
        if (hotRecStatus == null) {
            hotRecStatus = new HotRecStatus();
        }

        HttpHelper.HttpParams params = new HttpHelper.HttpParams();
        params.add("page", String.valueOf(0));
        params.add("num", String.valueOf(3));

        requestLive(ApiUrls.apiBaseUrl + "v4/live/list/toutiao?", params);
    }

    /**
     * Same endpoint as loadHotRecLive but a fixed page of 10, delivered through specLiveStatus
     * stamped with listTag.
     */
    public void loadToutiaoLive() {
        if (specLiveStatus == null) {
            specLiveStatus = new SpecLiveStatus();
        }

        specLiveStatus.hashCode = listTag;

        HttpHelper.HttpParams params = new HttpHelper.HttpParams();
        params.add("page", String.valueOf(0));
        params.add("num", String.valueOf(10));

        requestLive(ApiUrls.apiBaseUrl + "v4/live/list/toutiao?", params);
    }

    /**
     * Prepares hotLiveStatus, not followLiveStatus, so the reply is posted through hotLiveStatus
     * and any other status already created; loadFollowList queries the same endpoint through
     * followLiveStatus.
     */
    public void loadFollowLive(int page, int pagesize) {
        if (hotLiveStatus == null) {
            hotLiveStatus = new HotLiveStatus();
        }

        HttpHelper.HttpParams params = new HttpHelper.HttpParams();
        params.add("page", String.valueOf(page));
        params.add("num", String.valueOf(pagesize));

        requestLive(ApiUrls.apiBaseUrl + "v4/live/list/follow?", params);
    }

    public void loadNewLive(int page, int pagesize) {
        if (newLiveListStatus == null) {
            newLiveListStatus = new NewLiveListStatus();
        }
        newLiveListStatus.hashCode = listTag;

        HttpHelper.HttpParams params = new HttpHelper.HttpParams();
        params.add("page", String.valueOf(page));
        params.add("num", String.valueOf(pagesize));

        requestLive(ApiUrls.apiBaseUrl + "v4/live/list/new?", params);
    }

    /**
     * Loads the category list rather than rooms: the result goes into specTagListData and is
     * posted on its own, never through dispatchLiveList. On a non-"200" code, a parse error or a
     * network failure list becomes null, while action keeps whatever an earlier success left in
     * it.
     */
    public void loadSpecTagCategories() {
        if (specTagListData == null) {
            specTagListData = new SpecTagLiveListData();
        }
        HttpHelper.getInstance(application).request(ApiUrls.apiBaseUrl + "v4/live/catelist?", null, new HttpCallback() {
            @Override
            public void onSuccess(CallMessage m, String s) {
                try {
                    SpecTagListResponse response = new Gson().fromJson(s, SpecTagListResponse.class);
                    if (response.getApi_code().equals("200")) {
                        specTagListData.action = response.getAction();
                        specTagListData.list = response.data;
                    } else {
                        specTagListData.list = null;
                    }
                } catch (Exception e) {
                    specTagListData.list = null;
                    HttpHelper.getInstance(application).reportJsonError(m, s);
                }
                // Posted on every success path, including the error branches, so the subscriber
                // always gets a reply and checks list for null.
                EventBus.getDefault().post(specTagListData);
            }

            @Override
            public void onFailure(CallMessage m, Throwable t) {
                super.onFailure(m, t);
                specTagListData.list = null;
                EventBus.getDefault().post(specTagListData);
            }
        });
    }

    /**
     * The id is placed into the URL path as given, with no encoding; page and num still go as
     * parameters.
     */
    public void loadVoiceTagLive(int page, int pagesize, String id) {
        if (hotLiveStatus == null) {
            hotLiveStatus = new HotLiveStatus();
        }
        hotLiveStatus.hashCode = listTag;

        HttpHelper.HttpParams params = new HttpHelper.HttpParams();
        params.add("page", String.valueOf(page));
        params.add("num", String.valueOf(pagesize));

        requestLive(ApiUrls.apiBaseUrl + "v4/live/list/voice-tag/" + id + "?", params);
    }

    public void loadAnchorTagLive(int page, int pagesize, String id) {
        if (hotLiveStatus == null) {
            hotLiveStatus = new HotLiveStatus();
        }
        hotLiveStatus.hashCode = listTag;

        HttpHelper.HttpParams params = new HttpHelper.HttpParams();
        params.add("page", String.valueOf(page));
        params.add("num", String.valueOf(pagesize));

        requestLive(ApiUrls.apiBaseUrl + "v4/live/list/anchor-tag/" + id + "?", params);
    }

    /**
     * Records the requested tag on tagListStatus so the subscriber can match the reply to the tag
     * it asked for; the request matches loadVoiceTagLive.
     */
    public void loadVoiceTagListLive(int page, int pagesize, String id) {
        if (tagListStatus == null) {
            tagListStatus = new TagListStatus();
        }
        tagListStatus.tag = id;

        HttpHelper.HttpParams params = new HttpHelper.HttpParams();
        params.add("page", String.valueOf(page));
        params.add("num", String.valueOf(pagesize));

        requestLive(ApiUrls.apiBaseUrl + "v4/live/list/voice-tag/" + id + "?", params);
    }

    public void loadAnchorTagListLive(int page, int pagesize, String id) {
        if (tagListStatus == null) {
            tagListStatus = new TagListStatus();
        }
        tagListStatus.tag = id;

        HttpHelper.HttpParams params = new HttpHelper.HttpParams();
        params.add("page", String.valueOf(page));
        params.add("num", String.valueOf(pagesize));

        requestLive(ApiUrls.apiBaseUrl + "v4/live/list/anchor-tag/" + id + "?", params);
    }

    /**
     * The type string becomes a path segment of the nearby endpoint; replies go through
     * cityLiveStatus.
     */
    public void loadNearbyLive(int page, int pagesize, String type) {
        if (cityLiveStatus == null) {
            cityLiveStatus = new CityLiveStatus();
        }

        HttpHelper.HttpParams params = new HttpHelper.HttpParams();
        params.add("page", String.valueOf(page));
        params.add("num", String.valueOf(pagesize));

        requestLive(ApiUrls.apiBaseUrl + "v4/live/list/nearby/" + type + "?", params);
    }

    /**
     * Same nearby endpoint as loadNearbyLive with gender as the path segment, but with its own
     * callback and optional coordinates; replies are delivered through nearLiveStatus along with
     * the other statuses.
     */
    public void loadNearLive(int page, int pagesize, String gender, String lat, String lng) {
        if (nearLiveStatus == null) {
            nearLiveStatus = new NearLiveStatus();
        }

        RequestParam params = new HttpHelper.HttpParams();
        params.add("page", String.valueOf(page));
        params.add("num", String.valueOf(pagesize));
        // Coordinates are sent only when present, so a caller without a location still gets a list
        // with no lat or lng parameters.
        if (!StringUtil.isEmptyOrNull(lat)) {
            params.add("lat", lat);
        }
        if (!StringUtil.isEmptyOrNull(lng)) {
            params.add("lng", lng);
        }
        HttpHelper.getInstance(application).request(ApiUrls.apiBaseUrl + "v4/live/list/nearby/" + gender + "?", params, new HttpCallback() {
            @Override
            public void onSuccess(CallMessage m, String s) {
                ArrayList<LiveItem> data = parseLiveList(m, s);
                dispatchLiveList(data);
            }

            @Override
            public void onFailure(CallMessage m, Throwable t) {
                dispatchLiveList(null);
            }
        });
    }

    /**
     * Requests game categories, each holding its own rooms, and flattens them with
     * parseGameShowList before dispatching through gameShowListStatus.
     */
    public void loadGameShowCategories(int page, int pagesize) {
        if (gameShowListStatus == null) {
            gameShowListStatus = new GameShowListStatus();
        }

        RequestParam params = new HttpHelper.HttpParams();
        params.add("page", String.valueOf(page));
        params.add("num", String.valueOf(pagesize));
        params.add("datatype", "game");

        HttpHelper.getInstance(application).request(ApiUrls.apiBaseUrl + "v4/show_list_cate?", params, new HttpCallback() {
            @Override
            public void onSuccess(CallMessage m, String s) {
                ArrayList<LiveItem> list = parseGameShowList(m, s);
                dispatchLiveList(list);
            }

            @Override
            public void onFailure(CallMessage m, Throwable t) {
                dispatchLiveList(null);
            }
        });
    }

    /**
     * Flattens categories into one list in which each non-empty category starts with a synthetic
     * header item. For example, categories A with two rooms, B with none and C with one give [head
     * A, a1, a2, head C, c1]. Each room is linked back to its category and marked as not a header.
     * A non-"200" code returns null, and any exception, such as a null category list, is reported
     * and also returns null.
     */
    private ArrayList<LiveItem> parseGameShowList(CallMessage m, String s) {
        // Filled for every category before being handed back, so a result is either this complete
        // list or null, never a partial list.
        ArrayList<LiveItem> items = new ArrayList<>();
        ArrayList<LiveItem> data = null;
        try {
            GameShowListResponse response = new Gson().fromJson(s, GameShowListResponse.class);
            if (response.getApi_code().equals("200")) {
                for (GameShowListCate cate : response.data) {
                    ArrayList<LiveItem> livelist = cate.data;
                    int size = livelist.size();
                    for (int i = 0; i < size; i++) {
                        // The header is added inside the loop at index 0, so a category with an
                        // empty list adds no header at all.
                        if (i == 0) { //当列表不为空时
                            LiveItem titleItem = new LiveItem();
                            titleItem.native_cate = cate;
                            titleItem.native_isHead = true;
                            items.add(titleItem);
                        }
                        LiveItem liveItem = livelist.get(i);
                        liveItem.native_cate = cate;
                        liveItem.native_isHead = false;
                        items.add(liveItem);
                    }
                }
                data = items;
            }
        } catch (Exception e) {
            HttpHelper.getInstance(application).reportJsonError(m, s);
        }
        return data;
    }

    /**
     * The loader that feeds followLiveStatus, stamped with listTag so the follow screen can
     * recognise its own reply.
     */
    public void loadFollowList(int page, int pagesize) {
        if (followLiveStatus == null) {
            followLiveStatus = new FollowLiveStatus();
        }
        followLiveStatus.hashCode = listTag;

        HttpHelper.HttpParams params = new HttpHelper.HttpParams();
        params.add("page", String.valueOf(page));
        params.add("num", String.valueOf(pagesize));

        requestLive(ApiUrls.apiBaseUrl + "v4/live/list/follow?", params);
    }

    /**
     * One-to-one follow list: par1 selects the kind of list on a shared endpoint that
     * loadNewLiveOneToOne and loadOneToOneHotLive also use with "new" and "hot".
     */
    public void loadFollowOneToOne(int page, int pagesize) {
        if (followLiveStatus == null) {
            followLiveStatus = new FollowLiveStatus();
        }

        HttpHelper.HttpParams params = new HttpHelper.HttpParams();
        params.add("par1", "follow");
        params.add("page", String.valueOf(page));
        params.add("num", String.valueOf(pagesize));

        requestLive(ApiUrls.apiBaseUrl + "v4/onetoone_list?", params);
    }

    public void loadNewLiveOneToOne(int page, int pagesize) {
        if (newLiveListStatus == null) {
            newLiveListStatus = new NewLiveListStatus();
        }

        HttpHelper.HttpParams params = new HttpHelper.HttpParams();
        params.add("par1", "new");
        params.add("page", String.valueOf(page));
        params.add("num", String.valueOf(pagesize));

        requestLive(ApiUrls.apiBaseUrl + "v4/onetoone_list?", params);
    }

    public void loadOneToOneHotLive(int page, int pagesize) {
        if (hotLiveStatus == null) {
            hotLiveStatus = new HotLiveStatus();
        }

        HttpHelper.HttpParams params = new HttpHelper.HttpParams();
        params.add("par1", "hot");
        params.add("page", String.valueOf(page));
        params.add("num", String.valueOf(pagesize));

        requestLive(ApiUrls.apiBaseUrl + "v4/onetoone_list?", params);
    }

    /**
     * Each of these wrappers sets exactly one filter: "1" for favourites, or a score value, the
     * other being left empty.
     */
    public void loadFavoriteOtoList(int page, int pagesize) {
        loadOtoListFiltered(page, pagesize, "1", "");
    }

    public void loadOtoListScore0(int page, int pagesize) {
        loadOtoListFiltered(page, pagesize, "", "0");
    }

    public void loadOtoListScore3(int page, int pagesize) {
        loadOtoListFiltered(page, pagesize, "", "3");
    }

    public void loadOtoListScore4(int page, int pagesize) {
        loadOtoListFiltered(page, pagesize, "", "4");
    }

    public void loadOtoListScore5(int page, int pagesize) {
        loadOtoListFiltered(page, pagesize, "", "5");
    }

    /**
     * Empty or null filters are left out of the request entirely, so passing "" for both gives the
     * unfiltered one-to-one list.
     */
    private void loadOtoListFiltered(int page, int pagesize, String fav, String score) {
        if (otoListStatus == null) {
            otoListStatus = new OtoListStatus();
        }

        HttpHelper.HttpParams params = new HttpHelper.HttpParams();
        params.add("page", String.valueOf(page));
        params.add("num", String.valueOf(pagesize));
        if (!StringUtil.isEmptyOrNull(fav)) {
            params.add("fav", fav);
        }
        if (!StringUtil.isEmptyOrNull(score)) {
            params.add("score", score);
        }

        requestLive(ApiUrls.apiBaseUrl + "v4/live/list/onetoone?", params);
    }

    public void loadSearchHotLive(int page, int pagesize) {
        if (searchHotListStatus == null) {
            searchHotListStatus = new SearchHotListStatus();
        }

        HttpHelper.HttpParams params = new HttpHelper.HttpParams();
        params.add("page", String.valueOf(page));
        params.add("num", String.valueOf(pagesize));

        requestLive(ApiUrls.apiBaseUrl + "v4/live/list/hot?", params);
    }

    /**
     * Affects only loads started after this call; a request already in flight keeps the tag
     * stamped when it began.
     */
    public void setListTag(int listTag) {
        this.listTag = listTag;
    }

    /**
     * Fixed first page of 10 hot rooms for a compact view, delivered through simpleLiveStatus.
     */
    public void loadSimpleHotLive() {
        if (simpleLiveStatus == null) {
            simpleLiveStatus = new SimpleLiveStatus();
        }
        simpleLiveStatus.hashCode = listTag;

        HttpHelper.HttpParams params = new HttpHelper.HttpParams();
        params.add("page", String.valueOf(0));
        params.add("num", String.valueOf(10));

        requestLive(ApiUrls.apiBaseUrl + "v4/live/list/hot?", params);
    }

    /**
     * Fixed first page of 10 one-to-one rooms with new_version set to "1", delivered through
     * simpleOtoStatus.
     */
    public void loadSimpleOtoLive() {
        if (simpleOtoStatus == null) {
            simpleOtoStatus = new SimpleOtoStatus();
        }
        simpleOtoStatus.hashCode = listTag;

        HttpHelper.HttpParams params = new HttpHelper.HttpParams();
        params.add("page", String.valueOf(0));
        params.add("num", String.valueOf(10));
        params.add("new_version", "1");

        requestLive(ApiUrls.apiBaseUrl + "v4/onetoone/list/hot?", params);
    }

    /**
     * Counts full pages only, by whole-number division; see countPagesWithOffset.
     */
    public static int countPages(ArrayList<LiveItem> liveItems, int pagesize) {
        return countPagesWithOffset(liveItems, pagesize, 0);
    }

    public static boolean isFullPage(ArrayList<LiveItem> liveItems, int pagesize) {
        return isFullPageWithOffset(liveItems, pagesize, 0);
    }

    /**
     * Adds offset to the list size, then divides by pagesize, rounding down. For example, 25
     * items, pagesize 10 and offset 5 give 30 / 10 = 3. An empty or null list gives 0 before any
     * division, while a pagesize of 0 on a non-empty list throws ArithmeticException.
     */
    public static int countPagesWithOffset(ArrayList<LiveItem> liveItems, int pagesize, int offset) {
        if (ListUtil.isEmptyOrNull(liveItems)) {
            return 0;
        }
        int listSize = liveItems.size();
        return (listSize + offset) / pagesize;
    }

    /**
     * True when the list plus offset lands exactly on a page boundary: 25 items, pagesize 10 and
     * offset 5 give 30 % 10 == 0, so true, while 24 items give 29 % 10 == 9, so false. An empty or
     * null list returns false; a pagesize of 0 on a non-empty list throws ArithmeticException.
     */
    public static boolean isFullPageWithOffset(ArrayList<LiveItem> liveItems, int pagesize, int offset) {
        if (ListUtil.isEmptyOrNull(liveItems)) {
            return false;
        }
        int listSize = liveItems.size();
        return ((listSize + offset) % pagesize) == 0;
    }

    /**
     * Tag id goes into the path of the one-to-one anchor-tag endpoint; replies go through
     * otoHotStatus, the same status loadOtoHotLive uses.
     */
    public void loadOtoAnchorTagLive(int page, int pagesize, String id) {
        if (otoHotStatus == null) {
            otoHotStatus = new OtoHotStatus();
        }
        otoHotStatus.hashCode = listTag;

        HttpHelper.HttpParams params = new HttpHelper.HttpParams();
        params.add("page", String.valueOf(page));
        params.add("num", String.valueOf(pagesize));
        params.add("new_version", "1");

        requestLive(ApiUrls.apiBaseUrl + "v4/onetoone/list/anchor-tag/" + id + "?", params);
    }

    public void loadOtoHotLive(int page, int pagesize) {
        if (otoHotStatus == null) {
            otoHotStatus = new OtoHotStatus();
        }
        otoHotStatus.hashCode = listTag;

        HttpHelper.HttpParams params = new HttpHelper.HttpParams();
        params.add("page", String.valueOf(page));
        params.add("num", String.valueOf(pagesize));
        params.add("new_version", "1");

        requestLive(ApiUrls.apiBaseUrl + "v4/onetoone/list/hot?", params);
    }

    /**
     * Same endpoint and parameters as loadOtoHotLive but delivered through otoNewStatus, so
     * subscribers tell them apart by status type.
     */
    public void loadOtoNewHotLive(int page, int pagesize) {
        if (otoNewStatus == null) {
            otoNewStatus = new OtoNewStatus();
        }
        otoNewStatus.hashCode = listTag;

        HttpHelper.HttpParams params = new HttpHelper.HttpParams();
        params.add("page", String.valueOf(page));
        params.add("num", String.valueOf(pagesize));
        params.add("new_version", "1");

        requestLive(ApiUrls.apiBaseUrl + "v4/onetoone/list/hot?", params);
    }

    /**
     * Opens the profile page registered under "USERINFOACTIVITY", passing the user's id and
     * banner; user must be non-null.
     */
    public static void openUserInfo(Activity activity, User user) {
        Intent intent = new Intent();
        intent.putExtra("USERID", user.id);
        intent.putExtra("THISCOVER", user.live_banner);
        PageRegistry.getActivity("USERINFOACTIVITY").start(activity, intent);
    }

    /**
     * Chooses one of three destinations for a tapped item: audio rooms first go through an on-mic
     * check, live rooms open the watch screen, and anything else opens the anchor's profile.
     * liveItem and its anchor must be non-null.
     */
    public static void openLive(Activity activity, LiveItem liveItem) {
        // Audio is tested before isLiving, so an audio item always takes the on-mic path even when
        // it is also live.
        if (liveItem.isAudioItem()) {
            Intent intent = new Intent();
            intent.putExtra("ROOMNUMBER", liveItem.anchor.haoma);
            intent.putExtra("THISCOVER", liveItem.anchor.live_banner);
            intent.putExtra("ROOMQUICKSKIP", false);
            intent.putExtra("VIEWERSOURCE", liveItem.viewer_source);

            // A manager is built for each call from the activity passed here.
            // For audio items, activity must be a BaseActivity, or the cast throws
            // ClassCastException.
            RoomRequestManager roomRequestManager = new RoomRequestManager((BaseActivity) activity);
            // Second intent carrying only the anchor id, passed together with the room intent so
            // the manager has both to choose from once its check is done.
            Intent onMicIntent = new Intent();
            onMicIntent.putExtra("USERID", liveItem.anchor.id);
            roomRequestManager.checkRoomOnMic((BaseActivity) activity, liveItem.anchor.haoma, onMicIntent, intent);
        } else if (liveItem.isLiving()) {
            Intent intent = new Intent();
            intent.putExtra("ROOMNUMBER", liveItem.anchor.haoma);
            intent.putExtra("THISCOVER", liveItem.anchor.live_banner);
            intent.putExtra("ROOMQUICKSKIP", false);
            intent.putExtra("VIEWERSOURCE", liveItem.viewer_source);
            WatchLiveActivity.startFrom(activity, intent);
        } else {
            openUserInfo(activity, liveItem.anchor);
        }
    }
}
