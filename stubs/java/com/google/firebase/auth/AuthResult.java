// Stand-in for Firebase Auth (not served here): the result of a successful sign-in or sign-up.
package com.google.firebase.auth;

public class AuthResult {

    private final AdditionalUserInfo additionalUserInfo;

    AuthResult(boolean newUser) {
        this.additionalUserInfo = new AdditionalUserInfo(newUser);
    }

    public AdditionalUserInfo getAdditionalUserInfo() {
        return additionalUserInfo;
    }
}
