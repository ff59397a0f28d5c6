/*
 * Resolves a barcode to cosmetic product data. A static cache is checked first, then the primary
 * client, and only when that fails do the two secondary clients run side by side. A
 * SecondaryLookupCoordinator collects their answers so the caller's callback fires once, with the
 * first complete product or else the best partial one. Every successful result is cached by
 * barcode, and all instances share the cache.
 */
package com.example.nutrisafe.data.remote;

import com.example.nutrisafe.model.Cosmetics;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class CompositeProductClient {

    private static final String FALLBACK_FAILURE_MESSAGE =
            "Product not found in any database — please enter ingredients manually";

    private static final int MAX_CACHE_SIZE = 50;
    /**
     * The access-ordered LinkedHashMap with removeEldestEntry evicts the least recently read or
     * written barcode when a 51st entry arrives. The synchronized wrapper guards concurrent
     * callbacks.
     */
    private static final Map<String, Cosmetics> CACHE =
            Collections.synchronizedMap(new LinkedHashMap<String, Cosmetics>(16, 0.75f, true) {
                @Override
                protected boolean removeEldestEntry(Map.Entry<String, Cosmetics> eldest) {
                    return size() > MAX_CACHE_SIZE;
                }
            });

    private final OpenBeautyFactsClient openBeautyFactsClient;
    private final UpcItemDbClient upcItemDbClient;
    private final GoUpcClient goUpcClient;

    public CompositeProductClient(
            OpenBeautyFactsClient openBeautyFactsClient,
            UpcItemDbClient upcItemDbClient,
            GoUpcClient goUpcClient
    ) {
        this.openBeautyFactsClient = openBeautyFactsClient;
        this.upcItemDbClient = upcItemDbClient;
        this.goUpcClient = goUpcClient;
    }

    public void getCosmetics(String barcode, CosmeticsCallback callback) {
        // A cache hit calls back synchronously on the caller's thread.
        Cosmetics cached = CACHE.get(barcode);
        if (cached != null) {
            callback.onSuccess(cached);
            return;
        }

        openBeautyFactsClient.getCosmetics(barcode, new OpenBeautyFactsClient.CosmeticsCallback() {
            @Override
            public void onSuccess(Cosmetics cosmetics) {
                CACHE.put(barcode, cosmetics);
                callback.onSuccess(cosmetics);
            }

            @Override
            public void onFailure(String error) {
                // The primary error text is dropped; only the secondary outcome reaches the
                // caller.
                trySecondaryLookups(barcode, callback);
            }
        });
    }

    private void trySecondaryLookups(String barcode, CosmeticsCallback callback) {
        // One coordinator per fallback, shared by both secondary callbacks.
        SecondaryLookupCoordinator coordinator = new SecondaryLookupCoordinator(barcode, callback);

        upcItemDbClient.getCosmetics(barcode, new UpcItemDbClient.CosmeticsCallback() {
            @Override
            public void onSuccess(Cosmetics cosmetics) {
                coordinator.onResult(cosmetics);
            }

            @Override
            public void onFailure(String error) {
                coordinator.onResult(null);
            }
        });

        goUpcClient.getCosmetics(barcode, new GoUpcClient.CosmeticsCallback() {
            @Override
            public void onSuccess(Cosmetics cosmetics) {
                coordinator.onResult(cosmetics);
            }

            @Override
            public void onFailure(String error) {
                coordinator.onResult(null);
            }
        });
    }

    private final class SecondaryLookupCoordinator {
        private final String barcode;
        private final CosmeticsCallback callback;
        /**
         * Counts answers, successful or not, so the coordinator knows when both secondaries have
         * replied.
         */
        private final AtomicInteger completedLookups = new AtomicInteger();

        private volatile Cosmetics bestCandidate;
        private volatile boolean finished;

        private SecondaryLookupCoordinator(String barcode, CosmeticsCallback callback) {
            this.barcode = barcode;
            this.callback = callback;
        }

        /**
         * synchronized serializes the two answers. A product with ingredients finishes at once,
         * and a later answer then returns early through finished. Example: a result with
         * ingredients missing, followed by a failure, makes completed reach 2, and that partial
         * result is delivered.
         */
        private synchronized void onResult(Cosmetics cosmetics) {
            if (finished) {
                return;
            }

            if (isBetterCandidate(cosmetics, bestCandidate)) {
                bestCandidate = cosmetics;
            }

            int completed = completedLookups.incrementAndGet();
            if (cosmetics != null && !cosmetics.isIngredientsMissing()) {
                finishWithSuccess(cosmetics);
                return;
            }

            // Two is the number of secondary lookups started in trySecondaryLookups.
            if (completed >= 2) {
                if (bestCandidate != null) {
                    finishWithSuccess(bestCandidate);
                } else {
                    finished = true;
                    callback.onFailure(FALLBACK_FAILURE_MESSAGE);
                }
            }
        }

        private void finishWithSuccess(Cosmetics cosmetics) {
            if (finished) {
                return;
            }
            finished = true;
            CACHE.put(barcode, cosmetics);
            callback.onSuccess(cosmetics);
        }

        /**
         * Ranks results by ingredients not flagged missing, then a non-empty ingredient list, then
         * an image URL. On a full tie the current best is kept.
         */
        private boolean isBetterCandidate(Cosmetics incoming, Cosmetics currentBest) {
            if (incoming == null) {
                return false;
            }
            if (currentBest == null) {
                return true;
            }

            // A lower rank is only compared when the ranks above it tie.
            if (currentBest.isIngredientsMissing() != incoming.isIngredientsMissing()) {
                return currentBest.isIngredientsMissing();
            }

            if (currentBest.getIngredients().isEmpty() != incoming.getIngredients().isEmpty()) {
                return currentBest.getIngredients().isEmpty();
            }

            return currentBest.getImageUrl().isEmpty() && !incoming.getImageUrl().isEmpty();
        }
    }

    public interface CosmeticsCallback {
        void onSuccess(Cosmetics cosmetics);
        void onFailure(String error);
    }
}
