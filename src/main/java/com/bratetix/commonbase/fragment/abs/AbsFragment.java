package com.bratetix.commonbase.fragment.abs;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.bratetix.commonbase.activity.base.BaseActivity;

/**
 * Base of the app's fragments. onCreate hands the arguments to onGetBundle; onCreateView runs
 * onSetContentView (which calls setContentView), onFindView, onSetListener, onInitViews and
 * afterOnCreate. afterOnCreateAndFirstVisible runs once, the first time the fragment has its view
 * and is visible to the user (not hidden, and the current page of a pager). onResume calls
 * onResumed. The toast and progress helpers use the host BaseActivity's and may be called from
 * any thread.
 */
public abstract class AbsFragment extends Fragment {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private View rootView;
    private LayoutInflater inflater;
    private ViewGroup container;
    private boolean viewCreated;
    private boolean firstVisibleDone;
    // true while the view exists (onCreateView to onDestroyView): late results check it first
    protected boolean isActive;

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
        isActive = true;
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
        isActive = false;
        handler.removeCallbacksAndMessages(null);
        super.onDestroyView();
    }

    private BaseActivity host() {
        return getActivity() instanceof BaseActivity ? (BaseActivity) getActivity() : null;
    }

    public void showToastShort(final String text) {
        showToast(text, Toast.LENGTH_SHORT);
    }

    public void showToastShort(int resId) {
        Context context = getContext();
        if (context != null) {
            showToastShort(context.getString(resId));
        }
    }

    public void showToastLong(final String text) {
        showToast(text, Toast.LENGTH_LONG);
    }

    private void showToast(final String text, final int duration) {
        final Context context = getContext();
        if (context == null || text == null || text.length() == 0) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context.getApplicationContext(), text, duration).show();
            }
        });
    }

    public void showNetException() {
        BaseActivity host = host();
        if (host != null) {
            host.showNetException();
        }
    }

    public void dismissProgress() {
        BaseActivity host = host();
        if (host != null) {
            host.dismissProgress();
        }
    }

    /**
     * Runs the task on the main thread after delayMillis, unless the view is destroyed first.
     */
    public void runAbsHandler(Runnable task, long delayMillis) {
        handler.postDelayed(task, delayMillis);
    }

    public void hideSoftInput(View view) {
        Context context = getContext();
        if (view == null || context == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * For pages drawn under a transparent status bar: moves the content of root below it.
     */
    public void setStatusBar(View root) {
        if (root == null) {
            return;
        }
        int id = getResources().getIdentifier("status_bar_height", "dimen", "android");
        int height = id > 0 ? getResources().getDimensionPixelSize(id) : 0;
        root.setPadding(root.getPaddingLeft(), height, root.getPaddingRight(), root.getPaddingBottom());
    }
}
