package com.jd.common.cache;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One request for HttpGroup: where it goes (path under the API host, or a whole URL), what it
 * sends (params, a JSON body, a form body or files) and whom it tells (the listener gets onReady,
 * onEnd with the answer and onError).
 */
public class RequestTask {

    public static boolean debugMode = false;

    /** Set by the screens before each request (the login's pt_key); sent as cookies. */
    private static HashMap<String, String> globalParams = new HashMap<String, String>();

    private String path;
    private String url;
    private String requestUrl;
    private ViewHost viewHost;
    /** 1 posts the params in the body (common params stay in the URL); 0 puts all in the URL. */
    private int type = 1;
    /** 1000 for a text answer, 500 for a file download. */
    private int apiType = 1000;
    /** 1 uploads the files as a multipart form. */
    private int encodeType = 0;
    private int mode = 0;
    private String tag;
    private int callbackId;
    private int requestCount;
    private HttpGroup.FullCallback listener;
    private HttpGroup.DownloadProgressListener progressListener;
    private HashMap<String, String> params = new HashMap<String, String>();
    private JSONObject jsonBody;
    private JSONObject formBody;
    private String fileKey;
    private List<String> filePaths;
    private RequestOptions options;
    private boolean notifyUser = true;
    private boolean showProgress = true;
    private boolean useCache = true;
    private boolean secure;
    private boolean flag;
    private boolean extraFlag;
    private int timeout;
    private int delay;
    private String key;

    public RequestTask() {
    }

    /**
     * Replaces the shared map; null becomes an empty map. The map passed is kept, not copied, so
     * later changes to it show in every request.
     */
    public static void setGlobalParams(HashMap<String, String> params) {
        globalParams = params == null ? new HashMap<String, String>() : params;
    }

    /**
     * Gives the shared map itself, so a change through it reaches all later requests.
     */
    public static Map<String, String> getCookies() {
        return globalParams;
    }

    /**
     * A copy, so a request may add to its common params without touching the shared map.
     */
    public HashMap<String, String> getCommonParams() {
        return new HashMap<String, String>(globalParams);
    }

    public void setPath(String path) {
        this.path = path;
    }

    /**
     * setPath, setFunctionId and setFunctionPath all set the same path; the last call wins.
     */
    public void setFunctionId(String functionId) {
        this.path = functionId;
    }

    public void setFunctionPath(String functionPath) {
        this.path = functionPath;
    }

    /**
     * Returns the path, not a query string.
     */
    public String getQuery() {
        return path;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public String getRequestUrl() {
        return requestUrl;
    }

    /**
     * Always the configured API host, whatever view host was set with setHost.
     */
    public String getHost() {
        return ApiConfig.apiHost;
    }

    public void setHost(ViewHost host) {
        this.viewHost = host;
    }

    public ViewHost getViewHost() {
        return viewHost;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setMethod(int method) {
        this.type = method;
    }

    public boolean isParamsInUrl() {
        return type == 1;
    }

    /**
     * Despite its name, this sets apiType, the answer kind (1000 text, 500 file).
     */
    public void setPriority(int priority) {
        this.apiType = priority;
    }

    public int getApiType() {
        return apiType;
    }

    /**
     * setRequestType and setUploadMode both set encodeType; 1 sends the files as a multipart form.
     */
    public void setRequestType(int requestType) {
        this.encodeType = requestType;
    }

    public void setUploadMode(int uploadMode) {
        this.encodeType = uploadMode;
    }

    public int getEncodeType() {
        return encodeType;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public int getMode() {
        return mode;
    }

    /** The tag comes back as the answer's message, so a callback can tell its requests apart. */
    public void setRule(String rule) {
        this.tag = rule;
    }

    /**
     * Same field as setRule; whichever is called last is the tag.
     */
    public void setRequestId(String requestId) {
        this.tag = requestId;
    }

    public String getTag() {
        return tag;
    }

    public void setCallbackId(int callbackId) {
        this.callbackId = callbackId;
    }

    public void setRequestCount(int requestCount) {
        this.requestCount = requestCount;
    }

    /**
     * Returns the count given to setRequestCount, not the callbackId.
     */
    public int getId() {
        return requestCount;
    }

    /**
     * setCallback and setListener set the same listener; a second call replaces the first.
     */
    public void setCallback(HttpGroup.FullCallback callback) {
        this.listener = callback;
    }

    public void setListener(HttpGroup.FullCallback listener) {
        this.listener = listener;
    }

    HttpGroup.FullCallback getListener() {
        return listener;
    }

    public void setProgressListener(HttpGroup.DownloadProgressListener progressListener) {
        this.progressListener = progressListener;
    }

    public void addParam(String key, String value) {
        params.put(key, value);
    }

    public void putParam(String key, String value) {
        params.put(key, value);
    }

    /**
     * Copies the map, so later changes to the caller's map don't reach the request; null gives an
     * empty map.
     */
    public void setParams(Map<String, String> params) {
        this.params = params == null ? new HashMap<String, String>() : new HashMap<String, String>(params);
    }

    /**
     * The live map: changes made through it are sent with the request.
     */
    public Map<String, String> getParams() {
        return params;
    }

    public void setJsonParams(JSONObject json) {
        this.jsonBody = json;
    }

    public boolean isJsonBody() {
        return jsonBody != null;
    }

    /**
     * Never null: without a JSON body this gives a new empty object, and isJsonBody is what tells
     * the two apart.
     */
    public JSONObject getJsonBody() {
        return jsonBody == null ? new JSONObject() : jsonBody;
    }

    public void setMapParams(Map<String, String> map) {
        // The map is turned into a JSON object at once, so later changes to it are not seen; null
        // clears the form body.
        this.formBody = map == null ? null : new JSONObject(map);
    }

    public boolean hasFormBody() {
        return formBody != null;
    }

    public JSONObject getFormBody() {
        return formBody;
    }

    public void setFileField(String fileField) {
        this.fileKey = fileField;
    }

    public void setFileParamName(String fileParamName) {
        this.fileKey = fileParamName;
    }

    public String getFileKey() {
        return fileKey;
    }

    /**
     * Keeps the list itself, not a copy.
     */
    public void setFilePaths(List<String> filePaths) {
        this.filePaths = filePaths;
    }

    public void setFileList(ArrayList<String> fileList) {
        this.filePaths = fileList;
    }

    public List<String> getFilePaths() {
        return filePaths;
    }

    public void setOptions(RequestOptions options) {
        this.options = options;
    }

    public void setDownloadOptions(RequestOptions options) {
        this.options = options;
    }

    public RequestOptions getOptions() {
        return options;
    }

    /**
     * notifyUser drives both isEnabled and isErrorToastEnabled; it starts true.
     */
    public void setNotifyUser(boolean notifyUser) {
        this.notifyUser = notifyUser;
    }

    public boolean isEnabled() {
        return notifyUser;
    }

    public boolean isErrorToastEnabled() {
        return notifyUser;
    }

    public void setShowProgress(boolean showProgress) {
        this.showProgress = showProgress;
    }

    public void setShowLoading(boolean showLoading) {
        this.showProgress = showLoading;
    }

    public void setUseCache(boolean useCache) {
        this.useCache = useCache;
    }

    public void setSecure(boolean secure) {
        this.secure = secure;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }

    public void setExtraFlag(boolean extraFlag) {
        this.extraFlag = extraFlag;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public void setDelay(int delay) {
        this.delay = delay;
    }

    public void setKey(String key) {
        this.key = key;
    }

    /** Tells the listener that the request is about to go out. */
    public void prepare() {
        if (listener != null) {
            listener.onReady();
        }
    }

    /**
     * Total comes first, then done; nothing happens without a progress listener.
     */
    public void updateProgress(int total, int done) {
        if (progressListener != null) {
            progressListener.onProgress(total, done);
        }
    }

    /**
     * These callbacks run on the calling thread; TaskCallbackWrapper is what moves them to a
     * screen's thread.
     */
    public void setResult(DownloadInfo result) {
        if (listener != null) {
            listener.onEnd(result);
        }
    }

    public void setError(HttpError error) {
        if (listener != null) {
            listener.onError(error);
        }
    }
}
