// Stand-in for Firebase Auth (not served here): the credential signInWithCredential takes.
package com.google.firebase.auth;

/**
 * A Google sign-in credential, the only kind the app builds (through GoogleAuthProvider). It
 * carries the Google ID token whose claims name the account.
 */
public class AuthCredential {

    final String idToken;

    AuthCredential(String idToken) {
        this.idToken = idToken;
    }
}
