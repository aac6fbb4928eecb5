/*
 * Each start command posts at most one reminder, and only while BaseApplication reports that the
 * app is in the background. The service then stops itself at once. Tapping the reminder opens
 * MainActivity, and the reminder removes itself.
 */
package com.fenvovan.movetosdcard.notification.service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import com.fenvovan.movetosdcard.R;
import com.fenvovan.movetosdcard.activities.MainActivity;
import com.fenvovan.movetosdcard.application.BaseApplication;

/**
 * Started by the daily alarm and by a connection coming up: posts the reminder to move files to
 * the SD card while the app is in the background, then stops.
 */
public class NotificationGenerateService extends Service {
    private static final String CHANNEL_ID = "reminder";
    /**
     * Because the id is fixed, a new reminder replaces the one already shown instead of adding a
     * second.
     */
    private static final int NOTIFICATION_ID = 1;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (BaseApplication.isAppInBackground) {
            postReminder();
        }
        stopSelf();
        // If the process is killed, the service is not restarted, so a reminder needs a new start.
        return START_NOT_STICKY;
    }

    private void postReminder() {
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist only from API 26; creating a channel whose id already exists adds
        // nothing, so repeating the call each time keeps a single channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
        }
        Intent open = new Intent(this, MainActivity.class);
        // NEW_TASK lets the activity start from outside an activity; CLEAR_TOP brings an existing
        // MainActivity forward instead of stacking another one.
        open.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // FLAG_UPDATE_CURRENT reuses a matching pending intent and replaces its extras with this
        // intent's extras.
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, open, PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_folder)
                .setContentTitle(getString(R.string.app_name))
                .setContentText(getString(R.string.reminder_text))
                .setContentIntent(contentIntent)
                .setAutoCancel(true);
        manager.notify(NOTIFICATION_ID, builder.build());
    }
}
