/*
 * Immutable holder pairing a Medication with its UnifiedScanResult verdict and a list of
 * suggestion strings, each stored as passed, nulls included.
 */
package com.example.nutrisafe.model;

import java.util.List;

public class MedScanResult {
    private final Medication medication;
    private final UnifiedScanResult verdictResult;
    private final List<String> suggestions;

    public MedScanResult(Medication medication, UnifiedScanResult verdictResult, List<String> suggestions) {
        this.medication = medication;
        this.verdictResult = verdictResult;
        this.suggestions = suggestions;
    }

    public Medication getMedication() { return medication; }
    public UnifiedScanResult getVerdictResult() { return verdictResult; }
    public List<String> getSuggestions() { return suggestions; }
}
