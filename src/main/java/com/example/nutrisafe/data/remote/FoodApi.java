/*
 * Retrofit interface that fetches one product's JSON, with the barcode placed in the path.
 */
package com.example.nutrisafe.data.remote;

import com.example.nutrisafe.data.remote.dto.ApiResponse;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;

public interface FoodApi {

    @GET("api/v0/product/{barcode}.json")
    Call<ApiResponse> getProduct(@Path("barcode") String barcode);
}
