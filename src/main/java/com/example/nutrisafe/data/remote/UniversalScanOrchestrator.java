/*
 * Resolves a scanned barcode into one UnifiedScanResult by querying food, cosmetic and medication
 * sources and then choosing among their answers. scan validates the barcode and hands the work to
 * scanInternal on a shared thread pool. scanInternal first runs two name lookups, then runs either
 * a medication-only search or two or three detail fetches. Each round of calls is joined by a
 * CountDownLatch with an 8-second limit. Asynchronous callbacks write into AtomicReference
 * holders, and the waiting thread reads them once the latch is released or times out. Results
 * reach the caller through the main-thread Handler, as either onResult or onNotFound.
 */
package com.example.nutrisafe.data.remote;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.example.nutrisafe.data.mapper.ProductMapper;
import com.example.nutrisafe.data.remote.dto.ProductNameLookupResponse;
import com.example.nutrisafe.model.Cosmetics;
import com.example.nutrisafe.model.Food;
import com.example.nutrisafe.model.MedScanResult;
import com.example.nutrisafe.model.Medication;
import com.example.nutrisafe.model.MedicationProduct;
import com.example.nutrisafe.model.Product;
import com.example.nutrisafe.model.UnifiedScanResult;
import com.example.nutrisafe.service.VerdictService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import java.util.regex.Pattern;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Universal scan orchestrator.
 *
 * Flow:
 * 1. Look up the barcode in the food and beauty name sources (with a timeout)
 * 2. If the food categories contain a med keyword → try med only → on a miss, fall back to a minimal food result
 * 3. Otherwise → fetch Beauty + Food (+ Med when a product name is known) in parallel and pick by priority:
 *    med → beauty → food → not found
 */
public class UniversalScanOrchestrator {

    private static final String TAG = "UniversalScanOrchestrator";
    /**
     * Applied separately to each latch wait, so either scan path can block for two waits in a row,
     * up to 16 seconds in total.
     */
    private static final long TIMEOUT_SECONDS = 8;

    // Med keyword tags in OFF product categories (case-insensitive)
    private static final String[] MED_KEYWORDS = new String[]{
            "medicament", "medication", "pharma", "sante", "health", "drug", "medicine",
            "médicament", "santé"
    };

    // Shared executor for background work
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    /**
     * Accepts 8 to 14 ASCII digits and nothing else: "12345678" passes, while "1234567" or
     * "12345-678" go straight to onNotFound.
     */
    private static final Pattern BARCODE_PATTERN = Pattern.compile("^\\d{8,14}$");

    /**
     * The two name-lookup APIs feed the first round; the three clients below feed the detail
     * fetches, with medClient searched by product name rather than by barcode.
     */
    private final BarcodeLookupApi foodLookupApi;
    private final BarcodeLookupApi beautyLookupApi;
    private final CompositeMedClient medClient;
    private final OpenFoodFactsClient foodClient;
    private final CompositeProductClient beautyClient;
    /**
     * Shared by every medication result this orchestrator builds and handed to each new
     * MedicationToUnifiedMapper.
     */
    private final VerdictService verdictService = new VerdictService();
    private final ProductMapper productMapper = new ProductMapper();

    /**
     * Bound to the main looper, so callbacks run on the UI thread whichever thread produced the
     * result.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Scan outcomes are delivered through one of these two methods on the main thread; onNotFound
     * receives the original barcode, including malformed ones that scan rejects.
     */
    public interface OrchestratorCallback {
        void onResult(UnifiedScanResult result);
        void onNotFound(String barcode);
    }

    public UniversalScanOrchestrator(
            BarcodeLookupApi foodLookupApi,
            BarcodeLookupApi beautyLookupApi,
            CompositeMedClient medClient,
            OpenFoodFactsClient foodClient,
            CompositeProductClient beautyClient
    ) {
        this.foodLookupApi = foodLookupApi;
        this.beautyLookupApi = beautyLookupApi;
        this.medClient = medClient;
        this.foodClient = foodClient;
        this.beautyClient = beautyClient;
    }

    /**
     * Main entry point. Call this when a barcode is scanned.
     * The work runs on a background executor; callbacks are posted to the main thread.
     */
    public void scan(String barcode, List<String> userAllergies, OrchestratorCallback callback) {
        // barcode must not be null, since Pattern.matcher throws a NullPointerException on null; a
        // rejected barcode never reaches the network, but its callback is still posted, so
        // delivery is asynchronous in both cases.
        if (!BARCODE_PATTERN.matcher(barcode).matches()) {
            mainHandler.post(() -> callback.onNotFound(barcode));
            return;
        }

        // scanInternal blocks on latch waits, so it runs on the executor and the caller's thread
        // stays free.
        EXECUTOR.execute(() -> scanInternal(barcode, userAllergies, callback));
    }

    /**
     * Internal scan logic — runs on background thread.
     */
    private void scanInternal(String barcode, List<String> userAllergies, OrchestratorCallback callback) {
        // Step 1: Detect product name (food/beauty only — no med call yet)
        CountDownLatch lookupLatch = new CountDownLatch(2);
        // Holders let the callback threads publish responses to this waiting thread; a holder
        // stays null when its lookup failed, returned a non-2xx status or had not answered before
        // the timeout.
        AtomicReference<ProductNameLookupResponse> foodResult = new AtomicReference<>();
        AtomicReference<ProductNameLookupResponse> beautyResult = new AtomicReference<>();

        enqueueBarcodeLookup(foodLookupApi, barcode, foodResult, lookupLatch);
        enqueueBarcodeLookup(beautyLookupApi, barcode, beautyResult, lookupLatch);

        try {
            // The boolean returned by await is ignored; after a timeout the code goes on with
            // whichever holders are filled, and a response that arrives later has no effect on
            // this scan.
            lookupLatch.await(TIMEOUT_SECONDS, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            // Restores the interrupt flag and falls through with partial results instead of
            // aborting the scan.
            Thread.currentThread().interrupt();
        }

        // Step 2: Classify → Med? Food? Beauty? Unknown?
        boolean isLikelyMed = hasMedKeyword(foodResult.get());
        boolean foundBeauty = isValidLookup(beautyResult.get());
        boolean foundFood = isValidLookup(foodResult.get());

        // If the food categories suggest a medication → try med only.
        // If med doesn't find it, fall back to a minimal food result from the food lookup.
        if (isLikelyMed) {
            String name = extractName(foodResult.get());
            // When the food data looks medicinal but carries no usable name, this branch is
            // skipped and the scan continues down the general path below.
            if (name != null) {
                // Ends the scan here: the med-keyword path never runs the beauty or food detail
                // fetches, even when the med search misses.
                tryMedThenFallback(name, barcode, userAllergies, callback, foodResult.get());
                return;
            }
        }

        // Resolve product name from any source
        String productName = extractName(foodResult.get());
        // The food name wins over the beauty name; the name only gates and feeds the med search,
        // while beauty and food details are fetched by barcode.
        if (productName == null) productName = extractName(beautyResult.get());

        // Fetch Food+Beauty details in parallel, plus Med when a product name is known
        AtomicReference<Product> beautyDetail = new AtomicReference<>();
        AtomicReference<Product> foodDetail = new AtomicReference<>();
        AtomicReference<MedScanResult> medDetail = new AtomicReference<>();

        // The count must equal the number of fetches started below, because each fetch counts down
        // once. With a null name no med fetch runs, so the count is 2 and the wait can end before
        // the timeout.
        CountDownLatch detailLatch = new CountDownLatch(
                productName != null ? 3 : 2
        );

        fetchBeautyDetail(barcode, beautyDetail, detailLatch);
        fetchFoodDetail(barcode, foodDetail, detailLatch);
        if (productName != null) {
            fetchMedDetail(productName, userAllergies, medDetail, detailLatch);
        }

        try {
            detailLatch.await(TIMEOUT_SECONDS, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }

        // Priority: med → beauty → food → not found
        MedScanResult med = medDetail.get();
        // A med result counts only if it carries a Medication; a MedScanResult whose medication is
        // null falls through to beauty and then food.
        if (med != null && med.getMedication() != null) {
            UnifiedScanResult result = buildMedResult(med.getMedication(), userAllergies, barcode);
            post(callback, result);
            return;
        }

        Product beauty = beautyDetail.get();
        // Checked before food, so a barcode that both sources know is reported as COSMETIC.
        if (beauty != null) {
            UnifiedScanResult result = buildProductResult(beauty, barcode, "COSMETIC", userAllergies);
            post(callback, result);
            return;
        }

        Product food = foodDetail.get();
        if (food != null) {
            UnifiedScanResult result = buildProductResult(food, barcode, "FOOD", userAllergies);
            post(callback, result);
            return;
        }

        // No source found anything
        mainHandler.post(() -> callback.onNotFound(barcode));
    }

    // --- Helpers ---

    /**
     * Med-strict flow: try med with the product name only.
     * If med misses, fall back to a minimal food result built from the food lookup.
     */
    private void tryMedThenFallback(String productName, String barcode,
                                     List<String> userAllergies, OrchestratorCallback callback,
                                     ProductNameLookupResponse foodResult) {
        // Query med WITHOUT UPC — send only the product name
        CountDownLatch latch = new CountDownLatch(1);
        AtomicReference<MedScanResult> medResult = new AtomicReference<>();
        // A single-count latch is enough because only the med search runs on this path.
        fetchMedDetail(productName, userAllergies, medResult, latch);

        try {
            latch.await(TIMEOUT_SECONDS, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }

        // Med found? Return it
        MedScanResult med = medResult.get();
        if (med != null && med.getMedication() != null) {
            UnifiedScanResult result = buildMedResult(med.getMedication(), userAllergies, barcode);
            post(callback, result);
            return;
        }

        // Med missed → fall back to the already-resolved food lookup
        if (isValidLookup(foodResult)) {
            // isValidLookup has just required a non-empty name, so resolvedName is non-null here.
            String resolvedName = extractName(foodResult);
            // Create a minimal Food for analysis
            Food fallbackFood = new Food(
                    barcode, resolvedName, null, null, null, null, null, null);
            // Only barcode and name are filled in; the other six constructor arguments are null,
            // so the mapper gets a product with no further details.
            UnifiedScanResult result = buildProductResult(fallbackFood, barcode, "FOOD", userAllergies);
            post(callback, result);
            return;
        }

        // Reached when med missed and the food lookup is not valid, for example a response with a
        // name but a status other than 1.
        mainHandler.post(() -> callback.onNotFound(barcode));
    }

    private void enqueueBarcodeLookup(
            BarcodeLookupApi api, String barcode,
            AtomicReference<ProductNameLookupResponse> out, CountDownLatch latch) {
        // Every outcome counts the latch down exactly once, so the wait ends as soon as both
        // lookups answer; a non-2xx response leaves out null, just like a network failure.
        api.getProduct(barcode).enqueue(new Callback<ProductNameLookupResponse>() {
            @Override
            public void onResponse(Call<ProductNameLookupResponse> call,
                                   Response<ProductNameLookupResponse> response) {
                if (response.isSuccessful()) out.set(response.body());
                latch.countDown();
            }

            @Override
            public void onFailure(Call<ProductNameLookupResponse> call, Throwable t) {
                Log.w(TAG, "Barcode lookup failed: " + t.getMessage());
                latch.countDown();
            }
        });
    }

    /**
     * Both detail fetchers follow the same pattern: a success stores the product, a failure leaves
     * the holder null, and either way the latch drops by one.
     */
    private void fetchBeautyDetail(String barcode, AtomicReference<Product> out, CountDownLatch latch) {
        beautyClient.getCosmetics(barcode, new CompositeProductClient.CosmeticsCallback() {
            @Override
            public void onSuccess(Cosmetics cosmetics) {
                out.set(cosmetics);
                latch.countDown();
            }
            @Override
            public void onFailure(String errorMessage) {
                latch.countDown();
            }
        });
    }

    private void fetchFoodDetail(String barcode, AtomicReference<Product> out, CountDownLatch latch) {
        // Same contract as fetchBeautyDetail, filling the food holder.
        foodClient.getFood(barcode, new OpenFoodFactsClient.FoodCallback() {
            @Override
            public void onSuccess(Food food) {
                out.set(food);
                latch.countDown();
            }
            @Override
            public void onFailure(String errorMessage) {
                latch.countDown();
            }
        });
    }

    private void fetchMedDetail(String productName, List<String> userAllergies,
                                 AtomicReference<MedScanResult> out, CountDownLatch latch) {
        // Searches by name, not barcode, and passes the allergies on; a success may still carry a
        // result without a medication, which the callers check.
        medClient.searchMedication(productName, userAllergies, new CompositeMedClient.MedScanCallback() {
            @Override
            public void onSuccess(MedScanResult result) {
                out.set(result);
                latch.countDown();
            }
            @Override
            public void onFailure(String errorMessage) {
                latch.countDown();
            }
        });
    }

    private UnifiedScanResult buildProductResult(Product product, String barcode,
                                                  String resultCategory, List<String> userAllergies) {
        // The mapper already receives barcode and category, but both are written again afterwards,
        // so the result carries the values passed here whatever the mapper set.
        UnifiedScanResult result = productMapper.mapToUnifiedResult(product, barcode, resultCategory, userAllergies);
        result.barcode = barcode;
        result.category = resultCategory;
        return result;
    }

    private UnifiedScanResult buildMedResult(Medication medication, List<String> userAllergies, String barcode) {
        // Convert Medication to MedicationProduct for unified pipeline
        MedicationToUnifiedMapper medMapper = new MedicationToUnifiedMapper(verdictService);
        UnifiedScanResult result = medMapper.map(medication, userAllergies);
        result.barcode = barcode;
        result.category = "MED";
        return result;
    }

    private boolean isValidLookup(ProductNameLookupResponse response) {
        // Example: status 1 with product name "  " and French name "Lait" is valid, while status 0
        // with a name is not.
        return response != null
                && response.status == 1
                && response.product != null
                && !TextUtils.isEmpty(extractName(response));
    }

    private String extractName(ProductNameLookupResponse response) {
        // Prefers productName and falls back to productNameFr, returning trimmed text or null;
        // blank strings count as missing.
        if (response == null || response.product == null) return null;
        String name = firstNonBlank(response.product.productName, response.product.productNameFr);
        return (name != null && !name.isEmpty()) ? name : null;
    }

    private boolean hasMedKeyword(ProductNameLookupResponse response) {
        // Substring match on each lowercased category tag: "en:medications" contains "medication"
        // and selects the med path. Locale.US keeps the lowercasing independent of the device
        // language. The accented keywords match only tags that keep their accents.
        if (response == null || response.product == null || response.product.categoriesTags == null) {
            return false;
        }
        for (String tag : response.product.categoriesTags) {
            if (tag == null) continue;
            String lower = tag.toLowerCase(Locale.US);
            for (String kw : MED_KEYWORDS) {
                if (lower.contains(kw)) return true;
            }
        }
        return false;
    }

    /**
     * Returns the first argument that has non-whitespace text, trimmed, or null when none has any;
     * the nested mapper's version returns an empty string instead.
     */
    private String firstNonBlank(String... values) {
        if (values == null) return null;
        for (String v : values) {
            if (v != null && !v.trim().isEmpty()) return v.trim();
        }
        return null;
    }

    private void post(OrchestratorCallback callback, UnifiedScanResult result) {
        // Every found result is posted through here, while the not-found cases post onNotFound
        // directly.
        mainHandler.post(() -> callback.onResult(result));
    }

    // ---- MedicationToUnifiedMapper inline ----

    private static final class MedicationToUnifiedMapper {
        private final VerdictService verdictService;

        MedicationToUnifiedMapper(VerdictService verdictService) {
            this.verdictService = verdictService;
        }

        /**
         * Builds the verdict from a MedicationProduct, then overwrites title, subtitle, source and
         * the ingredient flag from the Medication. Ingredient text is joined with ", " and split
         * on commas, semicolons and newlines: active "Paracetamol; Caffeine" plus inactive
         * "Starch" gives [Paracetamol, Caffeine, Starch]. The warnings and the allergy alert are
         * joined with a single space, and a null allergy list becomes an empty list before it
         * reaches VerdictService.
         */
        UnifiedScanResult map(Medication med, List<String> userAllergies) {
            // Convert Medication → MedicationProduct for VerdictService
            MedicationProduct medProduct = new MedicationProduct(
                    med,
                    splitIngredients(join(med.getActiveIngredients(), med.getInactiveIngredients())),
                    joinNonBlank(med.getWarnings(), med.getAllergyAlert())
            );
            UnifiedScanResult result = verdictService.generateVerdict(
                    medProduct, "MED", userAllergies != null ? userAllergies : Collections.emptyList());

            // The title falls back from brand to generic name to "Unknown"; the subtitle has no
            // literal fallback and becomes an empty string when both generic name and laboratory
            // are blank.
            result.title = firstNonBlank(med.getBrandName(), med.getGenericName(), "Unknown");
            result.subtitle = firstNonBlank(med.getGenericName(), med.getLaboratory());
            result.sourceName = med.getSources();
            result.ingredientsMissing = med.isIngredientsMissing();

            // Extra facts are added only if generateVerdict produced a keyFacts map; a form or
            // laboratory that is null or empty is left out.
            if (result.keyFacts != null) {
                if (med.getForm() != null && !med.getForm().isEmpty()) {
                    result.keyFacts.put("Form", med.getForm());
                }
                if (med.getLaboratory() != null && !med.getLaboratory().isEmpty()) {
                    result.keyFacts.put("Laboratory", med.getLaboratory());
                }
                if (med.isMoroccanConfirmed()) {
                    result.keyFacts.put("Morocco status", "Confirmed");
                }
            }

            return result;
        }

        /**
         * Returns an empty, mutable list for null or blank input; pieces that are empty after
         * trimming, such as the gap in ",,", are dropped.
         */
        private List<String> splitIngredients(String value) {
            List<String> result = new ArrayList<>();
            if (value == null || value.trim().isEmpty()) return result;
            String[] parts = value.split("[,;\\n]");
            for (String part : parts) {
                String clean = part.trim();
                if (!clean.isEmpty()) result.add(clean);
            }
            return result;
        }

        /**
         * Comma-joins the non-blank values after trimming them; an all-blank input gives an empty
         * string, which splitIngredients turns into an empty list.
         */
        private String join(String... values) {
            StringBuilder sb = new StringBuilder();
            for (String v : values) {
                if (v != null && !v.trim().isEmpty()) {
                    if (sb.length() > 0) sb.append(", ");
                    sb.append(v.trim());
                }
            }
            return sb.toString();
        }

        /**
         * Same as join, but with a single space as the separator.
         */
        private String joinNonBlank(String... values) {
            StringBuilder sb = new StringBuilder();
            for (String v : values) {
                if (v != null && !v.trim().isEmpty()) {
                    if (sb.length() > 0) sb.append(" ");
                    sb.append(v.trim());
                }
            }
            return sb.toString();
        }

        /**
         * Unlike the outer firstNonBlank, this returns an empty string instead of null, so title
         * and subtitle are never null.
         */
        private String firstNonBlank(String... values) {
            for (String v : values) {
                if (v != null && !v.trim().isEmpty()) return v.trim();
            }
            return "";
        }
    }
}
