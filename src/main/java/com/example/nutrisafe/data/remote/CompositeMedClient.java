/*
 * Looks up a medication by name in four remote sources at once, merges their first hits into one
 * Medication and turns it into an allergy verdict. searchMedication starts all four Retrofit
 * calls. Each call writes into a shared PartialMedicationState and counts down a four-count latch.
 * A single background thread waits on that latch for up to ten seconds, then merges whatever
 * arrived and posts success or failure to the main thread. The merge fills each field from the
 * first source, in a fixed priority, that holds text. fetchSuggestions returns autocomplete names
 * from RxNorm, and evaluateManualIngredients reruns the verdict with ingredients the user typed.
 */
package com.example.nutrisafe.data.remote;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.example.nutrisafe.data.remote.dto.AnsmResponse;
import com.example.nutrisafe.data.remote.dto.MoroccoMedDto;
import com.example.nutrisafe.data.remote.dto.OpenFdaLabelResponse;
import com.example.nutrisafe.data.remote.dto.RxNormDrugsResponse;
import com.example.nutrisafe.data.remote.dto.RxNormSuggestionsResponse;
import com.example.nutrisafe.model.MedScanResult;
import com.example.nutrisafe.model.Medication;
import com.example.nutrisafe.model.MedicationProduct;
import com.example.nutrisafe.model.UnifiedScanResult;
import com.example.nutrisafe.service.VerdictService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CompositeMedClient {

    private static final String TAG = "CompositeMedClient";
    private static final String FAILURE_MESSAGE =
            "Medication not found in any database. Enter active ingredients manually.";

    private final MoroccoMedApi moroccoMedApi;
    private final AnsmMedApi ansmMedApi;
    private final RxNormMedApi rxNormMedApi;
    private final OpenFdaMedApi openFdaMedApi;
    private final VerdictService verdictService;
    /**
     * Single worker thread that blocks on each search's latch, so searches started close together
     * are merged one after another, each waiting up to ten seconds.
     */
    private final ExecutorService backgroundExecutor;
    /**
     * Handler on the main looper; postSuccess and postFailure use it to deliver MedScanCallback
     * results.
     */
    private final Handler mainHandler;

    public CompositeMedClient(
            MoroccoMedApi moroccoMedApi,
            AnsmMedApi ansmMedApi,
            RxNormMedApi rxNormMedApi,
            OpenFdaMedApi openFdaMedApi,
            VerdictService verdictService
    ) {
        this.moroccoMedApi = moroccoMedApi;
        this.ansmMedApi = ansmMedApi;
        this.rxNormMedApi = rxNormMedApi;
        this.openFdaMedApi = openFdaMedApi;
        this.verdictService = verdictService;
        this.backgroundExecutor = Executors.newSingleThreadExecutor();
        this.mainHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * Returns at once and reports later through callback. A name that is blank after trimming
     * fails immediately without any network call.
     */
    public void searchMedication(
            String drugName,
            List<String> userAllergies,
            MedScanCallback callback
    ) {
        final String normalizedName = drugName.trim();
        if (normalizedName.isEmpty()) {
            postFailure(callback, "Enter a medication name first.");
            return;
        }

        // One count per source. Every onResponse counts down in a finally block and every
        // onFailure counts down directly, so each call releases exactly one count whatever it
        // returns.
        final CountDownLatch latch = new CountDownLatch(4);
        // Shared by the four callbacks and the waiting task; each callback writes only its own
        // fields.
        final PartialMedicationState state = new PartialMedicationState();

        enqueueMorocco(normalizedName, state, latch);
        enqueueAnsm(normalizedName, state, latch);
        enqueueRxNorm(normalizedName, state, latch);
        enqueueOpenFda(normalizedName, state, latch);

        // The wait runs on backgroundExecutor so the calling thread is not blocked.
        backgroundExecutor.execute(() -> {
            try {
                // Wait for all four lookups, but no longer than 10 seconds.
                latch.await(10, TimeUnit.SECONDS);
            } catch (InterruptedException ex) {
                // Restores the interrupt flag; the search then continues with whatever results
                // have arrived instead of aborting.
                Thread.currentThread().interrupt();
                Log.w(TAG, "Medication search interrupted", ex);
            }

            // The await result is not checked, so after a timeout the merge uses only the sources
            // that answered in time.
            Medication medication = mergeMedication(state);
            if (medication == null) {
                // When all four lookups failed in transport, Morocco's failure message is shown
                // rather than "not found".
                boolean allFailed = hasText(state.moroccoFailure) && hasText(state.ansmFailure)
                        && hasText(state.rxNormFailure) && hasText(state.openFdaFailure);
                // If only some lookups failed in transport, or all of them answered without a
                // usable match, the generic not-found message is used.
                postFailure(callback, allFailed ? state.moroccoFailure : FAILURE_MESSAGE);
                return;
            }

            // The verdict is built on the background thread; only the final callback is posted to
            // the main thread.
            UnifiedScanResult verdict = buildVerdict(medication, userAllergies);
            postSuccess(callback, new MedScanResult(medication, verdict, null));
        });
    }

    /**
     * Unlike searchMedication, this invokes callback directly rather than through mainHandler.
     */
    public void fetchSuggestions(String partialName, SuggestionsCallback callback) {
        String query = partialName.trim();
        // Queries shorter than two characters after trimming succeed with an empty list at once,
        // on the caller's thread, without a network call.
        if (query.length() < 2) {
            callback.onSuccess(Collections.emptyList());
            return;
        }

        rxNormMedApi.getSuggestions(query).enqueue(new Callback<RxNormSuggestionsResponse>() {
            @Override
            public void onResponse(
                    Call<RxNormSuggestionsResponse> call,
                    Response<RxNormSuggestionsResponse> response
            ) {
                // HTTP errors and empty bodies are reported as an empty success; only transport
                // failures reach onFailure.
                if (!response.isSuccessful() || response.body() == null) {
                    callback.onSuccess(Collections.emptyList());
                    return;
                }
                List<String> suggestions = extractSuggestions(response.body());
                callback.onSuccess(suggestions);
            }

            @Override
            public void onFailure(Call<RxNormSuggestionsResponse> call, Throwable throwable) {
                Log.w(TAG, "RxNorm suggestions failed: " + throwable.getMessage(), throwable);
                callback.onFailure("Unable to load suggestions right now.");
            }
        });
    }

    /**
     * Synchronous: the verdict runs on the calling thread and is returned directly.
     */
    public UnifiedScanResult evaluateManualIngredients(
            Medication medication,
            String manualIngredients,
            List<String> userAllergies
    ) {
        // Every field is copied except two. Active ingredients become the trimmed manual text, and
        // ingredientsMissing is forced to false even if that text is blank.
        Medication updatedMedication = new Medication(
                medication.getBrandName(),
                medication.getGenericName(),
                manualIngredients.trim(),
                medication.getInactiveIngredients(),
                medication.getForm(),
                medication.getLaboratory(),
                medication.getWarnings(),
                medication.getAllergyAlert(),
                medication.getDescription(),
                medication.isMoroccanConfirmed(),
                false,
                medication.getSources()
        );
        return buildVerdict(updatedMedication, userAllergies);
    }

    private void enqueueMorocco(
            String drugName,
            PartialMedicationState state,
            CountDownLatch latch
    ) {
        // Only the first entry is kept; an empty list leaves moroccoResult null, which the merge
        // treats as no Morocco hit.
        moroccoMedApi.search(drugName).enqueue(new Callback<List<MoroccoMedDto>>() {
            @Override
            public void onResponse(Call<List<MoroccoMedDto>> call, Response<List<MoroccoMedDto>> response) {
                try {
                    if (response.isSuccessful() && response.body() != null && !response.body().isEmpty()) {
                        state.moroccoResult = response.body().get(0);
                    }
                } finally {
                    latch.countDown();
                }
            }

            @Override
            public void onFailure(Call<List<MoroccoMedDto>> call, Throwable throwable) {
                logFailure("Morocco", throwable);
                // A transport failure always stores non-empty text here, which marks this source
                // as failed for the all-failed check.
                state.moroccoFailure = safeMessage(throwable);
                latch.countDown();
            }
        });
    }

    private void enqueueAnsm(
            String drugName,
            PartialMedicationState state,
            CountDownLatch latch
    ) {
        ansmMedApi.search(drugName, 3).enqueue(new Callback<AnsmResponse>() {
            @Override
            public void onResponse(Call<AnsmResponse> call, Response<AnsmResponse> response) {
                try {
                    if (response.isSuccessful()
                            && response.body() != null
                            && response.body().medicaments != null
                            && !response.body().medicaments.isEmpty()) {
                        // Only the first medicament is kept; its components feed both the active
                        // ingredients and the generic name.
                        state.ansmResult = response.body().medicaments.get(0);
                    }
                } finally {
                    latch.countDown();
                }
            }

            @Override
            public void onFailure(Call<AnsmResponse> call, Throwable throwable) {
                logFailure("ANSM", throwable);
                state.ansmFailure = safeMessage(throwable);
                latch.countDown();
            }
        });
    }

    private void enqueueRxNorm(
            String drugName,
            PartialMedicationState state,
            CountDownLatch latch
    ) {
        rxNormMedApi.getDrugs(drugName).enqueue(new Callback<RxNormDrugsResponse>() {
            @Override
            public void onResponse(Call<RxNormDrugsResponse> call, Response<RxNormDrugsResponse> response) {
                try {
                    if (response.isSuccessful() && response.body() != null) {
                        // A successful body with no ingredient concept yields an empty string,
                        // which counts as no RxNorm hit in both the merge and buildSources.
                        state.rxNormIngredientName = extractRxNormIngredient(response.body());
                    }
                } finally {
                    latch.countDown();
                }
            }

            @Override
            public void onFailure(Call<RxNormDrugsResponse> call, Throwable throwable) {
                logFailure("RxNorm", throwable);
                state.rxNormFailure = safeMessage(throwable);
                latch.countDown();
            }
        });
    }

    /**
     * Replaces query syntax characters with spaces before the name goes into the OpenFDA query.
     */
    private String sanitizeDrugName(String input) {
        if (input == null) return "";
        // Example: "Advil (ibuprofen)" becomes "Advil  ibuprofen"; inner spaces stay and only the
        // ends are trimmed. Removing double quotes keeps the name from closing the quoted phrases
        // built in enqueueOpenFda.
        return input.replaceAll("[+\\-!(){}\\[\\]^\"~*?:\\\\/]", " ").trim();
    }

    private void enqueueOpenFda(
            String drugName,
            PartialMedicationState state,
            CountDownLatch latch
    ) {
        String safeName = sanitizeDrugName(drugName);
        // The same sanitized name is quoted once for the brand-name field and once for the
        // generic-name field.
        String searchQuery = "openfda.brand_name:\"" + safeName + "\"+openfda.generic_name:\"" + safeName + "\"";
        openFdaMedApi.getLabel(searchQuery, 1).enqueue(new Callback<OpenFdaLabelResponse>() {
            @Override
            public void onResponse(Call<OpenFdaLabelResponse> call, Response<OpenFdaLabelResponse> response) {
                try {
                    if (response.isSuccessful()
                            && response.body() != null
                            && response.body().results != null
                            && !response.body().results.isEmpty()) {
                        // Only the first label result is read.
                        state.openFdaResult = response.body().results.get(0);
                    }
                } finally {
                    latch.countDown();
                }
            }

            @Override
            public void onFailure(Call<OpenFdaLabelResponse> call, Throwable throwable) {
                logFailure("OpenFDA", throwable);
                state.openFdaFailure = safeMessage(throwable);
                latch.countDown();
            }
        });
    }

    // ------------------------------------------------------------------
    // Merge logic
    // ------------------------------------------------------------------

    private Medication mergeMedication(PartialMedicationState state) {
        // Each field takes the first non-blank, trimmed candidate in its own source order; a
        // source that gave nothing contributes null or an empty string.
        MoroccoMedDto morocco = state.moroccoResult;
        AnsmResponse.Medicament ansm = state.ansmResult;
        OpenFdaLabelResponse.Result openFda = state.openFdaResult;

        // Brand priority is the Morocco name, then the ANSM denomination, then the first non-blank
        // OpenFDA brand name. Example: with no Morocco hit and ANSM denomination "DOLIPRANE 1000
        // mg", that denomination becomes the brand.
        String brandName = firstNonBlank(
                morocco != null ? morocco.name : null,
                ansm != null ? ansm.denomination : null,
                firstOf(openFda != null && openFda.openfda != null
                        ? openFda.openfda.brandName : null)
        );

        // The generic name prefers the RxNorm ingredient concept, then the first ANSM active
        // substance, then OpenFDA's generic name.
        String genericName = firstNonBlank(
                state.rxNormIngredientName,
                firstAnsmIngredient(ansm),
                firstOf(openFda != null && openFda.openfda != null
                        ? openFda.openfda.genericName : null)
        );

        // ANSM components come first because they carry dosage. Components ("PARACETAMOL", "1000
        // mg") and ("CAFEINE", null) give "PARACETAMOL 1000 mg, CAFEINE".
        String activeIngredients = firstNonBlank(
                joinAnsmComponents(ansm),
                morocco != null ? morocco.dci : null,
                state.rxNormIngredientName,
                firstOf(openFda != null ? openFda.activeIngredient : null)
        );

        // Inactive ingredients come only from OpenFDA, with all entries joined by commas.
        String inactiveIngredients = joinValues(
                openFda != null ? openFda.inactiveIngredient : null, ", ");

        String form = firstNonBlank(
                ansm != null ? ansm.formePharmaceutique : null,
                morocco != null ? morocco.forme : null
        );

        // The laboratory comes only from the Morocco record; without it the value is an empty
        // string.
        String laboratory = morocco != null ? clean(morocco.laboratoire) : "";
        // Warnings keep every non-blank OpenFDA entry, separated by " | ".
        String warnings = joinValues(openFda != null ? openFda.warnings : null, " | ");
        String allergyAlert = findAllergyAlert(openFda);
        String description = ansm != null
                ? clean(ansm.indicationsTherapeutiques)
                : "";

        // A result needs at least a brand, generic or active-ingredient name; form, warnings or
        // description alone still count as not found.
        if (!hasText(brandName) && !hasText(genericName) && !hasText(activeIngredients)) {
            return null;
        }

        // moroccanConfirmed is true whenever Morocco returned any entry. ingredientsMissing is set
        // when no source supplied active ingredients.
        return new Medication(
                brandName,
                genericName,
                activeIngredients,
                inactiveIngredients,
                form,
                laboratory,
                warnings,
                allergyAlert,
                description,
                morocco != null,
                !hasText(activeIngredients),
                buildSources(state)
        );
    }

    /**
     * Both ingredient lists become one list of items for matching, and the warnings plus the
     * allergy alert become one text. Display fields on the returned result are then overwritten
     * from the medication.
     */
    private UnifiedScanResult buildVerdict(Medication medication, List<String> userAllergies) {
        // The ", " joiner leaves an empty piece when one side is blank, and splitIngredients drops
        // it. Example: "Ibuprofen 200 mg" and "" give "Ibuprofen 200 mg, " and then ["Ibuprofen
        // 200 mg"].
        String ingredientBlob = firstNonBlank(medication.getActiveIngredients(), "") + ", "
                + firstNonBlank(medication.getInactiveIngredients(), "");
        List<String> searchableIngredients = splitIngredients(ingredientBlob);
        String searchableWarnings = joinNonBlank(medication.getWarnings(), medication.getAllergyAlert());

        MedicationProduct medicationProduct = new MedicationProduct(
                medication,
                searchableIngredients,
                searchableWarnings
        );

        // A null allergy list is replaced with an empty one before the call.
        UnifiedScanResult result = verdictService.generateVerdict(
                medicationProduct,
                "MED",
                userAllergies != null ? userAllergies : Collections.emptyList()
        );
        result.title = medication.getBrandName();
        // The subtitle falls back to the laboratory when there is no generic name.
        result.subtitle = firstNonBlank(medication.getGenericName(), medication.getLaboratory());
        result.sourceName = medication.getSources();
        result.ingredientsMissing = medication.isIngredientsMissing();

        // Extra facts are added only when the verdict service returned a map. They are written
        // after the verdict, so they replace any entry with the same key.
        if (result.keyFacts != null) {
            if (hasText(medication.getForm())) {
                result.keyFacts.put("Form", medication.getForm());
            }
            if (hasText(medication.getLaboratory())) {
                result.keyFacts.put("Laboratory", medication.getLaboratory());
            }
            if (medication.isMoroccanConfirmed()) {
                result.keyFacts.put("Morocco status", "Confirmed");
            }
        }
        return result;
    }

    /**
     * Keeps the response order, drops blank and duplicate names after trimming, and stops at eight
     * unique names.
     */
    private List<String> extractSuggestions(RxNormSuggestionsResponse response) {
        if (response.suggestionGroup == null
                || response.suggestionGroup.suggestionList == null
                || response.suggestionGroup.suggestionList.suggestion == null) {
            return Collections.emptyList();
        }

        LinkedHashSet<String> unique = new LinkedHashSet<>();
        for (String suggestion : response.suggestionGroup.suggestionList.suggestion) {
            String cleaned = clean(suggestion);
            if (hasText(cleaned)) {
                unique.add(cleaned);
            }
            // Checked after adding, so the list holds at most eight entries and the rest of the
            // response is ignored.
            if (unique.size() >= 8) {
                break;
            }
        }
        return new ArrayList<>(unique);
    }

    /**
     * Returns the first non-blank name in the first concept group typed "IN" (any case) that has
     * one. Groups of other types are skipped, and no match gives an empty string.
     */
    private String extractRxNormIngredient(RxNormDrugsResponse response) {
        if (response.drugGroup == null || response.drugGroup.conceptGroup == null) {
            return "";
        }

        for (RxNormDrugsResponse.ConceptGroup conceptGroup : response.drugGroup.conceptGroup) {
            if (conceptGroup == null || !"IN".equalsIgnoreCase(conceptGroup.tty)) {
                continue;
            }
            if (conceptGroup.conceptProperties == null) {
                continue;
            }
            for (RxNormDrugsResponse.ConceptProperty property : conceptGroup.conceptProperties) {
                if (property != null && hasText(property.name)) {
                    return clean(property.name);
                }
            }
        }
        return "";
    }

    /**
     * Each component becomes "substance dosage", or whichever of the two is present; components
     * with neither are skipped.
     */
    private String joinAnsmComponents(AnsmResponse.Medicament medicament) {
        if (medicament == null || medicament.composants == null || medicament.composants.isEmpty()) {
            return "";
        }
        List<String> values = new ArrayList<>();
        for (AnsmResponse.Composant composant : medicament.composants) {
            if (composant == null) {
                continue;
            }
            String joined = joinNonBlank(composant.substanceActive, composant.dosage);
            if (hasText(joined)) {
                values.add(joined.trim());
            }
        }
        return values.isEmpty() ? "" : TextUtils.join(", ", values);
    }

    /**
     * Unlike joinAnsmComponents, this returns only the first non-blank active substance, without
     * its dosage.
     */
    private String firstAnsmIngredient(AnsmResponse.Medicament medicament) {
        if (medicament == null || medicament.composants == null) {
            return "";
        }
        for (AnsmResponse.Composant composant : medicament.composants) {
            if (composant != null && hasText(composant.substanceActive)) {
                return clean(composant.substanceActive);
            }
        }
        return "";
    }

    /**
     * Searches the warnings before the allergy and adverse-effect entries and returns the first
     * that contains "allerg", so "Allergy alert" and "allergic reactions" both match.
     */
    private String findAllergyAlert(OpenFdaLabelResponse.Result openFda) {
        List<String> candidates = new ArrayList<>();
        if (openFda != null) {
            if (openFda.warnings != null) {
                candidates.addAll(openFda.warnings);
            }
            if (openFda.allergyAndAdverseEffects != null) {
                candidates.addAll(openFda.allergyAndAdverseEffects);
            }
        }

        for (String candidate : candidates) {
            // Lowercasing with Locale.US keeps the match independent of the device language.
            if (candidate != null && candidate.toLowerCase(Locale.US).contains("allerg")) {
                return clean(candidate);
            }
        }
        return "";
    }

    /**
     * Lists contributing sources in a fixed order. RxNorm counts only when it yielded an
     * ingredient name, so a reply without an ingredient concept is not credited.
     */
    private String buildSources(PartialMedicationState state) {
        List<String> sources = new ArrayList<>();
        if (state.moroccoResult != null) sources.add("Morocco");
        if (state.ansmResult != null) sources.add("ANSM");
        if (hasText(state.rxNormIngredientName)) sources.add("RxNorm");
        if (state.openFdaResult != null) sources.add("OpenFDA");
        return TextUtils.join(", ", sources);
    }

    private List<String> splitIngredients(String combinedText) {
        if (!hasText(combinedText)) {
            return new ArrayList<>();
        }
        // Splits only on commas, semicolons and newlines, so a dosage written with spaces stays
        // inside its item.
        String[] parts = combinedText.split("[,;\\n]");
        List<String> items = new ArrayList<>();
        for (String part : parts) {
            String cleaned = clean(part);
            if (hasText(cleaned)) {
                items.add(cleaned);
            }
        }
        return items;
    }

    /**
     * Trims each entry, drops blanks, and returns an empty string for a null or empty list.
     */
    private String joinValues(List<String> values, String separator) {
        if (values == null || values.isEmpty()) {
            return "";
        }
        List<String> cleaned = new ArrayList<>();
        for (String value : values) {
            String normalized = clean(value);
            if (hasText(normalized)) {
                cleaned.add(normalized);
            }
        }
        return cleaned.isEmpty() ? "" : TextUtils.join(separator, cleaned);
    }

    /**
     * When both values have text, they are joined with one space; otherwise the one with text is
     * returned trimmed, or an empty string.
     */
    private String joinNonBlank(String first, String second) {
        if (hasText(first) && hasText(second)) {
            return clean(first) + " " + clean(second);
        }
        return firstNonBlank(first, second);
    }

    /**
     * Returns the first argument with non-whitespace text, trimmed. If every value is blank or
     * null, it returns an empty string, never null.
     */
    private String firstNonBlank(String... values) {
        if (values == null) {
            return "";
        }
        for (String value : values) {
            if (hasText(value)) {
                return clean(value);
            }
        }
        return "";
    }

    /**
     * List version of firstNonBlank, used for OpenFDA's multi-valued fields.
     */
    private String firstOf(List<String> values) {
        if (values == null) {
            return "";
        }
        for (String value : values) {
            if (hasText(value)) {
                return clean(value);
            }
        }
        return "";
    }

    private String clean(String value) {
        return value == null ? "" : value.trim();
    }

    /**
     * Whitespace-only strings count as empty.
     */
    private boolean hasText(String value) {
        return value != null && !value.trim().isEmpty();
    }

    private void logFailure(String source, Throwable throwable) {
        Log.w(TAG, source + " lookup failed: " + safeMessage(throwable), throwable);
    }

    /**
     * Falls back to fixed text so the stored failure is never empty and hasText treats the source
     * as failed.
     */
    private String safeMessage(Throwable throwable) {
        return throwable.getMessage() != null ? throwable.getMessage() : "Unknown error";
    }

    /**
     * Both outcomes of searchMedication, including the early blank-name failure, are posted
     * through mainHandler.
     */
    private void postSuccess(MedScanCallback callback, MedScanResult result) {
        mainHandler.post(() -> callback.onSuccess(result));
    }

    private void postFailure(MedScanCallback callback, String message) {
        mainHandler.post(() -> callback.onFailure(message));
    }

    /**
     * Results stay null and strings stay empty until their source answers. A failure string is set
     * only by onFailure, never by an unsuccessful HTTP response.
     */
    private static final class PartialMedicationState {
        private MoroccoMedDto moroccoResult;
        private AnsmResponse.Medicament ansmResult;
        private String rxNormIngredientName = "";
        private OpenFdaLabelResponse.Result openFdaResult;

        private String moroccoFailure = "";
        private String ansmFailure = "";
        private String rxNormFailure = "";
        private String openFdaFailure = "";
    }

    public interface MedScanCallback {
        void onSuccess(MedScanResult result);
        void onFailure(String error);
    }

    public interface SuggestionsCallback {
        void onSuccess(List<String> suggestions);
        void onFailure(String error);
    }
}
