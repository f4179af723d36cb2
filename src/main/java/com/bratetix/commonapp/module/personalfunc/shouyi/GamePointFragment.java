package com.bratetix.commonapp.module.personalfunc.shouyi;

// SKELETON
public class GamePointFragment extends com.bratetix.commonbase.fragment.base.BaseFragment {
    protected void onSetContentView(android.os.Bundle b) {}
}
