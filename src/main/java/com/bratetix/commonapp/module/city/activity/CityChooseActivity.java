/*
 * Shows a city picker: a background task loads every city from CityDatabase, sorts them by the
 * first letter of their pinyin and puts a blank entry at the front for the located city, then
 * posts cityListData so that onCityListChange builds the side-bar index and refreshes the list on
 * the main thread. At the same time, startLocation asks for location permissions and starts
 * LocationHelper, and a LocationResult event later fills that first entry. Typing in the search
 * box filters mCitys into a second list shown over the first. A picked city arrives as a
 * ChooseCityData event and closes the screen.
 */
package com.bratetix.commonapp.module.city.activity;

import android.Manifest;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.activity.BaseTitleActivity;
import com.bratetix.commonapp.module.city.activity.adapter.CityAdapter;
import com.bratetix.commonapp.module.city.activity.adapter.SearchAdapter;
import com.bratetix.commonapp.module.city.db.CityDatabase;
import com.bratetix.commonapp.module.city.db.table.CityAllTable;
import com.bratetix.commonbase.widget.view.MyRecyclerView;
import com.melsaria.rphy.pickme.location.LocationHelper;
import com.melsaria.rphy.pickme.location.LocationResult;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import lib.recyclerview.LinearLayoutManager;
import lib.recyclerview.quickguide.QuickSideBarView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CityChooseActivity extends BaseTitleActivity {

    private ImageView iv_back;
    private EditText et_search;
    private MyRecyclerView rv_citys;
    private MyRecyclerView rv_search;
    private QuickSideBarView qsb_sidebar;

    /**
     * Backs CityAdapter: index 0 is an empty placeholder for the located city, followed by the
     * sorted cities, and both CityAdapter and setLetters rely on that first slot.
     */
    private ArrayList<CityAllTable> mAllCitys;
    /**
     * Sorted cities without the placeholder; this is the only list that search scans.
     */
    private ArrayList<CityAllTable> mCitys;
    /**
     * Current search results, refilled in place because SearchAdapter was built on this same
     * instance.
     */
    private ArrayList<CityAllTable> mSearchs;

    private CityAdapter mCityAdapter;
    private SearchAdapter mSearchAdapter;
    /**
     * Maps each side-bar key to the first adapter position of its group; LinkedHashMap keeps
     * insertion order, which follows the sorted list.
     */
    private LinkedHashMap<String, Integer> letters;

    /**
     * Located city, or "0" and the default name after setCityFailure.
     */
    private String cityCode;
    private String cityName;
    /**
     * Label for the located-city group, used both as its header and as its side-bar key.
     */
    private String dingwei;

    /**
     * Reused event, posted once loading ends whether or not any cities were found.
     */
    private CityListData cityListData = new CityListData();

    /**
     * Created lazily by queryAllCityFromDB and shut down in onDestroy.
     */
    private ExecutorService mExecutorService;
    private RxPermissions rxPermissions;

    /**
     * The three lists keep their ArrayList instances for the life of the screen; later code clears
     * and refills them rather than replacing them, so the adapters built here see every change.
     */
    private void initList() {
        mAllCitys = new ArrayList<>();
        mCitys = new ArrayList<>();
        mCityAdapter = new CityAdapter(this, mAllCitys);
        mCityAdapter.setDingweiString(dingwei);
        mCityAdapter.setDefaultLocation("0", getResources().getString(R.string.default_location_name));
        mCityAdapter.setLocation(cityCode, cityName);
        rv_citys.setLayoutManager(new LinearLayoutManager(this));
        rv_citys.setAdapter(mCityAdapter);

        mSearchs = new ArrayList<>();
        mSearchAdapter = new SearchAdapter(this, mSearchs);
        rv_search.setLayoutManager(new LinearLayoutManager(this));
        rv_search.setAdapter(mSearchAdapter);
    }

    private void queryAllCityFromDB() {
        if (mExecutorService == null) {
            mExecutorService = Executors.newCachedThreadPool();
        }
        mExecutorService.submit(new Runnable() {
            @Override
            public void run() {
                ArrayList<CityAllTable> citys = (ArrayList<CityAllTable>) CityDatabase.getDatabase(getApplication()).getDatabase().cityAllDao().queryAll();
                // A null or empty result leaves both lists untouched, but the event below is still
                // posted so the screen still refreshes.
                if (citys != null && citys.size() != 0) {
                    sortCitis(citys);
                    mCitys.clear();
                    mCitys.addAll(citys);
                    // 第一项留给定位城市
                    mAllCitys.add(new CityAllTable());
                    mAllCitys.addAll(mCitys);
                }

                // onCityListChange receives this on the main thread, where the side bar and
                // adapter are updated.
                EventBus.getDefault().post(cityListData);
            }
        });
    }

    /**
     * Matches when the pinyin contains the query ignoring case, or when the name contains it
     * exactly; for example "BEI" matches pinyin "beijing". A city whose check throws is skipped
     * rather than ending the search.
     */
    private void search(String search) {
        ArrayList<CityAllTable> tmp = new ArrayList<>();
        for (CityAllTable city : mCitys) {
            try {
                if (city.pinyin.toLowerCase().contains(search.toLowerCase()) || city.name.contains(search)) {
                    tmp.add(city);
                }
            } catch (Exception e) {

            }
        }
        mSearchs.clear();
        mSearchs.addAll(tmp);
        mSearchAdapter.notifyDataSetChanged();
    }

    /**
     * Only the activity's fields change here; the adapter shows its own default, set in initList
     * to the same values, while its location is empty.
     */
    private void setCityFailure() {
        cityCode = "0";
        cityName = getResources().getString(R.string.default_location_name);
    }

    /**
     * Position 0 always gets the dingwei key, so the placeholder's pinyin is never read; each
     * other city adds its uppercased first letter once, at its first position. For example,
     * [placeholder, beijing, baoding, chengdu] gives {dingwei:0, B:1, C:3}.
     */
    private void setLetters() {
        letters = new LinkedHashMap<>();
        int index = 0;
        for (CityAllTable table : mAllCitys) {
            String key;
            if (index == 0) {
                key = dingwei;
            } else {
                key = table.pinyin.substring(0, 1).toUpperCase();
            }
            if (!letters.containsKey(key)) {
                letters.put(key, index);
            }
            index++;
        }
        qsb_sidebar.setLetters(letters);
    }

    /**
     * Compares only the first pinyin character; Collections.sort is stable, so cities that share a
     * letter keep their database order.
     */
    private class PinyinComparator implements Comparator<CityAllTable> {
        @Override
        public int compare(CityAllTable cityModel, CityAllTable t1) {
            return cityModel.pinyin.substring(0, 1).compareTo(t1.pinyin.substring(0, 1));
        }
    }

    private ArrayList<CityAllTable> sortCitis(ArrayList<CityAllTable> citys) {
        Collections.sort(citys, new PinyinComparator());

        return citys;
    }

    /**
     * RxPermissions emits a single true only when both permissions are granted; onLocationResult
     * then handles the LocationResult events that follow.
     */
    private void startLocation() {
        if (rxPermissions == null) {
            rxPermissions = new RxPermissions(this);
        }
        rxPermissions.request(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION).subscribe(new Observer<Boolean>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(Boolean aBoolean) {
                // A denial resets to the default city and tells the user.
                if (aBoolean) {
                    LocationHelper.start();
                } else {
                    setCityFailure();
                    showToastShort(getResources().getString(R.string.Permission_tip_location_failure));
                }
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Posted by CityChooser when a row is tapped; the back button's event carries isChoosed false
     * and is ignored here, because onClick already finishes the screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCityChooseResult(ChooseCityData event) {
        if (event.isChoosed) {
            finish();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCityListChange(CityListData event) {
        setLetters();
        mCityAdapter.notifyDataSetChanged();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLocationResult(LocationResult event) {
        // A success stores the city and rebinds so that row 0 shows it; a failure only resets the
        // fields and leaves the adapter on its previous value.
        if (event.isSuccess) {
            cityCode = event.cityCode;
            cityName = event.cityName;
            mCityAdapter.setLocation(cityCode, cityName);
            mCityAdapter.notifyDataSetChanged();
        } else {
            setCityFailure();
        }
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        // Order matters: dingwei must be read before initList hands it to the adapter, and the
        // lists must exist before the load and the location result try to fill them.
        dingwei = getResources().getString(R.string.CityChoose_txt_dingwei);
        initList();
        queryAllCityFromDB();
        startLocation();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Registered before super.onCreate, so the subscriber methods are active before the base
        // class's onCreate runs; onDestroy undoes this.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        // shutdownNow also attempts to interrupt a database load still in progress.
        if (mExecutorService != null) {
            mExecutorService.shutdown();
            mExecutorService.shutdownNow();
        }
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    protected void onFindView(Bundle savedInstanceState) {
        iv_back = findViewById(R.id.iv_back);
        et_search = findViewById(R.id.et_search);
        rv_citys = findViewById(R.id.rv_citys);
        rv_search = findViewById(R.id.rv_search);
        qsb_sidebar = findViewById(R.id.qsb_sidebar);
    }

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_citychoose);
    }

    @Override
    protected void onSetListener(Bundle savedInstanceState) {
        super.onSetListener(savedInstanceState);
        iv_back.setOnClickListener(this);
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Reads the field rather than s; an empty box only hides the results list, and the
                // previous results stay in mSearchs.
                if (TextUtils.isEmpty(et_search.getText().toString())) {
                    rv_search.setVisibility(View.GONE);
                } else {
                    rv_search.setVisibility(View.VISIBLE);
                    search(et_search.getText().toString());
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back: {
                // Posts ChooseCityData with isChoosed false, then closes the screen itself.
                ChooseCityData data = new ChooseCityData();
                data.isChoosed = false;
                EventBus.getDefault().post(data);
                finish();
            }
            break;
        }
    }
}
