package com.veldanix.rushhero;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.android.vending.billing.Store;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.example.games.basegameutils.GameHelper;

import org.nortaza.lib.Helper;

/**
 * The main activity. It holds the ad banner, the interstitial and the store, and binds itself and
 * the sign-in helper to Helper, the bridge that the game's native side calls.
 */
public class rushhero extends Activity {
    public static boolean hasAds = true;

    // Helper posts the sign-in here, on the main looper.
    public static Handler handle;

    private AdView adView;
    private InterstitialAd interstitial;
    private Store store;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout layout = new FrameLayout(this);
        adView = new AdView(this);
        layout.addView(adView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        setContentView(layout);

        interstitial = new InterstitialAd(this);
        store = new Store();
        handle = new Handler(Looper.getMainLooper());
        Helper.init(this, new GameHelper(), this);
    }

    public AdView getAdView() {
        return adView;
    }

    // Helper may call this off the UI thread.
    public void displayInterstitial() {
        runOnUiThread(new Runnable() {
            public void run() {
                interstitial.show();
            }
        });
    }

    /** Buys the product of tag. Only a paid answer reaches the game. */
    public void buyCherries(final int tag) {
        store.purchase("cherries_" + tag, new Store.OnPurchaseFinished() {
            public void onPurchaseFinished(String product, boolean paid) {
                if (paid) {
                    Helper.nativeSetPurchaseCount(tag);
                }
            }
        });
    }
}
