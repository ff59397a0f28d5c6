/*
 * Gson target for one medicine record. The id is a primitive long, so a missing "id" key leaves 0,
 * while the String fields, including prix kept as text, stay null.
 */
package com.example.nutrisafe.data.remote.dto;

import com.google.gson.annotations.SerializedName;

public class MoroccoMedDto {
    @SerializedName("id")
    public long id;

    @SerializedName("name")
    public String name;

    @SerializedName("laboratoire")
    public String laboratoire;

    @SerializedName("prix")
    public String prix;

    @SerializedName("forme")
    public String forme;

    @SerializedName("dci")
    public String dci;
}
