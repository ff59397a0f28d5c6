/*
 * Returns the food category constant for every barcode, null included, without reading it.
 */
package com.example.nutrisafe.core.utils;

public final class CategoryMapper {

    private CategoryMapper() {
        // Utility class
    }

    public static String inferCategory(String barcode) {
        return Constants.CATEGORY_FOOD;
    }
}
