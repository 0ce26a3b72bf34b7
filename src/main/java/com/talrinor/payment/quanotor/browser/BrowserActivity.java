package com.talrinor.payment.quanotor.browser;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.talrinor.maframe.UIData;
import com.talrinor.payment.quanotor.R;
import com.talrinor.payment.quanotor.core.ui.CPActivity;

/**
 * Shows a web page of the counter (protocols, help, bank pages): the "url" extra, under the
 * "title" extra; back goes back in the page's history, close leaves.
 */
public class BrowserActivity extends CPActivity {
    private WebView webView;

    @Override
    protected UIData initUIData() {
        // Extras missing from the intent leave their fields null.
        BrowserData data = new BrowserData();
        data.mainUrl = getIntent().getStringExtra("url");
        data.title = getIntent().getStringExtra("title");
        data.type = getIntent().getStringExtra("type");
        data.callBackParam = getIntent().getStringExtra("callbackParam");
        return data;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jdpay_browser_activity);
        // The cast holds only while mUIData is the BrowserData built by initUIData.
        BrowserData data = (BrowserData) mUIData;
        TextView title = (TextView) findViewById(R.id.jdpay_sdk_browser_title_txt);
        title.setText(data.title);
        webView = (WebView) findViewById(R.id.webview);
        // A plain WebViewClient keeps followed links inside this view instead of handing them to
        // another app.
        webView.setWebViewClient(new WebViewClient());
        findViewById(R.id.jdpay_sdk_browser_title_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Going through onBackPressed lets the title back button also step back in page
                // history.
                onBackPressed();
            }
        });
        findViewById(R.id.jdpay_sdk_browser_title_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // A null or empty url leaves the page blank.
        if (!TextUtils.isEmpty(data.mainUrl)) {
            webView.loadUrl(data.mainUrl);
        }
    }

    @Override
    public void onBackPressed() {
        // The null check covers a back press that arrives before onCreate set the view.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
