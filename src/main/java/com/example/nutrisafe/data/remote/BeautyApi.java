/*
 * Retrofit endpoint that fetches the full product response for a barcode from a v2 product JSON
 * path.
 */
package com.example.nutrisafe.data.remote;

import com.example.nutrisafe.data.remote.dto.ApiResponse;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;

public interface BeautyApi {
    @GET("api/v2/product/{barcode}.json")
    Call<ApiResponse> getProduct(@Path("barcode") String barcode);
}
