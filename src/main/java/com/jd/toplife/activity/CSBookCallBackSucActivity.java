/*
 * Empty activity that adds nothing to BaseActivity.
 */
package com.jd.toplife.activity;

import com.jd.toplife.base.BaseActivity;

public class CSBookCallBackSucActivity extends BaseActivity {

}
