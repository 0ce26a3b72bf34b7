/*
 * Shows a static no-network screen: start launches it from any Context, and onCreate sets the page
 * tracking code, the layout and the title "无网络连接".
 */
package com.jd.toplife.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.jd.toplife.R;
import com.jd.toplife.base.BaseActivity;

public class NoNetworkActivity extends BaseActivity {

    public static void start(Context activity) {
        Intent intent = new Intent(activity, NoNetworkActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        trackPage = "0059";
        setContentView(R.layout.activity_no_network);
        setTitleText("无网络连接");
    }
}
