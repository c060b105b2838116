/*
 * Shows one stored image full screen and closes it on back or on a tap. If the screen is in
 * landscape, it first asks for portrait and closes only once onConfigurationChanged reports
 * portrait; rotatingToPortrait carries that pending close between the two calls. disableAnimation
 * chooses a plain finish over the transition-based exit.
 */
package com.bridemex.drivingtest;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.bridemex.motorcyclefree.R;

import common.SoundPlayer;

import data.DataStore;

public class ImageZoomActivity extends BaseActivity {
    ImageView imageView;
    public String imageName;
    public static ImageZoomActivity instance;
    boolean rotatingToPortrait;
    boolean disableAnimation;

    private void closeImage() {
        if (disableAnimation) {
            finish();
        } else {
            supportFinishAfterTransition();
        }
    }

    /**
     * In portrait this closes at once; otherwise it only requests portrait and leaves the close to
     * onConfigurationChanged.
     */
    void exitOrRotateToPortrait() {
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            closeImage();
        } else {
            rotatingToPortrait = true;
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    @Override
    public void onBackPressed() {
        exitOrRotateToPortrait();
    }

    // Close only once the rotation back to portrait has taken place.
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (rotatingToPortrait && newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            // Posting with a 1 ms delay runs the close after this configuration callback has
            // returned, not inside it.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    closeImage();
                }
            }, 1L);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.imagezoom);
        instance = this;

        // A restored activity takes the name from saved state; a fresh launch reads it from the
        // intent extras, so the launching intent must carry them.
        if (savedInstanceState != null) {
            imageName = savedInstanceState.getString("Image_Zoom");
        } else {
            imageName = getIntent().getExtras().getString("Image_Zoom");
        }


        disableAnimation = getLaunchArgs().getBoolean("disableAnimation");

        imageView = findViewById(R.id.IMG_ZOOM);
        imageView.setImageBitmap(DataStore.loadImage(imageName));
        imageView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                // Only ACTION_DOWN acts; returning true consumes the whole gesture, and its later
                // events fall through without closing again.
                if (action == MotionEvent.ACTION_DOWN) {
                    SoundPlayer.play(R.raw.click, ImageZoomActivity.instance);
                    exitOrRotateToPortrait();
                }
                return true;
            }
        });
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putString("Image_Zoom", imageName);

        // Saved state always marks disableAnimation as true.
        outState.putBoolean("disableAnimation", true);

        super.onSaveInstanceState(outState);
    }
}
