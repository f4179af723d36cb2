/*
 * Shows a five-tab list screen: tapping a tab layout picks a tag, restyles the tab titles, slides
 * the indicator line and reloads page 0 of that tag's list through LiveListRepository. The load
 * calls return nothing; results arrive later as OtoListStatus events on the main thread and are
 * handed to LiveListViewHelper along with the list and paging state. mTag, pageNo and mList are
 * shared by the query path and the result handler, so each tab sets its tag before calling
 * refreshData. Further pages come from the helper's load-more callback or the pull footer, and
 * both call loadmoreData.
 */
package com.bratetix.commonapp.module.oto.list;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.activity.BaseMainWithTitleActivity;
import com.bratetix.commonapp.livefeed.LiveListRepository;
import com.bratetix.commonapp.module.common.adapter.LoadMoreListener;
import com.bratetix.commonapp.module.hot.LiveListViewHelper;
import com.bratetix.commonapp.module.livelist.oto.OtoListStatus;
import com.bratetix.commonapp.module.main.bottom.MainBottomView;
import com.bratetix.commonapp.pojo.livelist.LiveItem;
import com.bratetix.commonbase.widget.view.MyRecyclerView;

import java.util.ArrayList;

import lib.pulllayout.PullLayout;
import lib.util.DisplayUtil;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.Subscribe;

public class OtoListMainActivity extends BaseMainWithTitleActivity {
    /**
     * Default only; afterOnCreate replaces both sizes with resource values before its own first
     * call to showNew.
     */
    private float textSizeLarge = 18;
    private float textSizeNormal = 16;
    /**
     * Placeholders likewise; afterOnCreate overwrites both colours with resolved colour resources
     * before the tabs are first styled.
     */
    private int textColorLarge = 0x0;
    private int textColorNormal = 0x1;

    /**
     * Values stored in mTag and checked in queryOtoList; each is one more than the matching
     * changeTopTextSize index, e.g. TAG_SAN 3 pairs with index 2.
     */
    private static final int TAG_FOCUS = 1;
    private static final int TAG_NEW = 2;
    private static final int TAG_SAN = 3;
    private static final int TAG_SI = 4;
    private static final int TAG_WU = 5;

    private MainBottomView mainBottomView;
    private RelativeLayout newRL;
    private RelativeLayout focusRL;
    private RelativeLayout sanxingRL;
    private RelativeLayout sixingRL;
    private RelativeLayout wuxingRL;
    private LinearLayout topLine;
    private TextView tv_attention;
    private TextView tv_new;
    private TextView tv_sanxing;
    private TextView tv_sixing;
    private TextView tv_wuxing;
    private MyRecyclerView rv_list;
    private PullLayout pullView;

    private LiveListViewHelper liveListViewHelper;
    private LoadMoreListener listLoadMoreListener;
    private ArrayList<LiveItem> mList;

    private LiveListRepository listHelper;
    private int mTag; // 标签类型 1关注 2最新 3三星 4四星 5五星

    /**
     * Page index for a refresh; pageNo goes back to it whenever a tab is shown or the list is
     * pulled down.
     */
    private final int STARTPAGE = 0;
    /**
     * Page size sent with every request and also given to countPages and onLoadResult.
     */
    private final int pageNum = 100;
    /**
     * Page requested last; it is read back when the result event arrives, so it describes the
     * request that result belongs to.
     */
    private int pageNo = 0;

    /**
     * Enlarges and recolours one tab title and resets the other four to the normal size and
     * colour; index 0 is attention, 1 new, 2 sanxing, 3 sixing, 4 wuxing, and any other index
     * changes nothing.
     */
    private void changeTopTextSize(int index) {
        switch (index) {
            case 0:
                tv_attention.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizeLarge);
                tv_attention.setTextColor(textColorLarge);

                tv_new.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizeNormal);
                tv_sanxing.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizeNormal);
                tv_sixing.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizeNormal);
                tv_wuxing.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizeNormal);

                tv_new.setTextColor(textColorNormal);
                tv_sanxing.setTextColor(textColorNormal);
                tv_sixing.setTextColor(textColorNormal);
                tv_wuxing.setTextColor(textColorNormal);
                break;
            case 1:
                tv_new.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizeLarge);
                tv_new.setTextColor(textColorLarge);

                tv_attention.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizeNormal);
                tv_sanxing.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizeNormal);
                tv_sixing.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizeNormal);
                tv_wuxing.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizeNormal);

                tv_attention.setTextColor(textColorNormal);
                tv_sanxing.setTextColor(textColorNormal);
                tv_sixing.setTextColor(textColorNormal);
                tv_wuxing.setTextColor(textColorNormal);
                break;
            case 2:
                tv_sanxing.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizeLarge);
                tv_sanxing.setTextColor(textColorLarge);

                tv_new.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizeNormal);
                tv_attention.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizeNormal);
                tv_sixing.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizeNormal);
                tv_wuxing.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizeNormal);

                tv_new.setTextColor(textColorNormal);
                tv_attention.setTextColor(textColorNormal);
                tv_sixing.setTextColor(textColorNormal);
                tv_wuxing.setTextColor(textColorNormal);
                break;
            case 3:
                tv_sixing.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizeLarge);
                tv_sixing.setTextColor(textColorLarge);

                tv_new.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizeNormal);
                tv_sanxing.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizeNormal);
                tv_attention.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizeNormal);
                tv_wuxing.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizeNormal);

                tv_new.setTextColor(textColorNormal);
                tv_sanxing.setTextColor(textColorNormal);
                tv_attention.setTextColor(textColorNormal);
                tv_wuxing.setTextColor(textColorNormal);

                break;
            case 4:
                tv_wuxing.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizeLarge);
                tv_wuxing.setTextColor(textColorLarge);

                tv_new.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizeNormal);
                tv_sanxing.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizeNormal);
                tv_sixing.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizeNormal);
                tv_attention.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizeNormal);

                tv_new.setTextColor(textColorNormal);
                tv_sanxing.setTextColor(textColorNormal);
                tv_sixing.setTextColor(textColorNormal);
                tv_attention.setTextColor(textColorNormal);
                break;
        }
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        // Read before showNew because changeTopTextSize uses these fields; getDimension yields
        // pixels, which matches the COMPLEX_UNIT_PX unit used there.
        textSizeNormal = getResources().getDimension(R.dimen.home_top_txt_no);
        textSizeLarge = getResources().getDimension(R.dimen.home_top_txt_on);
        textColorNormal = getResources().getColor(R.color.home_top_txt_no);
        textColorLarge = getResources().getColor(R.color.home_top_txt_on);
        // Opens on the new tab, which also makes the first request and creates the list helper.
        showNew();
    }

    @Override
    public void onClick(View v) {
        // The base class sees every click first; ids other than the five tab layouts fall through
        // the switch untouched.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.newRL:
                showNew();
                break;
            case R.id.focusRL:
                showFocus();
                break;
            case R.id.sanxingRL:
                showSanxing();
                break;
            case R.id.sixingRL:
                showSixing();
                break;
            case R.id.wuxingRL:
                showWuxing();
                break;
        }
    }

    @Override
    protected void onFindView(Bundle savedInstanceState) {
        mainBottomView = findViewById(R.id.mainBottom);
        newRL = findViewById(R.id.newRL);
        focusRL = findViewById(R.id.focusRL);
        sanxingRL = findViewById(R.id.sanxingRL);
        sixingRL = findViewById(R.id.sixingRL);
        wuxingRL = findViewById(R.id.wuxingRL);
        topLine = findViewById(R.id.topLine);
        tv_attention = findViewById(R.id.tv_attention);
        tv_new = findViewById(R.id.tv_new);
        tv_sanxing = findViewById(R.id.tv_sanxing);
        tv_sixing = findViewById(R.id.tv_sixing);
        tv_wuxing = findViewById(R.id.tv_wuxing);
        rv_list = findViewById(R.id.rv_list);
        pullView = findViewById(R.id.pullView);
    }

    @Override
    protected void onInitViews(Bundle savedInstanceState) {
        super.onInitViews(savedInstanceState);
        mainBottomView.init(getApplication(), this);
        // Marks bottom tab index 1 as the current one for this screen.
        mainBottomView.setCurrentTab(1);
        pullView.setPullableView(rv_list);
        // Footer pulling is switched off here; the helper's LoadMoreListener also leads to
        // loadmoreData.
        pullView.setCanPullFoot(false);
    }

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_otolist_main);
    }

    @Override
    protected void onSetListener(Bundle savedInstanceState) {
        super.onSetListener(savedInstanceState);
        mainBottomView.bindClickListeners();
        focusRL.setOnClickListener(this);
        newRL.setOnClickListener(this);
        sanxingRL.setOnClickListener(this);
        sixingRL.setOnClickListener(this);
        wuxingRL.setOnClickListener(this);
        // Both pull callbacks reuse the tab paths: a head pull restarts the current tag at
        // STARTPAGE, a foot pull asks for the next page.
        pullView.setPullListener(new PullLayout.PullListener() {
            @Override
            public void onFooting(PullLayout pullView) {
                loadmoreData();
            }

            @Override
            public void onHeading(PullLayout pullView) {
                refreshData();
            }
        });
    }

    /**
     * Lazily creates the list and its view helper once, and later calls do nothing. queryOtoList
     * calls this before every request, so the helper exists by the time onTagLiveResult
     * dereferences it.
     */
    private void initList() {
        if (mList == null) {
            mList = new ArrayList<>();
        }
        if (liveListViewHelper == null) {
            liveListViewHelper = new LiveListViewHelper(OtoListMainActivity.this);
            liveListViewHelper.setListType(26);
            liveListViewHelper.setList(mList);
            liveListViewHelper.setRecyclerView(rv_list);
            liveListViewHelper.setLoadMoreListener(newLoadMoreListener());
            liveListViewHelper.initRecyclerView();
        }
    }

    /**
     * Ignored until the first query has created listHelper. countPages derives the next page index
     * from the items already in mList and the page size, and that page is then requested for the
     * current tag.
     */
    private void loadmoreData() {
        if (listHelper == null) {
            return;
        }
        pageNo = LiveListRepository.countPages(mList, pageNum);
        queryOtoList();
    }

    /**
     * Caches one listener, so repeated calls hand the helper the same instance.
     */
    private LoadMoreListener newLoadMoreListener() {
        if (listLoadMoreListener == null) {
            listLoadMoreListener = new LoadMoreListener() {
                @Override
                public void onLoadMore() {
                    loadmoreData();
                }
            };
        }
        return listLoadMoreListener;
    }

    /**
     * Calls one repository loader per tag. While mTag is still 0 (no tab chosen), nothing is
     * requested, though the list is still initialised. The repository is created on first use and
     * reused for later tags.
     */
    private void queryOtoList() {
        initList();
        if (listHelper == null) {
            listHelper = new LiveListRepository(getApplication());
        }
        if (mTag == TAG_FOCUS) {
            listHelper.loadFavoriteOtoList(pageNo, pageNum);
        } else if (mTag == TAG_NEW) {
            listHelper.loadOtoListScore0(pageNo, pageNum);
        } else if (mTag == TAG_SAN) {
            listHelper.loadOtoListScore3(pageNo, pageNum);
        } else if (mTag == TAG_SI) {
            listHelper.loadOtoListScore4(pageNo, pageNum);
        } else if (mTag == TAG_WU) {
            listHelper.loadOtoListScore5(pageNo, pageNum);
        }
    }

    /**
     * Stops any fling and jumps to the top before resetting the page, so the reloaded first page
     * is shown from its start.
     */
    private void refreshData() {
        rv_list.stopScroll();
        rv_list.scrollToPositionWithOffset(0, 0);
        pageNo = STARTPAGE;
        queryOtoList();
    }

    private void showNew() {
        // Translation 0 leaves the indicator at its laid-out position, which the other tabs'
        // offsets are measured from.
        topLine.setTranslationX(0);
        changeTopTextSize(1);
        mTag = TAG_NEW;
        refreshData();
    }

    // 指示线按标签间距移动到对应标签下
    private void showFocus() {
        // The indicator moves in quarter steps of the horizontal distance between wuxingRL and
        // focusRL; with a 400 px distance, focus sits at -100, new at 0, sanxing at 100, sixing at
        // 200 and wuxing at 300.
        int last = DisplayUtil.getViewDistX(wuxingRL, focusRL);
        topLine.setTranslationX(last * -1f / 4f);
        changeTopTextSize(0);
        mTag = TAG_FOCUS;
        refreshData();
    }

    private void showSanxing() {
        int last = DisplayUtil.getViewDistX(wuxingRL, focusRL);
        topLine.setTranslationX(last * 1f / 4f);
        changeTopTextSize(2);
        // The tag is set before refreshData so that the request and the later result use the newly
        // chosen tab.
        mTag = TAG_SAN;
        refreshData();
    }

    private void showSixing() {
        int last = DisplayUtil.getViewDistX(wuxingRL, focusRL);
        topLine.setTranslationX(last * 2f / 4f);
        changeTopTextSize(3);
        mTag = TAG_SI;
        refreshData();
    }

    private void showWuxing() {
        int last = DisplayUtil.getViewDistX(wuxingRL, focusRL);
        topLine.setTranslationX(last * 3f / 4f);
        changeTopTextSize(4);
        mTag = TAG_WU;
        refreshData();
    }

    /**
     * Runs on the main thread, so the helper may update views. It receives event.livelist together
     * with mList, the pageNo of the request, the page size and STARTPAGE, so that it can apply the
     * result relative to the page that was asked for.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTagLiveResult(OtoListStatus event) {
        liveListViewHelper.onLoadResult(pullView, mList, pageNo, pageNum, STARTPAGE, event.livelist);
    }

}
