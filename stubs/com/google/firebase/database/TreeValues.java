// Part of the Firebase Realtime Database stand-in: objects to stored tree and back with gson; keys from @PropertyName, fields marked @Exclude left out, lists as maps keyed 0, 1 ...
package com.google.firebase.database;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.FieldNamingStrategy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

final class TreeValues {

    /** Children are ordered as the database orders keys: whole numbers first, by value, then the rest by text. */
    static final Comparator<String> KEY_ORDER = new Comparator<String>() {
        @Override
        public int compare(String a, String b) {
            Long x = index(a);
            Long y = index(b);
            if (x != null && y != null) {
                return x.compareTo(y);
            }
            if (x != null || y != null) {
                return x != null ? -1 : 1;
            }
            return a.compareTo(b);
        }
    };

    static final Gson GSON = new GsonBuilder()
            .setFieldNamingStrategy(new FieldNamingStrategy() {
                @Override
                public String translateName(Field field) {
                    PropertyName name = field.getAnnotation(PropertyName.class);
                    return name != null ? name.value() : field.getName();
                }
            })
            .setExclusionStrategies(new ExclusionStrategy() {
                @Override
                public boolean shouldSkipField(FieldAttributes field) {
                    return field.getAnnotation(Exclude.class) != null;
                }

                @Override
                public boolean shouldSkipClass(Class<?> type) {
                    return false;
                }
            })
            .serializeSpecialFloatingPointValues()
            .create();

    private TreeValues() {
    }

    /** The stored form of a value: null (nothing), String, Boolean, Long, Double or a sorted map of these; empty maps are nothing. */
    static Object toTree(Object value) {
        return value == null ? null : fromJson(GSON.toJsonTree(value));
    }

    static Object fromJson(JsonElement element) {
        if (element == null || element.isJsonNull()) {
            return null;
        }
        if (element.isJsonPrimitive()) {
            JsonPrimitive primitive = element.getAsJsonPrimitive();
            if (primitive.isBoolean()) {
                return primitive.getAsBoolean();
            }
            if (primitive.isString()) {
                return primitive.getAsString();
            }
            try {
                return Long.parseLong(primitive.getAsString());
            } catch (NumberFormatException e) {
                return primitive.getAsDouble();
            }
        }
        Map<String, Object> map = new TreeMap<>(KEY_ORDER);
        if (element.isJsonArray()) {
            JsonArray array = element.getAsJsonArray();
            for (int i = 0; i < array.size(); i++) {
                putChild(map, String.valueOf(i), fromJson(array.get(i)));
            }
        } else {
            for (Map.Entry<String, JsonElement> entry : element.getAsJsonObject().entrySet()) {
                putChild(map, entry.getKey(), fromJson(entry.getValue()));
            }
        }
        return map.isEmpty() ? null : map;
    }

    private static void putChild(Map<String, Object> map, String key, Object value) {
        if (value != null) {
            map.put(key, value);
        }
    }

    /** A stored tree as JSON; a map keyed only by whole numbers becomes an array. */
    static JsonElement toJson(Object tree) {
        if (tree == null) {
            return JsonNull.INSTANCE;
        }
        if (!(tree instanceof Map)) {
            return GSON.toJsonTree(tree);
        }
        Map<?, ?> map = (Map<?, ?>) tree;
        if (isList(map)) {
            JsonArray array = new JsonArray();
            for (Object value : listOf(map)) {
                array.add(toJson(value));
            }
            return array;
        }
        JsonObject object = new JsonObject();
        for (Map.Entry<?, ?> entry : map.entrySet()) {
            object.add((String) entry.getKey(), toJson(entry.getValue()));
        }
        return object;
    }

    static <T> T read(Object tree, Type type) {
        return tree == null ? null : GSON.<T>fromJson(toJson(tree), type);
    }

    /** Keyed only by whole numbers from 0, at least half of the indexes up to the highest used. */
    private static boolean isList(Map<?, ?> map) {
        long highest = -1;
        for (Object key : map.keySet()) {
            Long index = index((String) key);
            if (index == null || index < 0) {
                return false;
            }
            highest = Math.max(highest, index);
        }
        return highest < 2L * map.size();
    }

    /** The values of a map keyed by whole numbers, at their index, with nulls for the gaps. */
    private static List<Object> listOf(Map<?, ?> map) {
        List<Object> list = new ArrayList<>();
        for (Map.Entry<?, ?> entry : map.entrySet()) {
            int index = Integer.parseInt((String) entry.getKey());
            while (list.size() < index) {
                list.add(null);
            }
            list.add(entry.getValue());
        }
        return list;
    }

    /** The whole number a key spells without leading zeros, or null. */
    static Long index(String key) {
        if (key.isEmpty() || key.length() > 18 || (key.length() > 1 && (key.charAt(0) == '0' || key.startsWith("-0")))) {
            return null;
        }
        try {
            return Long.parseLong(key);
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
