/*
 * Calls VerdictService.generateVerdict and ProductMapper.mapToUnifiedResult directly on Food and
 * Cosmetics objects, with no network or Android, and asserts verdicts, reasons and key facts.
 * food() and cosmetic() fill only the ingredients and the allergen text or missing-ingredients
 * flag, leaving the other text fields empty. The tests cover allergy matching through aliases,
 * accents and case, allergen text used when there is no ingredient list, the cosmetic-only watch
 * list and its rank below allergies, and missing-data verdicts per category.
 */
package com.example.nutrisafe.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.example.nutrisafe.data.mapper.ProductMapper;
import com.example.nutrisafe.model.Cosmetics;
import com.example.nutrisafe.model.Food;
import com.example.nutrisafe.model.UnifiedScanResult;

import org.junit.Test;

import java.util.Collections;
import java.util.List;

/** The rules the scan verdicts rest on: allergy match, cosmetic watch list, missing data. */
public class VerdictRulesTest {

    /**
     * One service instance is shared by the tests in this class.
     */
    private final VerdictService verdicts = new VerdictService();

    /**
     * The id is always "1"; the allergens string is the seventh argument and the last one is null.
     */
    private static Food food(List<String> ingredients, String allergens) {
        return new Food("1", "Food", ingredients, "", "", "", allergens, null);
    }

    /**
     * The category is always Skincare; the last argument is the missing-ingredients flag.
     */
    private static Cosmetics cosmetic(List<String> ingredients, boolean missing) {
        return new Cosmetics("2", "Cream", ingredients, "", "", "", "", "Skincare", missing);
    }

    @Test
    public void allergyMatchesAliasesAccentsAndAllergenText() {
        // Both aliases found in Arachis Hypogaea Oil are listed in a single reason, and the
        // direct-match count is 1 because one allergy matched.
        UnifiedScanResult alias = verdicts.generateVerdict(food(List.of("Arachis Hypogaea Oil", "Salt"), ""), "FOOD", List.of("Peanuts"));
        assertEquals("Danger", alias.verdict);
        assertEquals(List.of("Direct match for Peanuts: arachis, arachis hypogaea"), alias.reasons);
        assertEquals("1", alias.keyFacts.get("Direct matches"));

        // An allergy with no alias list is searched as its own text, accents and case aside.
        UnifiedScanResult own = verdicts.generateVerdict(food(List.of("Graines de SÉSAME"), ""), "FOOD", List.of("Sesame"));
        assertEquals("Danger", own.verdict);

        // With an empty ingredient list, the allergen text en:milk still matches Lactose. The
        // first reason notes that only limited allergen data was analyzed.
        UnifiedScanResult allergenText = verdicts.generateVerdict(food(Collections.emptyList(), "en:milk"), "FOOD", List.of("Lactose"));
        assertEquals("Danger", allergenText.verdict);
        assertEquals("Ingredients list missing; analyzed limited allergen data only.", allergenText.reasons.get(0));

        UnifiedScanResult none = verdicts.generateVerdict(food(List.of("Rice", "Salt"), ""), "FOOD", List.of("Peanuts", "Lactose"));
        assertEquals("Safe", none.verdict);
        assertEquals(List.of("No direct matches were found for your saved filters."), none.reasons);
    }

    @Test
    public void watchListWarnsOnlyForCosmeticsAndAllergyOutranksIt() {
        List<String> ingredients = List.of("Aqua", "Parfum", "Dimethicone");
        // With no allergy match, the two watch-list hits give Warning. Their reasons follow the
        // ingredient order, and the Watchlist hits fact counts 2.
        UnifiedScanResult cosmetic = verdicts.generateVerdict(cosmetic(ingredients, false), "COSMETIC", List.of("Peanuts"));
        assertEquals("Warning", cosmetic.verdict);
        assertEquals(List.of("Fragrance / parfum detected: parfum", "Silicones detected: dimethicone"), cosmetic.reasons);
        assertEquals("2", cosmetic.keyFacts.get("Watchlist hits"));

        // The same ingredients in a FOOD give Safe, since the watch list applies only to COSMETIC.
        assertEquals("Safe", verdicts.generateVerdict(food(ingredients, ""), "FOOD", List.of("Peanuts")).verdict);

        // When an allergy and a watch-list term both match, the verdict is Danger and the allergy
        // reason comes first.
        UnifiedScanResult both = verdicts.generateVerdict(cosmetic(List.of("Parfum", "Peanut Oil"), false), "COSMETIC", List.of("Peanuts"));
        assertEquals("Danger", both.verdict);
        assertTrue(both.reasons.get(0).startsWith("Direct match for Peanuts"));

        // Terms match from the start of a word: no "ethanol" in "phenoxyethanol", no "oat" in "goat".
        UnifiedScanResult inside = verdicts.generateVerdict(cosmetic(List.of("Phenoxyethanol", "Goat Milk"), false), "COSMETIC", List.of("Gluten"));
        // Only phenoxyethanol's own watch-list entry fires; the Gluten allergy adds no reason.
        assertEquals(List.of("Phenoxyethanol detected: phenoxyethanol"), inside.reasons);
    }

    @Test
    public void missingDataIsUnknownForFoodAndWarningForCosmetics() {
        ProductMapper mapper = new ProductMapper();
        // Null ingredients and null allergens give a food Unknown, with the no-ingredient-list
        // reason.
        UnifiedScanResult food = mapper.mapToUnifiedResult(food(null, null), "1", "FOOD", List.of("Peanuts"));
        assertEquals("Unknown", food.verdict);
        assertEquals(List.of("No ingredient list was available to analyze."), food.reasons);

        // A cosmetic flagged as missing its ingredients gets Warning instead of Unknown, its
        // coverage fact reads Unavailable, and ingredientsMissing stays set on the result.
        UnifiedScanResult cosmetic = mapper.mapToUnifiedResult(cosmetic(Collections.emptyList(), true), "2", "COSMETIC", List.of("Peanuts"));
        assertEquals("Warning", cosmetic.verdict);
        assertEquals("Unavailable", cosmetic.keyFacts.get("Ingredient coverage"));
        assertTrue("the result asks for the ingredients", cosmetic.ingredientsMissing);

        // A null product passed to the mapper also gives Unknown.
        assertEquals("Unknown", mapper.mapToUnifiedResult(null, "3", "FOOD", List.of("Peanuts")).verdict);
    }
}
