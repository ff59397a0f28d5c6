/*
 * Carries one user's profile between Firestore, the JSON cache and the screens. Its fields are set
 * by the full constructor or, after the no-argument constructor, by the setters. The list fields
 * start out empty, but the full constructor and setAllergies keep whatever list they are given,
 * null included, without copying it.
 */
package com.example.nutrisafe.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's profile, stored at users/{uid} and cached as JSON in the secure prefs. The no-argument
 * constructor lets Gson and Firestore rebuild it field by field.
 */
public class UserProfile {
    private String uid;
    private String name;
    private String email;
    /**
     * A profile rebuilt from data that lacks this field keeps this empty list instead of null,
     * unless the data holds an explicit null.
     */
    private List<String> allergies = new ArrayList<>();
    private List<String> preferences = new ArrayList<>();
    private String avatarUrl;
    private boolean onboardingCompleted;
    private String language;
    /**
     * Both timestamps default to 0 when no value is given.
     */
    private long createdAt;
    private long updatedAt;

    public UserProfile() {
    }

    public UserProfile(String uid, String name, String email, List<String> allergies, List<String> preferences,
                       String avatarUrl, boolean onboardingCompleted, String language, long createdAt, long updatedAt) {
        this.uid = uid;
        this.name = name;
        this.email = email;
        this.allergies = allergies;
        this.preferences = preferences;
        this.avatarUrl = avatarUrl;
        this.onboardingCompleted = onboardingCompleted;
        this.language = language;
        this.createdAt = createdAt;
        this.updatedAt = updatedAt;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getName() {
        return name;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    /**
     * The stored list itself is returned, so a caller that adds or removes an allergy changes this
     * profile directly.
     */
    public List<String> getAllergies() {
        return allergies;
    }

    public void setAllergies(List<String> allergies) {
        this.allergies = allergies;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public boolean isOnboardingCompleted() {
        return onboardingCompleted;
    }

    public long getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(long createdAt) {
        this.createdAt = createdAt;
    }

    public void setUpdatedAt(long updatedAt) {
        this.updatedAt = updatedAt;
    }
}
