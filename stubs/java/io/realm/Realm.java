/*
 * Stand-in for Realm Java, whose byte-code transformer and native libraries don't run on the JVM:
 * an object store in memory, shared by every instance and thread of the app's process, empty again
 * at each Realm.init.
 */
package io.realm;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

public class Realm {
    private static final Map<Class<?>, List<RealmObject>> objects = new HashMap<>();
    private static final ReentrantLock writeLock = new ReentrantLock();
    private static boolean initialized;

    public static synchronized void init(Context context) {
        // Each init empties the store here, while Realm keeps its objects on disk from one run to
        // the next.
        objects.clear();
        initialized = true;
    }

    public static synchronized Realm getDefaultInstance() {
        if (!initialized) {
            throw new IllegalStateException("Call Realm.init(Context) before using Realm");
        }
        return new Realm();
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        synchronized (Realm.class) {
            // The query works on a copy of the list taken now, so later objects never show up in
            // it, unlike Realm's live queries.
            List<E> stored = new ArrayList<>();
            for (RealmObject object : objects.getOrDefault(clazz, new ArrayList<RealmObject>())) {
                stored.add(clazz.cast(object));
            }
            return new RealmQuery<>(clazz, stored);
        }
    }

    /** The store holds no native resources, so an instance has nothing to release. */
    public void close() {
    }

    /** One writer at a time, across threads. */
    public void beginTransaction() {
        // The lock is reentrant, so a nested beginTransaction just holds it twice, where Realm
        // throws on a nested transaction.
        writeLock.lock();
    }

    public void commitTransaction() {
        writeLock.unlock();
    }

    /** Stores a new object and returns it, so that its setters write to the store. */
    public <E extends RealmObject> E createObject(Class<E> clazz) {
        if (!writeLock.isHeldByCurrentThread()) {
            throw new IllegalStateException("Objects can only be created inside a transaction");
        }
        try {
            E object = clazz.getConstructor().newInstance();
            synchronized (Realm.class) {
                objects.computeIfAbsent(clazz, c -> new ArrayList<>()).add(object);
            }
            return object;
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(clazz + " needs a public constructor with no arguments", e);
        }
    }
}
