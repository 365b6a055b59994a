/*
 * Stand-in for Realm Java, whose byte-code transformer and native libraries don't run on the JVM:
 * the objects that a query found, read-only.
 */
package io.realm;

import java.util.AbstractList;
import java.util.List;

public class RealmResults<E extends RealmObject> extends AbstractList<E> {
    /**
     * A fixed list, unlike Realm's results, which update as the store changes.
     */
    private final List<E> objects;

    RealmResults(List<E> objects) {
        this.objects = objects;
    }

    @Override
    public E get(int location) {
        return objects.get(location);
    }

    @Override
    public int size() {
        return objects.size();
    }
}
