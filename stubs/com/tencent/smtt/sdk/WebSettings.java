// Stands in for the X5 browser core's WebSettings (com.tencent.smtt.sdk): the settings of a
// com.tencent.smtt.sdk.WebView, passed on to the system WebView's settings where the caller shows
// their meaning (cache mode, text encoding, user agent, storage paths). The switches whose meaning
// the callers do not show keep the one-letter names the app's code calls, and are kept as set.
package com.tencent.smtt.sdk;

import java.util.HashMap;
import java.util.Map;

public class WebSettings {
    private final android.webkit.WebSettings settings;
    private final Map<String, Object> kept = new HashMap<>();

    WebSettings(android.webkit.WebSettings settings) {
        this.settings = settings;
    }

    /** Cache mode (2: load from the network only). */
    public void setCacheMode(int cacheMode) {
        settings.setCacheMode(cacheMode);
    }

    /** The user agent. */
    public String getUserAgentString() {
        return settings.getUserAgentString();
    }

    public void setUserAgentString(String userAgent) {
        settings.setUserAgentString(userAgent);
    }

    /** The default text encoding of pages. */
    public void setDefaultTextEncodingName(String encoding) {
        settings.setDefaultTextEncodingName(encoding);
    }

    /** Where pages' application cache is kept. */
    public void setAppCachePath(String path) {
        kept.put("appCachePath", path);
    }

    /** Where pages' databases are kept. */
    public void setDatabasePath(String path) {
        kept.put("databasePath", path);
    }

    /** Where pages' location permissions are kept. */
    public void setGeolocationDatabasePath(String path) {
        kept.put("geolocationDatabasePath", path);
    }

    public void a(boolean on) { kept.put("a", on); }
    public void b(boolean on) { kept.put("b", on); }
    public void c(boolean on) { kept.put("c", on); }
    public void d(boolean on) { kept.put("d", on); }
    public void e(boolean on) { kept.put("e", on); }
    public void f(boolean on) { kept.put("f", on); }
    public void g(boolean on) { kept.put("g", on); }
    public void h(boolean on) { kept.put("h", on); }
    public void i(boolean on) { kept.put("i", on); }
    public void j(boolean on) { kept.put("j", on); }
    public void k(boolean on) { kept.put("k", on); }
    public void l(boolean on) { kept.put("l", on); }
    public void m(boolean on) { kept.put("m", on); }
    public void n(boolean on) { kept.put("n", on); }
    public void o(boolean on) { kept.put("o", on); }
    public void p(boolean on) { kept.put("p", on); }
    public void q(boolean on) { kept.put("q", on); }
}
