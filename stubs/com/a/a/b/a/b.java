package com.a.a.b.a;

/**
 * Stand-in (stubs/): why a picture failed to load, in place of Universal Image Loader's FailReason,
 * which the app's listeners receive but don't read.
 */
public class b {
}
