// Stands in for com.boredream.bdcodehelper's BoreBaseActivity (a helper library no registry
// serves): the base activity of the app's screens.
package com.boredream.bdcodehelper.base;

import android.support.v4.app.FragmentActivity;

public class BoreBaseActivity extends FragmentActivity {
}
