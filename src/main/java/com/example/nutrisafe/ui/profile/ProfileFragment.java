/*
 * Shows the signed-in user's profile screen: name, email, avatar, an editable list of allergy
 * chips and recent scan history, with a logout button. The profile lives locally as one Gson JSON
 * string in SecurePrefs. onViewCreated first renders that stored copy, then asks
 * FirestoreRepository for a fresh one, caches it and renders again. Allergy edits go through
 * saveProfile, which writes the local JSON and also pushes the profile to the repository. Async
 * callbacks check isAdded and binding because the view may be destroyed before they return.
 */
package com.example.nutrisafe.ui.profile;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.navigation.NavOptions;
import androidx.navigation.Navigation;

import com.bumptech.glide.Glide;
import com.example.nutrisafe.R;
import com.example.nutrisafe.core.utils.SecurePrefs;
import com.example.nutrisafe.core.utils.UserUtils;
import com.example.nutrisafe.data.repository.FirestoreRepository;
import com.example.nutrisafe.databinding.FragmentProfileBinding;
import com.example.nutrisafe.model.ScanHistoryItem;
import com.example.nutrisafe.model.UserProfile;
import com.google.android.material.chip.Chip;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class ProfileFragment extends Fragment {

    /**
     * The prefs file and key that hold the whole UserProfile as JSON; readProfile, saveProfile and
     * clearProfileData all use this same pair.
     */
    private static final String PREFS_NAME = "nutrisafe_prefs";
    private static final String PREFS_USER_PROFILE = "user_profile";

    /**
     * Non-null only between onCreateView and onDestroyView, which is why the async callbacks and
     * hideKeyboard test it before touching views.
     */
    private FragmentProfileBinding binding;
    private final FirestoreRepository firestoreRepository = FirestoreRepository.getInstance();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        binding = FragmentProfileBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The stored profile is shown at once, and the Firestore result may overwrite it later;
        // the last two calls only attach listeners.
        bindUserData();
        syncProfileFromFirestore();
        setupAddAllergy();
        setupLogout();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the view tree; any pending repository callback then sees null and returns
        // without binding.
        binding = null;
    }

    private void bindUserData() {
        FirebaseUser firebaseUser = FirebaseAuth.getInstance().getCurrentUser();
        UserProfile profile = readProfile();

        // Defaults used when neither the stored profile nor Firebase supplies a value.
        String displayName = "Hero User";
        String email = "hello@app.example";

        // The name comes from the stored profile first, then the Firebase display name, then the
        // default; the email comes only from Firebase.
        if (profile != null && !TextUtils.isEmpty(profile.getName())) {
            displayName = profile.getName();
        } else if (firebaseUser != null && !TextUtils.isEmpty(firebaseUser.getDisplayName())) {
            displayName = firebaseUser.getDisplayName();
        }
        if (firebaseUser != null && !TextUtils.isEmpty(firebaseUser.getEmail())) {
            email = firebaseUser.getEmail();
        }

        binding.tvProfileName.setText(displayName);
        binding.tvProfileEmail.setText(email);

        Glide.with(this)
                .load(UserUtils.getAvatarUrl(firebaseUser, profile))
                .circleCrop()
                .placeholder(R.drawable.ic_person)
                .error(R.drawable.ic_person)
                .into(binding.ivProfileAvatar);

        // Each call rebuilds the chips and starts a new history fetch, so a successful Firestore
        // sync triggers a second history request.
        refreshAllergyChips(profile);
        loadScanHistory();
    }

    private void syncProfileFromFirestore() {
        FirebaseUser firebaseUser = FirebaseAuth.getInstance().getCurrentUser();
        if (firebaseUser == null || TextUtils.isEmpty(firebaseUser.getUid())) {
            return;
        }

        // The error argument is ignored; a null profile leaves the already shown stored data in
        // place.
        firestoreRepository.fetchUserProfile(requireContext(), firebaseUser.getUid(), (profile, error) -> {
            if (!isAdded() || binding == null || profile == null) {
                return;
            }
            // bindUserData takes the profile from readProfile, not from this callback's argument,
            // so the cache write has to come before it.
            firestoreRepository.cacheUserProfile(requireContext(), profile);
            bindUserData();
        });
    }

    private void refreshAllergyChips(@Nullable UserProfile profile) {
        // Clears chips and any placeholder; with no profile or an empty list, only the placeholder
        // is shown and the removal hint is hidden.
        binding.llAllergyChips.removeAllViews();

        List<String> allergies = profile != null ? profile.getAllergies() : null;
        if (allergies == null || allergies.isEmpty()) {
            showEmptyAllergiesPlaceholder();
            binding.tvTapToRemoveHint.setVisibility(View.GONE);
            return;
        }

        for (String allergy : allergies) {
            addAllergyChip(allergy);
        }
        binding.tvTapToRemoveHint.setVisibility(View.VISIBLE);
    }

    private void setupAddAllergy() {
        binding.btnAddAllergy.setOnClickListener(v -> commitNewAllergy());

        // The keyboard's Done key does the same as the add button; returning true consumes that
        // action, and other actions are passed on.
        binding.etAddAllergy.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                commitNewAllergy();
                return true;
            }
            return false;
        });
    }

    private void commitNewAllergy() {
        // Input is trimmed, so an entry of only spaces counts as empty and is ignored.
        String raw = binding.etAddAllergy.getText() != null
                ? binding.etAddAllergy.getText().toString().trim()
                : "";
        if (TextUtils.isEmpty(raw)) {
            return;
        }

        // The list is rebuilt from prefs, not from the chips on screen, so what is saved matches
        // the stored state.
        UserProfile profile = readProfile();
        if (profile == null) {
            profile = new UserProfile();
        }

        List<String> allergies = profile.getAllergies();
        if (allergies == null) {
            allergies = new ArrayList<>();
            profile.setAllergies(allergies);
        }

        // The duplicate check ignores case: with "Peanut" stored, typing "peanut" just clears the
        // field and adds nothing.
        for (String existing : allergies) {
            if (existing.equalsIgnoreCase(raw)) {
                binding.etAddAllergy.setText("");
                return;
            }
        }

        allergies.add(raw);
        saveProfile(profile);

        // Drop the empty-state placeholder (a plain TextView, not a Chip) before the first chip
        if (binding.llAllergyChips.getChildCount() == 1
                && binding.llAllergyChips.getChildAt(0) instanceof TextView
                && !(binding.llAllergyChips.getChildAt(0) instanceof Chip)) {
            binding.llAllergyChips.removeAllViews();
        }

        // Only the new chip is appended; the existing chips stay as they are.
        addAllergyChip(raw);
        binding.tvTapToRemoveHint.setVisibility(View.VISIBLE);
        binding.etAddAllergy.setText("");
        hideKeyboard();
    }

    /**
     * Tapping either the chip body or its close icon leads here, and nothing is removed unless the
     * user confirms.
     */
    private void onAllergyChipClicked(@NonNull Chip chip, @NonNull String allergyName) {
        new MaterialAlertDialogBuilder(requireContext())
                .setTitle("Remove allergy?")
                .setMessage("Remove \"" + allergyName + "\" from your health filters?")
                .setPositiveButton("Remove", (dialog, which) -> removeAllergy(chip, allergyName))
                .setNegativeButton("Cancel", null)
                .show();
    }

    private void removeAllergy(@NonNull Chip chip, @NonNull String allergyName) {
        // The chip view is removed even when no stored profile or list is found.
        binding.llAllergyChips.removeView(chip);

        UserProfile profile = readProfile();
        if (profile != null && profile.getAllergies() != null) {
            Iterator<String> iterator = profile.getAllergies().iterator();
            while (iterator.hasNext()) {
                // Only the first entry that matches the label, ignoring case, is removed.
                if (iterator.next().equalsIgnoreCase(allergyName)) {
                    iterator.remove();
                    break;
                }
            }
            saveProfile(profile);
        }

        // The placeholder is removed when the first chip is added, so an empty container means the
        // last chip was just removed.
        if (binding.llAllergyChips.getChildCount() == 0) {
            showEmptyAllergiesPlaceholder();
            binding.tvTapToRemoveHint.setVisibility(View.GONE);
        }
    }

    private void addAllergyChip(@NonNull String text) {
        // The 1.5dp stroke is converted to pixels for the screen; at a density of 2.0 it becomes
        // 3px.
        Chip chip = new Chip(requireContext());
        chip.setText(text);
        chip.setChipBackgroundColorResource(R.color.surface);
        chip.setTextColor(ContextCompat.getColor(requireContext(), R.color.green_primary));
        chip.setChipStrokeColorResource(R.color.green_primary);
        chip.setChipStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1.5f,
                getResources().getDisplayMetrics()));
        chip.setCloseIconVisible(true);
        chip.setCloseIconTintResource(R.color.danger);
        Typeface nunito = resolveNunitoTypeface();
        chip.setTypeface(nunito != null ? nunito : Typeface.DEFAULT, Typeface.BOLD);
        // Both listeners capture this chip and its label, so the dialog removes this exact view
        // and matches the stored entry by its text.
        chip.setOnClickListener(v -> onAllergyChipClicked(chip, text));
        chip.setOnCloseIconClickListener(v -> onAllergyChipClicked(chip, text));
        binding.llAllergyChips.addView(chip);
    }

    private void showEmptyAllergiesPlaceholder() {
        TextView emptyText = new TextView(requireContext());
        emptyText.setText(R.string.home_profile_summary_empty);
        Typeface nunito = resolveNunitoTypeface();
        if (nunito != null) {
            emptyText.setTypeface(nunito);
        }
        binding.llAllergyChips.addView(emptyText);
    }

    private void loadScanHistory() {
        // Old rows are cleared before the fetch; with no signed-in user, only the placeholder is
        // shown.
        binding.llScanHistory.removeAllViews();
        FirebaseUser firebaseUser = FirebaseAuth.getInstance().getCurrentUser();
        if (firebaseUser == null || TextUtils.isEmpty(firebaseUser.getUid())) {
            showEmptyHistoryPlaceholder();
            return;
        }

        // The error argument is ignored; a null or empty history shows the placeholder.
        firestoreRepository.fetchScanHistory(firebaseUser.getUid(), (history, error) -> {
            if (!isAdded() || binding == null) {
                return;
            }

            // Clearing again inside the callback matters because bindUserData can run twice; each
            // response replaces the rows instead of adding a second set.
            binding.llScanHistory.removeAllViews();
            if (history == null || history.isEmpty()) {
                showEmptyHistoryPlaceholder();
                return;
            }

            for (ScanHistoryItem item : history) {
                // A blank title falls back to the query text. Only a verdict equal to "Safe",
                // ignoring case, counts as safe; null or any other value shows as unsafe.
                String title = !TextUtils.isEmpty(item.getTitle()) ? item.getTitle() : item.getQuery();
                addScanHistoryItem(title, formatRelativeTime(item.getTimestamp()),
                        "Safe".equalsIgnoreCase(item.getVerdict()));
            }
        });
    }

    private void addScanHistoryItem(@NonNull String title, @NonNull String date, boolean isSafe) {
        // Inflated with the list as parent so its layout params apply, but not attached until
        // addView below.
        View view = LayoutInflater.from(requireContext())
                .inflate(R.layout.item_scan_history, binding.llScanHistory, false);

        TextView tvTitle = view.findViewById(R.id.tv_history_title);
        TextView tvDate = view.findViewById(R.id.tv_history_date);
        TextView tvStatus = view.findViewById(R.id.tv_history_status);

        tvTitle.setText(title);
        tvDate.setText(date);

        if (isSafe) {
            tvStatus.setText(R.string.safe);
            tvStatus.setTextColor(ContextCompat.getColor(requireContext(), R.color.green_primary));
            tvStatus.setBackgroundResource(R.drawable.bg_badge_safe);
        } else {
            tvStatus.setText(R.string.unsafe);
            tvStatus.setTextColor(ContextCompat.getColor(requireContext(), R.color.danger));
            tvStatus.setBackgroundResource(R.drawable.bg_badge_danger);
        }

        binding.llScanHistory.addView(view);
    }

    private void showEmptyHistoryPlaceholder() {
        TextView emptyText = new TextView(requireContext());
        emptyText.setText("No scans saved yet.");
        Typeface nunito = resolveNunitoTypeface();
        if (nunito != null) {
            emptyText.setTypeface(nunito);
        }
        binding.llScanHistory.addView(emptyText);
    }

    private void setupLogout() {
        binding.buttonLogout.setOnClickListener(v -> {
            // Signs out, removes the stored profile, then goes to login while popping
            // profileFragment itself, so Back does not return to this screen.
            FirebaseAuth.getInstance().signOut();
            clearProfileData();
            NavOptions navOptions =
                    new NavOptions.Builder()
                            .setPopUpTo(R.id.profileFragment, true)
                            .build();
            Navigation.findNavController(v).navigate(R.id.loginFragment, null, navOptions);
        });
    }

    /**
     * The prefs write is applied in memory at once and written to disk later; the remote save gets
     * a null callback, so its result is not reported here.
     */
    private void saveProfile(@NonNull UserProfile profile) {
        SecurePrefs.get(requireContext(), PREFS_NAME).edit()
                .putString(PREFS_USER_PROFILE, new Gson().toJson(profile))
                .apply();
        firestoreRepository.saveUserProfile(requireContext(), profile, null);
    }

    private void clearProfileData() {
        // Only the profile key is removed; any other keys in the same prefs file stay.
        SecurePrefs.get(requireContext(), PREFS_NAME).edit().remove(PREFS_USER_PROFILE).apply();
    }

    @Nullable
    private UserProfile readProfile() {
        String json = SecurePrefs.get(requireContext(), PREFS_NAME)
                .getString(PREFS_USER_PROFILE, null);
        // A missing or empty string means no profile. Gson's parse exceptions are
        // RuntimeExceptions, so malformed JSON is also treated as no profile.
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return new Gson().fromJson(json, UserProfile.class);
        } catch (RuntimeException ignored) {
            return null;
        }
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) requireContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // Skips hiding the keyboard once the view has been destroyed.
        if (imm != null && binding != null) {
            imm.hideSoftInputFromWindow(binding.etAddAllergy.getWindowToken(), 0);
        }
    }

    @Nullable
    private Typeface resolveNunitoTypeface() {
        // Uses getContext instead of requireContext so a detached fragment gets null instead of an
        // exception; callers then fall back to the default typeface.
        Context context = getContext();
        if (context == null) {
            return null;
        }
        try {
            return ResourcesCompat.getFont(context, R.font.nunito);
        } catch (RuntimeException ignored) {
            return null;
        }
    }

    @NonNull
    private String formatRelativeTime(long timestamp) {
        // A zero or negative timestamp has no real time and shows "Recently".
        if (timestamp <= 0L) {
            return "Recently";
        }

        // A timestamp in the future is clamped to zero difference and shows "Just now".
        long diff = Math.max(0L, System.currentTimeMillis() - timestamp);
        long minutes = TimeUnit.MILLISECONDS.toMinutes(diff);
        if (minutes < 1) {
            return "Just now";
        }
        if (minutes < 60) {
            return minutes + " minutes ago";
        }

        // Units are truncated: a 90-minute difference gives 1 hour, so "1 hours ago", and 30 hours
        // gives "1 days ago".
        long hours = TimeUnit.MILLISECONDS.toHours(diff);
        if (hours < 24) {
            return hours + " hours ago";
        }

        long days = TimeUnit.MILLISECONDS.toDays(diff);
        return days + " days ago";
    }
}
