/*
 * Gson target for a label search body: "results" holds Result entries, each with an openfda block
 * of brand and generic name lists plus ingredient, warning and allergy sections.
 */
package com.example.nutrisafe.data.remote.dto;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class OpenFdaLabelResponse {
    @SerializedName("results")
    public List<Result> results;

    public static class Result {
        @SerializedName("openfda")
        public OpenFda openfda;

        /**
         * Label sections are typed List<String>, so Gson expects JSON arrays of text here, and a
         * missing section leaves null rather than an empty list.
         */
        @SerializedName("active_ingredient")
        public List<String> activeIngredient;

        @SerializedName("inactive_ingredient")
        public List<String> inactiveIngredient;

        @SerializedName("warnings")
        public List<String> warnings;

        @SerializedName("allergy_and_adverse_effects")
        public List<String> allergyAndAdverseEffects;
    }

    public static class OpenFda {
        @SerializedName("brand_name")
        public List<String> brandName;

        @SerializedName("generic_name")
        public List<String> genericName;
    }
}
