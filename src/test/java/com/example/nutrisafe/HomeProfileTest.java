/*
 * Checks the signed-in side of MainActivity: the bottom bar, Home's greeting, allergy summaries
 * and recent scans, and Profile's allergy chips, sync and logout. Each test seeds its state first,
 * an account via signUp, scan history in the users/{uid}/scanHistory subcollection and a local
 * profile via AppDriver.saveProfile, and only then starts the activity and reads its views.
 * Allergy edits are checked in up to three places that must agree: the chips on screen, the
 * profile JSON in SecurePrefs under nutrisafe_prefs and user_profile, and the Firestore users
 * document. There is no @Before sign-out here, so a test that needs nobody signed in calls signOut
 * itself.
 */
package com.example.nutrisafe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.example.nutrisafe.core.utils.SecurePrefs;
import com.example.nutrisafe.model.ScanHistoryItem;
import com.example.nutrisafe.model.UserProfile;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.FirebaseFirestore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/** Start, bottom bar, Home and Profile, run from MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class HomeProfileTest {

    // ---- Start and bottom bar

    @Test
    public void startShowsOnboardingAndBottomBarOpensEachScreen() {
        // Sign-out is explicit because a user left over from another test would change the start
        // screen.
        FirebaseAuth.getInstance().signOut();
        AppDriver app = AppDriver.start();
        assertEquals(R.id.onboardingFragment, app.destination());
        assertTrue(app.shows(app.string(R.string.onboarding_title_1)));
        assertTrue(app.shows(app.string(R.string.onboarding_title_accent_1)));
        assertTrue(app.shows(app.string(R.string.onboarding_subtitle_1)));
        assertEquals(app.string(R.string.next), app.text(R.id.buttonNext));

        // Each bottom-bar item has the same id as its destination, so one id serves for both the
        // tap and the wait.
        for (int id : new int[] {R.id.homeFragment, R.id.scanFragment, R.id.medScanFragment, R.id.profileFragment}) {
            app.tap(id);
            app.waitForDestination(id);
        }
    }

    // ---- Home

    @Test
    public void homeShowsGreetingNameAllergiesAndThreeRecentScans() {
        // Four scans, one to four minutes old; Home lists only the three newest, newest first, so
        // the oldest one must be missing.
        String uid = signIn("home.job@example.com");
        addHistory(uid, "Oat Bar", "Safe", 1);
        addHistory(uid, "Choco Spread", "Danger", 2);
        addHistory(uid, "Face Cream", "Warning", 3);
        addHistory(uid, "Old Crackers", "Safe", 4);
        // The name has two spaces, yet Home shows just the last word.
        AppDriver.saveProfile("Sam  Lee", "Peanuts", "Milk");
        AppDriver app = AppDriver.start();
        app.waitForDestination(R.id.homeFragment);

        // The greeting follows the current hour: before 12 morning, before 18 afternoon, otherwise
        // evening; at 15:00 the afternoon text is expected.
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        assertEquals(app.string(hour < 12 ? R.string.home_greeting_morning
                : hour < 18 ? R.string.home_greeting_afternoon : R.string.home_greeting_evening),
                app.text(R.id.tv_greeting));
        assertEquals("Lee", app.text(R.id.tv_user_name));
        assertEquals("2 allergies in your profile", app.text(R.id.tv_profile_summary));
        assertEquals("Every scan is checked against your 2 allergies.", app.text(R.id.tv_banner_desc));
        assertEquals("2 allergies", app.text(R.id.tv_see_all));
        assertPlaceholder(app.view(R.id.iv_avatar));

        app.waitForText("Oat Bar");
        ViewGroup recent = app.view(R.id.layout_recent_scans);
        assertEquals(3, recent.getChildCount());
        // Verdicts map to labels and icons: Safe gives Safe with a check, Danger gives Unsafe with
        // a cross, Warning gives Unknown with an info icon.
        assertRow(recent.getChildAt(0), "Oat Bar", "Safe", R.drawable.ic_check_circle);
        assertRow(recent.getChildAt(1), "Choco Spread", "Unsafe", R.drawable.ic_close);
        assertRow(recent.getChildAt(2), "Face Cream", "Unknown", R.drawable.ic_info);
        // The scan stored one minute and one second ago is shown with the plural text for one
        // minute.
        assertEquals("1 minutes ago", ((TextView) recent.getChildAt(0).findViewById(R.id.tv_history_date)).getText().toString());
        assertFalse(app.shows("Old Crackers"));

        app.tap(R.id.tv_see_all);
        assertEquals(app.string(R.string.home_profile_tip), app.latestToast());
        int[][] cards = {{R.id.card_scan_banner, R.string.scan_category_food}, {R.id.card_food_scan, R.string.scan_category_food},
                {R.id.card_cosmetics_scan, R.string.scan_category_cosmetics}, {R.id.card_medications_scan, R.string.scan_category_medications}};
        for (int[] card : cards) {
            // The toast log is reset for each card, so showedToast checks only this card's toast;
            // the banner card names the food category too.
            ShadowToast.reset();
            app.tap(card[0]);
            assertTrue(ShadowToast.showedToast(app.string(R.string.home_opening_scan, app.string(card[1]))));
            app.waitForDestination(R.id.scanFragment);
            // Each card opens Scan, and Back returns to Home before the next card is tried.
            back(app);
            app.waitForDestination(R.id.homeFragment);
        }
    }

    /** No profile name: the email's local part; one allergy: the singular plurals. */
    @Test
    public void homeFallsBackToEmailAndSingular() {
        signIn("rania.b@example.com");
        // An empty name makes Home fall back to the part of the email before the @.
        AppDriver.saveProfile("", "Gluten");
        AppDriver app = AppDriver.start();
        app.waitForDestination(R.id.homeFragment);
        assertEquals("rania.b", app.text(R.id.tv_user_name));
        assertEquals("1 allergy in your profile", app.text(R.id.tv_profile_summary));
        assertEquals("Every scan is checked against your 1 allergy.", app.text(R.id.tv_banner_desc));
        assertEquals("1 allergy", app.text(R.id.tv_see_all));
        app.waitForText(app.string(R.string.home_no_recent_scans));
    }

    /** Nobody signed in and no profile: default name, the setup texts and no recent scans. */
    @Test
    public void homeWithoutProfileShowsSetupTexts() {
        FirebaseAuth.getInstance().signOut();
        AppDriver app = AppDriver.start();
        // With nobody signed in the app starts on onboarding, so Home is reached through the
        // bottom bar.
        app.tap(R.id.homeFragment);
        app.waitForDestination(R.id.homeFragment);
        assertEquals(app.string(R.string.home_default_user_name), app.text(R.id.tv_user_name));
        assertEquals(app.string(R.string.home_profile_summary_empty), app.text(R.id.tv_profile_summary));
        assertEquals(app.string(R.string.home_banner_desc_default), app.text(R.id.tv_banner_desc));
        assertEquals(app.string(R.string.home_setup_profile), app.text(R.id.tv_see_all));
        assertTrue(app.shows(app.string(R.string.home_no_recent_scans)));
    }

    // ---- Profile

    @Test
    public void profileShowsUserAndAddsAndRemovesAllergies() {
        String uid = signIn("profile.job@example.com");
        addHistory(uid, "Herbal Tea", "Safe", 5);
        AppDriver.saveProfile("Nora Haddad", "Peanuts");
        AppDriver app = openProfile();

        assertEquals("Nora Haddad", app.text(R.id.tv_profile_name));
        assertEquals("profile.job@example.com", app.text(R.id.tv_profile_email));
        assertPlaceholder(app.view(R.id.iv_profile_avatar));
        assertEquals(List.of("Peanuts"), chips(app));
        assertEquals(View.VISIBLE, app.view(R.id.tv_tap_to_remove_hint).getVisibility());
        app.waitForText("Herbal Tea");

        // Adding a chip updates the screen, the local JSON and the users document together.
        app.type(R.id.et_add_allergy, "Sesame");
        app.tap(R.id.btn_add_allergy);
        assertEquals(List.of("Peanuts", "Sesame"), chips(app));
        assertEquals(List.of("Peanuts", "Sesame"), savedAllergies());
        assertEquals(List.of("Peanuts", "Sesame"), remoteProfile(uid).getAllergies());

        // Tapping a chip only opens a confirm dialog; idle() lets it show, and after the positive
        // button the second idle() lets the removal finish before the checks.
        app.viewWithText("Peanuts").performClick();
        app.idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        app.idle();
        assertEquals(List.of("Sesame"), chips(app));
        assertEquals(List.of("Sesame"), savedAllergies());
        assertEquals(List.of("Sesame"), remoteProfile(uid).getAllergies());
    }

    /** Blank and case-insensitive duplicates are ignored; removing the last chip shows the empty text. */
    @Test
    public void profileIgnoresBlankAndDuplicateAndShowsEmptyText() {
        FirebaseAuth.getInstance().signOut();
        // No account is signed up here, so only the local copy of the profile can be checked.
        AppDriver.prepareHost();
        AppDriver.saveProfile("Nora Haddad");
        AppDriver app = openProfile();
        String empty = app.string(R.string.home_profile_summary_empty);
        assertTrue(app.shows(empty));
        assertEquals(View.GONE, app.view(R.id.tv_tap_to_remove_hint).getVisibility());

        app.type(R.id.et_add_allergy, "Milk");
        app.tap(R.id.btn_add_allergy);
        // Only spaces is ignored, and "mILK" matches "Milk" without regard to case, so one chip
        // remains.
        app.type(R.id.et_add_allergy, "   ");
        app.tap(R.id.btn_add_allergy);
        app.type(R.id.et_add_allergy, "mILK");
        app.tap(R.id.btn_add_allergy);
        assertEquals(List.of("Milk"), chips(app));
        assertEquals(List.of("Milk"), savedAllergies());
        assertFalse(app.shows(empty));
        // The input field is cleared after an add.
        assertEquals("", app.text(R.id.et_add_allergy));

        app.viewWithText("Milk").performClick();
        app.idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        app.idle();
        // Removing the last chip brings back the empty text and hides the remove hint again.
        assertTrue(app.shows(empty));
        assertEquals(View.GONE, app.view(R.id.tv_tap_to_remove_hint).getVisibility());
    }

    /** A profile in the Firestore stand-in replaces the older saved one on screen and locally. */
    @Test
    public void profileShowsProfileSyncedFromFirestore() {
        String uid = signIn("profile.sync@example.com");
        AppDriver.saveProfile("Old Name", "Peanuts");
        // The users document has a different name and allergies from the local profile; the wait
        // below shows the screen takes up the remote one after it opens.
        FirebaseFirestore.getInstance().collection("users").document(uid).set(new UserProfile(uid,
                "Yasmine Alaoui", "profile.sync@example.com", new ArrayList<>(List.of("Soy", "Fish")),
                new ArrayList<>(), "", true, "en", 1L, 2L));
        AppDriver app = openProfile();
        app.waitForText("Yasmine Alaoui");
        assertEquals(List.of("Soy", "Fish"), chips(app));
        // The remote allergies also overwrite the locally saved profile.
        assertEquals(List.of("Soy", "Fish"), savedAllergies());
    }

    @Test
    public void logoutSignsOutClearsProfileAndOpensLogin() {
        signIn("profile.logout@example.com");
        AppDriver.saveProfile("Nora Haddad", "Peanuts");
        AppDriver app = openProfile();
        app.tap(R.id.button_logout);
        app.waitForDestination(R.id.loginFragment);
        assertTrue(app.shows(app.string(R.string.login_title)));
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        // Logout removes the locally saved profile as well as the signed-in user.
        assertNull(SecurePrefs.get(RuntimeEnvironment.getApplication(), "nutrisafe_prefs").getString("user_profile", null));

        // Back from Login after logout does not return to Profile.
        back(app);
        assertNotEquals(R.id.profileFragment, app.destination());
    }

    // ---- helpers

    private static AppDriver openProfile() {
        AppDriver app = AppDriver.start();
        app.waitForDestination(R.id.homeFragment);
        app.tap(R.id.profileFragment);
        app.waitForDestination(R.id.profileFragment);
        return app;
    }

    private static void back(AppDriver app) {
        ((MainActivity) app.activity()).getOnBackPressedDispatcher().onBackPressed();
        app.idle();
    }

    /**
     * signUp leaves the new account signed in, so its uid can be read at once.
     */
    private static String signIn(String email) {
        AppDriver.prepareHost();
        AppDriver.signUp(email, "secret123");
        return FirebaseAuth.getInstance().getCurrentUser().getUid();
    }

    /**
     * The timestamp is minutesAgo minutes plus one second before now; for 2 that is 121 seconds
     * ago.
     */
    private static void addHistory(String uid, String title, String verdict, int minutesAgo) {
        FirebaseFirestore.getInstance().collection("users").document(uid).collection("scanHistory")
                .add(new ScanHistoryItem("", "", title, "FOOD", verdict, title, "Stub",
                        System.currentTimeMillis() - minutesAgo * 60_000L - 1000L));
    }

    /**
     * The row can also hold views other than chips, so only Chip children are collected.
     */
    private static List<String> chips(AppDriver app) {
        List<String> texts = new ArrayList<>();
        ViewGroup row = app.view(R.id.ll_allergy_chips);
        for (int i = 0; i < row.getChildCount(); i++) {
            if (row.getChildAt(i) instanceof com.google.android.material.chip.Chip) {
                texts.add(((TextView) row.getChildAt(i)).getText().toString());
            }
        }
        return texts;
    }

    /**
     * Parses the stored JSON with Gson to read the allergies as the app saved them.
     */
    private static List<String> savedAllergies() {
        String json = SecurePrefs.get(RuntimeEnvironment.getApplication(), "nutrisafe_prefs").getString("user_profile", null);
        return new com.google.gson.Gson().fromJson(json, UserProfile.class).getAllergies();
    }

    /**
     * getResult is read at once, so the test expects the returned task to be complete already.
     */
    private static UserProfile remoteProfile(String uid) {
        return FirebaseFirestore.getInstance().collection("users").document(uid).get().getResult()
                .toObject(UserProfile.class);
    }

    /**
     * Icons are compared by the resource id their drawable was made from, through the Robolectric
     * shadow.
     */
    private static void assertRow(View row, String title, String status, int icon) {
        assertEquals(title, ((TextView) row.findViewById(R.id.tv_history_title)).getText().toString());
        assertEquals(status, ((TextView) row.findViewById(R.id.tv_history_status)).getText().toString());
        assertEquals(icon, shadowOf(((ImageView) row.findViewById(R.id.iv_history_icon)).getDrawable()).getCreatedFromResId());
    }

    private static void assertPlaceholder(ImageView avatar) {
        assertEquals(R.drawable.ic_person, shadowOf(avatar.getDrawable()).getCreatedFromResId());
    }
}
