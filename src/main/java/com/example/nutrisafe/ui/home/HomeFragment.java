/*
 * Builds the home screen from two sources. The first is the signed-in Firebase user together with
 * a profile JSON read from local preferences, which drive the greeting, name, allergy summaries
 * and avatar. The second is FirestoreRepository, whose scan history fills at most three rows.
 * onViewCreated fills the user content, starts the history request and then wires the cards, each
 * of which navigates to the scan screen with a category string. The history callback arrives later
 * and does nothing once the fragment is detached or its view is destroyed.
 */
package com.example.nutrisafe.ui.home;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.navigation.Navigation;

import com.bumptech.glide.Glide;
import com.example.nutrisafe.R;
import com.example.nutrisafe.core.utils.SecurePrefs;
import com.example.nutrisafe.core.utils.UserUtils;
import com.example.nutrisafe.data.repository.FirestoreRepository;
import com.example.nutrisafe.databinding.FragmentHomeBinding;
import com.example.nutrisafe.model.ScanHistoryItem;
import com.example.nutrisafe.model.UserProfile;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.gson.Gson;

import java.util.Calendar;
import java.util.concurrent.TimeUnit;

public class HomeFragment extends Fragment {
    private static final String PREFS_NAME = "nutrisafe_prefs";
    private static final String PREFS_USER_PROFILE = "user_profile";

    private FragmentHomeBinding binding;
    /**
     * Obtained from getInstance when the fragment is constructed, not once per view.
     */
    private final FirestoreRepository firestoreRepository = FirestoreRepository.getInstance();

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        binding = FragmentHomeBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindUserContent();
        loadRecentScans();
        bindActions();
    }

    /**
     * allergyCount is 0 when there is no profile or its allergy list is null. That count picks the
     * summary, the banner text and the see-all label.
     */
    private void bindUserContent() {
        FirebaseUser firebaseUser = FirebaseAuth.getInstance().getCurrentUser();
        UserProfile profile = readProfile();
        // For example, a stored profile name "Alex Kim Tran" shows as "Tran" in the name, banner
        // title and recent-scans heading.
        String displayName = resolveDisplayName(firebaseUser, profile);
        int allergyCount = profile != null && profile.getAllergies() != null
                ? profile.getAllergies().size() : 0;

        binding.tvGreeting.setText(getGreetingMessage());
        binding.tvUserName.setText(displayName);
        binding.tvProfileSummary.setText(buildProfileSummary(allergyCount));

        binding.tvBannerTitle.setText(getString(R.string.home_banner_title, displayName));
        binding.tvBannerDesc.setText(buildBannerDescription(allergyCount));
        binding.tvRecentActivity.setText(getString(R.string.home_recent_scans_title, displayName));
        
        // The quantity string receives the count twice: once to choose the plural form and once as
        // the format argument.
        if (allergyCount > 0) {
            binding.tvSeeAll.setText(getResources().getQuantityString(
                    R.plurals.home_allergy_count, allergyCount, allergyCount));
        } else {
            binding.tvSeeAll.setText(R.string.home_setup_profile);
        }

        // Glide is tied to this fragment's lifecycle. ic_person shows while loading and also when
        // the URL is missing or fails.
        Glide.with(this)
                .load(UserUtils.getAvatarUrl(firebaseUser, profile))
                .circleCrop()
                .placeholder(R.drawable.ic_person)
                .error(R.drawable.ic_person)
                .into(binding.ivAvatar);
    }

    /**
     * The banner and the food card open the same FOOD category. The tip toast on tvSeeAll does not
     * navigate.
     */
    private void bindActions() {
        binding.cardScanBanner.setOnClickListener(v ->
                openScan("FOOD", R.string.scan_category_food));
        binding.cardFoodScan.setOnClickListener(v ->
                openScan("FOOD", R.string.scan_category_food));
        binding.cardCosmeticsScan.setOnClickListener(v ->
                openScan("COSMETIC", R.string.scan_category_cosmetics));
        binding.cardMedicationsScan.setOnClickListener(v ->
                openScan("MED", R.string.scan_category_medications));
        binding.tvSeeAll.setOnClickListener(v ->
                Toast.makeText(requireContext(),
                        R.string.home_profile_tip,
                        Toast.LENGTH_SHORT).show());
    }

    /**
     * With no signed-in user, or an empty UID, the empty message is shown and Firestore is not
     * queried.
     */
    private void loadRecentScans() {
        FirebaseUser firebaseUser = FirebaseAuth.getInstance().getCurrentUser();
        binding.layoutRecentScans.removeAllViews();

        if (firebaseUser == null || TextUtils.isEmpty(firebaseUser.getUid())) {
            showEmptyRecentScans();
            return;
        }

        firestoreRepository.fetchScanHistory(firebaseUser.getUid(), (history, error) -> {
            // The request can finish after the user has left. Without this check, requireContext
            // and the binding would fail.
            if (!isAdded() || binding == null) {
                return;
            }

            // Cleared again inside the callback so that the container holds only the rows from
            // this result.
            binding.layoutRecentScans.removeAllViews();

            if (history == null || history.isEmpty()) {
                showEmptyRecentScans();
                return;
            }

            // Takes the first items in the order the repository returns them. For example, 5
            // entries give 3 rows and 2 entries give 2 rows.
            int maxItems = Math.min(3, history.size());
            for (int i = 0; i < maxItems; i++) {
                addRecentScanItem(history.get(i));
            }
        });
    }

    /**
     * Verdicts are matched without case, so "SAFE" and "safe" both get the check icon. Any other
     * value, including null, gets the warning styling and the unknown label.
     */
    private void addRecentScanItem(ScanHistoryItem item) {
        View view = LayoutInflater.from(requireContext())
                .inflate(R.layout.item_scan_history, binding.layoutRecentScans, false);
        ImageView icon = view.findViewById(R.id.iv_history_icon);
        TextView title = view.findViewById(R.id.tv_history_title);
        TextView date = view.findViewById(R.id.tv_history_date);
        TextView status = view.findViewById(R.id.tv_history_status);

        boolean isSafe = "Safe".equalsIgnoreCase(item.getVerdict());
        boolean isDanger = "Danger".equalsIgnoreCase(item.getVerdict());
        // Falls back to the search query when the title is null or empty.
        title.setText(!TextUtils.isEmpty(item.getTitle()) ? item.getTitle() : item.getQuery());
        date.setText(formatRelativeTime(item.getTimestamp()));

        if (isSafe) {
            icon.setImageResource(R.drawable.ic_check_circle);
            icon.setColorFilter(ContextCompat.getColor(requireContext(), R.color.safe));
            status.setText(R.string.safe);
            status.setTextColor(ContextCompat.getColor(requireContext(), R.color.green_primary));
            status.setBackgroundResource(R.drawable.bg_allergen_chip_selected);
        } else if (isDanger) {
            icon.setImageResource(R.drawable.ic_close);
            icon.setColorFilter(ContextCompat.getColor(requireContext(), R.color.danger));
            status.setText(R.string.unsafe);
            status.setTextColor(ContextCompat.getColor(requireContext(), R.color.danger));
            status.setBackgroundResource(R.drawable.bg_badge_danger);
        } else {
            icon.setImageResource(R.drawable.ic_info);
            icon.setColorFilter(ContextCompat.getColor(requireContext(), R.color.warning));
            status.setText(R.string.unknown);
            status.setTextColor(ContextCompat.getColor(requireContext(), R.color.warning));
            status.setBackgroundResource(R.drawable.bg_badge_warning);
        }

        binding.layoutRecentScans.addView(view);
    }

    /**
     * Builds the message view in code at 15sp instead of inflating a layout.
     */
    private void showEmptyRecentScans() {
        TextView emptyText = new TextView(requireContext());
        emptyText.setText(R.string.home_no_recent_scans);
        emptyText.setTextColor(ContextCompat.getColor(requireContext(), R.color.text_secondary));
        emptyText.setTextSize(15);
        binding.layoutRecentScans.addView(emptyText);
    }

    /**
     * The toast appears before navigation starts. The scan screen receives the category under the
     * key "category", for example "MED" for medications.
     */
    private void openScan(String category, int categoryResId) {
        Toast.makeText(requireContext(),
                getString(R.string.home_opening_scan, getString(categoryResId)),
                Toast.LENGTH_SHORT).show();
        Bundle args = new Bundle();
        args.putString("category", category);
        Navigation.findNavController(binding.getRoot()).navigate(R.id.scanFragment, args);
    }

    /**
     * Uses the device's local hour: 0–11 gives morning, 12–17 gives afternoon and 18–23 gives
     * evening. At 17:59 the hour is 17, so the greeting is the afternoon one.
     */
    private String getGreetingMessage() {
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);

        if (hour < 12) {
            return getString(R.string.home_greeting_morning);
        }

        if (hour < 18) {
            return getString(R.string.home_greeting_afternoon);
        }

        return getString(R.string.home_greeting_evening);
    }

    /**
     * Tries the profile name first, then the Firebase display name, then the part of the email
     * before '@', and finally a default. "user@host" yields "user". An email starting with '@' is
     * returned whole.
     */
    private String resolveDisplayName(FirebaseUser firebaseUser, UserProfile profile) {
        if (profile != null && !TextUtils.isEmpty(profile.getName())) {
            return extractLastName(profile.getName());
        }

        if (firebaseUser != null && !TextUtils.isEmpty(firebaseUser.getDisplayName())) {
            return extractLastName(firebaseUser.getDisplayName());
        }

        if (firebaseUser != null && !TextUtils.isEmpty(firebaseUser.getEmail())) {
            String email = firebaseUser.getEmail();
            int atIndex = email.indexOf('@');
            return atIndex > 0 ? email.substring(0, atIndex) : email;
        }

        return getString(R.string.home_default_user_name);
    }

    /**
     * Keeps the last whitespace-separated word: "Alex Kim Tran" becomes "Tran", and "Alex" stays
     * "Alex".
     */
    private String extractLastName(String fullName) {
        String trimmed = fullName != null ? fullName.trim() : "";
        if (trimmed.isEmpty()) {
            return getString(R.string.home_default_user_name);
        }

        String[] parts = trimmed.split("\\s+");
        return parts[parts.length - 1];
    }

    /**
     * With zero allergies this uses a separate string rather than the plural resource.
     */
    private String buildProfileSummary(int allergyCount) {
        if (allergyCount == 0) {
            return getString(R.string.home_profile_summary_empty);
        }

        return getResources().getQuantityString(
                R.plurals.home_profile_summary_with_allergies, allergyCount, allergyCount);
    }

    private String buildBannerDescription(int allergyCount) {
        if (allergyCount == 0) {
            return getString(R.string.home_banner_desc_default);
        }

        return getResources().getQuantityString(
                R.plurals.home_banner_desc_allergies, allergyCount, allergyCount);
    }

    /**
     * Returns null for a missing or empty entry, or for JSON that Gson cannot parse, so callers
     * treat a damaged profile the same as no profile.
     */
    @Nullable
    private UserProfile readProfile() {
        SharedPreferences prefs = SecurePrefs.get(requireContext(), PREFS_NAME);
        String profileJson = prefs.getString(PREFS_USER_PROFILE, null);

        if (TextUtils.isEmpty(profileJson)) {
            return null;
        }

        try {
            return new Gson().fromJson(profileJson, UserProfile.class);
        } catch (RuntimeException ignored) {
            return null;
        }
    }

    /**
     * Values are truncated, not rounded. A timestamp of 0 or below gives "Recently", and a future
     * time is clamped to 0 and gives "Just now". 150 minutes ago is 2 hours, giving "2 hours ago",
     * and 50 hours ago gives "2 days ago".
     */
    private String formatRelativeTime(long timestamp) {
        if (timestamp <= 0L) {
            return "Recently";
        }

        long diff = Math.max(0L, System.currentTimeMillis() - timestamp);
        long minutes = TimeUnit.MILLISECONDS.toMinutes(diff);
        if (minutes < 1L) {
            return "Just now";
        }
        if (minutes < 60L) {
            return minutes + " minutes ago";
        }

        long hours = TimeUnit.MILLISECONDS.toHours(diff);
        if (hours < 24L) {
            return hours + " hours ago";
        }

        long days = TimeUnit.MILLISECONDS.toDays(diff);
        return days + " days ago";
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After this the binding is null, which the history callback checks before it adds any
        // rows.
        binding = null;
    }
}
