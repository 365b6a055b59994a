/*
 * Drives MyAndroidFirebaseMsgService by calling its callbacks and helpers on a service that
 * Robolectric builds, with no delivery from Firebase. Message bodies are checked for the parsed
 * JSON and for the broadcast to MainActivity. The helpers are checked against a faked task list
 * and stored preferences.
 */
package com.brabetia.newhindijokes.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.brabetia.newhindijokes.MainActivity;
import com.google.firebase.messaging.RemoteMessage;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MyAndroidFirebaseMsgServiceTest {
    /**
     * Built anew for each test, since JUnit creates a new instance for every test method.
     */
    private final MyAndroidFirebaseMsgService service = Robolectric.setupService(MyAndroidFirebaseMsgService.class);

    private static List<Intent> broadcasts() {
        return shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
    }

    @Test
    public void aMessageBodyIsParsedAndMainActivityIsToldOnlyWhenItIsAJsonArray() {
        // Text that is not JSON, an empty body and a null body must all be ignored, with no
        // broadcast.
        service.onMessageReceived(new RemoteMessage("not json"));
        service.onMessageReceived(new RemoteMessage(""));
        service.onMessageReceived(new RemoteMessage(null));
        assertEquals(0, broadcasts().size());

        // A JSON array is kept in notificationJsonData and announced once, with MainActivity's
        // class name as the action.
        service.onMessageReceived(new RemoteMessage("[{\"title\":\"नया चुटकुला\"}]"));
        assertEquals("नया चुटकुला", service.notificationJsonData.optJSONObject(0).optString("title"));
        assertEquals(1, broadcasts().size());
        assertEquals("com.brabetia.newhindijokes.MainActivity", broadcasts().get(0).getAction());
    }

    @Test
    public void theHelpersNameTheTopActivityAndReadTheCustomerData() {
        // A faked running task with MainActivity on top, which both helpers read.
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(service, MainActivity.class);
        shadowOf((ActivityManager) service.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(List.of(task));
        assertEquals("com.brabetia.newhindijokes", service.checkPackageName());
        assertEquals(MainActivity.class.getName(), service.checkClassName());

        service.getSharedPreferences("Customer_Data", Context.MODE_PRIVATE).edit().putString("CustomerID", "42").commit();
        // Reads the Customer_Data preferences; a missing key gives an empty string.
        assertEquals("42", service.getClassLevelSeesion("CustomerID"));
        assertEquals("", service.getClassLevelSeesion("missing"));
    }
}
