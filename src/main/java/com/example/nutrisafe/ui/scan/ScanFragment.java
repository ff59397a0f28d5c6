/*
 * Runs a camera screen that finds a product from a barcode, a typed name, or ingredient text read
 * with OCR, and opens the result screen. CameraX binds a preview and one analyzer on a single
 * background executor. Barcode frames go to ML Kit, and an accepted value goes to the
 * orchestrator, whose callback navigates or shows a fallback panel. The flags isLookupInProgress,
 * hasNavigatedToResult, isOcrRunning and isAiModeActive are read by the analyzers and written on
 * the main thread, and they decide which frames are processed. OCR mode swaps in a
 * text-recognition analyzer and judges the parsed ingredients locally with VerdictService.
 */
package com.example.nutrisafe.ui.scan;

import android.Manifest;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.media.Image;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.camera.core.Camera;
import androidx.camera.core.CameraSelector;
import androidx.camera.core.ImageAnalysis;
import androidx.camera.core.ImageProxy;
import androidx.camera.core.Preview;
import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.navigation.Navigation;

import com.example.nutrisafe.R;
import com.example.nutrisafe.core.network.ApiClient;
import com.example.nutrisafe.core.utils.IngredientTextParser;
import com.example.nutrisafe.core.utils.SecurePrefs;
import com.example.nutrisafe.data.remote.CompositeMedClient;
import com.example.nutrisafe.data.remote.CompositeProductClient;
import com.example.nutrisafe.data.remote.GoUpcClient;
import com.example.nutrisafe.data.remote.OpenBeautyFactsClient;
import com.example.nutrisafe.data.remote.OpenFoodFactsClient;
import com.example.nutrisafe.data.remote.UniversalScanOrchestrator;
import com.example.nutrisafe.data.remote.UpcItemDbClient;
import com.example.nutrisafe.data.repository.FirestoreRepository;
import com.example.nutrisafe.databinding.FragmentScanBinding;
import com.example.nutrisafe.model.Product;
import com.example.nutrisafe.model.UnifiedScanResult;
import com.example.nutrisafe.model.UserProfile;
import com.example.nutrisafe.service.VerdictService;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.gson.Gson;
import com.google.mlkit.vision.barcode.BarcodeScanner;
import com.google.mlkit.vision.barcode.BarcodeScanning;
import com.google.mlkit.vision.barcode.common.Barcode;
import com.google.mlkit.vision.common.InputImage;
import com.google.mlkit.vision.text.TextRecognition;
import com.google.mlkit.vision.text.TextRecognizer;
import com.google.mlkit.vision.text.latin.TextRecognizerOptions;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

public class ScanFragment extends Fragment {

    private static final String TAG = "ScanFragment";
    /**
     * Key under which navigateToResult puts the Gson JSON of the result into the navigation
     * arguments.
     */
    private static final String ARG_RESULT_JSON = "result_json";
    /**
     * SecurePrefs file and key that hold the saved UserProfile as JSON, the source of the allergy
     * list sent with every lookup.
     */
    private static final String PREFS_NAME = "nutrisafe_prefs";
    private static final String PREFS_USER_PROFILE = "user_profile";
    /**
     * Minimum gap between two camera-started lookups, compared with a strict greater-than: with
     * the last attempt at 9000 ms, a detection at 11000 (gap 2000) is ignored and one at 11001 is
     * accepted.
     */
    private static final long SCAN_COOLDOWN_MS = 2000L;

    /**
     * One Gson instance both serializes results for navigation and parses the stored profile.
     */
    private final Gson gson = new Gson();
    private final FirestoreRepository firestoreRepository = FirestoreRepository.getInstance();
    /**
     * Used only by the OCR path; the orchestrator gets its own VerdictService inside its
     * CompositeMedClient.
     */
    private final VerdictService verdictService = new VerdictService();
    /**
     * Built with the fragment instance and handed to the orchestrator in onViewCreated.
     */
    private final OpenFoodFactsClient foodClient = new OpenFoodFactsClient(ApiClient.getFoodApi());
    /**
     * Wraps three product sources behind one client; the order in which they are asked is up to
     * CompositeProductClient.
     */
    private final CompositeProductClient beautyClient = new CompositeProductClient(
            new OpenBeautyFactsClient(ApiClient.getBeautyApi()),
            new UpcItemDbClient(ApiClient.getUpcItemDbApi()),
            new GoUpcClient(ApiClient.getGoUpcApi())
    );
    /**
     * Made once per fragment instance and closed in onDestroy, so it survives view recreation.
     */
    private final BarcodeScanner barcodeScanner = BarcodeScanning.getClient();
    /**
     * A single thread runs both the barcode and the OCR analyzer, so frames are analyzed one at a
     * time; it is shut down in onDestroy.
     */
    private final ExecutorService cameraExecutor = Executors.newSingleThreadExecutor();

    /**
     * Rebuilt on each onViewCreated.
     */
    private UniversalScanOrchestrator orchestrator;
    private TextRecognizer textRecognizer;

    /**
     * Null from onDestroyView until the next onCreateView; callbacks that can arrive late check it
     * before touching views.
     */
    private FragmentScanBinding binding;
    /**
     * Set by bindCamera and cleared when binding fails or the view is destroyed; startOcrFallback
     * uses null to mean no camera is available.
     */
    private ProcessCameraProvider cameraProvider;
    private Camera activeCamera;
    /**
     * Kept across rebinds and applied again after each bindToLifecycle; cleared when the bound
     * camera has no flash unit.
     */
    private boolean isTorchEnabled;
    /**
     * Volatile because analyzer callbacks read it while the main thread sets and clears it.
     */
    private volatile boolean isLookupInProgress;
    private volatile boolean hasNavigatedToResult;
    /**
     * Starts at 0, so the first detection always passes the cooldown check.
     */
    private long lastScanAttemptTime = 0L;
    /**
     * True while the OCR analyzer is bound; the barcode analyzer drops frames and the AI button is
     * tinted active while it holds.
     */
    private final AtomicBoolean isOcrRunning = new AtomicBoolean(false);

    // Toggle between barcode and OCR ingredient scanning
    private volatile boolean isAiModeActive = false;

    /**
     * Registered as a field initializer because the launcher must exist before the fragment is
     * started. A denial shows a toast only, and the fragment does not ask again on its own.
     */
    private final ActivityResultLauncher<String> cameraPermissionLauncher = registerForActivityResult(
            new ActivityResultContracts.RequestPermission(),
            isGranted -> {
                if (isGranted) {
                    startCameraPreview();
                } else if (isAdded()) {
                    Toast.makeText(requireContext(), R.string.camera_permission_required, Toast.LENGTH_SHORT).show();
                }
            }
    );

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The binding is kept until onDestroyView so the analyzers and lookup callbacks can update
        // the views.
        binding = FragmentScanBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Created per view, with a medication client built from four medication APIs plus the food
        // and beauty clients made above.
        orchestrator = new UniversalScanOrchestrator(
                ApiClient.getOpenFoodFactsApi(),
                ApiClient.getOpenBeautyFactsApi(),
                new CompositeMedClient(
                        ApiClient.getMoroccoMedApi(),
                        ApiClient.getAnsmMedApi(),
                        ApiClient.getRxNormMedApi(),
                        ApiClient.getOpenFdaMedApi(),
                        new VerdictService()
                ),
                foodClient,
                beautyClient
        );

        // Text recognizer for OCR mode, made once per fragment like the barcode scanner
        if (textRecognizer == null) {
            textRecognizer = TextRecognition.getClient(TextRecognizerOptions.DEFAULT_OPTIONS);
        }

        // Every new view starts in universal barcode mode, matching the reset flags.
        binding.tvScanCategory.setText(R.string.scan_category_universal);
        binding.tvScanHint.setText(R.string.scan_hint_universal);
        bindActions();
        // Asks for camera access first, so the camera runs while any prefilled lookup is pending.
        ensureCameraAccess();

        Bundle args = getArguments();
        if (args != null) {
            String prefilledBarcode = args.getString("prefilled_barcode");
            if (!TextUtils.isEmpty(prefilledBarcode)) {
                // A barcode passed in the arguments starts a lookup right away, without the camera
                // cooldown.
                // It is used once, so Back from the result doesn't scan it again.
                args.remove("prefilled_barcode");
                // Set as the analyzer sets it, so the camera starts no second lookup meanwhile.
                isLookupInProgress = true;
                onBarcodeDetected(prefilledBarcode);
            }
        }
    }

    private void bindActions() {
        // The menu button goes back to the home destination.
        binding.buttonMenu.setOnClickListener(v -> Navigation.findNavController(v).navigate(R.id.homeFragment));
        binding.buttonFlash.setOnClickListener(v -> toggleFlashlight());
        binding.buttonAiIngredients.setOnClickListener(v -> toggleIngredientRecognition());

        binding.btnSearchManual.setOnClickListener(v -> {
            // A null or blank field becomes "", which puts an error on the field instead of
            // searching.
            String query = binding.etManualProductName.getText() != null
                    ? binding.etManualProductName.getText().toString().trim() : "";
            if (query.isEmpty()) {
                binding.etManualProductName.setError(getString(R.string.scan_manual_required));
                return;
            }
            searchByName(query);
        });

        // OCR scan button launches the ingredient scanner
        binding.btnScanIngredients.setOnClickListener(v -> startOcrFallback());
    }

    private void ensureCameraAccess() {
        // Already granted starts the preview now; otherwise the permission launcher starts it once
        // granted.
        if (ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            startCameraPreview();
            return;
        }
        cameraPermissionLauncher.launch(Manifest.permission.CAMERA);
    }

    private void startCameraPreview() {
        // The provider future's listener runs on the main executor, so bindCamera binds the use
        // cases on the main thread; get() there does not block because the future has completed.
        ListenableFuture<ProcessCameraProvider> future = ProcessCameraProvider.getInstance(requireContext());
        future.addListener(() -> {
            try {
                bindCamera(future.get());
            } catch (Exception exception) {
                // No camera is bound, so the OCR start takes its own no-camera branch.
                cameraProvider = null;
                if (isAdded()) {
                    Toast.makeText(requireContext(), R.string.camera_preview_failed, Toast.LENGTH_SHORT).show();
                }
                Log.e(TAG, "Unable to start camera preview", exception);
            }
        }, ContextCompat.getMainExecutor(requireContext()));
    }

    /**
     * Binds a preview and the barcode analyzer to the back camera for the view's lifecycle, so
     * CameraX stops them when the view is destroyed.
     */
    private void bindCamera(@NonNull ProcessCameraProvider provider) {
        cameraProvider = provider;
        Preview preview = new Preview.Builder().build();
        preview.setSurfaceProvider(binding.previewView.getSurfaceProvider());

        ImageAnalysis imageAnalysis = new ImageAnalysis.Builder()
                .setBackpressureStrategy(ImageAnalysis.STRATEGY_KEEP_ONLY_LATEST)
                .build();
        imageAnalysis.setAnalyzer(cameraExecutor, this::analyzeFrame);
        // Unbinding first removes any earlier use cases, such as the OCR analyzer, so only
        // analyzeFrame receives frames after this.
        cameraProvider.unbindAll();
        activeCamera = cameraProvider.bindToLifecycle(
                getViewLifecycleOwner(),
                CameraSelector.DEFAULT_BACK_CAMERA,
                preview,
                imageAnalysis
        );

        // The saved torch state is applied again on the new camera; without a flash unit the flag
        // is cleared so the flash button shows as off.
        if (activeCamera.getCameraInfo().hasFlashUnit()) {
            activeCamera.getCameraControl().enableTorch(isTorchEnabled);
        } else {
            isTorchEnabled = false;
        }
        updateToolbarState();
    }

    /**
     * Every path closes the ImageProxy once, the early returns directly and the ML Kit path in its
     * complete listener; with KEEP_ONLY_LATEST an unclosed frame stops new frames from arriving.
     */
    private void analyzeFrame(@NonNull ImageProxy imageProxy) {
        // Skip barcode analysis while a lookup, navigation or OCR is in progress
        if (isLookupInProgress || hasNavigatedToResult || isOcrRunning.get()) {
            imageProxy.close();
            return;
        }

        Image mediaImage = imageProxy.getImage();
        if (mediaImage == null) {
            imageProxy.close();
            return;
        }

        // ML Kit gets the frame's rotation so it can read barcodes that appear turned in the
        // sensor image.
        InputImage image = InputImage.fromMediaImage(mediaImage, imageProxy.getImageInfo().getRotationDegrees());
        barcodeScanner.process(image)
                .addOnSuccessListener(barcodes -> {
                    String value = extractBarcodeValue(barcodes);
                    long now = System.currentTimeMillis();
                    // The flags are checked again because another lookup or a navigation may have
                    // started while ML Kit was processing this frame.
                    if (!TextUtils.isEmpty(value) && !isLookupInProgress
                            && !hasNavigatedToResult && (now - lastScanAttemptTime > SCAN_COOLDOWN_MS)) {
                        // The time is stamped before the lookup starts, so the cooldown counts
                        // from the attempt and not from its result.
                        lastScanAttemptTime = now;
                        isLookupInProgress = true;
                        onBarcodeDetected(value);
                    }
                })
                .addOnFailureListener(e -> Log.w(TAG, "Barcode analysis failed", e))
                .addOnCompleteListener(task -> imageProxy.close());
    }

    /**
     * Returns the raw value of the first non-null barcode in ML Kit's order that has text, or null
     * for a null or empty list.
     */
    private String extractBarcodeValue(List<Barcode> barcodes) {
        if (barcodes == null) return null;
        for (Barcode barcode : barcodes) {
            if (barcode != null && !TextUtils.isEmpty(barcode.getRawValue())) return barcode.getRawValue();
        }
        return null;
    }

    /**
     * Callers set isLookupInProgress before calling. On a result the flag stays set, so the camera
     * stays paused until the view is torn down; on not-found it is cleared so the next detection
     * after the cooldown can try again.
     */
    private void onBarcodeDetected(String barcode) {
        // Returning here leaves isLookupInProgress set, and onDestroyView clears it.
        if (binding == null || !isAdded()) return;
        hideFallbackPanel();
        binding.tvScanHint.setText(getString(R.string.scan_lookup_in_progress, barcode));
        showScanningIndicator(true);

        orchestrator.scan(barcode, readUserAllergies(), new UniversalScanOrchestrator.OrchestratorCallback() {
            @Override
            public void onResult(@NonNull UnifiedScanResult result) {
                // Results that arrive after AI mode was switched on are dropped, and the flag is
                // cleared so barcode scanning can resume later.
                if (!isAdded() || isAiModeActive) {
                    // Ignore results if in AI mode
                    isLookupInProgress = false;
                    return;
                }
                showScanningIndicator(false);
                navigateToResult(result);
            }
            @Override
            public void onNotFound(String scannedBarcode) {
                if (!isAdded()) return;
                showScanningIndicator(false);
                isLookupInProgress = false;
                // The fallback panel is only for barcode mode; in AI mode the OCR analyzer keeps
                // the screen.
                if (isAiModeActive) return; // Don't show fallback in AI mode
                showFallbackPanel(scannedBarcode);
            }
        });
    }

    /**
     * Sends the typed text through the same orchestrator.scan used for barcodes. It does not check
     * AI mode, and a miss gives a toast instead of the fallback panel.
     */
    private void searchByName(String query) {
        if (!isAdded() || binding == null) return;
        isLookupInProgress = true;
        showScanningIndicator(true);

        orchestrator.scan(query, readUserAllergies(), new UniversalScanOrchestrator.OrchestratorCallback() {
            @Override
            public void onResult(@NonNull UnifiedScanResult result) {
                if (!isAdded()) return;
                showScanningIndicator(false);
                navigateToResult(result);
            }
            @Override
            public void onNotFound(String scannedBarcode) {
                if (!isAdded()) return;
                showScanningIndicator(false);
                isLookupInProgress = false;
                Toast.makeText(requireContext(), R.string.scan_not_found, Toast.LENGTH_LONG).show();
            }
        });
    }

    // ── OCR Ingredient Fallback ────────────────────────────────────────────

    private void startOcrFallback() {
        // Needs a provider from bindCamera; it replaces the barcode analyzer with a text analyzer
        // that navigates on the first frame yielding ingredients.
        if (!isAdded() || binding == null) return;
        
        if (cameraProvider == null) {
            Toast.makeText(requireContext(), R.string.camera_preview_failed, Toast.LENGTH_SHORT).show();
            return;
        }

        // Set before the rebind so frames still reaching analyzeFrame are skipped.
        isOcrRunning.set(true);
        binding.tvScanHint.setText(R.string.scan_hint_ocr);
        updateToolbarState();

        ImageAnalysis ocrAnalysis = new ImageAnalysis.Builder()
                .setBackpressureStrategy(ImageAnalysis.STRATEGY_KEEP_ONLY_LATEST)
                .build();

        // Per-session flag: compareAndSet lets only one recognition navigate, even when several
        // frames finish with text.
        final AtomicBoolean textFound = new AtomicBoolean(false);

        ocrAnalysis.setAnalyzer(cameraExecutor, imageProxy -> {
            if (textFound.get()) {
                imageProxy.close();
                return;
            }

            // getImage is marked experimental in CameraX, so the opt-in annotation sits on the
            // local variable.
            @androidx.camera.core.ExperimentalGetImage
            Image mediaImage = imageProxy.getImage();
            if (mediaImage == null) {
                imageProxy.close();
                return;
            }

            InputImage inputImage = InputImage.fromMediaImage(mediaImage, imageProxy.getImageInfo().getRotationDegrees());
            
            textRecognizer.process(inputImage)
                .addOnSuccessListener(visionText -> {
                    // An empty parse result leaves textFound false, so later frames are recognized
                    // until a frame yields ingredients.
                    List<String> parsedIngredients = IngredientTextParser.parseIngredients(null, visionText.getText());
                    // A result that arrives after the view was destroyed, and the camera released
                    // with it, is dropped.
                    if (!parsedIngredients.isEmpty() && binding != null) {
                        // The winner unbinds the camera at once so no more frames are analyzed
                        // before navigation.
                        if (textFound.compareAndSet(false, true)) {
                            // Stop analysis and navigate
                            cameraProvider.unbindAll();
                            
                            if (isAdded()) {
                                // UI changes go through runOnUiThread, which runs the action at
                                // once when already on the UI thread.
                                requireActivity().runOnUiThread(() -> {
                                    isOcrRunning.set(false);
                                    isAiModeActive = false;
                                    updateToolbarState();
                                    // The manual field gets the list joined with commas, for
                                    // example ["water", "glycerin"] becomes "water, glycerin".
                                    binding.etManualProductName.setText(joinIngredients(parsedIngredients));
                                    binding.tvScanHint.setText(R.string.scan_hint_universal);
                                    navigateToIngredientResult(parsedIngredients);
                                });
                            }
                        }
                    }
                })
                .addOnCompleteListener(task -> imageProxy.close());
        });

        try {
            Preview preview = new Preview.Builder().build();
            preview.setSurfaceProvider(binding.previewView.getSurfaceProvider());
            cameraProvider.unbindAll();
            // Only the OCR analyzer is bound now, so analyzeFrame gets no frames until
            // startCameraPreview rebinds it.
            activeCamera = cameraProvider.bindToLifecycle(
                    getViewLifecycleOwner(),
                    CameraSelector.DEFAULT_BACK_CAMERA,
                    preview,
                    ocrAnalysis
            );
            
            if (activeCamera.getCameraInfo().hasFlashUnit()) {
                activeCamera.getCameraControl().enableTorch(isTorchEnabled);
            } else {
                isTorchEnabled = false;
            }
            updateToolbarState();
        } catch (Exception e) {
            // When binding fails the OCR flag is cleared so the AI button tint shows inactive.
            isOcrRunning.set(false);
            updateToolbarState();
            Log.e(TAG, "Failed to start OCR camera", e);
        }
    }

    // ── Helpers ─────────────────────────────────────────────────────────────

    private String extractIngredients(String raw) {
        if (raw == null || raw.trim().isEmpty()) return null;
        // Heuristic: pick the longest line of at least 6 chars that is mostly letters
        String[] lines = raw.split("\n");
        String best = null;
        int bestLen = 0;
        for (String l : lines) {
            String t = l.trim();
            if (t.length() < 6) continue;
            if (t.matches("^[0-9\\s]+$")) continue; // pure numbers
            long letters = t.chars().filter(Character::isLetter).count();
            if (letters < t.length() / 2) continue;
            if (t.length() > bestLen) {
                bestLen = t.length();
                best = t.replaceAll("[^a-zA-ZÀ-ÿ0-9\\s,\\-]", "").trim();
            }
        }
        return (best != null && !best.isEmpty()) ? best : null;
    }

    /**
     * Rebinds the barcode preview and analyzer; since isLookupInProgress was cleared, the next
     * detection after the cooldown starts a new lookup.
     */
    private void showFallbackPanel(String scannedBarcode) {
        if (binding == null) return;
        binding.tvScanHint.setText(getString(R.string.scan_not_found_hint));
        binding.layoutFallback.setVisibility(View.VISIBLE);
        startCameraPreview();
    }

    /**
     * Builds a cosmetic Product from the OCR ingredients with an empty barcode and judges it
     * locally with the user's allergies, without the orchestrator.
     */
    private void navigateToIngredientResult(List<String> parsedIngredients) {
        String displayTitle = buildIngredientDisplayTitle(parsedIngredients);

        Product detectedProduct = new Product(
                "",
                displayTitle,
                "COSMETIC",
                parsedIngredients,
                "",
                "",
                getString(R.string.scan_ai_result_subtitle),
                "",
                getString(R.string.scan_ai_result_source)
        );

        UnifiedScanResult result = verdictService.generateVerdict(detectedProduct, "COSMETIC", readUserAllergies());
        // These fields are overwritten after the verdict: no barcode, ingredients present, and the
        // OCR source name.
        result.barcode = "";
        result.ingredientsMissing = false;
        result.sourceName = getString(R.string.scan_ai_result_source);
        // The Detection entry is added only when the verdict returned a keyFacts map.
        if (result.keyFacts != null) {
            result.keyFacts.put("Detection", getString(R.string.scan_ai_result_detected));
        }

        navigateToResult(result);
    }

    /**
     * Shows at most two ingredients: ["water", "glycerin", "niacinamide"] gives "water, glycerin,
     * ..."; an empty list falls back to the default title.
     */
    private String buildIngredientDisplayTitle(List<String> parsedIngredients) {
        if (parsedIngredients.isEmpty()) {
            return getString(R.string.scan_ai_result_title);
        }
        if (parsedIngredients.size() == 1) {
            return parsedIngredients.get(0);
        }
        if (parsedIngredients.size() == 2) {
            return parsedIngredients.get(0) + ", " + parsedIngredients.get(1);
        }
        return parsedIngredients.get(0) + ", " + parsedIngredients.get(1) + ", ...";
    }

    private String joinIngredients(List<String> parsedIngredients) {
        return TextUtils.join(", ", parsedIngredients);
    }

    private void hideFallbackPanel() {
        if (binding == null) return;
        binding.layoutFallback.setVisibility(View.GONE);
    }

    /**
     * The view is checked again inside the posted action because it may run after onDestroyView
     * cleared the binding.
     */
    private void showScanningIndicator(boolean visible) {
        if (binding == null) return;
        requireActivity().runOnUiThread(() -> {
            if (binding != null) {
                binding.progressScanning.setVisibility(visible ? View.VISIBLE : View.GONE);
            }
        });
    }

    /**
     * Needs a bound camera with a flash unit; the new state is applied, the button tint is updated
     * and a toast names the result.
     */
    private void toggleFlashlight() {
        if (!isAdded() || binding == null) return;
        if (activeCamera == null || !activeCamera.getCameraInfo().hasFlashUnit()) {
            Toast.makeText(requireContext(), R.string.scan_flash_unavailable, Toast.LENGTH_SHORT).show();
            return;
        }
        isTorchEnabled = !isTorchEnabled;
        activeCamera.getCameraControl().enableTorch(isTorchEnabled);
        updateToolbarState();
        int flashMsg = isTorchEnabled ? R.string.scan_flash_on : R.string.scan_flash_off;
        Toast.makeText(requireContext(), flashMsg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Switches between barcode and OCR modes. Both branches clear the lookup flag and hide the
     * spinner and the fallback panel; switching off rebinds the barcode analyzer through
     * startCameraPreview.
     */
    private void toggleIngredientRecognition() {
        if (!isAdded() || binding == null) return;

        if (isAiModeActive) {
            // Turn off ingredient recognition
            isAiModeActive = false;
            isOcrRunning.set(false);
            isLookupInProgress = false;
            showScanningIndicator(false);
            hideFallbackPanel();
            binding.tvScanHint.setText(R.string.scan_hint_universal);
            updateToolbarState();
            startCameraPreview(); // Restart barcode camera
            Toast.makeText(requireContext(), R.string.scan_ai_stopped, Toast.LENGTH_SHORT).show();
        } else {
            // Turn on ingredient recognition
            isAiModeActive = true;
            isLookupInProgress = false;
            showScanningIndicator(false);
            hideFallbackPanel();
            binding.tvScanHint.setText(R.string.scan_hint_ai_ingredients);
            updateToolbarState();
            startOcrFallback();
            Toast.makeText(requireContext(), R.string.scan_ai_started, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The flash button is tinted green while the torch is on, and the AI button while the OCR
     * analyzer runs.
     */
    private void updateToolbarState() {
        if (!isAdded() || binding == null) return;
        int activeTint   = ContextCompat.getColor(requireContext(), R.color.green_accent);
        int defaultTint  = ContextCompat.getColor(requireContext(), R.color.white);
        binding.buttonFlash.setColorFilter(isTorchEnabled ? activeTint : defaultTint);
        binding.buttonAiIngredients.setColorFilter(isOcrRunning.get() ? activeTint : defaultTint);
    }

    /**
     * Navigation happens at most once per view; repeated calls return early. The result is written
     * to scan history before it is passed on as JSON under "result_json", with "from_suggestion".
     */
    private void navigateToResult(UnifiedScanResult result) {
        // hasNavigatedToResult is cleared only in onDestroyView, so each view navigates at most
        // once.
        if (binding == null || hasNavigatedToResult || !isAdded()) return;
        hasNavigatedToResult = true;
        // The result is saved to history with its title before navigating.
        firestoreRepository.addScanHistory(requireContext(), result, result.title);
        Bundle args = new Bundle();
        args.putString(ARG_RESULT_JSON, gson.toJson(result));
        // A scan opened from a tapped suggestion hands its flag on, so the result can show the toast.
        args.putBoolean("from_suggestion", getArguments() != null && getArguments().getBoolean("from_suggestion"));
        Navigation.findNavController(binding.getRoot()).navigate(R.id.resultFragment, args);
    }

    /**
     * Returns a new mutable copy of the profile's allergies, or an empty list when nothing is
     * saved, the JSON cannot be parsed, or the profile has no allergies.
     */
    private List<String> readUserAllergies() {
        SharedPreferences prefs = SecurePrefs.get(requireContext(), PREFS_NAME);
        String userProfileJson = prefs.getString(PREFS_USER_PROFILE, null);
        if (TextUtils.isEmpty(userProfileJson)) return new ArrayList<>();
        try {
            UserProfile profile = gson.fromJson(userProfileJson, UserProfile.class);
            return profile != null && profile.getAllergies() != null
                    ? new ArrayList<>(profile.getAllergies()) : new ArrayList<>();
        } catch (RuntimeException exception) {
            return new ArrayList<>();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding releases the camera and clearing the provider marks it unavailable, so a later
        // OCR start shows a toast instead.
        if (cameraProvider != null) {
            cameraProvider.unbindAll();
            cameraProvider = null;
        }
        activeCamera = null;
        // Every flag is reset so a recreated view, for example after Back from the result, scans
        // from a clean state.
        isLookupInProgress = false;
        hasNavigatedToResult = false;
        isOcrRunning.set(false);
        isAiModeActive = false;
        binding = null;
    }

    @Override
    public void onDestroy() {
        // The scanner, recognizer and executor belong to the fragment instance and not to its
        // views, so they are released only here.
        super.onDestroy();
        barcodeScanner.close();
        if (textRecognizer != null) textRecognizer.close();
        cameraExecutor.shutdown();
    }
}
