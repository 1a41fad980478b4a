package com.google.firebase.database;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Stand-in for Firebase's DataSnapshot: a copy of the value at one place of the tree. */
public class DataSnapshot {

    private final Object value;

    DataSnapshot(Object value) {
        this.value = value instanceof Map && ((Map<?, ?>) value).isEmpty() ? null : value;
    }

    /** exists */
    public boolean c() {
        return value != null;
    }

    public DataSnapshot child(String name) {
        return new DataSnapshot(value instanceof Map ? ((Map<?, ?>) value).get(name) : null);
    }

    public DataSnapshot b(String name) {
        return child(name);
    }

    /** getValue */
    public Object g() {
        return value;
    }

    /** getChildren */
    public Iterable<DataSnapshot> d() {
        List<DataSnapshot> children = new ArrayList<>();
        if (value instanceof Map) {
            for (Object child : ((Map<?, ?>) value).values()) {
                children.add(new DataSnapshot(child));
            }
        }
        return children;
    }
}
