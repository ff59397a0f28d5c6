/*
 * Turns ingredient text into a list of ingredient strings. The explicit string is tried first,
 * then each fallback text in order, and the first non-empty result wins. A fallback text is cut
 * after an ingredient marker and before the earliest stop phrase. Without a usable marker, the
 * whole text is split if it has commas.
 */
package com.example.nutrisafe.core.utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public final class IngredientTextParser {

    private static final String[] INGREDIENT_MARKERS = {
            "ingredients:",
            "ingredients -",
            "ingredients ",
            "ingredient list:",
            "inci:",
            "inci "
    };

    private static final String[] STOP_MARKERS = {
            " directions",
            " how to use",
            " warning",
            " warnings",
            " caution",
            " cautions",
            " usage",
            " uses",
            " distributed by",
            " made in",
            " manufacturer",
            " contact",
            " visit",
            " www.",
            " http"
    };

    private IngredientTextParser() {
    }

    /**
     * Explicit text needs only one item, while fallback text needs three after a marker or five
     * without one. An empty result is the shared immutable empty list.
     */
    public static List<String> parseIngredients(String explicitIngredients, String ... fallbackTexts) {
        if (hasText(explicitIngredients)) {
            List<String> parsed = splitCandidates(explicitIngredients);
            if (!parsed.isEmpty()) {
                return parsed;
            }
        }

        if (fallbackTexts == null) {
            return Collections.emptyList();
        }

        for (String fallbackText : fallbackTexts) {
            List<String> parsed = extractFromFallbackText(fallbackText);
            if (!parsed.isEmpty()) {
                return parsed;
            }
        }

        return Collections.emptyList();
    }

    private static List<String> extractFromFallbackText(String text) {
        if (!hasText(text)) {
            return Collections.emptyList();
        }

        // Line breaks and tabs become spaces so markers match across lines. The lowercase copy
        // only finds positions, and substrings come from compact to keep casing.
        String compact = text.replace('\r', ' ')
                .replace('\n', ' ')
                .replace('\t', ' ')
                .replaceAll("\\s+", " ")
                .trim();
        String lower = compact.toLowerCase(Locale.US);

        // Markers are tried in array order. Example: "Ingredients: Water, Glycerin, Parfum.
        // Directions: apply" is cut at " directions" and splits into Water, Glycerin and Parfum.,
        // three items, so it is returned.
        for (String marker : INGREDIENT_MARKERS) {
            int start = lower.indexOf(marker);
            if (start >= 0) {
                String candidateSection = compact.substring(start + marker.length()).trim();
                List<String> parsed = splitCandidates(trimAtStopMarker(candidateSection));
                if (parsed.size() >= 3) {
                    return parsed;
                }
            }
        }

        if (compact.indexOf(',') >= 0) {
            List<String> parsed = splitCandidates(compact);
            if (parsed.size() >= 5) {
                return parsed;
            }
        }

        return Collections.emptyList();
    }

    private static String trimAtStopMarker(String text) {
        String lower = text.toLowerCase(Locale.US);
        int earliestStop = -1;
        // Each stop marker starts with a space, so it matches only after some text; the earliest
        // position across all markers is the cut point.
        for (String marker : STOP_MARKERS) {
            int index = lower.indexOf(marker);
            if (index >= 0 && (earliestStop < 0 || index < earliestStop)) {
                earliestStop = index;
            }
        }
        return earliestStop >= 0 ? text.substring(0, earliestStop).trim() : text.trim();
    }

    private static List<String> splitCandidates(String ingredientsText) {
        if (!hasText(ingredientsText)) {
            return Collections.emptyList();
        }

        // Newline splitting matters only for explicit input, since fallback text had its newlines
        // turned to spaces. Two fixed character sequences are blanked, and pieces under two
        // characters are dropped.
        String[] rawIngredients = ingredientsText.split("[,;\\n]");
        List<String> ingredients = new ArrayList<>();
        for (String rawIngredient : rawIngredients) {
            if (rawIngredient == null) {
                continue;
            }
            String ingredient = rawIngredient.replace("\u00e2\u20ac\u00a2", " ")
                    .replace("\u00c2\u00b7", " ")
                    .replaceAll("\\s+", " ")
                    .trim();
            if (ingredient.length() >= 2) {
                ingredients.add(ingredient);
            }
        }
        return ingredients;
    }

    private static boolean hasText(String value) {
        return value != null && !value.trim().isEmpty();
    }
}
