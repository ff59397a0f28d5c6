// Stand-in for Cloud Firestore (not served here): an ordered, limited read of one collection.
package com.google.firebase.firestore;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class Query {

    /**
     * Only DESCENDING exists here; Firestore's Direction also has ASCENDING.
     */
    public enum Direction {
        DESCENDING
    }

    private final FirebaseFirestore firestore;
    private final String collectionPath;
    private final String orderField;
    private final Direction direction;
    /** Negative for no limit. */
    private final long limit;

    Query(FirebaseFirestore firestore, String collectionPath, String orderField,
          Direction direction, long limit) {
        this.firestore = firestore;
        this.collectionPath = collectionPath;
        this.orderField = orderField;
        this.direction = direction;
        this.limit = limit;
    }

    @NonNull
    public Query limit(long limit) {
        // A negative limit means no limit and a zero limit gives an empty result here, whereas
        // Firestore throws IllegalArgumentException for any limit that is not positive.
        return new Query(firestore, collectionPath, orderField, direction, limit);
    }

    /**
     * Like Firestore, leaves out documents lacking the order field, and breaks ties by document
     * id in the same direction.
     */
    @NonNull
    public Task<QuerySnapshot> get() {
        List<DocumentSnapshot> documents = new ArrayList<>();
        for (DocumentSnapshot document : firestore.readAll(collectionPath)) {
            if (document.getField(orderField) != null) {
                documents.add(document);
            }
        }
        Collections.sort(documents, new Comparator<DocumentSnapshot>() {
            @Override
            public int compare(DocumentSnapshot first, DocumentSnapshot second) {
                int result = compareValues(first.getField(orderField), second.getField(orderField));
                if (result == 0) {
                    result = first.getId().compareTo(second.getId());
                }
                return direction == Direction.DESCENDING ? -result : result;
            }
        });
        if (limit >= 0 && documents.size() > limit) {
            documents = new ArrayList<>(documents.subList(0, (int) limit));
        }
        // The task is already complete here, whereas Firestore's get() finishes asynchronously
        // after the read.
        return Tasks.forResult(new QuerySnapshot(documents));
    }

    /**
     * Values of different kinds sort booleans, then numbers, then strings, then anything else;
     * numbers compare numerically and strings lexically.
     */
    private static int compareValues(Object first, Object second) {
        int firstRank = rank(first);
        int secondRank = rank(second);
        if (firstRank != secondRank) {
            return firstRank < secondRank ? -1 : 1;
        }
        if (first instanceof Boolean) {
            return ((Boolean) first).compareTo((Boolean) second);
        }
        if (first instanceof Number) {
            return Double.compare(((Number) first).doubleValue(), ((Number) second).doubleValue());
        }
        if (first instanceof String) {
            return ((String) first).compareTo((String) second);
        }
        return 0;
    }

    private static int rank(Object value) {
        if (value instanceof Boolean) {
            return 0;
        }
        if (value instanceof Number) {
            return 1;
        }
        if (value instanceof String) {
            return 2;
        }
        return 3;
    }
}
