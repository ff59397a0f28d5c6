/*
 * Gson target for a product search body: a count plus a products list whose entries carry barcode,
 * localized names, three image URLs, brands, category tags and allergen tags. All fields are
 * public and default to null, or 0 for count.
 */
package com.example.nutrisafe.data.remote.dto;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SuggestionsResponse {
    @SerializedName("count")
    public int count;

    @SerializedName("products")
    public List<Product> products;

    public static class Product {
        /**
         * The JSON key is "code" but the Java field is barcode; renaming the field keeps the
         * mapping, while changing this string breaks it.
         */
        @SerializedName("code")
        public String barcode;

        @SerializedName("product_name")
        public String productName;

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

        @SerializedName("categories_tags")
        public List<String> categoryTags;

        @SerializedName("allergens_tags")
        public List<String> allergensTags;
    }
}
