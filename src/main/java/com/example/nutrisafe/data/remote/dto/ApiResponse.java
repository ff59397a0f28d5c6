/*
 * Gson target for a product lookup body: a status int plus a Product with names, images, brands,
 * categories, ingredients, allergens, barcode and a Nutriments block. Most fields are public and
 * read directly, while the ingredient and allergen tag lists are private and reached only through
 * their getters.
 */
package com.example.nutrisafe.data.remote.dto;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ApiResponse {
    @SerializedName("product")
    public Product product;

    /**
     * A primitive, so it reads 0 rather than null when the key is absent.
     */
    @SerializedName("status")
    public int status;

    public static class Product {
        @SerializedName("product_name")
        public String productName;

        /**
         * Each localized variant is a separate field that Gson fills independently, so any of them
         * can be null while the others are set.
         */
        @SerializedName("product_name_fr")
        public String productNameFr;

        @SerializedName("product_name_en")
        public String productNameEn;

        @SerializedName("image_url")
        public String imageUrl;

        @SerializedName("image_front_url")
        public String imageFrontUrl;

        @SerializedName("image_small_url")
        public String imageSmallUrl;

        @SerializedName("brands")
        public String brands;

        @SerializedName("generic_name")
        public String genericName;

        @SerializedName("generic_name_fr")
        public String genericNameFr;

        @SerializedName("generic_name_en")
        public String genericNameEn;

        @SerializedName("quantity")
        public String quantity;

        @SerializedName("categories")
        public String categories;

        /**
         * These tag fields are arrays, unlike the List-typed tag fields below; Gson fills either
         * kind from a JSON array.
         */
        @SerializedName("categories_tags")
        public String[] categoryTags;

        @SerializedName("brands_tags")
        public String[] brandTags;

        @SerializedName("ingredients_text")
        public String ingredients;

        @SerializedName("ingredients_text_fr")
        public String ingredientsFr;

        @SerializedName("ingredients_text_en")
        public String ingredientsEn;

        @SerializedName("ingredients_tags")
        private List<String> ingredientsTags;

        @SerializedName("allergens")
        public String allergens;

        @SerializedName("allergens_tags")
        private List<String> allergensTags;

        @SerializedName("code")
        public String code;

        @SerializedName("nutriments")
        public Nutriments nutriments;

        public List<String> getIngredientsTags() {
            return ingredientsTags;
        }

        public List<String> getAllergensTags() {
            return allergensTags;
        }
    }

    public static class Nutriments {
        /**
         * The key contains hyphens and so is reachable only through this annotation; the score is
         * held as a String and is never parsed to a number here.
         */
        @SerializedName("nutrition-score-fr_100g")
        public String nutritionScore;
    }
}
