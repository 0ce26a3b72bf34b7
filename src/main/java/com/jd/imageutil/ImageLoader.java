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

import com.bumptech.glide.Priority;
import com.bumptech.glide.f.a.c_2;
import com.bumptech.glide.f.b.d_2;
import com.bumptech.glide.f.b.g;
import com.bumptech.glide.i;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.f;
import com.bumptech.glide.load.resource.a.b_2;
import com.jd.common.cache.ApiConfig;

import java.io.File;
import java.util.concurrent.ExecutionException;

/**
 * 使用glide封装
 */
public class ImageLoader {
    public static void loadResource(Context context, ImageView view, int resId) {
        if (context != null && view != null) {
            i.b(context)
                    .a(resId)
                    .a(view);
        }
    }


    public static void loadFile(Context context, ImageView view, File fileUri) {
        if (context != null && view != null && fileUri != null) {
            Uri uri= Uri.fromFile(fileUri);
            i.b(context)
                    .a(uri)
                    .a(view);
        }
    }


    public static void loadWithPlaceholder(final Context context, final ImageView view, String url, int placeholder, final int error) {
        if (context != null && context instanceof Activity && Build.VERSION.SDK_INT >= 17 && ((Activity) context).isDestroyed()) {
            return;
        }
        if (placeholder <= 0) {
            placeholder = R.drawable.placeholderid;
        }

        if(context!=null&&view != null ){
            if(!TextUtils.isEmpty(url)){
                url=normalizeUrl(url);
            }
            i.b(context)
                    .a(url)
                    .a(DiskCacheStrategy.ALL)
                    .a(Priority.HIGH)
                    .c()
                    .b(placeholder)
                    .e(error)
                    .a(new d_2(view) {

                        @Override
                        public void a(b_2 resource, c_2<? super b_2> glideAnimation) {
                            view.setImageDrawable(resource);
                        }
                    });
        }
    }

    public static void loadUrl(Context context, final ImageView view, String url) {
        if (context != null && context instanceof Activity && Build.VERSION.SDK_INT >= 17 && ((Activity) context).isDestroyed()) {
            return;
        }
        if(context!=null&&view != null ){
            if(!TextUtils.isEmpty(url)){
                url=normalizeUrl(url);
            }
            i.b(context)
                    .a(url)
                    .a(DiskCacheStrategy.ALL)
                    .a()
                    .b(R.drawable.placeholderid).c().a(new d_2(view) {
                        @Override
                        public void a(b_2 resource, c_2<? super b_2> glideAnimation) {
                            view.setImageDrawable(resource);
                        }
                    });
        }
    }


    public static void loadUrlDontAnimate(Context context, final ImageView view, String url) {
        if (context != null && context instanceof Activity && Build.VERSION.SDK_INT >= 17 && ((Activity) context).isDestroyed()) {
            return;
        }
        if(context!=null&&view != null ){
            if(!TextUtils.isEmpty(url)){
                url=normalizeUrl(url);
            }
            i.b(context)
                    .a(url)
                    .a(DiskCacheStrategy.ALL)
                    .b()
                    .b(R.drawable.placeholderid).c().a(new d_2(view) {
                @Override
                public void a(b_2 resource, c_2<? super b_2> glideAnimation) {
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
        if (context != null && context instanceof Activity && Build.VERSION.SDK_INT >= 17 && ((Activity) context).isDestroyed()) {
            return;
        }
        if(context!=null&&view != null ){
            if(!TextUtils.isEmpty(url)){
                url=normalizeUrl(url);
            }
            i.b(context).a(url)
                    .j()
                    .a(DiskCacheStrategy.ALL)
                    .a(R.drawable.placeholderid)
                    .c()
                    .a(new com.bumptech.glide.f.b.g<Bitmap>() {
                        @Override
                        public void a(Bitmap resource, c_2<? super Bitmap> glideAnimation) {
                            view.setImageBitmap(resource);
                        }
                    });
        }
    }


    public static void loadWithListener(final Context context, final ImageView view, String url, final ImageLoadListener listener) {
        if (context != null && context instanceof Activity && Build.VERSION.SDK_INT >= 17 && ((Activity) context).isDestroyed()) {
            return;
        }
        if(context!=null&&view != null ){
            if(!TextUtils.isEmpty(url)){
                url=normalizeUrl(url);
            }
            i.b(context)
                    .a(url)
                    .a(DiskCacheStrategy.ALL)
                    .a()
                    .c()
                    .a(new d_2(view) {
                        @Override
                        public void a(b_2 resource, c_2<? super b_2> glideAnimation) {
                            view.setImageDrawable(resource);
                            listener.onLoaded();
                        }

                        @Override
                        public void e() {
                            super.e();
                            listener.onCleared();
                        }
                    });
        }
    }

    public static void loadForFragment(Fragment fragment, ImageView view, String url) {
        if (fragment != null && fragment.getActivity() != null && Build.VERSION.SDK_INT >= 17 && fragment.getActivity().isDestroyed()) {
            return;
        }
        if(fragment!=null&&view != null ){
            if(!TextUtils.isEmpty(url)){
                url=normalizeUrl(url);
            }
            i.a(fragment)
                    .a(url)
                    .a(DiskCacheStrategy.ALL)
                    .c()
                    .b(R.drawable.placeholderid)
                    .a(view);
        }
    }

    /**
     * 供Activity调用
     * @param activity
     * @param view
     * @param url
     */
    public static void loadForActivity(FragmentActivity activity, ImageView view, String url) {
        if (activity != null && Build.VERSION.SDK_INT >= 17 && activity.isDestroyed()) {
            return;
        }
        if(activity!=null&&view != null ){
            if(!TextUtils.isEmpty(url)){
                url=normalizeUrl(url);
            }
            i.a(activity)
                    .a(url)
                    .a(DiskCacheStrategy.ALL)
                    .b(R.drawable.placeholderid)
                    .c()
                    .a(view);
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
        if (activity != null && Build.VERSION.SDK_INT >= 17 && activity.isDestroyed()) {
            return;
        }
        if(activity!=null&&view != null ){
            if(!TextUtils.isEmpty(url)){
                url=normalizeUrl(url);
            }
            i.a(activity)
                    .a(url)
                    .a(DiskCacheStrategy.ALL)
                    .b(placeholder)
                    .c()
                    .a(view);
        }
    }

    public static Bitmap loadBitmapSync(Context context, String url, int width, int height)
            throws InterruptedException, ExecutionException {
        url=normalizeUrl(url);
        return  i.b(context).a(url).j().a().c(height,width).get();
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
        i.b(context)
                .a(url)
                .k()
                .a(DiskCacheStrategy.SOURCE)
                .a(view);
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
        int rotation = 0;
        if (rotationType == 2) {
            rotation = 1;
        } else if (rotationType == 3) {
            rotation = -1;
        }
        com.bumptech.glide.d_2<String> request = i.b(context).a(url);
        if (rotationType == 1) {
            request.j();
        }
        request.a(DiskCacheStrategy.SOURCE)
                .a(new d_2(view, rotation) {
                    @Override
                    public void a(b_2 resource, c_2<? super b_2> glideAnimation) {
                        super.a(resource, glideAnimation);
                        if (listener != null) {
                            listener.onLoaded();
                        }
                    }

                    @Override
                    public void e() {
                        super.e();

                        if (listener != null) {
                            listener.onCleared();
                        }
                    }
                });
    }

    public static void loadCircleWithPlaceholder(final Context context, String url, final ImageView view, int placeholder, int error) {
        if (context != null && context instanceof Activity && Build.VERSION.SDK_INT >= 17 && ((Activity) context).isDestroyed()) {
            return;
        }

        if(context!=null&&view != null ){
            if(!TextUtils.isEmpty(url)){
                url=normalizeUrl(url);
            }
            if (placeholder <= 0) {
                placeholder = R.drawable.placeholderid;
            }
            i.b(context)
                    .a(url)
                    .a(DiskCacheStrategy.ALL).b(placeholder)
                    .e(error)
                    .a(new CircleTransformation(context))
                    .a(view);
        }
    }


    public static void loadCircle(Context context, String url,
                                  ImageView view) {
        if(!TextUtils.isEmpty(url)){
            url=normalizeUrl(url);
        }
        i.b(context)
                .a(url)
                .a(DiskCacheStrategy.ALL).b(R.drawable.circle)
                .a(new f[]{new CircleTransformation(context)})
                .a(1000)
                .a(view);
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
