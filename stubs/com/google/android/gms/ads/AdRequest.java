// Stand-in for the ads library's AdRequest; d() is the name the app calls to build one.
package com.google.android.gms.ads;

public class AdRequest {
    public static final int ERROR_CODE_NETWORK_ERROR = 2;

    public static class Builder {
        public AdRequest d() {
            return new AdRequest();
        }
    }
}
