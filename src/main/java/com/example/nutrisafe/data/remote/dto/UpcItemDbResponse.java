/*
 * Gson target for a barcode lookup body: code, a total count and a list of Items, each with title,
 * description, brand, ingredients text and image URLs. The total is taken as given and not
 * compared with the list size.
 */
package com.example.nutrisafe.data.remote.dto;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class UpcItemDbResponse {
    @SerializedName("code")
    public String code;

    @SerializedName("total")
    public int total;

    @SerializedName("items")
    public List<Item> items;

    public static class Item {
        @SerializedName("title")
        public String title;

        @SerializedName("description")
        public String description;

        @SerializedName("brand")
        public String brand;

        @SerializedName("ingredients")
        public String ingredients;

        @SerializedName("images")
        public List<String> images;
    }
}
