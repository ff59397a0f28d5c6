/*
 * Resolves a barcode to a product name by querying two lookup services in turn and reports the
 * outcome through an asynchronous callback. resolveBarcode asks the first service. If that call
 * fails or yields no usable name, resolveWithBeautyFacts asks the second service and passes on its
 * answer even when that answer is null. extractResolvedName accepts only a response with status 1,
 * a product and a non-blank name.
 */
package com.example.nutrisafe.data.remote;

import com.example.nutrisafe.data.remote.dto.ProductNameLookupResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BarcodeToNameResolver {

    /**
     * One of these fires per resolveBarcode call, and onResolved may receive null when neither
     * service finds a name.
     */
    public interface ResolutionCallback {
        void onResolved(ResolvedBarcodeName result);
        void onFailure(String message);
    }

    /**
     * Immutable result in which laboratory and genericHint are empty strings, not null, when the
     * response lacks brands or a generic name.
     */
    public static class ResolvedBarcodeName {
        private final String barcode;
        private final String resolvedName;
        private final String source;
        private final String laboratory;
        private final String genericHint;

        public ResolvedBarcodeName(String barcode, String resolvedName, String source, String laboratory,
                String genericHint) {
            this.barcode = barcode;
            this.resolvedName = resolvedName;
            this.source = source;
            this.laboratory = laboratory;
            this.genericHint = genericHint;
        }

        public String getBarcode() { return barcode; }
        public String getResolvedName() { return resolvedName; }
        public String getSource() { return source; }
        public String getLaboratory() { return laboratory; }
        public String getGenericHint() { return genericHint; }
    }

    private final BarcodeLookupApi openFoodFactsApi;
    private final BarcodeLookupApi openBeautyFactsApi;

    public BarcodeToNameResolver(BarcodeLookupApi openFoodFactsApi, BarcodeLookupApi openBeautyFactsApi) {
        this.openFoodFactsApi = openFoodFactsApi;
        this.openBeautyFactsApi = openBeautyFactsApi;
    }

    public void resolveBarcode(final String barcode, final ResolutionCallback callback) {
        openFoodFactsApi.getProduct(barcode).enqueue(new Callback<ProductNameLookupResponse>() {
            @Override
            public void onResponse(Call<ProductNameLookupResponse> call, Response<ProductNameLookupResponse> response) {
                // Retrofit gives a null body for non-2xx responses, which extractResolvedName
                // treats as no match, so HTTP errors also fall through to the second service.
                ResolvedBarcodeName resolved = extractResolvedName(barcode, "OpenFoodFacts", response.body());
                if (resolved != null) {
                    callback.onResolved(resolved);
                    return;
                }
                resolveWithBeautyFacts(barcode, callback);
            }

            @Override
            public void onFailure(Call<ProductNameLookupResponse> call, Throwable t) {
                // A network or parsing failure on the first service is not reported, and the
                // second service is tried instead.
                resolveWithBeautyFacts(barcode, callback);
            }
        });
    }

    private void resolveWithBeautyFacts(final String barcode, final ResolutionCallback callback) {
        openBeautyFactsApi.getProduct(barcode).enqueue(new Callback<ProductNameLookupResponse>() {
            @Override
            public void onResponse(Call<ProductNameLookupResponse> call, Response<ProductNameLookupResponse> response) {
                // There is no further fallback, so a miss here is delivered as onResolved(null)
                // rather than onFailure.
                callback.onResolved(extractResolvedName(barcode, "OpenBeautyFacts", response.body()));
            }

            @Override
            public void onFailure(Call<ProductNameLookupResponse> call, Throwable t) {
                // Only failures of the second lookup reach onFailure, with a default message when
                // the throwable carries none.
                callback.onFailure(t.getMessage() != null ? t.getMessage() : "Lookup failed");
            }
        });
    }

    private ResolvedBarcodeName extractResolvedName(String barcode, String source, ProductNameLookupResponse response) {
        if (response == null || response.status != 1 || response.product == null) {
            return null;
        }
        // productName is preferred. For example, productName "  " and productNameFr "Lait" give
        // "Lait", while both blank give "", which the check below rejects.
        String resolvedName = firstNonBlank(response.product.productName, response.product.productNameFr);
        if (!hasText(resolvedName)) {
            return null;
        }
        return new ResolvedBarcodeName(
                barcode,
                resolvedName,
                source,
                firstNonBlank(response.product.brands),
                firstNonBlank(response.product.genericName));
    }

    /**
     * Returns the first value with visible text, trimmed, or the empty string if there is none, so
     * callers never receive null.
     */
    private String firstNonBlank(String... values) {
        if (values == null) {
            return "";
        }
        for (String value : values) {
            if (hasText(value)) {
                return value.trim();
            }
        }
        return "";
    }

    private boolean hasText(String value) {
        return value != null && !value.trim().isEmpty();
    }
}
