/*
 * Collects search filters (gender, last-active time, age, city and star) into one SearchParams
 * and, on submit, opens the result screen with it under "SEARCHKEY". Separately, typing in
 * et_search runs a delayed keyword search whose results appear in a UserListFragment inside
 * R.id.framelayout. Each edit cancels the pending SEARCH message and, if any text remains,
 * schedules a new one after keysearchDelay. City and star are chosen on other screens and come
 * back as EventBus events on the main thread. Age and star selection open only for a VIP cached
 * user; anyone else gets a VIP tip dialog.
 */
package com.bratetix.commonapp.module.search.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.activity.BaseTitleActivity;
import com.bratetix.commonapp.cache.txt.TxtCache;
import com.bratetix.commonapp.cache.user.UserCache;
import com.bratetix.commonapp.router.PageRegistry;
import com.bratetix.commonapp.module.city.activity.ChooseCityData;
import com.bratetix.commonapp.module.search.SearchParams;
import com.bratetix.commonapp.module.search.SearchToVip;
import com.bratetix.commonapp.module.search.activity.star.StarResultData;
import com.bratetix.commonapp.module.search.dialog.AgeSelectDialog;
import com.bratetix.commonapp.module.search.dialog.SearchVipTipDialog;
import com.bratetix.commonapp.module.search.fragment.UserListFragment;
import com.bratetix.commonbase.util.FragmentSwitcher;

import java.lang.ref.WeakReference;

import lib.util.StringUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SearchUserActivity extends BaseTitleActivity {
    /**
     * Created in afterOnCreate; showSearchResult and hideSearchResult rely on it being set by
     * then.
     */
    private FragmentSwitcher mFragmentManager;
    /**
     * Created on the first showSearchResult and reused afterward, so hiding and showing work on
     * one fragment.
     */
    private UserListFragment mUserListFragment;

    /**
     * Read once in afterOnCreate, so a change of VIP status while this screen is open is not
     * picked up.
     */
    private boolean isVip;

    private ImageView iv_back;
    private TextView tv_back, tv_submit;
    private TextView tv_star;
    private TextView tv_age;
    private TextView tv_city;
    private TextView tv_time_3d;
    private TextView tv_time_1d;
    private TextView tv_time_1h;
    private TextView tv_time_15m;
    private TextView tv_time_now;
    private TextView tv_gender_girl;
    private TextView tv_gender_boy;
    private TextView tv_gender_all;
    private EditText et_search;

    /**
     * The one filter object that the clicks and event handlers below change, passed as a whole to
     * the result screen.
     */
    private SearchParams params = new SearchParams();

    /**
     * Milliseconds between the last edit and the keyword search. With 1000, typing "a" at 0 ms and
     * "ab" at 400 ms runs one search, at about 1400 ms, with "ab".
     */
    private long keysearchDelay = 1000;
    /**
     * Created in the field initializer, so this Handler is bound to the looper of the thread that
     * constructs the activity.
     */
    private SearchHandler mHandler = new SearchHandler(this);

    /**
     * Message code used to schedule, cancel and recognise the delayed search.
     */
    private final int SEARCH = 0;

    /**
     * Reached through SearchHandler; any message other than SEARCH is ignored.
     */
    private void handleMessage(Message msg) {
        if (msg.what == SEARCH) {
            showSearchResult();
        }
    }

    private void hideSearchResult() {
        mFragmentManager.hideFragment(mUserListFragment);
    }

    private AgeSelectDialog ageSelectDialog;

    /**
     * The dialog and its listener are built once and reused; each selection writes minage into
     * params.age and shows allage on tv_age.
     */
    private void showAgeSelectDialog() {
        if (ageSelectDialog == null) {
            ageSelectDialog = new AgeSelectDialog(this);
            ageSelectDialog.setListener(new AgeSelectDialog.AgeSelectListener() {
                @Override
                public void onAgeSelected(String minage, String allage) {
                    params.age = minage;
                    tv_age.setText(allage);
                }
            });
        }
        ageSelectDialog.show();
    }

    /**
     * Takes the search key from the text at the moment it runs, not from when the message was
     * scheduled, so a delayed search uses the latest input.
     */
    private void showSearchResult() {
        if (mUserListFragment == null) {
            mUserListFragment = new UserListFragment();
        }
        mUserListFragment.setSearchKey(et_search.getText().toString());
        mFragmentManager.showFragmentSimple(mUserListFragment);
    }

    private SearchVipTipDialog searchNeedVipTip;

    /**
     * Confirming closes this screen and then posts SearchToVip(0); the main screen behind it
     * opens the VIP page.
     */
    private void showVipTip() {
        if (searchNeedVipTip == null) {
            searchNeedVipTip = new SearchVipTipDialog(this);
            searchNeedVipTip.setListener(new SearchVipTipDialog.VipTipListener() {
                @Override
                public void onConfirm() {
                    finish();
                    EventBus.getDefault().post(new SearchToVip(0));
                }
            });
        }
        searchNeedVipTip.show();
    }

    /**
     * The key must match the one SearchResultActivity reads in onGetIntent.
     */
    private void toResultActivity() {
        Intent it = new Intent();
        it.putExtra("SEARCHKEY", params);
        PageRegistry.getActivity("SEARCHRESULTACTIVITY").start(this, it);
    }

    /**
     * Passes the current starId, which stays null until a StarResultData event sets it.
     */
    private void toStarMatchActivity() {
        Intent it = new Intent();
        it.putExtra("STARID", starId);
        PageRegistry.getActivity("STARMATCHACTIVITY").start(this, it);
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        // The switcher must exist before any edit in et_search can show or hide the fragment.
        mFragmentManager = new FragmentSwitcher(this, R.id.framelayout);
        tv_gender_all.setSelected(true);
        tv_time_now.setSelected(true);
        // These defaults match the views selected just above: gender "-1" for all and time "1" for
        // now.
        params.gender = "-1";
        params.time = "1";
        // What this form hands on is a filter: UserListApi sends its fields only while it is on.
        params.isFilterOn = true;

        UserCache userCache = UserCache.getInstance().getCache();
        // With no valid cached user, the viewer is treated as non-VIP.
        if (userCache.validUser()) {
            isVip = userCache.isVip();
        } else {
            isVip = false;
        }

    }

    private String cityId;
    private String cityName;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCityChooseResult(ChooseCityData data) {
        // A cancelled choice sets both the label and params.city to an empty string, not null.
        if (data.isChoosed) {
            cityId = data.cityId;
            cityName = data.cityName;
            tv_city.setText(cityName);
            params.city = cityId;
        } else {
            cityId = "";
            cityName = "";
            tv_city.setText(cityName);
            params.city = cityId;
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Gender codes below are all "-1", boy "1" and girl "0"; time codes are now "1", 15m "2",
        // 1h "3", 1d "4" and 3d "5". Each branch selects its own view and clears the rest of its
        // group, so only one option per group shows as selected.
        switch (v.getId()) {
            case R.id.iv_back:
            case R.id.tv_back:
                finish();
                break;
            case R.id.tv_age:
                if (isVip) {
                    showAgeSelectDialog();
                } else {
                    showVipTip();
                }
                break;
            case R.id.tv_city:
                // The city screen is started with no intent; its choice comes back through
                // onCityChooseResult.
                PageRegistry.getActivity("CITYCHOOSEACTIVITY").start(this, null);
                break;
            case R.id.tv_gender_all:
                tv_gender_all.setSelected(true);
                tv_gender_boy.setSelected(false);
                tv_gender_girl.setSelected(false);
                params.gender = "-1";
                break;
            case R.id.tv_gender_boy:
                tv_gender_all.setSelected(false);
                tv_gender_boy.setSelected(true);
                tv_gender_girl.setSelected(false);
                params.gender = "1";
                break;
            case R.id.tv_gender_girl:
                tv_gender_all.setSelected(false);
                tv_gender_boy.setSelected(false);
                tv_gender_girl.setSelected(true);
                params.gender = "0";
                break;
            case R.id.tv_star:
                if (isVip) {
                    toStarMatchActivity();
                } else {
                    showVipTip();
                }
                break;
            case R.id.tv_submit:
                // No keyword text is put into params anywhere here; submit sends only the filter
                // fields.
                toResultActivity();
                break;
            case R.id.tv_time_15m:
                tv_time_now.setSelected(false);
                tv_time_15m.setSelected(true);
                tv_time_1h.setSelected(false);
                tv_time_1d.setSelected(false);
                tv_time_3d.setSelected(false);
                params.time = "2";
                break;
            case R.id.tv_time_1d:
                tv_time_now.setSelected(false);
                tv_time_15m.setSelected(false);
                tv_time_1h.setSelected(false);
                tv_time_1d.setSelected(true);
                tv_time_3d.setSelected(false);
                params.time = "4";
                break;
            case R.id.tv_time_1h:
                tv_time_now.setSelected(false);
                tv_time_15m.setSelected(false);
                tv_time_1h.setSelected(true);
                tv_time_1d.setSelected(false);
                tv_time_3d.setSelected(false);
                params.time = "3";
                break;
            case R.id.tv_time_3d:
                tv_time_now.setSelected(false);
                tv_time_15m.setSelected(false);
                tv_time_1h.setSelected(false);
                tv_time_1d.setSelected(false);
                tv_time_3d.setSelected(true);
                params.time = "5";
                break;
            case R.id.tv_time_now:
                tv_time_now.setSelected(true);
                tv_time_15m.setSelected(false);
                tv_time_1h.setSelected(false);
                tv_time_1d.setSelected(false);
                tv_time_3d.setSelected(false);
                params.time = "1";
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Registering before super.onCreate puts the subscriber on the bus while the base class
        // runs its own setup.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        // Removing the pending SEARCH stops a delayed search from running after the activity is
        // destroyed.
        mHandler.removeMessages(SEARCH);
        super.onDestroy();
    }

    @Override
    protected void onFindView(Bundle savedInstanceState) {
        iv_back = findViewById(R.id.iv_back);
        tv_back = findViewById(R.id.tv_back);
        tv_submit = findViewById(R.id.tv_submit);
        tv_star = findViewById(R.id.tv_star);
        tv_age = findViewById(R.id.tv_age);
        tv_city = findViewById(R.id.tv_city);
        tv_time_3d = findViewById(R.id.tv_time_3d);
        tv_time_1d = findViewById(R.id.tv_time_1d);
        tv_time_1h = findViewById(R.id.tv_time_1h);
        tv_time_15m = findViewById(R.id.tv_time_15m);
        tv_time_now = findViewById(R.id.tv_time_now);
        tv_gender_girl = findViewById(R.id.tv_gender_girl);
        tv_gender_boy = findViewById(R.id.tv_gender_boy);
        tv_gender_all = findViewById(R.id.tv_gender_all);
        et_search = findViewById(R.id.et_search);
    }

    @Override
    protected void onInitViews(Bundle savedInstanceState) {
        super.onInitViews(savedInstanceState);
        TxtCache txtCache = TxtCache.getCache(getApplication());
        // The hint resource is a format string filled with usernumber_name from TxtCache.
        et_search.setHint(String.format(getResources().getString(R.string.SearchUser_search_hint), txtCache.usernumber_name));
    }

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_searchuser);
    }

    @Override
    protected void onSetListener(Bundle savedInstanceState) {
        super.onSetListener(savedInstanceState);
        // iv_back and tv_back are null-checked, so either can be missing from the layout without a
        // crash; the other views are used without a check.
        if (iv_back != null) {
            iv_back.setOnClickListener(this);
        }
        if (tv_back != null) {
            tv_back.setOnClickListener(this);
        }
        tv_city.setOnClickListener(this);
        tv_gender_all.setOnClickListener(this);
        tv_gender_boy.setOnClickListener(this);
        tv_gender_girl.setOnClickListener(this);
        tv_time_now.setOnClickListener(this);
        tv_time_15m.setOnClickListener(this);
        tv_time_1h.setOnClickListener(this);
        tv_time_1d.setOnClickListener(this);
        tv_time_3d.setOnClickListener(this);
        tv_age.setOnClickListener(this);
        tv_star.setOnClickListener(this);
        tv_submit.setOnClickListener(this);
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The search key on the keyboard shows results at once, without waiting for the
                // delay. A SEARCH message still pending from the last edit is not removed, so it
                // runs later with the text as it is then. Returning false leaves the event
                // unconsumed.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    hideSoftInput(et_search);
                    showSearchResult();
                }
                return false;
            }
        });
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every change first cancels the previous pending search, so only the last edit in
                // a burst leads to a search.
                mHandler.removeMessages(SEARCH);
                // Clearing the text hides the fragment right away instead of scheduling a search.
                if (StringUtil.isEmptyOrNull(et_search.getText().toString())) {
                    hideSearchResult();
                } else {
                    mHandler.sendEmptyMessageDelayed(SEARCH, keysearchDelay);
                }
            }
        });
    }

    private String starId;
    private String starName;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onStarResult(StarResultData data) {
        // A cancelled choice sets both the label and params.star to an empty string, not null.
        if (data.isChoosed) {
            starId = data.starId;
            starName = data.starName;
            tv_star.setText(starName);
            params.star = starId;
        } else {
            starId = "";
            starName = "";
            tv_star.setText(starName);
            params.star = starId;
        }
    }

    /**
     * Forwards messages to the activity through a WeakReference and drops them once the activity
     * has been collected.
     */
    private class SearchHandler extends Handler {
        private WeakReference<SearchUserActivity> activityRef;

        public SearchHandler(SearchUserActivity activity) {
            activityRef = new WeakReference<SearchUserActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (activityRef == null) {
                return;
            }
            SearchUserActivity activity = activityRef.get();
            if (activity != null) {
                activity.handleMessage(msg);
            }
        }
    }
}
