/*
 * Tests the daily reminder. NotificationService schedules a repeating alarm for the next ten
 * o'clock, and the alarm's NotificationReceiver starts NotificationGenerateService. That service
 * posts the reminder only while BaseApplication.isAppInBackground is true. A connectivity change
 * also starts the service, but only while a network is active. The tests move the default time
 * zone to pick the local hour, and the After method puts it back.
 */
package com.fenvovan.movetosdcard.notification;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.fenvovan.movetosdcard.AppTestCase;
import com.fenvovan.movetosdcard.activities.MainActivity;
import com.fenvovan.movetosdcard.application.BaseApplication;
import com.fenvovan.movetosdcard.notification.receiver.ConnectionReceiver;
import com.fenvovan.movetosdcard.notification.receiver.NotificationReceiver;
import com.fenvovan.movetosdcard.notification.service.NotificationGenerateService;
import com.fenvovan.movetosdcard.notification.service.NotificationService;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ReminderTest extends AppTestCase {
    /**
     * Captured when the instance is built, before any test calls makeItNow, so it holds the zone
     * the run started in.
     */
    private final TimeZone zone = TimeZone.getDefault();

    @After
    public void restoreZone() {
        // Without this, later tests would run in whatever zone the last makeItNow chose.
        TimeZone.setDefault(zone);
    }

    /** Puts the phone in a time zone where it is now the given hour of the day. */
    private static void makeItNow(int hour) {
        Calendar utc = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        // Picks a whole-hour offset in the range -12 to +11. For example, at 20:xx UTC with hour
        // 15: 15-20+12 = 7, floorMod gives 7, minus 12 gives -5, which is "GMT-05:00". The minutes
        // stay those of UTC.
        int offset = Math.floorMod(hour - utc.get(Calendar.HOUR_OF_DAY) + 12, 24) - 12;
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+03d:00", offset)));
    }

    private ShadowAlarmManager.ScheduledAlarm scheduleAt(int hour) {
        makeItNow(hour);
        // Starting the service once is what schedules the alarm; the alarm is then read back from
        // the shadow AlarmManager.
        Robolectric.buildService(NotificationService.class).create().startCommand(0, 1);
        return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
    }

    private static void assertDailyAtTen(ShadowAlarmManager.ScheduledAlarm alarm, int daysAhead) {
        Calendar expected = Calendar.getInstance();
        expected.add(Calendar.DATE, daysAhead);
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.getTriggerAtMs());
        // Both calendars use the default zone set by makeItNow, so the days compare in local time;
        // Calendar.add also carries the date across a year end.
        assertEquals(expected.get(Calendar.DAY_OF_YEAR), at.get(Calendar.DAY_OF_YEAR));
        assertEquals(10, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(0, at.get(Calendar.MINUTE));
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
    }

    @Test
    public void theDailyAlarmAimsAtTheNextTenOClock() {
        // At 15:00 today's ten o'clock has passed, so the alarm is due tomorrow; at 07:00 it is
        // due later today.
        assertDailyAtTen(scheduleAt(15), 1);
        assertDailyAtTen(scheduleAt(7), 0);
    }

    private List<Notification> notifications() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    private ServiceController<NotificationGenerateService> runStartedReminder() {
        // Fails if no service was started, because getNextStartedService returns null and the next
        // line dereferences it.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(NotificationGenerateService.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildService(NotificationGenerateService.class, started).create().startCommand(0, 1);
    }

    @Test
    public void theAlarmPostsTheReminderWhileTheAppIsInTheBackground() {
        Intent alarm = shadowOf(scheduleAt(9).operation).getSavedIntent();
        assertEquals(NotificationReceiver.class.getName(), alarm.getComponent().getClassName());
        // Empties the queue of started services so that the next one read is the one the receiver
        // starts.
        shadowOf(app).clearStartedServices();

        BaseApplication.isAppInBackground = true;
        new NotificationReceiver().onReceive(app, alarm);
        ServiceController<NotificationGenerateService> service = runStartedReminder();
        // In the background the service posts the reminder and then stops itself.
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        Notification reminder = notifications().get(0);
        assertEquals("Move to SD Card", reminder.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(MainActivity.class.getName(), shadowOf(reminder.contentIntent).getSavedIntent().getComponent().getClassName());

        // In the foreground the receiver still starts the service, but the list must still hold
        // only the first reminder.
        BaseApplication.isAppInBackground = false;
        new NotificationReceiver().onReceive(app, alarm);
        runStartedReminder();
        assertEquals(1, notifications().size());
    }

    @Test
    public void screensKeepTheBackgroundFlag() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // Lets a little more than a second pass before the flag is checked; the wait is repeated
        // after the activity stops.
        idleFor(1100);
        assertFalse(BaseApplication.isAppInBackground);
        main.pause().stop();
        idleFor(1100);
        assertTrue(BaseApplication.isAppInBackground);
    }

    @Test
    public void aConnectionComingUpStartsTheReminderOnlyWhenConnected() {
        // Uses the shadow's default active network, so the service is started.
        new ConnectionReceiver().onReceive(app, new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        runStartedReminder();

        // With no active network the receiver must start nothing.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        new ConnectionReceiver().onReceive(app, new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        assertNull(shadowOf(app).getNextStartedService());
    }
}
