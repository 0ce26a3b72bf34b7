/*
 * Builds full request addresses from a path and an environment type. A non-null toplife.server
 * system property overrides every type and is joined to the path with a slash.
 */
package jd.wjlogin_sdk.util.http;

public final class UrlBuilder
{

    private static String getBaseUrl()
    {
        StringBuilder builder = new StringBuilder();
        // Fixed plain-http base for type 1; it already ends in a slash, so the path is appended
        // directly.
        builder.append("http://192").append(".168").append(".144").append(".121").append("/");

        return builder.toString();
    }

    /**
     * 构造请求地址
     * 
     * @param url
     *            请求的API地址
     * @param type
     *            0:线上环境<br>
     *            1:开发环境<br>
     *            2:beta环境<br>
     */
    public static String buildUrl(String url, int type)
    {
        // Example: buildUrl("login", 2) with the property unset returns the beta host followed by
        // "login". Any type other than 1 or 2 goes to production.
        String server = System.getProperty("toplife.server");
        if (server != null)
        {
            return server + "/" + url;
        }
        if (type == 1)
        {
            return getBaseUrl() + url;
        }
        else if (type == 2)
        {
            return "https://beta-auth.service.example/" + url;
        }
        else
        {
            return "https://auth.service.example/" + url;
        }
    }

    /**
     * 构造登录日志上报地址
     */
    public static String buildMonitorUrl(String url, int type)
    {
        // There is no beta choice here: every type except 1 goes to the monitor host.
        String server = System.getProperty("toplife.server");
        if (server != null)
        {
            return server + "/" + url;
        }
        if (type == 1)
        {
            return getBaseUrl() + url;
        }
        else
        {
            return "https://monitor.service.example/" + url;
        }
    }

}
