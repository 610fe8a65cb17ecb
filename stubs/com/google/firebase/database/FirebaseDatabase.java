// Stand-in for Firebase's Realtime Database client: the whole database is an in-memory tree on
// this device. Writes take effect at once and value listeners are called on the writing thread.
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FirebaseDatabase {
    private static final FirebaseDatabase INSTANCE = new FirebaseDatabase();
    private final Map<String, Object> root = new HashMap<>();
    private final List<Object[]> listeners = new ArrayList<>();

    public static FirebaseDatabase getInstance() {
        return INSTANCE;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, new ArrayList<>());
    }

    /**
     * Returns the stored node itself, so a map held by an earlier snapshot changes with later
     * writes; the library's snapshots never change.
     */
    synchronized Object get(List<String> path) {
        Object node = root;
        for (String key : path) {
            if (!(node instanceof Map)) return null;
            node = ((Map<?, ?>) node).get(key);
        }
        return node;
    }

    @SuppressWarnings("unchecked")
    void set(List<String> path, Object value) {
        synchronized (this) {
            value = normalize(value);
            if (path.isEmpty()) {
                root.clear();
                if (value instanceof Map) root.putAll((Map<String, Object>) value);
            } else {
                List<Map<String, Object>> parents = new ArrayList<>();
                Map<String, Object> node = root;
                for (String key : path.subList(0, path.size() - 1)) {
                    parents.add(node);
                    Object next = node.get(key);
                    if (!(next instanceof Map)) {
                        if (value == null) return;
                        next = new HashMap<String, Object>();
                        node.put(key, next);
                    }
                    node = (Map<String, Object>) next;
                }
                String last = path.get(path.size() - 1);
                if (value == null) node.remove(last); else node.put(last, value);
                // Empty branches disappear, as in the real database.
                for (int i = parents.size() - 1; i >= 0 && node.isEmpty(); i--) {
                    parents.get(i).remove(path.get(i));
                    node = parents.get(i);
                }
            }
        }
        fire(path);
    }

    private static Object normalize(Object value) {
        // Uses this device's clock; the library fills in the server's time.
        if (value == ServerValue.TIMESTAMP) return System.currentTimeMillis();
        if (value instanceof Integer || value instanceof Short || value instanceof Byte) {
            return ((Number) value).longValue();
        }
        if (value instanceof Map) {
            Map<String, Object> copy = new HashMap<>();
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                Object v = normalize(e.getValue());
                if (v != null) copy.put(String.valueOf(e.getKey()), v);
            }
            return copy.isEmpty() ? null : copy;
        }
        return value;
    }

    synchronized void addListener(DatabaseReference ref, ValueEventListener listener) {
        listeners.add(new Object[]{ref, listener});
    }

    synchronized void removeListener(DatabaseReference ref, ValueEventListener listener) {
        for (int i = 0; i < listeners.size(); i++) {
            if (listeners.get(i)[0].equals(ref) && listeners.get(i)[1] == listener) {
                listeners.remove(i);
                return;
            }
        }
    }

    /** Calls each listener at, above or below the changed path with its path's new value. */
    private void fire(List<String> changed) {
        List<Object[]> copy;
        synchronized (this) {
            copy = new ArrayList<>(listeners);
        }
        for (Object[] entry : copy) {
            DatabaseReference ref = (DatabaseReference) entry[0];
            List<String> path = ref.path;
            int n = Math.min(path.size(), changed.size());
            // Fires even when this path's value is unchanged, as for a listener on /a/b after a
            // write to /a that leaves /a/b as it was; the library reports only real changes.
            if (!path.subList(0, n).equals(changed.subList(0, n))) continue;
            synchronized (this) {
                if (!listeners.contains(entry)) continue;
            }
            ((ValueEventListener) entry[1]).onDataChange(new DataSnapshot(ref, get(path)));
        }
    }

    static List<String> split(String path) {
        List<String> keys = new ArrayList<>(Arrays.asList(path.split("/")));
        keys.removeIf(String::isEmpty);
        return keys;
    }
}
