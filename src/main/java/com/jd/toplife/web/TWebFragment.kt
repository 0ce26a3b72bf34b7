/*
 * Hosts a web page inside a fragment, loading the "url" argument either directly or, when a user
 * session exists, through a jump-token address obtained from the login helper. Navigation requests
 * from the page go through shouldOverrideUrlLoading into handleUrl, which turns app-scheme links
 * and a set of known shop page paths into app-scheme intents or tab switches, and loads anything
 * else in the same WebView. Login and logout broadcasts, pull-to-refresh and a changed argument on
 * unhide all re-run loadUrl, so the page is rebuilt with the current session. needsReload is
 * written by the chrome client on every progress step and read by onResume to decide whether to
 * push a cart count into the page. Views and receivers are set up in onCreateView and the
 * receivers are removed in onDestroyView, so those two must stay paired.
 */
package com.jd.toplife.web

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.webkit.JavascriptInterface
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ProgressBar
import com.jd.app.TLApp
import com.jd.common.cache.DeviceIds
import com.jd.common.cache.DownloadInfo
import com.jd.common.cache.HttpError
import com.jd.common.cache.HttpGroup
import com.jd.pulltorefresh.PtrClassicFrameLayout
import com.jd.pulltorefresh.PtrFrameLayout
import com.jd.pulltorefresh.PtrHandler
import com.jd.toplife.R
import com.jd.toplife.activity.MainActivity
import com.jd.toplife.base.BaseFragment
import com.jd.toplife.login.LoginActivity
import com.jd.toplife.request.CartRequests
import com.jd.toplife.utils.DensityUtils
import com.jd.toplife.utils.DeviceUtils
import com.jd.toplife.utils.MaTracker
import com.jd.toplife.utils.UserManager
import jd.wjlogin_sdk.common.listener.OnReqJumpTokenCallback
import jd.wjlogin_sdk.model.FailResult
import org.json.JSONException
import org.json.JSONObject
import java.io.IOException
import java.io.UnsupportedEncodingException
import java.net.URLDecoder
import java.net.URLEncoder

class TWebFragment : BaseFragment() {
    private var rootView: View? = null
    private var progressBar: ProgressBar? = null
    private var refreshLayout: PtrClassicFrameLayout? = null
    /**
     * webView and url can be read from outside but are only assigned here; url holds the last
     * target handed to loadUrl and is compared with the argument in onHiddenChanged.
     */
    var webView: WebView? = null
        private set
    var url: String? = null
        private set
    /**
     * Only touched by clearCache, where the safe call makes clearing a no-op while the map is
     * null.
     */
    private var cache: HashMap<*, *>? = null
    /**
     * Starts true so onResume skips refreshCartCount until a page first reaches 100% progress,
     * when ProgressChromeClient sets it to false.
     */
    private var needsReload: Boolean? = true
    /**
     * The receivers are created once with the fragment so the same instances that were registered
     * can be unregistered in onDestroyView.
     */
    private var loginReceiver: LoginReceiver = LoginReceiver()
    private var logoutReceiver: LogoutReceiver = LogoutReceiver()

    /**
     * initViews must run before loadArguments, because loadUrl uses webView; if webView were still
     * null every load would be skipped silently by the safe calls.
     */
    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        rootView = inflater?.inflate(R.layout.t_webview_fragment, null)
        initViews()
        loadArguments()
        // Registered on the activity rather than the fragment, so the receivers stay active until
        // onDestroyView removes them.
        registerLoginReceiver()
        registerLogoutReceiver()
        return rootView
    }

    /**
     * arguments is read without a null check, so the fragment must be created with an arguments
     * Bundle; a Bundle without "url" leaves url null.
     */
    fun loadArguments() {
        url = arguments.getString("url")
        loadUrl()
    }

    private fun registerLoginReceiver() {
        val intentFilter = IntentFilter()
        intentFilter.addAction("TOPLIFE_LOGIN_SUCCESS")
        activity.registerReceiver(loginReceiver, intentFilter)
    }

    private fun registerLogoutReceiver() {
        val intentFilter = IntentFilter()
        intentFilter.addAction("TOPLIFE_LOGOUT_SUCCESS")
        activity.registerReceiver(logoutReceiver, intentFilter)
    }

    private fun unregisterLoginReceiver() {
        activity.unregisterReceiver(loginReceiver)
    }

    private fun unregisterLogoutReceiver() {
        activity.unregisterReceiver(logoutReceiver)
    }

    /**
     * The cache is cleared on every load, which together with LOAD_NO_CACHE makes each refresh
     * fetch the page again. The token path needs both stored user info and the A2 credential; if
     * either is missing the target loads without a token.
     */
    private fun loadUrl() {
        webView?.clearCache(true)

        if (UserManager.getLoginHelper().isExistsUserInfo && UserManager.getLoginHelper().isExistsA2) {
            loadWithJumpToken(url)
        } else {
            webView?.loadUrl(url)
        }
    }

    /**
     * Sends {"action":"to","to":<target>} to reqJumpToken; the callback arrives later, so the page
     * loads only when the login helper answers, and every outcome ends in some load.
     */
    private fun loadWithJumpToken(to: String?) {
        val jsonObject = JSONObject()
        try {
            jsonObject.put("action", "to")
            jsonObject.put("to", to)
            UserManager.getLoginHelper().reqJumpToken(jsonObject.toString(), object : OnReqJumpTokenCallback {
                // The callback's url parameter shadows the fragment property here. The target is
                // URL-encoded as UTF-8, so characters like "?", "&" and "=" inside it become %3F,
                // %26 and %3D and the whole target stays one "to" parameter; spaces become "+".
                override fun onSuccess(url: String, token: String) {
                    try {
                        val targetUrl = url + "?wjmpkey=" + token + "&to=" + URLEncoder.encode(to, "utf-8")
                        webView?.loadUrl(targetUrl)
                    } catch (e: UnsupportedEncodingException) {
                        e.printStackTrace()
                    }

                }

                // These callbacks have no url parameter, so url resolves to the fragment property
                // and the original target loads without a token.
                override fun onFail(arg0: FailResult) {
                    webView?.loadUrl(url)
                }

                override fun onError(arg0: String) {
                    webView?.loadUrl(url)
                }
            })
        } catch (e: JSONException) {
            // If the request JSON cannot be built, the target is loaded directly instead.
            webView?.loadUrl(url)
        }

    }

    /**
     * The first two casts are non-null, so the inflated layout must contain the progress and
     * pullscrollview ids; only the WebView cast allows null. Configuration runs after all three
     * lookups because each step uses these fields.
     */
    fun initViews() {
        progressBar = rootView?.findViewById<View>(R.id.progress) as ProgressBar
        refreshLayout = rootView?.findViewById<View>(R.id.pullscrollview) as PtrClassicFrameLayout
        webView = rootView?.findViewById<View>(R.id.t_webview) as WebView?
        configureWebView()
        configureRefresh()
        setupTouchListener()
    }

    private fun setupTouchListener() {
        // downX and upX are locals captured by the listener and shared across the events of a
        // gesture; upX changes only on ACTION_MOVE, so the UP check compares the down point with
        // the last move point.
        var downX = 0f
        var upX = 0f
        webView?.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View, event: MotionEvent): Boolean {
                when (event.action) {
                    MotionEvent.ACTION_DOWN -> {
                        downX = event.x
                        return false
                    }
                    MotionEvent.ACTION_MOVE -> {
                        upX = event.x
                        return false
                    }
                    // a swipe to the right over half the screen width goes back in the page history
                    MotionEvent.ACTION_UP ->
                        if (upX - downX > 0 && Math.abs(upX - downX) > DensityUtils.getScreenWidth(activity) / 2) {
                            // Example: on a 1080 px wide screen, down at x=100 and last move at
                            // x=700 gives 600 > 540, so the page goes back if it has history. The
                            // leftward case has no action.
                            if (webView?.canGoBack()!!) {
                                webView?.goBack()
                            }
                            return false
                        } else if (upX - downX < 0 && Math.abs(upX - downX) > DensityUtils.getScreenWidth(activity) / 2) {

                            return false
                        }
                }
                // Every path returns false, so the WebView still receives each event and scrolls,
                // taps and zooms as usual.
                return false
            }

        })
    }

    /**
     * File and content access are turned off while JavaScript and DOM storage are on. Text zoom is
     * fixed at 100 so the system font scale does not resize page text. Nothing is cached, and the
     * user agent is replaced last, after the clients and bridge are attached.
     */
    private fun configureWebView() {
        webView?.setHorizontalScrollBarEnabled(false)
        webView?.setVerticalScrollBarEnabled(false)

        val webSettings = webView?.settings
        webSettings?.setAllowContentAccess(false)
        webSettings?.setAllowUniversalAccessFromFileURLs(false)
        webSettings?.setAllowFileAccessFromFileURLs(false)
        webSettings?.setAllowFileAccess(false)
        webSettings?.setSavePassword(false)
        webSettings?.setSupportZoom(true)
        webSettings?.setDefaultTextEncodingName("utf-8")
        webSettings?.setDomStorageEnabled(true)
        webSettings?.setUseWideViewPort(true)
        webSettings?.setJavaScriptEnabled(true)
        webSettings?.setCacheMode(WebSettings.LOAD_NO_CACHE)
        webSettings?.setAppCacheEnabled(false)

        webSettings?.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS)
        webSettings?.setTextZoom(100)

        webView?.setWebChromeClient(ProgressChromeClient())
        webView?.setWebViewClient(PageViewClient())
        // Every page loaded in this WebView can call getUuid through window.toplife; on API 17 and
        // later, only methods marked @JavascriptInterface are reachable from script.
        webView?.addJavascriptInterface(UuidJsInterface(), "toplife")

        webSettings?.setUserAgentString(buildUserAgent())
    }

    /**
     * Returns the device uuid with every colon removed, so "ab:cd:ef" becomes "abcdef". Bridge
     * methods are called on a WebView background thread, not the main thread.
     */
    internal class UuidJsInterface {
        @JavascriptInterface
        @Throws(IOException::class)
        fun getUuid(): String {
            val deviceUuid = DeviceIds.getDeviceUuid(TLApp.appContext)
            return deviceUuid.replace(":", "")
        }
    }

    /**
     * A pull starts only when the WebView content is scrolled to the top (scrollY 0). A refresh
     * re-runs loadUrl, and PageViewClient.onPageFinished calls refreshComplete to close the
     * header.
     */
    private fun configureRefresh() {
        refreshLayout?.setLastUpdateTimeRelateObject(this)
        refreshLayout?.setPtrHandler(object : PtrHandler {
            override fun checkCanDoRefresh(frame: PtrFrameLayout, content: View, header: View): Boolean {
                return content.scrollY == 0
            }

            override fun onRefreshBegin(frame: PtrFrameLayout) {
                loadUrl()
            }
        })
        // Resistance and header ratio tune how far the finger must travel; horizontal drags are
        // ignored so they do not compete with the swipe-back gesture in setupTouchListener.
        refreshLayout?.setResistance(1.7f)
        refreshLayout?.setRatioOfHeaderHeightToRefresh(1.2f)
        refreshLayout?.setDurationToClose(200)
        refreshLayout?.setDurationToCloseHeader(1000)
        refreshLayout?.setPullToRefresh(false)
        refreshLayout?.disableWhenHorizontalMove(true)
        refreshLayout?.setKeepHeaderWhenRefresh(false)

    }

    /**
     * Builds a string of ';'-terminated segments: app tag, platform, app version name, OS release,
     * then the session fields as key/value pairs. optString yields "" for missing keys, so an
     * absent psn gives "psn/;". If the session info is not valid JSON, the catch keeps only the
     * first four segments.
     */
    private fun buildUserAgent(): String {
        val ua = StringBuilder()
        ua.append("jdapp;")
        ua.append("Android;")
        ua.append(DeviceUtils.getVersionName(activity) + ";")
        ua.append(Build.VERSION.RELEASE + ";")

        try {
            val sessionInfo = MaTracker.getSessionInfo(activity)
            val data = JSONObject(sessionInfo)
            val psn = data.optString("psn")
            val psq = data.optString("psq")
            val uid = data.optString("uid")
            val adk = data.optString("adk")
            val ads = data.optString("ads")
            val usc = data.optString("usc")
            val ucp = data.optString("ucp")
            val umd = data.optString("umd")
            val utr = data.optString("utr")
            val jdv = data.optString("jdv")
            val pap = data.optString("pap")
            val osp = data.optString("osp")
            val apv = data.optString("apv")
            val osv = data.optString("osv")
            val pv = data.optString("pv")
            val network = data.optString("network")

            // The bare uid segment precedes the key/value segments, so a page reading the agent by
            // position finds the uid fifth.
            ua.append("$uid;")
            ua.append("psn/$psn;")
            ua.append("psq/$psq;")
            ua.append("uid/$uid;")
            ua.append("adk/$adk;")
            ua.append("ads/$ads;")
            ua.append("usc/$usc;")
            ua.append("ucp/$ucp;")
            ua.append("umd/$umd;")
            ua.append("utr/$utr;")
            ua.append("jdv/$jdv;")
            ua.append("pap/$pap;")
            ua.append("osp/$osp;")
            ua.append("apv/$apv;")
            ua.append("osv/$osv;")
            ua.append("pv/$pv;")
            ua.append("network/$network;")
        } catch (ignored: JSONException) {
        }

        return ua.toString()
    }

    /**
     * resumeTimers acts on the JavaScript timers of all WebViews in the process, not just this
     * one. The cart count is pushed only after some page has fully loaded.
     */
    override fun onResume() {
        super.onResume()
        webView?.resumeTimers()
        webView?.onResume()
        if (needsReload == false) {
            refreshCartCount()
        }
    }

    /**
     * Returns true when the URL was handled here, which stops the WebView's own navigation. App
     * schemes are tried first; handleWebUrl then either consumes the URL or returns false for
     * unmatched video and list pages. A null url throws from the non-null assertions.
     */
    fun handleUrl(url: String?): Boolean {
        return handleAppScheme(url) || handleWebUrl(url)
    }

    /**
     * For jdmobile links, params are taken from the raw text after the prefix when it begins with
     * "{" (unencoded JSON), otherwise from the decoded query parameter. Only des "productDetail",
     * in any case, is rewritten, into a toplife detail link with skuId inserted unquoted. Other
     * des values return false so handleWebUrl can inspect them. A JSON error, including a missing
     * des, consumes the URL without loading anything.
     */
    private fun handleAppScheme(url: String?): Boolean {
        if (url!!.startsWith("openapp.jdmobile://")) {
            val uri = Uri.parse(url)
            val data: JSONObject
            try {
                if (url.startsWith("openapp.jdmobile://virtual?params={")) {
                    data = JSONObject(url.replace("openapp.jdmobile://virtual?params=", ""))
                } else {
                    data = JSONObject(uri.getQueryParameter("params"))
                }

                if(data.getString("des").equals("productDetail",true)){
                    val detailUrl="openapp.toplife://virtual?params={\"des\":\"detail\",\"params\":{\"skuId\":${data.getString("skuId")}}}"
                    val uri=Uri.parse(detailUrl)
                    startActivity(Intent(Intent.ACTION_VIEW,uri))
                    return true
                }
            } catch (e: JSONException) {
                e.printStackTrace()
                return true
            }
        }
        // toplife-scheme links go straight to startActivity without inspection.
        if (url.startsWith("openapp.toplife://")) {
            val uri = Uri.parse(url)
            startActivity(Intent(Intent.ACTION_VIEW, uri))
            return true
        }
        return false
    }

    /**
     * A jdmobile link whose des is "getCoupon" is first replaced by its URL-decoded url field.
     * Unlike handleAppScheme, a params value that is not valid JSON throws out of this method.
     * Paths are then matched case-insensitively with contains, anywhere in the URL, and the first
     * matching branch wins, so branch order matters.
     */
    fun handleWebUrl(_url: String?): Boolean {
        var url = _url!!
        if (url.startsWith("openapp.jdmobile://")) {
            val uri = Uri.parse(url)
            val data = JSONObject(uri.getQueryParameter("params"))
            if(data.getString("des").equals("getCoupon",true)){
                url=URLDecoder.decode(data.getString("url"),"utf-8")
            }
        }
        return if (url.contains("m.shop.example/videoCenter.html", true)) {
            val appSchemeUrl = "openapp.toplife://virtual?params={\"des\":\"videocenter\"}"
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(appSchemeUrl)))
            true
        } else if (url.contains("m.shop.example/videoPlay.html", true)) {
            val liveAppSchemeUrl: String

            // roomId takes precedence over mofaId. With neither present, the branch returns false
            // and the WebView loads the play page itself; the vod target always carries status
            // "99".
            val liveRoomNumber = Uri.parse(url).getQueryParameter("roomId")
            val vodRoomNubmer = Uri.parse(url).getQueryParameter("mofaId")

            if (!TextUtils.isEmpty(liveRoomNumber)) {
                liveAppSchemeUrl = "openapp.toplife://virtual?params={\"des\":\"live\",\"params\":{\"roomId\":\"$liveRoomNumber\"}}"
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(liveAppSchemeUrl)))
                true
            } else if (!TextUtils.isEmpty(vodRoomNubmer)) {
                liveAppSchemeUrl = "openapp.toplife://virtual?params={\"des\":\"vod\",\"params\":{\"roomNumber\":\"$vodRoomNubmer\" ,\"status\":\"99\" }}"
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(liveAppSchemeUrl)))
                true
            } else {
                false
            }
        } else if (url.contains("m.shop.example/acs.html", true)) {
            // The acs and bootLogin pages are URL-encoded whole and reopened in the app's web
            // screen instead of this fragment.
            val webUrl = URLEncoder.encode(url, "utf-8")
            val openWebSchemeUrl = "openapp.toplife://virtual?params={\"des\":\"web\",\"params\":{\"url\":\"" + webUrl + "\"}}"
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(openWebSchemeUrl)))
            true
        } else if (url.contains("m.shop.example/item.html", true)) {
            // skuId is inserted without quotes, so the target parses only if skuId is numeric; a
            // missing skuId becomes the JSON literal null.
            val skuId = Uri.parse(url).getQueryParameter("skuId")
            val appSchemeUrl = "openapp.toplife://virtual?params={\"des\":\"detail\",\"params\":{\"skuId\":" + skuId + " }}"
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(appSchemeUrl)))
            true
        } else if (url.contains("m.shop.example/vender.html", true)) {
            val venderId = Uri.parse(url).getQueryParameter("venderId")
            // venderId is inserted unquoted as shop_page_id, with the same numeric requirement as
            // skuId.
            val appSchemeUrl = "openapp.toplife://virtual?params={\"des\":\"shop\",\"params\":{\"shop_page_id\":" + venderId + "}}"
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(appSchemeUrl)))
            true
        } else if (url.contains("m.shop.example/subShop.html", true)) {
            val shopId = Uri.parse(url).getQueryParameter("id")
            // The query parameter id becomes venderId unquoted, and isSubShop is sent as the
            // string "true".
            val shopSchemeUrl = "openapp.toplife://virtual?params={\"des\":\"shop\",\"params\":{\"venderId\":" +
                    shopId + ",\"isSubShop\":\"true\"}}"
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(shopSchemeUrl)))
            true
        } else if (url.contains("m.shop.example/list.html", true)) {
            val keyword: String?
            val cateOne: String?
            val cateTwo: String?
            val cateThree: String?
            val cateName: String?
            val shopCategoryId: String?
            val venderId: String?
            val shopId: String?
            val real_vender_id: String?
            val cid3: String?
            keyword = Uri.parse(url).getQueryParameter("keyword") ?: ""
            // 一级分类ID cateOne不为空视为点击来自分类的请求
            cateOne = Uri.parse(url).getQueryParameter("cateOne") ?: ""
            // 二级分类ID cateTwo
            cateTwo = Uri.parse(url).getQueryParameter("cateTwo") ?: ""
            // 三级分类ID cateThree
            cateThree = Uri.parse(url).getQueryParameter("cateThree") ?: ""
            cateName = Uri.parse(url).getQueryParameter("fromCate") ?: ""
            shopCategoryId = Uri.parse(url).getQueryParameter("ShopCategoryIDS") ?: ""
            venderId = Uri.parse(url).getQueryParameter("venderId") ?: ""
            //店铺id(去店铺接口传参)
            shopId = Uri.parse(url).getQueryParameter("shopId") ?: ""
            //店铺id(查搜索接口传参)
            real_vender_id = Uri.parse(url).getQueryParameter("ids") ?: ""
            //品牌路由3级分类id
            cid3 = Uri.parse(url).getQueryParameter("subId") ?: ""
            // Checks run in order: subId alone; all three cate levels; venderId with shopId;
            // ShopCategoryIDS with ids; keyword only. Example: keyword=bag&venderId=5 without
            // shopId matches nothing and reaches the false at the end. Values are concatenated
            // into the JSON without escaping, so a quote in a keyword breaks the target.
            val appSchemeUrl: String
            if (!TextUtils.isEmpty(cid3)) {
                appSchemeUrl = "openapp.toplife://virtual?params={\"des\":\"search\",\"params\":{\"cid3\":\"" + cid3 + "\",\"fid\":\"-1\",\"from\":\"category\"}}"
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(appSchemeUrl)))
                return true
            }
            if (!TextUtils.isEmpty(cateOne) && !TextUtils.isEmpty(cateTwo) && !TextUtils.isEmpty(cateThree)) {
                appSchemeUrl = "openapp.toplife://virtual?params={\"des\":\"search\",\"params\":{\"keyword\":\"" + keyword +
                        "\",\"cid1\":\"" + cateOne + "\",\"cid2\":\"" + cateTwo +
                        "\",\"cid3\":\"" + cateThree + "\",\"cateName\":\"" + cateName + "\",\"fid\":\"1\",\"from\":\"category\"}}"
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(appSchemeUrl)))
                return true
            }
            if (!TextUtils.isEmpty(venderId) && !TextUtils.isEmpty(shopId)) {
                //店铺页面走搜索
                appSchemeUrl = "openapp.toplife://virtual?params={\"des\":\"search\",\"params\":{\"keyword\":\"" + keyword +
                        "\",\"venderId\":\"" + venderId + "\",\"shopId\":\"" + shopId + "\",\"from\":\"brand\"}}"
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(appSchemeUrl)))
                return true
            }
            if (!TextUtils.isEmpty(shopCategoryId) && !TextUtils.isEmpty(real_vender_id)) {
                //品牌路由2级分类页面走搜索
                appSchemeUrl = "openapp.toplife://virtual?params={\"des\":\"search\",\"params\":{\"venderId\":\"" + shopCategoryId +
                        "\",\"shopId\":\"" + real_vender_id + "\",\"realVenderId\":\"" + venderId + "\",\"from\":\"brand\"}}"
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(appSchemeUrl)))
                return true
            }

            if (!TextUtils.isEmpty(keyword) && TextUtils.isEmpty(cateOne) && TextUtils.isEmpty(cateTwo) &&
                    TextUtils.isEmpty(cateThree) && TextUtils.isEmpty(venderId) && TextUtils.isEmpty(shopId) &&
                    TextUtils.isEmpty(shopCategoryId) && TextUtils.isEmpty(real_vender_id) && TextUtils.isEmpty(cid3)) {
                // 此时为搜索列表
                appSchemeUrl = "openapp.toplife://virtual?params={\"des\":\"search\",\"params\": {\"keyword\":\"" + keyword + "\"}}"

                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(appSchemeUrl)))
                return true
            }

            // No pattern matched, so the WebView loads the list page itself.
            false
        } else if (url.contains("m.shop.example/bootLogin.html", true)) {
            val webUrl = URLEncoder.encode(url, "utf-8")
            val openWebSchemeUrl = "openapp.toplife://virtual?params={\"des\":\"web\",\"params\":{\"url\":\"" + webUrl + "\"}}"
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(openWebSchemeUrl)))
            true
        } else if (url.contains("m.shop.example/brand.html", true)) {
            (activity as MainActivity).switchTab(2)
            // The cast above throws ClassCastException unless the host activity is MainActivity;
            // brand, categories and my-index map to tabs 2, 3 and 4.
            true
        } else if (url.contains("m.shop.example/categories.html", true)) {
            (activity as MainActivity).switchTab(3)
            true
        } else if (url.contains("m.shop.example/myIndex.html", true)) {
            // These sub-path checks are case-sensitive, unlike the host checks around them.
            if (url.contains("/memberPrivilege", false)) {
                val appSchemeUrl = "openapp.toplife://virtual?params={\"des\":\"h5rightslist\"}"
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(appSchemeUrl)))
                true
            } else if (url.contains("/couponList", false)) {
                val appSchemeUrl = "openapp.toplife://virtual?params={\"des\":\"couponlist\"}"
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(appSchemeUrl)))
                true
            } else {
                (activity as MainActivity).switchTab(4)
                true
            }

        } else if (url.contains("passport.login.example", false)) {
            // Login-host pages are never loaded here; the login screen is started and given a home
            // intent with index 0 to use after login.
            val homeSchemeUrl = "openapp.toplife://virtual?params={\"des\":\"home\",\"params\":{\"index\":0}}"
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(homeSchemeUrl))
            LoginActivity.startAfterLogin(activity, intent)
            true
        } else {
            // Unmatched URLs are loaded explicitly and reported as handled, so the WebView's
            // default navigation is suppressed and this load replaces it.
            webView?.loadUrl(url)
            true
        }
    }

    /**
     * Each unregister must match the register in onCreateView, because unregistering a receiver
     * that is not registered throws IllegalArgumentException.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        unregisterLoginReceiver()
        unregisterLogoutReceiver()
        clearCache()
    }

    /**
     * On being shown, the cart count is refreshed, and the page reloads only when the argument
     * Bundle now holds a url different from the one last loaded.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            refreshCartCount()
            if (url != arguments.getString("url")) {
                url = arguments.getString("url")
                loadUrl()
            }
        }
    }

    /**
     * Parses the text returned by getUrl() of the response as JSON; when success is true and data
     * is present, cartNum is pushed into the page, so cartNum 3 runs window.refreshCart(3). Errors
     * and failures leave the page unchanged.
     */
    fun refreshCartCount() {

        CartRequests.clearCart(activity, object : HttpGroup.FullCallback {
            override fun onReady() {
            }

            override fun onEnd(httpResponse: DownloadInfo) {
                try {
                    val jo = JSONObject(httpResponse.getUrl())
                    // isNull is true both for a missing key and for JSON null, so either gives a
                    // null data and skips the update.
                    val data = if (jo.isNull("data")) null else jo.getJSONObject("data")
                    if (!jo.isNull("success") && jo.getBoolean("success") && data != null) {
                        // A null cartNum is sent as 0 rather than skipping the call.
                        val quantity = if (data.isNull("cartNum")) 0 else data.getInt("cartNum")
                        webView?.loadUrl("javascript:window.refreshCart($quantity)")
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }

            }

            override fun onError(error: HttpError) {
            }
        })

    }

    fun clearCache() {
        cache?.clear()
    }

    /**
     * Every progress event sets needsReload to true and only 100 sets it back to false, so a load
     * in progress blocks the onResume cart refresh. The bar hides at 100 and reappears when a
     * later load reports less.
     */
    private inner class ProgressChromeClient : WebChromeClient() {

        override fun onProgressChanged(view: WebView?, newProgress: Int) {
            super.onProgressChanged(view, newProgress)
            needsReload = true
            if (newProgress == 100) {
                progressBar?.setVisibility(View.GONE)
                needsReload = false
            } else {
                if (null != progressBar && View.GONE == progressBar?.getVisibility()) {
                    progressBar?.setVisibility(View.VISIBLE)
                }
                progressBar?.setProgress(newProgress)
            }
        }


    }

    private inner class PageViewClient : WebViewClient() {

        /**
         * Returning true means handleUrl took care of the URL and the WebView must not load it
         * itself.
         */
        override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
            return handleUrl(url)
        }

        /**
         * Runs for every finished page, including those loaded from handleWebUrl, so each one
         * closes the refresh header and pushes a fresh cart count.
         */
        override fun onPageFinished(view: WebView?, url: String?) {
            super.onPageFinished(view, url)
            refreshLayout?.refreshComplete()
            refreshCartCount()
        }
    }


    /**
     * A login broadcast reloads the page, so loadUrl now takes the jump-token path.
     */
    inner class LoginReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            loadUrl()
        }
    }

    /**
     * A logout broadcast reloads the page, so loadUrl now loads the target without a token.
     */
    inner class LogoutReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            loadUrl()
        }
    }
}
