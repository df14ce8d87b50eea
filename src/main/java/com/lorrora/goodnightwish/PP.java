/*
 * Sets global image-loading defaults when the process starts: images are cached in memory and on
 * disk, decoded as RGB_565 and scaled down by an integer sample factor. The memory cache keeps
 * weak references and holds only one size of each image.
 */
package com.lorrora.goodnightwish;

import android.app.Application;
import android.graphics.Bitmap;

import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

/**
 * Runs once per process before any activity is created, so this global setup is in place before MM
 * or SS first call ImageLoader.getInstance().
 */
public class PP extends Application {

    @Override
    public void onCreate() {
        super.onCreate();

        DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .cacheOnDisk(true)
                .build();

        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext())
                .defaultDisplayImageOptions(defaultOptions)
                .memoryCache(new WeakMemoryCache())
                .denyCacheImageMultipleSizesInMemory()
                .build();

        // init must run before any displayImage call. The pager in SS calls displayImage without
        // options and so uses these defaults, while the grid in MM passes its own options.
        ImageLoader.getInstance().init(config);
    }
}
