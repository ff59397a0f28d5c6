/*
 * Looks up a barcode on Open Beauty Facts and reports one outcome per request through a
 * CosmeticsCallback. onResponse checks the HTTP status, then the body, then for status 1 and a
 * product that toCosmetics accepts, and each failed check sends its own message to onFailure.
 * toCosmetics builds the Cosmetics: it parses ingredients with IngredientTextParser and trims text
 * with hasText and safeTrim.
 */
package com.example.nutrisafe.data.remote;

import com.example.nutrisafe.core.utils.IngredientTextParser;
import com.example.nutrisafe.data.remote.dto.ApiResponse;
import com.example.nutrisafe.model.Cosmetics;

import java.util.Collections;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Fetches an Open Beauty Facts product and maps it to Cosmetics. A product without an ingredient
 * list still succeeds, flagged as ingredientsMissing.
 */
public class OpenBeautyFactsClient {

    private final BeautyApi beautyApi;

    public OpenBeautyFactsClient(BeautyApi beautyApi) {
        this.beautyApi = beautyApi;
    }

    /**
     * Returns at once; the result arrives later through the callback, and each call sends a fresh
     * request.
     */
    public void getCosmetics(String barcode, CosmeticsCallback callback) {
        beautyApi.getProduct(barcode).enqueue(new Callback<ApiResponse>() {
            @Override
            public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                // A non-2xx reply such as 404 gives "Open Beauty Facts request failed: 404"
                // without reading the body.
                if (!response.isSuccessful()) {
                    callback.onFailure("Open Beauty Facts request failed: " + response.code());
                    return;
                }

                ApiResponse body = response.body();
                if (body == null) {
                    callback.onFailure("Open Beauty Facts returned an empty response.");
                    return;
                }

                // A status other than 1 and a product rejected by toCosmetics both end in the same
                // not-found message.
                Cosmetics cosmetics = body.status == 1 ? toCosmetics(barcode, body.product) : null;
                if (cosmetics == null) {
                    callback.onFailure("No cosmetics product found for barcode " + barcode);
                    return;
                }

                callback.onSuccess(cosmetics);
            }

            @Override
            public void onFailure(Call<ApiResponse> call, Throwable throwable) {
                // Network and conversion errors land here instead of in onResponse.
                callback.onFailure(buildErrorMessage(throwable));
            }
        });
    }

    private Cosmetics toCosmetics(String barcode, ApiResponse.Product product) {
        // A product without a non-blank name is treated as not found.
        if (product == null || !hasText(product.productName)) {
            return null;
        }

        List<String> parsedIngredients = IngredientTextParser.parseIngredients(product.ingredients);
        // An empty parse result, from absent text or from text yielding no items, sets the flag.
        // Below, the image falls back to imageFrontUrl when imageUrl is blank.
        boolean ingredientsMissing = parsedIngredients.isEmpty();

        // Unset text fields are passed as "" rather than null, as CompositeProductClient reads them.
        return new Cosmetics(
                barcode,
                product.productName.trim(),
                ingredientsMissing ? Collections.<String>emptyList() : parsedIngredients,
                hasText(product.imageUrl) ? product.imageUrl.trim() : safeTrim(product.imageFrontUrl),
                safeTrim(product.quantity),
                safeTrim(product.brands),
                safeTrim(product.allergens),
                safeTrim(product.categories),
                ingredientsMissing,
                "Open Beauty Facts"
        );
    }

    private String buildErrorMessage(Throwable throwable) {
        // A null throwable or a blank message falls back to the fixed generic text.
        if (throwable != null && throwable.getMessage() != null && !throwable.getMessage().trim().isEmpty()) {
            return throwable.getMessage();
        }
        return "Unable to load product data from Open Beauty Facts.";
    }

    private boolean hasText(String value) {
        return value != null && !value.trim().isEmpty();
    }

    /**
     * " 50 ml " becomes "50 ml"; null or all-space input becomes "".
     */
    private String safeTrim(String value) {
        return hasText(value) ? value.trim() : "";
    }

    public interface CosmeticsCallback {
        void onSuccess(Cosmetics cosmetics);
        void onFailure(String error);
    }
}
