/*
 * Stand-in for the ad banner of the ad service, which no registry serves: a plain dark bar in
 * place of an ad.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

public class AdView extends View {
    public AdView(Context context) {
        super(context);
        setBackgroundColor(Color.DKGRAY);
        setMinimumHeight((int) (50 * context.getResources().getDisplayMetrics().density));
    }
}
