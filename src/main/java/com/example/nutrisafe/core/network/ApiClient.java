/*
 * Builds and caches one Retrofit service proxy per getter. Each static synchronized getter creates
 * its proxy on first call through createRetrofit. That binds the base URL and the Gson converter
 * to a single OkHttpClient, made lazily by getSharedClient. So every proxy shares one connection
 * pool, the same timeouts and the same User-Agent header, and later calls return the cached
 * instance.
 */
package com.example.nutrisafe.core.network;

import com.example.nutrisafe.core.utils.Constants;
import com.example.nutrisafe.data.remote.AnsmMedApi;
import com.example.nutrisafe.data.remote.BarcodeLookupApi;
import com.example.nutrisafe.data.remote.BeautyApi;
import com.example.nutrisafe.data.remote.FoodApi;
import com.example.nutrisafe.data.remote.GoUpcApi;
import com.example.nutrisafe.data.remote.MedsApi;
import com.example.nutrisafe.data.remote.MoroccoMedApi;
import com.example.nutrisafe.data.remote.OpenFdaMedApi;
import com.example.nutrisafe.data.remote.RxNormMedApi;
import com.example.nutrisafe.data.remote.UpcItemDbApi;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiClient {

    /**
     * Each field stays null until its getter first runs, then holds the one proxy that getter
     * returns; all reads and writes happen inside synchronized methods of this class.
     */
    private static FoodApi foodApi;
    private static BeautyApi beautyApi;
    private static UpcItemDbApi upcItemDbApi;
    private static GoUpcApi goUpcApi;
    private static BarcodeLookupApi foodBarcodeLookupApi;
    private static BarcodeLookupApi beautyBarcodeLookupApi;
    private static MoroccoMedApi moroccoMedApi;
    private static AnsmMedApi ansmMedApi;
    private static RxNormMedApi rxNormMedApi;
    private static OpenFdaMedApi openFdaMedApi;
    private static MedsApi medsApi;
    private static OkHttpClient sharedClient;

    /**
     * The class lock guards the null check, so two threads calling at once still get the same
     * instance rather than two proxies.
     */
    public static synchronized FoodApi getFoodApi() {
        if (foodApi == null) {
            foodApi = createRetrofit(Constants.FOOD_API_BASE_URL).create(FoodApi.class);
        }
        return foodApi;
    }

    public static synchronized BeautyApi getBeautyApi() {
        if (beautyApi == null) {
            beautyApi = createRetrofit(Constants.BEAUTY_API_BASE_URL).create(BeautyApi.class);
        }
        return beautyApi;
    }

    public static synchronized UpcItemDbApi getUpcItemDbApi() {
        if (upcItemDbApi == null) {
            upcItemDbApi = createRetrofit(Constants.UPC_ITEM_DB_API_BASE_URL).create(UpcItemDbApi.class);
        }
        return upcItemDbApi;
    }

    public static synchronized GoUpcApi getGoUpcApi() {
        if (goUpcApi == null) {
            goUpcApi = createRetrofit(Constants.GO_UPC_API_BASE_URL).create(GoUpcApi.class);
        }
        return goUpcApi;
    }

    /**
     * Same base URL as getFoodApi but a different interface, so this builds a second Retrofit
     * instance, still on the shared OkHttpClient.
     */
    public static synchronized BarcodeLookupApi getFoodBarcodeLookupApi() {
        if (foodBarcodeLookupApi == null) {
            foodBarcodeLookupApi =
                    createRetrofit(Constants.FOOD_API_BASE_URL).create(BarcodeLookupApi.class);
        }
        return foodBarcodeLookupApi;
    }

    /**
     * Returns the very instance held by getFoodBarcodeLookupApi, re-entering the class lock it
     * already holds.
     */
    public static synchronized BarcodeLookupApi getOpenFoodFactsApi() {
        return getFoodBarcodeLookupApi();
    }

    public static synchronized BarcodeLookupApi getBeautyBarcodeLookupApi() {
        if (beautyBarcodeLookupApi == null) {
            beautyBarcodeLookupApi =
                    createRetrofit(Constants.BEAUTY_API_BASE_URL).create(BarcodeLookupApi.class);
        }
        return beautyBarcodeLookupApi;
    }

    public static synchronized BarcodeLookupApi getOpenBeautyFactsApi() {
        return getBeautyBarcodeLookupApi();
    }

    public static synchronized MoroccoMedApi getMoroccoMedApi() {
        if (moroccoMedApi == null) {
            moroccoMedApi = createRetrofit(Constants.MOROCCO_MED_API_BASE_URL).create(MoroccoMedApi.class);
        }
        return moroccoMedApi;
    }

    public static synchronized AnsmMedApi getAnsmMedApi() {
        if (ansmMedApi == null) {
            ansmMedApi = createRetrofit(Constants.ANSM_MED_API_BASE_URL).create(AnsmMedApi.class);
        }
        return ansmMedApi;
    }

    public static synchronized RxNormMedApi getRxNormMedApi() {
        if (rxNormMedApi == null) {
            rxNormMedApi = createRetrofit(Constants.RX_NORM_API_BASE_URL).create(RxNormMedApi.class);
        }
        return rxNormMedApi;
    }

    public static synchronized OpenFdaMedApi getOpenFdaMedApi() {
        if (openFdaMedApi == null) {
            openFdaMedApi = createRetrofit(Constants.OPEN_FDA_API_BASE_URL).create(OpenFdaMedApi.class);
        }
        return openFdaMedApi;
    }

    public static synchronized MedsApi getMedsApi() {
        if (medsApi == null) {
            medsApi = createRetrofit(Constants.MEDS_API_BASE_URL).create(MedsApi.class);
        }
        return medsApi;
    }

    /**
     * Not synchronized itself, but only called from synchronized getters. Retrofit's builder
     * rejects a base URL whose path lacks a trailing slash.
     */
    private static Retrofit createRetrofit(String baseUrl) {
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(getSharedClient())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }

    /**
     * Shares the class lock with the getters, so the nested call from a getter re-enters it
     * without blocking. Connect, read and write timeouts are each 8 seconds.
     */
    private static synchronized OkHttpClient getSharedClient() {
        if (sharedClient == null) {
            sharedClient = new OkHttpClient.Builder()
                    .connectTimeout(8, TimeUnit.SECONDS)
                    .readTimeout(8, TimeUnit.SECONDS)
                    .writeTimeout(8, TimeUnit.SECONDS)
                    .addInterceptor(chain -> {
                        // Application interceptor, run once per call; header() replaces any
                        // User-Agent already set rather than adding a second.
                        Request request = chain.request().newBuilder()
                                .header("User-Agent", "NutriSafe/1.0 (Android)")
                                .build();
                        return chain.proceed(request);
                    })
                    .build();
        }
        return sharedClient;
    }
}
