/*
 * Stand-in for Firebase Cloud Messaging, which needs Google Play services and Google's servers:
 * the messaging token, made once per app process.
 */
package com.google.firebase.iid;

import java.util.UUID;

public class FirebaseInstanceId {
    private static final FirebaseInstanceId instance = new FirebaseInstanceId();
    /**
     * A random UUID that is never null, where Firebase's getToken can return null.
     */
    private final String token = UUID.randomUUID().toString();

    public static FirebaseInstanceId getInstance() {
        return instance;
    }

    public String getToken() {
        return token;
    }
}
