/*
 * Requests tag lists from several endpoints and reports each result on EventBus through one of
 * seven status objects. Each public load method builds its query parameters and passes them, with
 * a URL and its status object, to requestTags. The HTTP callback parses a TagResponse and hands
 * the list, or null, to dispatchTags, which finds the status by identity. Several loads share
 * hotTagStatus, so their results arrive as the same event type. The value from setHashCode is
 * copied onto hotTagStatus at each hot-style load, so it must be set before that load.
 */
package com.bratetix.commonapp.module.taglist;

import android.app.Application;

import com.google.gson.Gson;
import com.bratetix.commonapp.cache.show.ShowCateCache;
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.module.taglist.dynamictag.DynamicTagStatus;
import com.bratetix.commonapp.module.taglist.dynamictag.PublishTagStatus;
import com.bratetix.commonapp.module.taglist.gametag.GameShowTagStatus;
import com.bratetix.commonapp.module.taglist.hottag.HotTagStatus;
import com.bratetix.commonapp.module.taglist.rank.RankGiftsStatus;
import com.bratetix.commonapp.pojo.tag.TagItem;
import com.bratetix.commonapp.pojo.tag.TagResponse;
import com.bratetix.commonapp.util.HttpHelper;
import com.bratetix.commonapp.util.HttpHelper.HttpParams;

import java.util.ArrayList;

import lib.okhttp.simple.CallMessage;
import lib.okhttp.simple.HttpCallback;
import lib.util.StringUtil;

import org.greenrobot.eventbus.EventBus;

/**
 * Loads the various tag lists and posts the outcome on EventBus. Each load method creates its
 * status object on first use, and that object then stays. Each result is posted only on the status
 * of the load method that started the request.
 */
public class TagListPresenter {

    private HotTagStatus hotTagStatus;
    private DynamicTagStatus dynamicTagStatus;
    private StartShowTagStatus startShowTagStatus;
    private GameShowTagStatus gameShowTagStatus;
    private RankGiftsStatus rankGiftsStatus;
    private PIdenTagStatus pIdenTagStatus;
    private PublishTagStatus publishTagStatus;
    /**
     * Copied onto the shared hotTagStatus when a hot-style request starts. A later load that
     * starts before an earlier one answers overwrites the value that the earlier result is posted
     * with.
     */
    private int hashCode;

    public void setHashCode(int hashCode) {
        this.hashCode = hashCode;
    }

    private Application application;

    public TagListPresenter(Application application) {
        this.application = application;
    }

    public void loadGameShowTags() {
        if (gameShowTagStatus == null) {
            gameShowTagStatus = new GameShowTagStatus();
        }
        HttpParams p = new HttpParams();
        // Same endpoint as the hot loads but with parentid "102" and its own status, so the result
        // reaches GameShowTagStatus subscribers only.
        p.add("parentid", "102");
        requestTags(p, ApiUrls.apiBaseUrl + "v4/tags/anchor?", gameShowTagStatus);
    }

    public void loadDefaultHotTags() {
        loadHotTags(null);
    }

    /**
     * Sends no parentid at all, unlike loadHotTags, which always sends one.
     */
    public void loadAllHotTags() {
        if (hotTagStatus == null) {
            hotTagStatus = new HotTagStatus();
        }
        hotTagStatus.hashCode = hashCode;
        HttpParams p = new HttpParams();
        requestTags(p, ApiUrls.apiBaseUrl + "v4/tags/anchor?", hotTagStatus);
    }

    public void loadRootHotTags() {
        if (hotTagStatus == null) {
            hotTagStatus = new HotTagStatus();
        }
        hotTagStatus.hashCode = hashCode;
        HttpParams p = new HttpParams();
        p.add("parentid", "101");
        requestTags(p, ApiUrls.apiBaseUrl + "v4/tags/anchor?", hotTagStatus);
    }

    public void loadRankGifts() {
        if (rankGiftsStatus == null) {
            rankGiftsStatus = new RankGiftsStatus();
        }
        HttpParams p = new HttpParams();
        requestTags(p, ApiUrls.apiBaseUrl + "v4/rankinglist/giftstarlist?", rankGiftsStatus);
    }

    public void loadPublishTags() {
        if (publishTagStatus == null) {
            publishTagStatus = new PublishTagStatus();
        }
        HttpParams p = null;
        requestTags(p, ApiUrls.apiBaseUrl + "v4/post/cate?", publishTagStatus);
    }

    public void loadIdentityTags() {
        if (pIdenTagStatus == null) {
            pIdenTagStatus = new PIdenTagStatus();
        }
        // Same URL as loadPublishTags. Only the status object differs, so subscribers tell the two
        // results apart by event type.
        HttpParams p = null;
        requestTags(p, ApiUrls.apiBaseUrl + "v4/post/cate?", pIdenTagStatus);
    }

    public void loadLiveTagList() {
        loadStartShowTags(null);
    }

    public void loadDefaultDynamicTags() {
        loadDynamicTags(0);
    }

    public void loadHotTags(String parentId) {
        if (hotTagStatus == null) {
            hotTagStatus = new HotTagStatus();
        }
        hotTagStatus.hashCode = hashCode;
        HttpParams p = new HttpParams();
        // A null or empty parentId falls back to "101". loadDefaultHotTags and loadRootHotTags
        // therefore send the same request.
        p.add("parentid", StringUtil.isEmptyOrNull(parentId) ? "101" : parentId);
        requestTags(p, ApiUrls.apiBaseUrl + "v4/tags/anchor?", hotTagStatus);
    }

    public void loadStartShowTags(String parentId) {
        if (startShowTagStatus == null) {
            startShowTagStatus = new StartShowTagStatus();
        }
        // With a parentId the anchor-tags endpoint is queried, and without one the live tag list
        // endpoint is used. Both results land on startShowTagStatus and in ShowCateCache.
        if (!StringUtil.isEmptyOrNull(parentId)) {
            HttpParams p = new HttpParams();
            p.add("parentid", parentId);
            requestTags(p, ApiUrls.apiBaseUrl + "v4/tags/anchor?", startShowTagStatus);
        } else {
            HttpParams p = null;
            requestTags(p, ApiUrls.apiBaseUrl + "v4/live/tag/list?", startShowTagStatus);
        }
    }

    public void loadYinxiangTags() {
        if (hotTagStatus == null) {
            hotTagStatus = new HotTagStatus();
        }
        hotTagStatus.hashCode = hashCode;
        HttpParams p = new HttpParams();
        // Reuses hotTagStatus, so a subscriber cannot tell this result from a hot-tag result by
        // its type.
        requestTags(p, ApiUrls.apiBaseUrl + "v4/yinxiang/list?", hotTagStatus);
    }

    public void loadDynamicTags(int dynamicContentMode) {
        if (dynamicTagStatus == null) {
            dynamicTagStatus = new DynamicTagStatus();
        }
        // The mode is stored on the shared status before the request so it is posted with the
        // result. A second call before the first answers changes the mode that the first result
        // carries.
        dynamicTagStatus.dynamicContentMode = dynamicContentMode;
        HttpParams p = null;
        requestTags(p, ApiUrls.apiBaseUrl + "v4/post/cate?", dynamicTagStatus);
    }

    /**
     * target is always one of this presenter's status fields. dispatchTags uses it to choose which
     * event to post.
     */
    private void requestTags(HttpParams p, String url, final Object target) {
        HttpHelper.getInstance(application).get(url, p, new HttpCallback() {

            @Override
            public void onSuccess(CallMessage callMessage, String responseString) {
                try {
                    TagResponse response = new Gson().fromJson(responseString, TagResponse.class);
                    // Only api_code "200" yields data. If Gson returns null or api_code is
                    // missing, the exception ends in the catch and a null list is posted.
                    if (response.getApi_code().equals("200")) {
                        dispatchTags(response.data, target);
                    } else {
                        dispatchTags((ArrayList<TagItem>) null, target);
                    }
                } catch (Exception e) {
                    dispatchTags((ArrayList<TagItem>) null, target);
                    // The raw body is reported only when parsing throws. A well-formed non-200
                    // reply is not reported.
                    HttpHelper.getInstance(application).reportJsonError(callMessage, responseString);
                }
            }

            @Override
            public void onFailure(CallMessage callMessage, Throwable throwable) {
                dispatchTags((ArrayList<TagItem>) null, target);
            }
        });
    }

    /**
     * Posts the list on the status of the request that produced it. Subscribers get a null list
     * on any failure.
     */
    private void dispatchTags(ArrayList<TagItem> tags, Object target) {
        // Each status is a separate object, so the identity checks let exactly one branch run for
        // the target that made the request.
        if (hotTagStatus != null && target == hotTagStatus) {
            hotTagStatus.tags = tags;
            EventBus.getDefault().post(hotTagStatus);
        }
        if (dynamicTagStatus != null && target == dynamicTagStatus) {
            dynamicTagStatus.tags = tags;
            EventBus.getDefault().post(dynamicTagStatus);
        }
        if (gameShowTagStatus != null && target == gameShowTagStatus) {
            gameShowTagStatus.tags = tags;
            EventBus.getDefault().post(gameShowTagStatus);
        }
        if (rankGiftsStatus != null && target == rankGiftsStatus) {
            rankGiftsStatus.tags = tags;
            EventBus.getDefault().post(rankGiftsStatus);
        }
        if (pIdenTagStatus != null && target == pIdenTagStatus) {
            pIdenTagStatus.tags = tags;
            EventBus.getDefault().post(pIdenTagStatus);
        }
        if (publishTagStatus != null && target == publishTagStatus) {
            publishTagStatus.tags = tags;
            EventBus.getDefault().post(publishTagStatus);
        }
        if (startShowTagStatus != null && target == startShowTagStatus) {
            // Start-show results are the only ones written to ShowCateCache, and the write also
            // happens when tags is null after a failure.
            ShowCateCache.saveCateCache(application, tags);
            startShowTagStatus.tags = tags;
            EventBus.getDefault().post(startShowTagStatus);
        }
    }
}
