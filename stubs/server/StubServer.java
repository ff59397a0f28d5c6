/*
 * Stand-in for the public web APIs NutriSafe calls (Open Food Facts, Open Beauty Facts, UPCitemdb,
 * Go-UPC, medicament.ma, the ANSM medicines base, RxNorm and openFDA), for machines that cannot
 * reach them. It answers only the paths and query parameters the app sends, picking the service by
 * the Host header, from the products and medications in the data file; anything else gets a 404.
 *
 * Run: java -cp <gson.jar> StubServer.java <data.json> <keystore.p12> <password> [port=443]
 * It listens on 127.0.0.1 with the PKCS12 key store given.
 */

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StubServer {

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final Pattern PRODUCT_PATH = Pattern.compile("/api/(v0|v2)/product/(\\d+)\\.json");
    private static final Pattern GO_UPC_PATH = Pattern.compile("/api/v1/code/(\\d+)");
    private static final Pattern QUOTED = Pattern.compile("\"([^\"]*)\"");

    /** "products" and "medications" of the data file; each record lists its "sources". */
    private static JsonArray products;
    private static JsonArray medications;

    /** A status and a JSON body, or no body. */
    record Answer(int status, JsonElement body) { }

    public static void main(String[] args) throws Exception {
        JsonObject data = JsonParser.parseString(Files.readString(Path.of(args[0]))).getAsJsonObject();
        products = data.getAsJsonArray("products");
        medications = data.getAsJsonArray("medications");

        char[] password = args[2].toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(Path.of(args[1]))) {
            keyStore.load(in, password);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, password);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keys.getKeyManagers(), null, null);

        int port = args.length > 3 ? Integer.parseInt(args[3]) : 443;
        HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        server.createContext("/", StubServer::handle);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        System.out.println("stub server listening");
    }

    private static void handle(HttpExchange exchange) throws IOException {
        Answer answer;
        try {
            String host = exchange.getRequestHeaders().getFirst("Host");
            host = host == null ? "" : host.replaceFirst(":\\d+$", "").toLowerCase(Locale.US);
            answer = "GET".equals(exchange.getRequestMethod())
                    ? route(host, exchange.getRequestURI().getRawPath(), query(exchange.getRequestURI().getRawQuery()))
                    : null;
        } catch (RuntimeException e) {
            answer = new Answer(500, null);
        }
        if (answer == null) {
            answer = new Answer(404, null);
        }
        if (answer.body() == null) {
            exchange.sendResponseHeaders(answer.status(), -1);
        } else {
            byte[] bytes = GSON.toJson(answer.body()).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(answer.status(), bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        }
        exchange.close();
    }

    /** Returns null (404) for any host, path or parameter set the app does not send. */
    private static Answer route(String host, String path, Map<String, String> q) {
        Matcher m;
        switch (host) {
            case "world.openfoodfacts.org", "world.openbeautyfacts.org" -> {
                String db = host.equals("world.openfoodfacts.org") ? "off" : "obf";
                if ((m = PRODUCT_PATH.matcher(path)).matches()) {
                    return product(db, m.group(2), m.group(1).equals("v2"));
                }
                // This search ignores search_terms and sort_by and matches by the tag filters
                // alone, whereas Open Food Facts also matches search_terms against product text
                // and sorts as asked.
                if (path.equals("/cgi/search.pl") && "process".equals(q.get("action")) && "1".equals(q.get("json"))) {
                    return search(db, q);
                }
            }
            case "api.upcitemdb.com" -> {
                // No key or daily request count is checked here, whereas the UPCitemdb trial
                // endpoint caps lookups per day and refuses further ones once the cap is reached.
                if (path.equals("/prod/trial/lookup") && q.containsKey("upc")) {
                    return upcItemDb(q.get("upc"));
                }
            }
            case "go-upc.com" -> {
                // Any code is answered without an API key here, whereas Go-UPC refuses requests
                // that lack one.
                if ((m = GO_UPC_PATH.matcher(path)).matches()) {
                    return goUpc(m.group(1));
                }
            }
            case "medicament.ma" -> {
                if (path.equals("/api/search") && q.containsKey("q")) {
                    return morocco(q.get("q"));
                }
            }
            case "base-donnees-publique.medicaments.gouv.fr" -> {
                if (path.equals("/api/v1/medicament") && q.containsKey("denomination")) {
                    return ansm(q.get("denomination"), intParam(q.get("limit"), Integer.MAX_VALUE));
                }
            }
            case "rxnav.nlm.nih.gov" -> {
                if (path.equals("/REST/drugs.json") && q.containsKey("name")) {
                    return rxNormDrugs(q.get("name"));
                }
                if (path.equals("/REST/spellingsuggestions.json") && q.containsKey("name")) {
                    return rxNormSuggestions(q.get("name"));
                }
            }
            case "api.fda.gov" -> {
                if (path.equals("/drug/label.json") && q.containsKey("search")) {
                    return openFda(q.get("search"), intParam(q.get("limit"), 1));
                }
            }
            default -> { }
        }
        return null;
    }

    // ---- Open Food Facts / Open Beauty Facts ----

    /** v0 answers an unknown code with 200 and status 0, v2 with 404 and status 0. */
    private static Answer product(String db, String code, boolean v2) {
        JsonObject record = productRecord(db, code);
        JsonObject body = new JsonObject();
        body.addProperty("code", code);
        body.addProperty("status", record != null ? 1 : 0);
        body.addProperty("status_verbose", record != null ? "product found" : "product not found");
        if (record == null) {
            return new Answer(v2 ? 404 : 200, body);
        }
        body.add("product", openFactsProduct(record));
        return new Answer(200, body);
    }

    /** Filters are the tagtype_N / tag_contains_N / tag_N triples; only the requested fields are sent. */
    private static Answer search(String db, Map<String, String> q) {
        int pageSize = intParam(q.get("page_size"), 24);
        Set<String> fields = q.containsKey("fields") ? new HashSet<>(Arrays.asList(q.get("fields").split(","))) : null;
        JsonArray found = new JsonArray();
        int count = 0;
        for (JsonElement element : products) {
            JsonObject record = element.getAsJsonObject();
            if (!strings(record, "sources").contains(db) || !matchesFilters(record, q)) {
                continue;
            }
            count++;
            if (found.size() < pageSize) {
                JsonObject product = openFactsProduct(record);
                if (fields != null) {
                    product.keySet().removeIf(key -> !fields.contains(key));
                }
                found.add(product);
            }
        }
        JsonObject body = new JsonObject();
        body.addProperty("count", count);
        // The page is always 1 and the list always holds the first page_size matches here, whereas
        // Open Food Facts honours the page parameter and serves later pages.
        body.addProperty("page", 1);
        body.addProperty("page_size", pageSize);
        body.add("products", found);
        return new Answer(200, body);
    }

    private static boolean matchesFilters(JsonObject record, Map<String, String> q) {
        for (int i = 0; q.containsKey("tagtype_" + i); i++) {
            String wanted = tagKey(q.getOrDefault("tag_" + i, ""));
            boolean has = false;
            for (String tag : strings(record, q.get("tagtype_" + i) + "_tags")) {
                has |= tagKey(tag).equals(wanted);
            }
            String mode = q.getOrDefault("tag_contains_" + i, "contains");
            if (mode.equals("contains") != has) {
                return false;
            }
        }
        return true;
    }

    /** "en:Peanut Butters" and "peanut-butters" name the same tag. */
    private static String tagKey(String tag) {
        return tag.trim().toLowerCase(Locale.US).replaceFirst("^[a-z]{2,3}:", "").replaceAll("\\s+", "-");
    }

    /**
     * Products carry only these few fields here, whereas Open Food Facts products also hold
     * images, per-100 g nutrient values and many other fields.
     */
    private static JsonObject openFactsProduct(JsonObject r) {
        JsonObject p = new JsonObject();
        p.addProperty("code", text(r, "barcode"));
        p.addProperty("product_name", text(r, "name"));
        copy(r, "name_fr", p, "product_name_fr");
        copy(r, "brands", p, "brands");
        JsonArray brandTags = new JsonArray();
        for (String brand : text(r, "brands").split(",")) {
            if (!brand.isBlank()) brandTags.add(tagKey(brand));
        }
        p.add("brands_tags", brandTags);
        copy(r, "quantity", p, "quantity");
        copy(r, "categories", p, "categories");
        copy(r, "categories_tags", p, "categories_tags");
        copy(r, "ingredients", p, "ingredients_text");
        p.addProperty("allergens", String.join(",", strings(r, "allergens_tags")));
        p.add("allergens_tags", GSON.toJsonTree(strings(r, "allergens_tags")));
        if (r.has("nutrition_score")) {
            JsonObject nutriments = new JsonObject();
            nutriments.add("nutrition-score-fr_100g", r.get("nutrition_score"));
            p.add("nutriments", nutriments);
        }
        return p;
    }

    // ---- UPCitemdb / Go-UPC ----

    /** An unknown code is 200 with code "OK", total 0 and no items. */
    private static Answer upcItemDb(String upc) {
        JsonObject record = productRecord("upcitemdb", upc);
        JsonArray items = new JsonArray();
        if (record != null) {
            JsonObject item = new JsonObject();
            item.addProperty("ean", upc);
            item.addProperty("title", text(record, "name"));
            item.addProperty("description", text(record, "description"));
            item.addProperty("brand", text(record, "brands"));
            // Images are always empty here, whereas UPCitemdb lists the image links it holds for
            // the product.
            item.add("images", new JsonArray());
            items.add(item);
        }
        JsonObject body = new JsonObject();
        body.addProperty("code", "OK");
        body.addProperty("total", items.size());
        body.addProperty("offset", 0);
        body.add("items", items);
        return new Answer(200, body);
    }

    /** An unknown code is a 404. */
    private static Answer goUpc(String code) {
        JsonObject record = productRecord("goupc", code);
        JsonObject body = new JsonObject();
        body.addProperty("code", code);
        if (record == null) {
            return new Answer(404, body);
        }
        JsonObject product = new JsonObject();
        product.addProperty("name", text(record, "name"));
        product.addProperty("description", text(record, "description"));
        product.addProperty("brand", text(record, "brands"));
        body.addProperty("codeType", code.length() == 13 ? "EAN" : "UPC");
        body.add("product", product);
        return new Answer(200, body);
    }

    private static JsonObject productRecord(String source, String code) {
        for (JsonElement element : products) {
            JsonObject record = element.getAsJsonObject();
            if (text(record, "barcode").equals(code) && strings(record, "sources").contains(source)) {
                return record;
            }
        }
        return null;
    }

    // ---- Medication sources ----

    /** A list of matches; [] when none. */
    private static Answer morocco(String query) {
        JsonArray list = new JsonArray();
        for (JsonObject med : findMedications("morocco", query)) {
            JsonObject dto = new JsonObject();
            dto.addProperty("id", medications.asList().indexOf(med) + 1);
            dto.addProperty("name", text(med, "name"));
            copy(med, "laboratory", dto, "laboratoire");
            copy(med, "price", dto, "prix");
            copy(med, "form", dto, "forme");
            List<String> substances = new ArrayList<>();
            for (JsonElement active : array(med, "actives")) {
                substances.add(text(active.getAsJsonObject(), "substance"));
            }
            if (!substances.isEmpty()) dto.addProperty("dci", String.join(", ", substances));
            list.add(dto);
        }
        return new Answer(200, list);
    }

    /** {"medicaments": [...]} with at most limit entries; an empty list when none. */
    private static Answer ansm(String denomination, int limit) {
        JsonArray list = new JsonArray();
        for (JsonObject med : findMedications("ansm", denomination)) {
            if (list.size() >= limit) break;
            JsonObject dto = new JsonObject();
            dto.addProperty("denomination", text(med, "name"));
            copy(med, "form", dto, "formePharmaceutique");
            copy(med, "indication", dto, "indicationsTherapeutiques");
            copy(med, "routes", dto, "voiesAdministration");
            JsonArray components = new JsonArray();
            for (JsonElement active : array(med, "actives")) {
                JsonObject component = new JsonObject();
                component.addProperty("substanceActive", text(active.getAsJsonObject(), "substance"));
                component.addProperty("dosage", text(active.getAsJsonObject(), "dosage"));
                components.add(component);
            }
            dto.add("composants", components);
            list.add(dto);
        }
        JsonObject body = new JsonObject();
        body.add("medicaments", list);
        return new Answer(200, body);
    }

    /** One "IN" concept group holding each match's ingredient; no concept group when none. */
    private static Answer rxNormDrugs(String name) {
        JsonArray properties = new JsonArray();
        Set<String> seen = new LinkedHashSet<>();
        for (JsonObject med : findMedications("rxnorm", name)) {
            if (!med.has("generic") || !seen.add(text(med, "generic"))) continue;
            JsonObject property = new JsonObject();
            property.addProperty("rxcui", text(med, "rxcui"));
            property.addProperty("name", text(med, "generic"));
            property.addProperty("synonym", "");
            property.addProperty("tty", "IN");
            properties.add(property);
        }
        JsonObject group = new JsonObject();
        group.addProperty("name", name);
        if (properties.size() > 0) {
            JsonObject conceptGroup = new JsonObject();
            // Only an ingredient (IN) group is built here, whereas RxNorm's drugs endpoint answers
            // with drug products grouped under term types such as SCD and SBD.
            conceptGroup.addProperty("tty", "IN");
            conceptGroup.add("conceptProperties", properties);
            JsonArray groups = new JsonArray();
            groups.add(conceptGroup);
            group.add("conceptGroup", groups);
        }
        JsonObject body = new JsonObject();
        body.add("drugGroup", group);
        return new Answer(200, body);
    }

    /** Names RxNorm knows that start with the text or are at most two edits away from it. */
    private static Answer rxNormSuggestions(String name) {
        String q = normalize(name);
        JsonArray suggestions = new JsonArray();
        Set<String> seen = new LinkedHashSet<>();
        for (JsonElement element : medications) {
            JsonObject med = element.getAsJsonObject();
            if (!strings(med, "sources").contains("rxnorm")) continue;
            for (String candidate : List.of(normalize(text(med, "name")), normalize(text(med, "generic")))) {
                if (!q.isEmpty() && !candidate.isEmpty() && (candidate.startsWith(q) || editDistance(q, candidate) <= 2)
                        && seen.add(candidate)) {
                    suggestions.add(candidate);
                }
            }
        }
        JsonObject list = new JsonObject();
        list.add("suggestion", suggestions);
        JsonObject group = new JsonObject();
        group.addProperty("name", name);
        group.add("suggestionList", list);
        JsonObject body = new JsonObject();
        body.add("suggestionGroup", group);
        return new Answer(200, body);
    }

    /** Matches any quoted name in the search expression; no match is a 404, as openFDA answers. */
    private static Answer openFda(String search, int limit) {
        Set<JsonObject> found = new LinkedHashSet<>();
        // Field names and AND/OR in the search expression are ignored here, so every quoted string
        // is matched against both the name and the generic name, whereas openFDA applies each term
        // to its own field and combines the terms.
        Matcher m = QUOTED.matcher(search);
        while (m.find()) {
            found.addAll(findMedications("openfda", m.group(1)));
        }
        if (found.isEmpty()) {
            JsonObject error = new JsonObject();
            error.addProperty("code", "NOT_FOUND");
            error.addProperty("message", "No matches found!");
            JsonObject body = new JsonObject();
            body.add("error", error);
            return new Answer(404, body);
        }
        JsonArray results = new JsonArray();
        for (JsonObject med : found) {
            if (results.size() >= limit) break;
            JsonObject openfda = new JsonObject();
            openfda.add("brand_name", GSON.toJsonTree(List.of(text(med, "name"))));
            openfda.add("generic_name", GSON.toJsonTree(List.of(text(med, "generic").toUpperCase(Locale.US))));
            List<String> actives = new ArrayList<>();
            for (JsonElement active : array(med, "actives")) {
                JsonObject a = active.getAsJsonObject();
                actives.add(text(a, "substance") + " " + text(a, "dosage"));
            }
            JsonObject result = new JsonObject();
            result.add("openfda", openfda);
            result.add("active_ingredient", GSON.toJsonTree(List.of(String.join(", ", actives))));
            if (med.has("inactive")) {
                String inactive = String.join(", ", strings(med, "inactive"));
                result.add("inactive_ingredient", GSON.toJsonTree(List.of(inactive)));
            }
            copy(med, "warnings", result, "warnings");
            results.add(result);
        }
        // The body has no meta object with result totals here, whereas openFDA sends one alongside
        // results.
        JsonObject body = new JsonObject();
        body.add("results", results);
        return new Answer(200, body);
    }

    /**
     * Medications the source knows whose name or generic name equals the query, contains it (3+
     * characters) or is contained in it; case and accents are ignored.
     */
    private static List<JsonObject> findMedications(String source, String query) {
        String q = normalize(query);
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement element : medications) {
            JsonObject med = element.getAsJsonObject();
            if (!strings(med, "sources").contains(source) || q.isEmpty()) continue;
            for (String name : List.of(normalize(text(med, "name")), normalize(text(med, "generic")))) {
                if (!name.isEmpty() && (q.contains(name) || (q.length() >= 3 && name.contains(q)))) {
                    found.add(med);
                    break;
                }
            }
        }
        return found;
    }

    // ---- Helpers ----

    private static String normalize(String value) {
        return Normalizer.normalize(value, Normalizer.Form.NFD).replaceAll("\\p{M}", "")
                .toLowerCase(Locale.US).replaceAll("\\s+", " ").trim();
    }

    private static int editDistance(String a, String b) {
        int[] previous = new int[b.length() + 1];
        for (int j = 0; j <= b.length(); j++) previous[j] = j;
        for (int i = 1; i <= a.length(); i++) {
            int[] current = new int[b.length() + 1];
            current[0] = i;
            for (int j = 1; j <= b.length(); j++) {
                int substitution = previous[j - 1] + (a.charAt(i - 1) == b.charAt(j - 1) ? 0 : 1);
                current[j] = Math.min(substitution, Math.min(previous[j], current[j - 1]) + 1);
            }
            previous = current;
        }
        return previous[b.length()];
    }

    private static Map<String, String> query(String rawQuery) {
        Map<String, String> params = new HashMap<>();
        if (rawQuery == null) return params;
        for (String pair : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            params.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return params;
    }

    private static int intParam(String value, int fallback) {
        try {
            return value == null ? fallback : Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private static String text(JsonObject object, String key) {
        return object.has(key) ? object.get(key).getAsString() : "";
    }

    private static JsonArray array(JsonObject object, String key) {
        return object.has(key) ? object.getAsJsonArray(key) : new JsonArray();
    }

    private static List<String> strings(JsonObject object, String key) {
        List<String> values = new ArrayList<>();
        for (JsonElement element : array(object, key)) values.add(element.getAsString());
        return values;
    }

    private static void copy(JsonObject from, String key, JsonObject to, String toKey) {
        if (from.has(key)) to.add(toKey, from.get(key).deepCopy());
    }
}
