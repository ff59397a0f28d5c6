/*
 * Exercises the Medications screen from the bottom bar: a name is typed or picked from suggestions
 * and searched, then the result card, source chips, allergy verdict and saved scan history are
 * checked. openMedications seeds an account and a local profile with the given allergies before
 * starting, and search types a name and waits until the card shows the expected display name,
 * because lookups answer asynchronously. history reads the saved entries back through
 * FirestoreRepository as "query|verdict" strings so a test can compare them as plain lists.
 */
package com.example.nutrisafe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import com.example.nutrisafe.data.repository.FirestoreRepository;
import com.example.nutrisafe.model.ScanHistoryItem;
import com.google.android.material.chip.ChipGroup;
import com.google.android.material.textfield.TextInputLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/** The Medications screen, opened from the bottom bar, against the medication stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class MedScanTest {

    private static AppDriver openMedications(String email, String... allergies) {
        AppDriver.prepareHost();
        AppDriver.signUp(email, "secret123");
        AppDriver.saveProfile("Sam Lee", allergies);
        AppDriver app = AppDriver.start();
        app.waitForDestination(R.id.homeFragment);
        app.tap(R.id.medScanFragment);
        app.waitForDestination(R.id.medScanFragment);
        return app;
    }

    /**
     * Waits on the card's name, not the typed text, because the shown name can differ: a search
     * for Doliprane shows "Doliprane 1000 mg".
     */
    private static AppDriver search(AppDriver app, String name, String shownName) {
        app.type(R.id.et_medication_name, name);
        app.tap(R.id.btn_search_medication);
        app.waitUntil(shownName, () -> app.text(R.id.tv_medication_name).equals(shownName));
        return app;
    }

    /**
     * Labels keep the group's order, so the lists below check the order of the sources too.
     */
    private static List<String> chips(AppDriver app) {
        ChipGroup group = app.view(R.id.chip_group_sources);
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < group.getChildCount(); i++) {
            labels.add(((TextView) group.getChildAt(i)).getText().toString());
        }
        return labels;
    }

    private static boolean visible(AppDriver app, int id) {
        return app.view(id).getVisibility() == View.VISIBLE;
    }

    /**
     * The callback may run later, so its list goes into an AtomicReference that stays null until
     * then, and waitUntil polls it.
     */
    private static List<String> history(AppDriver app) {
        AtomicReference<List<String>> entries = new AtomicReference<>();
        FirestoreRepository.getInstance().fetchScanHistory(null, (items, error) -> {
            List<String> found = new ArrayList<>();
            for (ScanHistoryItem item : items) {
                found.add(item.getQuery() + "|" + item.getVerdict());
            }
            entries.set(found);
        });
        app.waitUntil("history", () -> entries.get() != null);
        return entries.get();
    }

    @Test
    public void typedNameShowsMergedCardWithVerdictAndIsSavedToHistory() {
        // The allergy is written "Paracetamol" while the ingredient is "Paracétamol", yet a direct
        // match is reported, which makes the verdict Danger.
        AppDriver app = search(openMedications("med-search@example.com", "Paracetamol"), "Doliprane", "Doliprane 1000 mg");
        assertEquals("Paracétamol", app.text(R.id.tv_medication_subtitle));
        assertEquals("comprimé", app.text(R.id.tv_form_value));
        assertEquals("Sanofi", app.text(R.id.tv_laboratory_value));
        assertEquals("Paracétamol 1000 mg", app.text(R.id.tv_active_ingredients_value));
        assertTrue(app.text(R.id.tv_description_value).startsWith("Traitement symptomatique"));
        assertEquals(app.string(R.string.med_scan_not_available), app.text(R.id.tv_warnings_value));
        assertTrue(visible(app, R.id.tv_morocco_badge));
        assertEquals(List.of("Morocco", "ANSM"), chips(app));
        assertEquals(app.string(R.string.med_scan_verdict_danger), app.text(R.id.tv_verdict_banner));
        assertTrue(visible(app, R.id.tv_trigger_match));
        assertEquals("Direct match for Paracetamol: paracetamol", app.text(R.id.tv_trigger_match));
        assertFalse(visible(app, R.id.layout_manual_entry));
        // One history entry is saved, under the typed name and the Danger verdict.
        assertEquals(List.of("Doliprane|Danger"), history(app));

        // A US-only medication: no Morocco badge, the FDA chip, warnings, and no allergy line.
        search(app, "Advil", "Advil");
        assertFalse(visible(app, R.id.tv_morocco_badge));
        assertEquals(List.of("RxNorm", "FDA"), chips(app));
        assertTrue(app.text(R.id.tv_warnings_value).startsWith("Allergy alert: Ibuprofen"));
        assertEquals(app.string(R.string.med_scan_not_available), app.text(R.id.tv_form_value));
        assertEquals(app.string(R.string.med_scan_verdict_safe), app.text(R.id.tv_verdict_banner));
        assertFalse(visible(app, R.id.tv_trigger_match));
    }

    @Test
    public void emptyNameShowsFieldErrorAndUnknownNameShowsFailureToast() {
        AppDriver app = openMedications("med-errors@example.com");
        // An empty name gives a field error and starts no search.
        app.tap(R.id.btn_search_medication);
        TextInputLayout layout = app.view(R.id.input_medication_name_layout);
        assertEquals(app.string(R.string.med_scan_search_required), String.valueOf(layout.getError()));

        app.type(R.id.et_medication_name, "Zorblaxine");
        app.tap(R.id.btn_search_medication);
        // A non-empty name clears the error; an unknown one ends in a toast and no result card.
        assertNull(layout.getError());
        app.waitUntil("failure toast", () -> app.latestToast() != null);
        assertEquals("Medication not found in any database. Enter active ingredients manually.", app.latestToast());
        assertFalse(visible(app, R.id.card_medication_result));
    }

    @Test
    public void suggestionsAppearAfterTwoLettersAndChoosingOneSearchesIt() {
        AppDriver app = openMedications("med-suggest@example.com");
        AutoCompleteTextView field = app.view(R.id.et_medication_name);
        field.requestFocus();
        // Two letters bring suggestions; one letter empties the list, and two letters bring it
        // back.
        app.type(R.id.et_medication_name, "Ad");
        app.waitUntil("suggestions", () -> field.isPopupShowing() && field.getAdapter().getCount() > 0);
        app.idle();
        assertTrue(field.isPopupShowing());
        assertEquals("advil", field.getAdapter().getItem(0));
        app.type(R.id.et_medication_name, "A");
        app.idle();
        assertEquals(0, field.getAdapter().getCount());
        app.type(R.id.et_medication_name, "Ad");
        app.waitUntil("suggestions again", () -> field.isPopupShowing() && field.getAdapter().getCount() > 0);

        field.setListSelection(0);
        // Picking the first suggestion starts a search without the search button.
        field.performCompletion();
        app.waitUntil("Advil", () -> app.text(R.id.tv_medication_name).equals("Advil"));
        assertEquals("ibuprofen", app.text(R.id.tv_medication_subtitle));
    }

    @Test
    public void missingIngredientsAreTypedAndJudgedAgain() {
        // No ingredients are known for this product, so the manual banner and entry form appear
        // instead of a verdict.
        AppDriver app = search(openMedications("med-manual@example.com", "Ibuprofen"), "Herbalis", "Herbalis Sirop");
        assertEquals(app.string(R.string.med_scan_manual_banner), app.text(R.id.tv_verdict_banner));
        assertTrue(visible(app, R.id.layout_manual_entry));
        assertEquals(List.of("Morocco"), chips(app));

        // An empty manual entry gives a field error.
        app.tap(R.id.btn_verify_manual);
        TextInputLayout layout = app.view(R.id.input_manual_ingredients_layout);
        assertEquals(app.string(R.string.med_scan_manual_required), String.valueOf(layout.getError()));

        // The entry is split at commas and trimmed, so "Honey , Ibuprofen" is shown as two lines
        // and Ibuprofen matches the allergy.
        app.type(R.id.et_manual_ingredients, "Honey , Ibuprofen");
        app.tap(R.id.btn_verify_manual);
        assertNull(layout.getError());
        assertEquals("Honey\nIbuprofen", app.text(R.id.tv_active_ingredients_value));
        assertEquals(app.string(R.string.med_scan_verdict_danger), app.text(R.id.tv_verdict_banner));
        assertEquals("Direct match for Ibuprofen: ibuprofen", app.text(R.id.tv_trigger_match));
        // The lookup and the manual verdict are saved as two entries, under different names; the
        // order is not checked.
        List<String> history = history(app);
        assertEquals(2, history.size());
        assertTrue(history.contains("Herbalis|Unknown"));
        assertTrue(history.contains("Herbalis Sirop|Danger"));
    }
}
