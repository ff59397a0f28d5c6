package com.example.nutrisafe.model;

/**
 * Lightweight summary of an alternative product the user might consider.
 * Provided by SuggestionsEngine.
 */
public class ProductSuggestion {
    public final String barcode;
    public final String name;
    public final String brand;
    public final String imageUrl;
    public final String category;   // FOOD or COSMETIC

    /**
     * Null arguments are replaced, so no field is ever null. The name becomes "Unknown Product"
     * and every other field an empty string.
     */
    public ProductSuggestion(String barcode, String name, String brand, String imageUrl, String category) {
        this.barcode = barcode != null ? barcode : "";
        this.name = name != null ? name : "Unknown Product";
        this.brand = brand != null ? brand : "";
        this.imageUrl = imageUrl != null ? imageUrl : "";
        this.category = category != null ? category : "";
    }
}
