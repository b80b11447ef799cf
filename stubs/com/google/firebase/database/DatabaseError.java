// Stand-in for the Firebase Realtime Database error: the served SDK needs AndroidX and Google
// services. Reads of the local JSON tree don't fail, so none is ever made.
package com.google.firebase.database;

public final class DatabaseError {
    private DatabaseError() {
    }
}
