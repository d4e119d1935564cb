/* Stand-in for Firestore's FirebaseFirestoreException: an error that a listener can be given. */
package com.google.firebase.firestore;

public class FirebaseFirestoreException extends Exception {
}
