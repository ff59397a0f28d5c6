/*
 * Shared string constants: preference names, service base URLs, safety status labels and product
 * category labels.
 */
package com.example.nutrisafe.core.utils;

public final class Constants {

    private Constants() {
        // Utility class
    }

    public static final String PREFS_NAME = "safebite_prefs";
    public static final String PREFS_USER_PROFILE = "user_profile";

    /**
     * Every base URL ends in a slash because ApiClient passes each to Retrofit's baseUrl, which
     * throws when the path lacks that trailing slash.
     */
    public static final String FOOD_API_BASE_URL = "https://world.openfoodfacts.org/";
    public static final String BEAUTY_API_BASE_URL = "https://world.openbeautyfacts.org/";
    public static final String UPC_ITEM_DB_API_BASE_URL = "https://api.upcitemdb.com/";
    public static final String GO_UPC_API_BASE_URL = "https://go-upc.com/";
    public static final String MOROCCO_MED_API_BASE_URL = "https://medicament.ma/";
    public static final String ANSM_MED_API_BASE_URL = "https://base-donnees-publique.medicaments.gouv.fr/";
    public static final String RX_NORM_API_BASE_URL = "https://rxnav.nlm.nih.gov/";
    public static final String OPEN_FDA_API_BASE_URL = "https://api.fda.gov/";
    public static final String MEDS_API_BASE_URL = "https://raw.githubusercontent.com/example-owner/medicaments-morocco/main/";

    /**
     * AllergenMatcher passes the literal SAFE, equal to STATUS_SAFE, so changing this value makes
     * the two differ.
     */
    public static final String STATUS_SAFE = "SAFE";
    public static final String STATUS_DANGER = "DANGER";
    public static final String STATUS_WARNING = "WARNING";

    public static final String CATEGORY_FOOD = "FOOD";
    public static final String CATEGORY_MED = "MED";
    public static final String CATEGORY_COSMETIC = "COSMETIC";
}
