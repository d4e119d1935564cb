/*
 * Stand-in for Cloud Firestore, a server that can't be had here: one in-memory store for the
 * process, keyed by document path, used from the main thread. Snapshot listeners get the current
 * state on the main thread at once and again after every change, as Firestore delivers them.
 */
package com.google.firebase.firestore;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class FirebaseFirestore {
    private static final FirebaseFirestore instance = new FirebaseFirestore();
    private final Map<String, Map<String, Object>> documents = new LinkedHashMap<>();
    private final Map<String, List<Runnable>> listeners = new HashMap<>();
    private final Handler main = new Handler(Looper.getMainLooper());

    public static FirebaseFirestore getInstance() {
        return instance;
    }

    public CollectionReference collection(String name) {
        return new CollectionReference(this, name);
    }

    private static String parent(String path) {
        return path.substring(0, path.lastIndexOf('/'));
    }

    DocumentSnapshot read(String path) {
        Map<String, Object> data = documents.get(path);
        return new DocumentSnapshot(path.substring(path.lastIndexOf('/') + 1),
                data == null ? null : new HashMap<>(data));
    }

    /** A collection's documents, in the order that they were added. */
    List<DocumentSnapshot> query(String collectionPath) {
        List<DocumentSnapshot> result = new ArrayList<>();
        for (String path : documents.keySet()) {
            if (parent(path).equals(collectionPath)) result.add(read(path));
        }
        return result;
    }

    void write(String path, Map<String, Object> data) {
        documents.put(path, new HashMap<>(data));
        for (String watched : new String[] {path, parent(path)}) {
            if (listeners.containsKey(watched)) {
                for (Runnable listener : listeners.get(watched)) main.post(listener);
            }
        }
    }

    void listen(String path, Runnable listener) {
        if (!listeners.containsKey(path)) listeners.put(path, new ArrayList<Runnable>());
        listeners.get(path).add(listener);
        main.post(listener);
    }
}
