// Stand-in for Firebase Auth (not served here): email and Google sign-in, accounts in memory.
package com.google.firebase.auth;

import android.text.TextUtils;
import android.util.Base64;
import android.util.Patterns;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

/**
 * Accounts live for as long as the process, keyed by lower-cased email. Every task is already
 * complete when returned; failures carry an Exception whose message tells what went wrong.
 */
public class FirebaseAuth {

    private static final int MIN_PASSWORD_LENGTH = 6;

    private static FirebaseAuth instance;

    private final Map<String, FirebaseUser> accounts = new HashMap<>();

    @Nullable
    private FirebaseUser currentUser;

    private FirebaseAuth() {
    }

    public static synchronized FirebaseAuth getInstance() {
        if (instance == null) {
            instance = new FirebaseAuth();
        }
        return instance;
    }

    @Nullable
    public synchronized FirebaseUser getCurrentUser() {
        return currentUser;
    }

    /**
     * Signs the new account in, as the real service does.
     */
    @NonNull
    public synchronized Task<AuthResult> createUserWithEmailAndPassword(@NonNull String email,
                                                                        @NonNull String password) {
        String error = checkEmail(email);
        if (error != null) {
            return Tasks.forException(new Exception(error));
        }
        if (password.length() < MIN_PASSWORD_LENGTH) {
            return Tasks.forException(new Exception(
                    "The given password is invalid. [ Password should be at least "
                            + MIN_PASSWORD_LENGTH + " characters ]"));
        }
        String key = key(email);
        if (accounts.containsKey(key)) {
            return Tasks.forException(new Exception(
                    "The email address is already in use by another account."));
        }
        FirebaseUser user = new FirebaseUser(newUid(), key, password, null);
        accounts.put(key, user);
        currentUser = user;
        return Tasks.forResult(new AuthResult(true));
    }

    @NonNull
    public synchronized Task<AuthResult> signInWithEmailAndPassword(@NonNull String email,
                                                                    @NonNull String password) {
        String error = checkEmail(email);
        if (error != null) {
            return Tasks.forException(new Exception(error));
        }
        FirebaseUser user = accounts.get(key(email));
        if (user == null) {
            return Tasks.forException(new Exception(
                    "There is no user record corresponding to this email."));
        }
        if (user.password == null || !user.password.equals(password)) {
            return Tasks.forException(new Exception(
                    "The password is invalid or the user does not have a password."));
        }
        currentUser = user;
        return Tasks.forResult(new AuthResult(false));
    }

    /**
     * Reads the email and name claims of the Google ID token (a JWT). An email not seen before
     * creates a password-less account, and the result then reports a new user.
     */
    @NonNull
    public synchronized Task<AuthResult> signInWithCredential(@NonNull AuthCredential credential) {
        JSONObject claims = readTokenClaims(credential.idToken);
        String email = claims != null ? claims.optString("email", "") : "";
        if (TextUtils.isEmpty(email)) {
            return Tasks.forException(new Exception(
                    "The supplied auth credential is malformed or has expired."));
        }
        String key = key(email);
        FirebaseUser user = accounts.get(key);
        boolean newUser = user == null;
        if (newUser) {
            String name = claims.optString("name", "");
            user = new FirebaseUser(newUid(), key, null, TextUtils.isEmpty(name) ? null : name);
            accounts.put(key, user);
        }
        currentUser = user;
        return Tasks.forResult(new AuthResult(newUser));
    }

    /**
     * Nothing is mailed; the task only fails for a malformed or unknown email.
     */
    @NonNull
    public synchronized Task<Void> sendPasswordResetEmail(@NonNull String email) {
        String error = checkEmail(email);
        if (error != null) {
            return Tasks.forException(new Exception(error));
        }
        if (!accounts.containsKey(key(email))) {
            return Tasks.forException(new Exception(
                    "There is no user record corresponding to this email."));
        }
        return Tasks.forResult(null);
    }

    public synchronized void signOut() {
        currentUser = null;
    }

    @Nullable
    private static String checkEmail(String email) {
        if (email == null || !Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            return "The email address is badly formatted.";
        }
        return null;
    }

    private static String key(String email) {
        return email.trim().toLowerCase(Locale.ROOT);
    }

    private static String newUid() {
        return UUID.randomUUID().toString().replace("-", "").substring(0, 28);
    }

    /**
     * The middle part of a JWT is the base64url-encoded JSON of its claims. Returns null for
     * anything else.
     */
    @Nullable
    private static JSONObject readTokenClaims(@Nullable String idToken) {
        if (idToken == null) {
            return null;
        }
        String[] parts = idToken.split("\\.");
        if (parts.length < 2) {
            return null;
        }
        try {
            byte[] json = Base64.decode(parts[1],
                    Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
            return new JSONObject(new String(json, StandardCharsets.UTF_8));
        } catch (IllegalArgumentException | JSONException e) {
            return null;
        }
    }
}
