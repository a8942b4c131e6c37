// Stand-in for Firebase Realtime Database's DatabaseReference (com.google.firebase:firebase-database), which is not served here.
package com.google.firebase.database;

/**
 * The root reference; the app only holds it.
 */
public class DatabaseReference {
}
