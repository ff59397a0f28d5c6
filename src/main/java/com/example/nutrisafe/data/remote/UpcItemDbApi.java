/*
 * Retrofit interface with one GET call that looks up a product by barcode, sent as the upc query
 * parameter.
 */
package com.example.nutrisafe.data.remote;

import com.example.nutrisafe.data.remote.dto.UpcItemDbResponse;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface UpcItemDbApi {

    @GET("prod/trial/lookup")
    Call<UpcItemDbResponse> getProduct(@Query("upc") String barcode);
}
