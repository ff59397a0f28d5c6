/*
 * Runs a medication lookup screen. A typed or chosen name goes through a composite client that
 * queries several medicine sources and returns the medication details plus a verdict checked
 * against the allergies saved in the user's profile. Typing triggers debounced suggestion
 * requests, and a token makes sure only the newest reply fills the dropdown. A successful search
 * saves a history entry and fills the result card; when the medication has no ingredient data, a
 * manual entry form appears and its text is re-scored by the same client. Async callbacks switch
 * to the main thread and do nothing once the view binding has been released.
 */
package com.example.nutrisafe.ui.med;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.navigation.Navigation;

import com.example.nutrisafe.R;
import com.example.nutrisafe.core.network.ApiClient;
import com.example.nutrisafe.core.utils.SecurePrefs;
import com.example.nutrisafe.data.remote.CompositeMedClient;
import com.example.nutrisafe.data.repository.FirestoreRepository;
import com.example.nutrisafe.databinding.FragmentMedScanBinding;
import com.example.nutrisafe.model.MedScanResult;
import com.example.nutrisafe.model.Medication;
import com.example.nutrisafe.model.UnifiedScanResult;
import com.example.nutrisafe.model.UserProfile;
import com.example.nutrisafe.service.VerdictService;
import com.google.android.material.chip.Chip;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class MedScanFragment extends Fragment {

    /**
     * Preference file and key holding the user profile as JSON, which readUserAllergies parses
     * each time allergies are needed.
     */
    private static final String PREFS_NAME = "nutrisafe_prefs";
    private static final String PREFS_USER_PROFILE = "user_profile";
    /**
     * Quiet time after the last edit before suggestions are fetched. Each edit cancels the pending
     * fetch, so typing "par" quickly sends one request for "par" 350 ms after the final keystroke.
     */
    private static final long SUGGESTION_DEBOUNCE_MS = 350L;

    /**
     * Null between onDestroyView and the next onCreateView; every async callback checks it before
     * touching views.
     */
    private FragmentMedScanBinding binding;
    private final Gson gson = new Gson();
    /**
     * Bound to the main looper, so the debounced runnable starts on the UI thread and can be
     * cancelled from the text watcher and onDestroyView.
     */
    private final Handler suggestionHandler = new Handler(Looper.getMainLooper());

    private final CompositeMedClient medClient = new CompositeMedClient(
            ApiClient.getMoroccoMedApi(),
            ApiClient.getAnsmMedApi(),
            ApiClient.getRxNormMedApi(),
            ApiClient.getOpenFdaMedApi(),
            new VerdictService()
    );
    private final FirestoreRepository firestoreRepository = FirestoreRepository.getInstance();
    /**
     * Backing list of the dropdown adapter; showSuggestions changes it only through the adapter.
     */
    private final ArrayList<String> suggestionItems = new ArrayList<>();
    /**
     * Turns source identifiers from the medication's comma-separated sources into chip text; an
     * identifier with no entry is shown as it is.
     */
    private final Map<String, String> sourceLabels = createSourceLabels();

    private ArrayAdapter<String> suggestionsAdapter;
    /**
     * Medication from the last successful search; the manual ingredient step needs it and returns
     * early while it is null.
     */
    private Medication currentMedication;
    /**
     * Kept so the next edit or view teardown can remove the queued fetch before it runs.
     */
    private Runnable pendingSuggestionRunnable;
    /**
     * Incremented each time suggestions are scheduled or cleared; a reply is applied only if the
     * token it captured still equals this value.
     */
    private int latestSuggestionToken;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = FragmentMedScanBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupSuggestions();
        bindActions();
        // Starts with the camera preview and the OCR confirm controls hidden and the search form
        // visible.
        showManualSearchMode();

        // An optional argument lets the caller open the screen with a name already filled in and
        // searched; a missing or empty argument leaves the form blank.
        String prefilledName = getArguments() != null
                ? getArguments().getString("prefilled_drug_name", "")
                : "";
        if (!prefilledName.isEmpty()) {
            // setText also fires the text watcher, so a suggestion fetch is scheduled alongside
            // the search.
            binding.etMedicationName.setText(prefilledName);
            performSearch(prefilledName);
        }
    }

    private void setupSuggestions() {
        suggestionsAdapter = new ArrayAdapter<>(requireContext(),
                android.R.layout.simple_dropdown_item_1line,
                suggestionItems);
        binding.etMedicationName.setAdapter(suggestionsAdapter);
        // Picking a suggestion starts a full search for that exact text.
        binding.etMedicationName.setOnItemClickListener((parent, itemView, position, id) ->
                performSearch(String.valueOf(parent.getItemAtPosition(position))));
        binding.etMedicationName.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on every change, including programmatic ones; a null sequence is treated as
                // empty, which clears the suggestions.
                scheduleSuggestions(s != null ? s.toString() : "");
            }
            @Override public void afterTextChanged(Editable s) { }
        });
    }

    private void bindActions() {
        binding.ivBack.setOnClickListener(v -> Navigation.findNavController(v).navigateUp());
        binding.btnManualMode.setOnClickListener(v -> showManualSearchMode());
        // The search and OCR confirm buttons both search the current field text; null text becomes
        // empty, and performSearch rejects that.
        binding.btnSearchMedication.setOnClickListener(v ->
                performSearch(binding.etMedicationName.getText() != null ? binding.etMedicationName.getText().toString() : ""));
        binding.btnConfirmOcr.setOnClickListener(v ->
                performSearch(binding.etMedicationName.getText() != null ? binding.etMedicationName.getText().toString() : ""));
        binding.btnVerifyManual.setOnClickListener(v -> verifyManualIngredients());
    }

    private void showManualSearchMode() {
        stopCamera();
        binding.previewContainer.setVisibility(View.GONE);
        binding.layoutSearchSection.setVisibility(View.VISIBLE);
        binding.tvOcrCandidate.setVisibility(View.GONE);
        binding.btnConfirmOcr.setVisibility(View.GONE);
    }

    private void scheduleSuggestions(String rawQuery) {
        if (pendingSuggestionRunnable != null) {
            suggestionHandler.removeCallbacks(pendingSuggestionRunnable);
        }

        String query = rawQuery.trim();
        // Under two characters after trimming, such as "a ", the list is cleared locally and no
        // request is queued.
        if (query.length() < 2) {
            // A new token, so a reply still on its way for the longer text is dropped.
            latestSuggestionToken++;
            showSuggestions(Collections.emptyList());
            binding.etMedicationName.dismissDropDown();
            return;
        }

        // Pre-increment captures this request's token. If "pa" gets token 5 and "par" later gets
        // 6, a late reply for "pa" sees 5 != 6 and is ignored.
        final int requestToken = ++latestSuggestionToken;
        pendingSuggestionRunnable = () -> medClient.fetchSuggestions(query, new CompositeMedClient.SuggestionsCallback() {
            @Override
            public void onSuccess(List<String> suggestions) {
                runOnUiThread(() -> {
                    // Also drops the reply when the fragment is detached or its view is gone,
                    // since the fetch may finish after either.
                    if (!isAdded() || binding == null || requestToken != latestSuggestionToken) {
                        return;
                    }
                    showSuggestions(suggestions);
                    // The dropdown opens only for a non-empty result while the field has focus, so
                    // a reply arriving after the user has left the field does not pop it open.
                    if (!suggestions.isEmpty() && binding.etMedicationName.hasFocus()) {
                        binding.etMedicationName.showDropDown();
                    }
                });
            }

            @Override
            public void onFailure(String error) {
                runOnUiThread(() -> {
                    if (!isAdded() || binding == null || requestToken != latestSuggestionToken) {
                        return;
                    }
                    // A failure silently empties the list; no error is shown for suggestions.
                    showSuggestions(Collections.emptyList());
                });
            }
        });
        suggestionHandler.postDelayed(pendingSuggestionRunnable, SUGGESTION_DEBOUNCE_MS);
    }

    /**
     * The field's own filtering leaves the adapter showing a filtered copy of its list, so the
     * items go through the adapter and the filter is cleared.
     */
    private void showSuggestions(List<String> suggestions) {
        suggestionsAdapter.clear();
        suggestionsAdapter.addAll(suggestions);
        suggestionsAdapter.getFilter().filter(null);
    }

    private void performSearch(String rawQuery) {
        String query = rawQuery.trim();
        // A blank query shows an error under the field and sends nothing.
        if (query.isEmpty()) {
            binding.inputMedicationNameLayout.setError(getString(R.string.med_scan_search_required));
            return;
        }

        stopCamera();
        binding.layoutSearchSection.setVisibility(View.VISIBLE);
        binding.inputMedicationNameLayout.setError(null);
        binding.etMedicationName.dismissDropDown();
        // Disables the search, manual mode and OCR confirm buttons until one of the callbacks
        // resets it.
        setLoading(true);

        medClient.searchMedication(query, readUserAllergies(), new CompositeMedClient.MedScanCallback() {
            @Override
            public void onSuccess(MedScanResult result) {
                runOnUiThread(() -> {
                    // A reply that arrives after the view is destroyed is discarded, together with
                    // the history write.
                    if (!isAdded() || binding == null) {
                        return;
                    }
                    setLoading(false);
                    currentMedication = result.getMedication();
                    // The history entry is labelled with the trimmed query, not the medication's
                    // brand name.
                    firestoreRepository.addScanHistory(requireContext(), result.getVerdictResult(), query);
                    renderMedication(result.getMedication(), result.getVerdictResult(), false);
                });
            }

            @Override
            public void onFailure(String error) {
                runOnUiThread(() -> {
                    if (!isAdded() || binding == null) {
                        return;
                    }
                    setLoading(false);
                    // Hides any earlier result so it is not shown next to the failure message.
                    binding.cardMedicationResult.setVisibility(View.GONE);
                    Toast.makeText(requireContext(), error, Toast.LENGTH_LONG).show();
                });
            }
        });
    }

    private void verifyManualIngredients() {
        if (currentMedication == null) {
            return;
        }

        String manualIngredients = binding.etManualIngredients.getText() != null
                ? binding.etManualIngredients.getText().toString().trim()
                : "";
        if (manualIngredients.isEmpty()) {
            binding.inputManualIngredientsLayout.setError(getString(R.string.med_scan_manual_required));
            return;
        }

        binding.inputManualIngredientsLayout.setError(null);

        // Le verdict est recalcule a partir des ingredients saisis manuellement.
        UnifiedScanResult manualVerdict = medClient.evaluateManualIngredients(
                currentMedication,
                manualIngredients,
                readUserAllergies()
        );

        // Apres la saisie manuelle, un nouveau resultat est enregistre dans l'historique.
        firestoreRepository.addScanHistory(
                requireContext(),
                manualVerdict,
                currentMedication.getBrandName()
        );

        // The true flag makes the card show the typed ingredients and lets the banner use the
        // recomputed verdict instead of the manual entry prompt.
        renderMedication(currentMedication, manualVerdict, true);
    }

    /**
     * Each text view falls back through firstNonBlank. For example, the subtitle takes the generic
     * name, else the description, else the laboratory, else a placeholder.
     */
    private void renderMedication(Medication medication, UnifiedScanResult verdictResult, boolean fromManualStep) {
        binding.cardMedicationResult.setVisibility(View.VISIBLE);
        binding.tvMedicationName.setText(firstNonBlank(medication.getBrandName(), getString(R.string.med_scan_unknown_name)));
        binding.tvMedicationSubtitle.setText(firstNonBlank(
                medication.getGenericName(),
                medication.getDescription(),
                medication.getLaboratory(),
                getString(R.string.med_scan_unknown_subtitle)
        ));
        binding.tvFormValue.setText(firstNonBlank(medication.getForm(), getString(R.string.med_scan_not_available)));
        binding.tvLaboratoryValue.setText(firstNonBlank(medication.getLaboratory(), getString(R.string.med_scan_not_available)));
        // After the manual step the typed text takes priority over the source ingredients; outside
        // it a null manual value lets the source list through.
        binding.tvActiveIngredientsValue.setText(formatIngredientLines(
                medication.getActiveIngredients(),
                fromManualStep && binding.etManualIngredients.getText() != null
                        ? binding.etManualIngredients.getText().toString()
                        : null
        ));
        binding.tvDescriptionValue.setText(firstNonBlank(medication.getDescription(), getString(R.string.med_scan_not_available)));
        // With no warnings text, the allergy alert is shown in its place before the placeholder.
        binding.tvWarningsValue.setText(firstNonBlank(
                medication.getWarnings(),
                medication.getAllergyAlert(),
                getString(R.string.med_scan_not_available)
        ));
        binding.tvMoroccoBadge.setVisibility(medication.isMoroccanConfirmed() ? View.VISIBLE : View.GONE);

        renderSourceChips(medication.getSources());
        renderVerdictBanner(medication, verdictResult, fromManualStep);
        // Stays visible while the medication is flagged as missing ingredients, even after a
        // manual check, so the user can enter a new list.
        binding.layoutManualEntry.setVisibility(medication.isIngredientsMissing() ? View.VISIBLE : View.GONE);
    }

    /**
     * Priority order: manual entry prompt, then Danger with its evidence line, then Safe, and any
     * other value, including a null verdict read as "", gives the warning style.
     */
    private void renderVerdictBanner(Medication medication, UnifiedScanResult verdictResult, boolean fromManualStep) {
        String verdict = verdictResult.verdict != null ? verdictResult.verdict : "";
        String detailText = extractDirectMatch(verdictResult);
        // The missing-ingredients flag on the medication does not change after the manual step, so
        // fromManualStep is what lets the computed verdict through.
        boolean manualModeRequired = medication.isIngredientsMissing() && !fromManualStep;

        if (manualModeRequired) {
            binding.tvVerdictBanner.setBackgroundResource(R.drawable.bg_badge_warning);
            binding.tvVerdictBanner.setText(R.string.med_scan_manual_banner);
            binding.tvTriggerMatch.setVisibility(View.GONE);
            return;
        }

        // Case-insensitive, so "DANGER" or "danger" both select the danger style.
        if ("Danger".equalsIgnoreCase(verdict)) {
            binding.tvVerdictBanner.setBackgroundResource(R.drawable.bg_badge_danger);
            binding.tvVerdictBanner.setText(R.string.med_scan_verdict_danger);
            if (!TextUtils.isEmpty(detailText)) {
                binding.tvTriggerMatch.setText(detailText);
                binding.tvTriggerMatch.setVisibility(View.VISIBLE);
            } else {
                binding.tvTriggerMatch.setVisibility(View.GONE);
            }
            return;
        }

        // Evidence is shown only for Danger; every other branch hides it.
        binding.tvTriggerMatch.setVisibility(View.GONE);
        if ("Safe".equalsIgnoreCase(verdict)) {
            binding.tvVerdictBanner.setBackgroundResource(R.drawable.bg_badge_safe);
            binding.tvVerdictBanner.setText(R.string.med_scan_verdict_safe);
        } else {
            binding.tvVerdictBanner.setBackgroundResource(R.drawable.bg_badge_warning);
            binding.tvVerdictBanner.setText(R.string.med_scan_verdict_warning);
        }
    }

    /**
     * Chips are rebuilt from scratch on every render, so a new result never keeps chips from the
     * previous one.
     */
    private void renderSourceChips(String sourcesRaw) {
        binding.chipGroupSources.removeAllViews();
        if (TextUtils.isEmpty(sourcesRaw)) {
            return;
        }
        // The regex absorbs spaces around commas. "Morocco , OpenFDA" gives chips "Morocco" and
        // "FDA"; a leading comma yields an empty piece, which the loop skips.
        List<String> sources = Arrays.asList(sourcesRaw.split("\\s*,\\s*"));
        for (String source : sources) {
            String normalizedSource = source.trim();
            if (normalizedSource.isEmpty()) {
                continue;
            }
            Chip chip = new Chip(requireContext());
            chip.setText(sourceLabels.containsKey(normalizedSource) ? sourceLabels.get(normalizedSource) : normalizedSource);
            chip.setCheckable(false);
            chip.setClickable(false);
            chip.setChipBackgroundColorResource(R.color.green_light);
            chip.setTextColor(ContextCompat.getColor(requireContext(), R.color.green_dark));
            chip.setChipMinHeight(40f);
            binding.chipGroupSources.addView(chip);
        }
    }

    private void setLoading(boolean loading) {
        binding.progressSearch.setVisibility(loading ? View.VISIBLE : View.GONE);
        binding.btnSearchMedication.setEnabled(!loading);
        binding.btnManualMode.setEnabled(!loading);
        binding.btnConfirmOcr.setEnabled(!loading);
    }

    /**
     * Only hides the preview container; once the binding has been cleared it does nothing.
     */
    private void stopCamera() {
        if (binding != null) {
            binding.previewContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Read again on each search and manual check, so a profile edit applies to the next lookup.
     * Missing, empty or unparseable JSON, or a profile without allergies, gives an empty list.
     */
    private List<String> readUserAllergies() {
        String json = SecurePrefs.get(requireContext(), PREFS_NAME).getString(PREFS_USER_PROFILE, null);
        if (TextUtils.isEmpty(json)) {
            return new ArrayList<>();
        }
        try {
            UserProfile profile = gson.fromJson(json, UserProfile.class);
            // Le fragment se contente de transmettre les allergies du profil
            // vers le moteur de verdict.
            return profile != null && profile.getAllergies() != null
                    ? new ArrayList<>(profile.getAllergies())
                    : new ArrayList<>();
        } catch (RuntimeException exception) {
            return new ArrayList<>();
        }
    }

    /**
     * Returns the first reason containing "direct match" in any case; lower-casing with Locale.US
     * keeps the match independent of the device language. "" means no evidence line is shown.
     */
    private String extractDirectMatch(UnifiedScanResult verdictResult) {
        if (verdictResult.reasons == null) {
            return "";
        }
        for (String reason : verdictResult.reasons) {
            if (reason != null && reason.toLowerCase(Locale.US).contains("direct match")) {
                // Le fragment ne reanalyse pas le verdict ici :
                // il affiche la preuve deja produite.
                return reason;
            }
        }
        return "";
    }

    /**
     * Puts each ingredient on its own line: "paracetamol , caffeine" becomes
     * "paracetamol\ncaffeine". With no text from either source the placeholder is returned.
     */
    private String formatIngredientLines(String sourceIngredients, String manualIngredients) {
        String ingredients = firstNonBlank(manualIngredients, sourceIngredients);
        if (TextUtils.isEmpty(ingredients)) {
            return getString(R.string.med_scan_not_available);
        }
        return ingredients.replaceAll("\\s*,\\s*", "\n");
    }

    /**
     * Returns the first argument that is not null or whitespace, trimmed, so (null, "  ", " abc ")
     * gives "abc"; if none qualifies it returns "".
     */
    private String firstNonBlank(String... values) {
        if (values == null) {
            return "";
        }
        for (String value : values) {
            if (!TextUtils.isEmpty(value) && !value.trim().isEmpty()) {
                return value.trim();
            }
        }
        return "";
    }

    /**
     * Only the OpenFDA identifier gets different text; the other entries map to themselves and are
     * listed so that lookups for them succeed.
     */
    private Map<String, String> createSourceLabels() {
        Map<String, String> labels = new LinkedHashMap<>();
        labels.put("Morocco", "Morocco");
        labels.put("ANSM", "ANSM");
        labels.put("RxNorm", "RxNorm");
        labels.put("OpenFDA", "FDA");
        return labels;
    }

    /**
     * Drops the action if the fragment is already detached; the actions posted here check again
     * because they may run after the view is gone.
     */
    private void runOnUiThread(Runnable action) {
        if (isAdded()) {
            requireActivity().runOnUiThread(action);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops a queued suggestion fetch from starting after the view is gone; requests already
        // in flight are filtered by the binding check in their callbacks.
        if (pendingSuggestionRunnable != null) {
            suggestionHandler.removeCallbacks(pendingSuggestionRunnable);
        }
        stopCamera();
        binding = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
