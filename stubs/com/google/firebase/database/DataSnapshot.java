// Stand-in for Firebase Realtime Database's snapshot: a value of the local tree of the FirebaseDatabase stand-in, as read.
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DataSnapshot {
    private final Object tree;

    DataSnapshot(Object tree) {
        this.tree = tree;
    }

    public DataSnapshot child(String path) {
        Object node = tree;
        for (String key : path.split("/")) {
            if (!key.isEmpty()) {
                node = node instanceof Map ? ((Map<?, ?>) node).get(key) : null;
            }
        }
        return new DataSnapshot(node);
    }

    public boolean exists() {
        return tree != null;
    }

    /** The stored value as it is held: String, Boolean, Long, Double or a map of these (lists keyed 0, 1 ...); null when nothing is here. */
    public Object getValue() {
        return tree;
    }

    public <T> T getValue(Class<T> type) {
        return TreeValues.read(tree, type);
    }

    public <T> T getValue(GenericTypeIndicator<T> typeIndicator) {
        return TreeValues.read(tree, typeIndicator.getType());
    }

    /** The children in key order. */
    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (tree instanceof Map) {
            for (Object value : ((Map<?, ?>) tree).values()) {
                children.add(new DataSnapshot(value));
            }
        }
        return children;
    }
}
