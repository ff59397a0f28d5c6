/*
 * Retrofit interface that requests one product record, with the barcode inserted into the path.
 */
package com.example.nutrisafe.data.remote;

import com.example.nutrisafe.data.remote.dto.GoUpcResponse;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;

public interface GoUpcApi {

    @GET("api/v1/code/{barcode}")
    Call<GoUpcResponse> getProduct(@Path("barcode") String barcode);
}
