/*
 * Tests call goOffline and storeJoke before the screen under test starts. They then call waitFor
 * or nextStartedActivity so that the screen's asynchronous work can finish on the looper.
 */
package com.brabetia.newhindijokes;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.brabetia.newhindijokes.RealmModal.Item;

import io.realm.Realm;

import java.time.Duration;
import java.util.function.Supplier;

import org.robolectric.RuntimeEnvironment;

/** What the tests share: the main looper run as the device runs it, no network, stored jokes. */
public final class Device {
    /** Runs the main looper, 100 ms of its clock at a time, until found gives a value or true. */
    public static <T> T waitFor(Supplier<T> found) throws InterruptedException {
        // A real-time limit of 20 s, counted apart from the looper clock that idleFor moves on.
        long deadline = System.currentTimeMillis() + 20_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            T value = found.get();
            // Null and Boolean.FALSE mean keep waiting; any other value, such as TRUE or an
            // intent, is returned.
            if (value != null && !Boolean.FALSE.equals(value)) {
                return value;
            }
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("Timed out");
            }
            Thread.sleep(10);
        }
    }

    public static Intent nextStartedActivity() throws InterruptedException {
        // Takes recorded activity starts until one appears, and times out after 20 s if none does.
        return waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    public static void goOffline() {
        // From here on the app's connectivity checks report no network; ClsCommonTest shows
        // isNetworkAvailable turning false after this call.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE)).setDefaultNetworkActive(false);
    }

    public static void storeJoke(String itemId, String categoryId, String content) {
        Realm realm = Realm.getDefaultInstance();
        // Each joke gets its own transaction, so it is committed and visible to the queries the
        // screen runs later.
        realm.beginTransaction();
        Item item = realm.createObject(Item.class);
        item.setItemID(itemId);
        item.setCategoryID(categoryId);
        item.setItemContent(content);
        realm.commitTransaction();
    }
}
