/*
 * Hands every alarm broadcast on to a started service and does no work of its own.
 */
package com.brabetia.newhindijokes.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives the daily alarm that MainActivity schedules and starts NotificationService1, which
 * posts the joke of the day.
 */
public class AlarmReceiver1 extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // A new explicit intent is sent, so extras on the received intent are not passed on.
        context.startService(new Intent(context, NotificationService1.class));
    }
}
