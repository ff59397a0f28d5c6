// Stand-in for Cloud Firestore (not served here): one document of the in-memory store.
package com.google.firebase.firestore;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class DocumentReference {

    private final FirebaseFirestore firestore;
    private final String collectionPath;
    private final String id;

    DocumentReference(FirebaseFirestore firestore, String collectionPath, String id) {
        this.firestore = firestore;
        this.collectionPath = collectionPath;
        this.id = id;
    }

    /** A subcollection, at {collection}/{id}/{collectionPath}. */
    @NonNull
    public CollectionReference collection(@NonNull String collectionPath) {
        return new CollectionReference(firestore,
                this.collectionPath + "/" + id + "/" + collectionPath);
    }

    /** Replaces the document with the fields of data; the task is already complete. */
    @NonNull
    public Task<Void> set(@NonNull Object data) {
        firestore.write(collectionPath, id, data);
        return Tasks.forResult(null);
    }

    /** A missing document gives a snapshot whose exists() is false. */
    @NonNull
    public Task<DocumentSnapshot> get() {
        return Tasks.forResult(firestore.read(collectionPath, id));
    }
}
