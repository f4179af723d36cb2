// Stand-in for RxPermissions (com.tbruyelle.rxpermissions2), which no Maven registry serves.
// It asks Android for the given permissions and emits one Boolean: true only when all are granted.
package com.tbruyelle.rxpermissions2;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.pm.PackageManager;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;

public class RxPermissions {

    private static final String FRAGMENT_TAG = "rxpermissions.stand-in";

    private Activity activity;
    private Fragment fragment;

    public RxPermissions(Activity activity) {
        this.activity = activity;
    }

    public RxPermissions(Fragment fragment) {
        this.fragment = fragment;
    }

    public Observable<Boolean> request(final String... permissions) {
        return Observable.create(emitter -> {
            Activity host = fragment != null ? fragment.getActivity() : activity;
            if (host == null) {
                emitter.onNext(false);
                emitter.onComplete();
                return;
            }
            List<String> missing = new ArrayList<>();
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(host, permission) != PackageManager.PERMISSION_GRANTED) {
                    missing.add(permission);
                }
            }
            if (missing.isEmpty()) {
                emitter.onNext(true);
                emitter.onComplete();
                return;
            }
            if (host.isFinishing()) {
                emitter.onNext(false);
                emitter.onComplete();
                return;
            }
            resultFragment(host).ask(missing.toArray(new String[0]), granted -> {
                if (!emitter.isDisposed()) {
                    emitter.onNext(granted);
                    emitter.onComplete();
                }
            });
        });
    }

    private static ResultFragment resultFragment(Activity host) {
        FragmentManager manager = host.getFragmentManager();
        ResultFragment fragment = (ResultFragment) manager.findFragmentByTag(FRAGMENT_TAG);
        if (fragment == null) {
            fragment = new ResultFragment();
            manager.beginTransaction().add(fragment, FRAGMENT_TAG).commitNowAllowingStateLoss();
        }
        return fragment;
    }

    interface Result {
        void onResult(boolean granted);
    }

    /** A view-less fragment on the host activity that receives the permission results. */
    public static class ResultFragment extends android.app.Fragment {

        private final android.util.SparseArray<Result> pending = new android.util.SparseArray<>();
        private int nextCode = 1;

        void ask(String[] permissions, Result result) {
            int code = nextCode++ & 0xff;
            pending.put(code, result);
            requestPermissions(permissions, code);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            Result result = pending.get(requestCode);
            if (result == null) {
                return;
            }
            pending.remove(requestCode);
            boolean granted = grantResults.length > 0;
            for (int r : grantResults) {
                if (r != PackageManager.PERMISSION_GRANTED) {
                    granted = false;
                }
            }
            result.onResult(granted);
        }
    }
}
