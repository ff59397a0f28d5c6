package com.example.nutrisafe.service;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.example.nutrisafe.data.remote.SuggestionsSearchApi;
import com.example.nutrisafe.data.remote.dto.SuggestionsResponse;
import com.example.nutrisafe.model.ProductSuggestion;
import com.example.nutrisafe.model.UnifiedScanResult;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Resolves "alternative products you might consider" for any scanned
 * FOOD or COSMETIC product. Pure network service — stateless, no DB access.
 * <p>
 * Strategy:
 *   1. Extract a category tag from the scanned product.
 *   2. Pick the first allergy from the user's profile (if any).
 *   3. Query APIs with "categories contains X" AND (if allergy exists)
 *      "allergens does_not_contain Y".
 *   4. Exclude the scanned product itself and run a client-side recheck
 *      of every candidate against ALL user allergies.
 *   5. If the filtered query fails or yields nothing, retry category-only.
 *   6. Cap results to MAX_SUGGESTIONS and return on the main thread.
 * <p>
 * Medications always get an empty list.
 */
public class SuggestionsEngine {

    private static final String TAG = "SuggestionsEngine";
    public static final int MAX_SUGGESTIONS = 3;

    /**
     * Threads are created on demand and reused. doFetch only builds and enqueues a call, so each
     * task is short.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    /**
     * Bound to the main looper so every callback reaches the UI thread.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /**
     * Maps a user-facing allergen key (e.g. "lactose") to substrings
     * that should be considered a violation. Used by the client-side
     * recheck. {@code "other"} maps to an empty list (only the key itself
     * is matched).
     */
    private static final Map<String, List<String>> ALLERGY_TAG_ALIASES = new LinkedHashMap<>();

    static {
        // Lookups use trimmed, lowercased user input, so keys must be lowercase. Singular and
        // plural keys repeat the same list because the lookup needs an exact key. Aliases are
        // matched as substrings of the joined tag text, so each one also matches any longer tag
        // containing it.
        ALLERGY_TAG_ALIASES.put("gluten", Arrays.asList("gluten", "wheat", "triticum", "barley", "hordeum", "rye", "secale", "oat"));
        ALLERGY_TAG_ALIASES.put("peanuts", Arrays.asList("peanut", "arachis", "groundnut", "arachide"));
        ALLERGY_TAG_ALIASES.put("peanut", Arrays.asList("peanut", "arachis", "groundnut", "arachide"));
        ALLERGY_TAG_ALIASES.put("lactose", Arrays.asList("milk", "lactose", "dairy", "casein", "whey", "lait"));
        ALLERGY_TAG_ALIASES.put("milk", Arrays.asList("milk", "lactose", "dairy", "casein", "whey", "lait"));
        ALLERGY_TAG_ALIASES.put("shellfish", Arrays.asList("shellfish", "crustacean", "shrimp", "prawn", "crab", "lobster"));
        ALLERGY_TAG_ALIASES.put("eggs", Arrays.asList("egg", "oeuf", "albumin", "ovalbumin"));
        ALLERGY_TAG_ALIASES.put("tree nuts", Arrays.asList("nut", "almond", "cashew", "walnut", "hazelnut", "pistachio", "pecan"));
        ALLERGY_TAG_ALIASES.put("soy", Arrays.asList("soy", "soja", "soybean"));
        ALLERGY_TAG_ALIASES.put("fish", Arrays.asList("fish", "poisson", "tuna", "salmon", "cod"));
        ALLERGY_TAG_ALIASES.put("vegan", Arrays.asList("milk", "egg", "honey", "meat", "fish", "gelatin", "carmine", "lanolin", "beeswax", "shellfish", "crustacean"));
        // With no aliases, only the literal text "other" is searched.
        ALLERGY_TAG_ALIASES.put("other", Collections.emptyList());
    }

    /**
     * Fired exactly once per fetchSuggestions call, always on the main thread, possibly with an
     * empty list.
     */
    public interface SuggestionsCallback {
        void onSuggestions(List<ProductSuggestion> suggestions);
    }

    /**
     * Both APIs share one interface and differ only in base URL. Each is built once, at class
     * load.
     */
    private static final SuggestionsSearchApi FOOD_API = new Retrofit.Builder()
            .baseUrl("https://world.openfoodfacts.org/")
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(SuggestionsSearchApi.class);

    private static final SuggestionsSearchApi BEAUTY_API = new Retrofit.Builder()
            .baseUrl("https://world.openbeautyfacts.org/")
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(SuggestionsSearchApi.class);

    /**
     * Public entry point. Safe to call from the main thread.
     * Callback always fires on the main thread with a (possibly empty) list.
     */
    public void fetchSuggestions(UnifiedScanResult result,
                                 List<String> userAllergies,
                                 SuggestionsCallback callback) {
        // Medications get no suggestions.
        if ("MED".equalsIgnoreCase(result.category)) {
            // Posted rather than called directly, so even early exits deliver asynchronously on
            // the main thread.
            MAIN.post(() -> callback.onSuggestions(Collections.emptyList()));
            return;
        }

        // Null or empty only when keyFacts give nothing and the category is neither FOOD nor
        // COSMETIC.
        final String categoryTag = extractCategoryTag(result);
        if (TextUtils.isEmpty(categoryTag)) {
            MAIN.post(() -> callback.onSuggestions(Collections.emptyList()));
            return;
        }

        EXECUTOR.execute(() -> doFetch(result, categoryTag, userAllergies, callback));
    }

    private void doFetch(UnifiedScanResult result,
                         String categoryTag,
                         List<String> userAllergies,
                         SuggestionsCallback callback) {
        // Anything that is not FOOD is sent to the beauty API.
        boolean isFood = "FOOD".equalsIgnoreCase(result.category);
        String primaryAllergen = pickPrimaryAllergen(userAllergies);

        // Primary: filtered query (category + single allergen exclusion).
        // Fallback: category only.
        Call<SuggestionsResponse> primaryCall = (primaryAllergen != null)
                ? buildFilteredCall(isFood, categoryTag, primaryAllergen)
                : buildCategoryOnlyCall(isFood, categoryTag);

        // On Android, Retrofit runs these callbacks on the main thread, so parsing and the recheck
        // run there too.
        primaryCall.enqueue(new Callback<SuggestionsResponse>() {
            @Override
            public void onResponse(Call<SuggestionsResponse> call, Response<SuggestionsResponse> response) {
                if (response.isSuccessful() && response.body() != null) {
                    // Parsing applies the self-exclusion, the full allergy recheck and the cap.
                    List<ProductSuggestion> suggestions = parseSuggestions(response.body(), result, userAllergies);

                    // If the filtered query returned nothing AND we filtered by allergen,
                    // retry category-only and let the client-side recheck handle safety.
                    if (suggestions.isEmpty() && primaryAllergen != null) {
                        Log.d(TAG, "Filtered suggestion query returned no safe candidates, retrying broader category search");
                        // The fallback never retries, so at most two requests are made per fetch.
                        fetchCategoryFallback(isFood, categoryTag, result, userAllergies, callback);
                        return;
                    }

                    // Without an allergen filter, an empty list is final because no broader query
                    // exists.
                    MAIN.post(() -> callback.onSuggestions(suggestions));
                } else {
                    Log.w(TAG, "Search response not successful: " + response.code());
                    // Errors fall back even when the primary call was already category-only, so
                    // the same query can be sent twice.
                    fetchCategoryFallback(isFood, categoryTag, result, userAllergies, callback);
                }
            }

            @Override
            public void onFailure(Call<SuggestionsResponse> call, Throwable t) {
                Log.w(TAG, "Suggestions fetch failed: " + t.getMessage());
                fetchCategoryFallback(isFood, categoryTag, result, userAllergies, callback);
            }
        });
    }

    /** Category call that also excludes products containing the given allergen. */
    private Call<SuggestionsResponse> buildFilteredCall(boolean isFood, String categoryTag, String primaryAllergen) {
        // The allergen already carries the "en:" prefix, e.g. " Peanuts" becomes "en:peanuts".
        if (isFood) {
            return FOOD_API.searchFood(
                    "categories", "contains", categoryTag,
                    "allergens", "does_not_contain", primaryAllergen
            );
        } else {
            return BEAUTY_API.searchCosmetics(
                    "categories", "contains", categoryTag,
                    "allergens", "does_not_contain", primaryAllergen
            );
        }
    }

    /** Category-only call used when there is no allergy or the filtered query yields nothing. */
    private Call<SuggestionsResponse> buildCategoryOnlyCall(boolean isFood, String categoryTag) {
        return isFood
                ? FOOD_API.searchFoodByCategory("categories", "contains", categoryTag)
                : BEAUTY_API.searchCosmeticsByCategory("categories", "contains", categoryTag);
    }

    private void fetchCategoryFallback(boolean isFood, String categoryTag,
                                       UnifiedScanResult result,
                                       List<String> userAllergies,
                                       SuggestionsCallback callback) {
        // Every outcome here posts exactly one callback. Errors yield an empty list.
        Call<SuggestionsResponse> call = buildCategoryOnlyCall(isFood, categoryTag);
        call.enqueue(new Callback<SuggestionsResponse>() {
            @Override
            public void onResponse(Call<SuggestionsResponse> c, Response<SuggestionsResponse> r) {
                List<ProductSuggestion> out = Collections.emptyList();
                if (r.isSuccessful() && r.body() != null) {
                    out = parseSuggestions(r.body(), result, userAllergies);
                } else {
                    Log.w(TAG, "Category fallback response not successful: " + r.code());
                }
                final List<ProductSuggestion> finalOut = out;
                MAIN.post(() -> callback.onSuggestions(finalOut));
            }

            @Override
            public void onFailure(Call<SuggestionsResponse> c, Throwable t) {
                Log.w(TAG, "Category fallback fetch failed: " + t.getMessage());
                MAIN.post(() -> callback.onSuggestions(Collections.emptyList()));
            }
        });
    }

    /** Parses the API response and converts products into ProductSuggestion objects,
     *  filtering for safety against all user allergies. */
    private List<ProductSuggestion> parseSuggestions(SuggestionsResponse response,
                                                     UnifiedScanResult original,
                                                     List<String> userAllergies) {
        // Candidates are taken in API order. Once MAX_SUGGESTIONS are accepted, the remaining
        // products are never examined.
        List<ProductSuggestion> safe = new ArrayList<>();
        if (response.products == null) return safe;

        for (SuggestionsResponse.Product p : response.products) {
            if (safe.size() >= MAX_SUGGESTIONS) break;

            String name = firstNonBlank(p.productName, p.productNameEn, p.productNameFr);
            // Products blank in all three name fields are dropped.
            if (TextUtils.isEmpty(name)) continue;
            // Excludes the scanned product by barcode. A candidate without a barcode is kept.
            if (!TextUtils.isEmpty(p.barcode) && p.barcode.equals(original.barcode)) continue;

            // Client-side recheck against ALL user allergies.
            // The server query excludes at most the primary allergy.
            if (!isSafeForUser(p, userAllergies)) {
                Log.d(TAG, "Skipping unsafe candidate: " + name);
                continue;
            }

            // Empty when all three image fields are blank.
            String imageUrl = firstNonBlank(p.imageUrl, p.imageFrontUrl, p.imageSmallUrl);
            String brand = TextUtils.isEmpty(p.brands) ? "" : p.brands.trim();

            // The suggestion takes the scanned product's category, not one reported by the API.
            safe.add(new ProductSuggestion(
                    p.barcode,
                    name,
                    brand,
                    imageUrl,
                    original.category
            ));
        }
        return safe;
    }

    /**
     * Client-side recheck: does this product contain ANY of the user's allergens?
     * Confirms nothing the server-side filter missed sneaked through.
     */
    private boolean isSafeForUser(SuggestionsResponse.Product product, List<String> userAllergies) {
        // No user allergies, or no allergen tags on the product, counts as safe.
        if (userAllergies == null || userAllergies.isEmpty()) return true;
        List<String> allergenTags = product.allergensTags;
        if (allergenTags == null || allergenTags.isEmpty()) return true;

        StringBuilder sb = new StringBuilder();
        for (String tag : allergenTags) {
            if (tag == null) continue;
            // Removes a 2 to 3 letter language prefix, e.g. "en:milk" becomes "milk" and "fr:lait"
            // becomes "lait". Tags are joined with spaces, e.g. "milk gluten", so one contains()
            // covers them all.
            String stripped = tag.replaceAll("^[a-z]{2,3}:", "").toLowerCase(Locale.US);
            sb.append(stripped).append(' ');
        }
        String allergenText = sb.toString().trim();

        for (String userAllergy : userAllergies) {
            if (TextUtils.isEmpty(userAllergy)) continue;
            // Normalised to match the alias keys, e.g. " Tree Nuts" becomes "tree nuts". The
            // direct check fires when that text appears anywhere in the joined tags.
            String normalized = userAllergy.trim().toLowerCase(Locale.US);

            // Direct substring match
            if (allergenText.contains(normalized)) {
                return false;
            }

            // Alias match via fixed list
            List<String> aliases = ALLERGY_TAG_ALIASES.get(normalized);
            // Unknown keys have no aliases and rely on the direct match alone.
            if (aliases != null) {
                for (String alias : aliases) {
                    if (allergenText.contains(alias)) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    // ── Helpers ──────────────────────────────────────────────────────────────

    private String extractCategoryTag(UnifiedScanResult result) {
        // Priority order: the "Primary type" fact, then the first "Categories" entry, then a
        // generic tag for the product category.
        if (result.keyFacts != null) {
            String primaryType = result.keyFacts.get("Primary type");
            if (!TextUtils.isEmpty(primaryType)) {
                // Spaces become hyphens, e.g. "Breakfast Cereals" becomes "breakfast-cereals".
                return primaryType.toLowerCase(Locale.US).replaceAll("\\s+", "-");
            }
            String categories = result.keyFacts.get("Categories");
            if (!TextUtils.isEmpty(categories)) {
                // Splits on a comma or semicolon, e.g. "Snacks; Sweet snacks" gives "snacks". A
                // leading separator leaves an empty first entry, which falls through.
                String first = categories.split("[,;]")[0].trim();
                if (!first.isEmpty()) {
                    return first.toLowerCase(Locale.US).replaceAll("\\s+", "-");
                }
            }
        }

        // These generic tags carry a language prefix. The tags derived above do not.
        if ("FOOD".equalsIgnoreCase(result.category)) return "en:foods";
        if ("COSMETIC".equalsIgnoreCase(result.category)) return "en:cosmetics";
        return null;
    }

    /** Picks the first allergy in the user's profile, prefixed for API queries. */
    private String pickPrimaryAllergen(List<String> userAllergies) {
        // Only the first non-empty entry is sent to the server, e.g. ["", "Gluten"] gives
        // "en:gluten". Other allergies are enforced only by the client-side recheck.
        if (userAllergies == null) return null;
        for (String allergy : userAllergies) {
            if (!TextUtils.isEmpty(allergy)) {
                return "en:" + allergy.trim().toLowerCase(Locale.US);
            }
        }
        return null;
    }

    private String firstNonBlank(String... values) {
        for (String v : values) {
            // Whitespace-only values are skipped and the result is trimmed. If every value is
            // blank, "" is returned.
            if (!TextUtils.isEmpty(v) && !v.trim().isEmpty()) {
                return v.trim();
            }
        }
        return "";
    }
}
