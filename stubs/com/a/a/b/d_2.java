package com.a.a.b;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Stand-in (stubs/): the image loader under the app's shortened names, handing on to Universal
 * Image Loader's ImageLoader.
 */
public class d_2 {
    private static final d_2 instance = new d_2();

    public static d_2 a() {
        return instance;
    }

    public void a(e_2 configuration) {
        ImageLoader.getInstance().init(configuration.configuration);
    }

    public void a(String uri, ImageView imageView, c_2 options, com.a.a.b.f.c listener) {
        ImageLoader.getInstance().displayImage(uri, imageView, options.options, listener);
    }

    public void a(String uri, ImageView imageView, com.a.a.b.f.c listener) {
        ImageLoader.getInstance().displayImage(uri, imageView, listener);
    }
}
