package com.bratetix.commonbase.fragment.abs;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Base of the app's fragments. onCreate hands the arguments to onGetBundle; onCreateView runs
 * onSetContentView (which calls setContentView), onFindView, onSetListener, onInitViews and
 * afterOnCreate. afterOnCreateAndFirstVisible runs once, the first time the fragment has its view
 * and is visible to the user (not hidden, and the current page of a pager). onResume calls
 * onResumed.
 */
public abstract class AbsFragment extends Fragment {

    private View rootView;
    private LayoutInflater inflater;
    private ViewGroup container;
    private boolean viewCreated;
    private boolean firstVisibleDone;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        onGetBundle(args != null ? args : new Bundle());
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        this.inflater = inflater;
        this.container = container;
        rootView = null;
        onSetContentView(savedInstanceState);
        if (rootView == null) {
            return super.onCreateView(inflater, container, savedInstanceState);
        }
        onFindView(savedInstanceState);
        onSetListener(savedInstanceState);
        onInitViews(savedInstanceState);
        afterOnCreate(savedInstanceState);
        viewCreated = true;
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        checkFirstVisible();
    }

    protected void onGetBundle(Bundle bundle) {
    }

    protected abstract void onSetContentView(Bundle savedInstanceState);

    protected void onFindView(Bundle savedInstanceState) {
    }

    protected void onSetListener(Bundle savedInstanceState) {
    }

    protected void onInitViews(Bundle savedInstanceState) {
    }

    protected void afterOnCreate(Bundle savedInstanceState) {
    }

    public void afterOnCreateAndFirstVisible() {
    }

    protected void onResumed() {
    }

    public void setContentView(int layoutId) {
        rootView = inflater.inflate(layoutId, container, false);
    }

    public void setContentView(View view) {
        rootView = view;
    }

    public View getRootView() {
        return rootView;
    }

    public <T extends View> T findViewById(int id) {
        return rootView == null ? null : (T) rootView.findViewById(id);
    }

    @Override
    public void onResume() {
        super.onResume();
        checkFirstVisible();
        onResumed();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        checkFirstVisible();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        checkFirstVisible();
    }

    private void checkFirstVisible() {
        if (firstVisibleDone || !viewCreated || !isAdded() || isHidden() || !getUserVisibleHint()) {
            return;
        }
        firstVisibleDone = true;
        afterOnCreateAndFirstVisible();
    }

    @Override
    public void onDestroyView() {
        viewCreated = false;
        super.onDestroyView();
    }
}
