/*
 * Lets a new user pick allergens and ingredient filters, choose a language, and save the result as
 * their first profile. Three chip groups are built from the fixed arrays below, and every chip
 * writes into the single selectedAllergens list. On save, a UserProfile is assembled from the
 * signed-in Firebase user, the chosen language and a copy of that list. The profile is then
 * written as JSON to encrypted preferences and sent to FirestoreRepository. Finally the activity
 * is recreated and navigation moves to the home screen.
 */
package com.example.nutrisafe.ui.onboarding;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.navigation.Navigation;

import com.example.nutrisafe.R;
import com.example.nutrisafe.core.utils.LocaleHelper;
import com.example.nutrisafe.core.utils.SecurePrefs;
import com.example.nutrisafe.data.repository.FirestoreRepository;
import com.example.nutrisafe.databinding.FragmentAllergySetupBinding;
import com.example.nutrisafe.model.UserProfile;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class AllergySetupFragment extends Fragment {
    private static final String PREFS_NAME = "nutrisafe_prefs";
    private static final String PREFS_USER_PROFILE = "user_profile";

    private FragmentAllergySetupBinding binding;

    /**
     * Shared by all three chip groups. Entries follow the order in which chips were checked. The
     * three arrays have no label in common, so a label can only come from one chip.
     */
    private final List<String> selectedAllergens = new ArrayList<>();
    private final FirestoreRepository firestoreRepository = FirestoreRepository.getInstance();

    private final String[] foodAllergies = {"Gluten", "Peanuts", "Lactose", "Shellfish", "Vegan", "Soy", "Tree Nuts", "Eggs", "Sesame"};
    private final String[] cosmeticsFilters = {"Parabens", "Sulfates", "Fragrance", "Silicones", "Phthalates", "Alcohol", "Talc"};
    private final String[] medsFilters = {"Penicillin", "Aspirin", "Ibuprofen", "Sulfa Drugs", "NSAIDs", "Amoxicillin"};

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = FragmentAllergySetupBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Language setup
        String currentLang = LocaleHelper.getLanguage(requireContext());
        // Any value other than "fr", including null, selects the English button.
        if ("fr".equals(currentLang)) {
            binding.toggleLanguage.check(R.id.btnFr);
        } else {
            binding.toggleLanguage.check(R.id.btnEn);
        }

        populateChips(binding.cgFood, foodAllergies);
        populateChips(binding.cgCosmetics, cosmeticsFilters);
        populateChips(binding.cgMeds, medsFilters);

        binding.buttonBack.setOnClickListener(v -> Navigation.findNavController(v).navigateUp());

        binding.buttonSaveContinue.setOnClickListener(v -> {
            // Only btnFr yields "fr"; any other checked id, including none checked, falls back to
            // "en".
            String lang = binding.toggleLanguage.getCheckedButtonId() == R.id.btnFr ? "fr" : "en";
            LocaleHelper.setLocale(requireContext(), lang);

            FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();

            // A null user gives empty id, name, email and photo, and safe() turns null user fields
            // into "". The selection is copied, so later chip toggles do not change this profile.
            UserProfile profile = new UserProfile(
                user != null ? safe(user.getUid()) : "",
                user != null ? safe(user.getDisplayName()) : "",
                user != null ? safe(user.getEmail()) : "",
                new ArrayList<>(selectedAllergens),
                new ArrayList<>(),
                user != null && user.getPhotoUrl() != null ? user.getPhotoUrl().toString() : "",
                true,
                lang,
                System.currentTimeMillis(),
                System.currentTimeMillis()
            );
            
            // Save to local and Firestore
            String profileJson = new Gson().toJson(profile);
            SharedPreferences securePrefs = SecurePrefs.get(requireContext(), PREFS_NAME);
            // OnboardingFragment reads this same file and key, and any non-empty value there makes
            // it skip onboarding. apply() writes in the background without blocking the click.
            securePrefs.edit().putString(PREFS_USER_PROFILE, profileJson).apply();
            
            firestoreRepository.saveUserProfile(requireContext(), profile, null);
            
            // Recreating rebuilds the activity with the language set above. The navigate call that
            // follows still uses this click's view.
            requireActivity().recreate(); 
            Navigation.findNavController(v).navigate(R.id.homeFragment);
        });
    }

    private void populateChips(ChipGroup chipGroup, String[] items) {
        for (String item : items) {
            Chip chip = new Chip(requireContext());
            chip.setText(item);
            chip.setCheckable(true);
            
            // If the font fails to load, the exception is dropped and the chip keeps its default
            // typeface.
            try {
                chip.setTypeface(ResourcesCompat.getFont(requireContext(), R.font.nunito));
            } catch (Exception ignored) {}
            
            // Runs on every toggle, so the list tracks the checked chips. remove() drops the first
            // matching string, which is the only one since labels are unique.
            chip.setOnCheckedChangeListener((buttonView, isChecked) -> {
                if (isChecked) {
                    selectedAllergens.add(item);
                } else {
                    selectedAllergens.remove(item);
                }
            });
            chipGroup.addView(chip);
        }
    }

    private String safe(String value) {
        return value != null ? value : "";
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The fragment can outlive its view, so the binding is released here to stop it holding
        // the destroyed layout.
        binding = null;
    }
}
