/*
 * Shows one scan result: the UnifiedScanResult is decoded from the fragment arguments as JSON, or
 * a placeholder is built when that is absent or unreadable, and it is kept in scanResult, which
 * every bind and resolve helper reads. onViewCreated binds the verdict header, explanation, image,
 * key facts and manual-ingredient input. It then wires the buttons, may show a toast, and starts
 * loading alternatives for unsafe products outside the MED category. Each helper trims and
 * lowercases the verdict, so case and spacing in the JSON do not change which string, icon or
 * colour is picked. Typing cosmetic ingredients by hand rebuilds the result through VerdictService
 * and rebinds the whole screen.
 */
package com.example.nutrisafe.ui.result;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.navigation.Navigation;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.bumptech.glide.Glide;
import com.example.nutrisafe.R;
import com.example.nutrisafe.core.utils.IngredientTextParser;
import com.example.nutrisafe.core.utils.SecurePrefs;
import com.example.nutrisafe.databinding.FragmentResultBinding;
import com.example.nutrisafe.model.Cosmetics;
import com.example.nutrisafe.model.ProductSuggestion;
import com.example.nutrisafe.model.UnifiedScanResult;
import com.example.nutrisafe.model.UserProfile;
import com.example.nutrisafe.service.SuggestionsEngine;
import com.example.nutrisafe.service.VerdictService;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * Result screen for a scanned product.
 */
public class ResultFragment extends Fragment {

    /**
     * These keys are also written into the Bundle sent when navigating to scanFragment.
     */
    private static final String ARG_RESULT_JSON = "result_json";
    private static final String ARG_CATEGORY = "category";
    private static final String ARG_FROM_SUGGESTION = "from_suggestion";
    /**
     * The stored user profile is held under this key in the prefs file named below, and is opened
     * through SecurePrefs by readUserAllergies.
     */
    private static final String PREFS_USER_PROFILE = "user_profile";
    private static final String PREFS_NAME = "nutrisafe_prefs";

    /**
     * Set in onCreateView and nulled in onDestroyView; the suggestion callback and the entry
     * points check it for null before touching views.
     */
    private FragmentResultBinding binding;
    private final Gson gson = new Gson();
    private final VerdictService verdictService = new VerdictService();
    private final SuggestionsEngine suggestionsEngine = new SuggestionsEngine();
    /**
     * Replaced by submitManualIngredients, and loadSuggestions writes fetched suggestions into it.
     */
    private UnifiedScanResult scanResult;

    @Nullable
    @Override
    public View onCreateView(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState
    ) {
        binding = FragmentResultBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must come first: every later step reads scanResult, and readResult never returns null.
        scanResult = readResult();
        bindResult();
        bindActions();
        showSafeToastIfFromSuggestion();
        loadSuggestions();
    }

    /**
     * Missing arguments, an empty string, a JSON null (which Gson turns into null) and any parse
     * exception all yield the placeholder result.
     */
    private UnifiedScanResult readResult() {
        Bundle args = getArguments();
        if (args == null) {
            return createFallbackResult();
        }

        String resultJson = args.getString(ARG_RESULT_JSON, "");
        if (TextUtils.isEmpty(resultJson)) {
            return createFallbackResult();
        }

        try {
            UnifiedScanResult parsed = gson.fromJson(resultJson, UnifiedScanResult.class);
            return parsed != null ? parsed : createFallbackResult();
        } catch (RuntimeException ignored) {
            return createFallbackResult();
        }
    }

    /**
     * Runs again after manual ingredient entry, so each step sets its views outright instead of
     * adding to them, and the entrance animations replay.
     */
    private void bindResult() {
        binding.tvProductName.setText(resolveProductName());
        binding.tvStatusTitle.setText(resolveStatusTitle());
        // The title colour and the icon tint come from the same verdict lookup, so they always
        // match.
        binding.tvStatusTitle.setTextColor(
                ContextCompat.getColor(requireContext(), resolveStatusColor())
        );
        binding.ivStatusIcon.setImageResource(resolveStatusIcon());
        binding.ivStatusIcon.setColorFilter(
                ContextCompat.getColor(requireContext(), resolveStatusColor())
        );
        // The circle behind the icon gets the faded variant of the status colour as a tint list.
        binding.ivStatusBg.setBackgroundTintList(
                ContextCompat.getColorStateList(
                        requireContext(),
                        resolveStatusBackground()
                )
        );
        binding.tvIngredientsDesc.setText(buildExplanation());
        bindProductImage();
        bindManualIngredientsUi();
        populateKeyFacts();
        animateEntrance();
    }

    /**
     * Staggered entrance animations for each major card.
     */
    private void animateEntrance() {
        // Status container — scale + alpha
        binding.statusContainer.setAlpha(0f);
        binding.statusContainer.setScaleX(0.8f);
        binding.statusContainer.setScaleY(0.8f);
        binding.tvStatusTitle.setAlpha(0f);
        binding.tvStatusTitle.setTranslationY(20f);

        // Product info card — slide up
        binding.cardProductInfo.setAlpha(0f);
        binding.cardProductInfo.setTranslationY(40f);

        // Staggered reveal
        binding.statusContainer.animate()
                .alpha(1f)
                .scaleX(1f)
                .scaleY(1f)
                .setDuration(500)
                .setStartDelay(100)
                .start();

        // The start states set above give each animation a place to move from; the 100, 300 and
        // 400 ms delays reveal the status circle first, the title 200 ms later, and the product
        // card last.
        binding.tvStatusTitle.animate()
                .alpha(1f)
                .translationY(0f)
                .setDuration(500)
                .setStartDelay(300)
                .start();

        binding.cardProductInfo.animate()
                .alpha(1f)
                .translationY(0f)
                .setDuration(600)
                .setStartDelay(400)
                .start();
    }

    /**
     * Populate the key facts section from UnifiedScanResult.keyFacts.
     * Shows/hides the section based on data availability.
     */
    private void populateKeyFacts() {
        // Clearing first keeps a rebind from stacking a second set of fact rows under the first.
        binding.layoutKeyFacts.removeAllViews();
        
        if (scanResult == null || scanResult.keyFacts == null || scanResult.keyFacts.isEmpty()) {
            binding.tvFactsLabel.setVisibility(View.GONE);
            binding.cardFacts.setVisibility(View.GONE);
            return;
        }

        binding.tvFactsLabel.setVisibility(View.VISIBLE);
        binding.cardFacts.setVisibility(View.VISIBLE);
        for (java.util.Map.Entry<String, String> entry : scanResult.keyFacts.entrySet()) {
            // Entries with an empty label or value are skipped, but the card is still shown.
            if (TextUtils.isEmpty(entry.getKey()) || TextUtils.isEmpty(entry.getValue())) {
                continue;
            }

            View factView = LayoutInflater.from(requireContext()).inflate(R.layout.item_product_fact, binding.layoutKeyFacts, false);
            TextView tvLabel = factView.findViewById(R.id.tv_fact_label);
            TextView tvValue = factView.findViewById(R.id.tv_fact_value);
            
            // Locale.US keeps upper-casing independent of the device locale, so a label such as
            // "fiber" always becomes "FIBER".
            tvLabel.setText(entry.getKey().toUpperCase(java.util.Locale.US));
            tvValue.setText(entry.getValue());
            
            binding.layoutKeyFacts.addView(factView);
        }
    }

    private void bindActions() {
        binding.ivBack.setOnClickListener(v ->
                Navigation.findNavController(v).navigateUp()
        );

        // The category falls back to FOOD when the result has none.
        binding.btnScanAnother.setOnClickListener(v -> {
            // Pass the current category on to the scan screen
            Bundle args = new Bundle();
            args.putString(ARG_CATEGORY, resolveCategory());
            Navigation.findNavController(v)
                    .navigate(R.id.scanFragment, args);
        });

        binding.btnCheckManualIngredients.setOnClickListener(v ->
                submitManualIngredients()
        );
    }

    /**
     * Kicks off the async suggestion search when the verdict warrants it.
     * Skips MED entirely.
     */
    private void loadSuggestions() {
        // Guards against a view that is already destroyed or a result that was never read.
        if (binding == null || scanResult == null) {
            return;
        }

        String verdict = normalizeVerdict();
        // Only danger and warning verdicts look for alternatives; a verdict of " Warning "
        // normalizes to "warning" and qualifies, unless the category equals MED in any letter
        // case.
        boolean isUnsafe = "danger".equals(verdict) || "warning".equals(verdict);
        boolean isMed = "MED".equalsIgnoreCase(scanResult.category);

        if (!isUnsafe || isMed) {
            // Hide the entire suggestions block
            binding.tvSuggestionsLabel.setVisibility(View.GONE);
            binding.pbSuggestions.setVisibility(View.GONE);
            binding.rvSuggestions.setVisibility(View.GONE);
            binding.tvSuggestionsEmpty.setVisibility(View.GONE);
            return;
        }

        
        // Show spinner immediately
        binding.tvSuggestionsLabel.setVisibility(View.VISIBLE);
        // The spinner shows right away; the cached path below hides it again at once.
        binding.pbSuggestions.setVisibility(View.VISIBLE);
        binding.rvSuggestions.setVisibility(View.GONE);
        binding.tvSuggestionsEmpty.setVisibility(View.GONE);

        // Check if we already have suggestions cached in the result
        if (scanResult.suggestions != null && !scanResult.suggestions.isEmpty()) {
            // Suggestions already stored on the result are reused, so no fetch runs again.
            binding.pbSuggestions.setVisibility(View.GONE);
            showSuggestions(scanResult.suggestions);
            return;
        }

        List<String> userAllergies = readUserAllergies();

        // The callback can arrive after the view is gone, hence the binding check; it calls
        // isEmpty on the list directly, so the engine is expected to pass a non-null list.
        suggestionsEngine.fetchSuggestions(scanResult, userAllergies, suggestions -> {
            if (binding == null) return;

            binding.pbSuggestions.setVisibility(View.GONE);
            
            // Always cache the result list back to the model object, even if empty
            scanResult.suggestions = suggestions;

            // An empty list shows the empty-state text in place of the list.
            if (suggestions.isEmpty()) {
                binding.rvSuggestions.setVisibility(View.GONE);
                binding.tvSuggestionsEmpty.setVisibility(View.VISIBLE);
                return;
            }

            showSuggestions(suggestions);
        });
    }

    /**
     * A new adapter and layout manager are set on each call; the label fades in over 350 ms, and
     * the list follows 80 ms later, rising 30 px as it fades in.
     */
    private void showSuggestions(List<ProductSuggestion> suggestions) {
        if (binding == null) return;
        
        binding.tvSuggestionsEmpty.setVisibility(View.GONE);
        binding.rvSuggestions.setLayoutManager(new LinearLayoutManager(requireContext()));
        binding.rvSuggestions.setAdapter(
                new SuggestionsAdapter(suggestions, this::onSuggestionClicked)
        );
        binding.rvSuggestions.setVisibility(View.VISIBLE);

        // ── Animate suggestions into view ────────────────────────────────
        binding.tvSuggestionsLabel.setAlpha(0f);
        binding.rvSuggestions.setAlpha(0f);
        binding.rvSuggestions.setTranslationY(30f);

        binding.tvSuggestionsLabel.animate()
                .alpha(1f)
                .setDuration(350)
                .start();
        binding.rvSuggestions.animate()
                .alpha(1f)
                .translationY(0f)
                .setDuration(450)
                .setStartDelay(80)
                .start();
    }

    /**
     * Navigates to ScanFragment with the tapped suggestion's barcode pre-filled.
     */
    private void onSuggestionClicked(ProductSuggestion suggestion) {
        // Reopens the scan screen with the barcode filled in, and carries the from-suggestion flag
        // so that a result screen reading ARG_FROM_SUGGESTION can greet a safe product with a
        // toast.
        Bundle args = new Bundle();
        args.putString("prefilled_barcode", suggestion.barcode);
        args.putString(ARG_CATEGORY, suggestion.category);
        args.putBoolean(ARG_FROM_SUGGESTION, true);  // trigger a "Safe" toast if verdict is clean
        Navigation.findNavController(requireView())
                .navigate(R.id.scanFragment, args);
    }

    /**
     * A missing or empty title shows the unknown-product string.
     */
    private String resolveProductName() {
        if (scanResult != null && !TextUtils.isEmpty(scanResult.title)) {
            return scanResult.title;
        }
        return getString(R.string.scan_result_unknown_product);
    }

    /**
     * The four resolve helpers share one mapping: danger, safe and warning, with anything else
     * (including an empty verdict and the placeholder's "Unknown") treated as unknown.
     */
    private String resolveStatusTitle() {
        String verdict = normalizeVerdict();
        if ("danger".equals(verdict)) {
            return getString(R.string.scan_result_status_danger);
        }
        if ("safe".equals(verdict)) {
            return getString(R.string.scan_result_status_safe);
        }
        if ("warning".equals(verdict)) {
            return getString(R.string.scan_result_status_warning);
        }
        return getString(R.string.scan_result_status_unknown);
    }

    private int resolveStatusIcon() {
        String verdict = normalizeVerdict();
        // Danger and warning share the warning icon; only the colour tells them apart.
        if ("danger".equals(verdict)) {
            return R.drawable.ic_warning;
        }
        if ("safe".equals(verdict)) {
            return R.drawable.ic_check_circle;
        }
        if ("warning".equals(verdict)) {
            return R.drawable.ic_warning;
        }
        return R.drawable.ic_info;
    }

    private int resolveStatusColor() {
        String verdict = normalizeVerdict();
        if ("danger".equals(verdict)) {
            return R.color.danger;
        }
        if ("safe".equals(verdict)) {
            return R.color.safe;
        }
        if ("warning".equals(verdict)) {
            return R.color.warning;
        }
        return R.color.text_secondary;
    }

    private int resolveStatusBackground() {
        String verdict = normalizeVerdict();
        if ("danger".equals(verdict)) {
            return R.color.danger_faded;
        }
        if ("safe".equals(verdict)) {
            return R.color.safe_faded;
        }
        if ("warning".equals(verdict)) {
            return R.color.warning_faded;
        }
        return R.color.surface_variant;
    }

    /**
     * Each non-empty reason becomes a bulleted paragraph; for the reasons ["Contains peanuts", "",
     * "High sugar"], two bullets are produced, split by a blank line.
     */
    private String buildExplanation() {
        List<String> lines = new ArrayList<>();
        if (scanResult != null && scanResult.reasons != null && !scanResult.reasons.isEmpty()) {
            for (String reason : scanResult.reasons) {
                if (!TextUtils.isEmpty(reason)) {
                    lines.add("• " + reason);
                }
            }
        }

        // With no usable reason, the default explanation is shown.
        if (lines.isEmpty()) {
            return getString(R.string.scan_result_default_explanation);
        }

        return TextUtils.join("\n\n", lines);
    }

    private void bindProductImage() {
        if (scanResult != null && !TextUtils.isEmpty(scanResult.imageUrl)) {
            // Glide loads the URL and center-crops it into the view, with Glide tied to this
            // fragment's lifecycle.
            binding.ivProductImage.setVisibility(View.VISIBLE);
            Glide.with(this)
                    .load(scanResult.imageUrl)
                    .centerCrop()
                    .into(binding.ivProductImage);
        } else {
            binding.ivProductImage.setImageResource(R.drawable.ic_info);
            // The padding is in raw pixels, not dp, and it shrinks the fallback icon inside its
            // frame.
            int padding = 24;
            binding.ivProductImage.setPadding(padding, padding, padding, padding);
        }
    }

    private void bindManualIngredientsUi() {
        // The manual input appears only for cosmetics flagged as missing ingredients; the category
        // test ignores case, and a missing category counts as FOOD.
        boolean showManualInput = scanResult != null
                && scanResult.ingredientsMissing
                && "COSMETIC".equalsIgnoreCase(resolveCategory());

        binding.tvManualBanner.setVisibility(showManualInput ? View.VISIBLE : View.GONE);
        binding.inputManualIngredientsLayout.setVisibility(showManualInput ? View.VISIBLE : View.GONE);
        binding.btnCheckManualIngredients.setVisibility(showManualInput ? View.VISIBLE : View.GONE);
    }

    private void submitManualIngredients() {
        if (binding == null || scanResult == null) {
            return;
        }

        CharSequence rawInput = binding.etManualIngredients.getText();
        // Input is trimmed, so text made only of whitespace counts as empty and shows the
        // required-field error.
        String manualIngredients = rawInput != null ? rawInput.toString().trim() : "";
        if (manualIngredients.isEmpty()) {
            binding.inputManualIngredientsLayout.setError(getString(R.string.scan_result_manual_ingredients_required));
            return;
        }

        // Clears any earlier error once the input is accepted.
        binding.inputManualIngredientsLayout.setError(null);
        List<String> parsedIngredients = IngredientTextParser.parseIngredients(manualIngredients);

        // Rebuilds a cosmetic product from the current result plus the parsed ingredients; the
        // literal "" and false fill the constructor arguments not taken from scanResult.
        Cosmetics manualProduct = new Cosmetics(
                scanResult.barcode,
                scanResult.title,
                parsedIngredients,
                scanResult.imageUrl,
                "",
                scanResult.subtitle,
                "",
                "",
                false,
                scanResult.sourceName
        );
        // The verdict is recomputed against the allergies stored in the profile.
        UnifiedScanResult updatedResult = verdictService.generateVerdict(
                manualProduct,
                resolveCategory(),
                readUserAllergies()
        );
        // Barcode and category are copied from the scanned result whatever generateVerdict set,
        // and ingredientsMissing is cleared so that the rebind hides the manual input.
        updatedResult.barcode = scanResult.barcode;
        updatedResult.category = scanResult.category;
        updatedResult.ingredientsMissing = false;
        scanResult = updatedResult;
        // Rebinding redraws the header, facts and explanation, but suggestions are not reloaded
        // here.
        bindResult();
    }

    private void addImportantKeyFact(List<String> lines, String key) {
        if (scanResult == null || scanResult.keyFacts == null) {
            return;
        }

        String value = scanResult.keyFacts.get(key);
        if (!TextUtils.isEmpty(value)) {
            lines.add(key + ": " + value);
        }
    }

    private void showSafeToastIfFromSuggestion() {
        Bundle args = getArguments();
        // The toast needs both the flag in the arguments and a safe verdict.
        if (args == null || !args.getBoolean(ARG_FROM_SUGGESTION, false)) {
            return;
        }

        String verdict = normalizeVerdict();
        if ("safe".equals(verdict)) {
            Toast.makeText(
                    requireContext(),
                    getString(R.string.suggestion_safe_toast),
                    Toast.LENGTH_SHORT
            ).show();
        }
    }

    /**
     * An empty string stands in for a missing verdict so the equals checks never see null, and
     * Locale.US keeps "DANGER" mapping to "danger" on any device locale.
     */
    private String normalizeVerdict() {
        if (scanResult == null || TextUtils.isEmpty(scanResult.verdict)) {
            return "";
        }
        return scanResult.verdict.trim().toLowerCase(java.util.Locale.US);
    }

    /**
     * FOOD is the default for both navigation and the cosmetic check when the category is empty.
     */
    private String resolveCategory() {
        if (scanResult == null || TextUtils.isEmpty(scanResult.category)) {
            return "FOOD";
        }
        return scanResult.category;
    }

    /**
     * Returns a new mutable list on each call; a missing profile, malformed JSON or null allergies
     * all give an empty list.
     */
    private List<String> readUserAllergies() {
        SharedPreferences prefs = SecurePrefs.get(requireContext(), PREFS_NAME);
        String profileJson = prefs.getString(PREFS_USER_PROFILE, null);
        if (TextUtils.isEmpty(profileJson)) {
            return new ArrayList<>();
        }

        try {
            UserProfile userProfile = gson.fromJson(profileJson, UserProfile.class);
            if (userProfile != null && userProfile.getAllergies() != null) {
                return new ArrayList<>(userProfile.getAllergies());
            }
        } catch (RuntimeException ignored) {
            // Ignore malformed profile data and fall back to no allergies.
        }
        return new ArrayList<>();
    }

    private UnifiedScanResult createFallbackResult() {
        // Its verdict "Unknown" normalizes to "unknown", which gives the unknown status and also
        // keeps loadSuggestions from fetching.
        UnifiedScanResult fallback = new UnifiedScanResult();
        fallback.category = "FOOD";
        fallback.verdict = "Unknown";
        fallback.title = getString(R.string.scan_result_unknown_product);
        fallback.reasons = new ArrayList<>();
        fallback.reasons.add(getString(R.string.scan_result_default_explanation));
        return fallback;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the binding lets the views be collected, and any late suggestion callback then
        // sees null and returns.
        binding = null;
    }
}
