// Stand-in for Firebase Auth (not served here): turns a Google ID token into a credential.
package com.google.firebase.auth;

import androidx.annotation.Nullable;

public class GoogleAuthProvider {

    private GoogleAuthProvider() {
    }

    /**
     * The access token is not used; the account is read from the ID token alone.
     */
    public static AuthCredential getCredential(@Nullable String idToken,
                                               @Nullable String accessToken) {
        return new AuthCredential(idToken);
    }
}
