/*
 * Food product record whose category is fixed to "FOOD" and source name to "OpenFoodFacts", adding
 * a nutrition grade string stored as passed.
 */
package com.example.nutrisafe.model;

import java.util.List;

public class Food extends Product {
    private final String nutritionGrade;

    public Food(String barcode, String name, List<String> ingredients, String imageUrl, String quantity,
                String brands, String allergens, String nutritionGrade) {
        super(barcode, name, "FOOD", ingredients, imageUrl, quantity, brands, allergens, "OpenFoodFacts");
        this.nutritionGrade = nutritionGrade;
    }

    public String getNutritionGrade() {
        return nutritionGrade;
    }
}
