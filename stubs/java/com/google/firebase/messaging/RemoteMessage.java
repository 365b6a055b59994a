/*
 * Stand-in for Firebase Cloud Messaging, which needs Google Play services and Google's servers:
 * a push message, which the host (a test, a run) builds from its notification body.
 */
package com.google.firebase.messaging;

public class RemoteMessage {
    private final Notification notification;

    /** A message with no notification part when body is null. */
    public RemoteMessage(String body) {
        // Firebase builds a RemoteMessage from a Bundle of the push; this stub builds one from
        // just the notification body.
        notification = body == null ? null : new Notification(body);
    }

    public Notification getNotification() {
        return notification;
    }

    public static class Notification {
        private final String body;

        Notification(String body) {
            this.body = body;
        }

        public String getBody() {
            return body;
        }
    }
}
