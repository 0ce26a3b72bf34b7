/*
 * Glide module that sends String models through ProgressModelLoader, so string URLs load over the
 * OkHttp progress path, and applyOptions leaves the builder's defaults unchanged.
 */
package com.jd.imageutil.listener;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.module.GlideModule;

import java.io.InputStream;

/**
 * 实现监听图片加载进度
 */
public class ProgressGlideModule implements GlideModule {

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {

    }

    @Override
    public void registerComponents(Context context, Glide registry) {
        registry.register(String.class, InputStream.class,
            new ProgressModelLoader.ProgressLoaderFactory());
    }
}
