package com.example.nutrisafe.data.mapper;

import com.example.nutrisafe.model.Cosmetics;
import com.example.nutrisafe.model.Product;
import com.example.nutrisafe.model.UnifiedScanResult;
import com.example.nutrisafe.service.VerdictService;

import java.util.List;

public class ProductMapper {

    private final VerdictService verdictService;

    /**
     * Each mapper builds its own VerdictService.
     */
    public ProductMapper() {
        this.verdictService = new VerdictService();
    }

    /**
     * Maps a domain Product to a UnifiedScanResult.
     */
    public UnifiedScanResult mapToUnifiedResult(Product domainProduct, String barcode, String category,
            List<String> userAllergies) {
        // A null product yields a placeholder result rather than null.
        if (domainProduct == null) {
            return createEmptyResult(barcode, category);
        }

        // Generate verdict based on category
        UnifiedScanResult result = verdictService.generateVerdict(domainProduct, category, userAllergies);
        
        // Set the barcode and category on the result
        result.barcode = barcode;
        result.category = category;
        
        // Set special flags
        if (domainProduct instanceof Cosmetics) {
            // Only Cosmetics set this flag. Other product types keep the result's default.
            result.ingredientsMissing = ((Cosmetics) domainProduct).isIngredientsMissing();
        }

        return result;
    }

    /**
     * Creates an empty result when product is null.
     */
    private UnifiedScanResult createEmptyResult(String barcode, String category) {
        UnifiedScanResult result = new UnifiedScanResult();
        result.barcode = barcode;
        result.category = category;
        // Only verdict and title are filled. Every other field keeps its UnifiedScanResult
        // default.
        result.verdict = "Unknown";
        result.title = "Produit inconnu";
        return result;
    }
}
