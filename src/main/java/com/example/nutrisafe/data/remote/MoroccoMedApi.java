/*
 * Searches medicines by free text, sent as the q parameter, and expects a JSON array back.
 */
package com.example.nutrisafe.data.remote;

import com.example.nutrisafe.data.remote.dto.MoroccoMedDto;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface MoroccoMedApi {

    @GET("api/search")
    Call<List<MoroccoMedDto>> search(@Query("q") String query);

}
