/*
 * Fetches four kinds of skill data from the server and delivers each result by posting it on the
 * default EventBus instead of returning it. Each load method lazily creates one result holder per
 * kind, reuses it on every later call, fills its list field from the Gson-parsed reply and posts
 * that same holder. A failed request, a non-"200" api code or a parse exception sets the list to
 * null before posting, so a load is answered even when it fails. The static helpers derive page
 * fullness and page counts from list sizes for paging callers.
 */
package com.bratetix.commonapp.module.user.skill;

import android.app.Application;
import android.widget.Toast;

import com.google.gson.Gson;
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.module.dynamic.user.skill.UserSkillListData;
import com.bratetix.commonapp.module.dynamic.user.skill.comment.SkillCommentListData;
import com.bratetix.commonapp.module.skilluser.view.AllSkillTypeData;
import com.bratetix.commonapp.module.user.skill.mineedit.SkillTypesData;
import com.bratetix.commonapp.pojo.user.skill.AllSkillListResponse;
import com.bratetix.commonapp.pojo.user.skill.MySkillEditListResponse;
import com.bratetix.commonapp.pojo.user.skill.SKillCommentListResponse;
import com.bratetix.commonapp.pojo.user.skill.SkillCommentItem;
import com.bratetix.commonapp.pojo.user.skill.SkillEditItem;
import com.bratetix.commonapp.pojo.user.skill.UserSkillListResponse;
import com.bratetix.commonapp.util.HttpHelper;
import com.bratetix.commonbase.activity.base.BaseActivity;

import java.util.ArrayList;

import lib.okhttp.simple.CallMessage;
import lib.okhttp.simple.RequestParam;
import lib.okhttp.simple.HttpCallback;
import lib.util.ListUtil;
import lib.util.StringUtil;

import org.greenrobot.eventbus.EventBus;

public class SkillDataLoader {

    /**
     * Used to get the HttpHelper instance and as the Toast context when no activity is known.
     */
    private Application application;

    private SkillTypesData skillTypes;

    private UserSkillListData userSkillList;

    private SkillCommentListData skillCommentData;

    private AllSkillTypeData allSkillTypes;

    /**
     * Assigned only by loadSkillTypes. It is used for that method's error UI and, when set, for
     * loadUserSkills' error message.
     */
    private BaseActivity activity;

    public SkillDataLoader(Application application) {
        this.application = application;
    }

    /**
     * Builds the list for MySkillListActivity: passed skills first, then the rest, and posts it as
     * SkillTypesData.
     */
    public void loadSkillTypes(BaseActivity activity) {
        this.activity = activity;
        if (skillTypes == null) {
            skillTypes = new SkillTypesData();
        }
        // The request takes no parameters (null RequestParam).
        HttpHelper.getInstance(application).request(ApiUrls.apiBaseUrl + "v4/skill/type?", null, new HttpCallback() {
            @Override
            public void onFailure(CallMessage msg, Throwable throwable) {
                super.onFailure(msg, throwable);
                // Shows the network error on the activity passed to the latest loadSkillTypes
                // call.
                SkillDataLoader.this.activity.showNetException();
                skillTypes.skills = null;
                EventBus.getDefault().post(skillTypes);
            }

            @Override
            public void onSuccess(CallMessage msg, String str) {
                try {
                    MySkillEditListResponse response = new Gson().fromJson(str, MySkillEditListResponse.class);
                    // Only "200" counts as success. With the constant first, a null api code falls
                    // to the else branch instead of throwing.
                    if ("200".equals(response.getApi_code())) {
                        // An empty or null skill_type yields null skills even if pass_arr or
                        // unpass_arr hold entries.
                        if (ListUtil.isEmptyOrNull(response.skill_type)) {
                            skillTypes.skills = null;
                            EventBus.getDefault().post(skillTypes);
                        } else {
                            ArrayList<SkillEditItem> skills = new ArrayList<>();

                            // With no passed skills, one placeholder marked isEmpty with pass "1"
                            // is added, so the adapter's "1" group still gets a row rendered as
                            // its "none" text.
                            if (ListUtil.isEmptyOrNull(response.pass_arr)) {
                                SkillEditItem item = new SkillEditItem();
                                item.isEmpty = true;
                                item.pass = "1";
                                skills.add(item);
                            } else {
                                // Every passed item is forced to pass "1", which the adapter uses
                                // for both its header id and its click target.
                                for (SkillEditItem item : response.pass_arr) {
                                    item.isEmpty = false;
                                    item.pass = "1";
                                    skills.add(item);
                                }
                            }
                            // Unpassed items keep the server's pass value, such as "-1" or "2".
                            // They are appended after the passed ones.
                            if (!ListUtil.isEmptyOrNull(response.unpass_arr)) {
                                for (SkillEditItem item : response.unpass_arr) {
                                    item.isEmpty = false;
                                    skills.add(item);
                                }
                            }

                            skillTypes.skills = skills;
                            EventBus.getDefault().post(skillTypes);
                        }
                    } else {
                        SkillDataLoader.this.activity.showToastShort(response.getApi_msg());
                        skillTypes.skills = null;
                        EventBus.getDefault().post(skillTypes);
                    }
                } catch (Exception e) {
                    // A parse failure is reported with the raw reply, then answered like any other
                    // failure.
                    HttpHelper.getInstance(application).reportJsonError(msg, str);
                    skillTypes.skills = null;
                    EventBus.getDefault().post(skillTypes);
                }
            }
        });
    }

    /**
     * Requests one user's skills. An empty or null skilltype is left out, so the server then
     * receives only showerid.
     */
    public void loadUserSkills(String userid, String skilltype) {
        RequestParam p = new HttpHelper.HttpParams();
        p.add("showerid", userid);
        if (!StringUtil.isEmptyOrNull(skilltype)) {
            p.add("skill_type", skilltype);
        }
        if (userSkillList == null) {
            userSkillList = new UserSkillListData();
        }
        // The shared holder is stamped with the request's userid and skilltype before sending, so
        // the posted object carries its query. A second call before the first reply overwrites
        // these values.
        userSkillList.userid = userid;
        userSkillList.skilltype = skilltype;
        HttpHelper.getInstance(application).request(ApiUrls.apiBaseUrl + "v4/skill/detail?", p, new HttpCallback() {
            @Override
            public void onFailure(CallMessage msg, Throwable throwable) {
                super.onFailure(msg, throwable);
                userSkillList.list = null;
                EventBus.getDefault().post(userSkillList);
            }

            @Override
            public void onSuccess(CallMessage msg, String str) {
                super.onSuccess(msg, str);
                try {
                    UserSkillListResponse response = new Gson().fromJson(str, UserSkillListResponse.class);
                    if ("200".equals(response.getApi_code())) {
                        // An empty data list is turned into null, so subscribers have a single
                        // "nothing" case.
                        if (ListUtil.isEmptyOrNull(response.data)) {
                            userSkillList.list = null;

                        } else {
                            userSkillList.list = response.data;
                        }
                    } else {
                        // If loadSkillTypes was never called on this loader, activity is null and
                        // the api message goes out as an application-context Toast.
                        if (activity != null) {
                            activity.showToastShort(response.getApi_msg());
                        } else {
                            Toast.makeText(application, response.getApi_msg(), Toast.LENGTH_SHORT).show();
                        }
                        userSkillList.list = null;
                    }
                } catch (Exception e) {
                    HttpHelper.getInstance(application).reportJsonError(msg, str);
                    userSkillList.list = null;
                }
                // A single post after all branches means every onSuccess outcome, including a
                // parse exception, reaches subscribers.
                EventBus.getDefault().post(userSkillList);
            }
        });
    }

    /**
     * Requests one page of comments on a user's skill type, sent as page and num. The holder
     * records skill and userid so the posted result names its query.
     */
    public void loadSkillComments(int page, int size, String skill_type, String userid) {
        if (skillCommentData == null) {
            skillCommentData = new SkillCommentListData();
        }
        skillCommentData.skill = skill_type;
        skillCommentData.userid = userid;
        RequestParam requestParam = new HttpHelper.HttpParams();
        requestParam.add("page", String.valueOf(page));
        requestParam.add("num", String.valueOf(size));
        requestParam.add("skill_type", skill_type);
        requestParam.add("showerid", userid);
        HttpHelper.getInstance(application).request(ApiUrls.apiBaseUrl + "v4/skillorder/commentlist?", requestParam, new HttpCallback() {
            @Override
            public void onFailure(CallMessage msg, Throwable throwable) {
                skillCommentData.list = null;
                EventBus.getDefault().post(skillCommentData);
            }

            @Override
            public void onSuccess(CallMessage msg, String str) {

                try {
                    SKillCommentListResponse response = new Gson().fromJson(str, SKillCommentListResponse.class);
                    // With the constant on the right, a null api code throws inside the try and
                    // ends in the catch: list null and a reported JSON error.
                    if (response.getApi_code().equals("200")) {
                        // response.data is stored unchanged, so a "200" reply without data still
                        // posts a null list.
                        ArrayList<SkillCommentItem> ans = response.data;
                        skillCommentData.list = ans;
                    } else {

                        skillCommentData.list = null;
                    }
                } catch (Exception e) {
                    skillCommentData.list = null;
                    HttpHelper.getInstance(application).reportJsonError(msg, str);
                }
                EventBus.getDefault().post(skillCommentData);
            }
        });
    }

    /**
     * True when the list length is a non-zero whole multiple of page_size: 20 items at page_size
     * 10 gives true, 15 gives false. Empty or null gives false. page_size must not be zero, since
     * % by zero throws ArithmeticException.
     */
    public static boolean isSkillPageFull(ArrayList<SkillEditItem> list, int page_size) {
        if (ListUtil.isEmptyOrNull(list)) {
            return false;
        }
        if (list.size() % page_size == 0) {
            return true;
        }
        return false;
    }

    /**
     * Same rule as isSkillPageFull, for comment items: 30 items at page_size 10 is full, 31 is
     * not.
     */
    public static boolean isCommentPageFull(ArrayList<SkillCommentItem> list, int page_size) {
        if (ListUtil.isEmptyOrNull(list)) {
            return false;
        }
        if (list.size() % page_size == 0) {
            return true;
        }
        return false;
    }

    /**
     * Counts complete pages by integer division, dropping a partial page: 25 items at page_size 10
     * gives 2. Empty or null gives 0, and page_size must be non-zero.
     */
    public static int getCommentPageCount(ArrayList<SkillCommentItem> list, int page_size) {
        if (ListUtil.isEmptyOrNull(list)) {
            return 0;
        }
        int i = list.size() / page_size;
        return i;
    }

    /**
     * Same floor division as getCommentPageCount, for edit items: 9 items at page_size 10 gives 0.
     */
    public static int getEditPageCount(ArrayList<SkillEditItem> list, int page_size) {
        if (ListUtil.isEmptyOrNull(list)) {
            return 0;
        }
        int i = list.size() / page_size;
        return i;
    }

    /**
     * Fetches every skill type with no parameters and posts the reused AllSkillTypeData. A "200"
     * reply stores response.data as is; every other outcome stores null.
     */
    public void loadAllSkillTypes() {
        if (allSkillTypes == null) {
            allSkillTypes = new AllSkillTypeData();
        }
        HttpHelper.getInstance(application).request(ApiUrls.apiBaseUrl + "v4/skill/typelist?", null, new HttpCallback() {
            @Override
            public void onFailure(CallMessage msg, Throwable throwable) {
                super.onFailure(msg, throwable);
                allSkillTypes.list = null;
                EventBus.getDefault().post(allSkillTypes);
            }

            @Override
            public void onSuccess(CallMessage msg, String str) {
                try {
                    AllSkillListResponse response = new Gson().fromJson(str, AllSkillListResponse.class);
                    if ("200".equals(response.getApi_code())) {
                        allSkillTypes.list = response.data;
                        EventBus.getDefault().post(allSkillTypes);
                    } else {
                        allSkillTypes.list = null;
                        EventBus.getDefault().post(allSkillTypes);
                    }
                } catch (Exception e) {
                    HttpHelper.getInstance(application).reportJsonError(msg, str);
                    allSkillTypes.list = null;
                    EventBus.getDefault().post(allSkillTypes);
                }
            }
        });
    }
}
