package com.example.nutrisafe.core.utils;

import android.net.Uri;
import android.text.TextUtils;

import com.example.nutrisafe.model.UserProfile;
import com.google.firebase.auth.FirebaseUser;

public class UserUtils {
    /**
     * The style path and version are part of every fallback URL, so changing them changes every
     * generated avatar.
     */
    private static final String DICEBEAR_BASE_URL = "https://api.dicebear.com/7.x/avataaars/png?seed=";

    /**
     * Returns the most accurate avatar URL based on priority:
     * 1. Firebase Auth photoUrl (authoritative).
     * 2. Local UserProfile's avatarUrl (custom/cached).
     * 3. DiceBear fallback using name or email.
     */
    public static String getAvatarUrl(FirebaseUser firebaseUser, UserProfile profile) {
        // 1. Authoritative: Firebase Auth
        if (firebaseUser != null && firebaseUser.getPhotoUrl() != null) {
            return firebaseUser.getPhotoUrl().toString();
        }

        // 2. Local: Local Profile
        if (profile != null && !TextUtils.isEmpty(profile.getAvatarUrl())) {
            return profile.getAvatarUrl();
        }

        // 3. Fallback: DiceBear using name or email
        String seed = "NutriSafe";
        // For the seed, the profile name outranks the Firebase display name, the reverse of the
        // URL order above. Users with no name or email all share the "NutriSafe" seed and so get
        // the same avatar.
        if (profile != null && !TextUtils.isEmpty(profile.getName())) {
            seed = profile.getName();
        } else if (firebaseUser != null && !TextUtils.isEmpty(firebaseUser.getDisplayName())) {
            seed = firebaseUser.getDisplayName();
        } else if (firebaseUser != null && !TextUtils.isEmpty(firebaseUser.getEmail())) {
            seed = firebaseUser.getEmail();
        }

        // Encoded, so a name holding "&", "#" or "?" stays one whole seed.
        return DICEBEAR_BASE_URL + Uri.encode(seed);
    }
}
