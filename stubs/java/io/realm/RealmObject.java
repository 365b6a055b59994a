/*
 * Stand-in for Realm Java, whose byte-code transformer and native libraries don't run on the JVM:
 * the base of the stored models.
 */
package io.realm;

public abstract class RealmObject {
}
