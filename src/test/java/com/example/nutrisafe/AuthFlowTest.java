/*
 * Drives the sign-in side of the app end to end through AppDriver: each test starts MainActivity,
 * taps through onboarding, login or register, and then checks the navigation destination, field
 * errors, toasts and the shared FirebaseAuth and FirebaseFirestore singletons. Accounts and
 * profiles are seeded straight into those singletons before the screen that reads them opens, so
 * routing sees them at once. The helpers at the bottom build the common paths: openLogin goes
 * through onboarding's sign-in button, and openRegister continues from there through login's
 * sign-up button. Each test uses its own email addresses, since accounts signed up earlier are
 * still known to FirebaseAuth after a sign-out.
 */
package com.example.nutrisafe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager2.widget.ViewPager2;

import com.example.nutrisafe.core.utils.LocaleHelper;
import com.example.nutrisafe.data.repository.FirestoreRepository;
import com.example.nutrisafe.model.UserProfile;
import com.google.android.material.button.MaterialButtonToggleGroup;
import com.google.android.material.chip.ChipGroup;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.FirebaseFirestore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;

/** Onboarding, register, login, Google sign-in and allergy setup, run from MainActivity. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AuthFlowTest {

    /** The sign-in stand-in lives for the whole JVM: each test starts signed out. */
    @Before
    public void signOut() {
        // Only the current user is cleared here; registered accounts remain, which is what the
        // login tests rely on when they sign up, sign out and then log in through the screen.
        FirebaseAuth.getInstance().signOut();
    }

    @Test
    public void onboardingPagesOnThenOpensRegisterLoginOrCloses() {
        AppDriver app = AppDriver.start();
        ViewPager2 pager = app.view(R.id.viewPager);
        // Onboarding has exactly three pages, so two Next taps reach the last one.
        assertEquals(3, pager.getAdapter().getItemCount());
        assertTrue(app.shows(app.string(R.string.onboarding_title_3)));
        assertEquals("Next", app.text(R.id.buttonNext));
        app.tap(R.id.buttonNext);
        assertEquals(1, pager.getCurrentItem());
        app.tap(R.id.buttonNext);
        assertEquals(2, pager.getCurrentItem());
        // On the last page the button label changes, and the next tap leaves the pager for
        // Register instead of paging on.
        assertEquals("Get started", app.text(R.id.buttonNext));
        app.tap(R.id.buttonNext);
        app.waitForDestination(R.id.registerFragment);
        app.tap(R.id.buttonBack);
        app.waitForDestination(R.id.onboardingFragment);
        app.tap(R.id.buttonSignIn);
        app.waitForDestination(R.id.loginFragment);
        app.tap(R.id.buttonBack);
        app.waitForDestination(R.id.onboardingFragment);
        // Close finishes the activity rather than navigating, so the check is on isFinishing and
        // not on a destination.
        app.tap(R.id.buttonClose);
        assertTrue(app.activity().isFinishing());

        // With a locally saved profile, a fresh start skips onboarding and lands on Home even
        // though @Before left nobody signed in.
        AppDriver.saveProfile("Sam Lee");
        AppDriver.start().waitForDestination(R.id.homeFragment);
    }

    @Test
    public void registerShowsEachFieldErrorInCheckOrderInTheStoredLanguage() {
        // The language is stored before the activity starts, so every error below comes from the
        // French resources.
        LocaleHelper.setLocale(RuntimeEnvironment.getApplication(), "fr");
        AppDriver app = openRegister();
        // Each tap shows only the first failing check, in the order name, email, password present,
        // password strength, confirmation; assertErrors also proves the earlier fields' errors
        // were cleared.
        app.tap(R.id.buttonRegister);
        assertErrors(app, "Saisissez votre nom", null, null, null);
        app.type(R.id.editName, "Rita Haddad");
        app.tap(R.id.buttonRegister);
        assertErrors(app, null, "Saisissez votre adresse e-mail", null, null);
        app.type(R.id.editEmail, "rita-errors@example.com");
        app.tap(R.id.buttonRegister);
        assertErrors(app, null, null, "Saisissez votre mot de passe", null);
        // "abcdefg1" has eight characters and a digit but no uppercase letter, so only the
        // strength rule fails; "Abcdefg1" below passes it and lets the mismatch with "Abcdefg2" be
        // reported.
        app.type(R.id.editPassword, "abcdefg1");
        app.tap(R.id.buttonRegister);
        assertErrors(app, null, null, "Le mot de passe doit contenir au moins 8 caractères, dont une "
                + "majuscule, une minuscule et un chiffre.", null);
        app.type(R.id.editPassword, "Abcdefg1");
        app.type(R.id.confPassword, "Abcdefg2");
        app.tap(R.id.buttonRegister);
        assertErrors(app, null, null, null, "Les mots de passe ne correspondent pas.");
        // No validation failure navigates; the form stays on Register.
        assertEquals(R.id.registerFragment, app.destination());
    }

    @Test
    public void registerMakesVerifiedAccountSignsOutAndGoesBackThenRefusesTakenEmail() {
        AppDriver app = openRegister();
        fillRegister(app, "Rita Haddad", "rita-new@example.com", "Abcdefg1");
        app.tap(R.id.buttonRegister);
        app.waitForDestination(R.id.loginFragment);
        assertEquals("Verification email sent. Please check your inbox.", app.latestToast());
        // After registering, the new account is signed out again, so logging in is a separate
        // step.
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        // Signing in directly confirms that the account exists and that the typed name was stored
        // as its display name.
        FirebaseAuth.getInstance().signInWithEmailAndPassword("rita-new@example.com", "Abcdefg1");
        assertEquals("Rita Haddad", FirebaseAuth.getInstance().getCurrentUser().getDisplayName());
        FirebaseAuth.getInstance().signOut();

        app.tap(R.id.buttonSignUp);
        app.waitForDestination(R.id.registerFragment);
        // The same address with different letter case is refused as already taken, so addresses
        // are matched without regard to case.
        fillRegister(app, "Rita Again", "Rita-New@example.com", "Abcdefg1");
        app.tap(R.id.buttonRegister);
        assertEquals("The email address is already in use by another account.", app.latestToast());
        assertEquals(R.id.registerFragment, app.destination());
        // After the failure the register button is enabled again for another try.
        assertTrue(app.view(R.id.buttonRegister).isEnabled());
    }

    @Test
    public void loginFlagsEmptyFieldsWrongPasswordAndResetsPassword() {
        // Creates the account, then signs out, so the account exists but nobody is signed in when
        // Login opens.
        AppDriver.signUp("lina-wrong@example.com", "Secret123");
        FirebaseAuth.getInstance().signOut();
        AppDriver app = openLogin();
        app.tap(R.id.buttonLogin);
        assertEquals("Enter your email address", error(app, R.id.inputLayoutEmail));
        app.type(R.id.editEmail, "lina-wrong@example.com");
        app.tap(R.id.buttonLogin);
        // Once the email is filled, its error is cleared and the check moves on to the password
        // field.
        assertNull(error(app, R.id.inputLayoutEmail));
        assertEquals("Enter your password", error(app, R.id.inputLayoutPassword));
        // The password differs from the real one by its last digit, so the sign-in itself fails
        // and its error message is shown as a toast.
        app.type(R.id.editPassword, "Secret124");
        app.tap(R.id.buttonLogin);
        assertEquals("The password is invalid or the user does not have a password.", app.latestToast());
        assertEquals(R.id.loginFragment, app.destination());
        assertNull(FirebaseAuth.getInstance().getCurrentUser());

        // The reset button checks only the email field; the filled password does not matter to it.
        app.type(R.id.editEmail, "");
        app.tap(R.id.buttonForgotPassword);
        assertEquals("Enter your email address", error(app, R.id.inputLayoutEmail));
        app.type(R.id.editEmail, "lina-wrong@example.com");
        app.tap(R.id.buttonForgotPassword);
        assertEquals("A password reset email has been sent.", app.latestToast());
    }

    @Test
    public void loginRoutesToAllergySetupWithoutProfileAndHomeWithIt() {
        // Two accounts; signUp leaves the last one signed in, which is why getCurrentUser gives
        // the second account's uid.
        AppDriver.signUp("noor-new@example.com", "Secret123");
        AppDriver.signUp("omar-done@example.com", "Secret123");
        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        // Only the second account gets a users document, so the two logins below take different
        // routes.
        FirebaseFirestore.getInstance().collection("users").document(uid).set(new UserProfile(uid, "Omar Benali",
                "omar-done@example.com", List.of("Gluten", "Soy"), List.of(), "", true, "en", 1L, 1L));
        FirebaseAuth.getInstance().signOut();

        AppDriver app = openLogin();
        logIn(app, "noor-new@example.com");
        // No stored profile sends the user to allergy setup instead of Home.
        app.waitForDestination(R.id.allergySetupFragment);

        FirebaseAuth.getInstance().signOut();
        app = openLogin();
        logIn(app, "omar-done@example.com");
        app.waitForDestination(R.id.homeFragment);
        // Home shows the profile's last name, and the summary counts its two allergies.
        app.waitForText("Benali");
        assertTrue(app.shows("2 allergies in your profile"));
        // Logging in also caches the fetched profile locally, with the allergies in their stored
        // order.
        assertEquals(List.of("Gluten", "Soy"),
                FirestoreRepository.getInstance().readCachedProfile(app.activity()).getAllergies());
    }

    @Test
    public void googleSignInSaysNotConfiguredOnLoginAndRegister() {
        String notConfigured = "Google sign-in is not set up in this version of the app.";
        AppDriver app = openLogin();
        app.tap(R.id.buttonGoogleSignIn);
        assertEquals(notConfigured, app.latestToast());
        // The Google button only shows a toast; the form buttons stay enabled and no user is
        // signed in.
        assertTrue(app.view(R.id.buttonLogin).isEnabled());
        app.tap(R.id.buttonSignUp);
        app.waitForDestination(R.id.registerFragment);
        app.tap(R.id.buttonGoogleSignIn);
        assertEquals(notConfigured, app.latestToast());
        assertTrue(app.view(R.id.buttonRegister).isEnabled());
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
    }

    @Test
    public void allergySetupSavesChosenFiltersAndSwitchesToFrench() {
        AppDriver.signUp("sara-setup@example.com", "Secret123");
        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        // Signing out and logging in through the screen makes the app's own routing open allergy
        // setup.
        FirebaseAuth.getInstance().signOut();
        AppDriver app = openLogin();
        logIn(app, "sara-setup@example.com");
        app.waitForDestination(R.id.allergySetupFragment);
        // The three groups hold nine food, seven cosmetics and six medication chips.
        assertEquals(9, ((ChipGroup) app.view(R.id.cg_food)).getChildCount());
        assertEquals(7, ((ChipGroup) app.view(R.id.cg_cosmetics)).getChildCount());
        assertEquals(6, ((ChipGroup) app.view(R.id.cg_meds)).getChildCount());
        // English is selected before any choice is made.
        assertEquals(R.id.btnEn, ((MaterialButtonToggleGroup) app.view(R.id.toggleLanguage)).getCheckedButtonId());
        for (String filter : List.of("Peanuts", "Parabens", "Penicillin", "Aspirin")) {
            app.viewWithText(filter).performClick();
        }
        // Tapping Aspirin a second time unselects it, so three of the four filters remain, in the
        // order they were tapped.
        app.viewWithText("Aspirin").performClick();
        app.tap(R.id.btnFr);
        // The old activity is kept so the check below can prove that switching language recreated
        // it.
        Activity setupActivity = app.activity();
        app.tap(R.id.buttonSaveContinue);

        // recreate() is posted, as on a device: Home is navigated to first, then the new activity
        // restores it in French.
        app.waitForDestination(R.id.homeFragment);
        assertNotSame(setupActivity, app.activity());
        app.waitForText("Accueil");
        assertTrue(app.shows("Que voulez-vous scanner ?"));
        // The plural text for three allergies comes from the French resources of the new activity.
        assertTrue(app.shows("3 allergies dans votre profil"));
        List<String> chosen = List.of("Peanuts", "Parabens", "Penicillin");
        UserProfile cached = FirestoreRepository.getInstance().readCachedProfile(app.activity());
        // The local cache and the users document both hold the same three filters, and the
        // document also records onboarding as completed.
        assertEquals(chosen, cached.getAllergies());
        UserProfile stored = FirebaseFirestore.getInstance().collection("users").document(uid).get()
                .getResult().toObject(UserProfile.class);
        assertEquals(chosen, stored.getAllergies());
        assertTrue(stored.isOnboardingCompleted());

        ((AppCompatActivity) app.activity()).getOnBackPressedDispatcher().onBackPressed();
        app.waitForDestination(R.id.allergySetupFragment);
        assertEquals(R.id.btnFr, ((MaterialButtonToggleGroup) app.view(R.id.toggleLanguage)).getCheckedButtonId());
        assertTrue(app.shows("Configurez vos"));
    }

    /** Leaving while a sign-in, reset or register answer is on its way drops the answer; the account keeps its name. */
    @Test
    public void leavingLoginOrRegisterWhileARequestRunsIgnoresItsAnswer() {
        // One account serves both rounds of the loop: a login attempt and a password reset.
        AppDriver.signUp("ines-leave@example.com", "Secret123");
        for (int button : new int[] {R.id.buttonLogin, R.id.buttonForgotPassword}) {
            FirebaseAuth.getInstance().signOut();
            AppDriver app = openLogin();
            app.type(R.id.editEmail, "ines-leave@example.com");
            app.type(R.id.editPassword, "Secret123");
            tapThenLeave(app, button);
            // The answer arrived after the screen was left, and it did not move the app off
            // onboarding.
            assertEquals(R.id.onboardingFragment, app.destination());
        }

        AppDriver app = openRegister();
        fillRegister(app, "Ines Leave", "ines-new@example.com", "Abcdefg1");
        // Leaving Register does not drop the account's display name; the app then routes the new
        // account on to allergy setup.
        tapThenLeave(app, R.id.buttonRegister);
        // The stand-in signs the new account in at once, so Login, shown again, routes it on.
        app.waitForDestination(R.id.allergySetupFragment);
        assertEquals("Ines Leave", FirebaseAuth.getInstance().getCurrentUser().getDisplayName());
    }

    /** Taps the button, then Back, and lets the screen go before the answer is handled. */
    private static void tapThenLeave(AppDriver app, int buttonId) {
        // performClick is used directly so that no idle step runs between the request and the Back
        // tap.
        app.view(buttonId).performClick();
        app.view(R.id.buttonBack).performClick();
        ((AppCompatActivity) app.activity()).getSupportFragmentManager()
                .findFragmentById(R.id.nav_host_fragment).getChildFragmentManager().executePendingTransactions();
        app.idle();
    }

    private static AppDriver openLogin() {
        AppDriver app = AppDriver.start();
        app.tap(R.id.buttonSignIn);
        app.waitForDestination(R.id.loginFragment);
        return app;
    }

    private static AppDriver openRegister() {
        AppDriver app = openLogin();
        app.tap(R.id.buttonSignUp);
        app.waitForDestination(R.id.registerFragment);
        return app;
    }

    /**
     * The password is the one every signUp call in this file uses.
     */
    private static void logIn(AppDriver app, String email) {
        app.type(R.id.editEmail, email);
        app.type(R.id.editPassword, "Secret123");
        app.tap(R.id.buttonLogin);
    }

    /**
     * Both password fields get the same value, so the confirmation check passes.
     */
    private static void fillRegister(AppDriver app, String name, String email, String password) {
        app.type(R.id.editName, name);
        app.type(R.id.editEmail, email);
        app.type(R.id.editPassword, password);
        app.type(R.id.confPassword, password);
    }

    /**
     * Gives null when the layout shows no error, which lets assertNull and assertEquals compare it
     * directly.
     */
    private static String error(AppDriver app, int layoutId) {
        CharSequence error = ((TextInputLayout) app.view(layoutId)).getError();
        return error != null ? error.toString() : null;
    }

    /**
     * Checking all four layouts at once catches an error left over on another field.
     */
    private static void assertErrors(AppDriver app, String name, String email, String password, String confirm) {
        assertEquals(name, error(app, R.id.inputLayoutName));
        assertEquals(email, error(app, R.id.inputLayoutEmail));
        assertEquals(password, error(app, R.id.inputLayoutPassword));
        assertEquals(confirm, error(app, R.id.inputLayoutConfPassword));
    }
}
