/*
 * Runs one network request described by a RequestTask and reports its outcome back to that task.
 * start fills in request parameters, builds the URL, installs a fresh OkHttp client into
 * OkHttpUtils, and then sends a form POST, a multipart upload, a GET or a file download, chosen by
 * the task's API type and flags. Text replies are stored in a DownloadInfo whose url field holds
 * the raw body. parseResult reads that body as JSON and either hands the result to the task, shows
 * a message toast or starts a login prompt. Failures go through deliverResult, which may show a
 * toast and then records the HttpError on the task. Host lookups can go through an HTTP DNS
 * service whose answers and expiry times are cached per instance, and the system resolver is used
 * whenever that path gives no usable address.
 */
package com.jd.common.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.Display;
import android.view.WindowManager;

import com.jd.common.app.MyApp;
import com.jd.common.app.VersionInfo;
import com.jd.common.ssl.CertificateManager;
import com.jd.common.ssl.PinnedTrustManager;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.FileCallBack;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;

import okhttp3.CacheControl;
import okhttp3.Call;
import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.Dns;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each instance serves the single RequestTask passed to its constructor, so the DNS caches, byte
 * counters and progress throttle below belong to that one request.
 */
public class HttpGroup {
    private RequestTask requestTask;
    /**
     * Replaced with a new DownloadInfo at the start of each sendRequest; callbacks fill it in and
     * pass it to the task or attach it to errors.
     */
    private DownloadInfo result = null;
    // Resolves hosts through the HTTP DNS service, falling back to the system resolver
    private Dns dnsResolver = new Dns() {
        // When HTTP DNS is switched off in MyApp, this defers to the system resolver. Otherwise it
        // may refresh the cache in the background, then resolves from whatever answer is already
        // cached. Any exception on that path turns the app-wide flag off, so later clients built
        // by initSslClient use the system resolver.
        @Override
        public List<InetAddress> lookup(String hostname) throws UnknownHostException {
            List<InetAddress> inetAddressList=null;
            if (!MyApp.getInstance().enabled) {
                inetAddressList= Dns.SYSTEM.lookup(hostname);
            } else {
                LogUtil2.log("HttpGroup", "id:" + requestTask.getId() + "----httpdns-hostname-----" + hostname);

                if (hostname == null) {
                    throw new UnknownHostException("hostname == null");
                }

                try {
                    // A host with no recorded expiry reads as 0, which is earlier than any current
                    // time, so the first lookup of a host always starts a refresh.
                    Long expires = dnsExpiry.get(hostname) == null?0:dnsExpiry.get(hostname);
                    final long now = System.currentTimeMillis();
                    if (expires < now) {
                        final String path = "103";
                        final String method = "d";
                        final String key = "YOUR_HTTPDNS_KEY";
                        final String time = String.valueOf(now);
                        // The signature is an MD5 of the hostname, key and timestamp joined with
                        // dashes, and the same timestamp is sent as "t" so the server can rebuild
                        // it.
                        String sign = DeviceIds.md5(hostname + "-" + key + "-" + time);

                        HttpUrl url = HttpUrl.parse(ApiConfig.httpDnsServer).newBuilder().addPathSegment(path).addPathSegment(method).addQueryParameter("dn", hostname).addQueryParameter("t", time).addQueryParameter("s", sign).build();
                        final String cloudHost = "httpdns.example";
                        // The hdns header carries the client description from buildClientInfo, and
                        // Host names the DNS service so the server at ApiConfig.httpDnsServer sees
                        // the expected virtual host.
                        Request request = new Request.Builder().url(url).get().addHeader("hdns", buildClientInfo())
                                .addHeader("Host", cloudHost)
                                .build();
                        OkHttpClient.Builder ocBuilder = new OkHttpClient.Builder();
                        ocBuilder.hostnameVerifier(new HostnameVerifier() {
                            @Override
                            public boolean verify(String hostname, SSLSession session) {
                                // The certificate is checked against the fixed cloud host name
                                // rather than the name in the request URL, matching the Host
                                // header set above.
                                return HttpsURLConnection.getDefaultHostnameVerifier().verify(cloudHost, session);
                            }
                        });
                        // As a network interceptor, this rewrites the server's caching headers so
                        // the DNS reply is marked fresh for timeoutSeconds, the TTL stored by the
                        // last successful lookup.
                        ocBuilder.addNetworkInterceptor(new Interceptor() {

                            @Override
                            public Response intercept(Chain chain) throws IOException {
                                Response response = chain.proceed(chain.request());
                                LogUtil2.log("HttpGroup", "Response 1 timeage: " + MyApp.getInstance().timeoutSeconds + "---");
                                return response.newBuilder()
                                        .header("Cache-Control", "max-age=" + MyApp.getInstance().timeoutSeconds)
                                        .removeHeader("Pragma")
                                        .build();
                            }
                        });
                        ocBuilder.addInterceptor(new Interceptor() {

                            @Override
                            public Response intercept(Chain chain) throws IOException {
                                Request request = chain.request();
                                Response response = chain.proceed(request);
                                // A positive timeoutSeconds keeps the request's own Cache-Control
                                // on the response. Zero or less sends the request again with
                                // no-cache and resets the shared value to 60 seconds.
                                if (MyApp.getInstance().timeoutSeconds > 0) {
                                    String cacheControl = request.cacheControl().toString();
                                    LogUtil2.log("HttpGroup", "Cache-Control: " + cacheControl + "---" + MyApp.getInstance().timeoutSeconds);
                                    return response.newBuilder()
                                            .removeHeader("Pragma")
                                            .header("Cache-Control", cacheControl)
                                            .build();
                                } else {
                                    CacheControl mCacheControl = new CacheControl.Builder().noCache().build();
                                    LogUtil2.log("HttpGroup", "Cache-Control: " + mCacheControl + "---" + MyApp.getInstance().timeoutSeconds);
                                    request = request.newBuilder().cacheControl(mCacheControl).build();
                                    MyApp.getInstance().timeoutSeconds = 60;
                                    return chain.proceed(request);
                                }
                            }
                        });
                        OkHttpClient Dns1OkHttpClient = ocBuilder.build();
                        // enqueue returns at once, so this lookup does not wait for the reply; the
                        // answer only lands in dnsCache for lookups that run after the callback
                        // finishes.
                        Dns1OkHttpClient.newCall(request).enqueue(new okhttp3.Callback() {
                            @Override
                            public void onFailure(Call call, IOException e) {
                            }

                            @Override
                            public void onResponse(Call call, Response response) throws IOException {
                                String result = response.body().string();
                                LogUtil2.log("HttpGroup", "Response 1 response: " + response);
                                LogUtil2.log("HttpGroup", "Response 1 cache response: " + response.cacheResponse());
                                LogUtil2.log("HttpGroup", "Response 1 network response: " + response.networkResponse());
                                LogUtil2.log("HttpGroup", "Response 1 network result: " + result);
                                response.body().close();
                                // The raw body is cached as text and only parsed when a later
                                // lookup reads it.
                                dnsCache.put(hostname, result);
                            }
                        });
                    }

                    // On the first lookup of a host the refresh has not returned yet, so the cache
                    // is empty and the system resolver answers.
                    String httpdnsResult = dnsCache.get(hostname);
                    if (TextUtils.isEmpty(httpdnsResult)) {
                        inetAddressList= Dns.SYSTEM.lookup(hostname);
                        return inetAddressList;
                    }
                    // A cached body that is not a JSON array throws here, and the outer catch then
                    // turns HTTP DNS off for the whole app.
                    DnsResponseArray array = new DnsResponseArray(new JSONArray(httpdnsResult));
                    if (array == null) {
                        inetAddressList= Dns.SYSTEM.lookup(hostname);
                        return inetAddressList;
                    }
                    ArrayList<String> ips = new ArrayList<String>();
                    int ttl = 0;
                    // Each array entry is expected to have an "ip" string. An entry that fails to
                    // parse is skipped without stopping the loop.
                    for (int i = 0; i < array.length(); i++) {
                        try {
                            JsonObjectWrapper json = array.getItem(i);
                            String ip = json.getString("ip");
                            ips.add(ip);
                            // Only the first entry's "ttl" is used. If that entry fails to parse,
                            // ttl stays 0, which still passes the check below.
                            if (i == 0) {
                                ttl = Integer.parseInt(json.getString("ttl"));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    // Falls back when no address was gathered, when the first one is empty, or
                    // when the TTL is negative. A TTL of zero is accepted.
                    if (ips == null || ips.size() == 0||TextUtils.isEmpty(ips.get(0)) || ttl < 0) {
                        inetAddressList= Dns.SYSTEM.lookup(hostname);
                        return inetAddressList;
                    }

                    ArrayList<InetAddress> addressList = new ArrayList<InetAddress>();
                    for (int i = 0; i < ips.size(); i++) {
                        addressList.add(InetAddress.getByName(ips.get(i)));
                    }
                    // This TTL is shared through MyApp with the cache-header interceptors of later
                    // refreshes.
                    MyApp.getInstance().timeoutSeconds = ttl;
                    // Integer arithmetic on the TTL in seconds; for example a ttl of 70 gives
                    // 70*10*1000/7 = 100000 ms, so the next refresh starts 100 seconds from now.
                    dnsExpiry.put(hostname, now + ttl * 10 * 1000 / 7);
                    LogUtil2.log("HttpGroup", "Response 1 httpdns: " + true);
                    inetAddressList=addressList;
                } catch (Exception e) {
                    MyApp.getInstance().enabled=false;
                    LogUtil2.log("HttpGroup", "id:" + requestTask.getId() + "----httpdns-Exception-----" + e.getMessage());
                    e.printStackTrace();
                    inetAddressList= Dns.SYSTEM.lookup(hostname);
                }
            }
            return inetAddressList;
        }
    };
    /**
     * Per-instance caches keyed by hostname: dnsCache holds the last raw reply text and dnsExpiry
     * the time in milliseconds after which a refresh is sent. Both start empty for every new
     * HttpGroup.
     */
    HashMap<String, String> dnsCache = new HashMap<String, String>();
    HashMap<String, Long> dnsExpiry = new HashMap<String, Long>();
    private ProgressListener progressListener;
    public HttpGroup(RequestTask mRequestTask) {
        requestTask = mRequestTask;
    }

    /**
     * Static, so it counts start calls across every HttpGroup in the process; each task is stamped
     * with the running total.
     */
    private static int requestCount = 0;
    private ViewHost sessionData;

    /**
     * The order matters. sessionData must be set before attachListener wraps it. Parameters must
     * be added before checkUrl copies them into the URL, and the URL must exist before sendRequest
     * reads it. sendRequest runs after checkUrl whether or not checkUrl delivered an error.
     */
    public void start() {
        LogUtil2.log("HttpGroup", "start");
        requestCount++;
        requestTask.setRequestCount(requestCount);
        sessionData = requestTask.getViewHost();
        // Only mode 1 gets a TaskCallbackWrapper listener and the prepare call before sending.
        if (requestTask.getMode() == 1) {
            attachListener(requestTask);
            requestTask.prepare();
        }
        appendParams();
        checkUrl();
        sendRequest();
    }

    private void appendParams() {
        // Common parameters are merged only for tasks that have a query string. The JSON body is
        // read here so it is available for the debug-mode body parameter below.
        if (requestTask != null && requestTask.getQuery() != null) {
            requestTask.getQuery();

            String json = requestTask.getJsonBody().toString();
            HashMap<String, String> temp = requestTask.getCommonParams();
            if (temp == null) {
                temp = new HashMap<>();
            }
            // Any apptoken already present is dropped, and the one saved in preferences takes its
            // place when it exists, so the stored token wins.
            if (temp.containsKey("apptoken")) {
                temp.remove("apptoken");
            }
            String token = PrefUtils.getString("apptoken");
            if (token != null) {
                temp.put("apptoken", token);
            }
            if (!TextUtils.isEmpty(MyApp.token)) {
                temp.put("kepler", MyApp.token);
            }
            // Each value is URL-encoded before being added. If encoding throws, the raw value is
            // added instead. Entries with an empty key are skipped.
            if (temp != null && temp.size() > 0) {
                Set<String> keys = temp.keySet();
                if (keys != null && !keys.isEmpty()) {

                    for (String key : keys) {

                        String value = temp.get(key);
                        if (!TextUtils.isEmpty(key)) {
                            try {
                                value = URLEncoder.encode(value, "utf-8");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            requestTask.addParam(key, value);
                        }

                    }
                }
            }

            if (RequestTask.debugMode) {
                requestTask.addParam("body", json);
            }
        }


        // A JSON body is sent as a "body" parameter containing the JSON text. A form body is sent
        // the same way after URL encoding.
        if (requestTask != null && requestTask.isJsonBody()) {
            String json = requestTask.getJsonBody().toString();
            requestTask.addParam("body", json);
        }

        if (requestTask != null && requestTask.hasFormBody()) {
            String form = requestTask.getFormBody().toString();
            form = URLEncoder.encode(form);
            requestTask.addParam("body", form);
        }
    }

    private void checkUrl() {
        if (requestTask != null && requestTask.getUrl() == null) {
            String prefix = "";
            prefix += (ApiConfig.enabledFlag ? "https://" : "http://");
            requestTask.setUrl(prefix + requestTask.getHost() + "/");
            appendUrlParams();
        }

        // A task with neither URL nor query is reported as error code 2 with status 404.
        if (requestTask != null && TextUtils.isEmpty(requestTask.getUrl()) && TextUtils.isEmpty(requestTask.getQuery())) {
            HttpError error = new HttpError();
            if (requestTask != null) {
                error.setMessage(requestTask.getTag());
            }
            error.setCode(2);
            error.setStatusCode(404);
            deliverResult(error,requestTask);
        }
    }

    /**
     * Builds the device and client fields sent with every request: the display height and width
     * joined by "*", version and OS strings cut to fixed lengths, manufacturer and model with
     * spaces removed, network type, channel, device id without colons, and the stored area string.
     */
    private HashMap<String, String> buildCommonParams() {
        HashMap<String, String> temp = new HashMap<String, String>();
        Context context = MyApp.getInstance();
        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        int height = display.getHeight();
        int width = display.getWidth();
        // For example, a display 1920 high and 1080 wide gives "1920*1080".
        temp.put("s", height + "*" + width);
        temp.put("s", height + "*" + width);
        temp.put("cv", ClientInfoUtil.truncate(
                ClientInfoUtil.getVersionName(context), 20));
        temp.put("clientType", "app");
        temp.put("c", "android");
        temp.put("ov",
                ClientInfoUtil.truncate(Build.VERSION.RELEASE, 12));
        String b = ClientInfoUtil.truncate(Build.MANUFACTURER, 12).replaceAll(
                " ", "");
        String m = ClientInfoUtil.truncate(Build.MODEL, 12).replaceAll(" ", "");

        temp.put("b", b);
        temp.put("m", m);
        temp.put("nt", NetworkUtil.getNetworkType(context));
        temp.put("p", ClientInfoUtil.getChannel(context));
        temp.put("uuid", DeviceIds.getDeviceUuid(context).replace(":", ""));
        temp.put("an", "tp");

        temp.put("source", "2");


        String areas = PrefUtils.getString("areas");
        // With no saved area the fixed default string is used, and the same value is sent under
        // both "areas" and "ln".
        if (TextUtils.isEmpty(areas)) {
            areas = "1-72-2819-0";
        }
        temp.put("areas", areas);
        temp.put("ln", areas);
        return temp;
    }

    /**
     * With params-in-URL, only the common parameters go into the URL, added through Uri.Builder,
     * which encodes them. Otherwise, and only when there is a query, both the task parameters and
     * the common ones are appended as raw text by appendQueryToUrl.
     */
    private void appendUrlParams() {
        if (requestTask.isParamsInUrl()) {
            if (requestTask.getQuery() != null) {
                requestTask.setUrl(requestTask.getUrl() + requestTask.getQuery());
            }
            requestTask.setUrl(appendQueryParams(requestTask.getUrl(), buildCommonParams()));
        } else {
            if (requestTask.getQuery() != null) {
                requestTask.setUrl(requestTask.getUrl() + requestTask.getQuery());
                String url = appendQueryToUrl(requestTask.getUrl(), requestTask.getParams());
                url = appendQueryToUrl(url, buildCommonParams());
                requestTask.setUrl(url);
            }
        }
    }

    /**
     * Returns the URL unchanged when it is null or there are no parameters; otherwise each pair is
     * appended as an encoded query parameter.
     */
    protected String appendQueryParams(String url, Map<String, String> params) {
        if (url != null && !(params == null || params.isEmpty())) {
            Uri.Builder builder = Uri.parse(url).buildUpon();
            for (String key : params.keySet()) {
                builder.appendQueryParameter(key, params.get(key));
            }
            url = builder.build().toString();
        }
        return url;
    }

    private static String charset = "UTF-8";
    private static final MediaType PNG_TYPE = MediaType.parse("image/png");
    private int bytesDone = 0;
    private int bytesTotal = 0;

    /**
     * The client is rebuilt and installed before every send. API type 1000 chooses POST or GET by
     * the params-in-URL flag, 500 downloads a file, and any other type sends nothing.
     */
    private void sendRequest() {
        try {
            result = new DownloadInfo();
            String mRequestUrl = requestTask.getRequestUrl();
            if (mRequestUrl == null) {
                mRequestUrl = requestTask.getUrl();
            }
            initSslClient();
            if (requestTask.getApiType() == 1000) {
                if (requestTask.isParamsInUrl()) {
                    postString(mRequestUrl);
                } else {
                    getRequest(mRequestUrl);
                }
            } else if (requestTask.getApiType() == 500) {
                downloadFile(mRequestUrl);
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (requestTask != null) {
                LogUtil2.log("HttpGroup", "id:" + requestTask.getId() + "- StringCallback-Exception -->> ");
            }
            HttpError error = new HttpError();
            if (requestTask != null) {
                error.setMessage(requestTask.getTag());
            }
            error.setCode(4);
            error.setDownloadInfo(result);
            error.setRetryable(true);
            deliverResult(error,requestTask);
        }
    }

    /**
     * Appends params as raw key=value pairs, with no encoding, in the map's iteration order. For
     * example "a?x=1" plus {k=v} gives "a?x=1&k=v", "a" gives "a?k=v", and "a?" or "a?x=1&" get no
     * extra "&". A null or empty map returns the URL as given.
     */
    public static String appendQueryToUrl(String url, Map<String, String> params) {
        if (params != null) {
            Set<String> keys = params.keySet();
            if (keys != null && !keys.isEmpty()) {
                StringBuilder builder = new StringBuilder(url);

                int index = url.indexOf("?");
                if (index == -1) {
                    builder.append("?");
                } else {
                    String subStr = url.substring(index + 1);
                    if (!TextUtils.isEmpty(subStr) && !subStr.endsWith("&")) {
                        builder.append("&");
                    }
                }

                Iterator<String> iterator = keys.iterator();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    String value = params.get(key);
                    builder.append(key).append("=").append(value);
                    if (iterator.hasNext()) {
                        builder.append("&");
                    }
                }
                url = builder.toString();
            }
        }
        return url;
    }

    /**
     * Copies into the form only the parameters whose keys match the listed client fields, ignoring
     * case, and then adds a clientType part of "android" after them. Each image is recompressed by
     * compressImage before it is attached.
     */
    public MultipartBody buildMultipartBody(List<String> filePaths) {
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        Map<String, String> temp = requestTask.getParams();
        if (temp != null && !temp.isEmpty()) {
            for (String key : temp.keySet()) {
                if (key.equalsIgnoreCase("uuid")
                        || key.equalsIgnoreCase("body")
                        || key.equalsIgnoreCase("clientType")
                        || key.equalsIgnoreCase("ov")
                        || key.equalsIgnoreCase("p")
                        || key.equalsIgnoreCase("an")
                        || key.equalsIgnoreCase("b")
                        || key.equalsIgnoreCase("c")
                        || key.equalsIgnoreCase("source")
                        || key.equalsIgnoreCase("s")
                        || key.equalsIgnoreCase("cv")
                        || key.equalsIgnoreCase("m")
                        || key.equalsIgnoreCase("areas")
                        || key.equalsIgnoreCase("nt")

                        ) {
                    builder.addFormDataPart(key, temp.get(key));
                }
            }
        }
        builder.addFormDataPart("clientType", "android");
        // One file is sent under the task's file key with its path as the file name. Several are
        // sent as key[0], key[1] and so on, named "0.jpg", "1.jpg".
        if (filePaths.size() == 1) {
            builder.addFormDataPart(requestTask.getFileKey(), filePaths.get(0), RequestBody.create(MediaType.parse("image/*"), compressImage(filePaths.get(0))));
        } else {
            for (int i = 0; i < filePaths.size(); i++) {
                File file = new File(filePaths.get(i));
                if (file != null) {
                    builder.addFormDataPart(requestTask.getFileKey() + "[" + i + "]", i + ".jpg", RequestBody.create(MediaType.parse("image/*"), compressImage(filePaths.get(i))));
                }
            }
        }
        return builder.build();
    }

    /**
     * Encodes at JPEG quality 100, then lowers quality by 10 and re-encodes until the result is at
     * most 300 KB by integer division. For example, 900 KB at 100 is re-encoded at 90, then 80,
     * and so on, until it fits.
     */
    private byte[] compressImage(String path) {
        Bitmap bm = decodeBitmap(path);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int options = 100;
        bm.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        while (baos.toByteArray().length / 1024 > 300) {
            baos.reset();
            options -= 10;
            bm.compress(Bitmap.CompressFormat.JPEG, options, baos);
        }
        return baos.toByteArray();
    }

    /**
     * Decodes the full image at its original size, with sample size 1, using RGB_565, which takes
     * two bytes per pixel.
     */
    public Bitmap decodeBitmap(String path) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = false;
        opts.inPurgeable = true;
        opts.inInputShareable = true;
        opts.inSampleSize = 1;
        opts.inPreferredConfig = Bitmap.Config.RGB_565;
        return BitmapFactory.decodeFile(path, opts);
    }

    //post
    private void postMultipart(String url) {

        // Uses its own client with 60-second timeouts instead of the shared OkHttpUtils one, and
        // does not retry failed connections.
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.cookieJar(new CookieJar() {
            private final HashMap<String, List<Cookie>> cookieStore = new HashMap<>();

            @Override
            public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
                cookieStore.put(url.host(), cookies);
            }

            // Each request gets the cookies held by RequestTask, scoped to this request's host and
            // path and expiring five seconds later. If building any cookie throws, the cookies
            // built so far are returned.
            @Override
            public List<Cookie> loadForRequest(HttpUrl url) {
                List<Cookie> cookies = new ArrayList<Cookie>();
                try {
                    Map<String, String> cachedCookies = RequestTask.getCookies();
                    if (cachedCookies != null && cachedCookies.size() > 0) {
                        Set<String> keys = cachedCookies.keySet();
                        Iterator<String> iterator = keys.iterator();
                        while (iterator.hasNext()) {
                            String name = iterator.next();
                            String value = cachedCookies.get(name);
                            Cookie.Builder builderCookie = new Cookie.Builder();
                            value = TextUtils.isEmpty(value) ? "" : value;
                            name = TextUtils.isEmpty(name) ? "" : name;
                            Cookie cookie = builderCookie.name(name).value(value).expiresAt(System.currentTimeMillis() + 5000L).domain(url.host()).path(url.encodedPath()).build();
                            cookies.add(cookie);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return cookies;
            }
        });
        builder.connectTimeout(60, TimeUnit.SECONDS);
        builder.readTimeout(60, TimeUnit.SECONDS);
        builder.retryOnConnectionFailure(false);
        OkHttpClient client = builder.build();

        Map<String, String> params = requestTask.getParams();
        // Removes this key from the task's own parameter map before the rest are moved into the
        // URL query.
        params.remove("questionPicUrlList");

        if (url != null && !(params == null || params.isEmpty())) {
            Uri.Builder urlBuilder = Uri.parse(url).buildUpon();

            for (String key : params.keySet()) {
                urlBuilder.appendQueryParameter(key, params.get(key));
            }
            url = urlBuilder.build().toString();
        }

        // All parameters go into the URL, so the multipart body carries only the whitelisted
        // fields and the files. The Referer header holds just the host name.
        Request request = new Request.Builder().url(url).addHeader("Referer", Uri.parse(url).getHost()).post(buildMultipartBody(requestTask.getFilePaths())).build();
        client.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                HttpError error = new HttpError();
                if (requestTask != null) {
                    LogUtil2.log("HttpGroup", "id:" + requestTask.getId() + "- onFailure-Exception -->> " + e.getMessage());
                    error.setMessage(requestTask.getTag());
                }
                error.setCode(4);
                error.setDownloadInfo(result);
                error.setRetryable(true);
                deliverResult(error,requestTask);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String result;
                try {
                    // A body that cannot be read is handled like a network failure.
                    result = response.body().string();
                } catch (IOException e) {
                    onFailure(call, e);
                    return;
                }
                LogUtil2.log("HttpGroup", "id:" + requestTask.getId() + "- onResponse- -->> " + response);
                if (!TextUtils.isEmpty(result)) {
                    // Unlike the string callbacks, an empty reply still reaches parseResult here,
                    // where a JSON parse failure is delivered as an error.
                    HttpGroup.this.result.setUrl(result);
                    if (requestTask != null) {
                        LogUtil2.log("HttpGroup", "id:" + requestTask.getId() + "- onResponse- -->> " + result);
                        HttpGroup.this.result.setMessage(requestTask.getTag());
                    }
                }
                try {
                    parseResult();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * Joins pairs as "k=v" separated by "&" in key-set order, without encoding. For example {a=1,
     * b=2} gives "a=1&b=2". A null or empty map gives "".
     */
    private String buildPostBody(Map<String, String> bodyParams) {
        String params = "";
        if (bodyParams != null) {
            List<String> keys = new ArrayList<String>(bodyParams.size());
            keys.addAll(bodyParams.keySet());
            for (String key : keys) {
                params = params.equals("") ? params + key + "=" + bodyParams.get(key) : params + "&" + key + "=" + bodyParams.get(key);
            }
            LogUtil2.log("HttpGroup", "id:" + requestTask.getId() + "----post-params-----" + params);
        }
        return params;
    }

    /**
     * Builds a client whose TLS trust comes from the pinned certificate store, and installs it as
     * the client OkHttpUtils uses. It has 10-second timeouts and no connection retry. If any step
     * throws, initClient is not reached, so OkHttpUtils keeps whatever client it already had.
     */
    public void initSslClient() {
        try {
            PinnedTrustManager trustManager = new PinnedTrustManager(CertificateManager.getInstance().getCertificateStore());
            TrustManager[] trustManagers = new TrustManager[]{
                    trustManager
            };
            // Create an SSLContext that uses our TrustManager
            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, trustManagers, new SecureRandom());
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            builder.cookieJar(new CookieJar() {
                private final HashMap<String, List<Cookie>> cookieStore = new HashMap<>();

                @Override
                public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
                    cookieStore.put(url.host(), cookies);
                }

                // Same cookie scheme as in postMultipart: cookies from RequestTask, scoped to the
                // request host and path, with a five-second expiry.
                @Override
                public List<Cookie> loadForRequest(HttpUrl url) {
                    List<Cookie> cookies = new ArrayList<Cookie>();
                    try {
                        Map<String, String> cachedCookies = RequestTask.getCookies();
                        if (cachedCookies != null && cachedCookies.size() > 0) {
                            Set<String> keys = cachedCookies.keySet();
                            Iterator<String> iterator = keys.iterator();
                            while (iterator.hasNext()) {
                                String name = iterator.next();
                                String value = cachedCookies.get(name);
                                Cookie.Builder builderCookie = new Cookie.Builder();
                                value = TextUtils.isEmpty(value) ? "" : value;
                                name = TextUtils.isEmpty(name) ? "" : name;
                                Cookie cookie = builderCookie.name(name).value(value).expiresAt(System.currentTimeMillis() + 5000L).domain(url.host()).path(url.encodedPath()).build();
                                cookies.add(cookie);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return cookies;
                }
            });
            builder.sslSocketFactory(sslContext.getSocketFactory(), trustManager);
            LogUtil2.log("HttpGroup", "id:" + requestTask.getId() + "- MyApplication.getInstance().isdns--->> " + MyApp.getInstance().enabled);

            // The HTTP DNS resolver is attached only while MyApp reports it enabled. A failure
            // inside that resolver clears the flag, so the next call here attaches the system
            // resolver.
            if (MyApp.getInstance().enabled) {
                builder.dns(dnsResolver);
            } else {
                builder.dns(new Dns() {
                    @Override
                    public List<InetAddress> lookup(String hostname) throws UnknownHostException {
                        return SYSTEM.lookup(hostname);
                    }
                });
            }
            builder.addNetworkInterceptor(new Interceptor() {
                @Override
                public Response intercept(Chain chain) throws IOException {
                    return chain.proceed(chain.request()).newBuilder()
                            .header("Cache-Control", "max-age=" + 0)
                            .removeHeader("Pragma")
                            .build();
                }
            });
            builder.connectTimeout(10, TimeUnit.SECONDS);
            builder.readTimeout(10, TimeUnit.SECONDS);
            builder.retryOnConnectionFailure(false);
            OkHttpClient client = builder.build();
            OkHttpUtils.initClient(client);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void postString(String url) {
        LogUtil2.log("HttpGroup", "id:" + requestTask.getId() + "- post-url -- json--->> " + url);
        // Encode type 1 switches to the multipart upload. Any other value sends the parameters as
        // a form-encoded body.
        boolean isFileUpload = requestTask.getEncodeType() == 1 ? true : false;
        if (isFileUpload) {
            postMultipart(url);
        } else {
            OkHttpUtils.postString()
                    .url(url)
                    .mediaType(MediaType.parse("application/x-www-form-urlencoded; charset=utf-8"))
                    .content(buildPostBody(requestTask.getParams()))
                    .addHeader("Referer", Uri.parse(url).getHost())
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(okhttp3.Call call, Exception e, int id) {
                            HttpError error = new HttpError();
                            if (requestTask != null) {
                                LogUtil2.log("HttpGroup", "id:" + requestTask.getId() + "- StringCallback-Exception -->> " + e.getMessage());
                                error.setMessage(requestTask.getTag());
                            }
                            error.setCode(4);
                            error.setDownloadInfo(result);
                            error.setRetryable(true);
                            deliverResult(error,requestTask);
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            handleResponse(response, id);
                        }

                        // A non-empty reply is stored as the raw body and parsed. An empty one
                        // becomes a retryable error with code 4.
                        public void handleResponse(String response, int id) {
                            if (!TextUtils.isEmpty(response)) {
                                result.setUrl(response);
                                if (requestTask != null) {
                                    LogUtil2.log("HttpGroup", "id:" + requestTask.getId() + "- StringCallback -->> " + response);
                                    result.setMessage(requestTask.getTag());
                                }
                                try {
                                    parseResult();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                HttpError error = new HttpError();
                                if (requestTask != null) {
                                    LogUtil2.log("HttpGroup", "id:" + requestTask.getId() + "- StringCallback-Exception -->> 数据为空");
                                    error.setMessage(requestTask.getTag());
                                }
                                error.setCode(4);
                                error.setDownloadInfo(result);
                                error.setRetryable(true);
                                deliverResult(error,requestTask);
                            }
                        }
                    });
        }
    }


    private void getRequest(String url) {
        LogUtil2.log("HttpGroup", "id:" + requestTask.getId() + "-get- url -- json--->> " + url);
        // Encode type 1 sends nothing from here; only other encode types issue the GET.
        boolean isFileUpload = requestTask.getEncodeType() == 1 ? true : false;
        if (!isFileUpload) {
            OkHttpUtils.get().url(url).params(requestTask.getParams()).addHeader("Referer", Uri.parse(url).getHost()).build().execute(new StringCallback() {
                @Override
                public void onError(okhttp3.Call call, Exception e, int id) {
                    HttpError error = new HttpError();
                    if (requestTask != null) {
                        LogUtil2.log("HttpGroup", "id:" + requestTask.getId() + "- StringCallback-Exception -->> " + e.getMessage());
                        error.setMessage(requestTask.getTag());
                    }
                    error.setCode(4);
                    error.setDownloadInfo(result);
                    error.setRetryable(true);
                    deliverResult(error,requestTask);
                }

                @Override
                public void onResponse(String response, int id) {
                    handleResponse(response, id);
                }

                public void handleResponse(String response, int id) {

                    if (!TextUtils.isEmpty(response)) {
                        result.setUrl(response);
                        if (requestTask != null) {
                            LogUtil2.log("HttpGroup", "id:" + requestTask.getId() + "- StringCallback -->> " + response);
                            result.setMessage(requestTask.getTag());
                        }
                        try {
                            parseResult();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        // An empty reply here is delivered as an HttpError with no message or code
                        // set.
                        LogUtil2.log("HttpGroup", "id:" + requestTask.getId() + "- StringCallback -->> Empty");
                        HttpError error = new HttpError();
                        deliverResult(error,requestTask);
                    }

                }
            });
        }
    }

    /**
     * Produces a query-style string of the form
     * client=android&clientVersion=...&osVersion=...&uuid=...&networkType=...&build=..., used as
     * the hdns header of HTTP DNS requests.
     */
    public String buildClientInfo() {
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append("client=").append("android&");
        stringBuffer.append("clientVersion=").append(ClientInfoUtil.truncate(ClientInfoUtil.getVersionName(MyApp.getInstance().getApplicationContext()), 20) + "&");
        stringBuffer.append("osVersion=").append(ClientInfoUtil.truncate(Build.VERSION.RELEASE, 12) + "&");
        stringBuffer.append("uuid=").append(DeviceIds.getDeviceUuid(MyApp.getInstance().getApplicationContext()) + "&");
        stringBuffer.append("networkType=").append(NetworkUtil.getNetworkType(MyApp.getInstance().getApplicationContext()) + "&");
        stringBuffer.append("build=").append(VersionInfo.getInstance().getVersion());
        LogUtil2.log("stringBuffer", stringBuffer.toString());

        return stringBuffer.toString();
    }

    private void notifyProgress(int bytesDownloaded, int contentLength) {
        if (progressListener != null) {
            progressListener.onProgress(bytesDownloaded, contentLength);
        }
    }

    /**
     * Adds to a running total, mirrors it into the result's progress, and reports it against
     * bytesTotal.
     */
    protected void addBytesDone(int bytes) {
        bytesDone += bytes;
        if (result != null) {
            result.setProgress(bytesDone);
        }
        notifyProgress(bytesDone, bytesTotal);
    }

    /**
     * The last download fraction passed to the task, used so the task sees a new value only after
     * more than one percentage point of progress.
     */
    private float lastProgress = 0;

    public interface SimpleListener extends BaseListener {
    }

    public interface BaseListener {
    }

    public interface DownloadProgressListener extends BaseListener {
        void onProgress(int byteRead, int contentLength);
    }

    public interface ReadyListener extends BaseListener {
        void onReady();
    }

    public interface ProgressListener {
        void onProgress(int byteRead, int contentLength);
    }

    public interface ErrorListener extends BaseListener {
        void onError(HttpError e);
    }

    public interface EndListener extends BaseListener {
        void onEnd(DownloadInfo result);
    }

    /**
     * A single listener type that receives the ready, end and error callbacks together.
     */
    public interface FullCallback extends EndListener, ErrorListener, ReadyListener {
    }

    /**
     * Points the result at a file named by the options value inside the app's files directory. Any
     * exception is delivered as an error built from it.
     */
    private void saveFile() {
        try {
            RequestOptions option = requestTask.getOptions();
            String filePath = MyApp.getInstance().getFilesDir().getAbsolutePath();
            File file = new File(filePath, option.getValue());
            result.setFile(file);
        } catch (Exception ex) {
            HttpError error = new HttpError(ex);
            if (requestTask != null) {
                error.setMessage(requestTask.getTag());
            }
            deliverResult(error,requestTask);
        }
    }

    /**
     * The identity Accept-Encoding stops OkHttp from asking for and transparently unzipping a
     * compressed body, so the saved bytes and the progress totals match what the server sends.
     */
    private void downloadFile(String url) {
        LogUtil2.log("HttpGroup", "id:" + requestTask.getId() + "- url -- file--->> " + url);
        LogUtil2.log("HttpGroup", "id:" + requestTask.getId() + "- url -- pathString--->> " + requestTask.getOptions().getLabel());

        //FileCallBack对象的参数决定了下载文件的存储规则
        OkHttpUtils.get().url(url).addHeader("Accept-Encoding", "identity").build().execute(new FileCallBack(requestTask.getOptions().getLabel(),
                requestTask.getOptions().getValue()) {
            @Override
            public void inProgress(float progress, long total, int id) {
                LogUtil2.log("HttpGroup", "id:" + requestTask.getId() + "-   progress--->> " + total * progress);
                // For example, with lastProgress at 0.50, a callback at 0.505 is skipped and one
                // at 0.512 updates the task with the byte counts total and total times progress.
                if (progress - lastProgress > 0.01) {
                    requestTask.updateProgress((int) total, (int) (total * progress));
                    lastProgress = progress;
                }
            }

            @Override
            public void onError(okhttp3.Call call, Exception e, int id) {
                LogUtil2.log("HttpGroup", "id:" + requestTask.getId() + "- StringCallback-Exception -->> " + e.getMessage());
                HttpError error = new HttpError();
                if (requestTask != null) {
                    error.setMessage(requestTask.getTag());
                }
                // The error goes through deliverResult, which records it on the task, and is then
                // set on the task once more.
                error.setCode(4);
                error.setDownloadInfo(result);
                error.setRetryable(true);
                deliverResult(error,requestTask);
                requestTask.setError(error);
            }

            @Override
            public void onResponse(File response, int id) {
                handleFile(response, id);
            }

            // Adds the result's total size to the byte counter, sets the message and file on the
            // result, and hands it to the task.
            public void handleFile(File file, int id) {
                addBytesDone(Long.valueOf(result.getTotalSize()).intValue());
                LogUtil2.log("HttpGroup", "id:" + requestTask.getId() + "-   onResponse--->> " + file.getAbsolutePath());
                if (requestTask != null) {
                    result.setMessage(requestTask.getTag());
                }
                saveFile();
                requestTask.setResult(result);
            }
        });
    }

    /**
     * The raw body in result.getUrl() must be a JSON object. If not, a parse error is delivered
     * and nothing else runs.
     */
    private void parseResult() {
        try {
            JsonObjectWrapper temp = new JsonObjectWrapper(new JSONObject(result.getUrl()));
            result.setState(temp);
        } catch (JSONException e) {
            HttpError error = new HttpError(e);
            if (requestTask != null) {
                error.setMessage(requestTask.getTag());
            }
            deliverResult(error,requestTask);
            return;
        }
        String message = "";
        String code = "0";
        Boolean success = true;
        Integer authenticate = 0;
        Integer freeze = 0;

        try {
            // Tasks without a query skip the server's code and message and are treated as code
            // "0". Others read "code", defaulting to "0", and "message".
            if (requestTask != null && requestTask.getQuery() == null) {
                code = "0";
                message = "";
            } else {
                code = result.getState().optString("code", "0");
                message = result.getState().getString("message");
            }
            if (code == null) {
                code = "E0000";
            }
            JsonObjectWrapper data = result.getState().getJsonObject("data");
            if (data != null) {
                success = data.getValue("success") == null ? true : null;
                authenticate = data.getNumber("authenticate") == null ? 0 : null;
                freeze = data.getNumber("freeze") == null ? 0 : null;
            }
            // Any code other than "0" shows the server's message, if there is one, when the task
            // allows error toasts.
            if (!"0".equals(code)) {
                if (!TextUtils.isEmpty(message)) {
                    if (requestTask.isErrorToastEnabled()) {
                        ToastHelper.showToast(message);
                    }
                }
            }
            // Every code except "E0000" hands the result to the task, including "3", which then
            // also triggers the login flow below.
            if (!"E0000".equals(code)) {
                requestTask.setResult(result);
            }
        } catch (NumberFormatException e) {
            HttpError error = new HttpError(e);
            if (requestTask != null) {
                error.setMessage(requestTask.getTag());
            }
            error.setCode(4);
            deliverResult(error,requestTask);
            return;
        }

        // Code "3" opens the login screen and then delivers a retryable error with code 3 and type
        // "3". deliverResult shows no network toast for that type. onLoginResult is called
        // afterwards.
        if ("3".equals(code)) {
            LoginHelper.showLogin(requestTask.getViewHost());
            HttpError error = new HttpError();
            if (requestTask != null) {
                error.setMessage(requestTask.getTag());
            }
            error.setCode(3);
            error.setType(code);
            error.setDownloadInfo(result);
            error.setRetryable(true);
            deliverResult(error,requestTask);
            LoginHelper.onLoginResult(requestTask.getViewHost());
        }
    }

    /**
     * Shows the fixed network toast unless the error has code 5 or type "3"; a null error also
     * shows it, unless the given task is disabled. The error is then recorded on the instance's
     * own task, not on the task passed in.
     */
    public void deliverResult(HttpError error, RequestTask requestTask) {

        if (error == null || error.getCode() != 5 && !"3".equals(error.getType())) {
            if (requestTask == null || requestTask.isEnabled()) {
                ToastHelper.showToast("您的网络在开小差哦");
            }
        }
        this.requestTask.setError(error);
    }

    /**
     * Wraps the task and its view host; start sets sessionData just before calling this, so the
     * wrapper receives the current host.
     */
    private void attachListener(RequestTask task) {
        task.setListener(new TaskCallbackWrapper(task, sessionData));
    }
}
