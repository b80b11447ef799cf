// Stand-in for Firebase Authentication: the served SDK needs AndroidX and Google services; the
// signed-in user comes from the system property "firebase.auth.uid" (unset: signed out).
package com.google.firebase.auth;

public class FirebaseAuth {

    public static final String SETTING_UID = "firebase.auth.uid";

    private static final FirebaseAuth INSTANCE = new FirebaseAuth();

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    public FirebaseUser getCurrentUser() {
        String uid = System.getProperty(SETTING_UID);
        return uid == null || uid.isEmpty() ? null : new FirebaseUser(uid);
    }
}
