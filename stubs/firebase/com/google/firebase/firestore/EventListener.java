/* Stand-in for Firestore's EventListener: gets each snapshot, or the error that ended listening. */
package com.google.firebase.firestore;

public interface EventListener<T> {
    void onEvent(T value, FirebaseFirestoreException error);
}
