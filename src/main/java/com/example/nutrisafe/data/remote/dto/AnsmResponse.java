/*
 * Gson maps a JSON body with a "medicaments" array into nested public fields. Each Medicament
 * carries its name, form, indications, administration routes and a list of Composant entries, and
 * each Composant pairs an active substance with its dosage. Any key missing from the JSON leaves
 * its field null.
 */
package com.example.nutrisafe.data.remote.dto;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AnsmResponse {
    @SerializedName("medicaments")
    public List<Medicament> medicaments;

    public static class Medicament {
        @SerializedName("denomination")
        public String denomination;

        @SerializedName("formePharmaceutique")
        public String formePharmaceutique;

        @SerializedName("indicationsTherapeutiques")
        public String indicationsTherapeutiques;

        @SerializedName("voiesAdministration")
        public List<String> voiesAdministration;

        @SerializedName("composants")
        public List<Composant> composants;
    }

    public static class Composant {
        @SerializedName("dosage")
        public String dosage;

        @SerializedName("substanceActive")
        public String substanceActive;
    }
}
