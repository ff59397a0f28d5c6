/*
 * Immutable safety verdict holding a status string, an explanation and the matched allergens list,
 * each stored and returned as passed with no checks.
 */
package com.example.nutrisafe.model;

import java.util.List;

public class SafetyResult {
    private final String status;
    private final String explanation;
    private final List<String> matchedAllergens;

    public SafetyResult(String status, String explanation, List<String> matchedAllergens) {
        this.status = status;
        this.explanation = explanation;
        this.matchedAllergens = matchedAllergens;
    }

    public String getStatus() { return status; }
    public String getExplanation() { return explanation; }
    public List<String> getMatchedAllergens() { return matchedAllergens; }
}
