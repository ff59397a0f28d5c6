/*
 * Looks up drugs by name and asks for spelling suggestions for a name. Both requests are relative
 * to the base URL and carry the text in the name query parameter.
 */
package com.example.nutrisafe.data.remote;

import com.example.nutrisafe.data.remote.dto.RxNormDrugsResponse;
import com.example.nutrisafe.data.remote.dto.RxNormSuggestionsResponse;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface RxNormMedApi {

    @GET("REST/drugs.json")
    Call<RxNormDrugsResponse> getDrugs(@Query("name") String name);

    @GET("REST/spellingsuggestions.json")
    Call<RxNormSuggestionsResponse> getSuggestions(@Query("name") String name);
}
