// Stand-in for the Firebase Realtime Database value listener: the served SDK needs AndroidX and
// Google services.
package com.google.firebase.database;

public interface ValueEventListener {
    void onDataChange(DataSnapshot dataSnapshot);

    void onCancelled(DatabaseError databaseError);
}
