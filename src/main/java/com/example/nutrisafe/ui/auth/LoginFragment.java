/*
 * Runs the login screen: email and password sign-in, a password-reset mail, and Google sign-in
 * through Credential Manager, all ending in Firebase Authentication. Every successful sign-in, and
 * an already signed-in user on entry, goes to navigateAfterAuth. It picks the home or
 * allergy-setup destination from a locally saved profile or a Firestore profile lookup. setLoading
 * disables the buttons while a request is pending, and completion handlers re-enable them. The
 * view binding exists only between onCreateView and onDestroyView, so asynchronous completions
 * check it or isAdded before touching the UI.
 */
package com.example.nutrisafe.ui.auth;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.credentials.Credential;
import androidx.credentials.CredentialManager;
import androidx.credentials.CredentialManagerCallback;
import androidx.credentials.CustomCredential;
import androidx.credentials.GetCredentialRequest;
import androidx.credentials.GetCredentialResponse;
import androidx.credentials.exceptions.GetCredentialException;
import androidx.credentials.exceptions.NoCredentialException;
import androidx.fragment.app.Fragment;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;

import com.example.nutrisafe.R;
import com.example.nutrisafe.core.utils.SecurePrefs;
import com.example.nutrisafe.data.repository.FirestoreRepository;
import com.example.nutrisafe.databinding.FragmentLoginBinding;
import com.google.android.gms.tasks.Task;
import com.google.android.libraries.identity.googleid.GetGoogleIdOption;
import com.google.android.libraries.identity.googleid.GoogleIdTokenCredential;
import com.google.android.material.textfield.TextInputEditText;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GoogleAuthProvider;

public class LoginFragment extends Fragment {

    /**
     * SecurePrefs file and key holding the cached profile JSON; hasSavedProfile treats any
     * non-empty value there as a saved local profile.
     */
    private static final String PREFS_NAME = "nutrisafe_prefs";
    private static final String PREFS_USER_PROFILE = "user_profile";

    /**
     * Set in onCreateView and nulled in onDestroyView; callbacks that arrive later use that null
     * as the sign that the view is gone.
     */
    private FragmentLoginBinding binding;
    private FirebaseAuth firebaseAuth;
    private CredentialManager credentialManager;
    private final FirestoreRepository firestoreRepository = FirestoreRepository.getInstance();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        binding = FragmentLoginBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        firebaseAuth = FirebaseAuth.getInstance();
        credentialManager = CredentialManager.create(requireContext());

        // A user still signed in to Firebase skips the form and is routed as a returning user, and
        // the click listeners are not wired in that case.
        FirebaseUser currentUser = firebaseAuth.getCurrentUser();
        if (currentUser != null) {
            navigateAfterAuth(view, false);
            return;
        }

        binding.buttonBack.setOnClickListener(v -> Navigation.findNavController(v).navigateUp());
        binding.buttonSignUp.setOnClickListener(v -> Navigation.findNavController(v)
                .navigate(R.id.action_login_to_register));

        binding.buttonLogin.setOnClickListener(v -> signInWithEmail());
        binding.buttonGoogleSignIn.setOnClickListener(v -> signInWithGoogle());
        binding.buttonForgotPassword.setOnClickListener(v -> sendPasswordReset());
    }

    /**
     * Both fields are trimmed before the checks, and old field errors are cleared first so only
     * the current problem shows. Validation stops at the first empty field, so a blank email hides
     * a blank-password error.
     */
    private void signInWithEmail() {
        String email = getText(binding.editEmail);
        String password = getText(binding.editPassword);

        binding.inputLayoutEmail.setError(null);
        binding.inputLayoutPassword.setError(null);

        if (TextUtils.isEmpty(email)) {
            binding.inputLayoutEmail.setError(getString(R.string.error_email_required));
            return;
        }

        if (TextUtils.isEmpty(password)) {
            binding.inputLayoutPassword.setError(getString(R.string.error_password_required));
            return;
        }

        // Buttons stay disabled until handleAuthTask runs, so a second tap cannot start a parallel
        // sign-in. Email sign-in always passes false for a new user, leaving the destination to
        // the saved or stored profile.
        setLoading(true);
        firebaseAuth.signInWithEmailAndPassword(email, password)
                .addOnCompleteListener(task -> handleAuthTask(task, false));
    }

    /**
     * Needs only the email field; the password field and its error are left untouched.
     */
    private void sendPasswordReset() {
        String email = getText(binding.editEmail);
        binding.inputLayoutEmail.setError(null);

        if (TextUtils.isEmpty(email)) {
            binding.inputLayoutEmail.setError(getString(R.string.error_email_required));
            return;
        }

        setLoading(true);
        firebaseAuth.sendPasswordResetEmail(email)
                .addOnCompleteListener(task -> {
                    // The answer is dropped when the user left the screen while it was pending.
                    if (binding == null) {
                        return;
                    }
                    setLoading(false);
                    if (task.isSuccessful()) {
                        Toast.makeText(requireContext(), R.string.reset_email_sent, Toast.LENGTH_SHORT).show();
                    } else {
                        showError(task.getException() != null
                                ? task.getException().getLocalizedMessage()
                                : getString(R.string.error_auth_generic));
                    }
                });
    }

    /**
     * An empty client ID resource means Google sign-in cannot be requested, so the user gets an
     * error and no loading state starts.
     */
    private void signInWithGoogle() {
        String webClientId = getString(R.string.google_web_client_id).trim();
        if (webClientId.isEmpty()) {
            showError(getString(R.string.error_google_sign_in_not_configured));
            return;
        }

        setLoading(true);
        launchGoogleSignIn(webClientId, true);
    }

    /**
     * Runs at most two rounds. The first offers only accounts already authorized for this app,
     * with auto-select off; if none exist, a second round lists all accounts with auto-select on.
     * The second call passes false, so it never retries again. Results arrive on the main
     * executor, which lets the callbacks touch views directly.
     */
    private void launchGoogleSignIn(String webClientId, boolean filterAuthorized) {
        GetGoogleIdOption googleIdOption = new GetGoogleIdOption.Builder()
                .setFilterByAuthorizedAccounts(filterAuthorized)
                .setServerClientId(webClientId)
                .setAutoSelectEnabled(!filterAuthorized)
                .build();

        GetCredentialRequest request = new GetCredentialRequest.Builder()
                .addCredentialOption(googleIdOption)
                .build();

        credentialManager.getCredentialAsync(
                requireContext(),
                request,
                null,
                ContextCompat.getMainExecutor(requireContext()),
                new CredentialManagerCallback<GetCredentialResponse, GetCredentialException>() {
                    @Override
                    public void onResult(@NonNull GetCredentialResponse result) {
                        handleGoogleCredential(result);
                    }

                    @Override
                    public void onError(@NonNull GetCredentialException e) {
                        // No previously authorized account: retry showing all Google accounts
                        if (filterAuthorized && e instanceof NoCredentialException) {
                            launchGoogleSignIn(webClientId, false);
                            return;
                        }

                        // Any other failure, or no account in the second round, ends the loading
                        // state and shows the platform message or a generic one.
                        setLoading(false);
                        showError(e.getLocalizedMessage() != null
                                ? e.getLocalizedMessage()
                                : getString(R.string.error_google_sign_in));
                    }
                }
        );
    }

    /**
     * Only a custom credential of the Google ID token type is accepted, and anything else ends
     * loading with the generic Google error. On success the loading state stays on until Firebase
     * answers in handleAuthTask.
     */
    private void handleGoogleCredential(GetCredentialResponse response) {
        Credential credential = response.getCredential();

        if (!(credential instanceof CustomCredential)) {
            setLoading(false);
            showError(getString(R.string.error_google_sign_in));
            return;
        }

        CustomCredential customCredential = (CustomCredential) credential;
        if (!GoogleIdTokenCredential.TYPE_GOOGLE_ID_TOKEN_CREDENTIAL.equals(customCredential.getType())) {
            setLoading(false);
            showError(getString(R.string.error_google_sign_in));
            return;
        }

        GoogleIdTokenCredential googleIdTokenCredential = GoogleIdTokenCredential.createFrom(customCredential.getData());
        // Firebase is given only the ID token; the access token argument is null.
        AuthCredential firebaseCredential = GoogleAuthProvider.getCredential(googleIdTokenCredential.getIdToken(), null);

        // The new-user flag is true only when the task succeeded and Firebase reports additional
        // user info marking the account as new. A failed task passes false and goes to the error
        // branch.
        firebaseAuth.signInWithCredential(firebaseCredential)
                .addOnCompleteListener(task -> handleAuthTask(
                        task,
                        task.isSuccessful()
                                && task.getResult() != null
                                && task.getResult().getAdditionalUserInfo() != null
                                && task.getResult().getAdditionalUserInfo().isNewUser()));
    }

    /**
     * Shared by email and Google sign-in. On failure it shows the exception message, or a generic
     * one when the task carries none.
     */
    private void handleAuthTask(@NonNull Task<AuthResult> task, boolean isNewUser) {
        // The answer is dropped when the user left the screen while it was pending.
        if (binding == null) {
            return;
        }
        setLoading(false);

        if (task.isSuccessful()) {
            navigateAfterAuth(binding.getRoot(), isNewUser);
        } else {
            showError(task.getException() != null
                    ? task.getException().getLocalizedMessage()
                    : getString(R.string.error_auth_generic));
        }
    }

    /**
     * A returning user with a saved local profile goes straight home. Otherwise the Firestore
     * profile decides: completed onboarding is cached locally and leads home, while a missing
     * profile, an unfinished one or a fetch error leads to allergy setup. A new Google user always
     * takes the Firestore path, even when a local profile exists.
     */
    private void navigateAfterAuth(View view, boolean isNewUser) {
        NavController navController = Navigation.findNavController(view);

        if (!isNewUser && hasSavedProfile()) {
            navController.navigate(R.id.action_login_to_home);
        } else {
            FirebaseUser user = firebaseAuth.getCurrentUser();
            // Without a Firebase user no profile can be fetched, so setup is the only destination.
            if (user == null) {
                navController.navigate(R.id.action_login_to_allergy_setup);
                return;
            }

            firestoreRepository.fetchUserProfile(requireContext(), user.getUid(), (profile, error) -> {
                // The lookup completes asynchronously, and a fragment no longer attached must not
                // navigate or call requireContext.
                if (!isAdded()) {
                    return;
                }

                if (profile != null && profile.isOnboardingCompleted()) {
                    firestoreRepository.cacheUserProfile(requireContext(), profile);
                    Navigation.findNavController(binding.getRoot()).navigate(R.id.action_login_to_home);
                } else {
                    Navigation.findNavController(binding.getRoot()).navigate(R.id.action_login_to_allergy_setup);
                }
            });
        }
    }

    private boolean hasSavedProfile() {
        String profileJson = SecurePrefs.get(requireContext(), PREFS_NAME)
                .getString(PREFS_USER_PROFILE, null);
        return profileJson != null && !profileJson.isEmpty();
    }

    /**
     * Returns the trimmed text of a TextInputEditText. It returns an empty string for null text or
     * any other view type, so callers can test the result with TextUtils.isEmpty.
     */
    private String getText(View view) {
        if (view instanceof TextInputEditText) {
            CharSequence text = ((TextInputEditText) view).getText();
            return text == null ? "" : text.toString().trim();
        }
        return "";
    }

    /**
     * The sign-up button is disabled as well, so moving to registration is blocked while a request
     * runs. The login button's label switches to the loading text.
     */
    private void setLoading(boolean loading) {
        binding.buttonLogin.setEnabled(!loading);
        binding.buttonGoogleSignIn.setEnabled(!loading);
        binding.buttonForgotPassword.setEnabled(!loading);
        binding.buttonSignUp.setEnabled(!loading);
        binding.buttonLogin.setText(loading ? R.string.auth_loading : R.string.login_button);
    }

    private void showError(String message) {
        Toast.makeText(requireContext(), message, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulling the binding releases the old view and lets pending sign-in and reset callbacks
        // detect that the screen is gone.
        binding = null;
    }
}
