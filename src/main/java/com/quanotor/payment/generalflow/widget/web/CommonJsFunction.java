/*
 * Provides the methods page JavaScript calls for alerts, closing, title bar control and a string
 * key-value cache. UI work is posted through the hosting activity's runOnUiThread. The cache map
 * is created lazily, and both the JS methods and the Java getter and setter use the same map.
 * getCache answers by loading a javascript: URL that calls the page's named callback with the
 * value.
 */
package com.quanotor.payment.generalflow.widget.web;

import android.webkit.JavascriptInterface;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quanotor.payment.generalflow.core.ui.CPActivity;
import com.quanotor.payment.generalflow.widget.TipToast;
import com.quanotor.payment.generalflow.widget.title.CPAction;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * <pre>
 * 定义一些web常用操作
 * 例如:
 *     setTitleVisible
 *     setTitleName
 *     alert
 *     close
 *     cache
 * </pre>
 */
public class CommonJsFunction implements Serializable{
    private static final long serialVersionUID = 1L;
    private static final String TITLE_SHOW = "1";
    private HashMap<String, String> mCacheMap = null;
    private CPWebView mWebView = null;
    private CPActivity mActivity = null;

    public CommonJsFunction(CPWebView cpWebView) {
        mWebView = cpWebView;
        // The web view's context must be a CPActivity, or this cast throws a ClassCastException.
        mActivity = (CPActivity) mWebView.getContext();
    }

    /**
     * Every cache method calls this first, so the map exists even after setmCacheMap(null) or
     * before any put.
     */
    private void initCache()
    {
        if(null == mCacheMap)
        {
            mCacheMap = new HashMap<String, String>(); 
        }
    }
    @JavascriptInterface
    public void alert(final String message) {
        mActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                TipToast.makeText(message).show();
            }
        });
    }

    @JavascriptInterface
    public void close() {
        mActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // 直接关闭当前Activity
                mActivity.finish();
            }
        });
    }
    
    @JavascriptInterface
    public void getCache(final String key,final String callback)
    {
        mActivity.runOnUiThread(new Runnable() {
            
            @Override
            public void run() {
                // Runs on the UI thread, while putCache, removeCache and removeAllCache change the
                // map directly on the calling thread.
                initCache();
                String value = mCacheMap.get(key);
                if (value != null) {
                    // 转义后再放入js字符串字面量
                    value = value.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r");
                }
                // A missing key leaves value null, so concatenation hands the callback the
                // four-character string 'null'.
                mWebView.loadUrl("javascript:"+callback+"('"+value+"')");
            }
        });
    }
    /**
     * 获取当前缓存map
     */
    public HashMap<String, String> getCacheMap() {
        // Returns null if no cache method or setter has run yet.
        return mCacheMap;
    }

    @JavascriptInterface
    public void putCache(String s,String s1)
    {
       initCache();
       mCacheMap.put(s, s1);
    }
    
    @JavascriptInterface
    public void removeAllCache()
    {
        initCache();
        mCacheMap.clear();
    }
    
    @JavascriptInterface
    public void removeCache(String s)
    {
        initCache();
        mCacheMap.remove(s);
    }
    
    /**
     * 直接置入一个缓存map对象
     * 
     * @param cacheMap
     */
    public void setmCacheMap(HashMap<String, String> cacheMap) {
        // Replaces the shared map, so later JS reads and writes go to the caller's map.
        mCacheMap = cacheMap;
    }

    @JavascriptInterface
    public void setTitleMenu(final String json) {
        mActivity.runOnUiThread(new Runnable() {
            
            @Override
            public void run() {
                try {
                    // Parses a JSON array into CPAction entries. Any exception from parsing or
                    // setActions is caught, so a bad payload leaves the menu as it was.
                    ArrayList<CPAction> actions = new Gson().fromJson(json, new TypeToken<List<CPAction>>() {}.getType());
                    mActivity.setActions(actions);
                }
                catch (Exception e) {
                }
              
            }
        });
    }
    
    @JavascriptInterface
    public void setTitleName(final String title) {
        mActivity.runOnUiThread(new Runnable() {
            
            @Override
            public void run() {
                mActivity.setSimpleTitle(title);
            }
        });
        
    }

    @JavascriptInterface
    public void setTitleVisible(final String visible) {
        mActivity.runOnUiThread(new Runnable() {
            
            @Override
            public void run() {
                // Only the exact string "1" shows the title bar; any other value, null included,
                // hides it.
                mActivity.setTitleBarVisible(TITLE_SHOW.equals(visible));
            }
        });
    }
}
