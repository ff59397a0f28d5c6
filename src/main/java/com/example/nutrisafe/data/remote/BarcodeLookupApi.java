/*
 * Retrofit endpoint that fetches a product's name lookup by barcode, which is placed in the path
 * as the JSON file name.
 */
package com.example.nutrisafe.data.remote;

import com.example.nutrisafe.data.remote.dto.ProductNameLookupResponse;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;

public interface BarcodeLookupApi {
    @GET("api/v2/product/{barcode}.json")
    Call<ProductNameLookupResponse> getProduct(@Path("barcode") String barcode);
}
