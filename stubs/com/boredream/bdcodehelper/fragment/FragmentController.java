// Stands in for com.boredream.bdcodehelper's FragmentController (a helper library no registry
// serves): shows one fragment of an index-keyed map in a container, hiding the others.
package com.boredream.bdcodehelper.fragment;

import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import java.util.Map;

public class FragmentController {

    private final FragmentManager manager;
    private final int containerId;
    private final Map<Integer, BoreBaseFragment> fragments;
    private int current = -1;

    public FragmentController(FragmentActivity activity, int containerId, Map<Integer, BoreBaseFragment> fragments) {
        this.manager = activity.getSupportFragmentManager();
        this.containerId = containerId;
        this.fragments = fragments;
    }

    /** Shows the fragment at index (adding it hidden the first time), hides the one shown before. */
    public void showFragment(int index) {
        BoreBaseFragment target = fragments.get(index);
        if (target == null) {
            return;
        }
        if (index == current && target.isAdded()) {
            target.refresh();
            return;
        }
        if (!target.isAdded()) {
            // A page is added hidden, so that its first showing, like each later one, calls onHiddenChanged(false).
            manager.beginTransaction().add(containerId, target, String.valueOf(index)).hide(target).commitNowAllowingStateLoss();
        }
        FragmentTransaction ft = manager.beginTransaction();
        BoreBaseFragment shown = fragments.get(current);
        if (shown != null && shown != target && shown.isAdded()) {
            ft.hide(shown);
            shown.onPageHidden();
        }
        ft.show(target);
        ft.commitAllowingStateLoss();
        current = index;
        target.onPageVisible();
    }

    public BoreBaseFragment getFragment(int index) {
        return fragments.get(index);
    }

    public int getFragmentCount() {
        return fragments.size();
    }
}
