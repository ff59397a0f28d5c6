/*
 * Drives the app end to end under Robolectric through the scan screen, the result screen and the
 * scanner's no-camera branches, checking verdicts, suggestions, toasts and saved history against
 * the allergies each test saves. Every test starts from home(), which prepares the host, sets the
 * sign-in state, saves a profile with the given allergies and waits for the home destination.
 * scan() then opens scanFragment with a barcode argument. The private helpers read back what the
 * screens show: assertVerdict compares title, text colour and icon, suggestions() lists the
 * suggestion names, and history() reads scan history from FirestoreRepository through its
 * callback.
 */
package com.example.nutrisafe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.navigation.Navigation;

import com.example.nutrisafe.data.repository.FirestoreRepository;
import com.example.nutrisafe.model.ScanHistoryItem;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.auth.FirebaseAuth;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * A barcode scanned from the scan screen, the result screen it opens and the scanner's no-camera
 * branches, against the web API stand-in and a saved profile's allergies.
 */
@RunWith(RobolectricTestRunner.class)
public class ScanResultTest {

    /** A barcode handed to the scanner opens its result and goes to scan history. */
    @Test
    public void scannedBarcodeOpensResultAndIsSavedToHistory() {
        // This is the only test that signs up an account before scanning, and the only one that
        // then reads scan history back; Peanuts is the single saved allergy, so this product is
        // expected to be Safe.
        AppDriver app = home("scan-history@example.com", "Peanuts");
        scan(app, "6111245001029");
        app.waitForDestination(R.id.resultFragment);
        app.waitForText("Sunflower Seed Spread");
        assertEquals(app.string(R.string.scan_result_status_safe), app.text(R.id.tv_status_title));
        assertNull("a scan not opened from a suggestion shows no suggestion toast", app.latestToast());

        // History is read only after the result screen has shown the product, so the single item
        // is this scan. Its verdict is compared as the literal word Safe, while the status title
        // above comes from a string resource.
        List<ScanHistoryItem> history = history(app);
        assertEquals(1, history.size());
        assertEquals("Sunflower Seed Spread", history.get(0).getTitle());
        assertEquals("Safe", history.get(0).getVerdict());
    }

    /** Unknown and malformed codes, the empty manual field, then a typed barcode. */
    @Test
    public void unknownCodesShowFallbackAndManualSearchFindsProduct() {
        // A null email signs out instead of signing up, so this lookup runs with no current user.
        AppDriver app = home(null, "Peanuts");
        scan(app, "4000000000017");
        // An unknown barcode keeps the app on the scan screen and shows the fallback panel, whose
        // hint replaces the scanner's usual one.
        app.waitUntil("the fallback panel", () -> app.view(R.id.layoutFallback).getVisibility() == View.VISIBLE);
        assertEquals(app.string(R.string.scan_not_found_hint), app.text(R.id.tvScanHint));

        // Searching with the manual field still empty sets an error on the field itself, with no
        // toast and no navigation.
        app.tap(R.id.btnSearchManual);
        assertEquals(app.string(R.string.scan_manual_required), ((TextView) app.view(R.id.etManualProductName)).getError());

        // A well-formed but unknown code and a free-text name fail the same way: a not-found
        // toast, and the destination stays scanFragment.
        for (String query : new String[] {"4000000000024", "Peanut butter"}) {
            // Clearing the recorded toasts before each query makes the wait below end on this
            // query's toast, not on the one left by the previous query.
            ShadowToast.reset();
            app.type(R.id.etManualProductName, query);
            app.tap(R.id.btnSearchManual);
            app.waitUntil("the not-found toast for " + query, () -> app.latestToast() != null);
            assertEquals(app.string(R.string.scan_not_found), app.latestToast());
            assertEquals(R.id.scanFragment, app.destination());
        }

        // A known barcode typed into the same field opens its result, so the manual search takes
        // barcodes as well as names.
        app.type(R.id.etManualProductName, "6111245001012");
        app.tap(R.id.btnSearchManual);
        app.waitForDestination(R.id.resultFragment);
        app.waitForText("Crunchy Peanut Butter");
    }

    /** A Danger result, its safer suggestions, a tapped one opening Safe, and Back. */
    @Test
    public void dangerResultListsSaferSuggestionsThatOpenSafe() {
        // Peanuts makes the peanut butter Danger; Lactose is what later keeps the milk chocolate
        // out of the suggestions.
        AppDriver app = home(null, "Peanuts", "Lactose");
        scan(app, "6111245001012");
        app.waitForDestination(R.id.resultFragment);
        app.waitForText("Crunchy Peanut Butter");
        assertVerdict(app, R.string.scan_result_status_danger, R.color.danger, R.drawable.ic_warning);
        // A single reason line is shown, for the peanut match, even though the key facts below
        // count four analyzed ingredients.
        assertEquals("• Direct match for Peanuts: peanut", app.text(R.id.tv_ingredients_desc));
        // Checks the key-fact labels and values in display order by searching the joined text of
        // all shown views. The expected string relies on texts() rendering its entries separated
        // by ", ".
        assertTrue(app.texts().toString().contains("NUTRI-SCORE, 14, INGREDIENTS ANALYZED, 4, DIRECT MATCHES, 1"));
        // Checks through the Robolectric shadow that the product image was created from the
        // ic_info resource.
        assertEquals(R.drawable.ic_info, shadowOf(((ImageView) app.view(R.id.iv_product_image)).getDrawable()).getCreatedFromResId());
        // The peanut butter itself and the milk chocolate (Lactose) are left out.
        assertEquals(List.of("Sunflower Seed Spread", "Plain Rice Cakes"), suggestions(app));

        // The text view found by its text sits inside a suggestion row. Walking up the parents
        // until reaching the direct child of rv_suggestions yields the row itself, which is the
        // view that gets clicked.
        View row = app.viewWithText("Sunflower Seed Spread");
        while (row.getParent() != app.view(R.id.rv_suggestions)) {
            row = (View) row.getParent();
        }
        row.performClick();
        // Runs the queued main-looper work so that the click's navigation has started before the
        // waits below.
        app.idle();
        app.waitForText("Sunflower Seed Spread");
        app.waitForDestination(R.id.resultFragment);
        assertVerdict(app, R.string.scan_result_status_safe, R.color.safe, R.drawable.ic_check_circle);
        // This result was opened from a suggestion, so the safe-suggestion toast appears here,
        // unlike after the direct scan in the first test.
        assertEquals(app.string(R.string.suggestion_safe_toast), app.latestToast());
        // A Safe result shows no suggestions.
        assertEquals(View.GONE, app.view(R.id.tv_suggestions_label).getVisibility());

        // Back returns to scanFragment with the universal hint, which shows the earlier barcode is
        // not looked up again.
        app.tap(R.id.iv_back);
        assertEquals(R.id.scanFragment, app.destination());
        assertEquals("Back shows the scanner, not a new lookup", app.string(R.string.scan_hint_universal), app.text(R.id.tvScanHint));
    }

    /** Cosmetic watch list, manual ingredients, missing data and a medication. */
    @Test
    public void resultJudgesCosmeticsMissingDataAndMedications() {
        // Paracetamol is saved next to Peanuts so that the medication scanned at the end of this
        // test is judged Danger.
        AppDriver app = home(null, "Peanuts", "Paracetamol");
        // This cosmetic has watch-list ingredients but no allergy match, so it gets Warning, a
        // paraben reason and two suggestions.
        scan(app, "3760020000011");
        app.waitForText("Hydrating Face Cream");
        assertVerdict(app, R.string.scan_result_status_warning, R.color.warning, R.drawable.ic_warning);
        assertTrue(app.text(R.id.tv_ingredients_desc).contains("Paraben family detected"));
        assertEquals(List.of("Aloe Vera Soothing Gel", "Shea Butter Body Lotion"), suggestions(app));
        // Scan another returns to the scanner, and each later scan() navigates to it again with a
        // new barcode.
        app.tap(R.id.btn_scan_another);
        assertEquals(R.id.scanFragment, app.destination());

        // This product comes without ingredients, so the result screen offers the manual
        // ingredient input.
        scan(app, "3760020000042");
        app.waitForText("Volume Mascara Black");
        assertEquals(View.VISIBLE, app.view(R.id.input_manual_ingredients_layout).getVisibility());
        // Submitting the empty input puts the error on the TextInputLayout rather than on the
        // EditText.
        app.tap(R.id.btn_check_manual_ingredients);
        assertEquals(app.string(R.string.scan_result_manual_ingredients_required),
                ((TextInputLayout) app.view(R.id.input_manual_ingredients_layout)).getError());
        // Typed ingredients are judged like fetched ones: Arachis Hypogaea Oil matches the Peanuts
        // aliases arachis and arachis hypogaea, so the verdict turns Danger and the input is
        // hidden again.
        app.type(R.id.et_manual_ingredients, "Aqua, Glycerin, Arachis Hypogaea Oil");
        app.tap(R.id.btn_check_manual_ingredients);
        assertVerdict(app, R.string.scan_result_status_danger, R.color.danger, R.drawable.ic_warning);
        assertEquals("• Direct match for Peanuts: arachis, arachis hypogaea", app.text(R.id.tv_ingredients_desc));
        assertEquals(View.GONE, app.view(R.id.input_manual_ingredients_layout).getVisibility());

        // A food with no ingredient list is Unknown, shown in text_secondary with the info icon,
        // and gets no suggestions.
        scan(app, "3760012340033");
        app.waitForText("Vitamin C 500 Effervescent Tablets");
        assertVerdict(app, R.string.scan_result_status_unknown, R.color.text_secondary, R.drawable.ic_info);
        assertEquals("• No ingredient list was available to analyze.", app.text(R.id.tv_ingredients_desc));
        assertEquals(View.GONE, app.view(R.id.tv_suggestions_label).getVisibility());

        scan(app, "3400930000014");
        app.waitForText("Doliprane 1000 mg");
        assertVerdict(app, R.string.scan_result_status_danger, R.color.danger, R.drawable.ic_warning);
        assertEquals("medications get no suggestions", View.GONE, app.view(R.id.tv_suggestions_label).getVisibility());
    }

    /** With no camera, starting the scanner, the flash and ingredient reading say so. */
    @Test
    public void scannerWithoutCameraSaysSo() {
        // The camera permission is granted so that the scanner tries to start the camera. This
        // environment has no camera, so the preview-failure toast is the expected outcome.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        AppDriver app = home(null, "Peanuts");
        // Reaches the scanner by tapping the view with id scanFragment, with no barcode argument,
        // so the scanner tries to start its camera itself.
        app.tap(R.id.scanFragment);
        app.waitForDestination(R.id.scanFragment);
        app.waitUntil("the camera failure toast", () -> app.latestToast() != null);
        assertEquals(app.string(R.string.camera_preview_failed), app.latestToast());

        app.tap(R.id.buttonFlash);
        assertEquals(app.string(R.string.scan_flash_unavailable), app.latestToast());

        // Reading ingredients tries the camera again. The failure toast appears once more, and the
        // started message is the last toast, so it comes after the failure.
        ShadowToast.reset();
        app.tap(R.id.buttonAiIngredients);
        assertTrue(ShadowToast.showedToast(app.string(R.string.camera_preview_failed)));
        assertEquals(app.string(R.string.scan_ai_started), app.latestToast());
    }

    /**
     * Every test starts here. The order matters: the host is prepared, then the sign-in state is
     * set, then the profile is saved, and only then is the app started.
     */
    private static AppDriver home(String email, String... allergies) {
        AppDriver.prepareHost();
        if (email != null) {
            AppDriver.signUp(email, "secret12");
        } else {
            FirebaseAuth.getInstance().signOut();
        }
        AppDriver.saveProfile("Sam Lee", allergies);
        AppDriver app = AppDriver.start();
        app.waitForDestination(R.id.homeFragment);
        return app;
    }

    /** Opens the scanner with a barcode handed in, as a tapped suggestion does. */
    private static void scan(AppDriver app, String barcode) {
        // The barcode goes in as the prefilled_barcode string argument of the scanFragment
        // destination. Idling afterwards lets the navigation and the lookup it starts run.
        Bundle args = new Bundle();
        args.putString("prefilled_barcode", barcode);
        Navigation.findNavController(app.activity(), R.id.nav_host_fragment).navigate(R.id.scanFragment, args);
        app.idle();
    }

    /**
     * title and color are resource ids. The colour is resolved to an int through ContextCompat to
     * compare it with the current text colour, and the icon is compared by the resource id its
     * drawable was created from.
     */
    private static void assertVerdict(AppDriver app, int title, int color, int icon) {
        assertEquals(app.string(title), app.text(R.id.tv_status_title));
        assertEquals(ContextCompat.getColor(app.activity(), color), ((TextView) app.view(R.id.tv_status_title)).getCurrentTextColor());
        assertEquals(icon, shadowOf(((ImageView) app.view(R.id.iv_status_icon)).getDrawable()).getCreatedFromResId());
    }

    private static List<String> suggestions(AppDriver app) {
        // Waits until the pb_suggestions progress bar is no longer visible. It then reads
        // tv_suggestion_name from each row attached as a child of the list, in child order.
        app.waitUntil("the suggestions", () -> app.view(R.id.pb_suggestions).getVisibility() != View.VISIBLE);
        ViewGroup list = app.view(R.id.rv_suggestions);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.tv_suggestion_name)).getText().toString());
        }
        return names;
    }

    private static List<ScanHistoryItem> history(AppDriver app) {
        List<ScanHistoryItem> items = new ArrayList<>();
        // A one-element array lets the callback lambda set a flag, since a lambda may only capture
        // effectively final locals. waitUntil polls that flag until the callback has run.
        boolean[] done = {false};
        FirestoreRepository.getInstance().fetchScanHistory(null, (list, error) -> {
            items.addAll(list);
            done[0] = true;
        });
        app.waitUntil("the scan history", () -> done[0]);
        return items;
    }
}
