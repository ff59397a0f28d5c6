/*
 * Defines a ViewModel for onboarding with no state; saveProfile takes a context and a profile.
 */
package com.example.nutrisafe.ui.onboarding;

import android.content.Context;

import androidx.lifecycle.ViewModel;

import com.example.nutrisafe.model.UserProfile;

public class OnboardingViewModel extends ViewModel {
    public void saveProfile(Context context, UserProfile profile) {
    }
}
