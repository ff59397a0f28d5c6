/*
 * Builds a Retrofit BarcodeLookupApi against a host under .invalid and gives it to
 * UniversalBarcodeRouter for both of its lookups. It then asserts that route reports onFailure
 * with a message naming that host, not onUnknown or onRouted. A CompletableFuture keeps whichever
 * callback completes it first, so the test needs neither Robolectric nor a looper.
 */
package com.example.nutrisafe.data.remote;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/** The barcode router when neither database can be reached. */
public class UniversalBarcodeRouterTest {

    @Test
    public void bothLookupsFailingReportsTheFailureNotAnUnknownProduct() throws Exception {
        // The test JVM's hosts file doesn't name this host, so both lookups fail as when offline.
        BarcodeLookupApi offline = new Retrofit.Builder().baseUrl("https://offline.invalid/")
                .addConverterFactory(GsonConverterFactory.create()).build().create(BarcodeLookupApi.class);
        CompletableFuture<String> outcome = new CompletableFuture<>();
        new UniversalBarcodeRouter(offline, offline).route("3017620422003", new UniversalBarcodeRouter.RouterCallback() {
            @Override public void onRouted(UniversalBarcodeRouter.ProductType type, String productName, String barcode) { outcome.complete("routed"); }
            @Override public void onUnknown(String barcode) { outcome.complete("unknown"); }
            @Override public void onFailure(String message) { outcome.complete("failure: " + message); }
        });
        // get throws a TimeoutException if no callback has run within 20 seconds.
        String answer = outcome.get(20, TimeUnit.SECONDS);
        // The message must contain the host name, which shows that the network error text reaches
        // onFailure.
        assertTrue(answer, answer.startsWith("failure: ") && answer.contains("offline.invalid"));
    }
}
