/*
 * Callback that receives the cumulative bytes read, the body's total length, and whether the end
 * of the stream was reached.
 */
package com.jd.imageutil.listener;

interface ProgressListener {

  void onProgress(long currentBytesCount, long totalBytesCount, boolean done);
}
