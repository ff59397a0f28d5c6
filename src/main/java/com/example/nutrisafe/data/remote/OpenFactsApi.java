/*
 * Loads one product by barcode, either from the food database or from the beauty database. The
 * absolute URLs override any base URL, and the barcode fills the path.
 */
package com.example.nutrisafe.data.remote;

import com.example.nutrisafe.data.remote.dto.ApiResponse;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;

public interface OpenFactsApi {

    @GET("https://world.openfoodfacts.org/api/v0/product/{barcode}.json")
    Call<ApiResponse> getFoodProduct(@Path("barcode") String barcode);

    @GET("https://world.openbeautyfacts.org/api/v0/product/{barcode}.json")
    Call<ApiResponse> getCosmeticProduct(@Path("barcode") String barcode);
}
