/*
 * Retrofit endpoint that searches medicines by denomination, with the limit query parameter
 * capping how many results come back.
 */
package com.example.nutrisafe.data.remote;

import com.example.nutrisafe.data.remote.dto.AnsmResponse;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface AnsmMedApi {

    @GET("api/v1/medicament")
    Call<AnsmResponse> search(
            @Query("denomination") String denomination,
            @Query("limit") int limit
    );
}
