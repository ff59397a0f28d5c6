/*
 * Checks how CompositeMedClient merges answers from four medication APIs and passes the merged
 * medication to VerdictService. client() prepares the host and builds the client from ApiClient's
 * Morocco, ANSM, RxNorm and openFDA APIs. search() turns the asynchronous searchMedication
 * callback into a return value. The first test asserts which source supplies each merged field and
 * the sources list; the second asserts allergy matches over active and inactive ingredients,
 * warnings, and ingredients typed through evaluateManualIngredients.
 */
package com.example.nutrisafe.data.remote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.example.nutrisafe.AppDriver;
import com.example.nutrisafe.core.network.ApiClient;
import com.example.nutrisafe.model.MedScanResult;
import com.example.nutrisafe.model.Medication;
import com.example.nutrisafe.model.UnifiedScanResult;
import com.example.nutrisafe.service.VerdictService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/** The merge and verdict rules of the medication search, against the four medication stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class CompositeMedClientTest {

    /**
     * prepareHost runs before any ApiClient API is fetched for the constructor.
     */
    private static CompositeMedClient client() {
        AppDriver.prepareHost();
        return new CompositeMedClient(ApiClient.getMoroccoMedApi(), ApiClient.getAnsmMedApi(),
                ApiClient.getRxNormMedApi(), ApiClient.getOpenFdaMedApi(), new VerdictService());
    }

    private static MedScanResult search(CompositeMedClient client, String name, String... allergies) {
        // Holds either the MedScanResult or the failure String, and stays null until one of the
        // callbacks runs.
        AtomicReference<Object> answer = new AtomicReference<>();
        client.searchMedication(name, Arrays.asList(allergies), new CompositeMedClient.MedScanCallback() {
            @Override public void onSuccess(MedScanResult result) { answer.set(result); }
            @Override public void onFailure(String error) { answer.set(error); }
        });
        // Polls for up to 20 seconds. Each round idles the main looper so callbacks posted there
        // can run, then sleeps 20 ms so the network work can progress.
        long deadline = System.currentTimeMillis() + 20000;
        while (answer.get() == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // Restores the interrupt flag, and the loop goes on until there is an answer or
                // the deadline passes.
                Thread.currentThread().interrupt();
            }
        }
        // The instanceof check fails both on a timeout (null) and on a failure message (String),
        // and the assertion message shows which of the two it was.
        assertTrue("no result for " + name + ": " + answer.get(), answer.get() instanceof MedScanResult);
        return (MedScanResult) answer.get();
    }

    @Test
    public void mergeTakesEachFieldBySourcePriorityAndListsTheSourcesThatAnswered() {
        CompositeMedClient client = client();

        // Morocco and ANSM: ANSM's components (with dosage) come before Morocco's DCI; laboratory
        // is Morocco's, description ANSM's.
        MedScanResult doliprane = search(client, "doliprane");
        Medication med = doliprane.getMedication();
        assertEquals("Doliprane 1000 mg", med.getBrandName());
        assertEquals("Paracétamol", med.getGenericName());
        assertEquals("Paracétamol 1000 mg", med.getActiveIngredients());
        assertEquals("comprimé", med.getForm());
        assertEquals("Sanofi", med.getLaboratory());
        assertTrue(med.getDescription().startsWith("Traitement symptomatique"));
        assertTrue(med.isMoroccanConfirmed());
        assertFalse(med.isIngredientsMissing());
        // Sources names only the APIs that answered, in priority order, Morocco before ANSM.
        assertEquals("Morocco, ANSM", med.getSources());
        // Key facts carry the Morocco status and the laboratory taken from the Morocco answer.
        assertEquals("Confirmed", doliprane.getVerdictResult().keyFacts.get("Morocco status"));
        assertEquals("Sanofi", doliprane.getVerdictResult().keyFacts.get("Laboratory"));

        // RxNorm and openFDA: the brand is openFDA's, the generic name and active ingredient are
        // RxNorm's; warnings are joined, the allergy alert is the warning that names allergy.
        MedScanResult advil = search(client, "Advil");
        med = advil.getMedication();
        assertEquals("Advil", med.getBrandName());
        assertEquals("ibuprofen", med.getGenericName());
        assertEquals("ibuprofen", med.getActiveIngredients());
        assertTrue(med.getInactiveIngredients().startsWith("corn starch, croscarmellose sodium"));
        // Warnings from the two sources are joined with " | ".
        assertTrue(med.getWarnings().contains("aspirin. | Stomach bleeding warning"));
        assertTrue(med.getAllergyAlert().startsWith("Allergy alert: Ibuprofen"));
        assertFalse(med.isMoroccanConfirmed());
        assertEquals("RxNorm, OpenFDA", med.getSources());
        // The verdict's source name is the merged sources string, its subtitle is the generic
        // name, and its category is MED.
        assertEquals("RxNorm, OpenFDA", advil.getVerdictResult().sourceName);
        assertEquals("ibuprofen", advil.getVerdictResult().subtitle);
        assertEquals("MED", advil.getVerdictResult().category);

        // Known only by its name in Morocco: found, but its ingredients are missing.
        MedScanResult herbalis = search(client, "Herbalis");
        // Found by name only: ingredientsMissing is set on both the medication and the verdict, so
        // the verdict is Unknown instead of Safe.
        assertTrue(herbalis.getMedication().isIngredientsMissing());
        assertEquals("Morocco", herbalis.getMedication().getSources());
        assertTrue(herbalis.getVerdictResult().ingredientsMissing);
        assertEquals("Unknown", herbalis.getVerdictResult().verdict);
    }

    @Test
    public void allergyMatchesActiveOrInactiveIngredientsOrWarningsAndTypedIngredients() {
        CompositeMedClient client = client();

        // Lactose is matched among Claritin's ingredients.
        UnifiedScanResult claritin = search(client, "Claritin", "Lactose").getVerdictResult();
        assertEquals("Danger", claritin.verdict);
        assertEquals("Direct match for Lactose: lactose", claritin.reasons.get(0));

        // Advil's warnings contain the word aspirin, and that text alone gives a direct match for
        // the Aspirin allergy.
        UnifiedScanResult aspirinAllergy = search(client, "Advil", "Aspirin").getVerdictResult();
        assertEquals("Danger", aspirinAllergy.verdict);
        assertEquals("Direct match for Aspirin: aspirin", aspirinAllergy.reasons.get(0));

        // Neither allergy matches anything, so the verdict is Safe with the single no-match
        // reason.
        MedScanResult advil = search(client, "Advil", "Peanuts", "Penicillin");
        assertEquals("Safe", advil.getVerdictResult().verdict);
        assertEquals(List.of("No direct matches were found for your saved filters."), advil.getVerdictResult().reasons);

        Medication herbalis = search(client, "Herbalis").getMedication();
        // The typed list is padded with spaces and separated by commas. Propolis matches the Vegan
        // filter, and the result keeps the medication's title and clears ingredientsMissing.
        UnifiedScanResult typed = client.evaluateManualIngredients(herbalis, " Propolis, Menthol ", List.of("Vegan"));
        assertEquals("Danger", typed.verdict);
        assertEquals("Direct match for Vegan: propolis", typed.reasons.get(0));
        assertFalse(typed.ingredientsMissing);
        assertEquals("Herbalis Sirop", typed.title);
        // Menthol alone gives Safe, which shows that propolis is the term behind the Danger above.
        assertEquals("Safe", client.evaluateManualIngredients(herbalis, "Menthol", List.of("Vegan")).verdict);
    }
}
