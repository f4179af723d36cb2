/*
 * Swaps fragments in one container by hiding the shown one and showing the next instead of
 * replacing it, so hidden fragments stay added and keep their views. A single currentFragment
 * field tracks what is shown, and each show, hide and remove updates it so repeated calls can be
 * skipped. Activity-level methods use the support FragmentManager of the context, which must be a
 * FragmentActivity. The child variants use the host fragment's child manager. Each group needs its
 * matching constructor, since the constructor for the other group leaves its field null.
 */
package com.bratetix.commonbase.util;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;

public class FragmentSwitcher {

    private Context context;
    private int containerId;
    /**
     * Shared by the activity and child methods, so one instance should drive only one of the two
     * managers.
     */
    private Fragment currentFragment = null;
    private Fragment hostFragment;

    public FragmentSwitcher(Context context, int containerId) {
        this.context = context;
        this.containerId = containerId;
    }

    public FragmentSwitcher(Fragment hostFragment, int containerId) {
        this.hostFragment = hostFragment;
        this.containerId = containerId;
    }

    /**
     * Example: with A shown, showFragment(B, in, out) adds B if it is not yet added, hides A,
     * shows B and commits in one transaction, then records B as current. Calling it again with B
     * returns at once. commitAllowingStateLoss lets this run after the activity saved its state,
     * but the change is lost if that state is restored.
     */
    public void showFragment(Fragment fragment, int enter_anim, int exit_anim) {
        if (fragment == null) {
            return;
        }
        if (currentFragment == fragment) {
            return;
        }
        FragmentTransaction tran = ((FragmentActivity) context).getSupportFragmentManager().beginTransaction();
        tran.setCustomAnimations(enter_anim, exit_anim);
        if (!fragment.isAdded()) {
            tran.add(containerId, fragment);
        }
        if (currentFragment != null) {
            tran.hide(currentFragment);
        }
        tran.show(fragment);
        tran.commitAllowingStateLoss();
        currentFragment = fragment;
    }

    /**
     * showFragment without animations.
     */
    public void showFragment(Fragment fragment) {
        showFragment(fragment, 0, 0);
    }

    public void hideFragment(Fragment fragment) {
        if (fragment == null) {
            return;
        }
        FragmentTransaction tran = ((FragmentActivity) context).getSupportFragmentManager().beginTransaction();
        if (!fragment.isAdded()) {
            return;
        }
        tran.hide(fragment);
        tran.commitAllowingStateLoss();
        // Tracking is cleared only when the hidden fragment is the current one, so hiding a
        // background fragment leaves it alone.
        if (currentFragment == fragment) {
            currentFragment = null;
        }
    }

    public void removeFragment(Fragment fragment) {
        if (fragment == null) {
            return;
        }
        FragmentTransaction tran = ((FragmentActivity) context).getSupportFragmentManager().beginTransaction();
        if (!fragment.isAdded()) {
            return;
        }
        tran.remove(fragment);
        tran.commitAllowingStateLoss();
        if (currentFragment == fragment) {
            currentFragment = null;
        }
    }

    /**
     * Does nothing when nothing is current, because removeFragment returns on null.
     */
    public void removeCurrentFragment() {
        removeFragment(currentFragment);
    }

    public void showChildFragment(Fragment fragment) {
        if (fragment == null) {
            return;
        }
        if (currentFragment == fragment) {
            return;
        }
        FragmentTransaction tran = hostFragment.getChildFragmentManager().beginTransaction();
        if (!fragment.isAdded()) {
            tran.add(containerId, fragment);
        }
        if (currentFragment != null) {
            tran.hide(currentFragment);
        }
        tran.show(fragment);
        tran.commitAllowingStateLoss();
        currentFragment = fragment;
    }

    public void hideChildFragment(Fragment fragment) {
        if (fragment == null) {
            return;
        }
        FragmentTransaction tran = hostFragment.getChildFragmentManager().beginTransaction();
        if (!fragment.isAdded()) {
            return;
        }
        tran.hide(fragment);
        tran.commitAllowingStateLoss();
        if (currentFragment == fragment) {
            currentFragment = null;
        }
    }

    /**
     * Builds the same transaction as showFragment but never sets custom animations.
     */
    public void showFragmentSimple(Fragment fragment) {
        if (fragment == null) {
            return;
        }
        if (currentFragment == fragment) {
            return;
        }
        FragmentTransaction tran = ((FragmentActivity) context).getSupportFragmentManager().beginTransaction();
        if (!fragment.isAdded()) {
            tran.add(containerId, fragment);
        }
        if (currentFragment != null) {
            tran.hide(currentFragment);
        }
        tran.show(fragment);
        tran.commitAllowingStateLoss();
        currentFragment = fragment;
    }

    public boolean hasCurrentFragment() {
        return currentFragment != null;
    }
}
