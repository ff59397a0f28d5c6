/*
 * Guesses which cosmetic product families a product belongs to from its name and category text.
 * Inputs and aliases are normalized to lowercase, accent-free, space-separated words. Each family
 * is tested alias by alias and recorded once on its first hit. Results keep the table's order, and
 * inferPrimaryFamily takes the first.
 */
package com.example.nutrisafe.core.utils;

import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class CosmeticLibrary {

    /**
     * LinkedHashMap keeps insertion order, which sets the order of returned families and which one
     * is primary; reordering the puts changes results.
     */
    private static final Map<String, List<String>> PRODUCT_FAMILIES = new LinkedHashMap<>();

    static {
        PRODUCT_FAMILIES.put("Fragrance", Arrays.asList(
                "fragrance", "parfum", "perfume", "eau de parfum", "eau de toilette",
                "cologne", "body mist", "scent"
        ));
        PRODUCT_FAMILIES.put("Skincare", Arrays.asList(
                "skincare", "skin care", "cream", "serum", "lotion", "moisturizer",
                "cleanser", "face wash", "toner", "mask", "sunscreen"
        ));
        PRODUCT_FAMILIES.put("Haircare", Arrays.asList(
                "hair", "shampoo", "conditioner", "hair oil", "hair mask", "hair serum",
                "scalp", "leave in", "styling"
        ));
        PRODUCT_FAMILIES.put("Makeup", Arrays.asList(
                "makeup", "foundation", "concealer", "mascara", "lipstick", "blush",
                "eyeliner", "powder", "primer", "palette"
        ));
        PRODUCT_FAMILIES.put("Deodorant", Arrays.asList(
                "deodorant", "antiperspirant", "body spray"
        ));
        PRODUCT_FAMILIES.put("Body care", Arrays.asList(
                "body wash", "shower gel", "soap", "scrub", "body cream", "body lotion"
        ));
        PRODUCT_FAMILIES.put("Oral care", Arrays.asList(
                "toothpaste", "mouthwash", "oral care", "dentifrice"
        ));
        PRODUCT_FAMILIES.put("Baby care", Arrays.asList(
                "baby", "baby lotion", "baby wash", "baby cream"
        ));
        PRODUCT_FAMILIES.put("Beard care", Arrays.asList(
                "beard", "aftershave", "shaving", "shave balm"
        ));
        PRODUCT_FAMILIES.put("Nail care", Arrays.asList(
                "nail", "nail polish", "top coat", "cuticle"
        ));
    }

    private CosmeticLibrary() {
    }

    public static List<String> inferFamilies(String productName, String categories) {
        // The joining space keeps the name's last word from running into the categories' first
        // word. With both inputs null the text is one space and nothing matches.
        String searchableText = normalize(productName) + " " + normalize(categories);
        LinkedHashSet<String> matchedFamilies = new LinkedHashSet<>();

        for (Map.Entry<String, List<String>> entry : PRODUCT_FAMILIES.entrySet()) {
            for (String alias : entry.getValue()) {
                String normalizedAlias = normalize(alias);
                // Substring match, so one text can hit several families: "Hair serum" hits
                // Skincare through "serum" before Haircare through "hair", giving [Skincare,
                // Haircare].
                if (!normalizedAlias.isEmpty() && containsTerm(searchableText, normalizedAlias)) {
                    matchedFamilies.add(entry.getKey());
                    break;
                }
            }
        }

        // Guarantees a non-empty result.
        if (matchedFamilies.isEmpty()) {
            matchedFamilies.add("General cosmetics");
        }

        return new ArrayList<>(matchedFamilies);
    }

    public static String inferPrimaryFamily(String productName, String categories) {
        List<String> families = inferFamilies(productName, categories);
        return families.isEmpty() ? "General cosmetics" : families.get(0);
    }

    private static boolean containsTerm(String text, String term) {
        if (text.contains(term)) {
            return true;
        }
        return (" " + text + " ").contains(" " + term + " ");
    }

    /**
     * NFD splits accented letters into base plus mark and the mark pass drops them, so "Crème"
     * becomes "creme"; "Eau-de-Parfum" becomes "eau de parfum". Null becomes empty.
     */
    private static String normalize(String value) {
        if (value == null) {
            return "";
        }
        return Normalizer.normalize(value, Normalizer.Form.NFD)
                .replaceAll("\\p{M}", "")
                .toLowerCase(Locale.US)
                .replaceAll("[^a-z0-9]+", " ")
                .replaceAll("\\s+", " ")
                .trim();
    }
}
