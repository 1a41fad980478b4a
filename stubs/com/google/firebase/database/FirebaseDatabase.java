package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for Firebase Realtime Database: one in-memory tree shared by the whole app. Listeners are called later on
 * the main looper, as the real one does; a listener removed before its call is not called.
 */
public class FirebaseDatabase {

    private static final FirebaseDatabase INSTANCE = new FirebaseDatabase();

    private final Map<String, Object> root = new HashMap<>();
    private final List<Registration> registrations = new ArrayList<>();

    private static class Registration {
        final String path;
        final ValueEventListener listener;
        final boolean single;

        Registration(String path, ValueEventListener listener, boolean single) {
            this.path = path;
            this.listener = listener;
            this.single = single;
        }
    }

    public static FirebaseDatabase getInstance() {
        return INSTANCE;
    }

    /** The root. */
    public DatabaseReference getReference() {
        return new DatabaseReference(this, "");
    }

    static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    synchronized void listen(String path, ValueEventListener listener, boolean single) {
        Registration registration = new Registration(path, listener, single);
        registrations.add(registration);
        deliver(registration);
    }

    synchronized void remove(String path, ValueEventListener listener) {
        registrations.removeIf(r -> r.path.equals(path) && r.listener == listener);
    }

    synchronized void set(String path, Object value) {
        Map<String, Object> parent = root;
        String[] keys = path.split("/");
        if (path.isEmpty()) {
            root.clear();
            if (value instanceof Map) {
                root.putAll(copy((Map<?, ?>) value));
            }
        } else {
            for (int i = 0; i < keys.length - 1; i++) {
                Object child = parent.get(keys[i]);
                if (!(child instanceof Map)) {
                    child = new HashMap<String, Object>();
                    parent.put(keys[i], child);
                }
                parent = asMap(child);
            }
            if (value == null) {
                parent.remove(keys[keys.length - 1]);
            } else {
                parent.put(keys[keys.length - 1], value instanceof Map ? copy((Map<?, ?>) value) : value);
            }
        }
        // Every write delivers again to each related listener, even when the value did not change;
        // Firebase fires only on an actual change.
        for (Registration registration : new ArrayList<>(registrations)) {
            if (!registration.single && related(registration.path, path)) {
                deliver(registration);
            }
        }
    }

    private static boolean related(String a, String b) {
        return a.isEmpty() || b.isEmpty() || a.equals(b) || a.startsWith(b + "/") || b.startsWith(a + "/");
    }

    /**
     * Only onDataChange is ever called; onCancelled never is, whereas Firebase calls it when a
     * read is refused, as by security rules.
     */
    private void deliver(Registration registration) {
        DataSnapshot snapshot = new DataSnapshot(read(registration.path));
        post(() -> {
            synchronized (this) {
                if (!registrations.contains(registration)) {
                    return;
                }
                if (registration.single) {
                    registrations.remove(registration);
                }
            }
            registration.listener.onDataChange(snapshot);
        });
    }

    private Object read(String path) {
        Object value = root;
        if (!path.isEmpty()) {
            for (String key : path.split("/")) {
                value = value instanceof Map ? ((Map<?, ?>) value).get(key) : null;
            }
        }
        return value instanceof Map ? copy((Map<?, ?>) value) : value;
    }

    /** A deep copy, in which an empty map stands for no value. */
    static Map<String, Object> copy(Map<?, ?> map) {
        Map<String, Object> result = new HashMap<>();
        for (Map.Entry<?, ?> entry : map.entrySet()) {
            Object value = entry.getValue() instanceof Map ? copy((Map<?, ?>) entry.getValue()) : entry.getValue();
            if (value != null && !(value instanceof Map && ((Map<?, ?>) value).isEmpty())) {
                result.put(String.valueOf(entry.getKey()), value);
            }
        }
        return result;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> asMap(Object value) {
        return (Map<String, Object>) value;
    }
}
