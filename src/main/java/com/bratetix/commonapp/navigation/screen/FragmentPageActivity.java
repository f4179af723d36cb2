package com.bratetix.commonapp.navigation.screen;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bratetix.commonbase.activity.base.BaseActivity;
import com.bratetix.commonbase.util.FragmentSwitcher;

/**
 * Plain host for existing fragments: a row of tab titles when there is more than one, above a
 * container that shows the chosen fragment.
 */
public abstract class FragmentPageActivity extends BaseActivity {

    private Fragment[] pages;
    private TextView[] tabs;
    private FragmentSwitcher switcher;
    private int containerId = View.NO_ID;

    private static final String STATE_CONTAINER_ID = "fragment_page_container_id";

    /**
     * Tab title resources, one per page; ignored for a single page.
     */
    protected abstract int[] getTabTitles();

    protected abstract Fragment[] createPages();

    protected int getFirstPage() {
        return 0;
    }

    /**
     * A view shown above the tabs, or null for none.
     */
    protected View createHeader() {
        return null;
    }

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        pages = createPages();
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        View header = createHeader();
        if (header != null) {
            root.addView(header);
        }
        if (pages.length > 1) {
            int padding = (int) (12 * getResources().getDisplayMetrics().density);
            int[] titles = getTabTitles();
            LinearLayout tabRow = new LinearLayout(this);
            tabs = new TextView[pages.length];
            for (int i = 0; i < pages.length; i++) {
                final int index = i;
                TextView tab = new TextView(this);
                tab.setGravity(Gravity.CENTER);
                tab.setPadding(padding, padding, padding, padding);
                tab.setText(titles[i]);
                tab.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showPage(index);
                    }
                });
                tabRow.addView(tab, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
                tabs[i] = tab;
            }
            root.addView(tabRow);
        }
        FrameLayout container = new FrameLayout(this);
        if (savedInstanceState != null) {
            containerId = savedInstanceState.getInt(STATE_CONTAINER_ID, View.NO_ID);
        }
        if (containerId == View.NO_ID) {
            containerId = View.generateViewId();
        }
        container.setId(containerId);
        root.addView(container, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        switcher = new FragmentSwitcher(this, container.getId());
        setContentView(root);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(STATE_CONTAINER_ID, containerId);
    }

    @Override
    protected void onFindView(Bundle savedInstanceState) {

    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // Fragments restored into the container give way to the new pages, so only one shows.
            FragmentTransaction tran = getSupportFragmentManager().beginTransaction();
            for (Fragment fragment : getSupportFragmentManager().getFragments()) {
                if (fragment.getId() == containerId) {
                    tran.remove(fragment);
                }
            }
            tran.commitNow();
        }
        showPage(getFirstPage());
    }

    private void showPage(int index) {
        switcher.showFragmentSimple(pages[index]);
        if (tabs != null) {
            for (int i = 0; i < tabs.length; i++) {
                tabs[i].setSelected(i == index);
                tabs[i].setAlpha(i == index ? 1f : 0.5f);
            }
        }
    }
}
