/*
 * Fetches banner ads for each app screen and hands the results to the UI through EventBus, and
 * opens an ad when it is tapped. Each load method lazily creates its screen's status object, fills
 * in request parameters and passes that object to requestAds as the target. When the request ends,
 * dispatchResponse stores the parsed response, or null, on the matching status object and posts
 * that same object as the event. Several loaders share hotStatus, so they all deliver through one
 * event object. openAdvItem chooses the page to open from the item's rank and app_open fields.
 */
package com.bratetix.commonapp.module.adv;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.google.gson.Gson;
import com.bratetix.commonapp.cache.user.UserCache;
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.module.room.WatchLiveActivity;
import com.bratetix.commonapp.pojo.adv.AdvItem;
import com.bratetix.commonapp.pojo.adv.AdvResponse;
import com.bratetix.commonapp.router.PageRegistry;
import com.bratetix.commonapp.util.HttpHelper;
import com.bratetix.commonbase.config.UrlBuilder;

import lib.okhttp.simple.CallMessage;
import lib.okhttp.simple.HttpCallback;
import lib.util.IntentUtil;

import org.greenrobot.eventbus.EventBus;

public class AdvManager {

    public Application application;

    /**
     * Each status field below starts null and is created by its loader on first use. The same
     * instance is then the request target, the holder of advResponse and the posted event, so
     * subscribers receive that exact object on every delivery.
     */
    private LoginAdvStatus loginStatus;// 登录页广告
    private HotAdvStatus hotStatus;
    private FavAdvStatus favStatus;//关注页广告
    private GameAdvStatus gameStatus;//游戏横幅广告
    private VideoTopAdvStatus videoTopStatus;//乐推顶部广告
    private NewAdvStatus newStatus;//最新
    private LiveAdvStatus liveStatus;//直播广告
    private DynamicAdvStatus dynamicStatus;//动态广告
    private JinGangStatus jinGangStatus;

    /**
     * Only the hotStatus loaders read this value, and they copy it when the request is sent. Call
     * setSceneId before the loader for the response to carry that scene.
     */
    private int sceneId;

    public AdvManager(Application application) {
        this.application = application;
    }

    public void setSceneId(int sceneId) {
        this.sceneId = sceneId;
    }

    /**
     * Sends no parameters at all, unlike most loaders, which add a "type" value.
     */
    public void loadHotAds() {
        if (hotStatus == null) {
            hotStatus = new HotAdvStatus();
        }
        hotStatus.hashCode = sceneId;
        requestAds(null, hotStatus);
    }

    public void loadFavAds() {
        if (favStatus == null) {
            favStatus = new FavAdvStatus();
        }
        HttpHelper.HttpParams params = new HttpHelper.HttpParams();
        params.add("type", "mobile_fav");
        requestAds(params, favStatus);
    }

    public void loadGameBannerAds() {
        if (gameStatus == null) {
            gameStatus = new GameAdvStatus();
        }
        HttpHelper.HttpParams params = new HttpHelper.HttpParams();
        params.add("type", "mobile_game_banner");
        requestAds(params, gameStatus);
    }

    public void loadVideoTopAds() {
        if (videoTopStatus == null) {
            videoTopStatus = new VideoTopAdvStatus();
        }
        HttpHelper.HttpParams params = new HttpHelper.HttpParams();
        params.add("type", "mobile_letui");
        requestAds(params, videoTopStatus);
    }

    public void loadNewAds() {
        if (newStatus == null) {
            newStatus = new NewAdvStatus();
        }
        requestAds(null, newStatus);
    }

    public void loadLoginAds() {
        if (loginStatus == null) {
            loginStatus = new LoginAdvStatus();
        }
        HttpHelper.HttpParams params = new HttpHelper.HttpParams();
        params.add("type", "mobile_login");
        requestAds(params, loginStatus);
    }

    public void loadJinGangAds() {
        if (jinGangStatus == null) {
            jinGangStatus = new JinGangStatus();
        }
        HttpHelper.HttpParams params = new HttpHelper.HttpParams();
        params.add("type", "mobile_jingang");
        requestAds(params, jinGangStatus);
    }

    public void loadPostBannerAds() {
        if (dynamicStatus == null) {
            dynamicStatus = new DynamicAdvStatus();
        }
        HttpHelper.HttpParams params = new HttpHelper.HttpParams();
        params.add("type", "mobile_post_banner");
        requestAds(params, dynamicStatus);
    }

    /**
     * Only one liveStatus exists, so tag holds the category of the latest call. If a second
     * category is requested before the first response arrives, both responses are posted with the
     * second tag.
     */
    public void loadShowerAds(String showercate) {
        if (liveStatus == null) {
            liveStatus = new LiveAdvStatus();
        }
        liveStatus.tag = showercate;

        HttpHelper.HttpParams params = new HttpHelper.HttpParams();
        params.add("type", "shower");
        params.add("showercate", showercate);
        requestAds(params, liveStatus);
    }

    /**
     * This loader and the three below reuse hotStatus, as loadHotAds does. All their responses are
     * posted as one event object, and its advResponse holds whichever request finished last.
     */
    public void loadIndex2Ads() {
        if (hotStatus == null) {
            hotStatus = new HotAdvStatus();
        }
        hotStatus.hashCode = sceneId;
        HttpHelper.HttpParams params = new HttpHelper.HttpParams();
        params.add("type", "mobile_index2");
        requestAds(params, hotStatus);
    }

    public void loadOneToOneImgAds() {
        if (hotStatus == null) {
            hotStatus = new HotAdvStatus();
        }
        hotStatus.hashCode = sceneId;
        HttpHelper.HttpParams params = new HttpHelper.HttpParams();
        params.add("type", "mobile_onetoone_img");
        requestAds(params, hotStatus);
    }

    public void loadRecommendImg1Ads() {
        if (hotStatus == null) {
            hotStatus = new HotAdvStatus();
        }
        hotStatus.hashCode = sceneId;
        HttpHelper.HttpParams params = new HttpHelper.HttpParams();
        params.add("type", "mobile_tuijian_img1");
        requestAds(params, hotStatus);
    }

    public void loadRecommendImg2Ads() {
        if (hotStatus == null) {
            hotStatus = new HotAdvStatus();
        }
        hotStatus.hashCode = sceneId;
        HttpHelper.HttpParams params = new HttpHelper.HttpParams();
        params.add("type", "mobile_tuijian_img2");
        requestAds(params, hotStatus);
    }

    /**
     * Every loader goes through this one endpoint; only params and target differ. The target is
     * later compared by identity to decide which status object receives the result.
     */
    private void requestAds(HttpHelper.HttpParams params, final Object target) {
        HttpHelper.getInstance(application).request(

                ApiUrls.apiBaseUrl + "v4/adbanner?", params, new HttpCallback() {
                    @Override
                    public void onSuccess(CallMessage call, String message) {
                        // response stays null unless parsing succeeds and api_code equals "200". A
                        // non-200 code, a parse error and a network failure (onFailure) all reach
                        // subscribers the same way, as a null advResponse.
                        AdvResponse response = null;
                        // Any exception in the try block, such as a null api_code or a null result
                        // from Gson, lands in the catch. There the raw message is reported and
                        // response stays null.
                        try {
                            AdvResponse response1 = new Gson().fromJson(message, AdvResponse.class);
                            if (response1.getApi_code().equals("200")) {
                                response = response1;
                            }
                        } catch (Exception e) {
                            // 解析失败时交给网络工具处理
                            HttpHelper.getInstance(application).reportJsonError(call, message);
                        }
                        // Runs even after a parse failure, so the waiting screen always gets an
                        // event.
                        dispatchResponse(response, target);
                    }

                    @Override
                    public void onFailure(CallMessage call, Throwable ex) {
                        dispatchResponse(null, target);
                    }
                });
    }

    /**
     * A status object is updated only if it has already been created and is the target; a null
     * target would update and post every created one. The fixed order of the checks sets the order
     * of posts in that case.
     */
    private void dispatchResponse(AdvResponse response, Object target) {
        if (loginStatus != null && (target == null || target == loginStatus)) {
            loginStatus.advResponse = response;
            EventBus.getDefault().post(loginStatus);
        }
        if (hotStatus != null && (target == null || target == hotStatus)) {
            hotStatus.advResponse = response;
            EventBus.getDefault().post(hotStatus);
        }
        if (jinGangStatus != null && (target == null || target == jinGangStatus)) {
            jinGangStatus.advResponse = response;
            EventBus.getDefault().post(jinGangStatus);
        }
        if (favStatus != null && (target == null || target == favStatus)) {
            favStatus.advResponse = response;
            EventBus.getDefault().post(favStatus);
        }
        if (videoTopStatus != null && (target == null || target == videoTopStatus)) {
            videoTopStatus.advResponse = response;
            EventBus.getDefault().post(videoTopStatus);
        }
        if (newStatus != null && (target == null || target == newStatus)) {
            newStatus.advResponse = response;
            EventBus.getDefault().post(newStatus);
        }
        if (liveStatus != null && (target == null || target == liveStatus)) {
            liveStatus.advResponse = response;
            EventBus.getDefault().post(liveStatus);
        }
        if (dynamicStatus != null && (target == null || target == dynamicStatus)) {
            dynamicStatus.advResponse = response;
            EventBus.getDefault().post(dynamicStatus);
        }
        if (gameStatus != null && (target == null || target == gameStatus)) {
            gameStatus.advResponse = response;
            EventBus.getDefault().post(gameStatus);
        }
    }


    public void openAdvItem(Activity activity, AdvItem advItem) {
        // Stays empty for a user who is not logged in, so app URLs then get an empty token
        // appended.
        String comeful_token = "";

        UserCache cache = UserCache.getInstance().getCache();
        if (cache.validUser()) {
            comeful_token = cache.token;
        }
        // Rank "9" is checked before app_open and always returns here. A user who is not logged in
        // therefore gets nothing opened. A logged-in user who is neither verified nor verifying
        // goes to the first page; everyone else goes to the second.
        if ("9".equals(advItem.rank)) {// 9代表身份证认证
            if (cache.validUser()) {
                if (!cache.isVerified() && !cache.isVerifing()) {
                    PageRegistry.getActivity("IDVERIFYACTVITY").start(activity, null);
                } else {
                    PageRegistry.getActivity("IDVERIFINGACTVITY").start(activity, null);
                }
            }
            return;
        }
        if ("browser".equals(advItem.app_open)) {// 用浏览器打开
            // Only URLs that ApiUrls.isAppUrl accepts get the login token added; any other URL is
            // opened unchanged.
            activity.startActivity(IntentUtil.getExplorerIntent(ApiUrls.isAppUrl(advItem.url) ? UrlBuilder.appendToken(advItem.url, comeful_token) : advItem.url));
        } else if ("gameroom".equals(advItem.app_open)) {// 用游戏房间打开，url为房间号
            Intent intent = new Intent();
            // In this mode the url field carries a room number rather than a web address.
            intent.putExtra("ROOMNUMBER", advItem.url);
            intent.putExtra("MODE2", 1);
            WatchLiveActivity.startFrom(activity, intent);
        } else {
            Intent intent = new Intent();
            // The page loads the URL with the token added, while SHAREURL below keeps the raw url,
            // so a shared link has no token.
            intent.putExtra("URL", ApiUrls.isAppUrl(advItem.url) ? UrlBuilder.appendToken(advItem.url, comeful_token) : advItem.url);
            intent.putExtra("TITLE", advItem.title);
            intent.putExtra("SHARETITLE", advItem.title);
            intent.putExtra("SHAREDES", advItem.title);
            intent.putExtra("SHAREPIC", ApiUrls.imageUrl(advItem.banner));
            intent.putExtra("SHAREURL", advItem.url);
            PageRegistry.getActivity("WEBACTIVITY").start(activity, intent);
        }
    }
}
