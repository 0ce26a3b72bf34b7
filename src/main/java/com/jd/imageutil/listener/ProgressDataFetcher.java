/*
 * Fetches an image URL for Glide as an InputStream over OkHttp and posts download progress to an
 * optional Handler. fetchStream builds a client whose network interceptor wraps the response body
 * in a ProgressResponseBody, so each read reports the bytes read so far to the listener. The
 * listener forwards them as message what=1, with arg1 as the current count and arg2 as the total.
 * The call and the opened stream are kept in fields so that cleanup can close and cancel them
 * later, and cancel only sets a flag that is checked once execute returns.
 */
package com.jd.imageutil.listener;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.data.DataFetcher;

import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class ProgressDataFetcher implements DataFetcher<InputStream> {
    private final Handler handler;
    private final String url;
    /**
     * Volatile so that a cancel made from another thread is seen when fetchStream checks the flag
     * after execute.
     */
    private volatile boolean canceled;
    private InputStream stream;
    private Call call;

    public ProgressDataFetcher(String url, Handler handler) {
        this.url = url;
        this.handler = handler;
    }

    @Override
    public InputStream loadData(Priority priority) {
        return fetchStream(priority);
    }

    public InputStream fetchStream(Priority priority) {

        final Request request = new Request.Builder().url(url).build();
        ProgressListener progressListener =
            new ProgressListener() {
                @Override
                public void onProgress(long currentBytesCount, long totalBytesCount,
                    boolean done) {
                    Log.e("ProgressDataFetcher",
                        currentBytesCount + "," + totalBytesCount + done);
                    if (handler != null) {
                        Message msg = handler.obtainMessage();
                        // The total comes from the body's contentLength, so it is -1 when the
                        // server sends no length, and both counts are cast to fit the int message
                        // arguments.
                        msg.what = 1;
                        msg.arg1 = (int) currentBytesCount;
                        msg.arg2 = (int) totalBytesCount;
                        handler.sendMessage(msg);
                    }
                }
            };
        final ProgressListener listener = progressListener;

        // A network interceptor wraps the body as it comes off the wire, so progress counts the
        // bytes actually transferred.
        OkHttpClient client = new OkHttpClient.Builder()
            .addNetworkInterceptor(new Interceptor() {
                @Override
                public Response intercept(Chain chain) throws IOException {
                    okhttp3.Response originalResponse = chain.proceed(chain.request());
                    return originalResponse.newBuilder()
                        .body(new ProgressResponseBody(originalResponse.body(), listener))
                        .build();
                }
            })
            .build();

        try {
            call = client.newCall(request);
            // execute blocks only until the headers arrive, and the body is read later through the
            // returned stream, which is when progress messages fire.
            Response result = call.execute();
            // A cancel that lands while execute is running is noticed only here, and then null is
            // returned without storing a stream.
            if (canceled){
                return null;
            }
            if (!result.isSuccessful()) {
                throw new IOException("Unexpected code " + result);
            }
            stream = result.body().byteStream();
        } catch (IOException e) {
            // An IOException, including the unexpected-code one above, is only printed, and the
            // stream field is returned, which is null if nothing was opened.
            e.printStackTrace();
        }
        return stream;
    }

    @Override
    public void cleanup() {
        if (stream != null) {
            try {
                stream.close();
            } catch (IOException e) {
                // Ignored
            }
        }
        // Cancelling the call also stops any body transfer that is still running after the stream
        // is closed.
        if (call != null) {
            call.cancel();
        }
    }

    @Override
    public String getId() {
        return url;
    }

    @Override
    public void cancel() {
        canceled = true;
    }

}
