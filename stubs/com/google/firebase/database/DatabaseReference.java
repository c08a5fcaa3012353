/*
 * Stand-in for the Firebase Realtime Database reference (not served by the registries here): a path
 * in the in-memory tree of FirebaseDatabase. push() makes a child under a new time-ordered unique
 * key; setValue stores the object's public fields by name at the path and logs the stored record.
 */
package com.google.firebase.database;

import android.util.Log;

import com.google.gson.Gson;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.LinkedHashMap;
import java.util.Map;

public class DatabaseReference {
    private static final String TAG = "FirebaseDatabase";
    private static long lastPushTime;
    private static int pushCounter;

    private final FirebaseDatabase database;
    private final String path;

    DatabaseReference(FirebaseDatabase database, String path) {
        this.database = database;
        this.path = path;
    }

    /** A child under a new key: the time in ms, then a counter for keys made in the same ms. */
    public DatabaseReference push() {
        String key;
        synchronized (DatabaseReference.class) {
            long now = System.currentTimeMillis();
            pushCounter = now == lastPushTime ? pushCounter + 1 : 0;
            lastPushTime = now;
            // Firebase push keys are 20 characters: the time in a 64-character alphabet, then
            // random characters. Here the key is a dash, 13 zero-padded digits of ms and a 4-digit
            // counter, ordered by time only within this process's clock.
            key = String.format("-%013d%04d", now, pushCounter);
        }
        return new DatabaseReference(database, path + "/" + key);
    }

    /**
     * The real setValue writes asynchronously, syncs with the server and returns a Task; this one
     * writes the in-memory tree at once, under the database lock, and returns nothing.
     */
    public void setValue(Object value) {
        Object stored = toDatabaseValue(value);
        synchronized (database) {
            Map<String, Object> node = database.root;
            String[] keys = path.split("/");
            for (int i = 0; i < keys.length - 1; i++) {
                Object child = node.get(keys[i]);
                if (!(child instanceof Map)) {
                    child = new LinkedHashMap<String, Object>();
                    node.put(keys[i], child);
                }
                node = castToMap(child);
            }
            if (stored == null) {
                node.remove(keys[keys.length - 1]);
            } else {
                node.put(keys[keys.length - 1], stored);
            }
        }
        Log.i(TAG, path + " = " + new Gson().toJson(stored));
    }

    /** Strings, numbers, booleans and maps are stored as they are; other objects by public field. */
    private static Object toDatabaseValue(Object value) {
        // The real mapper also reads public getters and keeps lists as lists; here only public
        // instance fields are read, null fields are skipped, and a List, having no public fields,
        // becomes an empty map.
        if (value == null || value instanceof String || value instanceof Number
                || value instanceof Boolean || value instanceof Map) {
            // A Map goes into the tree as the caller's own object with its values unconverted,
            // whereas the real client serializes each value; later changes to that map show in the
            // tree.
            return value;
        }
        Map<String, Object> fields = new LinkedHashMap<>();
        for (Field field : value.getClass().getFields()) {
            if (Modifier.isStatic(field.getModifiers())) {
                continue;
            }
            try {
                field.setAccessible(true);
                Object fieldValue = field.get(value);
                if (fieldValue != null) {
                    fields.put(field.getName(), toDatabaseValue(fieldValue));
                }
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        return fields;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> castToMap(Object node) {
        return (Map<String, Object>) node;
    }
}
