/*
 * Immutable medication record with twelve values set once by the constructor and read back through
 * one getter each. Nothing is checked, so null or empty strings pass through unchanged.
 * Ingredients, warnings and sources are single strings, not lists.
 */
package com.example.nutrisafe.model;

public class Medication {
    private final String brandName;
    private final String genericName;
    private final String activeIngredients;
    private final String inactiveIngredients;
    /**
     * MedicationProduct exposes form as the product quantity and laboratory as its brands.
     */
    private final String form;
    private final String laboratory;
    private final String warnings;
    private final String allergyAlert;
    private final String description;
    private final boolean moroccanConfirmed;
    private final boolean ingredientsMissing;
    /**
     * A single string; MedicationProduct passes it on as the product's source name.
     */
    private final String sources;

    /**
     * Parameter order matches field order; with runs of adjacent Strings and two adjacent
     * booleans, swapped arguments still compile, so keep call sites in this exact order.
     */
    public Medication(String brandName, String genericName, String activeIngredients,
                      String inactiveIngredients, String form, String laboratory,
                      String warnings, String allergyAlert, String description,
                      boolean moroccanConfirmed, boolean ingredientsMissing, String sources) {
        this.brandName = brandName;
        this.genericName = genericName;
        this.activeIngredients = activeIngredients;
        this.inactiveIngredients = inactiveIngredients;
        this.form = form;
        this.laboratory = laboratory;
        this.warnings = warnings;
        this.allergyAlert = allergyAlert;
        this.description = description;
        this.moroccanConfirmed = moroccanConfirmed;
        this.ingredientsMissing = ingredientsMissing;
        this.sources = sources;
    }

    public String getBrandName() { return brandName; }
    public String getGenericName() { return genericName; }
    public String getActiveIngredients() { return activeIngredients; }
    public String getInactiveIngredients() { return inactiveIngredients; }
    public String getForm() { return form; }
    public String getLaboratory() { return laboratory; }
    public String getWarnings() { return warnings; }
    public String getAllergyAlert() { return allergyAlert; }
    public String getDescription() { return description; }
    public boolean isMoroccanConfirmed() { return moroccanConfirmed; }
    public boolean isIngredientsMissing() { return ingredientsMissing; }
    public String getSources() { return sources; }
}
