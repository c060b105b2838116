/*
 * Full-screen player for a video stored in the app's assets, named by the VideoName extra. The
 * MediaPlayer is created in onCreate and attached to the SurfaceView's surface each time that
 * surface is created. It is prepared and started only the first time, then released in onDestroy.
 * Tapping the screen or reaching the end of the video closes the activity.
 */
package com.bridemex.drivingtest;

import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import com.bridemex.motorcyclefree.R;

import java.io.IOException;

import common.SoundPlayer;

import data.DataStore;

public class VideoPlayerActivity extends BaseActivity
        implements View.OnClickListener, SurfaceHolder.Callback
{
    // Controles

    SurfaceView videoView;
    MediaPlayer mediaPlayer;
    /**
     * Set once the data source is prepared; stays false if loading fails.
     */
    boolean prepared;
    String videoName;

    // Vista que contiene el video y el boton de cierre
    View rootView;

    ///////////////////////////////////////////////////////////////////////////
    // Ajustes
    ///////////////////////////////////////////////////////////////////////////

    void resizeVideo()
    {
        if (videoView == null || mediaPlayer == null)
            return;

        // Obtener el tamaño maximo

        int maxWidth = rootView.getWidth();
        int maxHeight = rootView.getHeight();

        // Ajustar el tamaño

        float w = mediaPlayer.getVideoWidth();
        float h = mediaPlayer.getVideoHeight();
        float scale = Math.min(maxWidth / w, maxHeight / h);

        ViewGroup.LayoutParams lp = videoView.getLayoutParams();
        lp.width = (int) (w * scale);
        lp.height = (int) (h * scale);
        videoView.setLayoutParams(lp);
    }

    ///////////////////////////////////////////////////////////////////////////
    // OnClickListener
    ///////////////////////////////////////////////////////////////////////////

    @Override
    public void onClick(View v)
    {
        SoundPlayer.play(R.raw.click, this);
        finish();
    }

    ///////////////////////////////////////////////////////////////////////////
    // Activity
    ///////////////////////////////////////////////////////////////////////////

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.video_player);

        // Obtener argumentos

        if (savedInstanceState != null) {
            // After recreation the name comes from saved state; on first creation the intent must
            // carry it.
            videoName = savedInstanceState.getString("VideoName");
        }
        else {
            videoName = getIntent().getExtras().getString("VideoName");
        }

        // Inicializar

        videoView = findViewById(R.id.video_view);
        rootView = findViewById(R.id.root_view);
        // The whole root view acts as the close button.
        rootView.setOnClickListener(this);

        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
        {
            @Override
            public void onCompletion(MediaPlayer mp)
            {
                finish();
            }
        });

        // Playback begins only from surfaceCreated, once the surface exists.
        videoView.getHolder().addCallback(this);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
    }

    @Override
    protected void onDestroy()
    {
        // Frees the player's native resources before the superclass finishes destruction.
        mediaPlayer.release();
        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        outState.putString("VideoName", videoName);
        super.onSaveInstanceState(outState);
    }

    ///////////////////////////////////////////////////////////////////////////
    // Callback
    ///////////////////////////////////////////////////////////////////////////

    @Override
    public void surfaceCreated(SurfaceHolder holder)
    {
        // A new surface is attached on every creation, even when the player is already prepared.
        mediaPlayer.setDisplay(holder);

        // A surface created again, as when the app comes back, only gets the prepared player.
        if (prepared)
            return;

        try {
            // The asset is read through its offset and length within the descriptor's file. An
            // IOException is logged and closes the screen.
            AssetFileDescriptor afd = getAssets().openFd(DataStore.assetPath(videoName));
            long sourceDataStart = afd.getStartOffset();
            long sourceDataSize = afd.getLength();
            mediaPlayer.setDataSource(afd.getFileDescriptor(), sourceDataStart, sourceDataSize);
            // The caller owns the descriptor, and setDataSource no longer needs it once it
            // returns, so it is closed before prepare.
            afd.close();
            mediaPlayer.prepare();
        } catch (IOException e) {
            e.printStackTrace();
            finish();
            return;
        }
        prepared = true;

        // Sizing runs after prepare, when the video dimensions are known.
        resizeVideo();
        mediaPlayer.start();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
    {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder)
    {

    }
}
