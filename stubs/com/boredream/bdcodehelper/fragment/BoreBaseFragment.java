// Stands in for com.boredream.bdcodehelper's BoreBaseFragment (a helper library no registry
// serves): the base fragment of the app's tabs and pages.
package com.boredream.bdcodehelper.fragment;

import android.support.v4.app.Fragment;

public class BoreBaseFragment extends Fragment {

    /** Called by the fragment switcher when this fragment, already shown, is chosen again. */
    protected void refresh() {
    }

    /** Called by the fragment switcher when this fragment is shown. */
    protected void onPageVisible() {
    }

    /** Called by the fragment switcher when another fragment is shown in this one's place. */
    public void onPageHidden() {
    }
}
