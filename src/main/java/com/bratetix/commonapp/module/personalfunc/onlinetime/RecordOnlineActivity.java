/*
 * Shows the user's avatar and nickname, three summary figures, and a month calendar where signed
 * days are highlighted, with buttons to step to earlier or later months. Each month change
 * recomputes mYear and mMonth from initTime plus the month offset index, rebuilds the calendar
 * cells in initList, and requests that month's sign info. SignInfoCallback and SignInfoUpdater
 * receive the reply and write back into this activity's package-visible tv_1 to tv_3, mCount,
 * mSigns and mAdapter, so those fields are shared state across the three classes.
 */
package com.bratetix.commonapp.module.personalfunc.onlinetime;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.activity.BaseTitleActivity;
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.cache.user.UserCache;
import com.bratetix.commonapp.pojo.sign.SignInfoResponse;
import com.bratetix.commonapp.util.HttpHelper;
import com.bratetix.commonapp.util.LogUtil;
import com.bratetix.commonapp.widget.view.user.AvatarView;
import com.bratetix.commonbase.adapter.base.BaseAdapter;
import com.bratetix.commonbase.widget.view.MyRecyclerView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import lib.okhttp.simple.RequestParam;
import lib.recyclerview.AutoMeasureGrideLayoutManager;
import lib.util.DateUtil;
import lib.util.DisplayUtil;
import lib.util.StringUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RecordOnlineActivity extends BaseTitleActivity {

    private ImageView iv_back;
    private TextView tv_title;
    private AvatarView avatarView;
    private TextView tv_nick;
    /**
     * Package-visible so SignInfoUpdater can write the figures straight into these views.
     */
    TextView tv_1;
    TextView tv_2;
    TextView tv_3;
    private LinearLayout calendarLL;

    private TextView tv_ym;
    private ImageView iv_prev;
    private ImageView iv_next;
    private MyRecyclerView rv_calendar;
    private UserCache mUserInfo;
    private SignInfoResponse mSign;
    private String mTitle;
    /**
     * Indexed by month number minus one; for mMonth "3" the label uses "Mar".
     */
    private String[] monthList = new String[]{"Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec"};
    /**
     * Month offset from initTime: 0 is the starting month, -1 the one before, 1 the one after.
     */
    private int index = 0;
    /**
     * Fixed when the activity starts. Every navigation counts from it, so repeated steps never
     * drift.
     */
    private long initTime;
    private String mYear;
    /**
     * Formatted with "M", so it has no leading zero, such as "3". Integer.parseInt and the
     * "yyyy-MM-d" day strings both rely on that.
     */
    private String mMonth;
    /**
     * Replaced with a new empty list in each initList, then filled by SignInfoUpdater. The adapter
     * reads it to decide which cells to highlight.
     */
    ArrayList<Long> mSigns;
    /**
     * Leading null entries are blank padding cells that put day 1 under its weekday column.
     */
    private ArrayList<Long> mDates;
    CalendarAdapter mAdapter;

    private boolean bStart = false;

    private Handler mHander = new Handler();

    /**
     * Each run adds 1000 to mCount, shows it in tv_1 and schedules itself again one second later,
     * so once posted it keeps ticking until it is removed from mHander.
     */
    private Runnable mCounter = new Runnable() {
        @Override
        public void run() {
            mCount += 1000;
            tv_1.setText(DateUtil.formatDuring(getResources(), mCount));
            LogUtil.log("cj..." + mCount + "..." + tv_1.getText().toString());
            mHander.postDelayed(this, 1000);
        }
    };
    /**
     * The value tv_1 shows. SignInfoUpdater sets it to today_online × 1000 on a refresh load, and
     * mCounter adds 1000 per tick.
     */
    long mCount = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Registered before super.onCreate and unregistered in onDestroy.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }


    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_record_online);
    }

    @Override
    protected void onFindView(Bundle savedInstanceState) {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_title = (TextView) findViewById(R.id.tv_title);
        avatarView = (AvatarView) findViewById(R.id.avatarView);
        tv_nick = (TextView) findViewById(R.id.tv_nick);
        tv_1 = (TextView) findViewById(R.id.tv_1);
        tv_2 = (TextView) findViewById(R.id.tv_2);
        tv_3 = (TextView) findViewById(R.id.tv_3);
        calendarLL = (LinearLayout) findViewById(R.id.calendarLL);
        tv_ym = (TextView) findViewById(R.id.tv_ym);
        iv_prev = (ImageView) findViewById(R.id.iv_prev);
        iv_next = (ImageView) findViewById(R.id.iv_next);
        rv_calendar = (MyRecyclerView) findViewById(R.id.rv_calendar);

    }

    @Override
    protected void onGetIntent(Intent intent) {
        super.onGetIntent(intent);
        // Optional; when it is absent or empty, onInitViews keeps the layout's own title.
        mTitle = intent.getStringExtra("TITLE");
    }

    @Override
    protected void onInitViews(Bundle savedInstanceState) {
        super.onInitViews(savedInstanceState);
        mUserInfo = UserCache.getInstance();
        if (!StringUtil.isEmptyOrNull(mTitle)) {
            tv_title.setText(mTitle);
        }
        avatarView.setAvatarUrl(mUserInfo.avatar);
        tv_nick.setText(mUserInfo.nickname);
    }

    @Override
    protected void onSetListener(Bundle savedInstanceState) {
        super.onSetListener(savedInstanceState);
        iv_back.setOnClickListener(this);
        iv_prev.setOnClickListener(this);
        iv_next.setOnClickListener(this);
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        // Year and month are taken from the current time, and the starting month loads with
        // isRefresh true, so mCount is set from the server.
        initTime = DateUtil.getCurrentMS();
        mYear = DateUtil.formatDate(DateUtil.getCurrentMS(), "yyyy");
        mMonth = DateUtil.formatDate(DateUtil.getCurrentMS(), "M");
        refreshData(true);
    }

    private void refreshData(boolean isRefresh) {
        int pos = Integer.parseInt(mMonth);
        // For mMonth "3" the header reads "Mar." followed by mYear.
        tv_ym.setText(monthList[pos - 1] + "." + mYear);
        // The grid is rebuilt before the request, so the new month shows without highlights until
        // the reply fills mSigns.
        initList();
        getData(isRefresh, mYear, mMonth);
    }

    private void getData(boolean isRefresh, String year, String month) {
        HttpHelper hh = HttpHelper.getInstance(getApplication());
        String url = ApiUrls.apiBaseUrl + "v4/sign/info?";
        RequestParam params = new RequestParam();
        params.add("year", year);
        params.add("month", month);
        // isRefresh goes to SignInfoCallback and then to SignInfoUpdater, where it decides whether
        // mCount is reloaded from the reply.
        hh.request(url, params, new SignInfoCallback(this, isRefresh));
    }

    /**
     * 获得指定月的天数
     */
    private int getTotalDay() {
        // Goes to the first of the next month, steps back one day and reads the day number. For
        // mMonth "2", "Y-3-01" minus a day gives 28 or 29.
        String day = mYear + "-" + mMonth + "-" + "01";
        String dst = DateUtil.formatDate(DateUtil.getDateOff(DateUtil.getDateOff(day, Calendar.MONTH, 1, "yyyy-MM-dd"), Calendar.DATE, -1), "d");
        return Integer.parseInt(dst);
    }

    /**
     * 获得指定月第一天是一周的第几天
     */
    private int getFirstDayWeek() {
        // The number of leading blank cells in initList is this value minus one.
        String day = mYear + "-" + mMonth + "-" + "01";
        return DateUtil.getDayInWeek(day, "yyyy-MM-dd");
    }

    /**
     * Turns each "yyyy-MM-dd" string into a millisecond value; src must not be null, because the
     * for-each loop dereferences it.
     */
    final ArrayList<Long> getList(ArrayList<String> src) {
        ArrayList<Long> dest = new ArrayList<Long>();
        for (String s : src) {
            long ms = DateUtil.formatDate(s, "yyyy-MM-dd");
            dest.add(ms);
        }
        return dest;
    }

    // 获得过去或者未来 某天的年份
    public static String getYear(int amount, Date dBegin) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy");
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(dBegin);
        calendar.add(Calendar.MONTH, amount);
        return format.format(calendar.getTime());
    }

    // 获得过去或者未来 某天的月份
    public static String getMonth(int amount, Date dBegin) {
        // Same shift as getYear, formatted "M" without a leading zero to match mMonth.
        SimpleDateFormat format = new SimpleDateFormat("M");
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(dBegin);
        calendar.add(Calendar.MONTH, amount);
        return format.format(calendar.getTime());
    }

    private void initList() {
        // Each month gets a new mSigns and a new adapter, so highlights from the last month never
        // carry over.
        mSigns = new ArrayList<>();
        mDates = new ArrayList<>();
        int first = getFirstDayWeek();
        // If getFirstDayWeek returns 4, three null cells come before day 1; a return of 1 adds
        // none.
        for (int i = first - 1; i > 0; i--) {
            mDates.add(null);
        }
        int total = getTotalDay();
        for (int i = 1; i <= total; i++) {
            // Builds strings such as "Y-3-5" and parses them with "yyyy-MM-d" into one millisecond
            // value per day.
            String day = mYear + "-" + mMonth + "-" + i;
            mDates.add(DateUtil.formatDate(day, "yyyy-MM-d"));
        }
        mAdapter = new CalendarAdapter(this, mDates);
        // Seven columns, so each row of the grid is one week.
        rv_calendar.setLayoutManager(new AutoMeasureGrideLayoutManager(this, 7));
        rv_calendar.setAdapter(mAdapter);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_prev: //前一月
                // Steps the offset and derives year and month again from initTime, so a year
                // boundary is handled by Calendar.
                index--;
                mYear = getYear(index, new Date(initTime));
                mMonth = getMonth(index, new Date(initTime));
                // false keeps mCount as it is; only the starting load resets today's counter.
                refreshData(false);
                break;
            case R.id.iv_next: //后一月
                index++;
                mYear = getYear(index, new Date(initTime));
                mMonth = getMonth(index, new Date(initTime));
                refreshData(false);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSignInfoResponse(SignInfoResponse mSign) {
    }

    class CalendarAdapter extends BaseAdapter<DateViewHolder, Long> {

        public CalendarAdapter(Context context, ArrayList<Long> data) {
            super(context, data);
        }

        @Override
        protected DateViewHolder createViewHolder(ViewGroup parent, View itemView, int viewType) {
            return new DateViewHolder(itemView);
        }

        @Override
        public View createItemView(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.item_calendar, parent, false);
            return view;
        }

        @Override
        protected void afterBindViewHolder(DateViewHolder holder, int position) {
            DisplayMetrics dm = DisplayUtil.getDisplayMetrics(getContext());
            // Cell sizes come from the screen width minus 30dp. For w = 1050 px a cell is 150 wide
            // and 116 tall, and the date circle is 95 square.
            int w = dm.widthPixels - DisplayUtil.dip2px(30, getContext());
            holder.itemView.getLayoutParams().width = w / 7;
            holder.itemView.getLayoutParams().height = w / 9;
            holder.dateView.getLayoutParams().width = w / 11;
            holder.dateView.getLayoutParams().height = w / 11;

            Long item = getItem(position);
            // Null entries are the padding cells: no text and not selected.
            if (item != null) {
                holder.dateView.setText(DateUtil.formatDate(item, "d"));
                boolean bExist = false;
                // Compares whole days as "yyyy-MM-dd" strings, so sign times later in a day still
                // match that day's cell.
                for (Long l : mSigns) {
                    String t1 = DateUtil.formatDate(l, "yyyy-MM-dd");
                    String t2 = DateUtil.formatDate(item, "yyyy-MM-dd");
                    if (t1.equals(t2)) { //相同
                        bExist = true;
                        break;
                    }
                }
                // selected is set on both branches so a recycled cell loses an old highlight.
                if (bExist) {
                    holder.dateView.setSelected(true);
                } else {
                    holder.dateView.setSelected(false);
                }
            } else {
                holder.dateView.setText("");
                holder.dateView.setSelected(false);
            }
        }

    }

    private class DateViewHolder extends RecyclerView.ViewHolder {

        private TextView dateView;

        public DateViewHolder(View itemView) {
            super(itemView);
            dateView = (TextView) itemView.findViewById(R.id.tv_date);
        }
    }


}
