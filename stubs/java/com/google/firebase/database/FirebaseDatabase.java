// Stand-in for Firebase Realtime Database's FirebaseDatabase (com.google.firebase:firebase-database), which is not served here.
package com.google.firebase.database;

/**
 * One shared instance handing out the root reference; nothing is read or written through it.
 */
public class FirebaseDatabase {
    private static final FirebaseDatabase INSTANCE = new FirebaseDatabase();

    public static FirebaseDatabase getInstance() {
        return INSTANCE;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference();
    }
}
