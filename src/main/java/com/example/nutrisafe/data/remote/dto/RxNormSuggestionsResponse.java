/*
 * Gson maps the suggestionGroup, suggestionList and suggestion path into three nested objects that
 * end in a list of suggested strings; any missing level leaves that field null.
 */
package com.example.nutrisafe.data.remote.dto;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class RxNormSuggestionsResponse {
    @SerializedName("suggestionGroup")
    public SuggestionGroup suggestionGroup;

    public static class SuggestionGroup {
        @SerializedName("suggestionList")
        public SuggestionList suggestionList;
    }

    public static class SuggestionList {
        @SerializedName("suggestion")
        public List<String> suggestion;
    }
}
