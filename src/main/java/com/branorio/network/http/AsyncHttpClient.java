package com.branorio.network.http;

import android.content.Context;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * HTTP client that sends requests on a pool of worker threads and reports to a response handler;
 * send without a handler waits for the body. A request that may be retried is sent again once
 * after an I/O failure.
 */
public class AsyncHttpClient {
    private final int timeoutMillis;
    private final int retries;
    private final ExecutorService pool;
    private final SchemeRegistry schemes = new SchemeRegistry();
    private DefaultHttpClient client;
    private final Map<Context, List<Future<?>>> requests = new WeakHashMap<Context, List<Future<?>>>();

    public AsyncHttpClient() {
        this(30, 10, 1);
    }

    /**
     * @param timeoutSeconds connect and read timeout
     * @param threads        requests sent at once
     * @param retries        times a repeatable request is sent again after an I/O failure
     */
    public AsyncHttpClient(int timeoutSeconds, int threads, int retries) {
        this.timeoutMillis = timeoutSeconds * 1000;
        this.retries = retries;
        this.pool = Executors.newFixedThreadPool(threads);
        schemes.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
        schemes.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
    }

    public synchronized void setSSLSocketFactory(SSLSocketFactory factory) {
        schemes.register(new Scheme("https", factory, 443));
        client = null;
    }

    private synchronized DefaultHttpClient client() {
        if (client == null) {
            HttpParams params = new BasicHttpParams();
            HttpConnectionParams.setConnectionTimeout(params, timeoutMillis);
            HttpConnectionParams.setSoTimeout(params, timeoutMillis);
            client = new DefaultHttpClient(new ThreadSafeClientConnManager(params, schemes), params);
        }
        return client;
    }

    byte[] execute(boolean retry, HttpUriRequest request) throws IOException {
        int left = retry ? retries : 0;
        while (true) {
            try {
                HttpResponse response = client().execute(request);
                HttpEntity entity = response.getEntity();
                byte[] body = entity == null ? null : EntityUtils.toByteArray(entity);
                int status = response.getStatusLine().getStatusCode();
                if (status >= 300) {
                    throw new IOException("HTTP " + status);
                }
                return body;
            } catch (IOException e) {
                if (left-- <= 0) {
                    throw e;
                }
            }
        }
    }

    /** Sends the request and returns the body as text. */
    public String send(Context context, boolean retry, HttpUriRequest request) throws IOException {
        byte[] body = execute(retry, request);
        return body == null ? null : new String(body, "UTF-8");
    }

    public void send(Context context, final boolean retry, final HttpUriRequest request,
                     final AsyncHttpResponseHandler handler) {
        final AtomicBoolean started = new AtomicBoolean();
        FutureTask<Void> future = new FutureTask<Void>(new Runnable() {
            @Override
            public void run() {
                if (!started.compareAndSet(false, true)) {
                    return;
                }
                try {
                    byte[] body = execute(retry, request);
                    if (request.isAborted() || Thread.currentThread().isInterrupted()) {
                        handler.sendCancelMessage();
                    } else {
                        handler.sendSuccessMessage(body);
                    }
                } catch (Exception e) {
                    if (request.isAborted()) {
                        handler.sendCancelMessage();
                    } else {
                        handler.sendFailureMessage(e, null);
                    }
                }
            }
        }, null) {
            @Override
            public boolean cancel(boolean mayInterruptIfRunning) {
                request.abort();
                if (started.compareAndSet(false, true)) {
                    handler.sendCancelMessage();
                }
                return super.cancel(mayInterruptIfRunning);
            }
        };
        pool.execute(future);
        track(context, future);
    }

    public void get(Context context, String url, AsyncHttpResponseHandler handler) {
        send(context, true, new HttpGet(url), handler);
    }

    private synchronized void track(Context context, Future<?> future) {
        if (context == null) {
            return;
        }
        List<Future<?>> list = requests.get(context);
        if (list == null) {
            list = new ArrayList<Future<?>>();
            requests.put(context, list);
        }
        for (Iterator<Future<?>> it = list.iterator(); it.hasNext(); ) {
            if (it.next().isDone()) {
                it.remove();
            }
        }
        list.add(future);
    }

    /** Stops the requests sent for the context that have not finished. */
    public synchronized void cancelRequests(Context context) {
        List<Future<?>> list = requests.remove(context);
        if (list != null) {
            for (Future<?> future : list) {
                future.cancel(true);
            }
        }
    }
}
