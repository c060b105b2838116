/*
 * Creates a new MediaPlayer on each call, starts it and releases it when playback completes, so
 * overlapping calls each play their own copy.
 */
package common;

import android.content.Context;
import android.media.MediaPlayer;

/**
 * Plays short sounds from res/raw.
 */
public class SoundPlayer
{
    public static void play(int rawId, Context context)
    {
        // create returns null when the sound cannot be played
        MediaPlayer player = MediaPlayer.create(context, rawId);
        if (player != null)
        {
            player.setOnCompletionListener(MediaPlayer::release);
            player.start();
        }
    }
}
