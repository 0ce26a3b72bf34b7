package com.quanotor.payment.generalflow.browser;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.quanotor.payment.generalflow.R;

/**
 * Shows the web page of the "url" extra (a protocol, the supported banks, a help page) with a back
 * button.
 */
public class GeneralBrowserActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jdpay_general_browser_activity);
        final WebView webView = (WebView) findViewById(R.id.webview);
        final TextView title = (TextView) findViewById(R.id.jdpay_sdk_browser_title_txt);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // The title follows each page that finishes loading, including pages reached by
                // links.
                title.setText(view.getTitle());
            }
        });
        findViewById(R.id.jdpay_sdk_browser_title_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back walks the page history first and leaves only from the first page.
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    finish();
                }
            }
        });
        String url = getIntent().getStringExtra("url");
        // With no url the page stays blank, but the back button still closes it.
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }
}
