// Stand-in for Firebase Realtime Database's DataSnapshot (no registry serves Firebase here): a copy
// of one node of the stand-in's tree.
package com.google.firebase.database;

import java.lang.reflect.Field;
import java.util.Map;

public class DataSnapshot {

    private final Object value;

    DataSnapshot(Object value) {
        this.value = value;
    }

    public boolean hasChild(String key) {
        return value instanceof Map && ((Map<?, ?>) value).containsKey(key);
    }

    /**
     * A new object whose public fields are filled from the child keys of the same name (numbers
     * into int and long fields); keys without a field are skipped. Null for a missing node.
     */
    public <T> T getValue(Class<T> valueType) {
        if (value == null) {
            return null;
        }
        try {
            T object = valueType.getConstructor().newInstance();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                Field field;
                try {
                    field = valueType.getField((String) entry.getKey());
                } catch (NoSuchFieldException e) {
                    continue;
                }
                Object child = entry.getValue();
                if (field.getType() == int.class) {
                    field.setInt(object, ((Number) child).intValue());
                } else if (field.getType() == long.class) {
                    field.setLong(object, ((Number) child).longValue());
                } else {
                    field.set(object, child);
                }
            }
            return object;
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
