/*
 * Nine values are set once in the constructor and exposed through getters only, with no setters. A
 * Product therefore never changes after creation, except through the ingredients list it
 * references.
 */
package com.example.nutrisafe.model;

import java.util.List;

/**
 * Base record for food, cosmetic and medication entries. The subclasses Food, Cosmetics and
 * MedicationProduct set category to "FOOD", "COSMETIC" or "MED". All values, including the
 * ingredients list reference, are stored as passed.
 */
public class Product {
    private final String barcode;
    private final String name;
    /**
     * The subclasses shown pass "FOOD", "COSMETIC" or "MED"; a direct Product can carry any
     * string.
     */
    private final String category;
    /**
     * The getter returns this same reference, so any change to that list, before or after
     * construction, shows up here.
     */
    private final List<String> ingredients;
    private final String imageUrl;
    private final String quantity;
    private final String brands;
    /**
     * A free-form string; MedicationProduct stores its warnings text here rather than allergen
     * names.
     */
    private final String allergens;
    private final String sourceName;

    public Product(String barcode, String name, String category, List<String> ingredients, String imageUrl, String quantity, String brands, String allergens) {
        // The eight-argument form sets sourceName to an empty string rather than null.
        this(barcode, name, category, ingredients, imageUrl, quantity, brands, allergens, "");
    }

    public Product(String barcode, String name, String category, List<String> ingredients, String imageUrl, String quantity, String brands, String allergens, String sourceName) {
        this.barcode = barcode;
        this.name = name;
        this.category = category;
        this.ingredients = ingredients;
        this.imageUrl = imageUrl;
        this.quantity = quantity;
        this.brands = brands;
        this.allergens = allergens;
        this.sourceName = sourceName;
    }

    public String getBrands() {
        return brands;
    }

    public String getAllergens() {
        return allergens;
    }

    public String getBarcode() {
        return barcode;
    }

    public String getName() {
        return name;
    }

    public String getCategory() {
        return category;
    }

    public List<String> getIngredients() {
        return ingredients;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getQuantity() {
        return quantity;
    }

    public String getSourceName() {
        return sourceName;
    }
}
