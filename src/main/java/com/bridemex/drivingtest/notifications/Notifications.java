/*
 * Creates the "general" notification channel, named by the notification_channel string, at default
 * importance. Channels exist only from Android O, so nothing happens on older versions. Calling it
 * again updates that same channel rather than adding another.
 */
package com.bridemex.drivingtest.notifications;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import com.bridemex.motorcyclefree.R;

/**
 * The app's notification channel.
 */
public class Notifications
{
    public static void setup(Context context)
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            NotificationChannel channel = new NotificationChannel("general",
                    context.getString(R.string.notification_channel), NotificationManager.IMPORTANCE_DEFAULT);
            context.getSystemService(NotificationManager.class).createNotificationChannel(channel);
        }
    }
}
