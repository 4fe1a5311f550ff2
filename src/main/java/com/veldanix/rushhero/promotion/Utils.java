package com.veldanix.rushhero.promotion;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

public class Utils {
    /** Decodes the image file at path, or gives null when it can't be read. */
    public static Bitmap getBitmap(String path) {
        return BitmapFactory.decodeFile(path);
    }

    /** Opens the store page of packageName, in the form that Helper uses for its store pages. */
    public static void openStore(Activity activity, String packageName) {
        Uri uri = Uri.parse("market://details?id=" + packageName);
        activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
    }
}
