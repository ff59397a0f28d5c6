/*
 * Wraps a Medication as a Product with category "MED" and an empty barcode and image URL. Form
 * maps to quantity, laboratory to brands, sources to source name and the given warnings text to
 * allergens.
 */
package com.example.nutrisafe.model;

import java.util.List;

public class MedicationProduct extends Product {
    private final Medication medication;

    public MedicationProduct(Medication medication, List<String> searchableIngredients, String searchableWarnings) {
        // Each medication field is guarded on its own, so a null medication gives empty strings
        // and getMedication returns null.
        super("", medication != null ? medication.getBrandName() : "", "MED", searchableIngredients, "",
              medication != null ? medication.getForm() : "",
              medication != null ? medication.getLaboratory() : "",
              searchableWarnings,
              medication != null ? medication.getSources() : "");
        this.medication = medication;
    }

    public Medication getMedication() {
        return medication;
    }
}
