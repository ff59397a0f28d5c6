// Stand-in for Firebase Auth (not served here): one account held in memory by FirebaseAuth.
package com.google.firebase.auth;

import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class FirebaseUser {

    private final String uid;
    private final String email;
    private String displayName;

    /**
     * Null for an account made through Google sign-in, which then has no password to sign in
     * with.
     */
    @Nullable
    String password;

    FirebaseUser(String uid, String email, @Nullable String password,
                 @Nullable String displayName) {
        this.uid = uid;
        this.email = email;
        this.password = password;
        this.displayName = displayName;
    }

    @NonNull
    public String getUid() {
        return uid;
    }

    @Nullable
    public String getEmail() {
        return email;
    }

    @Nullable
    public String getDisplayName() {
        return displayName;
    }

    /**
     * Accounts here never have a photo.
     */
    @Nullable
    public Uri getPhotoUrl() {
        return null;
    }

    @NonNull
    public Task<Void> updateProfile(@NonNull UserProfileChangeRequest request) {
        if (request.displayNameSet) {
            displayName = request.displayName;
        }
        return Tasks.forResult(null);
    }

    /**
     * No mail leaves this machine; the send simply succeeds.
     */
    @NonNull
    public Task<Void> sendEmailVerification() {
        return Tasks.forResult(null);
    }
}
