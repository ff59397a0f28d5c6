/*
 * Builds a scan verdict for one product by matching its normalized ingredient and allergen text
 * against the user's allergy filters and, for cosmetics, against a fixed watchlist of ingredient
 * groups. generateVerdict copies the product's display fields and adds category facts. It then
 * normalizes every ingredient and joins them with the allergen text and cosmetic categories into
 * one lowercase search string. Allergy hits become danger reasons, watchlist hits become warning
 * reasons, and the verdict is the most severe level that has any reason. All matching goes through
 * normalizeTerm and containsTerm, so aliases, rules and product text are compared in the same
 * accent-free, punctuation-free form.
 */
package com.example.nutrisafe.service;

import com.example.nutrisafe.core.utils.CosmeticLibrary;
import com.example.nutrisafe.model.Cosmetics;
import com.example.nutrisafe.model.Food;
import com.example.nutrisafe.model.Product;
import com.example.nutrisafe.model.UnifiedScanResult;

import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class VerdictService {
    /**
     * Keys are looked up with the normalized user allergy, so they must stay lowercase single
     * words. An allergy with no key or an empty list, such as "other", is searched as its own
     * normalized text instead.
     */
    private static final Map<String, List<String>> ALLERGY_ALIASES = new LinkedHashMap<>();
    /**
     * Each key becomes the label of one warning reason, and insertion order fixes the order of
     * those reasons in the result. Entries are normalized before matching, so "quaternium 15" also
     * finds "Quaternium-15".
     */
    private static final Map<String, List<String>> COSMETIC_CONCERN_RULES = new LinkedHashMap<>();

    static {
        ALLERGY_ALIASES.put("gluten", Arrays.asList("gluten", "wheat", "triticum", "barley", "hordeum", "rye", "secale", "oat"));
        ALLERGY_ALIASES.put("peanuts", Arrays.asList("peanut", "arachis", "arachis hypogaea"));
        ALLERGY_ALIASES.put("lactose", Arrays.asList("milk", "lactose", "lactic", "whey", "casein", "caseinate", "lactis"));
        ALLERGY_ALIASES.put("shellfish", Arrays.asList("shellfish", "crustacean", "shrimp", "prawn", "crab", "lobster", "chitosan"));
        ALLERGY_ALIASES.put("vegan", Arrays.asList("honey", "beeswax", "cera alba", "lanolin", "carmine", "keratin", "collagen", "silk", "milk", "propolis", "yogurt"));
        ALLERGY_ALIASES.put("other", new ArrayList<>());

        COSMETIC_CONCERN_RULES.put("Paraben family", Arrays.asList("paraben", "methylparaben", "ethylparaben", "propylparaben", "butylparaben"));
        COSMETIC_CONCERN_RULES.put("Sulfate surfactants", Arrays.asList("sulfate", "sodium laureth sulfate", "sodium lauryl sulfate", "ammonium lauryl sulfate"));
        COSMETIC_CONCERN_RULES.put("PEG compounds", Arrays.asList("peg", "peg-", "peg ", "polyethylene glycol"));
        COSMETIC_CONCERN_RULES.put("Fragrance / parfum", Arrays.asList("fragrance", "parfum", "aroma"));
        COSMETIC_CONCERN_RULES.put("Fragrance allergens", Arrays.asList("limonene", "linalool", "citral", "citronellol", "geraniol", "eugenol", "coumarin", "benzyl alcohol", "benzyl salicylate"));
        COSMETIC_CONCERN_RULES.put("Phenoxyethanol", Arrays.asList("phenoxyethanol"));
        COSMETIC_CONCERN_RULES.put("Phthalates", Arrays.asList("phthalate", "dibutyl phthalate", "diethyl phthalate"));
        COSMETIC_CONCERN_RULES.put("Silicones", Arrays.asList("dimethicone", "cyclopentasiloxane", "amodimethicone", "siloxane", "silicone"));
        COSMETIC_CONCERN_RULES.put("Drying alcohols", Arrays.asList("alcohol denat", "sd alcohol", "isopropyl alcohol", "ethanol"));
        COSMETIC_CONCERN_RULES.put("Formaldehyde releasers", Arrays.asList("dmdm hydantoin", "imidazolidinyl urea", "diazolidinyl urea", "quaternium 15"));
        COSMETIC_CONCERN_RULES.put("Isothiazolinones", Arrays.asList("methylisothiazolinone", "methylchloroisothiazolinone"));
        COSMETIC_CONCERN_RULES.put("Talc", Arrays.asList("talc"));
    }

    /**
     * The category string decides the cosmetic branches and is compared case-insensitively with
     * "COSMETIC". The Food or Cosmetics subtype of product decides which key facts are added.
     * userAllergies may be null or hold blank entries, which are skipped.
     */
    public UnifiedScanResult generateVerdict(Product product, String category, List<String> userAllergies) {
        UnifiedScanResult result = new UnifiedScanResult();
        result.category = category;
        result.title = product.getName();
        result.subtitle = product.getBrands();
        result.imageUrl = product.getImageUrl();
        result.reasons = new ArrayList<>();
        result.keyFacts = new LinkedHashMap<>();
        // A source name carried by the product wins; otherwise one is derived from the category.
        result.sourceName = hasText(product.getSourceName()) ? product.getSourceName() : resolveSourceName(category);

        attachCategoryFacts(product, result);

        List<String> normalizedIngredients = normalizeIngredients(product.getIngredients());
        String searchableText = buildSearchableText(product, normalizedIngredients);

        // Data counts as analyzable when at least one ingredient survives normalization or the
        // allergen field has text. Without it, a cosmetic gets "Warning" and a coverage fact, any
        // other category gets "Unknown", and no matching runs.
        if (!hasAnalyzableData(product, normalizedIngredients)) {
            if ("COSMETIC".equalsIgnoreCase(category)) {
                result.verdict = "Warning";
                result.reasons.add("Product found, but ingredient data is incomplete. Review manually.");
                result.keyFacts.put("Ingredient coverage", "Unavailable");
            } else {
                result.verdict = "Unknown";
                result.reasons.add("No ingredient list was available to analyze.");
            }
            return result;
        }

        // Reached only when allergen text exists. This note is added before any match reasons, so
        // the "no direct matches" fallback below never appears in this case.
        if (normalizedIngredients.isEmpty()) {
            result.reasons.add("Ingredients list missing; analyzed limited allergen data only.");
        }

        // Insertion-ordered sets keep reasons in discovery order and drop exact duplicate strings,
        // e.g. the same allergy listed twice with identical spelling yields one reason.
        LinkedHashSet<String> dangerReasons = new LinkedHashSet<>();
        LinkedHashSet<String> warningReasons = new LinkedHashSet<>();

        if (userAllergies != null) {
            for (String allergy : userAllergies) {
                // The raw allergy text is kept for the reason message, while the normalized form
                // selects aliases, e.g. "Peanuts" looks up "peanuts" and searches for peanut,
                // arachis and arachis hypogaea.
                String canonicalAllergy = normalizeTerm(allergy);
                if (canonicalAllergy.isEmpty()) {
                    continue;
                }

                Set<String> matchedAliases = findMatchedAliases(canonicalAllergy, searchableText);
                if (!matchedAliases.isEmpty()) {
                    dangerReasons.add(buildAllergyReason(allergy, matchedAliases));
                }
            }
        }

        if ("COSMETIC".equalsIgnoreCase(category)) {
            for (Map.Entry<String, List<String>> entry : COSMETIC_CONCERN_RULES.entrySet()) {
                Set<String> matchedConcerns = findMatches(entry.getValue(), searchableText);
                if (!matchedConcerns.isEmpty()) {
                    warningReasons.add(buildConcernReason(entry.getKey(), matchedConcerns));
                }
            }
        }

        result.reasons.addAll(dangerReasons);
        result.reasons.addAll(warningReasons);
        // Danger outranks warning, which outranks safe; the reasons above are listed danger first
        // in the same way.
        result.verdict = resolveVerdict(dangerReasons, warningReasons);

        if (result.reasons.isEmpty()) {
            result.reasons.add("No direct matches were found for your saved filters.");
        }

        // The count uses normalized ingredients, so blank or punctuation-only entries are
        // excluded.
        result.keyFacts.put("Ingredients analyzed", String.valueOf(normalizedIngredients.size()));
        if (!dangerReasons.isEmpty()) {
            result.keyFacts.put("Direct matches", String.valueOf(dangerReasons.size()));
        }
        if (!warningReasons.isEmpty()) {
            result.keyFacts.put("Watchlist hits", String.valueOf(warningReasons.size()));
        }
        if (product instanceof Cosmetics && ((Cosmetics) product).isIngredientsMissing()) {
            result.keyFacts.put("Ingredient coverage", "Partial");
        }
        return result;
    }

    /**
     * Facts added here land first in the insertion-ordered keyFacts map, ahead of the analysis
     * counts.
     */
    private void attachCategoryFacts(Product product, UnifiedScanResult result) {
        if (product instanceof Food) {
            String grade = ((Food) product).getNutritionGrade();
            if (hasText(grade)) {
                result.keyFacts.put("Nutri-Score", grade.toUpperCase(Locale.US));
            }
        } else if (product instanceof Cosmetics) {
            String categories = ((Cosmetics) product).getCategories();
            if (hasText(categories)) {
                result.keyFacts.put("Categories", categories);
            }
            List<String> families = CosmeticLibrary.inferFamilies(product.getName(), categories);
            result.keyFacts.put("Primary type", CosmeticLibrary.inferPrimaryFamily(product.getName(), categories));
            result.keyFacts.put("Product families", String.join(", ", families));
        }
    }

    private String resolveSourceName(String category) {
        if ("FOOD".equalsIgnoreCase(category)) {
            return "OpenFoodFacts";
        }
        if ("COSMETIC".equalsIgnoreCase(category)) {
            return "OpenBeautyFacts";
        }
        return "Unknown API";
    }

    private List<String> normalizeIngredients(List<String> ingredients) {
        List<String> normalized = new ArrayList<>();
        if (ingredients == null) {
            return normalized;
        }

        for (String ingredient : ingredients) {
            String cleaned = normalizeTerm(ingredient);
            if (!cleaned.isEmpty()) {
                normalized.add(cleaned);
            }
        }
        return normalized;
    }

    /**
     * Ingredients, then allergens, then cosmetic categories are normalized and joined with single
     * spaces, so a term can match in any of these fields, including a category name.
     */
    private String buildSearchableText(Product product, List<String> normalizedIngredients) {
        StringBuilder content = new StringBuilder();
        for (String ingredient : normalizedIngredients) {
            content.append(ingredient).append(' ');
        }
        if (hasText(product.getAllergens())) {
            content.append(normalizeTerm(product.getAllergens())).append(' ');
        }
        if (product instanceof Cosmetics) {
            String categories = ((Cosmetics) product).getCategories();
            if (hasText(categories)) {
                content.append(normalizeTerm(categories)).append(' ');
            }
        }
        return content.toString().trim();
    }

    private boolean hasAnalyzableData(Product product, List<String> normalizedIngredients) {
        return !normalizedIngredients.isEmpty() || hasText(product.getAllergens());
    }

    private Set<String> findMatchedAliases(String canonicalAllergy, String searchableText) {
        List<String> aliases = ALLERGY_ALIASES.get(canonicalAllergy);
        if (aliases == null || aliases.isEmpty()) {
            aliases = Arrays.asList(canonicalAllergy);
        }
        return findMatches(aliases, searchableText);
    }

    /**
     * A candidate counts once even if it occurs several times. The returned value is the trimmed
     * candidate as written in the table, not its normalized form, e.g. "milk" and "whey" for a
     * lactose hit.
     */
    private Set<String> findMatches(List<String> candidates, String searchableText) {
        LinkedHashSet<String> matches = new LinkedHashSet<>();
        for (String candidate : candidates) {
            String normalizedCandidate = normalizeTerm(candidate);
            if (!normalizedCandidate.isEmpty() && containsTerm(searchableText, normalizedCandidate)) {
                matches.add(candidate.trim());
            }
        }
        return matches;
    }

    private boolean containsTerm(String searchableText, String term) {
        if (!hasText(searchableText) || !hasText(term)) {
            return false;
        }
        // A term matches from the start of a word, so "peanut" finds "peanuts" while "ethanol"
        // doesn't find "phenoxyethanol" nor "oat" find "goat".
        String paddedText = " " + searchableText + " ";
        String paddedTerm = " " + term;
        return paddedText.contains(paddedTerm);
    }

    private String buildAllergyReason(String allergy, Set<String> matches) {
        return "Direct match for " + allergy + ": " + joinMatches(matches);
    }

    private String buildConcernReason(String label, Set<String> matches) {
        return label + " detected: " + joinMatches(matches);
    }

    private String joinMatches(Set<String> matches) {
        return String.join(", ", matches);
    }

    private String resolveVerdict(Set<String> dangerReasons, Set<String> warningReasons) {
        if (!dangerReasons.isEmpty()) {
            return "Danger";
        }
        if (!warningReasons.isEmpty()) {
            return "Warning";
        }
        return "Safe";
    }

    /**
     * Decomposes accented letters and removes the combining marks, lowercases, turns every run of
     * non-alphanumeric characters into one space, then trims. For example "Crème-Fraîche (Milk)"
     * becomes "creme fraiche milk"; null gives an empty string.
     */
    private String normalizeTerm(String value) {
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

    private boolean hasText(String value) {
        return value != null && !value.trim().isEmpty();
    }
}
