/*
 * Queries drug labels, passing a search expression and a result limit as query parameters relative
 * to the base URL.
 */
package com.example.nutrisafe.data.remote;

import com.example.nutrisafe.data.remote.dto.OpenFdaLabelResponse;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface OpenFdaMedApi {
    @GET("drug/label.json")
    Call<OpenFdaLabelResponse> getLabel(@Query("search") String search, @Query("limit") int limit);
}
