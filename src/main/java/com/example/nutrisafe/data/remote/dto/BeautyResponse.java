/*
 * Gson fills the private fields from a JSON object with a "product" key, and callers read them
 * only through getters. Each getter returns null for a key the body lacks, and getProduct returns
 * null when "product" itself is missing, so callers must null-check it before reading any field.
 */
package com.example.nutrisafe.data.remote.dto;

import com.google.gson.annotations.SerializedName;

/**
 * DTO for the cosmetics/beauty product API response.
 */
public class BeautyResponse {

    @SerializedName("product")
    private ProductData product;

    public ProductData getProduct() { return product; }

    public static class ProductData {
        @SerializedName("product_name")
        private String productName;

        @SerializedName("ingredients_text")
        private String ingredientsText;

        @SerializedName("image_url")
        private String imageUrl;

        @SerializedName("quantity")
        private String quantity;

        public String getProductName()     { return productName; }
        public String getIngredientsText() { return ingredientsText; }
        public String getImageUrl()        { return imageUrl; }
        public String getQuantity()        { return quantity; }
    }
}
