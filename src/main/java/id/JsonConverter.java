package id;

import com.google.gson.Gson;

import java.lang.reflect.Type;

/**
 * The JSON reader and writer the screens use for the model lists and goal items they keep in text
 * columns; a thin use of Gson.
 */
public class JsonConverter {

    private static final Gson gson = new Gson();

    public <T> T fromJson(String json, Type type) {
        return gson.fromJson(json, type);
    }

    public String toJson(Object value, Type type) {
        return gson.toJson(value, type);
    }
}
