/*
 * Cosmetic product record that fixes the category to "COSMETIC" and adds a categories string and a
 * missing-ingredients flag.
 */
package com.example.nutrisafe.model;

import java.util.List;

public class Cosmetics extends Product {
    private final String categories;
    private final boolean ingredientsMissing;

    public Cosmetics(String barcode, String name, List<String> ingredients, String imageUrl, String quantity,
                     String brands, String allergens, String categories) {
        // Shortest form defaults the flag to false and the source name to an empty string.
        this(barcode, name, ingredients, imageUrl, quantity, brands, allergens, categories, false, "");
    }

    public Cosmetics(String barcode, String name, List<String> ingredients, String imageUrl, String quantity,
                     String brands, String allergens, String categories, boolean ingredientsMissing) {
        // Same as the full form but with an empty source name.
        this(barcode, name, ingredients, imageUrl, quantity, brands, allergens, categories, ingredientsMissing, "");
    }

    public Cosmetics(String barcode, String name, List<String> ingredients, String imageUrl, String quantity,
                     String brands, String allergens, String categories, boolean ingredientsMissing, String sourceName) {
        // Everything except categories and the flag is kept by Product.
        super(barcode, name, "COSMETIC", ingredients, imageUrl, quantity, brands, allergens, sourceName);
        this.categories = categories;
        this.ingredientsMissing = ingredientsMissing;
    }

    public String getCategories() {
        return categories;
    }

    public boolean isIngredientsMissing() { return ingredientsMissing; }
}
