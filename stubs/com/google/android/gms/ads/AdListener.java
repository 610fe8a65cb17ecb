// Stand-in for the ads library's AdListener; j() is the name the app overrides for a loaded ad.
package com.google.android.gms.ads;

public class AdListener {
    public void onAdFailedToLoad(int errorCode) {
    }

    public void j() {
    }
}
