/* Stand-in for Firestore's CollectionReference, on the in-memory store of FirebaseFirestore. */
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Map;
import java.util.UUID;

public class CollectionReference {
    private final FirebaseFirestore db;
    private final String path;

    CollectionReference(FirebaseFirestore db, String path) {
        this.db = db;
        this.path = path;
    }

    public DocumentReference document(String id) {
        return new DocumentReference(db, path + "/" + id);
    }

    public Task<DocumentReference> add(Map<String, Object> data) {
        DocumentReference document = document(UUID.randomUUID().toString().replace("-", ""));
        document.set(data);
        return Tasks.forResult(document);
    }

    /**
     * Returns nothing, unlike Firestore's ListenerRegistration; documents come in insertion order,
     * not Firestore's document-ID order.
     */
    public void addSnapshotListener(final EventListener<QuerySnapshot> listener) {
        db.listen(path, new Runnable() {
            @Override
            public void run() {
                listener.onEvent(new QuerySnapshot(db.query(path)), null);
            }
        });
    }
}
