// Stand-in for Firebase Realtime Database's FirebaseDatabase (the library is not served by the
// registry): one in-memory database per process. Its data is a tree of maps under the root; writes
// through DatabaseReference.setValue/removeValue change the tree and call the ChildEventListeners
// attached to the paths whose children changed.
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class FirebaseDatabase {

    private static final FirebaseDatabase INSTANCE = new FirebaseDatabase();

    /** The root node: keys to values, where a value is a Map (a node), a String, Long, Double or Boolean. */
    private final Map<String, Object> root = new LinkedHashMap<>();
    private final List<Registration> registrations = new ArrayList<>();

    private FirebaseDatabase() {
    }

    public static FirebaseDatabase getInstance() {
        return INSTANCE;
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference(this, split(path));
    }

    static List<String> split(String path) {
        List<String> parts = new ArrayList<>();
        for (String part : path.split("/")) {
            if (!part.isEmpty()) {
                parts.add(part);
            }
        }
        return parts;
    }

    private static final class Registration {
        final List<String> path;
        final ChildEventListener listener;

        Registration(List<String> path, ChildEventListener listener) {
            this.path = path;
            this.listener = listener;
        }
    }

    /** The value at a path (a copy for nodes), or null. */
    synchronized Object get(List<String> path) {
        Object node = root;
        for (String key : path) {
            if (!(node instanceof Map)) {
                return null;
            }
            node = ((Map<?, ?>) node).get(key);
        }
        return copy(node);
    }

    void addChildEventListener(List<String> path, ChildEventListener listener) {
        Object node;
        synchronized (this) {
            registrations.add(new Registration(path, listener));
            node = get(path);
        }
        // Like the real database, a new listener first hears of every child already there.
        if (node instanceof Map) {
            for (Map.Entry<?, ?> e : ((Map<?, ?>) node).entrySet()) {
                listener.onChildAdded(new DataSnapshot((String) e.getKey(), e.getValue()), null);
            }
        }
    }

    synchronized void removeEventListener(List<String> path, ChildEventListener listener) {
        registrations.removeIf(r -> r.listener == listener && r.path.equals(path));
    }

    /** Writes a value (null removes it) at a path, then tells the listeners whose children changed. */
    void set(List<String> path, Object value) {
        List<Registration> regs;
        List<Object> before = new ArrayList<>();
        List<Object> after = new ArrayList<>();
        synchronized (this) {
            regs = new ArrayList<>(registrations);
            for (Registration r : regs) {
                before.add(get(r.path));
            }
            write(path, value);
            for (Registration r : regs) {
                after.add(get(r.path));
            }
        }
        for (int i = 0; i < regs.size(); i++) {
            notify(regs.get(i).listener, children(before.get(i)), children(after.get(i)));
        }
    }

    @SuppressWarnings("unchecked")
    private void write(List<String> path, Object value) {
        if (path.isEmpty()) {
            root.clear();
            if (value instanceof Map) {
                root.putAll((Map<String, Object>) value);
            }
            return;
        }
        Map<String, Object> node = root;
        List<Map<String, Object>> parents = new ArrayList<>();
        for (int i = 0; i < path.size() - 1; i++) {
            parents.add(node);
            Object next = node.get(path.get(i));
            if (!(next instanceof Map)) {
                if (value == null) {
                    return;
                }
                next = new LinkedHashMap<String, Object>();
                node.put(path.get(i), next);
            }
            node = (Map<String, Object>) next;
        }
        String last = path.get(path.size() - 1);
        if (value == null) {
            node.remove(last);
            // A node without children does not exist in the database.
            for (int i = parents.size() - 1; i >= 0 && node.isEmpty(); i--) {
                parents.get(i).remove(path.get(i));
                node = parents.get(i);
            }
        } else {
            node.put(last, value);
        }
    }

    private static Map<?, ?> children(Object node) {
        return node instanceof Map ? (Map<?, ?>) node : new LinkedHashMap<>();
    }

    private static void notify(ChildEventListener listener, Map<?, ?> before, Map<?, ?> after) {
        for (Map.Entry<?, ?> e : before.entrySet()) {
            if (!after.containsKey(e.getKey())) {
                listener.onChildRemoved(new DataSnapshot((String) e.getKey(), e.getValue()));
            }
        }
        for (Map.Entry<?, ?> e : after.entrySet()) {
            if (!before.containsKey(e.getKey())) {
                listener.onChildAdded(new DataSnapshot((String) e.getKey(), e.getValue()), null);
            } else if (!Objects.equals(before.get(e.getKey()), e.getValue())) {
                listener.onChildChanged(new DataSnapshot((String) e.getKey(), e.getValue()), null);
            }
        }
    }

    @SuppressWarnings("unchecked")
    private static Object copy(Object node) {
        if (!(node instanceof Map)) {
            return node;
        }
        Map<String, Object> result = new LinkedHashMap<>();
        for (Map.Entry<String, Object> e : ((Map<String, Object>) node).entrySet()) {
            result.put(e.getKey(), copy(e.getValue()));
        }
        return result;
    }
}
