/*
 * Fetches the whole medicament list as one JSON array, relative to the base URL.
 */
package com.example.nutrisafe.data.remote;

import com.example.nutrisafe.data.remote.dto.MedResponse;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;

public interface MedsApi {
    @GET("data/medicaments.json")
    Call<List<MedResponse>> getMedicaments();
}
