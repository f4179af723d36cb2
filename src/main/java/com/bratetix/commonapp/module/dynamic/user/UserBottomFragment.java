/*
 * Serves as the base for the bottom tab fragments of a user page: it holds the page callback and
 * the default-selected flag, and declares empty hooks that subclasses override to receive the pull
 * layout, list header, user id and refresh requests.
 */
package com.bratetix.commonapp.module.dynamic.user;

import android.view.View;

import com.bratetix.commonapp.pojo.user.User;
import com.bratetix.commonbase.fragment.base.BaseFragment;

import lib.pulllayout.PullLayout;

public abstract class UserBottomFragment extends BaseFragment {
    protected UserPageCallbacks mUserInfoActivityCallBack;
    /**
     * Subclasses read this after creation to decide whether to attach themselves to the pull
     * layout at once.
     */
    protected boolean isDefaultSelected = false;

    public void setActivityCallBack(UserPageCallbacks callBack) {
        this.mUserInfoActivityCallBack = callBack;
    }

    public void setDefaultSelected(boolean defaultSelected) {
        this.isDefaultSelected = defaultSelected;
    }



    public void setSelected() {
    }

    public void refreshData() {

    }

    public void setPullView(PullLayout pullLayout) {

    }

    public void setListTopView(View top_view) {
    }

    public void setUserId(String userID) {

    }

    public void setNeedShowItem(boolean need) {
    }

    public void setUserInfo(User user) {
    }

    /**
     * Called when the tab stops being shown to the user.
     */
    public void onInVisible() {
    }

    /**
     * onInVisible is called only when the fragment becomes hidden; becoming visible triggers no
     * hook here.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (!isVisibleToUser) {
            onInVisible();
        }
    }
}
