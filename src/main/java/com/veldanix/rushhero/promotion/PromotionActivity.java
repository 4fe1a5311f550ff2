/*
 * Shows a promotional banner image, loaded from a temporary file whose path and target package
 * arrive as intent extras. The banner is fitted inside 90% of the screen with its aspect ratio
 * kept, and centred. A close button sits at the bottom-left and a confirm button at the
 * bottom-right corner of that area. Tapping the banner or the confirm button opens the store page
 * for the package and finishes. Every finish() deletes the temporary image, including close and
 * back.
 */
package com.veldanix.rushhero.promotion;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.veldanix.rushhero.R;

import java.io.File;

public class PromotionActivity extends Activity {
    /**
     * Path of the image file; finish() deletes it, so it must be set before any finish path can
     * run.
     */
    private String tmpImagePath;
    private String packageName;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.promotion);

        tmpImagePath = getIntent().getStringExtra("com.veldanix.EXTRA_TMP_IMAGE_PATH");
        packageName = getIntent().getStringExtra("com.veldanix.EXTRA_PACKAGE_NAME");
        assert tmpImagePath != null && packageName != null;
        ImageView view = findViewById(R.id.banner_image);

        Display display = getWindowManager().getDefaultDisplay();
        int screenWidth = display.getWidth();
        int screenHeight = display.getHeight();
        // On a 1080x1920 screen the available box is 972x1728.
        final double screenRatio = 0.9;
        int screenViewWidth = (int) (screenWidth * screenRatio);
        int screenViewHeight = (int) (screenHeight * screenRatio);

        Bitmap bitmap = Utils.getBitmap(tmpImagePath);
        if (bitmap != null) {
            view.setImageBitmap(bitmap);

            // Fit the banner into the available area, keeping the bitmap's aspect ratio
            if (((float) (screenViewWidth) * bitmap.getHeight() / bitmap.getWidth()) < screenViewHeight) {
                // A wide 600x300 bitmap in 972x1728 gives 972*300/600 = 486, below 1728, so the
                // box becomes 972x486.
                screenViewHeight = (int) ((float) (screenViewWidth) * bitmap.getHeight() / bitmap.getWidth());
            } else {
                // A tall 300x900 bitmap gives 972*900/300 = 2916, not below 1728, so the width
                // becomes 1728*300/900 = 576.
                screenViewWidth = (int) ((float) (screenViewHeight) * bitmap.getWidth() / bitmap.getHeight());
            }

            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(screenViewWidth, screenViewHeight);
            layoutParams.gravity = Gravity.TOP;
            // Half the leftover space on each axis centres the fitted box, e.g. (1080-972)/2 = 54.
            layoutParams.leftMargin = (screenWidth - screenViewWidth) / 2;
            layoutParams.topMargin = (screenHeight - screenViewHeight) / 2;
            view.setLayoutParams(layoutParams);

        }
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openStore();
            }
        });

        ImageView closeBtn = findViewById(R.id.closeBtn);
        // Each button is a square one eighth of the fitted width (972/8 = 121). The same margins
        // place it at the banner's corner. Without a bitmap, the unfitted 90% box is used.
        FrameLayout.LayoutParams closeParams = new FrameLayout.LayoutParams(screenViewWidth / 8, screenViewWidth / 8);
        closeParams.gravity = Gravity.BOTTOM;
        closeParams.leftMargin = (screenWidth - screenViewWidth) / 2;
        closeParams.bottomMargin = (screenHeight - screenViewHeight) / 2;
        closeBtn.setLayoutParams(closeParams);
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
            }
        });

        ImageView validateBtn = findViewById(R.id.validateBtn);
        FrameLayout.LayoutParams validateLayoutParams = new FrameLayout.LayoutParams(screenViewWidth / 8, screenViewWidth / 8);
        validateLayoutParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        validateLayoutParams.rightMargin = (screenWidth - screenViewWidth) / 2;
        validateLayoutParams.bottomMargin = (screenHeight - screenViewHeight) / 2;
        validateBtn.setLayoutParams(validateLayoutParams);
        validateBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openStore();
            }
        });
    }

    private void openStore() {
        Utils.openStore(this, packageName);
        finish();
    }

    private void back() {
        finish();
        // Called after finish() so the closing uses no enter animation and fades out.
        overridePendingTransition(0, R.anim.fade_out);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // super.onBackPressed() ends in finish(), so the overridden finish still removes the
        // image.
        overridePendingTransition(0, R.anim.fade_out);
    }

    @Override
    public void finish() {
        // The result of delete() is not checked, so a file that cannot be removed is left
        // silently.
        File file = new File(tmpImagePath);
        file.delete();
        super.finish();
    }
}
