package com.bratetix.commonapp.module.skilluser;

import android.app.Application;

import com.google.gson.Gson;
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.module.skilluser.types.SkillFilterParams;
import com.bratetix.commonapp.pojo.ResponseResult;
import com.bratetix.commonapp.pojo.user.skill.SkillUserItem;
import com.bratetix.commonapp.util.HttpHelper;

import java.util.ArrayList;

import lib.okhttp.simple.CallMessage;
import lib.okhttp.simple.HttpCallback;
import lib.okhttp.simple.RequestParam;
import lib.util.StringUtil;

import org.greenrobot.eventbus.EventBus;

/**
 * Loads skill providers from v4/skill/showlist?: the hot, new and nearby tabs (posted as
 * SkillUserListData) or the providers of one skill under filters (posted as SkillFilterListData).
 */
public class SkillUserListHelper {
    private Application application;

    public SkillUserListHelper(Application application) {
        this.application = application;
    }

    /**
     * The real rows loaded, without the first fixSize rows and a trailing load-more null.
     */
    private static int countRows(ArrayList<SkillUserItem> list, int fixSize) {
        if (list == null) {
            return 0;
        }
        int size = list.size();
        if (size > 0 && list.get(size - 1) == null) {
            size--;
        }
        return Math.max(0, size - fixSize);
    }

    /**
     * The next page to ask for: the whole pages loaded. 250 rows with 100 a page give 2.
     */
    public static int getNextPage(ArrayList<SkillUserItem> list, int pageNum, int fixSize) {
        return countRows(list, fixSize) / pageNum;
    }

    /**
     * True when the rows loaded fill whole pages, so another page may exist.
     */
    public static boolean canLoadMore(ArrayList<SkillUserItem> list, int pageNum, int fixSize) {
        int rows = countRows(list, fixSize);
        return rows > 0 && rows % pageNum == 0;
    }

    public void requestHotList(int page, int num) {
        requestTab(0, "hot", page, num, null);
    }

    public void requestNewList(int page, int num) {
        requestTab(1, "new", page, num, null);
    }

    public void requestNearList(int page, int num, String city) {
        requestTab(2, "near", page, num, city);
    }

    private void requestTab(final int type, String tab, int page, int num, String city) {
        RequestParam param = pageParams(page, num);
        param.add("type", tab);
        if (!StringUtil.isEmptyOrNull(city)) {
            param.add("city", city);
        }
        request(param, new ListCallback() {
            @Override
            void onList(ArrayList<SkillUserItem> list) {
                SkillUserListData data = new SkillUserListData();
                data.type = type;
                data.list = list;
                EventBus.getDefault().post(data);
            }
        });
    }

    public void loadList(int page, int num, SkillFilterParams params) {
        RequestParam param = pageParams(page, num);
        addIfSet(param, "skill_type", params.skill_type);
        addIfSet(param, "city", params.city);
        // Same city with no city name (a fix names none) asks as the Nearby tab does: the user's city.
        addIfSet(param, "type", params.sameCity && StringUtil.isEmptyOrNull(params.city) ? "near" : null);
        addIfSet(param, "sort", params.sort);
        addIfSet(param, "gender", params.gender);
        request(param, new ListCallback() {
            @Override
            void onList(ArrayList<SkillUserItem> list) {
                SkillFilterListData data = new SkillFilterListData();
                data.list = list;
                EventBus.getDefault().post(data);
            }
        });
    }

    private static RequestParam pageParams(int page, int num) {
        RequestParam param = new HttpHelper.HttpParams();
        param.add("page", String.valueOf(page));
        param.add("num", String.valueOf(num));
        return param;
    }

    private static void addIfSet(RequestParam param, String key, String value) {
        if (!StringUtil.isEmptyOrNull(value)) {
            param.add(key, value);
        }
    }

    private void request(RequestParam param, final ListCallback callback) {
        HttpHelper.getInstance(application).request(ApiUrls.apiBaseUrl + "v4/skill/showlist?", param, new HttpCallback() {
            @Override
            public void onFailure(CallMessage message, Throwable e) {
                callback.onList(null);
            }

            @Override
            public void onSuccess(CallMessage message, String result) {
                ArrayList<SkillUserItem> list = null;
                try {
                    SkillUserListResponse response = new Gson().fromJson(result, SkillUserListResponse.class);
                    if ("200".equals(response.getApi_code())) {
                        list = response.data != null ? response.data : new ArrayList<SkillUserItem>();
                    }
                } catch (Exception e) {
                    HttpHelper.getInstance(application).reportJsonError(message, result);
                }
                callback.onList(list);
            }
        });
    }

    private abstract static class ListCallback {
        abstract void onList(ArrayList<SkillUserItem> list);
    }

    private static class SkillUserListResponse extends ResponseResult {
        ArrayList<SkillUserItem> data;
    }
}
