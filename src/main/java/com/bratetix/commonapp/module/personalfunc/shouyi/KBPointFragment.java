package com.bratetix.commonapp.module.personalfunc.shouyi;

// SKELETON
public class KBPointFragment extends com.bratetix.commonbase.fragment.base.BaseFragment {
    protected void onSetContentView(android.os.Bundle b) {}
}
