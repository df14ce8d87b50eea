package com.a.a.b;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

/**
 * Stand-in (stubs/): the image loader's display options under the app's shortened names, handing
 * on to Universal Image Loader's DisplayImageOptions.
 */
public class c_2 {
    final DisplayImageOptions options;

    c_2(DisplayImageOptions options) {
        this.options = options;
    }

    public static class a {
        private final DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();

        /** Picture for an empty address. */
        public a a(int imageRes) {
            builder.showImageForEmptyUri(imageRes);
            return this;
        }

        /** Picture while loading. */
        public a b(int imageRes) {
            builder.showImageOnLoading(imageRes);
            return this;
        }

        /** Picture on failure. */
        public a c(int imageRes) {
            builder.showImageOnFail(imageRes);
            return this;
        }

        /** Memory cache. */
        public a a(boolean cache) {
            builder.cacheInMemory(cache);
            return this;
        }

        /** Disk cache. */
        public a b(boolean cache) {
            builder.cacheOnDisk(cache);
            return this;
        }

        /** Disk cache too, under the loader's older name for it (cacheOnDisc). */
        public a c(boolean cache) {
            builder.cacheOnDisk(cache);
            return this;
        }

        public a a(Bitmap.Config config) {
            builder.bitmapConfig(config);
            return this;
        }

        public a a(com.a.a.b.a.d scaleType) {
            builder.imageScaleType(ImageScaleType.valueOf(scaleType.name()));
            return this;
        }

        public c_2 a() {
            return new c_2(builder.build());
        }
    }
}
