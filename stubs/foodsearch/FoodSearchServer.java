// Stand-in for the food-search web service the diary searches (helper.BasicNutritionalInformationPuller): a local HTTP server that answers GET /search?q=&page=&pageSize= (header x-api-key) by searching foods.csv beside it.
package foodsearch;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * A food matches when each word of the query is part of its name or brand. Pages count from 1;
 * each holds pageSize foods (20 unless given, at most 50) in the order of the file. Without the
 * server's api key the answer is 401, without a query 400.
 */
public final class FoodSearchServer {

    private final HttpServer server;
    private final String apiKey;
    private final List<String[]> foods = new ArrayList<>();
    private String[] columns;

    private FoodSearchServer(String host, int port, String apiKey) throws IOException {
        this.apiKey = apiKey;
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                FoodSearchServer.class.getResourceAsStream("foods.csv"), StandardCharsets.UTF_8))) {
            columns = reader.readLine().split(",");
            for (String line; (line = reader.readLine()) != null; ) {
                if (!line.trim().isEmpty()) foods.add(line.split(",", -1));
            }
        }
        server = HttpServer.create(new InetSocketAddress(host, port), 0);
        server.createContext("/", this::answer);
    }

    /** Starts the server at the host and port of baseUrl (the app's base_url setting). */
    public static FoodSearchServer start(String baseUrl, String apiKey) throws IOException {
        URI uri = URI.create(baseUrl);
        FoodSearchServer foodSearch = new FoodSearchServer(uri.getHost(), uri.getPort(), apiKey);
        foodSearch.server.start();
        return foodSearch;
    }

    public void stop() {
        server.stop(0);
    }

    private void answer(HttpExchange exchange) throws IOException {
        try {
            URI uri = exchange.getRequestURI();
            if (!"GET".equals(exchange.getRequestMethod()) || !uri.getPath().endsWith("/search")) {
                send(exchange, 404, error("not found"));
            } else if (!apiKey.equals(exchange.getRequestHeaders().getFirst("x-api-key"))) {
                send(exchange, 401, error("missing or wrong x-api-key"));
            } else {
                Map<String, String> query = parameters(uri.getRawQuery());
                String q = query.getOrDefault("q", "").trim().toLowerCase(Locale.ROOT);
                if (q.isEmpty()) {
                    send(exchange, 400, error("q is required"));
                    return;
                }
                int page = Math.max(1, number(query.get("page"), 1));
                int pageSize = Math.min(50, Math.max(1, number(query.get("pageSize"), 20)));
                send(exchange, 200, search(q.split("\\s+"), page, pageSize));
            }
        } finally {
            exchange.close();
        }
    }

    private Map<String, Object> search(String[] words, int page, int pageSize) {
        List<Map<String, Object>> matches = new ArrayList<>();
        for (String[] food : foods) {
            String text = (value(food, "name") + " " + value(food, "brand")).toLowerCase(Locale.ROOT);
            boolean all = true;
            for (String word : words) all &= text.contains(word);
            if (all) matches.add(toJson(food));
        }
        int from = Math.min(matches.size(), (page - 1) * pageSize);
        int to = Math.min(matches.size(), from + pageSize);
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("data", matches.subList(from, to));
        body.put("hasMore", to < matches.size());
        body.put("page", page);
        body.put("pageSize", pageSize);
        return body;
    }

    private Map<String, Object> toJson(String[] food) {
        Map<String, Object> facts = new LinkedHashMap<>();
        for (String fact : new String[]{"calories", "fat", "carbohydrates", "protein", "sugar", "fiber", "sodium"}) {
            facts.put(fact, Float.parseFloat(value(food, fact)));
        }
        Map<String, Object> serving = new LinkedHashMap<>();
        serving.put("multiplier", 1);
        serving.put("unit", value(food, "serving_unit"));
        serving.put("value", Float.parseFloat(value(food, "serving_value")));
        Map<String, Object> json = new LinkedHashMap<>();
        json.put("food_id", Long.parseLong(value(food, "id")));
        json.put("food_name", value(food, "name"));
        if (!value(food, "brand").isEmpty()) json.put("brand_name", value(food, "brand"));
        json.put("nutritional_facts", facts);
        json.put("serving_sizes", List.of(serving));
        json.put("verified", true);
        return json;
    }

    private String value(String[] food, String column) {
        for (int i = 0; i < columns.length; i++) {
            if (columns[i].equals(column)) return food[i].trim();
        }
        throw new IllegalArgumentException(column);
    }

    private static Map<String, String> parameters(String rawQuery) {
        Map<String, String> parameters = new HashMap<>();
        if (rawQuery == null) return parameters;
        for (String pair : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) parameters.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                    URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return parameters;
    }

    private static int number(String text, int fallback) {
        try {
            return text == null ? fallback : Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private static Map<String, Object> error(String message) {
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("error", message);
        return body;
    }

    private static void send(HttpExchange exchange, int status, Map<String, Object> body) throws IOException {
        byte[] bytes = new Gson().toJson(body).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
