/*
 * Runs the sign-up screen in two ways. The first validates the name, email and password fields,
 * creates a Firebase email account, sets its display name and sends a verification mail, then
 * signs the user out and returns to the previous screen. The second asks Credential Manager for a
 * Google ID token, trying authorized accounts first and then any account, and trades that token
 * for a Firebase sign-in. Each request disables the buttons through setLoading, and each outcome
 * re-enables them or leaves the screen, with failures reported by toast. Several asynchronous
 * callbacks return early when onDestroyView has already cleared the binding.
 */
package com.example.nutrisafe.ui.auth;

import android.content.SharedPreferences;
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
import com.example.nutrisafe.databinding.FragmentRegisterBinding;
import com.google.android.gms.tasks.Task;
import com.google.android.libraries.identity.googleid.GetGoogleIdOption;
import com.google.android.libraries.identity.googleid.GoogleIdTokenCredential;
import com.google.android.material.textfield.TextInputEditText;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GoogleAuthProvider;
import com.google.firebase.auth.UserProfileChangeRequest;

public class RegisterFragment extends Fragment {
    /**
     * These two keys name the same preferences store and entry that HomeFragment reads its profile
     * from, so hasSavedProfile sees what the profile screens save.
     */
    private static final String PREFS_NAME = "nutrisafe_prefs";
    private static final String PREFS_USER_PROFILE = "user_profile";

    /**
     * The binding is set in onCreateView and cleared in onDestroyView, so it is null whenever the
     * view is gone. A callback that outlives the view must check it first.
     */
    private FragmentRegisterBinding binding;
    private FirebaseAuth firebaseAuth;
    private CredentialManager credentialManager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        binding = FragmentRegisterBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        firebaseAuth = FirebaseAuth.getInstance();
        // Built here rather than in a constructor because CredentialManager.create needs the
        // context of an attached fragment.
        credentialManager = CredentialManager.create(requireContext());

        binding.buttonBack.setOnClickListener(v -> 
            Navigation.findNavController(v).navigateUp()
        );

        binding.buttonSignIn.setOnClickListener(v -> 
            Navigation.findNavController(v).navigate(R.id.action_register_to_login)
        );

        binding.buttonRegister.setOnClickListener(v -> registerUser());

        binding.buttonGoogleSignIn.setOnClickListener(v -> signInWithGoogle());
    }

    /**
     * Checks run in order and stop at the first failure, so at most one field shows an error per
     * tap.
     */
    private void registerUser() {
        String name = getText(binding.editName);
        String email = getText(binding.editEmail);
        String password = getText(binding.editPassword);
        String confPassword = getText(binding.confPassword);

        // Errors from the previous attempt are cleared first, or a field fixed since then would
        // keep its old message.
        binding.inputLayoutName.setError(null);
        binding.inputLayoutEmail.setError(null);
        binding.inputLayoutPassword.setError(null);
        binding.inputLayoutConfPassword.setError(null);

        // --- Validation ---
        if (TextUtils.isEmpty(name)) {
            binding.inputLayoutName.setError(getString(R.string.error_name_required));
            return;
        }

        if (TextUtils.isEmpty(email)) {
            binding.inputLayoutEmail.setError(getString(R.string.error_email_required));
            return;
        }

        if (TextUtils.isEmpty(password)) {
            binding.inputLayoutPassword.setError(getString(R.string.error_password_required));
            return;
        }

        // Strong password check
        if (password.length() < 8 || !password.matches(".*[A-Z].*")
                || !password.matches(".*[a-z].*")
                || !password.matches(".*\\d.*")) {
            binding.inputLayoutPassword.setError(getString(R.string.error_password_rule));
            return;
        }

        // Password matching
        if (!password.equals(confPassword)) {
            binding.inputLayoutConfPassword.setError(getString(R.string.error_passwords_differ));
            return;
        }

        // The buttons stay disabled until a callback calls setLoading(false) or the screen
        // navigates away.
        setLoading(true);

        firebaseAuth.createUserWithEmailAndPassword(email, password)
                .addOnCompleteListener(task -> handleRegisterTask(task, name));
    }

    /**
     * After a successful account creation, this sets the display name and then requests the
     * verification mail. Only the result of the mail decides where the user goes.
     */
    private void handleRegisterTask(Task<AuthResult> task, String name) {
        if (!task.isSuccessful()) {
            // The answer is dropped when the user left the screen while it was pending.
            if (binding == null) {
                return;
            }
            setLoading(false);
            showError(task.getException() != null 
                ? task.getException().getLocalizedMessage() 
                : getString(R.string.error_auth_generic));
            return;
        }

        if (firebaseAuth.getCurrentUser() == null) {
            setLoading(false);
            showError(getString(R.string.error_auth_generic));
            return;
        }

        // Update Firebase display name
        UserProfileChangeRequest profileUpdate = new UserProfileChangeRequest.Builder()
                .setDisplayName(name)
                .build();

        // Kept in a local so both nested callbacks use this same account, whatever getCurrentUser
        // returns later.
        FirebaseUser user = firebaseAuth.getCurrentUser();
        // The result of the name update is not inspected, so the verification mail is requested
        // whether or not the update worked.
        user.updateProfile(profileUpdate).addOnCompleteListener(updateTask -> {
            // Send email verification
            user.sendEmailVerification().addOnCompleteListener(verifyTask -> {
                // When the user left the screen meanwhile, the name and mail have still gone out;
                // the rest is dropped.
                if (binding == null) {
                    return;
                }
                setLoading(false);
                if (verifyTask.isSuccessful()) {
                    Toast.makeText(requireContext(), R.string.verification_email_sent, Toast.LENGTH_LONG).show();
                    // After signing out, the user must sign in again once the address is verified.
                    // navigateUp then returns to the screen that opened registration.
                    firebaseAuth.signOut(); // Force sign out
                    Navigation.findNavController(binding.getRoot()).navigateUp();
                } else {
                    // If the email could not be sent, still continue as a new user
                    navigateAfterAuth(binding.getRoot(), true);
                }
            });
        });
    }



    private void signInWithGoogle() {
        // The client ID comes from a string resource. If it is blank after trimming, no request is
        // made and the buttons stay enabled.
        String webClientId = getString(R.string.google_web_client_id).trim();
        if (webClientId.isEmpty()) {
            showError(getString(R.string.error_google_sign_in_not_configured));
            return;
        }

        setLoading(true);
        launchGoogleSignIn(webClientId, true);
    }

    /**
     * The first call limits the picker to accounts that have already authorized the app. If none
     * exist, onError calls again with the filter off. The second call passes false, so it cannot
     * trigger another retry.
     */
    private void launchGoogleSignIn(String webClientId, boolean filterAuthorized) {
        GetGoogleIdOption googleIdOption = new GetGoogleIdOption.Builder()
                .setFilterByAuthorizedAccounts(filterAuthorized)
                .setServerClientId(webClientId)
                .setAutoSelectEnabled(false)
                .build();

        GetCredentialRequest request = new GetCredentialRequest.Builder()
                .addCredentialOption(googleIdOption)
                .build();

        // Results are delivered on the main executor, so the callbacks can update views and show
        // toasts directly.
        credentialManager.getCredentialAsync(
                requireContext(),
                request,
                null,
                ContextCompat.getMainExecutor(requireContext()),
                new CredentialManagerCallback<GetCredentialResponse, GetCredentialException>() {
                    @Override
                    public void onResult(GetCredentialResponse result) {
                        handleGoogleCredential(result);
                    }

                    @Override
                    public void onError(@NonNull GetCredentialException e) {
                        // Only NoCredentialException on the filtered pass causes a retry. A
                        // cancellation or any other error ends the attempt with a toast.
                        if (filterAuthorized && e instanceof NoCredentialException) {
                            launchGoogleSignIn(webClientId, false);
                        } else {
                            setLoading(false);
                            showError(e.getLocalizedMessage() != null
                                    ? e.getLocalizedMessage()
                                    : getString(R.string.error_google_sign_in));
                        }
                    }
                });
    }

    /**
     * Accepts only a CustomCredential whose type is the Google ID token type. Any other credential
     * stops loading and shows the generic Google error.
     */
    private void handleGoogleCredential(GetCredentialResponse response) {
        Credential credential = response.getCredential();
        if (!(credential instanceof CustomCredential)) {
            setLoading(false);
            showError(getString(R.string.error_google_sign_in));
            return;
        }

        CustomCredential customCredential = (CustomCredential) credential;
        if (!GoogleIdTokenCredential.TYPE_GOOGLE_ID_TOKEN_CREDENTIAL
                .equals(customCredential.getType())) {
            setLoading(false);
            showError(getString(R.string.error_google_sign_in));
            return;
        }

        GoogleIdTokenCredential googleIdTokenCredential =
                GoogleIdTokenCredential.createFrom(customCredential.getData());
        // Firebase receives only the ID token. The access token argument is null.
        AuthCredential firebaseCredential = GoogleAuthProvider.getCredential(
                googleIdTokenCredential.getIdToken(), null);

        firebaseAuth.signInWithCredential(firebaseCredential).addOnCompleteListener(task -> {
            // The answer is dropped when the user left the screen while it was pending.
            if (binding == null) {
                return;
            }
            setLoading(false);
            if (task.isSuccessful()) {
                // If the result or its additional user info is missing, this counts as a returning
                // user, and the stored profile then decides the destination.
                boolean isNewUser = task.getResult() != null
                        && task.getResult().getAdditionalUserInfo() != null
                        && task.getResult().getAdditionalUserInfo().isNewUser();
                navigateAfterAuth(binding.getRoot(), isNewUser);
            } else {
                showError(task.getException() != null
                        ? task.getException().getLocalizedMessage()
                        : getString(R.string.error_auth_generic));
            }
        });
    }

    /**
     * A returning user with a stored profile goes to home. A new user, or anyone without a
     * profile, goes to allergy setup.
     */
    private void navigateAfterAuth(View view, boolean isNewUser) {
        NavController navController = Navigation.findNavController(view);
        if (!isNewUser && hasSavedProfile()) {
            navController.navigate(R.id.action_register_to_home);
        } else {
            navController.navigate(R.id.action_register_to_allergy_setup);
        }
    }

    /**
     * A profile counts as present when its stored string is non-empty. The JSON is not parsed
     * here.
     */
    private boolean hasSavedProfile() {
        SharedPreferences prefs = SecurePrefs.get(requireContext(), PREFS_NAME);
        String profileJson = prefs.getString(PREFS_USER_PROFILE, null);
        return profileJson != null && !profileJson.isEmpty();
    }

    /**
     * A null field text becomes "". Other text is trimmed, so "  a@b  " yields "a@b".
     */
    private String getText(TextInputEditText editText) {
        CharSequence value = editText.getText();
        return value == null ? "" : value.toString().trim();
    }

    /**
     * Disables all three buttons while a request is pending and swaps the register button's label,
     * which keeps a second request from starting.
     */
    private void setLoading(boolean loading) {
        binding.buttonRegister.setEnabled(!loading);
        binding.buttonSignIn.setEnabled(!loading);
        binding.buttonGoogleSignIn.setEnabled(!loading);
        binding.buttonRegister.setText(loading
                ? R.string.auth_loading
                : R.string.register_button);
    }

    private void showError(String message) {
        Toast.makeText(requireContext(), message, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the binding lets the view be collected. Callbacks that check for null skip
        // their view updates after this point.
        binding = null;
    }
}
