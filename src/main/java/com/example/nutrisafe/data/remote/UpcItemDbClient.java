/*
 * Fetches a product from the UPC item lookup service by barcode and turns the first returned item
 * into a Cosmetics object, reporting through CosmeticsCallback. getCosmetics enqueues the Retrofit
 * call and checks the HTTP status, the body, the response code and the item list in turn. Each
 * failed check ends in onFailure with its own message. toCosmetics builds the object, using the
 * helpers to trim text and pick the first image.
 */
package com.example.nutrisafe.data.remote;

import com.example.nutrisafe.core.utils.IngredientTextParser;
import com.example.nutrisafe.data.remote.dto.UpcItemDbResponse;
import com.example.nutrisafe.model.Cosmetics;

import java.util.Collections;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UpcItemDbClient {

    public interface CosmeticsCallback {
        void onSuccess(Cosmetics cosmetics);
        void onFailure(String errorMessage);
    }

    private final UpcItemDbApi upcItemDbApi;

    public UpcItemDbClient(UpcItemDbApi upcItemDbApi) {
        this.upcItemDbApi = upcItemDbApi;
    }

    public void getCosmetics(String barcode, CosmeticsCallback callback) {
        // Exactly one callback method runs per response or transport failure; no thread switch
        // happens here, so callbacks run wherever Retrofit delivers them.
        upcItemDbApi.getProduct(barcode).enqueue(new Callback<UpcItemDbResponse>() {
            @Override
            public void onResponse(Call<UpcItemDbResponse> call, Response<UpcItemDbResponse> response) {
                if (!response.isSuccessful()) {
                    callback.onFailure("UPC Item DB request failed: " + response.code());
                    return;
                }

                UpcItemDbResponse body = response.body();
                if (body == null) {
                    callback.onFailure("UPC Item DB returned an empty response.");
                    return;
                }

                // Passes only when code equals "OK" ignoring case, total is positive and items is
                // non-empty: code "ok" with total 3 passes, while total 0 fails even if items are
                // present.
                if (!"OK".equalsIgnoreCase(body.code) || body.total <= 0 || body.items == null || body.items.isEmpty()) {
                    callback.onFailure("No cosmetics product found for barcode " + barcode);
                    return;
                }

                // Only the first item is used even when total reports several; if that item has no
                // title, the result is the same not-found failure.
                Cosmetics cosmetics = toCosmetics(barcode, body.items.get(0));
                if (cosmetics == null) {
                    callback.onFailure("No cosmetics product found for barcode " + barcode);
                    return;
                }

                callback.onSuccess(cosmetics);
            }

            @Override
            public void onFailure(Call<UpcItemDbResponse> call, Throwable throwable) {
                callback.onFailure(buildErrorMessage(throwable));
            }
        });
    }

    private Cosmetics toCosmetics(String barcode, UpcItemDbResponse.Item item) {
        if (item == null || !hasText(item.title)) {
            return null;
        }

        // Ingredients are taken from the ingredients field and the description together; an empty
        // parse result marks the product as missing ingredients.
        List<String> parsedIngredients = IngredientTextParser.parseIngredients(item.ingredients, item.description);
        boolean ingredientsMissing = parsedIngredients.isEmpty();

        // Empty strings fill the unused text fields instead of null, and the source label is
        // fixed.
        return new Cosmetics(
                barcode,
                item.title.trim(),
                ingredientsMissing ? Collections.<String>emptyList() : parsedIngredients,
                firstImage(item.images),
                "",
                safeTrim(item.brand),
                "",
                "",
                ingredientsMissing,
                "UPC Item DB"
        );
    }

    /**
     * Skips blank entries, so [" ", " img.png"] returns "img.png"; a null or empty list gives an
     * empty string.
     */
    private String firstImage(List<String> images) {
        if (images == null || images.isEmpty()) {
            return "";
        }

        for (String image : images) {
            if (hasText(image)) {
                return image.trim();
            }
        }

        return "";
    }

    private String buildErrorMessage(Throwable throwable) {
        // Uses the throwable's own message, untrimmed, when it has text; otherwise falls back to a
        // fixed message.
        if (throwable != null && throwable.getMessage() != null && !throwable.getMessage().trim().isEmpty()) {
            return throwable.getMessage();
        }
        return "Unable to load product data from UPC Item DB.";
    }

    private boolean hasText(String value) {
        return value != null && !value.trim().isEmpty();
    }

    private String safeTrim(String value) {
        return hasText(value) ? value.trim() : "";
    }
}
