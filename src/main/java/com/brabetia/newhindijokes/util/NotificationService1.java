/*
 * For each intent it handles, the service opens the default Realm, picks a random stored Item, and
 * posts a notification with its content. Tapping the notification opens MainActivity. If no items
 * are stored, it closes Realm and posts nothing.
 */
package com.brabetia.newhindijokes.util;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.NotificationCompat;
import android.util.Log;

import com.brabetia.newhindijokes.MainActivity;
import com.brabetia.newhindijokes.R;
import com.brabetia.newhindijokes.RealmModal.Item;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.concurrent.ThreadLocalRandom;

public class NotificationService1 extends IntentService {

    Realm realm;
    /**
     * The id is always 1, so each new notification replaces the previous one.
     */
    private static int NOTIFICATION_ID = 1;
    private PendingIntent pendingIntent;
    private NotificationManager notificationManager;
    Notification notification;

    /**
     * The system creates the service through this no-argument constructor. IntentService then runs
     * onHandleIntent on a worker thread, one intent at a time.
     */
    public NotificationService1() {
        super("NotificationService1");
    }

    public NotificationService1(String name) {
        super(name);
    }


    @Override
    protected void onHandleIntent(Intent intent) {
        Context context = getApplicationContext();
        realm = Realm.getDefaultInstance();
        notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Intent mIntent = new Intent(this, MainActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("test", "test");
        mIntent.putExtras(bundle);
        // With request code 0 and FLAG_UPDATE_CURRENT, the existing PendingIntent is reused and
        // its extras are replaced.
        pendingIntent = PendingIntent.getActivity(context, 0, mIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        Resources res = getResources();
        Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);

        RealmResults<Item> resultt = realm.where(Item.class).findAll();
        if (resultt.isEmpty()) {
            // The instance from getDefaultInstance must be closed on this thread, including on
            // this early exit.
            realm.close();
            return;
        }

        // Picks a random stored joke
        int randomNum = ThreadLocalRandom.current().nextInt(0, resultt.size());
        Item item = resultt.get(randomNum);


        // The item's content is read while building, before realm.close at the end. Managed
        // objects cannot be read after their Realm is closed.
        notification = new NotificationCompat.Builder(this).setContentIntent(pendingIntent)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setLargeIcon(BitmapFactory.decodeResource(res, R.mipmap.ic_launcher))
                .setTicker("ticker value").setAutoCancel(true).setPriority(8)
                .setSound(soundUri).setContentTitle("Jockes of the day")
                .setContentText(item.getItemContent()).build();
        realm.close();
        notification.flags |= Notification.FLAG_AUTO_CANCEL | Notification.FLAG_SHOW_LIGHTS;
        notification.defaults |= Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE;
        notification.ledARGB = 0xFFFFA500;
        // The LED blinks 800 ms on and 1000 ms off, on devices that honor these fields.
        notification.ledOnMS = 800;
        notification.ledOffMS = 1000;

        notificationManager = (NotificationManager) this
                .getSystemService(context.NOTIFICATION_SERVICE);
        notificationManager.notify(NOTIFICATION_ID, notification);
        Log.i("notif", "Notifications sent.");
    }
}
