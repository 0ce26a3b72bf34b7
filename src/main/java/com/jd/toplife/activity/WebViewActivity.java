/*
 * Hosts an in-app browser screen. A WebView loads either an HTML fragment or a URL taken from the
 * launching intent; for URLs on the two recognized domains, a token-bearing login URL is loaded
 * instead when the user has stored credentials. Every navigation passes through
 * shouldOverrideUrlLoading, which tries, in order, a keplerDeeplink query parameter, handleUrl's
 * table of app-specific links (payment finish, login, phone, copy, cart, product, shop) and custom
 * schemes, and only then lets the WebView load the page. Pages call back through the JsBridge
 * registered as "toplife", and after each load an injected script sends the page HTML back so the
 * title can be extracted. Activity results resume login-dependent loads, scanned codes and file
 * uploads, while the from and needlogin extras switch several behaviors.
 */
package com.jd.toplife.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jd.app.TLApp;
import com.jd.common.cache.DownloadInfo;
import com.jd.common.cache.HttpError;
import com.jd.common.cache.HttpGroup;
import com.jd.common.cache.LogUtil2;
import com.jd.pulltorefresh.PtrClassicFrameLayout;
import com.jd.pulltorefresh.PtrFrameLayout;
import com.jd.pulltorefresh.PtrHandler;
import com.jd.toplife.R;
import com.jd.toplife.base.BaseActivity;
import com.jd.toplife.bean.CommitOrderBean;
import com.jd.toplife.login.LoginActivity;
import com.jd.toplife.request.CartRequests;
import com.jd.toplife.request.HelpRequests;
import com.jd.toplife.api.PostRequests;
import com.jd.toplife.api.SuccessFlagResponse;
import com.jd.toplife.scan.qrcode.activity.ScanActivity;
import com.jd.toplife.utils.DeviceUtils;
import com.jd.toplife.utils.DensityUtils;
import com.jd.toplife.utils.ImageSaver;
import com.jd.toplife.utils.MaTracker;
import com.jd.toplife.utils.PhoneUtils;
import com.jd.toplife.utils.SoftKeyboardResizer;
import com.jd.toplife.utils.StringUtils;
import com.jd.toplife.utils.ToastUtils;
import com.jd.toplife.utils.UserManager;
import com.jd.toplife.widget.DialogHelper;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;

import jd.wjlogin_sdk.common.listener.OnCommonCallback;
import jd.wjlogin_sdk.common.listener.OnReqJumpTokenCallback;
import jd.wjlogin_sdk.model.FailResult;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnClickListener itself, so every title-bar button is dispatched through onClick by
 * view id.
 */
public class WebViewActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Set to null in onDestroy; lifecycle and back-handling paths that can still run afterwards
     * check for null before touching it.
     */
    private WebView webView;
    private RelativeLayout titleBar;
    private ProgressBar progressBar;
    private TextView rightText;
    private PtrClassicFrameLayout pullRefreshLayout;
    private ImageView backButton;
    private ImageView shareButton;
    private ImageView scanButton;
    /**
     * JSON pushed by the page through showShareBtn or tlUpdateShareInfo and read by share(). While
     * it is still empty, share() falls back to the screen title and the WebView's current URL.
     */
    String shareInfo = "";
    String oldShareInfo = "";
    private String url;
    private String htmlContent;
    private String title;
    /**
     * Set only when the needlogin extra equals 999; forwarded to OrderSuccessActivity when the
     * payment-finish URL is intercepted, and exposed by isOrderFlow().
     */
    private boolean orderFlow = false;
    private int needLogin = 0;
    /**
     * Launch source, -1 when the extra is absent. Value 1 shows the orders shortcut and turns back
     * presses into the exit dialog. Value 113 shows the scan button, requests serviceData and
     * switches phone links to showContactPopAt.
     */
    private int from = -1;
    /**
     * Only read on the HTML-fragment path, where it adds 15dp margins around the WebView on a
     * white parent.
     */
    private boolean margin = false;
    private boolean closeable = false;

    /**
     * Pending callback for the older openFileChooser overloads, which take a single Uri; cleared
     * after onActivityResult delivers a value.
     */
    private ValueCallback<Uri> uploadMessage;
    /**
     * Pending callback from onShowFileChooser, which takes a Uri array; handleFileChooserResult
     * always delivers a value (possibly null) and then clears it.
     */
    private ValueCallback<Uri[]> uploadMessageArray;

    /**
     * Hidden on every resume; also passed to PhoneUtils.showContactPopAt together with
     * serviceData.
     */
    private View coverView;

    /**
     * The normalized start URL. When the WebView is showing exactly this URL, back closes the
     * screen instead of stepping back through history.
     */
    private String lastLoadedUrl;

    /**
     * Filled asynchronously by pageTypeCallback and null until a successful response with
     * non-empty data arrives, so early phone links may pass null.
     */
    private String serviceData = null;

    /**
     * Puts url, title and closeable into the intent; closeable true makes parseIntent reveal the
     * close button.
     */
    public static void startSimple(BaseActivity activity, String url, String title, boolean closeable) {
        Intent intent = new Intent();
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        intent.putExtra("closeable", closeable);

        intent.setClass(activity, WebViewActivity.class);

        activity.startActivity(intent);
    }

    /**
     * Same as startSimple without the closeable extra, so parseIntent reads it as false.
     */
    public static void start(BaseActivity activity, String url, String title) {
        Intent intent = new Intent();
        intent.putExtra("url", url);
        intent.putExtra("title", title);

        intent.setClass(activity, WebViewActivity.class);

        activity.startActivity(intent);
    }

    /**
     * Adds needlogin, whose only effect in parseIntent is enabling orderFlow when it equals 999.
     */
    @Deprecated
    public static void startWithLogin(BaseActivity activity, String url, String title, int needLogin) {
        Intent intent = new Intent();
        intent.putExtra("url", url);
        intent.putExtra("needlogin", needLogin);
        intent.putExtra("title", title);

        intent.setClass(activity, WebViewActivity.class);

        activity.startActivity(intent);
    }

    /**
     * Adds the from extra on top of startWithLogin; see the from field for what 1 and 113 change.
     */
    @Deprecated
    public static void startWithLoginFrom(BaseActivity activity, String url, String title, int needLogin, int from) {
        Intent intent = new Intent();
        intent.putExtra("url", url);
        intent.putExtra("needlogin", needLogin);
        intent.putExtra("title", title);
        intent.putExtra("from", from);

        intent.setClass(activity, WebViewActivity.class);

        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On API 19+, requests a hidden navigation bar with the immersive flag, which only exists
        // from that level on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window w = getWindow();
            WindowManager.LayoutParams lp = w.getAttributes();
            lp.systemUiVisibility = (View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE);
            w.setAttributes(lp);
        }
        setContentView(R.layout.activity_webview);
        // One specific brand and model gets fitsSystemWindows on the content root, and every other
        // device gets SoftKeyboardResizer, so exactly one keyboard-resizing approach is active.
        if ("vivo".equals(Build.BRAND) && "vivo X21UD A".equals(Build.MODEL)) {
            View rootView = getContentRoot();
            rootView.setFitsSystemWindows(true);
        } else {
            SoftKeyboardResizer.attachTo(this);
        }
        // initViews must come first, because parseIntent uses webView, rightText and scanButton
        // and may start a load at once.
        initViews();
        parseIntent();
        trackPage = "";
    }

    @Override
    protected void onPause() {
        super.onPause();

        // pauseTimers pauses JavaScript timers for all WebViews in the process, which is why
        // onResume pairs it with resumeTimers. The current URL is also saved in TLApp.lastWebUrl.
        if (webView != null) {
            webView.onPause();
            webView.pauseTimers();
            TLApp.lastWebUrl = webView.getUrl();//记录上次页面
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (webView != null) {
            webView.resumeTimers();
            // After resuming, calls the page's removePayLoading function. On pages that do not
            // define it, the call only raises a script error inside the page.
            webView.onResume();
            // 移除支付加载提示
            webView.loadUrl("javascript:removePayLoading()");
        }

        // The cover view is cleared whenever the screen comes back to the foreground.
        if (coverView != null) {
            coverView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onStop() {
        // Dismisses the soft keyboard before the window stops being visible.
        DeviceUtils.hideKeyboard(getApplicationContext(), webView);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        DeviceUtils.hideKeyboard(getApplicationContext(), webView);
        // Destroys the WebView and drops the reference, so later null-checked calls such as
        // onBackPressed or the refresh handler skip it.
        if (webView != null) {
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }

    /**
     * Reads the launch extras, shows optional buttons, then loads content, preferring htmlContent
     * over url. For URLs it also picks the user agent, decides whether a login token is needed,
     * and records lastLoadedUrl.
     */
    private void parseIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            title = intent.getStringExtra("title");
            needLogin = intent.getIntExtra("needlogin", 0);
            // 999 is the only needlogin value that changes anything here.
            if (needLogin == 999) {
                orderFlow = true;
            }

            url = intent.getStringExtra("url");
            try {
                if (!TextUtils.isEmpty(url)) {
                    url = URLDecoder.decode(url, "utf-8");
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            from = intent.getIntExtra("from", -1);
            htmlContent = intent.getStringExtra("htmlContent");

            margin = intent.getBooleanExtra("margin", false);
            closeable = intent.getBooleanExtra("closeable", false);
        }

        if (closeable) {
            findViewById(R.id.navigation_close_btn).setVisibility(View.VISIBLE);
        }

        // Only this exact title string reveals the customer-service button, which opens
        // showServiceDialog.
        if (!TextUtils.isEmpty(title) && "LUXE时尚顾问".equals(title)) {
            findViewById(R.id.navigation_service_entrance_btn).setVisibility(View.VISIBLE);
        }

        if (!TextUtils.isEmpty(title)) {
            setTitleText(title);
        }

        // With neither a url nor htmlContent, only a toast appears and the WebView stays blank.
        if (TextUtils.isEmpty(url) && TextUtils.isEmpty(htmlContent)) {
            ToastUtils.showAddCartResult("传入url为空");
        } else {
            //优先显示html片段
            if (!TextUtils.isEmpty(htmlContent) && webView != null) {
                // With margin set, the WebView shrinks to wrap-content with 15dp on every side
                // over a white parent. The fragment is then loaded with a null base URL as UTF-8
                // HTML, so its relative links have no base.
                if (margin) {
                    View parentView = (View) webView.getParent();
                    parentView.setBackgroundColor(getResources().getColor(R.color.white));
                    int marginLevel = DensityUtils.dip2px(this, 15.0f);

                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                    params.setMargins(marginLevel, marginLevel, marginLevel, marginLevel);
                    webView.setLayoutParams(params);
                }

                //直接加载网页内容
                webView.loadDataWithBaseURL(null, htmlContent, "text/html", "utf-8",
                        "null");
            } else {
                if (!url.startsWith("http")) {
                    if (url.startsWith("//")) {
                        url = "http:" + url;
                    } else {
                        url = "http://" + url;
                    }
                }

                //支付页使用系统默认UA
                if (url.contains("pay.m.mall.example") || url.contains("pay.m.mall-local.example") || url.contains("paybeta.m.mall.example")
                        || url.contains("beta-pay.m.mall.example") || url.contains("pay.m.mall-care.example")
                        || url.contains("pay.m.mall-local.example") || url.contains("paybeta.m.mall-care.example")) {
                    // Payment hosts get the WebView's stock user agent, captured in initViews
                    // before the custom one replaced it. They also show the orders shortcut and
                    // register this activity as currentInstance for getInstance().
                    webView.getSettings().setUserAgentString(defaultUserAgent);

                    rightText.setVisibility(View.VISIBLE);
                    currentInstance = this;
                }


                //自动登录处理
                if (UserManager.getLoginHelper().isExistsUserInfo() && UserManager.getLoginHelper().isExistsA2()) {
                    // With stored user info and A2, URLs on the two recognized domains go through
                    // loadUrlWithToken, which loads nothing until the token request succeeds.
                    // Every other case loads the URL directly.
                    if (isJdUrl(url)) {
                        loadUrlWithToken(url, title);
                    } else {
                        loadUrl(url);
                    }
                } else {
                    loadUrl(url);
                }

                // Records the requested target, not the token URL, so back handling compares the
                // WebView against the page the caller asked for.
                lastLoadedUrl = url;
                if (from == 1) {
                    rightText.setVisibility(View.VISIBLE);
                }

                if (from == 113) {
                    scanButton.setVisibility(View.VISIBLE);

                    // Only the from == 113 path asks for serviceData, which the phone-link
                    // handling in handleUrl then uses.
                    requestPageType();
                }
            }
        }
    }

    /**
     * Written once in initViews and read only for payment hosts in parseIntent.
     */
    private String defaultUserAgent;

    @SuppressLint({"AddJavascriptInterface", "SetJavaScriptEnabled"})
    private void initViews() {
        rightText = (TextView) findViewById(R.id.right_text);
        rightText.setOnClickListener(this);
        pullRefreshLayout = (PtrClassicFrameLayout) findViewById(R.id.pullscrollview);
        titleBar = (RelativeLayout) findViewById(R.id.titlebar);
        backButton = (ImageView) findViewById(R.id.back_btn);
        backButton.setOnClickListener(this);
        shareButton = (ImageView) findViewById(R.id.navigation_share_btn);
        shareButton.setOnClickListener(this);
        scanButton = (ImageView) findViewById(R.id.navigation_scan_btn);
        scanButton.setOnClickListener(this);
        progressBar = (ProgressBar) findViewById(R.id.progress);
        webView = (WebView) findViewById(R.id.webview);

        pullRefreshLayout.setLastUpdateTimeRelateObject(this);
        pullRefreshLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Always returning false means the pull gesture never starts a refresh, so
                // onRefreshBegin is only reachable if the layout is refreshed some other way.
                return false;
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                if (webView != null) {
                    // A refresh reloads the current page; stopRefresh in onPageFinished or
                    // onReceivedError then closes the header.
                    webView.reload();
                }
            }
        });
        // Pull tuning: 1.7 resistance, release at 1.2 times the header height, and 200 ms and 1000
        // ms close animations. The header is kept while refreshing, and horizontal drags are
        // ignored.
        pullRefreshLayout.setResistance(1.7f);
        pullRefreshLayout.setRatioOfHeaderHeightToRefresh(1.2f);
        pullRefreshLayout.setDurationToClose(200);
        pullRefreshLayout.setDurationToCloseHeader(1000);
        pullRefreshLayout.setPullToRefresh(false);
        pullRefreshLayout.disableWhenHorizontalMove(true);
        pullRefreshLayout.setKeepHeaderWhenRefresh(true);

        webView.getSettings().setDefaultTextEncodingName("utf-8");
        webView.getSettings().setSupportZoom(true);
        // JavaScript must be on for the toplife bridge, the injected showSource script and the
        // removePayLoading call to work.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);

        webView.setWebViewClient(new ViewClient());
        webView.setWebChromeClient(new ChromeClient());
        webView.getSettings().setUseWideViewPort(true);

        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setSavePassword(false);

        // Narrow-column layout with a wide viewport; DOM storage stays enabled for pages that use
        // localStorage.
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        // File URLs may not read other file or cross-origin content.
        webView.getSettings().setAllowFileAccessFromFileURLs(false);
        webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
        // Every load goes to the network instead of the HTTP cache.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);//不使用缓存
        webView.getSettings().setSavePassword(false);
        // The name "toplife" must match window.toplife in the script that onPageFinished injects.
        webView.addJavascriptInterface(new JsBridge(), "toplife");
        WebSettings vWebSettings = webView.getSettings();
        // A text zoom of 100 keeps page font size fixed regardless of the system font setting.
        vWebSettings.setTextZoom(100);//无论系统字体如何设置,网页字体大小不跟随变

        // The stock agent has to be read before setUserAgentString overwrites it, otherwise
        // payment hosts would get the custom agent back.
        defaultUserAgent = vWebSettings.getUserAgentString();
        vWebSettings.setUserAgentString(buildUserAgent());

        coverView = findViewById(R.id.cover_for_bug);
    }

    /**
     * Builds a semicolon-separated agent: a fixed prefix, "Android", the app version, the OS
     * release, and then fields from MaTracker's session JSON written as key/value.
     */
    private String buildUserAgent() {
        StringBuilder agentBuilder = new StringBuilder();
        agentBuilder.append("jdapp;");
        agentBuilder.append("Android;");
        agentBuilder.append(DeviceUtils.getAppVersion(this) + ";");
        agentBuilder.append(Build.VERSION.RELEASE + ";");
        try {
            String sessionInfo = MaTracker.getSessionInfo(this);
            // Missing keys become empty strings through optString, so absent fields appear as, for
            // example, "psn/;".
            JSONObject obj = new JSONObject(sessionInfo);
            String psn = obj.optString("psn");
            String psq = obj.optString("psq");
            String uid = obj.optString("uid");
            String adk = obj.optString("adk");
            String ads = obj.optString("ads");
            String usc = obj.optString("usc");
            String ucp = obj.optString("ucp");
            String umd = obj.optString("umd");
            String utr = obj.optString("utr");
            String jdv = obj.optString("jdv");
            String pap = obj.optString("pap");
            String osp = obj.optString("osp");
            String apv = obj.optString("apv");
            String osv = obj.optString("osv");
            String pv = obj.optString("pv");
            String network = obj.optString("network");

            // uid is written twice: once bare and once as "uid/".
            agentBuilder.append(uid + ";");
            agentBuilder.append("psn/" + psn + ";");
            agentBuilder.append("psq/" + psq + ";");
            agentBuilder.append("uid/" + uid + ";");
            agentBuilder.append("adk/" + adk + ";");
            agentBuilder.append("ads/" + ads + ";");
            agentBuilder.append("usc/" + usc + ";");
            agentBuilder.append("ucp/" + ucp + ";");
            agentBuilder.append("umd/" + umd + ";");
            agentBuilder.append("utr/" + utr + ";");
            agentBuilder.append("jdv/" + jdv + ";");
            agentBuilder.append("pap/" + pap + ";");
            agentBuilder.append("osp/" + osp + ";");
            agentBuilder.append("apv/" + apv + ";");
            agentBuilder.append("osv/" + osv + ";");
            agentBuilder.append("pv/" + pv + ";");
            agentBuilder.append("network/" + network + ";");

        } catch (JSONException e) {
            //ignore
        }
        // If the session info is not valid JSON, the agent ends after the OS release field.
        return agentBuilder.toString();
    }

    /**
     * Returns true when the URL is consumed: the openapp.toplife scheme (any case) starts a VIEW
     * intent, and the openapp.jdmobile scheme is dropped silently. Any exception, including no
     * activity able to handle the intent, yields false, and then the WebView tries to load the
     * URL.
     */
    private boolean handleDeepLink(String url) {
        try {
            Uri data = Uri.parse(url);
            String scheme = data.getScheme();
            LogUtil2.d("webview dispatch", " deeplink url" + data.toString());
            if (!TextUtils.isEmpty(scheme) && "openapp.toplife".equalsIgnoreCase(scheme)) {
                Intent viewIntent = new Intent("android.intent.action.VIEW", data);
                startActivity(viewIntent);
                return true;
            }

            if (!TextUtils.isEmpty(scheme) && "openapp.jdmobile".equalsIgnoreCase(scheme)) {
                return true;
            }
        } catch (Exception e) {
            // ignore
        }

        return false;
    }

    /**
     * Treats the string from info.getUrl() as the JSON response and stores its data field in
     * serviceData only when success is true and data is non-empty. Errors and failures leave
     * serviceData unchanged.
     */
    HttpGroup.FullCallback pageTypeCallback = new HttpGroup.FullCallback() {
        @Override
        public void onReady() {

        }

        @Override
        public void onEnd(DownloadInfo info) {
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject(info.getUrl());
                if (jsonObject.optBoolean("success")) {
                    if (!jsonObject.isNull("data") && !TextUtils.isEmpty(jsonObject.getString("data"))) {
                        serviceData = jsonObject.getString("data");
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onError(HttpError error) {

        }
    };

    /**
     * Requests the service URL for pageType "3"; the answer arrives in pageTypeCallback.
     */
    private void requestPageType() {
        HashMap<String, String> map = new HashMap<>();
        map.put("pageType", "3");
        HelpRequests.requestServiceUrl(this, pageTypeCallback, map);
    }

    /**
     * Returns true when the URL was handled natively and the WebView must not load it. Checks run
     * in a fixed order, and an earlier match returns before later ones are tried. Branches that
     * fail inside a try fall through to the next checks instead of intercepting.
     */
    private boolean handleUrl(String url) {
        boolean intercepted = false;

        if (TextUtils.isEmpty(url)) {
            return intercepted;
        }
        try {
            // A malformed percent escape throws IllegalArgumentException, and the URL is then used
            // undecoded.
            url = URLDecoder.decode(url, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            e.printStackTrace();
        }
        // The lowercased copy is only used for scheme and prefix tests and the virtual-params
        // JSON. The decoded original is used for everything else.
        String loweredUrl = url.toLowerCase();
        String action = null;
        String skuId = null;
        String venderId = null;
        Uri uri = null;
        try {
            // Parsing errors are swallowed, leaving uri, action, skuId and venderId null.
            uri = Uri.parse(url);
            action = uri.getQueryParameter("action");
            skuId = uri.getQueryParameter("skuId");
            venderId = uri.getQueryParameter("venderId");
        } catch (Exception e) {
        }

        //处理支付成功页面,跳转至OrderSuccessActivity
        if (url.contains("finish.html") && uri != null) {
            // Payment success: for example "...finish.html?orderId=12&orderPrice=99" opens
            // OrderSuccessActivity with order 12 and price "99", falling back to the total
            // parameter when orderPrice is empty. The screen is finished.
            try {
                String orderId = uri.getQueryParameter("orderId");
                String paySucceedPrice = uri.getQueryParameter("orderPrice");
                if (TextUtils.isEmpty(paySucceedPrice)) {
                    paySucceedPrice = uri.getQueryParameter("total");
                }

                CommitOrderBean commitOrderBean = new CommitOrderBean();
                // A missing or non-numeric orderId makes parseLong throw, and the URL then falls
                // through to the later checks.
                commitOrderBean.setOrderId(Long.parseLong(orderId));
                commitOrderBean.setPayPrice(paySucceedPrice);
                commitOrderBean.setPaymentTypeName("在线支付");
                commitOrderBean.setPaymentType(4);
                if (orderFlow) {
                    OrderSuccessActivity.start(this, commitOrderBean, orderFlow);
                } else {
                    OrderSuccessActivity.start(this, commitOrderBean);
                }
                finish();
                return true;
            } catch (Exception exception) {
                // ignore
            }
        } else if (url.startsWith("weixin:")) {
            // The weixin: scheme is always intercepted; if no app can handle it, a toast asks the
            // user to install the app.
            try {
                Intent in = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(in);
            } catch (Exception exception) {
                ToastUtils.showAddCartResult("请先安装微信");
            }
            return true;
        }

        //跳转至登录界面
        if (!TextUtils.isEmpty(action) && "login".equals(action)) {
            // action=login opens the login screen and finishes this one, then execution continues
            // into the checks below, because this branch does not return.
            LoginActivity.startAfterLogin(this, null);
            finish();
        } else {
            // Risk-verification callback, always intercepted. It acts only when the params value
            // mentions both status and safe_token, the top-level status parameter parses as true,
            // and safe_token is non-empty. It then calls h5BackToApp, shows a success toast and
            // finishes without waiting for the callback.
            if (loweredUrl.startsWith("openapp.fengkongfinish")) {
                if (uri == null) {
                    return true;
                }

                String params = uri.getQueryParameter("params");
                if (TextUtils.isEmpty(params) && uri != null) {
                    String query = uri.getQuery();
                }

                if (!TextUtils.isEmpty(params) && params.contains("status") && params.contains("safe_token")) {
                    String status = uri.getQueryParameter("status");
                    String safe_token = uri.getQueryParameter("safe_token");
                    if (status != null && !"".equals("status")) {
                        if (safe_token != null && !"".equals(safe_token)) {
                            if (Boolean.valueOf(status)) {
                                UserManager.getLoginHelper().h5BackToApp(safe_token, new OnCommonCallback() {
                                    @Override
                                    public void onSuccess() {

                                    }

                                    @Override
                                    public void onFail(FailResult failResult) {

                                    }

                                    @Override
                                    public void onError(String s) {

                                    }
                                });
                                ToastUtils.showAddCartResult("风险解除成功，可以登录啦~");
                                finish();
                            }
                        }
                    }
                }
                return true;
            } else if (url.startsWith("http://passport.m.mall.example/user/login.action")
                    || url.startsWith("https://passport.m.mall.example/user/login.action")) {
                // Passport login pages are always blocked from loading. The returnurl value is
                // read and decoded but not used for anything.
                String retUrl = "";
                if (url.indexOf("returnurl") > 0) {
                    retUrl = url.substring(url.indexOf("returnurl=") + 10);
                }

                try {
                    retUrl = URLDecoder.decode(retUrl, "utf-8");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            } else if (url.startsWith("https://plogin.m.mall.example/user/login.action")
                    || url.startsWith("http://plogin.m.mall.example/user/login.action")) {
                // This login host starts LoginActivity with request 1002, and onActivityResult
                // reloads the original url afterwards.
                LoginActivity.startForResultAfterLogin(this, 1002, null);
                return true;
            }
        }

        //电话链接
        if (url.startsWith("telephone:") || url.startsWith("tel:")) {
            // Phone links never dial directly: from == 113 shows showContactPopAt with
            // serviceData, and other sources show the generic contact popup.
            String number = url.substring(url.indexOf(":") + 1);
            if (113 == from) {
                PhoneUtils.showContactPopAt(this, serviceData, coverView);
            } else {
                PhoneUtils.showContactPop(this);
            }
            return true;
        }

        //复制
        if (url.startsWith("copy:")) {
            // Copies everything after the first colon; "copy:ABC123" copies "ABC123".
            String content = url.substring(url.indexOf(":") + 1);
            copyToClipboard(content);
            return true;
        }

        //应用内协议：二维码、电话、邮件
        if (loweredUrl.startsWith("openapp.toplife")) {
            try {
                JSONObject info;
                // Two shapes are supported: JSON placed right after "virtual?params=", or a params
                // query parameter. The first is parsed from the lowercased URL, so its values are
                // lowercase too, which is why "displayqrcode:" is compared in lowercase.
                if (loweredUrl.startsWith("openapp.toplife://virtual?params={")) {
                    info = new JSONObject(loweredUrl.replace("openapp.toplife://virtual?params=", ""));
                } else {
                    info = new JSONObject(uri.getQueryParameter("params"));
                }
                String type = info.optString("des");
                String link = info.optString("url");

                // des and url select the action. A qrcode whose url is "displayqrcode:" shows the
                // QR dialog, telephone shows a contact popup, and mail sends to the text after the
                // colon. Any other combination falls through to later checks.
                if ("qrcode".equals(type) && "displayqrcode:".equals(link)) {
                    showQrDialog();
                    return true;
                } else if ("telephone".equals(type)) {
                    if (!TextUtils.isEmpty(link)) {
                        String number = link.substring(link.indexOf(":") + 1);
                        if (113 == from) {
                            PhoneUtils.showContactPopAt(this, serviceData, coverView);
                        } else {
                            PhoneUtils.showContactPop(this);
                        }
                        return true;
                    }
                } else if ("mail".equals(type) && !TextUtils.isEmpty(link)) {
                    String mail = link.substring(link.indexOf(":") + 1);
                    PhoneUtils.sendMail(this, mail);
                    return true;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (url.startsWith("http://m.luxe.example/addCart")) {
            // The params value is submitted as cart JSON and AddToCartCallback reports the
            // outcome. Without params, the page loads normally.
            String params = uri.getQueryParameter("params");
            if (TextUtils.isEmpty(params)) {
                //ignore
            } else {
                CartRequests.submitCartJson(this, new AddToCartCallback(), params);
                return true;
            }
        } else if (url.equals("http://m.luxe.example/")) {//首页
            // The bare home URL switches to the first main tab; this screen stays open.
            MainActivity.startWithIndex(0);
            return true;
        }

        //识别视频播放链接
        if (url.contains("openApp.toplife://videoplay") || url.contains("openapp.toplife://videoplay")) {
            // Video links are always intercepted; the player only opens when params is present.
            String params = uri.getQueryParameter("params");
            if (!StringUtils.isNullOrEmpty(params))
                VideoPlayerActivity.start(this, params);
            return true;
        }

        // MP4 URLs are only tracked here, not intercepted, so the WebView still loads them.
        if (url.endsWith("mp4")) {
            MaTracker.trackEventWithFloor("TOPLIFE_2017051716|73", "", "", new HashMap<String, String>(), "", "", "");
        }

        //商品详情页
        if (url.contains("item.html") && skuId != null) {
            // A product page opens natively when a skuId parameter exists, and this screen stays
            // open.
            ProductDetailActivity.launch(this, skuId);
            return true;

            //店铺详情页
        } else if (url.contains("vender.html") && venderId != null) {
            // A shop page opens ShopActivity and, unlike the product case, finishes this screen.
            ShopActivity.launch(this, venderId);
            finish();
            return true;
        } else if (uri != null && uri.getScheme().equals("openmyapp.care")) {
            // The openmyapp.care scheme is always intercepted; it binds a login only when status
            // is "true" and a token is present.
            String status = uri.getQueryParameter("status");
            String token = null;
            if ("true".equals(status)) {
                token = uri.getQueryParameter("token");
            }

            if (!TextUtils.isEmpty(token)) {
                bindLogin(token);
            }
            return true;
        }
        // false lets the caller go on to handleDeepLink or the default WebView loading.
        return intercepted;
    }

    /**
     * Builds the share map from shareInfo's title, desc, imgUrl and link. An empty title falls
     * back to the screen title, an empty link to the WebView's current URL, and activity pages
     * always share the launch url.
     */
    private void share() {
        try {

            String title = "";
            String desc = "";
            String imgUrl = "";
            String link = "";
            if (!TextUtils.isEmpty(shareInfo)) {
                JSONObject obj = new JSONObject(shareInfo);
                title = obj.optString("title", "");
                desc = obj.optString("desc", "");
                imgUrl = obj.optString("imgUrl", "");
                link = obj.optString("link", "");
            }

            // Malformed escapes in title or desc keep the undecoded text instead of aborting the
            // share.
            try {
                title = URLDecoder.decode(title, "utf-8");
                desc = URLDecoder.decode(desc, "utf-8");
            } catch (IllegalArgumentException e) {
                // 保留原始文本
            }

            HashMap<String, String> map = new HashMap<String, String>();
            map.put("title", TextUtils.isEmpty(title) ? this.title : title);
            map.put("text", desc);
            // An empty imgUrl is passed as null instead of an empty string.
            map.put("picture", TextUtils.isEmpty(imgUrl) ? null : imgUrl);
            map.put("targetUrl", TextUtils.isEmpty(link) ? webView.getUrl() : link);
            if (url.contains("m.luxe.example/activity.html?id=")) {
                map.put("targetUrl", url);
            }
            map.put("sharePage", "activityPage");
            ShareActivity.start(this, map);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Any exception thrown while starting the bind is only logged.
     */
    private void bindLogin(String token) {
        try {
            bindAccountLogin(token);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void bindAccountLogin(String token) {
        // On success, records a login of type 4 through onLoginSuccess and shows a toast. Errors
        // and failures only toast a message when there is one.
        UserManager.getLoginHelper().bindAccountLogin(token, new OnCommonCallback() {
            @Override
            public void onSuccess() {
                onLoginSuccess(4);
                ToastUtils.showAddCartResult("登录成功");
            }

            @Override
            public void onError(String s) {
                if (!TextUtils.isEmpty(s)) {
                    ToastUtils.showAddCartResult(s);
                }
            }

            @Override
            public void onFail(FailResult failResult) {
                if (failResult != null && !TextUtils.isEmpty(failResult.getMessage())) {
                    ToastUtils.showAddCartResult(failResult.getMessage());
                }
            }
        });
    }


    /**
     * Uses the legacy setText clipboard API and confirms with a toast.
     */
    private void copyToClipboard(String content) {
        ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        cm.setText(content);
        ToastUtils.showAddCartResult("您的数据复制好喽");
    }

    /**
     * The positive button saves the bundled raw QR image; the dialog can also be dismissed by back
     * or by touching outside it.
     */
    private void showQrDialog() {
        DialogHelper.create(this).setCancelable(true).setCanceledOnTouchOutside(true).setTheme(R.style.alert)
                .setMessage(getString(R.string.weixin_qr_msg)).setQrCode(R.drawable.wx_qr)
                .setPositiveButton(R.string.download_qr, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ImageSaver.saveRawImage(WebViewActivity.this, R.raw.wx_qr);
                        dialog.dismiss();
                    }
                }).create().show();
    }

    /**
     * Request code 10000 routes the picked image back through onActivityResult to whichever upload
     * callback is pending.
     */
    private void chooseImage() {
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("image/*");
        startActivityForResult(Intent.createChooser(i, "Image Chooser"), 10000);
    }

    /**
     * Closes the pull-to-refresh header after a page finishes or fails.
     */
    private void stopRefresh() {
        if (pullRefreshLayout != null) pullRefreshLayout.refreshComplete();
    }

    /**
     * Loads directly, without token handling or URL normalization.
     */
    public void loadUrl(String url) {
        webView.loadUrl(url);
    }

    /**
     * A URL with hideNav=1 hides the title bar, one with hideNav=0 shows it, the 404 page hides
     * it, and any other URL shows it. An empty URL leaves the bar as it is.
     */
    public void updateNavigationBar(String url) {
        if (!TextUtils.isEmpty(url)) {
            if (url.startsWith("http") && url.contains("hideNav=1")) {
                titleBar.setVisibility(View.GONE);
            } else {
                if (url.startsWith("http") && url.contains("hideNav=0")) {
                    titleBar.setVisibility(View.VISIBLE);
                } else {
                    if (url.equals("http://m.luxe.example/404.html")) {
                        titleBar.setVisibility(View.GONE);
                    } else {
                        titleBar.setVisibility(View.VISIBLE);
                    }
                }
            }
        }

    }

    /**
     * Asks the login helper for a jump token using a body such as {"action":"to","to":"<target>"}.
     * Only the success callback loads anything; on error or failure the WebView stays on whatever
     * it showed before.
     */
    private void loadUrlWithToken(final String target, final String pageTitle) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("action", "to");
            obj.put("to", target);
            final String body = obj.toString();

            UserManager.getLoginHelper().reqJumpToken(body, new OnReqJumpTokenCallback() {
                @Override
                public void onSuccess(String loginUrl, String tokenKey) {
                    try {
                        String url = loginUrl + "?wjmpkey=" + tokenKey + "&to=" + URLEncoder.encode(target, "utf-8");
                        loadUrl(url);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(String s) {

                }

                @Override
                public void onFail(FailResult failResult) {

                }
            });

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        // Handles title-bar clicks by view id.
        switch (v.getId()) {
            case R.id.back_btn:
                // In the from == 1 flow, back asks for confirmation. Otherwise it follows the same
                // rules as onBackPressed, but closes with finish().
                if (from == 1) {
                    showExitDialog();
                } else {
                    if (webView == null || TextUtils.isEmpty(lastLoadedUrl)) {
                        finish();
                    } else {
                        if (webView.canGoBack()) {
                            if (lastLoadedUrl.equals(webView.getUrl())) {
                                finish();
                            } else {
                                webView.goBack();
                            }
                        } else {
                            finish();
                        }
                    }
                }
                break;
            case R.id.right_text:
                // The orders shortcut opens the order list with "4096" and closes this screen.
                MyOrderActivity.start(this, "4096");
                finish();
                break;
            case R.id.navigation_close_btn: //处理流程中的关闭按钮
                finish();
                break;
            case R.id.navigation_share_btn: //分享
                MaTracker.trackEventWithFloor("TOPLIFE_2017051716|67", "", "", new HashMap<String, String>(), "", "", "");
                share();
                break;
            case R.id.navigation_scan_btn: //扫一扫
                // Scanning is only active for from == 113; the result comes back with request code
                // 1001.
                if (from == 113) {
                    MaTracker.trackEventWithFloor("TOPLIFE_2017051716|86", "", "", new HashMap<String, String>(), "", "", "");
                    Intent intent = new Intent(this, ScanActivity.class);
                    startActivityForResult(intent, 1001);
                }
                break;
            case R.id.navigation_service_entrance_btn://与客服交流
                showServiceDialog();
                break;
        }
    }

    /**
     * Shows the customer-service number; the call button opens the dialer with that number through
     * ACTION_DIAL, which does not place the call itself.
     */
    private void showServiceDialog() {
        DialogHelper.create(this).setTheme(R.style.alert)
                .setMessage(getResources().getString(R.string.cs_customer_service_phone))
                .setCenterMessageText(true)
                .setMessageColor(R.color.font_A_assistant_color_black)
                .setPositiveButton("呼叫", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent tel_intent = new Intent(Intent.ACTION_DIAL,
                                Uri.parse("tel:" + getResources()
                                        .getString(R.string.cs_customer_service_phone)));
                        tel_intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(tel_intent);
                        dialog.dismiss();
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).create().show();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the from == 1 flow intercepts the back key. Other cases go through the default
        // handling, which reaches onBackPressed.
        if (from == 1 && keyCode == KeyEvent.KEYCODE_BACK) {
            showExitDialog();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The dialog is shown first and its window content set afterwards, so the custom layout's
     * views exist only after show(). Confirm goes to the order list and closes this screen, and
     * cancel only dismisses the dialog.
     */
    private void showExitDialog()    {
        Dialog dialog=new Dialog(this);
        try {
            // The no-title feature must be requested before content is added; the failure is
            // ignored.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        } catch (Exception e) {
        }
        dialog.show();
        Window window = dialog.getWindow();
        window.setBackgroundDrawableResource(android.R.color.transparent);
        window.setContentView(R.layout.cart_delet_dialog);

        TextView title = (TextView)window.findViewById(R.id.title);
        title.setText("确认要离开收银台?");
        TextView confirm = (TextView)window.findViewById(R.id.btn_dialog_del);
        confirm.setText("确定离开");
        confirm.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                MyOrderActivity.start(WebViewActivity.this, "4096");
                dialog.dismiss();
                finish();
            }
        });
        TextView cancel = (TextView)window.findViewById(R.id.btn_dialog_del_cancel);
        cancel.setText("继续支付");
        cancel.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * True only when the URL's host, lowercased, is one of the two domains or a subdomain of them.
     */
    private boolean isJdUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        } else {
            String host = Uri.parse(url).getHost();
            if (TextUtils.isEmpty(host)) {
                return false;
            }
            host = host.toLowerCase();
            return isHostInDomain(host, "mall.example") || isHostInDomain(host, "luxe.example");
        }
    }

    private static boolean isHostInDomain(String host, String domain) {
        // "m.luxe.example" matches through ".luxe.example" and "luxe.example" matches exactly,
        // while "xluxe.example" does not match because the dot is required.
        return host.equals(domain) || host.endsWith("." + domain);
    }

    private String pendingUrl;

    /**
     * Routes navigation and page-lifecycle events into handleUrl, the deep-link handlers,
     * checkRedirect and the title-bar logic.
     */
    public class ViewClient extends WebViewClient {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // checkRedirect may finish the activity before the page loads; the navigation bar is
            // updated either way.
            checkRedirect(url);
            updateNavigationBar(url);
        }

        /**
         * Order matters: an empty URL is blocked, then keplerDeeplink, handleUrl and
         * handleDeepLink are tried. Only when none consumes the URL is the title bar updated and
         * the default behavior used, which lets the WebView load it.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            LogUtil2.d("WebView", "url: " + url);

            boolean loadingIntercepted = false;

            if (TextUtils.isEmpty(url)) {
                loadingIntercepted = true;
            } else if (handleKeplerDeeplink(url)) {
                loadingIntercepted = true;
            } else if (handleUrl(url)) {
                loadingIntercepted = true;
            } else if (handleDeepLink(url)) {
                loadingIntercepted = true;
            } else {
                updateNavigationBar(url);
            }

            if (loadingIntercepted) {
                return true;
            } else {
                return super.shouldOverrideUrlLoading(view, url);
            }


        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            if (!TextUtils.isEmpty(url)) {
                stopRefresh();
                // Injects a script that passes the page's inner HTML, wrapped in head tags, and
                // the URL to the bridge's showSource, which pulls the title out of it. The URL is
                // placed inside single quotes in the script.
                view.loadUrl("javascript:window.toplife.showSource('<head>'+document.getElementsByTagName('html')[0].innerHTML+'</head>','" + url + "');");
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // Errors also end the refresh animation so the header does not stay open.
            stopRefresh();
        }
    }

    /**
     * Drives the progress bar, replaces JavaScript dialogs with native ones, mirrors page titles,
     * and forwards file-chooser requests to chooseImage.
     */
    private class ChromeClient extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // Progress 100 hides the bar, and any lower value shows it again and sets the value.
            if (newProgress == 100) {
                progressBar.setVisibility(View.GONE);
            } else {
                if (View.GONE == progressBar.getVisibility()) {
                    progressBar.setVisibility(View.VISIBLE);
                }
                progressBar.setProgress(newProgress);
            }
            super.onProgressChanged(view, newProgress);
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
            // Non-cancelable with a single OK button, so the JsResult is always confirmed and the
            // page's alert call can return.
            new AlertDialog.Builder(WebViewActivity.this)
                    .setTitle("温馨提示:")
                    .setMessage(message)
                    .setPositiveButton(android.R.string.ok,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    result.confirm();
                                }
                            })
                    .setCancelable(false)
                    .create()
                    .show();
            // Returning true tells the WebView the dialog is handled here, so its default dialog
            // is not shown.
            return true;
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
            // OK confirms and Cancel cancels; being non-cancelable guarantees one of them settles
            // the JsResult.
            new AlertDialog.Builder(WebViewActivity.this)
                    .setTitle("温馨提示:")
                    .setMessage(message)
                    .setPositiveButton(android.R.string.ok,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    result.confirm();
                                }
                            })
                    .setNegativeButton(android.R.string.cancel,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    result.cancel();
                                }
                            })
                    .setCancelable(false)
                    .create()
                    .show();
            return true;
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            if (!TextUtils.isEmpty(title)) {
                try {
                    // Html.fromHtml turns entities into text, for example "A &amp; B" into "A &
                    // B"; if that throws, the raw title is used.
                    setTitleText(Html.fromHtml(title).toString());
                } catch (Exception e) {
                    setTitleText(title);
                }
            }
            LogUtil2.d("wx", "TITLE=" + title);
        }

        // 旧版 WebView 的文件选择回调
        public void openFileChooser(ValueCallback<Uri> valueCallback) {
            // Older WebViews look this method up by name rather than through an override, so its
            // signature must stay as it is. Stores the single-Uri callback and opens the picker.
            uploadMessage = valueCallback;
            chooseImage();
        }

        /**
         * Overload taking a raw ValueCallback and an accept type, which is ignored; behaves like
         * the one-argument form.
         */
        public void openFileChooser(ValueCallback valueCallback, String acceptType) {
            uploadMessage = valueCallback;
            chooseImage();
        }

        /**
         * Overload with accept type and capture, both ignored.
         */
        public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
            uploadMessage = valueCallback;
            chooseImage();
        }

        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> valueCallback, WebChromeClient.FileChooserParams params) {
            // Returning true commits to calling valueCallback later; handleFileChooserResult
            // always does, with null when nothing was picked.
            uploadMessageArray = valueCallback;
            chooseImage();
            return true;
        }
    }

    /**
     * Delivers the picked URIs to the array callback and clears it; anything but RESULT_OK
     * delivers null.
     */
    @TargetApi(21)
    private void handleFileChooserResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode == 10000) {
            if (uploadMessageArray == null)
                return;
            Uri[] results = null;
            if (resultCode == RESULT_OK) {
                if (intent != null) {
                    String dataString = intent.getDataString();
                    ClipData clipData = intent.getClipData();
                    // Multiple selections arrive as ClipData items, one URI each.
                    if (clipData != null) {
                        results = new Uri[clipData.getItemCount()];
                        for (int i = 0; i < clipData.getItemCount(); i++) {
                            ClipData.Item item = clipData.getItemAt(i);
                            results[i] = item.getUri();
                        }
                    }
                    // When the intent also carries a data string, it replaces the ClipData list
                    // with that single URI.
                    if (dataString != null)
                        results = new Uri[]{Uri.parse(dataString)};
                }
            }
            uploadMessageArray.onReceiveValue(results);
            uploadMessageArray = null;
        }
    }

    /**
     * Dispatches results by request code: 2001 and 1002 repeat a login-dependent load, 1001
     * handles a scan, and 10000 completes a file upload.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        if (requestCode == 2001) {
            // Loads pendingUrl with a token only when the login is now present and pendingUrl is
            // non-empty.
            if (UserManager.getLoginHelper().isExistsUserInfo() && UserManager.getLoginHelper().isExistsA2() && !TextUtils.isEmpty(pendingUrl)) {
                loadUrlWithToken(pendingUrl, title);
            }
        } else if (requestCode == 1001) {
            // A cancelled scan does nothing; an OK result without a "result" string shows the
            // generic scan toast.
            if (resultCode == RESULT_OK) {
                String qrUrl = intent.getStringExtra("result");
                if (!TextUtils.isEmpty(qrUrl)) {
                    handleScanResult(qrUrl);
                } else {
                    // 展示页面结果
                    ToastUtils.showToastResource(R.string.scan_result_text);
                }
            }
        } else if (requestCode == 1002) {
            // After the login started for request 1002, the launch url is reloaded with a token
            // when credentials now exist, and plainly otherwise.
            if (UserManager.getLoginHelper().isExistsUserInfo() && UserManager.getLoginHelper().isExistsA2()) {
                if (isJdUrl(url)) {
                    loadUrlWithToken(url, title);
                } else {
                    loadUrl(url);
                }
            } else {
                loadUrl(url);
            }
        } else if (requestCode == 10000) {
            // Without any pending callback the result is dropped. The array callback takes
            // priority; the single callback gets the data URI, or null when cancelled or when
            // there is no intent.
            if (uploadMessage == null && uploadMessageArray == null)
                return;
            Uri result = intent == null || resultCode != RESULT_OK ? null : intent.getData();
            if (uploadMessageArray != null)
                handleFileChooserResult(requestCode, resultCode, intent);
            else if (uploadMessage != null) {
                uploadMessage.onReceiveValue(result);
                uploadMessage = null;
            }
        }
    }


    /**
     * For example, starting at A and navigating to B, back returns to A; back on A closes the
     * screen even if history before A exists, such as an intermediate page loaded on the way.
     * Without a WebView or a start URL, the screen closes at once.
     */
    @Override
    public void onBackPressed() {
        if (webView == null || TextUtils.isEmpty(lastLoadedUrl)) {
            super.onBackPressed();
        } else {
            if (webView.canGoBack()) {
                if (lastLoadedUrl.equals(webView.getUrl())) {
                    super.onBackPressed();
                } else {
                    webView.goBack();
                }
            } else {
                super.onBackPressed();
            }
        }
    }

    private class VirtualLinkCallback implements HttpGroup.FullCallback {

        @Override
        public void onReady() {

        }

        @Override
        public void onEnd(DownloadInfo info) {
            try {
                JSONObject obj = new JSONObject(info.getUrl());
                boolean success = false;
                if (!obj.isNull("success"))
                    success = obj.getBoolean("success");
                String data = "";
                if (!obj.isNull("data")) {
                    data = obj.getString("data");
                }

                if (success && !TextUtils.isEmpty(data)) {
                    // Both the substring check and the scheme check must pass before the intent is
                    // started.
                    if (data.contains("openapp.toplife://virtual")) {
                        Uri uri = Uri.parse(data);
                        String scheme = uri.getScheme();
                        if (!TextUtils.isEmpty(scheme) && "openapp.toplife".equalsIgnoreCase(scheme)) {
                            Intent in = new Intent(Intent.ACTION_VIEW, uri);
                            startActivity(in);
                        } else {
                            // 展示页面结果
                            ToastUtils.showToastResource(R.string.scan_result_text);
                        }
                    } else {
                        // 展示页面结果
                        ToastUtils.showToastResource(R.string.scan_result_text);
                    }
                } else {
                    // 展示页面结果
                    ToastUtils.showToastResource(R.string.scan_result_text);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onError(HttpError error) {
        }
    }

    /**
     * Returns true only if a keplerDeeplink query parameter exists and some activity accepted it.
     * Otherwise false is returned and the URL goes on to handleUrl.
     */
    private boolean handleKeplerDeeplink(String url) {
        Uri uri = Uri.parse(url);
        // getQueryParameter throws on opaque URIs such as "tel:123", so only hierarchical URIs are
        // queried.
        String keplerDeeplink = uri.isHierarchical() ? uri.getQueryParameter("keplerDeeplink") : null;
        if (!TextUtils.isEmpty(keplerDeeplink)) {
            Uri keplerUri = Uri.parse(keplerDeeplink);
            Intent intent = new Intent(Intent.ACTION_VIEW, keplerUri);
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            // Clearing component and selector and adding BROWSABLE leaves the intent to implicit
            // resolution only.
            intent.setComponent(null);
            intent.setSelector(null);
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                // No matching activity returns false, so the original URL is processed as usual.
                return false;
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * Posts the scanned text as "url" to scan/code; VirtualLinkCallback decides what to open.
     */
    public void handleScanResult(String result) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("url", result);
        PostRequests.postRequest(this, new VirtualLinkCallback(), 1, "scan/code", map, false, 1037);
    }

    /**
     * Shows a success or failure toast for the addCart link; a network error also counts as
     * failure.
     */
    private class AddToCartCallback implements HttpGroup.FullCallback {

        @Override
        public void onReady() {

        }

        @Override
        public void onEnd(DownloadInfo info) {
            SuccessFlagResponse response = new SuccessFlagResponse();
            response.parseJson(info.getUrl());
            // The success toast depends only on getParsed() of the response.
            if (response.getParsed()) {
                ToastUtils.showAddCartResult("加入购物车成功");
            } else {
                ToastUtils.showAddCartResult("加入购物车失败");
            }
        }

        @Override
        public void onError(HttpError error) {
            ToastUtils.showAddCartResult("加入购物车失败");
        }
    }

    /**
     * Returns the activity registered by parseIntent for payment hosts; null until such a page has
     * been opened.
     */
    public static WebViewActivity getInstance() {
        return currentInstance;
    }

    public static WebViewActivity currentInstance = null;

    /**
     * Methods exposed to page JavaScript as window.toplife. Bridge calls arrive off the UI thread,
     * so every view change is posted rather than run directly.
     */
    final class JsBridge {
        /**
         * Hides the orders shortcut and coupon view, shows the share button, and stores the JSON
         * that share() reads; empty input is ignored.
         */
        @JavascriptInterface
        public void showShareBtn(final String info) {
            if (!TextUtils.isEmpty(info)) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        rightText.setVisibility(View.GONE);
                        findViewById(R.id.coupon_tv).setVisibility(View.GONE);

                        shareButton.setVisibility(View.VISIBLE);
                        shareInfo = info;
                    }
                });
            }
        }

        /**
         * Same visible effect as showShareBtn, but stores the JSON in oldShareInfo instead of
         * shareInfo.
         */
        @JavascriptInterface
        public void showOldShareBtn(final String info) {
            if (!TextUtils.isEmpty(info)) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        rightText.setVisibility(View.GONE);
                        findViewById(R.id.coupon_tv).setVisibility(View.GONE);

                        shareButton.setVisibility(View.VISIBLE);
                        oldShareInfo = info;
                    }
                });
            }
        }

        /**
         * Called by the script from onPageFinished. Title parsing runs on a new thread and
         * getTitleName posts the result to the UI.
         */
        @JavascriptInterface
        public void showSource(final String html, final String pageUrl) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (!TextUtils.isEmpty(html) && html.contains("<title>")) {
                            String afterTitleTag = html.substring(html.indexOf("<title>") + "<title>".length());
                            // Takes the text between "<title>" and the next "<": "<title> Shop
                            // </title>" gives " Shop ", which is trimmed to "Shop". If no "<"
                            // follows, substring throws and the exception is only logged.
                            String pageTitle = afterTitleTag.substring(0, afterTitleTag.indexOf("<"));

                            if (!TextUtils.isEmpty(pageTitle)) {
                                // This page title is replaced by the service title string before
                                // it is displayed.
                                if (pageTitle.equalsIgnoreCase("客户服务")) {
                                    getTitleName("LUXE时尚顾问");
                                    return;
                                }
                                getTitleName(pageTitle.trim());
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        }

        /**
         * A non-empty name replaces the stored title and is shown with entities decoded. An empty
         * name just re-shows the current title.
         */
        @JavascriptInterface
        public void getTitleName(final String name) {
            postToUiThread(new Runnable() {
                @Override
                public void run() {
                    if (!TextUtils.isEmpty(name)) {
                        title = name;
                        try {
                            setTitleText(Html.fromHtml(title).toString());
                        } catch (Exception e) {
                            setTitleText(title);
                        }
                    } else if (!TextUtils.isEmpty(title)) {
                        setTitleText(title);
                    }
                }
            });
        }

        /**
         * Identical to showShareBtn; the page can call it again to replace shareInfo later.
         */
        @JavascriptInterface
        public void tlUpdateShareInfo(final String info) {
            if (!TextUtils.isEmpty(info)) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        rightText.setVisibility(View.GONE);
                        findViewById(R.id.coupon_tv).setVisibility(View.GONE);

                        shareButton.setVisibility(View.VISIBLE);
                        shareInfo = info;

                    }
                });
            }

        }


        /**
         * Expects JSON such as {"title":"a%20b"}, which shows "a b". If parsing or decoding
         * throws, whatever title holds at that moment is shown as is.
         */
        @JavascriptInterface
        public void tlUpdatePageTitle(final String json) {
            postToUiThread(new Runnable() {
                @Override
                public void run() {
                    if (!TextUtils.isEmpty(json)) {
                        try {
                            JSONObject obj = new JSONObject(json);
                            title = obj.optString("title", "");
                            title = URLDecoder.decode(title, "utf-8");
                            setTitleText(Html.fromHtml(title).toString());
                        } catch (Exception e) {
                            setTitleText(title);
                        }
                    } else if (!TextUtils.isEmpty(title)) {
                        setTitleText(title);
                    }
                }
            });
        }

        /**
         * Hides the title bar until a later URL or call shows it again.
         */
        @JavascriptInterface
        public void tlHideNavigationBar() {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    titleBar.setVisibility(View.GONE);
                }
            });
        }

        /**
         * Shows the title bar.
         */
        @JavascriptInterface
        public void tlShowNavigationBar() {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    titleBar.setVisibility(View.VISIBLE);
                }
            });
        }

        /**
         * Runs the same back logic as the system back button.
         */
        @JavascriptInterface
        public void tlReturn() {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    onBackPressed();
                }
            });
        }
    }

    /**
     * Runs on every page start: any URL containing "404.html" opens the error screen, and the bare
     * home URL opens the first main tab. Both cases finish this screen.
     */
    private void checkRedirect(String url) {
        if (url.contains("404.html")) {
            NetErrorActivity.start(this, "");
            finish();
        } else if (url.equalsIgnoreCase("http://m.luxe.example/")) {
            MainActivity.openTab(this, 0);
            finish();
        }
    }

    /**
     * Lets other screens know whether this browser was opened with the 999 needlogin value.
     */
    public boolean isOrderFlow() {
        return orderFlow;
    }

}
