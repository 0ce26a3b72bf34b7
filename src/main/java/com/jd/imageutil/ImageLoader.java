/*
 * Wraps Glide so callers can start an image load with one static call. Most url loaders follow one
 * pattern: return early if the context is an Activity that is already destroyed, skip the load
 * when the context or view is null, pass a non-empty url through normalizeUrl, then build a
 * request with disk caching, a placeholder and a crop before delivering it into the view. The
 * variants differ in the Glide owner (context, fragment or activity), the animation, the
 * placeholder choice, the result type, and whether an ImageLoadListener is told of loads and
 * stops. loadBitmapSync is the only blocking call, and it returns the bitmap instead of filling a
 * view.
 */
package com.jd.imageutil;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.bumptech.glide.request.target.SimpleTarget;
import com.jd.common.cache.ApiConfig;
import com.jd.toplife.R;

import java.io.File;
import java.util.concurrent.ExecutionException;

/**
 * 使用glide封装
 */
public class ImageLoader {
    /**
     * Loads a drawable resource id with null checks only; there is no url handling and no
     * destroyed-activity guard.
     */
    public static void loadResource(Context context, ImageView view, int resId) {
        if (context != null && view != null) {
            Glide.with(context)
                    .load(resId)
                    .into(view);
        }
    }


    /**
     * The file becomes a file-scheme Uri and is loaded as is, bypassing normalizeUrl and the
     * destroyed-activity guard.
     */
    public static void loadFile(Context context, ImageView view, File fileUri) {
        if (context != null && view != null && fileUri != null) {
            Uri uri= Uri.fromFile(fileUri);
            Glide.with(context)
                    .load(uri)
                    .into(view);
        }
    }


    /**
     * A placeholder id of zero or less falls back to placeholderid, while the error id is passed
     * through unchanged. The request uses high priority, full disk caching and centre crop.
     */
    public static void loadWithPlaceholder(final Context context, final ImageView view, String url, int placeholder, final int error) {
        // Activity.isDestroyed exists only from API 17, so older devices skip this guard. A null
        // or non-Activity context falls through to the null checks below.
        if (context != null && context instanceof Activity && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && ((Activity) context).isDestroyed()) {
            return;
        }
        if (placeholder <= 0) {
            placeholder = R.drawable.placeholderid;
        }

        if(context!=null&&view != null ){
            // Null or empty urls go to Glide unchanged, because normalizeUrl would throw on null.
            if(!TextUtils.isEmpty(url)){
                url=normalizeUrl(url);
            }
            Glide.with(context)
                    .load(url)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .priority(Priority.HIGH)
                    .centerCrop()
                    .placeholder(placeholder)
                    .error(error)
                    .into(new GlideDrawableImageViewTarget(view) {

                        @Override
                        public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                            // Sets the drawable on the view itself instead of delegating to the
                            // base target's onResourceReady.
                            view.setImageDrawable(resource);
                        }
                    });
        }
    }

    /**
     * Same guard and normalisation as loadWithPlaceholder, but with a cross-fade, the fixed
     * default placeholder and no error drawable.
     */
    public static void loadUrl(Context context, final ImageView view, String url) {
        if (context != null && context instanceof Activity && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && ((Activity) context).isDestroyed()) {
            return;
        }
        if(context!=null&&view != null ){
            if(!TextUtils.isEmpty(url)){
                url=normalizeUrl(url);
            }
            Glide.with(context)
                    .load(url)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .crossFade()
                    .placeholder(R.drawable.placeholderid).centerCrop().into(new GlideDrawableImageViewTarget(view) {
                        @Override
                        public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                            view.setImageDrawable(resource);
                        }
                    });
        }
    }


    /**
     * Differs from loadUrl only by dontAnimate, so the result replaces the placeholder without a
     * fade.
     */
    public static void loadUrlDontAnimate(Context context, final ImageView view, String url) {
        if (context != null && context instanceof Activity && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && ((Activity) context).isDestroyed()) {
            return;
        }
        if(context!=null&&view != null ){
            if(!TextUtils.isEmpty(url)){
                url=normalizeUrl(url);
            }
            Glide.with(context)
                    .load(url)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .dontAnimate()
                    .placeholder(R.drawable.placeholderid).centerCrop().into(new GlideDrawableImageViewTarget(view) {
                @Override
                public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                    view.setImageDrawable(resource);
                }
            });
        }
    }

    /**
     * load a image and convert it to bitmap.
     *
     * @param context
     * @param view
     * @param url
     */
    public static void loadBitmap(Context context, final ImageView view, String url) {
        if (context != null && context instanceof Activity && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && ((Activity) context).isDestroyed()) {
            return;
        }
        if(context!=null&&view != null ){
            if(!TextUtils.isEmpty(url)){
                url=normalizeUrl(url);
            }
            // asBitmap decodes to a Bitmap, and a SimpleTarget built without a size asks Glide for
            // the original dimensions rather than the view's measured size.
            Glide.with(context).load(url)
                    .asBitmap()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(R.drawable.placeholderid)
                    .centerCrop()
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                            view.setImageBitmap(resource);
                        }
                    });
        }
    }


    /**
     * listener must be non-null, because it is called unchecked when the drawable is ready and
     * again when the target stops; onCleared can therefore follow onLoaded.
     */
    public static void loadWithListener(final Context context, final ImageView view, String url, final ImageLoadListener listener) {
        if (context != null && context instanceof Activity && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && ((Activity) context).isDestroyed()) {
            return;
        }
        if(context!=null&&view != null ){
            if(!TextUtils.isEmpty(url)){
                url=normalizeUrl(url);
            }
            Glide.with(context)
                    .load(url)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .crossFade()
                    .centerCrop()
                    .into(new GlideDrawableImageViewTarget(view) {
                        @Override
                        public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                            view.setImageDrawable(resource);
                            listener.onLoaded();
                        }

                        @Override
                        public void onStop() {
                            super.onStop();
                            listener.onCleared();
                        }
                    });
        }
    }

    public static void loadForFragment(Fragment fragment, ImageView view, String url) {
        // The destroyed check looks at the fragment's activity; Glide.with(fragment) ties the
        // request to that fragment's lifecycle.
        if (fragment != null && fragment.getActivity() != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && fragment.getActivity().isDestroyed()) {
            return;
        }
        if(fragment!=null&&view != null ){
            if(!TextUtils.isEmpty(url)){
                url=normalizeUrl(url);
            }
            Glide.with(fragment)
                    .load(url)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .centerCrop()
                    .placeholder(R.drawable.placeholderid)
                    .into(view);
        }
    }

    /**
     * 供Activity调用
     * @param activity
     * @param view
     * @param url
     */
    public static void loadForActivity(FragmentActivity activity, ImageView view, String url) {
        if (activity != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed()) {
            return;
        }
        if(activity!=null&&view != null ){
            if(!TextUtils.isEmpty(url)){
                url=normalizeUrl(url);
            }
            // Glide.with(activity) ties the load to this activity's lifecycle, and the placeholder
            // is always the default one.
            Glide.with(activity)
                    .load(url)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(R.drawable.placeholderid)
                    .centerCrop()
                    .into(view);
        }
    }

    /**
     * 供Activity调用，可以自定义placeholder
     *
     * @param activity
     * @param view
     * @param url
     * @param placeholder
     */
    public static void loadForActivityWithPlaceholder(FragmentActivity activity, ImageView view, String url, int placeholder) {
        if (activity != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed()) {
            return;
        }
        if(activity!=null&&view != null ){
            if(!TextUtils.isEmpty(url)){
                url=normalizeUrl(url);
            }
            // Unlike loadWithPlaceholder, the placeholder id is used as given, with no fallback
            // for zero or negative values.
            Glide.with(activity)
                    .load(url)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(placeholder)
                    .centerCrop()
                    .into(view);
        }
    }

    /**
     * Blocks the calling thread until a bitmap fitted within width by height is ready, then
     * returns it. A load failure surfaces as ExecutionException. The url is normalized without an
     * empty check, so a null url throws from normalizeUrl.
     */
    public static Bitmap loadBitmapSync(Context context, String url, int width, int height)
            throws InterruptedException, ExecutionException {
        url=normalizeUrl(url);
        return  Glide.with(context).load(url).asBitmap().fitCenter().into(width, height).get();
    }

    /**
     * 加载原始图片
     * @param context
     * @param view
     * @param url
     */
    public static void loadOriginal(Context context, ImageView view, String url) {
        if(!TextUtils.isEmpty(url)){
            url=normalizeUrl(url);
        }
        // dontTransform keeps the image's own proportions with no crop, and SOURCE caches only the
        // downloaded data, not resized results. Context and view are used without null or
        // destroyed checks, so callers must supply live ones.
        Glide.with(context)
                .load(url)
                .dontTransform()
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(view);
    }

    /**
     * 加载图片，并通过listener回调加载结果
     *
     * @param context
     * @param view
     * @param url
     * @param listener
     * @param rotationType
     */
    public static void loadWithListenerAndRotation(Context context, ImageView view, String url, final ImageLoadListener listener, int rotationType) {
        if (!TextUtils.isEmpty(url)) {
            url=normalizeUrl(url);
        }
        // rotation becomes the second constructor argument of GlideDrawableImageViewTarget, which
        // Glide uses as the loop count for animated drawables: rotationType 2 gives 1 (play once),
        // 3 gives -1 (loop forever), and any other value gives 0, which keeps the image's own loop
        // count.
        int rotation = 0;
        if (rotationType == 2) {
            rotation = 1;
        } else if (rotationType == 3) {
            rotation = -1;
        }
        DrawableTypeRequest<String> request = Glide.with(context).load(url);
        if (rotationType == 1) {
            request.asBitmap();
        }
        request.diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(new GlideDrawableImageViewTarget(view, rotation) {
                    @Override
                    public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                        // Calling super lets the base target show the drawable and apply the loop
                        // count before the listener, which may be null here, is notified.
                        super.onResourceReady(resource, glideAnimation);
                        if (listener != null) {
                            listener.onLoaded();
                        }
                    }

                    @Override
                    public void onStop() {
                        super.onStop();

                        if (listener != null) {
                            listener.onCleared();
                        }
                    }
                });
    }

    public static void loadCircleWithPlaceholder(final Context context, String url, final ImageView view, int placeholder, int error) {
        if (context != null && context instanceof Activity && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && ((Activity) context).isDestroyed()) {
            return;
        }

        if(context!=null&&view != null ){
            if(!TextUtils.isEmpty(url)){
                url=normalizeUrl(url);
            }
            // Zero or negative placeholder ids fall back to placeholderid; the error id is passed
            // through as given.
            if (placeholder <= 0) {
                placeholder = R.drawable.placeholderid;
            }
            Glide.with(context)
                    .load(url)
                    .diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(placeholder)
                    .error(error)
                    .transform(new CircleTransformation(context))
                    .into(view);
        }
    }


    /**
     * There are no null or destroyed checks. The circle drawable shows while loading, then the
     * CircleTransformation result fades in over 1000 milliseconds.
     */
    public static void loadCircle(Context context, String url,
                                  ImageView view) {
        if(!TextUtils.isEmpty(url)){
            url=normalizeUrl(url);
        }
        Glide.with(context)
                .load(url)
                .diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.circle)
                .bitmapTransform(new Transformation[]{new CircleTransformation(context)})
                .crossFade(1000)
                .into(view);
    }

    /**
     * 补全url的协议头；已带协议头的jfs图片地址追加格式后缀，未启用https时改用http
     */
    private static String normalizeUrl(String url) {
        if (!TextUtils.isEmpty(url) && !url.startsWith("http://") && !url.startsWith("https://")) {
            if (url.startsWith("//")) {
                url = "http:" + url;
            } else {
                url = "http://" + url;
            }
        } else {
            // Suffixes are added only when jfs appears anywhere in the url and it ends exactly in
            // .jpg or .png, so p.png becomes p.png.webp!q70; other endings, including upper-case
            // ones, are left alone.
            if (url.contains("jfs")) {
                if (url.endsWith(".jpg")) {
                    url = url.concat(".dpg");
                } else if (url.endsWith(".png")) {
                    url = url.concat(".webp!q70");
                }
            }
            if (!ApiConfig.useHttps && url.startsWith("https")) {
                url = url.replaceFirst("https", "http");
            }
        }
        return url;
    }
}
