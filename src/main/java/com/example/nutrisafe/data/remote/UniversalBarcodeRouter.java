/*
 * Decides whether a barcode belongs to a cosmetic, a medication or nothing known, by querying two
 * barcode lookup services at the same time and comparing their answers. route passes the work to a
 * shared thread pool. routeInternal starts both calls, waits on a latch until both have answered,
 * and hands the collected replies to decide. Only the product names and the food reply's category
 * tags affect the result. RouterCallback methods run on a pool thread, not on the thread that
 * called route.
 */
package com.example.nutrisafe.data.remote;

import com.example.nutrisafe.data.remote.dto.ProductNameLookupResponse;

import java.util.List;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UniversalBarcodeRouter {

    /**
     * Matched as substrings of lowercased category tags, so a tag such as "en:medicaments" matches
     * "medicament". Accented and unaccented spellings are both listed.
     */
    private static final String[] MED_KEYWORDS = {
            "medicament",
            "medication",
            "pharma",
            "sante",
            "health",
            "drug",
            "medicine",
            "médicament",
            "santé"
    };

    /**
     * Static, so all router instances share one pool. A cached pool creates threads on demand, and
     * each routing request holds a thread for up to the ten-second wait.
     */
    private static final ExecutorService WORKER = Executors.newCachedThreadPool();

    private final BarcodeLookupApi foodApi;
    private final BarcodeLookupApi beautyApi;

    public enum ProductType {
        MEDICATION,
        COSMETIC,
        UNKNOWN
    }

    public interface RouterCallback {
        void onRouted(ProductType type, String productName, String barcode);

        void onUnknown(String barcode);

        void onFailure(String message);
    }

    public UniversalBarcodeRouter(BarcodeLookupApi openFoodFactsApi, BarcodeLookupApi openBeautyFactsApi) {
        this.foodApi = openFoodFactsApi;
        this.beautyApi = openBeautyFactsApi;
    }

    public void route(String barcode, RouterCallback callback) {
        WORKER.execute(() -> routeInternal(barcode, callback));
    }

    private void routeInternal(String barcode, RouterCallback callback) {
        // The count of two matches the two lookups. Every handler, success or failure, counts down
        // exactly once.
        CountDownLatch latch = new CountDownLatch(2);
        AtomicReference<ProductNameLookupResponse> foodResult = new AtomicReference<>();
        AtomicReference<ProductNameLookupResponse> beautyResult = new AtomicReference<>();
        AtomicReference<String> failureMessage = new AtomicReference<>();
        AtomicInteger failedLookups = new AtomicInteger();

        foodApi.getProduct(barcode).enqueue(new Callback<ProductNameLookupResponse>() {
            @Override
            public void onResponse(Call<ProductNameLookupResponse> call, Response<ProductNameLookupResponse> response) {
                // An HTTP error also lands here, with a null body, so it counts as a missing
                // result rather than a failed lookup.
                foodResult.set(response.body());
                latch.countDown();
            }

            @Override
            public void onFailure(Call<ProductNameLookupResponse> call, Throwable t) {
                // compareAndSet keeps only the first message recorded, whichever lookup fails
                // first.
                failureMessage.compareAndSet(null, t.getMessage() != null ? t.getMessage() : "FoodFacts lookup failed");
                failedLookups.incrementAndGet();
                latch.countDown();
            }
        });

        beautyApi.getProduct(barcode).enqueue(new Callback<ProductNameLookupResponse>() {
            @Override
            public void onResponse(Call<ProductNameLookupResponse> call, Response<ProductNameLookupResponse> response) {
                beautyResult.set(response.body());
                latch.countDown();
            }

            @Override
            public void onFailure(Call<ProductNameLookupResponse> call, Throwable t) {
                failureMessage.compareAndSet(null, t.getMessage() != null ? t.getMessage() : "BeautyFacts lookup failed");
                failedLookups.incrementAndGet();
                latch.countDown();
            }
        });

        try {
            // The boolean result is ignored, so the method continues after ten seconds. Any lookup
            // that has not answered by then leaves its result null, and decide treats it as
            // missing.
            latch.await(10, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            // Restores the interrupt flag that catching the exception cleared, so later code on
            // this pool thread can still see it.
            Thread.currentThread().interrupt();
            callback.onFailure("Router interrupted");
            return;
        }

        // When both lookups fail, onFailure gets the first failure message. A single failure shows
        // up as a missing result.
        if (failedLookups.get() == 2) {
            callback.onFailure(failureMessage.get());
            return;
        }
        decide(barcode, foodResult.get(), beautyResult.get(), callback);
    }

    private void decide(
            String barcode,
            ProductNameLookupResponse food,
            ProductNameLookupResponse beauty,
            RouterCallback callback
    ) {
        // The beauty reply wins: any usable name there routes to COSMETIC without looking at the
        // food reply.
        String beautyName = extractProductName(beauty);
        if (beautyName != null) {
            callback.onRouted(ProductType.COSMETIC, beautyName, barcode);
            return;
        }

        String foodName = extractProductName(food);
        if (foodName != null) {
            // Only the food reply's category tags are checked. A food product with no keyword
            // match is still routed as COSMETIC.
            if (hasMedKeyword(food)) {
                callback.onRouted(ProductType.MEDICATION, foodName, barcode);
            } else {
                callback.onRouted(ProductType.COSMETIC, foodName, barcode);
            }
            return;
        }

        // Reached when neither reply has status 1 with a non-blank name, including when one lookup
        // failed and the other found nothing.
        callback.onUnknown(barcode);
    }

    private String extractProductName(ProductNameLookupResponse response) {
        if (response == null || response.status != 1 || response.product == null) {
            return null;
        }
        // The default name is preferred over the French one; for example, a blank productName with
        // productNameFr " Crème " gives "Crème".
        String name = firstNonBlank(response.product.productName, response.product.productNameFr);
        return (name == null || name.isEmpty()) ? null : name;
    }

    private boolean hasMedKeyword(ProductNameLookupResponse response) {
        if (response == null || response.product == null) {
            return false;
        }
        List<String> tags = response.product.categoriesTags;
        if (tags == null) {
            return false;
        }
        for (String tag : tags) {
            if (tag == null) {
                continue;
            }
            // Locale.US keeps lowercasing independent of the device locale.
            String lower = tag.toLowerCase(Locale.US);
            for (String keyword : MED_KEYWORDS) {
                if (lower.contains(keyword)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns the first value with non-whitespace content, trimmed, or null when every value is
     * null or blank.
     */
    private String firstNonBlank(String... values) {
        if (values == null) {
            return null;
        }
        for (String v : values) {
            if (v != null && !v.trim().isEmpty()) {
                return v.trim();
            }
        }
        return null;
    }
}
