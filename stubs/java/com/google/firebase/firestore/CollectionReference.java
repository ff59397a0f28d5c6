// Stand-in for Cloud Firestore (not served here): a collection of the in-memory store.
package com.google.firebase.firestore;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class CollectionReference {

    private final FirebaseFirestore firestore;
    private final String path;

    CollectionReference(FirebaseFirestore firestore, String path) {
        this.firestore = firestore;
        this.path = path;
    }

    @NonNull
    public DocumentReference document(@NonNull String documentPath) {
        return new DocumentReference(firestore, path, documentPath);
    }

    /** Stores data under a generated id; the returned task is already complete. */
    @NonNull
    public Task<DocumentReference> add(@NonNull Object data) {
        String id = firestore.newDocumentId();
        firestore.write(path, id, data);
        return Tasks.forResult(new DocumentReference(firestore, path, id));
    }

    @NonNull
    public Query orderBy(@NonNull String field, @NonNull Query.Direction direction) {
        return new Query(firestore, path, field, direction, -1L);
    }
}
