/*
 * Fetches one product by barcode from Go UPC, turns it into a Cosmetics object, and reports the
 * outcome through CosmeticsCallback. getCosmetics enqueues the request and returns at once, and
 * the result arrives later in one of the two Retrofit handlers. An HTTP error, an empty body, or a
 * product without a usable name each become a failure message before any mapping happens. Each
 * path through the handlers ends in a single callback call.
 */
package com.example.nutrisafe.data.remote;

import com.example.nutrisafe.core.utils.IngredientTextParser;
import com.example.nutrisafe.data.remote.dto.GoUpcResponse;
import com.example.nutrisafe.model.Cosmetics;

import java.util.Collections;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class GoUpcClient {

    private final GoUpcApi goUpcApi;

    public GoUpcClient(GoUpcApi goUpcApi) {
        this.goUpcApi = goUpcApi;
    }

    public void getCosmetics(String barcode, CosmeticsCallback callback) {
        goUpcApi.getProduct(barcode).enqueue(new Callback<GoUpcResponse>() {
            @Override
            public void onResponse(Call<GoUpcResponse> call, Response<GoUpcResponse> response) {
                // Retrofit counts only 2xx codes as successful and does not parse the body for
                // other codes, so the status code is the only detail passed on.
                if (!response.isSuccessful()) {
                    callback.onFailure("Go UPC request failed: " + response.code());
                    return;
                }

                GoUpcResponse body = response.body();
                if (body == null) {
                    callback.onFailure("Go UPC returned an empty response.");
                    return;
                }

                // A null product, absent from the JSON, is caught inside toCosmetics and reported
                // here as not found.
                Cosmetics cosmetics = toCosmetics(barcode, body.product);
                if (cosmetics == null) {
                    callback.onFailure("No cosmetics product found for barcode " + barcode);
                    return;
                }

                callback.onSuccess(cosmetics);
            }

            @Override
            public void onFailure(Call<GoUpcResponse> call, Throwable throwable) {
                // Network errors and errors while converting the response arrive here instead of
                // in onResponse.
                callback.onFailure(buildErrorMessage(throwable));
            }
        });
    }

    /**
     * Returns null when there is no product or its name is blank, and the caller reports that as
     * not found. Ingredients come only from the description text. When parsing yields none, an
     * empty list is passed and the boolean before the source label is true.
     */
    private Cosmetics toCosmetics(String barcode, GoUpcResponse.Product product) {
        if (product == null || !hasText(product.name)) {
            return null;
        }

        List<String> ingredients = IngredientTextParser.parseIngredients(null, product.description);
        boolean hasIngredients = !ingredients.isEmpty();

        return new Cosmetics(
                barcode,
                product.name.trim(),
                hasIngredients ? ingredients : Collections.emptyList(),
                safeTrim(product.imageUrl),
                "",
                safeTrim(product.brand),
                "",
                "",
                !hasIngredients,
                "Go UPC"
        );
    }

    private String buildErrorMessage(Throwable throwable) {
        // Falls back to a fixed message when the throwable has no message or only whitespace, so
        // the callback never receives null or blank text.
        if (throwable != null && throwable.getMessage() != null && !throwable.getMessage().trim().isEmpty()) {
            return throwable.getMessage();
        }
        return "Unable to load product data from Go UPC.";
    }

    private boolean hasText(String value) {
        return value != null && !value.trim().isEmpty();
    }

    private String safeTrim(String value) {
        // Null and blank input both become an empty string; for example " Brand " becomes "Brand".
        return hasText(value) ? value.trim() : "";
    }

    public interface CosmeticsCallback {
        void onSuccess(Cosmetics product);
        void onFailure(String message);
    }
}
