package com.example.nutrisafe.model;

/**
 * One entry of users/{uid}/scanHistory. The id is the Firestore document id, copied on read; the
 * no-argument constructor lets Firestore rebuild the entry field by field.
 */
public class ScanHistoryItem {
    private String id;
    private String barcode;
    private String query;
    private String category;
    private String verdict;
    private String title;
    private String sourceName;
    private long timestamp;

    public ScanHistoryItem() {
    }

    public ScanHistoryItem(String id, String barcode, String query, String category, String verdict,
                           String title, String sourceName, long timestamp) {
        this.id = id;
        this.barcode = barcode;
        this.query = query;
        this.category = category;
        this.verdict = verdict;
        this.title = title;
        this.sourceName = sourceName;
        this.timestamp = timestamp;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getQuery() {
        return query;
    }

    public String getVerdict() {
        return verdict;
    }

    public String getTitle() {
        return title;
    }

    public long getTimestamp() {
        return timestamp;
    }
}
