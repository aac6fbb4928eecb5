/*
 * Keeps a repeating daily alarm that broadcasts to NotificationReceiver at 10:00 local time. Each
 * start command schedules the alarm again, and because the PendingIntent is built from the same
 * request code and intent each time, AlarmManager replaces the earlier alarm rather than adding
 * another. onCreate registers one NotificationReceiver instance and onDestroy unregisters that
 * same instance, so the receiver field must stay set between the two.
 */
package com.fenvovan.movetosdcard.notification.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import com.fenvovan.movetosdcard.notification.receiver.NotificationReceiver;

import java.util.Calendar;

public class NotificationService extends Service {

    private BroadcastReceiver receiver;
    AlarmManager alarmManager;

    public NotificationService() {
    }

    @Override
    public void onCreate() {
        super.onCreate();
        registerNotificationReceiver();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        scheduleAlarm();
        return START_STICKY; // so it makes sure service is running all the time
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(receiver);
    }

    private void scheduleAlarm() {
        Intent intent = new Intent(this, NotificationReceiver.class);
        PendingIntent pIntent = PendingIntent.getBroadcast(this, 0, intent, 0);

        // Set the alarm to repeat daily at 10 o'clock
        alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        Calendar calendar = getNotificationTime();

        Calendar c = Calendar.getInstance();
        long todayAlarmTime = calendar.getTimeInMillis();
        // If 10:00 today is still ahead, or exactly now, the first trigger is today; otherwise it
        // moves to tomorrow. For example, at 09:30 the first alarm is today at 10:00, and at 11:15
        // it is tomorrow at 10:00. Both then repeat every INTERVAL_DAY.
        if (todayAlarmTime >= c.getTimeInMillis()) {
            // RTC uses wall-clock time and does not wake a sleeping device; a missed trigger is
            // delivered when the device next wakes.
            alarmManager.setRepeating(AlarmManager.RTC, todayAlarmTime,
                    AlarmManager.INTERVAL_DAY, pIntent);
        } else {
            // Calendar.add rolls the month and year over as needed, so the 31st becomes the 1st of
            // the next month.
            calendar.add(Calendar.DATE, 1);
            long nextDayAlarmTime = calendar.getTimeInMillis();
            alarmManager.setRepeating(AlarmManager.RTC, nextDayAlarmTime,
                    AlarmManager.INTERVAL_DAY, pIntent);
        }
    }

    private Calendar getNotificationTime() {
        // Today's date with the time set to 10:00:00; the millisecond field keeps its current
        // value, so the trigger can differ from 10:00:00.000 by under a second.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 10);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        return calendar;
    }


    /**
     * Registers the notification receiver with an empty intent filter.
     **/
    private void registerNotificationReceiver() {
        receiver = new NotificationReceiver();
        IntentFilter filter = new IntentFilter();
        registerReceiver(receiver, filter);
    }

}
