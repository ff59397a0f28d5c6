package com.example.nutrisafe.data.remote;

import com.example.nutrisafe.data.mapper.FoodMapper;
import com.example.nutrisafe.data.remote.dto.ApiResponse;
import com.example.nutrisafe.model.Food;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Fetches an OpenFoodFacts product and maps it to Food. The payload must pass status, content and
 * mapper checks.
 */
public class OpenFoodFactsClient {

    private final FoodApi foodApi;

    public OpenFoodFactsClient(FoodApi foodApi) {
        this.foodApi = foodApi;
    }

    /**
     * Every call ends in exactly one callback: onSuccess, or onFailure with a message.
     */
    public void getFood(String barcode, FoodCallback callback) {
        foodApi.getProduct(barcode).enqueue(new Callback<ApiResponse>() {
            @Override
            public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                if (!response.isSuccessful()) {
                    callback.onFailure("OpenFoodFacts request failed: " + response.code());
                    return;
                }

                ApiResponse body = response.body();
                if (body == null) {
                    callback.onFailure("OpenFoodFacts returned an empty response.");
                    return;
                }

                // Any status other than 1 is treated as not found, even with a 2xx response.
                if (body.status != 1) {
                    callback.onFailure("No food product found for barcode " + barcode);
                    return;
                }

                // Rejects products whose name, ingredients, allergens, image, brands and quantity
                // are all blank.
                if (!hasUsableProductPayload(body.product)) {
                    callback.onFailure("OpenFoodFacts returned an unusable product payload.");
                    return;
                }

                // The mapper can still return null, and that is also reported as not found.
                Food food = FoodMapper.toFood(barcode, body);
                if (food == null) {
                    callback.onFailure("No food product found for barcode " + barcode);
                    return;
                }

                callback.onSuccess(food);
            }

            @Override
            public void onFailure(Call<ApiResponse> call, Throwable throwable) {
                callback.onFailure(buildErrorMessage(throwable));
            }
        });
    }

    /**
     * A null or blank exception message falls back to fixed text.
     */
    private String buildErrorMessage(Throwable throwable) {
        if (throwable != null && throwable.getMessage() != null && !throwable.getMessage().trim().isEmpty()) {
            return throwable.getMessage();
        }
        return "Unable to load product data from OpenFoodFacts.";
    }

    private boolean hasUsableProductPayload(ApiResponse.Product product) {
        return product != null && (
                hasText(product.productName)
                        || hasText(product.ingredients)
                        || hasText(product.allergens)
                        || hasText(product.imageUrl)
                        || hasText(product.brands)
                        || hasText(product.quantity)
        );
    }

    private boolean hasText(String value) {
        return value != null && !value.trim().isEmpty();
    }

    public interface FoodCallback {
        void onSuccess(Food food);
        void onFailure(String message);
    }
}
