/*
 * Stand-in for the Firebase Realtime Database client (not served by the registries here): a small
 * working replacement of the database server that holds the data in memory, as a tree of paths.
 */
package com.google.firebase.database;

import java.util.LinkedHashMap;
import java.util.Map;

public class FirebaseDatabase {
    private static FirebaseDatabase instance;

    /** The root of the tree: each value is a child map or a leaf value. */
    final Map<String, Object> root = new LinkedHashMap<>();

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) {
            instance = new FirebaseDatabase();
        }
        return instance;
    }

    /**
     * Path goes unchecked; Firebase throws DatabaseException for characters such as '#' or '$'.
     */
    public DatabaseReference getReference(String path) {
        return new DatabaseReference(this, path);
    }
}
