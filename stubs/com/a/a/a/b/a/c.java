package com.a.a.a.b.a;

import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;

/**
 * Stand-in (stubs/): the image loader's memory cache, Universal Image Loader's LruMemoryCache
 * holding up to 2 MB.
 */
public class c extends LruMemoryCache {

    public c() {
        super(2 * 1024 * 1024);
    }
}
