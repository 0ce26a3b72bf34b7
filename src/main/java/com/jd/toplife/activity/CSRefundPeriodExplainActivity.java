/*
 * Shows a fixed web page about the refund period under a title bar. The bar's left button closes
 * the screen and its right button toggles a popup.
 */
package com.jd.toplife.activity;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import com.jd.toplife.R;
import com.jd.toplife.base.BaseActivity;
import com.jd.toplife.widget.CSTitleView;
import com.jd.toplife.widget.OrderDetailPopup;

public class CSRefundPeriodExplainActivity extends BaseActivity {

    private WebView webView;
    private CSTitleView titleView;
    private OrderDetailPopup helperPopup;

    public static void start(BaseActivity activity){
        Intent intent = new Intent(activity, CSRefundPeriodExplainActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cs_refund_period_explain);
        // initViews must run first, because loading the page and attaching the title listener both
        // dereference the views it looks up.
        initViews();
        loadRefundPage();
        setupTitleListener();
    }

    public void initViews(){
        webView = (WebView) findViewById(R.id.cs_refund_period_webview);
        titleView = (CSTitleView) findViewById(R.id.cs_refund_period_explain_title);
    }

    public void loadRefundPage(){
        webView.loadUrl("https://m.store.example/app/refundPeriod.html");
    }

    public void setupTitleListener(){
        titleView.setOnTitleViewClickListener(new CSTitleView.OnTitleViewClickListener() {
            @Override
            public void onLeftClick() {
                finish();
            }

            @Override
            public void onRightClick() {
                // The popup is created on the first right click and reused afterwards, so later
                // clicks toggle the same instance anchored to the title's right view.
                if (helperPopup == null)
                    helperPopup = new OrderDetailPopup(CSRefundPeriodExplainActivity.this);
                helperPopup.toggleAnchored(titleView.getRightView());
            }
        });
    }

}
