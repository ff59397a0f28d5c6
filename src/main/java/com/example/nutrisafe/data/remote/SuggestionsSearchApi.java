/*
 * Runs tag-filtered product searches against the food and beauty databases, each returning up to
 * twenty results. Every request asks only for the fields listed in FIELDS. The absolute URLs
 * override any base URL.
 */
package com.example.nutrisafe.data.remote;

import com.example.nutrisafe.data.remote.dto.SuggestionsResponse;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface SuggestionsSearchApi {

    /**
     * Limits each response to code, names, brands, image links and allergen tags, so results do
     * not carry full product records.
     */
    String FIELDS = "code,product_name,product_name_en,product_name_fr,brands,image_url,image_front_url,image_small_url,allergens_tags";

    /**
     * Each numbered triplet (tagtype, tag_contains, tag) forms one filter, and the _0 and _1 sets
     * are combined. Retrofit leaves out any query parameter whose value is null.
     */
    @GET("https://world.openfoodfacts.org/cgi/search.pl?action=process&json=1&page_size=20&fields=" + FIELDS)
    Call<SuggestionsResponse> searchFood(
            @Query("tagtype_0") String tagType0,
            @Query("tag_contains_0") String tagContains0,
            @Query("tag_0") String tag0,
            @Query("tagtype_1") String tagType1,
            @Query("tag_contains_1") String tagContains1,
            @Query("tag_1") String tag1
    );

    /**
     * Has the same filter layout but uses only the single _0 filter.
     */
    @GET("https://world.openfoodfacts.org/cgi/search.pl?action=process&json=1&page_size=20&fields=" + FIELDS)
    Call<SuggestionsResponse> searchFoodByCategory(
            @Query("tagtype_0") String tagType0,
            @Query("tag_contains_0") String tagContains0,
            @Query("tag_0") String tag0
    );

    /**
     * Matches searchFood parameter for parameter but targets the beauty database.
     */
    @GET("https://world.openbeautyfacts.org/cgi/search.pl?action=process&json=1&page_size=20&fields=" + FIELDS)
    Call<SuggestionsResponse> searchCosmetics(
            @Query("tagtype_0") String tagType0,
            @Query("tag_contains_0") String tagContains0,
            @Query("tag_0") String tag0,
            @Query("tagtype_1") String tagType1,
            @Query("tag_contains_1") String tagContains1,
            @Query("tag_1") String tag1
    );

    @GET("https://world.openbeautyfacts.org/cgi/search.pl?action=process&json=1&page_size=20&fields=" + FIELDS)
    Call<SuggestionsResponse> searchCosmeticsByCategory(
            @Query("tagtype_0") String tagType0,
            @Query("tag_contains_0") String tagContains0,
            @Query("tag_0") String tag0
    );
}
