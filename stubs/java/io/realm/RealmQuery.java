/*
 * Stand-in for Realm Java, whose byte-code transformer and native libraries don't run on the JVM:
 * a query over the stored objects of one model.
 */
package io.realm;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Objects;

public class RealmQuery<E extends RealmObject> {
    private final Class<E> clazz;
    private final List<E> matches;

    RealmQuery(Class<E> clazz, List<E> matches) {
        this.clazz = clazz;
        this.matches = matches;
    }

    /** Keeps the objects whose field of that name holds the value. */
    public RealmQuery<E> equalTo(String fieldName, String value) {
        try {
            Field field = clazz.getDeclaredField(fieldName);
            field.setAccessible(true);
            for (int i = matches.size() - 1; i >= 0; i--) {
                // A field that is not a String never equals the value, so every object drops out,
                // where Realm rejects a type mismatch.
                if (!Objects.equals(value, field.get(matches.get(i)))) {
                    matches.remove(i);
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(clazz.getSimpleName() + " has no field " + fieldName, e);
        }
        return this;
    }

    public RealmResults<E> findAll() {
        return new RealmResults<>(matches);
    }
}
