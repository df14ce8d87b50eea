package com.a.a.b.a;

import com.nostra13.universalimageloader.core.assist.FailReason;

/**
 * Stand-in (stubs/): why a picture failed to load, Universal Image Loader's FailReason.
 */
public class b {
    final FailReason reason;

    public b(FailReason reason) {
        this.reason = reason;
    }
}
