/*
 * Gson target for a body holding a barcode "code" and a Product with name, description, brand and
 * image URL; every field is public and stays null when its key is absent.
 */
package com.example.nutrisafe.data.remote.dto;

import com.google.gson.annotations.SerializedName;

public class GoUpcResponse {
    @SerializedName("code")
    public String code;

    @SerializedName("product")
    public Product product;

    public static class Product {
        @SerializedName("name")
        public String name;

        @SerializedName("description")
        public String description;

        @SerializedName("brand")
        public String brand;

        @SerializedName("imageUrl")
        public String imageUrl;
    }
}
