/*
 * Stores and reads user profiles and scan history in Firestore under users/{uid} and the
 * scanHistory subcollection beneath it, and keeps a local Gson JSON copy of the profile in
 * SecurePrefs. A single lazily created instance holds the Firestore, FirebaseAuth and Gson
 * objects. saveUserProfile fills uid, email, timestamps and avatar before writing and caches the
 * profile on success or failure. fetchUserProfile refreshes that cache on success and falls back
 * to it on failure or when no uid is known. Firestore calls are asynchronous, so results arrive
 * through callbacks.
 */
package com.example.nutrisafe.data.repository;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.example.nutrisafe.core.utils.SecurePrefs;
import com.example.nutrisafe.core.utils.UserUtils;
import com.example.nutrisafe.model.ScanHistoryItem;
import com.example.nutrisafe.model.UnifiedScanResult;
import com.example.nutrisafe.model.UserProfile;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.Query;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class FirestoreRepository {

    /**
     * User documents are keyed by Firebase uid, and scan history is a subcollection under each of
     * them.
     */
    private static final String COLLECTION_USERS = "users";
    private static final String COLLECTION_HISTORY = "scanHistory";

    /**
     * The cache file and key must match between cacheUserProfile and readCachedProfile.
     */
    private static final String PREFS_NAME = "nutrisafe_prefs";
    private static final String PREFS_USER_PROFILE = "user_profile";

    private static FirestoreRepository instance;

    private final FirebaseFirestore firestore;
    private final FirebaseAuth auth;
    private final Gson gson;

    private FirestoreRepository() {
        this.firestore = FirebaseFirestore.getInstance();
        this.auth = FirebaseAuth.getInstance();
        this.gson = new Gson();
    }

    /**
     * synchronized so that concurrent first calls cannot build two instances.
     */
    public static synchronized FirestoreRepository getInstance() {
        if (instance == null) {
            instance = new FirestoreRepository();
        }
        return instance;
    }

    /**
     * On failure, profile can still be non-null because it holds the cached copy, so errors are
     * detected by errorMessage. A null profile with a null message means no usable document
     * exists.
     */
    public interface ProfileCallback {
        void onResult(@Nullable UserProfile profile, @Nullable String errorMessage);
    }

    /**
     * historyItems is never null: a missing uid or a failed query delivers an empty list with a
     * message.
     */
    public interface HistoryCallback {
        void onResult(List<ScanHistoryItem> historyItems, @Nullable String errorMessage);
    }

    public interface CompletionCallback {
        void onComplete(boolean success, @Nullable String errorMessage);
    }

    /**
     * With no signed-in user, the profile is only cached (when a context is given) and failure is
     * reported. Otherwise defaults are filled in and the whole document is overwritten.
     */
    public void saveUserProfile(@Nullable Context context,
                                @NonNull UserProfile profile,
                                @Nullable CompletionCallback callback) {
        FirebaseUser firebaseUser = auth.getCurrentUser();
        if (firebaseUser == null || TextUtils.isEmpty(firebaseUser.getUid())) {
            if (context != null) {
                cacheUserProfile(context, profile);
            }
            notifyCompletion(callback, false, "No signed-in user.");
            return;
        }

        // The uid always comes from the auth user, so the stored uid and the document id match.
        profile.setUid(firebaseUser.getUid());
        if (TextUtils.isEmpty(profile.getEmail())) {
            profile.setEmail(firebaseUser.getEmail() != null ? firebaseUser.getEmail() : "");
        }
        // One timestamp serves both fields, and createdAt is set only while it is still 0, so a
        // first save has createdAt equal to updatedAt.
        long now = System.currentTimeMillis();
        if (profile.getCreatedAt() == 0L) {
            profile.setCreatedAt(now);
        }
        // The avatar is derived only when empty, so an existing avatar URL is kept.
        if (TextUtils.isEmpty(profile.getAvatarUrl())) {
            profile.setAvatarUrl(UserUtils.getAvatarUrl(firebaseUser, profile));
        }
        profile.setUpdatedAt(now);

        // set() without merge replaces the whole document, so fields absent from this profile are
        // dropped from Firestore.
        firestore.collection(COLLECTION_USERS)
                .document(firebaseUser.getUid())
                .set(profile)
                .addOnSuccessListener(unused -> {
                    if (context != null) {
                        cacheUserProfile(context, profile);
                    }
                    notifyCompletion(callback, true, null);
                })
                .addOnFailureListener(error -> {
                    // The cache is written even when the write fails, so the local copy can be
                    // newer than Firestore.
                    if (context != null) {
                        cacheUserProfile(context, profile);
                    }
                    notifyCompletion(callback, false, safeMessage(error));
                });
    }

    /**
     * Uses the given uid, or else the signed-in user's uid; with neither, it answers at once with
     * the cached profile and an error.
     */
    public void fetchUserProfile(@Nullable Context context,
                                 @Nullable String uid,
                                 @NonNull ProfileCallback callback) {
        String targetUid = !TextUtils.isEmpty(uid)
                ? uid
                : (auth.getCurrentUser() != null ? auth.getCurrentUser().getUid() : "");

        if (TextUtils.isEmpty(targetUid)) {
            callback.onResult(context != null ? readCachedProfile(context) : null, "No user id.");
            return;
        }

        firestore.collection(COLLECTION_USERS)
                .document(targetUid)
                .get()
                .addOnSuccessListener(document -> {
                    // A missing document gives a null profile with no error, and the cache is then
                    // left unchanged.
                    UserProfile profile = toProfile(document);
                    if (profile != null && context != null) {
                        cacheUserProfile(context, profile);
                    }
                    callback.onResult(profile, null);
                })
                .addOnFailureListener(error -> callback.onResult(
                        context != null ? readCachedProfile(context) : null,
                        safeMessage(error)));
    }

    /**
     * Nothing reports the outcome, and without a signed-in user the scan is not recorded at all.
     */
    public void addScanHistory(@Nullable Context context,
                               @NonNull UnifiedScanResult scanResult,
                               @Nullable String queryValue) {
        FirebaseUser firebaseUser = auth.getCurrentUser();
        if (firebaseUser == null || TextUtils.isEmpty(firebaseUser.getUid())) {
            return;
        }

        long now = System.currentTimeMillis();
        // The id stays empty because add() generates the document id, which fetchScanHistory
        // copies back. The query field falls back to the title when queryValue is empty, and
        // safe() turns null fields into "".
        ScanHistoryItem historyItem = new ScanHistoryItem(
                "",
                safe(scanResult.barcode),
                !TextUtils.isEmpty(queryValue) ? queryValue : safe(scanResult.title),
                safe(scanResult.category),
                safe(scanResult.verdict),
                safe(scanResult.title),
                safe(scanResult.sourceName),
                now);

        firestore.collection(COLLECTION_USERS)
                .document(firebaseUser.getUid())
                .collection(COLLECTION_HISTORY)
                .add(historyItem);
    }

    /**
     * Same uid fallback as fetchUserProfile, but there is no local cache to fall back on.
     */
    public void fetchScanHistory(@Nullable String uid, @NonNull HistoryCallback callback) {
        String targetUid = !TextUtils.isEmpty(uid)
                ? uid
                : (auth.getCurrentUser() != null ? auth.getCurrentUser().getUid() : "");

        if (TextUtils.isEmpty(targetUid)) {
            callback.onResult(new ArrayList<>(), "No user id.");
            return;
        }

        // Sorting by timestamp in descending order and then limiting gives the 20 newest scans,
        // newest first; Firestore's orderBy leaves out documents that lack a timestamp field.
        firestore.collection(COLLECTION_USERS)
                .document(targetUid)
                .collection(COLLECTION_HISTORY)
                .orderBy("timestamp", Query.Direction.DESCENDING)
                .limit(20)
                .get()
                .addOnSuccessListener(queryDocumentSnapshots -> {
                    List<ScanHistoryItem> items = new ArrayList<>();
                    for (DocumentSnapshot document : queryDocumentSnapshots.getDocuments()) {
                        // The document id is not a stored field, so it is copied onto the item by
                        // hand.
                        ScanHistoryItem item = document.toObject(ScanHistoryItem.class);
                        if (item != null) {
                            item.setId(document.getId());
                            items.add(item);
                        }
                    }
                    callback.onResult(items, null);
                })
                .addOnFailureListener(error -> callback.onResult(new ArrayList<>(), safeMessage(error)));
    }

    /**
     * Each call overwrites the previous JSON. A null profile is stored as the text "null", which
     * readCachedProfile parses back to null.
     */
    public void cacheUserProfile(Context context, @Nullable UserProfile profile) {
        SharedPreferences preferences = SecurePrefs.get(context, PREFS_NAME);
        preferences.edit().putString(PREFS_USER_PROFILE, gson.toJson(profile)).apply();
    }

    /**
     * Returns null when nothing is cached or the JSON fails to parse; Gson's parse exceptions are
     * RuntimeExceptions and are swallowed here.
     */
    @Nullable
    public UserProfile readCachedProfile(Context context) {
        SharedPreferences preferences = SecurePrefs.get(context, PREFS_NAME);
        String profileJson = preferences.getString(PREFS_USER_PROFILE, null);
        if (TextUtils.isEmpty(profileJson)) {
            return null;
        }
        try {
            return gson.fromJson(profileJson, UserProfile.class);
        } catch (RuntimeException ignored) {
            return null;
        }
    }

    /**
     * Fills uid from the document id when the stored profile has none.
     */
    @Nullable
    private UserProfile toProfile(@Nullable DocumentSnapshot document) {
        if (document == null || !document.exists()) {
            return null;
        }
        UserProfile profile = document.toObject(UserProfile.class);
        if (profile != null && TextUtils.isEmpty(profile.getUid())) {
            profile.setUid(document.getId());
        }
        return profile;
    }

    /**
     * Allows saveUserProfile to take a null callback.
     */
    private void notifyCompletion(@Nullable CompletionCallback callback,
                                  boolean success,
                                  @Nullable String errorMessage) {
        if (callback != null) {
            callback.onComplete(success, errorMessage);
        }
    }

    /**
     * Turns null into "" so that the strings written to history items are not null.
     */
    private String safe(@Nullable String value) {
        return value != null ? value : "";
    }

    /**
     * Gives the callbacks a non-null text even when the exception has no message.
     */
    private String safeMessage(@NonNull Exception error) {
        return error.getMessage() != null ? error.getMessage() : "Unknown error";
    }
}
