/*
 * Converts a barcode and a product lookup response into a Food model, and returns null when the
 * response or its product is absent. Most product fields pass through unchanged. The ingredient
 * text is split on commas into trimmed, non-empty entries. The nutrition grade is read from the
 * nutriments block's nutritionScore when that block exists, and is null otherwise.
 */
package com.example.nutrisafe.data.mapper;

import com.example.nutrisafe.data.remote.dto.ApiResponse;
import com.example.nutrisafe.model.Food;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class FoodMapper {
    private FoodMapper() {
    }

    public static Food toFood(String barcode, ApiResponse response) {
        if (response == null || response.product == null) {
            return null;
        }

        ApiResponse.Product product = response.product;
        String nutritionGrade = product.nutriments != null ? product.nutriments.nutritionScore : null;

        return new Food(
                barcode,
                product.productName,
                splitIngredients(product.ingredients),
                product.imageUrl,
                product.quantity,
                product.brands,
                product.allergens,
                nutritionGrade
        );
    }

    private static List<String> splitIngredients(String ingredientsText) {
        if (ingredientsText == null || ingredientsText.trim().isEmpty()) {
            return Collections.emptyList();
        }
        String[] rawIngredients = ingredientsText.split(",");
        List<String> ingredients = new ArrayList<>();
        for (String raw : rawIngredients) {
            String ingredient = raw.trim();
            // Blank pieces are dropped, so "salt, ,sugar," yields [salt, sugar].
            if (!ingredient.isEmpty()) {
                ingredients.add(ingredient);
            }
        }
        return ingredients;
    }
}
