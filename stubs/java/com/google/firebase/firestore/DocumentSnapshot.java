// Stand-in for Cloud Firestore (not served here): a document as read from the in-memory store.
package com.google.firebase.firestore;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Map;

public class DocumentSnapshot {

    private final FirebaseFirestore firestore;
    private final String id;
    /** Null when the document does not exist. The store never changes a map once written. */
    @Nullable
    private final Map<String, Object> fields;

    DocumentSnapshot(FirebaseFirestore firestore, String id, @Nullable Map<String, Object> fields) {
        this.firestore = firestore;
        this.id = id;
        this.fields = fields;
    }

    @NonNull
    public String getId() {
        return id;
    }

    public boolean exists() {
        return fields != null;
    }

    /** A new object built from the stored fields, or null when the document does not exist. */
    @Nullable
    public <T> T toObject(@NonNull Class<T> valueType) {
        return fields != null ? firestore.toObject(fields, valueType) : null;
    }

    @Nullable
    Object getField(String field) {
        return fields != null ? fields.get(field) : null;
    }
}
