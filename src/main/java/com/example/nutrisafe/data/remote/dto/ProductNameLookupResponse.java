/*
 * Maps a product lookup body to a status plus a Product that keeps only name, French name, generic
 * name, brands and category tags. Unlike ApiResponse, categories_tags is typed as a List here.
 */
package com.example.nutrisafe.data.remote.dto;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ProductNameLookupResponse {
    @SerializedName("product")
    public Product product;

    @SerializedName("status")
    public int status;

    public static class Product {
        @SerializedName("product_name")
        public String productName;

        @SerializedName("product_name_fr")
        public String productNameFr;

        @SerializedName("generic_name")
        public String genericName;

        @SerializedName("brands")
        public String brands;

        @SerializedName("categories_tags")
        public List<String> categoriesTags;
    }
}
