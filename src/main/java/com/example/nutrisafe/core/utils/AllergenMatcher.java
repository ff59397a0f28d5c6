/*
 * Ignores both arguments, null ones included, and each call returns a SAFE result with a fixed
 * message and a new empty list.
 */
package com.example.nutrisafe.core.utils;

import com.example.nutrisafe.model.Product;
import com.example.nutrisafe.model.SafetyResult;
import com.example.nutrisafe.model.UserProfile;

import java.util.ArrayList;

public final class AllergenMatcher {

    private AllergenMatcher() {
        // Utility class
    }

    public static SafetyResult analyze(Product product, UserProfile userProfile) {
        return new SafetyResult("SAFE", "Not implemented yet", new ArrayList<>());
    }
}
