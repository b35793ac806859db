/*
 * Builds and posts notifications that share one look: icon, teal color, title and text,
 * auto-cancel, default notification sound and a vibration pattern. sendNotification draws a random
 * number and uses it both as the PendingIntent request code and as the notification id. On Android
 * O and later it registers a high-importance channel and posts a platform Notification bound to
 * that channel. On older versions it posts a NotificationCompat build. cancel removes a posted
 * notification by that same id.
 */
package com.alvavia.neo.tools;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.alvavia.neo.R;

import java.util.Random;

public class NotificationHelper extends ContextWrapper {
    /**
     * Field initializers run after the ContextWrapper constructor has stored the base context, so
     * getSystemService can already resolve here.
     */
    private NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
    /**
     * Must match the id passed to Notification.Builder in getNotification, because on Android O
     * and later a notification aimed at an unregistered channel is not shown.
     */
    public static final String GENERAL_CHANNEL_ID = "com.xrp";
    public static final String GENERAL_CHANNEL_NAME = "General";

    public NotificationHelper(Context context) {
        super(context);
    }

    public void sendNotification(Intent intent, String title, String message) {
        int code = code();
        // FLAG_ONE_SHOT lets the intent fire only once, and the random request code keeps separate
        // notifications from sharing one PendingIntent.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, code, intent, PendingIntent.FLAG_ONE_SHOT);
        NotificationCompat.Builder notificationCompat = getNotificationCompat(pendingIntent, title, message);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            sendNotificationNew(code, pendingIntent, title, message);
        } else {
            this.notificationManager.notify(code, notificationCompat.build());
        }
    }

    public void cancel(int id) {

        notificationManager.cancel(id);
    }

    @TargetApi(Build.VERSION_CODES.O)

    public void sendNotificationNew(int id, PendingIntent pi, String title, String content) {

        // Re-creating the channel on each send is allowed. Once a channel exists, though, the
        // system keeps its importance, light and badge settings, so edits below only reach users
        // who do not have this channel yet.
        NotificationChannel notificationChannel = new NotificationChannel(GENERAL_CHANNEL_ID,

                GENERAL_CHANNEL_NAME, NotificationManager.IMPORTANCE_HIGH);

        notificationChannel.enableLights(true);

        notificationChannel.setLightColor(Color.BLUE);

        notificationChannel.setShowBadge(true);

        notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);

        notificationManager.createNotificationChannel(notificationChannel);

        notificationManager.notify(id, getNotification(pi,title,content).build());

    }

    private int code() {
        // Yields 0 to 9998. If two sends draw the same value they share an id, so the later
        // notification replaces the earlier one.
        return new Random().nextInt(9999);
    }

    private int getNotificationIcon() {

        return R.mipmap.ic_launcher_foreground;
    }

    @TargetApi(Build.VERSION_CODES.O)
    public Notification.Builder getNotification(PendingIntent pendingIntent, String title, String message) {
        Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        // The vibration array alternates off and on durations in milliseconds: wait 250, vibrate
        // 300, then wait 800.
        return new Notification.Builder(getApplicationContext(), GENERAL_CHANNEL_ID)
                .setSmallIcon(getNotificationIcon())
                .setColor(0xFF007D94)
                .setContentTitle(title)
                .setContentText(message)
                .setAutoCancel(true)
                .setSound(soundUri)
                .setVibrate(new long[]{250, 300, 800})
                .setContentIntent(pendingIntent);
    }

    public NotificationCompat.Builder getNotificationCompat(PendingIntent pendingIntent, String title, String message) {
        Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        return new NotificationCompat.Builder(this)
                .setSmallIcon(getNotificationIcon())
                .setColor(0xFF007D94)
                .setContentTitle(title)
                .setContentText(message)
                .setAutoCancel(true)
                .setSound(soundUri)
                .setVibrate(new long[]{250, 300, 800})
                .setContentIntent(pendingIntent);
    }

    /**
     * Variant for a custom RemoteViews layout with no title or text. setWhen(0) puts the timestamp
     * at the epoch, and PRIORITY_MAX asks for the top position on versions before O.
     */
    public NotificationCompat.Builder getNotificationCompat(PendingIntent pendingIntent, RemoteViews contentView) {
        Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        return new NotificationCompat.Builder(this)
                .setSmallIcon(getNotificationIcon())
                .setCustomContentView(contentView)
                .setPriority(Notification.PRIORITY_MAX)
                .setWhen(0)
                .setColor(0xFF007D94)
                .setAutoCancel(true)
                .setSound(soundUri)
                .setVibrate(new long[]{250, 300, 800})
                .setContentIntent(pendingIntent);
    }
}
