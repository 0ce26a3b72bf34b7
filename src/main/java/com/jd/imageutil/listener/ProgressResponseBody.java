/*
 * ResponseBody decorator that reports read progress and delegates the content type and length to
 * the wrapped body. source wraps the original source once in a counting ForwardingSource and then
 * returns that same buffered source on every call, so the count never restarts.
 */
package com.jd.imageutil.listener;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;
import okio.Source;

class ProgressResponseBody extends ResponseBody {

  private final ResponseBody responseBody;
  private final ProgressListener listener;
  private BufferedSource bufferedSource;

  public ProgressResponseBody(ResponseBody responseBody, ProgressListener listener) {
    this.responseBody = responseBody;
    this.listener = listener;
  }

  @Override
  public MediaType contentType() {
    return responseBody.contentType();
  }

  @Override
  public long contentLength() {
    return responseBody.contentLength();
  }

  @Override
  public BufferedSource source() {
    if (bufferedSource == null) {
      bufferedSource = Okio.buffer(wrapSource(responseBody.source()));
    }
    return bufferedSource;
  }

  private Source wrapSource(Source source) {
    return new ForwardingSource(source) {
      long totalRead = 0;

      @Override
      public long read(Buffer sink, long byteCount) throws IOException {
        long read = super.read(sink, byteCount);
        // A read of -1 means end of stream and is not added, so reads of 8192, 1808 and then -1
        // report 8192, 10000, and 10000 with done true.
        totalRead += read != -1 ? read : 0;

        listener.onProgress(totalRead, responseBody.contentLength(), read == -1);
        return read;
      }
    };
  }
}
