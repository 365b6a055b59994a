/*
 * Follows the daily joke from the alarm MainActivity sets to the notification that
 * NotificationService1 posts. dailyAlarm fires that alarm, checks which service it starts and runs
 * that service by hand. The tests seed Realm first and then read what NotificationManager holds.
 */
package com.brabetia.newhindijokes.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.brabetia.newhindijokes.Device;
import com.brabetia.newhindijokes.MainActivity;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NotificationService1Test {
    private final Application app = RuntimeEnvironment.getApplication();

    /** Fires MainActivity's daily alarm and runs the service that it starts. */
    private List<Notification> dailyAlarm() throws Exception {
        // Offline, so the first start sends no registration and needs no JokesService.
        Device.goOffline();
        Robolectric.setupActivity(MainActivity.class);
        // Sending the alarm's PendingIntent broadcasts to AlarmReceiver1, which starts the
        // service; waitFor then runs the looper until that start is recorded.
        shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm().operation.send();
        Intent started = Device.waitFor(() -> shadowOf(app).getNextStartedService());
        assertEquals(NotificationService1.class.getName(), started.getComponent().getClassName());
        // Robolectric records the start without running the service, so the service is built here
        // and onHandleIntent is called directly with the same intent.
        Robolectric.buildService(NotificationService1.class, started).create().get().onHandleIntent(started);
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    @Test
    public void theDailyAlarmPostsAStoredJoke() throws Exception {
        Device.storeJoke("1", "1", "पहला");
        Device.storeJoke("2", "2", "दूसरा");

        List<Notification> posted = dailyAlarm();

        assertEquals(1, posted.size());
        Notification notification = posted.get(0);
        assertEquals("Jockes of the day", notification.extras.getString(Notification.EXTRA_TITLE));
        // Either stored joke may be chosen, whatever its category.
        assertTrue(List.of("पहला", "दूसरा").contains(notification.extras.getString(Notification.EXTRA_TEXT)));
        // Tapping the notification opens MainActivity.
        assertEquals(MainActivity.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void nothingIsPostedWithNoJokeStored() throws Exception {
        // With no joke stored, the alarm still starts the service, but nothing is posted.
        assertEquals(0, dailyAlarm().size());
    }
}
