/*
 * Glide stream loader for String models that hands each request to a new ProgressDataFetcher
 * together with the loader's optional Handler. A ModelCache keyed by model, width and height maps
 * each model to the URL to fetch. The value stored is always the model itself, so the fetched URL
 * equals the input string.
 */
package com.jd.imageutil.listener;

import android.content.Context;
import android.os.Handler;

import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.GenericLoaderFactory;
import com.bumptech.glide.load.model.ModelCache;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.stream.StreamModelLoader;

import java.io.InputStream;

public class ProgressModelLoader implements StreamModelLoader<String> {

  private final ModelCache<String, String> cache;
  private final Handler handler;

  public ProgressModelLoader(ModelCache<String, String> cache) {
    this(cache, null);
  }

  public ProgressModelLoader(ModelCache<String, String> cache, Handler handler) {
    this.cache = cache;
    this.handler = handler;
  }

  @Override
  public DataFetcher<InputStream> getResourceFetcher(String model, int width, int height) {
    String result = null;
    if (cache != null) {
      result = cache.get(model, width, height);
    }
    // On a miss, the model is stored as its own URL, so later requests for the same model and size
    // hit the cache.
    if (result == null) {
      if (cache != null) {
        cache.put(model, width, height, model);
      }
      result = model;
    }

    return new ProgressDataFetcher(result, handler);
  }

  public static class ProgressLoaderFactory implements ModelLoaderFactory<String, InputStream> {

    /**
     * One cache of up to 500 entries is shared by every loader this factory builds, and those
     * loaders get no Handler, so their fetchers report progress only to the log.
     */
    private final ModelCache<String, String> cache = new ModelCache<String, String>(500);

    @Override
    public ModelLoader<String, InputStream> build(Context context, GenericLoaderFactory factory) {
      return new ProgressModelLoader(cache);
    }

    @Override
    public void teardown() {
      // Nothing to release
    }
  }
}
