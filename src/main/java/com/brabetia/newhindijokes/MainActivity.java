/*
 * Works as a timed splash screen that prepares preferences, schedules a daily alarm, sends the
 * device's Firebase token and then opens TypeActivity. onCreate first seeds the "version" and
 * "ItemVersion" preferences on a first run. It then sets a repeating 8:00 alarm for
 * AlarmReceiver1, registers tokenReceiver and reads the current token into regid, all before
 * calling callHomeScreenData. Online, after SPLASH_TIME_OUT the CheckVersion task sends
 * InsertDeviceID and, whatever the result, opens TypeActivity after a further delay. Offline,
 * TypeActivity opens after a single delay.
 */
package com.brabetia.newhindijokes;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.brabetia.newhindijokes.util.AlarmReceiver1;
import com.brabetia.newhindijokes.util.ClsCommon;

import java.util.Calendar;

public class MainActivity extends AppCompatActivity {
    /**
     * Delay in milliseconds. Online the wait is twice this plus the request time, about 6 seconds
     * before TypeActivity opens.
     */
    private static int SPLASH_TIME_OUT = 3000;
    AlarmManager alarmManager;
    String mDeviceId = "", regid = "";

    public void callHomeScreenData() {
        if (ClsCommon.isNetworkAvailable(this)) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    Log.e("Netowrk available", "available");
                    // regid is read when the Runnable runs, so a token that reaches tokenReceiver
                    // during the delay is the one sent.
                    new CheckVersion().execute("InsertDeviceID", "DeviceID", regid, "DeviceType", "Android");

                }
            }, SPLASH_TIME_OUT);

        } else {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    Intent i = new Intent(MainActivity.this, TypeActivity.class);
                    startActivity(i);
                    finish();
                }
            }, SPLASH_TIME_OUT);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        SharedPreferences sp = getSharedPreferences("sp_name", Context.MODE_PRIVATE);
        // Both keys are seeded empty only when "version" is absent. This empty ItemVersion is what
        // JokesActivity.updateSession treats as unset.
        if (!sp.contains("version")) {
            SharedPreferences.Editor edit = sp.edit();
            edit.putString("version", "");
            edit.putString("ItemVersion", "");
            edit.commit();
        }

        alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);

        Intent alarmIntent = new Intent(MainActivity.this, AlarmReceiver1.class);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(MainActivity.this, 0, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        alarmIntent.setData(Uri.parse("custom://" + System.currentTimeMillis()));
        // Cancels any alarm set with a matching PendingIntent before setting it again.
        alarmManager.cancel(pendingIntent);

        Calendar alarmStartTime = Calendar.getInstance();
        final Calendar now = Calendar.getInstance();
        alarmStartTime.set(Calendar.HOUR_OF_DAY, 8);
        alarmStartTime.set(Calendar.MINUTE, 0);
        alarmStartTime.set(Calendar.SECOND, 0);
        // Example: at 9:30, today's 8:00 has passed, so the first alarm is 8:00 tomorrow; at 7:00
        // it stays today.
        if (now.after(alarmStartTime)) {
            Log.d("Hey", "Added a day");
            alarmStartTime.add(Calendar.DATE, 1);
        }

        // RTC_WAKEUP fires at wall-clock time and wakes the device, and INTERVAL_DAY repeats it
        // every 24 hours.
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, alarmStartTime.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pendingIntent);
        Log.d("Alarm", "Alarms set for everyday 8 am.");

        // Registered here and unregistered in onDestroy, so tokens arrive only while this activity
        // exists.
        LocalBroadcastManager.getInstance(this).registerReceiver(tokenReceiver, new IntentFilter("tokenReceiver"));
        Log.e("MainActivity ", "Token ");
        Log.d("Firebase", "token " + FirebaseInstanceId.getInstance().getToken());
        regid = FirebaseInstanceId.getInstance().getToken();

        callHomeScreenData();
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(tokenReceiver);
        super.onDestroy();
    }

    /**
     * Both branches store the extra in regid, so a missing token also sets regid to null.
     */
    BroadcastReceiver tokenReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String token = intent.getStringExtra("token");
            if (token != null) {
                regid = token;
                Log.e("MainActivity ", "Token " + token);
            } else {
                regid = token;
                Log.e("MainActivity ", "Token " + token);
            }
        }
    };

    /**
     * The response is only checked for failure markers and its body is not used otherwise.
     */
    public class CheckVersion extends AsyncTask<String, Void, Boolean> {
        boolean noInternet = false;
        String response = "";

        @Override
        protected Boolean doInBackground(String... params) {
            try {
                response = ClsCommon.CallWebservice(params);
                Log.d("response", "RESPONSE " + response);
                if (response.contains("[{'Error':'Error'}]")) {
                    noInternet = true;
                    return false;
                } else if (response.equals("NetworkException")) {
                    noInternet = true;
                    return false;
                } else {
                    noInternet = false;

                }

            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
            return true;
        }

        @Override
        protected void onPostExecute(Boolean success) {
            // A second SPLASH_TIME_OUT wait follows the request, whatever success is.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    Intent i = new Intent(MainActivity.this, TypeActivity.class);
                    startActivity(i);
                    finish();
                }
            }, SPLASH_TIME_OUT);
        }

        @Override
        protected void onCancelled() {

        }

        private boolean MyStartActivity(Context aContext, Intent aIntent) {
            try {
                aContext.startActivity(aIntent);
                return true;
            } catch (ActivityNotFoundException e) {
                return false;
            }
        }
    }
}
