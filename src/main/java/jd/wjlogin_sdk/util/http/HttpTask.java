/*
 * Performs one form-encoded HTTP POST and records the outcome in a Response. The constructor fixes
 * the retry, fallback, forced-http and timeout options. setup must then be called to set the
 * address and body and to create a fresh Response; only after that may execute run and getResult
 * be read. execute tries the POST up to retryCount times, can switch an https address to http
 * between attempts, and maps every failure to an error code and message through reportError.
 * sendReport builds a timing packet and posts it to the monitor address through a new
 * RequestManager.
 */
package jd.wjlogin_sdk.util.http;

import android.content.Context;

import java.net.SocketException;
import java.net.UnknownHostException;
import java.security.KeyStore;

import javax.net.ssl.SSLPeerUnverifiedException;

import jd.wjlogin_sdk.common.packet.PacketWriter;
import jd.wjlogin_sdk.common.packet.TlvBuilder;
import jd.wjlogin_sdk.common.PacketLogger;
import jd.wjlogin_sdk.tlvtype.tlv_0x4;
import jd.wjlogin_sdk.util.DeviceInfo;
import jd.wjlogin_sdk.util.ErrorUtil;
import jd.wjlogin_sdk.util.NetworkUtils;
import jd.wjlogin_sdk.util.StringUtil;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.NoHttpResponseException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.SingleClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;

public final class HttpTask implements HttpRequest
{

    /**
     * Created by setup, and execute and the report helpers write into it, so it is null until
     * setup runs.
     */
    private Response result;

    private String url;

    private String body;

    private Context context;

    /**
     * Maximum POST attempts in execute; a value above 1 also allows the http fallback between
     * attempts. With 0 no request is sent, response stays null, and the final status check ends in
     * the generic catch, reported as -100.
     */
    private int retryCount = 1;

    /**
     * When set and retryCount is above 1, a failed https attempt is retried over http.
     */
    private boolean fallbackToHttp = false;

    private boolean forceHttp = false;

    /**
     * Selects 1-second instead of 15-second connect and read timeouts.
     */
    private boolean shortTimeout = false;

    /**
     * Sequence number placed in each report packet header; it is incremented before each report is
     * built.
     */
    private int requestCount = 0;

    /**
     * Time of the previous report in milliseconds; the next report's cost is measured from it, so
     * the first cost is counted from 0.
     */
    private long lastTime = 0L;

    public HttpTask()
    {
    }

    public HttpTask(Context context, int retryCount, boolean fallbackToHttp, boolean forceHttp, boolean shortTimeout)
    {
        this.context = context;
        this.retryCount = retryCount;
        this.fallbackToHttp = fallbackToHttp;
        this.forceHttp = forceHttp;
        this.shortTimeout = shortTimeout;
    }

    /**
     * Marks the result as failed; the stored message text comes from ErrorUtil.buildError with the
     * given code.
     */
    private void reportError(int code, String errorMessage)
    {
        result.setErrorMessage(ErrorUtil.buildError(code, errorMessage));
        result.setError(true);
    }

    private void reportFailure(String infoMessage)
    {
        result.setContent(infoMessage);
        result.setError(false);
    }

    /**
     * Builds a packet of TLV fields and posts it, encoded, to the login_report monitor address.
     * The fields are a header carrying the incremented sequence number, client info, network type
     * and the time elapsed since the last report. Any exception is only printed and never
     * rethrown, so a failed report does not disturb the caller.
     */
    private void sendReport()
    {
        try
        {
            // 构造上报的数据
            int cost = (int) (System.currentTimeMillis() - lastTime);
            requestCount++;
            PacketWriter packet = new PacketWriter();
            packet.setHeader(TlvBuilder.buildHeader((short) 256, (short) 257, DeviceInfo.getInstance().getClientInfo(), requestCount));
            TlvBuilder.writeTlv4(packet, (tlv_0x4) null);
            TlvBuilder.writeClientInfo(packet, DeviceInfo.getInstance().getClientInfo(), NetworkUtils.getNetworkType(context));
            TlvBuilder.writeReportString(packet, "");
            TlvBuilder.writeTiming(packet, cost, (byte) 0);
            TlvBuilder.writeExtraString(packet, "");
            // Reset only after the packet is built, so the next report measures from this point.
            lastTime = System.currentTimeMillis();

            // 开始请求上报
            RequestManager manager = new RequestManager(1, UrlBuilder.buildMonitorUrl("login_report", 0), context);
            // A fresh manager with default options; its own HttpTask performs the upload
            // asynchronously.
            manager.setBody(StringUtil.encode(packet.toBytes()));
            manager.start();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Fills result with either the response body or an error. With no network, -100 is set and no
     * request is made. An exception from the last attempt reaches the catches below. Connect
     * timeouts, missing responses and socket errors give -101. Unknown hosts, unverified SSL peers
     * and anything else give -100. A final non-200 status gives -102.
     */
    @Override
    public final void execute()
    {
        HttpClient client;
        HttpResponse response = null;
        HttpPost post = null;

        try
        {
            if (NetworkUtils.isNetworkAvailable(context))
            {
                // 创建连接的配置信息
                post = new HttpPost(url);
                // The same entity is reused if the post is rebuilt for the http fallback.
                StringEntity reqEntity = new StringEntity(body);
                reqEntity.setContentType("application/x-www-form-urlencoded");
                post.setEntity(reqEntity);

                // 增加Header信息
                StringBuilder header = new StringBuilder();
                // Gives the User-Agent "Android WJLoginSDK 3.0.0"; the builder is kept so the
                // header can be reapplied to a rebuilt post.
                header.append("Android ");
                header.append("WJLoginSDK");
                header.append(" ");
                header.append("3.0.0");
                post.addHeader("User-Agent", header.toString());

                // 创建Http请求客户端
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB)
                {
                    // Honeycomb and later use the library's default client setup.
                    client = new DefaultHttpClient();
                }
                else
                {
                    // Older releases assemble the client by hand. An empty KeyStore (load with
                    // null creates it) is handed to CertSocketFactory, which serves https on 443,
                    // while plain sockets serve http on 80, all through a single-connection
                    // manager speaking HTTP/1.1.
                    KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
                    trustStore.load(null, null);

                    SSLSocketFactory sf = new CertSocketFactory(trustStore, context);
                    sf.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);

                    SchemeRegistry registry = new SchemeRegistry();
                    registry.register(new Scheme("https", sf, 443));
                    registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
                    HttpParams params = new BasicHttpParams();
                    HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
                    ClientConnectionManager manager = new SingleClientConnManager(params, registry);

                    client = new DefaultHttpClient(manager, params);
                }

                // 设置connection timeout和socket_timeout
                if (shortTimeout)
                {
                    // 短超时
                    client.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 1 * 1000);
                    client.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 1 * 1000);
                }
                else
                {
                    // 长超时
                    client.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 15 * 1000);
                    client.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 15 * 1000);
                }

                // 启动请求和处理回滚
                for (int i = 0; i < retryCount; i++)
                {
                    try
                    {
                        // A 200 ends the loop. Any other status falls through and, if attempts
                        // remain, tries again with the same post or a rebuilt one.
                        response = client.execute(post);

                        if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK)
                        {
                            break;
                        }
                    }
                    catch (Exception e)
                    {
                        // Exceptions before the last attempt are swallowed so the next attempt
                        // runs; the last one is rethrown. Example: retryCount 2, first attempt
                        // times out and is swallowed, the post switches to http if fallback is on,
                        // the second attempt also times out, and the result is -101.
                        if (i == retryCount - 1)
                        {
                            throw e;
                        }
                    }

                    if (retryCount > 1)
                    {
                        if (fallbackToHttp)
                        {
                            // Only the post is rebuilt and url keeps its https form, so every
                            // later attempt goes to the same http address. This also runs after a
                            // non-200 final attempt, where the rebuilt post is never sent.
                            if (url.startsWith("https://"))
                            {
                                // 请求未成功时降级为http再试
                                PacketLogger.log((short) 257, "");
                                post = new HttpPost(url.replace("https://", "http://"));
                                post.setEntity(reqEntity);
                                post.addHeader("User-Agent", header.toString());
                            }
                        }
                    }
                }

                // 判断http请求结果
                if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK)
                {
                    // response here is from the last attempt made; its body is read as a string
                    // into the result.
                    String resultData = EntityUtils.toString(response.getEntity());

                    result.setContent(resultData);
                    result.setError(false);
                }
                else
                {
                    // The status was still not 200 after every attempt.
                    reportError(-102, "\u77ee\u6cb9\uff0c\u7a0b\u5e8f\u51fa\u9519\u4e86!");
                }
            }
            else
            {
                // No request is attempted when no network is available.
                reportError(-100, "\u7f51\u7edc\u8bf7\u6c42\u5931\u8d25\uff0c\u8bf7\u68c0\u67e5\u60a8\u7684\u7f51\u7edc\u8bbe\u7f6e!");
            }
        }
        catch (ConnectTimeoutException e)
        {
            // Timeouts, missing responses and socket errors all share code -101.
            reportError(-101, "\u7f51\u7edc\u5728\u5f00\u5c0f\u5dee\uff0c\u68c0\u67e5\u540e\u518d\u8bd5\u5427!");
        }
        catch (NoHttpResponseException e)
        {
            reportError(-101, "\u7f51\u7edc\u5728\u5f00\u5c0f\u5dee\uff0c\u68c0\u67e5\u540e\u518d\u8bd5\u5427!");
        }
        catch (SocketException e)
        {
            reportError(-101, "\u7f51\u7edc\u5728\u5f00\u5c0f\u5dee\uff0c\u68c0\u67e5\u540e\u518d\u8bd5\u5427!");
        }
        catch (SSLPeerUnverifiedException e)
        {
            e.printStackTrace();
            // Unverified peers, unknown hosts and any other exception get -100, the same code as a
            // missing network; only the SSL and generic cases print the stack trace.
            reportError(-100, "\u7f51\u7edc\u8bf7\u6c42\u5931\u8d25\uff0c\u8bf7\u68c0\u67e5\u60a8\u7684\u7f51\u7edc\u8bbe\u7f6e!");
        }
        catch (UnknownHostException e)
        {
            reportError(-100, "\u7f51\u7edc\u8bf7\u6c42\u5931\u8d25\uff0c\u8bf7\u68c0\u67e5\u60a8\u7684\u7f51\u7edc\u8bbe\u7f6e!");
        }
        catch (Exception e)
        {
            e.printStackTrace();
            reportError(-100, "\u7f51\u7edc\u8bf7\u6c42\u5931\u8d25\uff0c\u8bf7\u68c0\u67e5\u60a8\u7684\u7f51\u7edc\u8bbe\u7f6e!");
        }
    }

    /**
     * 设置请求地址和请求内容
     */
    public final void setup(String url, String body)
    {
        this.url = forceHttp ? url.replace("https://", "http://") : url;
        this.body = body;
        this.result = new Response();
    }

    @Override
    public final Response getResult()
    {
        // Null until setup has been called.
        return this.result;
    }

}
