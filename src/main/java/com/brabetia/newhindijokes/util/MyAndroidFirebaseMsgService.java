/*
 * Handles Firebase messages that carry a notification part. It parses the body as a JSON array,
 * keeps it in a field, and sends a broadcast with action package name + ".MainActivity". New
 * tokens go out as a local broadcast with action "tokenReceiver" and a "token" extra. Other
 * helpers report the top task's package or class name and read string values from the
 * "Customer_Data" preferences.
 */
package com.brabetia.newhindijokes.util;

import android.app.ActivityManager;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import org.json.JSONArray;

import java.util.List;

public class MyAndroidFirebaseMsgService extends FirebaseMessagingService {
    private static final String TAG = "MyAndroidFCMService";
    private NotificationManager mNotificationManager;
    JSONArray notificationJsonData = null;
    String tempString;


    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // Data-only messages have no notification part and are ignored.
        if (remoteMessage.getNotification() != null) {
            createNotification(remoteMessage.getNotification().getBody());
        }
    }

    // A new token reaches MainActivity, which registers it with the service.
    @Override
    public void onNewToken(String token) {
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("tokenReceiver").putExtra("token", token));
    }

    // Parses the JSON payload and notifies MainActivity by broadcast
    private void createNotification(String messageBody) {
        try {
            // A null body throws here and lands in the catch. An empty body sends nothing.
            if (!messageBody.isEmpty()) {
                tempString = messageBody;
                Log.e("JSON DATA string", "JSON DATA" + tempString);
                if (tempString != null && tempString.length() > 0) {
                    // A body that is not JSON array text throws JSONException before the broadcast
                    // below, so no broadcast is sent.
                    notificationJsonData = new JSONArray(tempString);
                    Log.i("JSON DATA", "JSON DATA in Array" + notificationJsonData.toString());
                }
                // The broadcast carries only an action. The parsed array stays in
                // notificationJsonData and is not attached.
                Intent NotifyIntent = new Intent(getPackageName() + ".MainActivity");
                sendBroadcast(NotifyIntent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String checkPackageName() {
        ActivityManager mActivityManager = (ActivityManager) this.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> taskinfo = mActivityManager.getRunningTasks(1);

        // get(0) needs the task list to be non-empty; an empty list throws.
        ComponentName componentInfo = taskinfo.get(0).topActivity;
        String ClassName = componentInfo.getPackageName();
        Log.d("PACKAGE", "PACKAGE " + ClassName);
        return ClassName;
    }

    public String checkClassName() {
        ActivityManager mActivityManager = (ActivityManager) this.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> taskinfo = mActivityManager.getRunningTasks(1);

        ComponentName componentInfo = taskinfo.get(0).topActivity;
        String ClassName = componentInfo.getClassName();
        Log.d("PACKAGE", "PACKAGE " + ClassName);
        return ClassName;
    }

    public String getClassLevelSeesion(String VariableName) {
        // A missing key yields an empty string, never null.
        SharedPreferences classLevelSession = this.getSharedPreferences("Customer_Data", Context.MODE_PRIVATE);
        Log.i("CLASS SESION NAME", VariableName);
        // The preference is read twice, once for the log and once for the return value.
        Log.i("CLASS SESION VALUE", classLevelSession.getString(VariableName, ""));
        return classLevelSession.getString(VariableName, "");
    }
}
