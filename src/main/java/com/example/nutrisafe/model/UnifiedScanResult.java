/*
 * Mutable result record with public fields and no constructor, so every field stays null or false
 * until a caller assigns it.
 */
package com.example.nutrisafe.model;

import java.util.List;
import java.util.Map;

public class UnifiedScanResult {
    public String title;
    public String subtitle;
    public String verdict;
    public List<String> reasons;
    public Map<String, String> keyFacts;
    public String imageUrl;
    public String barcode;
    public String sourceName;
    public boolean ingredientsMissing;
    public String category; // "FOOD", "COSMETIC", "MED"

    public List<ProductSuggestion> suggestions;
}
