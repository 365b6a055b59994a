/*
 * Checks MainActivity's first start against a JokesService that records each registered device ID
 * in devices. On that start the activity stores the versions, sets the daily alarm, sends the push
 * token unless offline, and opens the category grid. nextStartedActivity runs the looper until the
 * grid is started, and the registration is checked after that wait.
 */
package com.brabetia.newhindijokes;

import static com.brabetia.newhindijokes.Device.nextStartedActivity;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.brabetia.newhindijokes.util.AlarmReceiver1;
import com.brabetia.newhindijokes.util.MyAndroidFirebaseMsgService;
import com.google.firebase.iid.FirebaseInstanceId;

import java.util.Calendar;
import java.util.List;

import jokesservice.JokesService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private JokesService service;

    @Before
    public void startService() throws Exception {
        service = JokesService.start();
    }

    @After
    public void stopService() {
        service.stop();
    }

    @Test
    public void firstStartSchedulesTheDailyJokeRegistersTheTokenAndOpensTheCategories() throws Exception {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);

        SharedPreferences sp = activity.getSharedPreferences("sp_name", Context.MODE_PRIVATE);
        // The first start stores empty versions; the grid and joke screens later replace them with
        // the server's.
        assertEquals("", sp.getString("version", null));
        assertEquals("", sp.getString("ItemVersion", null));
        ScheduledAlarm alarm = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE))
                .getNextScheduledAlarm();
        // The alarm must fall at 08:00 local time and later than now, so a start after eight is
        // set for the next day.
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.triggerAtTime);
        assertEquals(8, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(0, at.get(Calendar.MINUTE));
        assertTrue(alarm.triggerAtTime > System.currentTimeMillis());
        // It repeats daily, with a PendingIntent aimed at AlarmReceiver1.
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.interval);
        assertEquals(AlarmReceiver1.class.getName(),
                shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());

        // Waiting for this start lets the looper run, and by then the token has been sent.
        assertEquals(TypeActivity.class.getName(), nextStartedActivity().getComponent().getClassName());
        assertEquals(List.of(FirebaseInstanceId.getInstance().getToken()), service.devices);
        // MainActivity finishes itself once it hands over to the grid.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void offlineStartOpensTheCategoriesWithoutRegistering() throws Exception {
        Device.goOffline();
        Robolectric.setupActivity(MainActivity.class);

        assertEquals(TypeActivity.class.getName(), nextStartedActivity().getComponent().getClassName());
        // Offline, no device ID reaches the service.
        assertEquals(List.of(), service.devices);
    }

    @Test
    public void aRefreshedTokenIsTheOneRegistered() throws Exception {
        Robolectric.setupActivity(MainActivity.class);
        // Called before the looper runs; devices must then hold only the refreshed token and not
        // the one FirebaseInstanceId gives.
        Robolectric.setupService(MyAndroidFirebaseMsgService.class).onNewToken("refreshed-token");

        Intent started = nextStartedActivity();
        assertEquals(TypeActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(List.of("refreshed-token"), service.devices);
    }
}
