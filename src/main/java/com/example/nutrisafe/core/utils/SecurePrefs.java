/*
 * Opens a named SharedPreferences store whose keys and values are encrypted with a master key from
 * the Android key store. Any key or file error is rethrown as an IllegalStateException, so callers
 * never get a store back that failed to open.
 */
package com.example.nutrisafe.core.utils;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.security.crypto.EncryptedSharedPreferences;
import androidx.security.crypto.MasterKey;

import java.io.IOException;
import java.security.GeneralSecurityException;

/**
 * The app's SharedPreferences under a given name, with keys and values encrypted by a master key
 * kept in the Android key store.
 */
public final class SecurePrefs {

    private SecurePrefs() {
        // Utility class
    }

    public static SharedPreferences get(Context context, String name) {
        // Only the application context is passed on, so the returned prefs hold no reference to an
        // activity.
        Context appContext = context.getApplicationContext();
        try {
            // No alias is set, so each call builds the builder's default master key, and every
            // store opened here shares it.
            MasterKey masterKey = new MasterKey.Builder(appContext)
                    .setKeyScheme(MasterKey.KeyScheme.AES256_GCM)
                    .build();
            return EncryptedSharedPreferences.create(
                    appContext,
                    name,
                    masterKey,
                    EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
                    EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM);
        } catch (GeneralSecurityException | IOException e) {
            throw new IllegalStateException("Secure preferences " + name + " cannot be opened.", e);
        }
    }
}
