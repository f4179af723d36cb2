/*
 * Shows a non-cancelable dialog listing recommended anchors through a UserSearchHelper and
 * forwards a tapped user or a cancel tap to an AnchorDialogListener. The constructor copies the
 * given entries into a new list. setupSearch then binds that list to the recycler view that
 * findViews located. Any click handled by onClick closes the dialog.
 */
package com.bratetix.commonapp.recommend.anchor;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.module.search.UserSearchHelper;
import com.bratetix.commonapp.pojo.user.AnchorResponse;
import com.bratetix.commonapp.pojo.user.User;
import com.bratetix.commonapp.widget.view.roomuser.onlineuser.OnlineUserListener;
import com.bratetix.commonbase.ui.base.BaseDialog;
import com.bratetix.commonbase.widget.view.MyRecyclerView;

import java.util.ArrayList;

public class RecommendAnchorDialog extends BaseDialog {

    private TextView cancelView;

    private ArrayList<AnchorResponse> anchors;
    private UserSearchHelper userSearchHelper;
    private MyRecyclerView userRecyclerView;
    private AnchorDialogListener listener;


    /**
     * list must be non-null, since list.size() is called on it. The loop copies each element into
     * a new ArrayList, so later changes to the caller's list are not shown.
     */
    public RecommendAnchorDialog(@NonNull Context context, ArrayList<AnchorResponse> list) {
        super(context);
        anchors = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            AnchorResponse anchorResponse = list.get(i);
            anchors.add(anchorResponse);
        }
    }

    /**
     * Builds the helper only once and relies on findViews having already set userRecyclerView.
     * Load-more is disabled, so only the entries given to the constructor are shown.
     */
    private void setupSearch() {
        if (anchors == null) {
            anchors = new ArrayList<>();
        }

        if (userSearchHelper == null) {
            userSearchHelper = new UserSearchHelper(getContext());
            userSearchHelper.setType(66);
            userSearchHelper.setDataList(anchors);
            userSearchHelper.setLoadMore(false);
            userSearchHelper.setRecyclerView(userRecyclerView);
            userSearchHelper.init();
            userSearchHelper.setOnlineUserListener(new OnlineUserListener() {
                @Override
                public void onUserClick(User user) {
                    // The listener is read at click time, so setListener can be called after the
                    // dialog is shown.
                    if (listener != null) {
                        listener.onUserSelected(user);
                    }
                }
            });
        }
    }

    @Override
    protected void initData(Bundle bundle) {
        setupSearch();
    }

    @Override
    protected void findViews(Bundle bundle) {
        userRecyclerView = (MyRecyclerView) findViewById(R.id.rv_list);
        cancelView = (TextView) findViewById(R.id.tv_cancel);
    }

    @Override
    protected void initWindow(Bundle bundle) {
        super.initWindow(bundle);
        setWindowSize(1.0f, 0.0f, Gravity.CENTER);
        // Touching outside and the back key both leave the dialog open, so the clicks handled in
        // onClick are its exits.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
    }

    @Override
    protected void setLayout(Bundle bundle) {
        setContentView(R.layout.dialog_recommend_anchor);
    }

    @Override
    protected void setListeners(Bundle bundle) {
        super.setListeners(bundle);
        cancelView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // onCancel is reported only for the cancel view, but cancel() below runs for every click
        // that reaches this method.
        if (v.getId() == R.id.tv_cancel) {
            if (listener != null) {
                listener.onCancel();
            }
        }
        cancel();
    }

    public void setListener(AnchorDialogListener l) {
        this.listener = l;
    }

    /**
     * A class with empty default methods rather than an interface, so callers override only the
     * callbacks they need.
     */
    public static class AnchorDialogListener {

        public void onUserSelected(User user) {

        }

        public void onCancel() {

        }
    }
}
