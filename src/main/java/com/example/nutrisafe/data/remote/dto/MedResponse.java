/*
 * Gson maps the "nom", "dci", "dosage" and "prix_public" keys into private String fields exposed
 * through getters. The price stays text, so any arithmetic needs parsing by the caller, and absent
 * keys give null.
 */
package com.example.nutrisafe.data.remote.dto;

import com.google.gson.annotations.SerializedName;

public class MedResponse {
    @SerializedName("nom")
    private String nom;

    @SerializedName("dci")
    private String dci;

    @SerializedName("dosage")
    private String dosage;

    @SerializedName("prix_public")
    private String prixPublic;

    public String getNom() {
        return nom;
    }

    public String getDci() {
        return dci;
    }

    public String getDosage() {
        return dosage;
    }

    public String getPrixPublic() {
        return prixPublic;
    }
}
