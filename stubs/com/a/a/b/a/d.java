package com.a.a.b.a;

/**
 * Stand-in (stubs/): the image loader's scale types, named as in Universal Image Loader's
 * ImageScaleType.
 */
public enum d {
    IN_SAMPLE_INT
}
