/*
 * Gson maps a nested drug lookup body: drugGroup, then its conceptGroup list, then each group's
 * conceptProperties list. Each ConceptGroup tags its entries with a tty string, and each
 * ConceptProperty gives rxcui, name and synonym. Any level can be null when its key is absent.
 */
package com.example.nutrisafe.data.remote.dto;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class RxNormDrugsResponse {
    @SerializedName("drugGroup")
    public DrugGroup drugGroup;

    public static class DrugGroup {
        @SerializedName("conceptGroup")
        public List<ConceptGroup> conceptGroup;
    }

    public static class ConceptGroup {
        @SerializedName("tty")
        public String tty;

        @SerializedName("conceptProperties")
        public List<ConceptProperty> conceptProperties;
    }

    public static class ConceptProperty {
        @SerializedName("rxcui")
        public String rxcui;

        @SerializedName("name")
        public String name;

        @SerializedName("synonym")
        public String synonym;
    }
}
