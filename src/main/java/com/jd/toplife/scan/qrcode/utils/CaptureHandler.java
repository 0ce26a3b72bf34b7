package com.jd.toplife.scan.qrcode.utils;

import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.jd.toplife.scan.qrcode.activity.ScanActivity;
import com.jd.toplife.scan.qrcode.camera.CameraManager;

/**
 * Runs the scan: a decode thread reads preview frames from the camera, decodes the part inside the
 * scan frame (ScanActivity's crop rect) with ZXing, and this handler, on the main thread, hands a
 * found code to ScanActivity.handleDecode or asks for the next frame.
 */
public class CaptureHandler extends Handler {
    public static final int BARCODE_MODE = 0x100;
    public static final int QRCODE_MODE = 0x200;
    static final int DECODE = 1;
    static final int DECODE_SUCCEEDED = 2;
    static final int DECODE_FAILED = 3;
    static final int QUIT = 4;

    private final ScanActivity activity;
    private final CameraManager cameraManager;
    private final HandlerThread decodeThread;
    private final Handler decodeHandler;
    /**
     * Used only on the decode thread and reset after every frame, so no state carries from one
     * frame to the next.
     */
    private final MultiFormatReader reader = new MultiFormatReader();
    private boolean running = true;

    /** decodeMode: BARCODE_MODE and/or QRCODE_MODE (768 is both); the formats are ScanActivity's. */
    public CaptureHandler(ScanActivity activity, CameraManager cameraManager, int decodeMode) {
        // The main looper makes handleMessage and handleDecode run on the UI thread, whichever
        // thread builds this handler.
        super(Looper.getMainLooper());
        this.activity = activity;
        this.cameraManager = cameraManager;
        reader.setHints(ScanActivity.decodeHints);
        decodeThread = new HandlerThread("decode");
        decodeThread.start();
        // ZXing runs on its own thread, so decoding never blocks the main thread.
        decodeHandler = new Handler(decodeThread.getLooper()) {
            @Override
            public void handleMessage(Message message) {
                if (message.what == DECODE) {
                    decode((byte[]) message.obj, message.arg1, message.arg2);
                } else if (message.what == QUIT) {
                    Looper.myLooper().quit();
                }
            }
        };
        cameraManager.startPreview();
        // Starts the loop. Each failed frame asks for the next, so at most one frame is in flight.
        cameraManager.requestPreviewFrame(decodeHandler, DECODE);
    }

    /** Decodes the crop rect of one frame; the camera gives landscape frames, the crop is portrait. */
    private void decode(byte[] data, int width, int height) {
        // Rotates the luminance 90° clockwise: (x, y) of a width×height frame lands at row x,
        // column height-1-y. With width 4 and height 3, (0,0) goes to index 2. Only the first
        // width*height bytes are written, and only those are read.
        byte[] rotated = new byte[data.length];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                rotated[x * height + height - y - 1] = data[x + y * width];
            }
        }
        Rect crop = activity.getCropRect();
        Result result = null;
        if (crop != null) {
            try {
                // After rotation, width and height swap places. A crop outside the image throws
                // IllegalArgumentException, which is treated as a failed frame.
                PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(rotated, height, width,
                        crop.left, crop.top, crop.width(), crop.height(), false);
                result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
            } catch (ReaderException | IllegalArgumentException e) {
                result = null;
            } finally {
                // Runs on success and on failure alike.
                reader.reset();
            }
        }
        if (result != null) {
            obtainMessage(DECODE_SUCCEEDED, result).sendToTarget();
        } else {
            obtainMessage(DECODE_FAILED).sendToTarget();
        }
    }

    @Override
    public void handleMessage(Message message) {
        // Once a code is found or the scan is quit, late messages are dropped, so handleDecode
        // runs at most once.
        if (!running) {
            return;
        }
        if (message.what == DECODE_SUCCEEDED) {
            // No new frame is asked for after this. Scanning again needs a new handler.
            running = false;
            activity.handleDecode((Result) message.obj, new Bundle());
        } else if (message.what == DECODE_FAILED) {
            cameraManager.requestPreviewFrame(decodeHandler, DECODE);
        }
    }

    /** Stops the preview and the decode thread, and waits for it to end. */
    public void quitSynchronously() {
        // Cleared first, so results that arrive during the wait are ignored. Stopping the preview
        // cancels a pending frame request, and QUIT ends the decode looper after any decode
        // already queued.
        running = false;
        cameraManager.stopPreview();
        decodeHandler.sendEmptyMessage(QUIT);
        try {
            // Waits at most 500 ms. A longer decode finishes on its own, and its result is removed
            // below. The interrupt flag is restored.
            decodeThread.join(500L);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        // Drops results posted before or during the wait.
        removeMessages(DECODE_SUCCEEDED);
        removeMessages(DECODE_FAILED);
    }
}
