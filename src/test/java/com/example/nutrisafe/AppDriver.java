package com.example.nutrisafe;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;

import com.example.nutrisafe.core.utils.SecurePrefs;
import com.example.nutrisafe.hoststubs.FakeAndroidKeyStore;
import com.example.nutrisafe.model.UserProfile;
import com.google.firebase.auth.FirebaseAuth;
import com.google.gson.Gson;
import com.google.mlkit.common.sdkinternal.MlKitContext;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Drives the app under Robolectric as a user does: sets up what the host lacks (Android's key
 * store, ML Kit's init provider, the web API stand-in of stubs/server), starts MainActivity, taps,
 * types and reads the screen. Used by the tests and the start example.
 */
public final class AppDriver {
    private static final long TIMEOUT_MS = 20000;

    private final ActivityController<MainActivity> controller;

    private AppDriver(ActivityController<MainActivity> controller) {
        this.controller = controller;
    }

    /** Prepares the host, then starts MainActivity as the launcher does. */
    public static AppDriver start() {
        prepareHost();
        AppDriver driver = new AppDriver(Robolectric.buildActivity(MainActivity.class).setup());
        driver.idle();
        return driver;
    }

    public static void prepareHost() {
        FakeAndroidKeyStore.install();
        startStubServer();
        Context context = RuntimeEnvironment.getApplication();
        // Robolectric creates no manifest provider at start, so ML Kit's init is run here; its context
        // is static and outlives each test's Application, so only the first test inits it.
        MlKitContext.initializeIfNeeded(context);
    }

    /** The stand-in server runs in its own JVM, once for the whole test run, on 127.0.0.1:443. */
    private static synchronized void startStubServer() {
        if (System.getProperty("stub.server.started") != null) {
            return;
        }
        try {
            File dir = new File(System.getProperty("stub.server.dir"));
            Process server = new ProcessBuilder(
                    new File(System.getProperty("java.home"), "bin/java").getPath(), "-cp", System.getProperty("stub.server.gson"),
                    new File(dir, "StubServer.java").getPath(), new File(dir, "data.json").getPath(),
                    System.getProperty("stub.server.keystore"), "changeit")
                    .redirectErrorStream(true)
                    .start();
            Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
            BufferedReader out = new BufferedReader(new InputStreamReader(server.getInputStream(), StandardCharsets.UTF_8));
            String line;
            while ((line = out.readLine()) != null && !line.contains("listening")) {
                System.out.println(line);
            }
            if (line == null) {
                throw new IllegalStateException("stub server did not start");
            }
            System.setProperty("stub.server.started", "true");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** A profile saved as allergy setup saves it, so the app opens Home and checks these. */
    public static void saveProfile(String name, String... allergies) {
        UserProfile profile = new UserProfile("", name, "", new ArrayList<>(List.of(allergies)),
                new ArrayList<>(), "", true, "en", 1L, 1L);
        SecurePrefs.get(RuntimeEnvironment.getApplication(), "nutrisafe_prefs").edit()
                .putString("user_profile", new Gson().toJson(profile)).commit();
    }

    /** Creates an account in the sign-in stand-in and leaves it signed in. */
    public static void signUp(String email, String password) {
        FirebaseAuth.getInstance().signOut();
        FirebaseAuth.getInstance().createUserWithEmailAndPassword(email, password);
    }

    /** The activity now shown; allergy setup recreates it. */
    public Activity activity() {
        return controller.get();
    }

    public void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /** Runs the main thread until the condition holds, as network answers arrive on it. */
    public void waitUntil(String what, BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + TIMEOUT_MS;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("Timed out waiting for " + what + "; screen shows " + texts());
            }
            idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    public void waitForText(String text) {
        waitUntil("\"" + text + "\"", () -> shows(text));
    }

    public void waitForDestination(int destinationId) {
        waitUntil(activity().getResources().getResourceEntryName(destinationId),
                () -> destination() == destinationId);
    }

    public int destination() {
        NavHostFragment host = (NavHostFragment) ((MainActivity) activity()).getSupportFragmentManager()
                .findFragmentById(R.id.nav_host_fragment);
        NavController navController = host.getNavController();
        return navController.getCurrentDestination() != null ? navController.getCurrentDestination().getId() : 0;
    }

    public <T extends View> T view(int id) {
        T view = activity().findViewById(id);
        if (view == null) {
            throw new AssertionError("No view " + activity().getResources().getResourceEntryName(id));
        }
        return view;
    }

    public void tap(int id) {
        view(id).performClick();
        idle();
    }

    public void type(int id, String text) {
        ((TextView) view(id)).setText(text);
        idle();
    }

    public String text(int id) {
        return String.valueOf(((TextView) view(id)).getText());
    }

    public String string(int id, Object... args) {
        return activity().getString(id, args);
    }

    public String latestToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Every text shown on the screen, in layout order. */
    public List<String> texts() {
        List<String> texts = new ArrayList<>();
        collect(activity().getWindow().getDecorView(), texts);
        return texts;
    }

    public boolean shows(String text) {
        for (String shown : texts()) {
            if (shown.contains(text)) {
                return true;
            }
        }
        return false;
    }

    /** The first shown view holding exactly this text, as a user finds it to tap. */
    public View viewWithText(String text) {
        return find(activity().getWindow().getDecorView(), text);
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }

    private static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
