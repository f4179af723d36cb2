/*
 * Supplies empty bodies for the click handler and every WebCallListener callback, so a subclass
 * overrides only the web, share, game or navigation events it cares about. Any callback it leaves
 * alone is ignored. The class stays abstract, so the rest of the AbsFragment contract is still
 * left to subclasses.
 */
package com.bratetix.commonbase.fragment.base;

import android.content.Intent;
import android.view.View;

import com.bratetix.commonbase.share.WebCallListener;
import com.bratetix.commonbase.fragment.abs.AbsFragment;

public abstract class BaseFragment extends AbsFragment implements View.OnClickListener, WebCallListener {

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onGoToActivity(int requestCode, Intent intent) {

    }

    @Override
    public void onGetShareUrlFromWeb(String share_url) {

    }

    @Override
    public void onGetShareUrlFromWeb(String share_url, String desc, String logo) {

    }

    @Override
    public void onWebCallApp(String json) {

    }

    @Override
    public void onWebCloseClick() {

    }

    @Override
    public void onWebGameLoadComplete() {

    }

    @Override
    public void onWebGameShowResult(String json) {

    }

    @Override
    public void onWebGameCallSendGift(String json) {

    }

    @Override
    public void onWebGameCallShowGift(String key, String reset) {

    }

    @Override
    public void onWebGameRefreshBalance(String json) {

    }

}
