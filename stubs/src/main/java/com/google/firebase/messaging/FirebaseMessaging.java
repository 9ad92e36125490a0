/* Stand-in for Firebase Messaging's FirebaseMessaging: there is no push server here, so a topic
   subscription is accepted and nothing more happens. Not the real library. */
package com.google.firebase.messaging;

public final class FirebaseMessaging {

    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();

    private FirebaseMessaging() {
    }

    /**
     * Google's getInstance needs an initialised FirebaseApp; this one always returns the same
     * object.
     */
    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    /** The callers ignore the result; no message will ever arrive for the topic. */
    public void subscribeToTopic(String topic) {
    }
}
