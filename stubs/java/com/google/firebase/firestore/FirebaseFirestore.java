// Stand-in for Cloud Firestore (not served here): a document store kept in memory.
package com.google.firebase.firestore;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Documents are held per collection path ("users", "users/{uid}/scanHistory"), each one as the
 * field map Gson makes of the object written. Reads rebuild objects from those fields, so they
 * return what was written, not the written object itself.
 */
public class FirebaseFirestore {

    private static final Type FIELDS_TYPE = new TypeToken<Map<String, Object>>() { }.getType();
    private static final String ID_CHARS =
            "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
    private static final int ID_LENGTH = 20;

    private static FirebaseFirestore instance;

    /** Collection path to its documents, by id in id order. */
    private final Map<String, TreeMap<String, Map<String, Object>>> collections = new HashMap<>();
    private final Gson gson = new Gson();
    private final SecureRandom random = new SecureRandom();

    private FirebaseFirestore() {
    }

    public static synchronized FirebaseFirestore getInstance() {
        if (instance == null) {
            instance = new FirebaseFirestore();
        }
        return instance;
    }

    @NonNull
    public CollectionReference collection(@NonNull String collectionPath) {
        return new CollectionReference(this, collectionPath);
    }

    /** Replaces the whole document, as set() without merge does. */
    synchronized void write(String collectionPath, String id, Object data) {
        Map<String, Object> fields = gson.fromJson(gson.toJsonTree(data), FIELDS_TYPE);
        TreeMap<String, Map<String, Object>> documents = collections.get(collectionPath);
        if (documents == null) {
            documents = new TreeMap<>();
            collections.put(collectionPath, documents);
        }
        documents.put(id, fields);
    }

    synchronized DocumentSnapshot read(String collectionPath, String id) {
        TreeMap<String, Map<String, Object>> documents = collections.get(collectionPath);
        return new DocumentSnapshot(this, id, documents != null ? documents.get(id) : null);
    }

    /** Every document of the collection, by id. */
    synchronized List<DocumentSnapshot> readAll(String collectionPath) {
        List<DocumentSnapshot> result = new ArrayList<>();
        TreeMap<String, Map<String, Object>> documents = collections.get(collectionPath);
        if (documents != null) {
            for (Map.Entry<String, Map<String, Object>> entry : documents.entrySet()) {
                result.add(new DocumentSnapshot(this, entry.getKey(), entry.getValue()));
            }
        }
        return result;
    }

    <T> T toObject(Map<String, Object> fields, Class<T> valueType) {
        return gson.fromJson(gson.toJsonTree(fields), valueType);
    }

    /** A random 20-character id like the ones Firestore generates. */
    synchronized String newDocumentId() {
        StringBuilder id = new StringBuilder(ID_LENGTH);
        for (int i = 0; i < ID_LENGTH; i++) {
            id.append(ID_CHARS.charAt(random.nextInt(ID_CHARS.length())));
        }
        return id.toString();
    }
}
