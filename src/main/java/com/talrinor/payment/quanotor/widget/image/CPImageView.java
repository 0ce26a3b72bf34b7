package com.talrinor.payment.quanotor.widget.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.branorio.network.NetClient;
import com.talrinor.maframe.Result;
import com.talrinor.maframe.concurrent.Callbackable;

/**
 * An image view that shows a picture from a URL, with a local image until it has loaded.
 */
public class CPImageView extends ImageView {
    private String url;

    public CPImageView(Context context) {
        super(context);
    }

    public CPImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImageUrl(String url) {
        setImageUrl(url, 0);
    }

    /** Shows the default image (when not 0), then the picture at the URL once it has loaded. */
    public void setImageUrl(final String url, int defaultResId) {
        // The URL is stored before loading so a reply can tell whether it is still wanted. A later
        // call replaces it, and the earlier reply is then dropped.
        this.url = url;
        if (defaultResId != 0) {
            setImageResource(defaultResId);
        }
        // With no URL, only the default image is set. The stored URL still changes, so any load
        // already in flight is ignored.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        new NetClient(getContext()).loadImage(url, new Callbackable<Result<Bitmap>>() {
            @Override
            public void callback(final Result<Bitmap> result) {
                // post runs the update on the view's UI thread, whatever thread the reply arrives
                // on.
                post(new Runnable() {
                    @Override
                    public void run() {
                        // Only a code-0 result carrying a bitmap for the current URL replaces the
                        // image. Anything else keeps the default.
                        if (result != null && result.code == 0 && result.obj != null && url.equals(CPImageView.this.url)) {
                            setImageBitmap(result.obj);
                        }
                    }
                });
            }
        });
    }

    /** A disabled image is shown faded. */
    public void setEnable(boolean enable) {
        setEnabled(enable);
        setAlpha(enable ? 1f : 0.4f);
    }
}
