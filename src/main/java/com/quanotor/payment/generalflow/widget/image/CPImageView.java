package com.quanotor.payment.generalflow.widget.image;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * An image that loads from a URL; an empty URL shows the given default image.
 */
public class CPImageView extends ImageView {
    public CPImageView(Context context) {
        super(context);
    }

    public CPImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImageUrl(String url) {
        setImageUrl(url, 0);
    }

    /**
     * A defaultResId of 0 means none. An empty URL then leaves the current image as it is.
     */
    public void setImageUrl(String url, int defaultResId) {
        if (TextUtils.isEmpty(url)) {
            if (defaultResId != 0) {
                setImageResource(defaultResId);
            }
            return;
        }
        if (defaultResId != 0) {
            // The default shows while loading and stays if the load fails.
            Glide.with(getContext()).load(url).placeholder(defaultResId).error(defaultResId).into(this);
        } else {
            Glide.with(getContext()).load(url).into(this);
        }
    }
}
