package com.google.android.gms.ads;

/**
 * Stand-in (stubs/) for the ad service's request: carries nothing.
 */
public class AdRequest {

    public static class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
