/* Stand-in for Firestore's DocumentReference, on the in-memory store of FirebaseFirestore. */
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Map;

public class DocumentReference {
    private final FirebaseFirestore db;
    private final String path;

    DocumentReference(FirebaseFirestore db, String path) {
        this.db = db;
        this.path = path;
    }

    public CollectionReference collection(String name) {
        return new CollectionReference(db, path + "/" + name);
    }

    public Task<Void> set(Map<String, Object> data) {
        db.write(path, data);
        return Tasks.forResult(null);
    }

    /**
     * Returns nothing, unlike Firestore, whose addSnapshotListener returns a ListenerRegistration
     * for removing the listener.
     */
    public void addSnapshotListener(final EventListener<DocumentSnapshot> listener) {
        db.listen(path, new Runnable() {
            @Override
            public void run() {
                listener.onEvent(db.read(path), null);
            }
        });
    }
}
