/*
 * Stand-in for the full-screen interstitial ad of the ad service, which no registry serves: show()
 * opens a plain full-screen dialog in place of an ad, so that a run can see it; back closes it.
 */
package com.google.android.gms.ads;

import android.app.Dialog;
import android.content.Context;

public class InterstitialAd {
    private final Context context;

    public InterstitialAd(Context context) {
        this.context = context;
    }

    public void show() {
        new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen).show();
    }
}
