package com.google.firebase.database;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Stand-in for Firebase Realtime Database: one node of the tree read from
 * {@code <dir>/database.json} ({@code <dir>} = system property {@code firebase.stub.dir}, default
 * {@code <java.io.tmpdir>/firebase-stub}); not the real library.
 */
public class DataSnapshot {
    private final String key;
    /** A JSONObject, a JSONArray, a String, Number or Boolean, or null when the node is absent. */
    private final Object value;

    DataSnapshot(String key, Object value) {
        this.key = key;
        this.value = value == JSONObject.NULL ? null : value;
    }

    /**
     * The last segment of this node's path; null for the root.
     */
    public String getKey() {
        return key;
    }

    /**
     * The children of an object node ordered as Firebase orders keys (integer keys first,
     * numerically, then the others as strings), or the non-null entries of an array node keyed
     * "0", "1", ...; empty for any other node.
     */
    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (value instanceof JSONObject) {
            JSONObject object = (JSONObject) value;
            List<String> keys = new ArrayList<>();
            Iterator<String> iterator = object.keys();
            while (iterator.hasNext()) {
                keys.add(iterator.next());
            }
            keys.sort(DataSnapshot::compareKeys);
            for (String childKey : keys) {
                if (object.opt(childKey) != JSONObject.NULL) {
                    children.add(new DataSnapshot(childKey, object.opt(childKey)));
                }
            }
        } else if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            for (int i = 0; i < array.length(); i++) {
                if (!array.isNull(i)) {
                    children.add(new DataSnapshot(String.valueOf(i), array.opt(i)));
                }
            }
        }
        return children;
    }

    /**
     * Maps this node onto valueType: an object node onto a new instance (no-argument constructor)
     * whose setters ("set" + key) or public fields are filled by name; unknown keys are ignored.
     * Numbers go into int, long and double properties (boxed or not), true/false into booleans,
     * strings into Strings; any other mismatch throws IllegalStateException. Null when the node is
     * absent.
     */
    @SuppressWarnings("unchecked")
    public <T> T getValue(Class<T> valueType) {
        return (T) convert(value, valueType);
    }

    private static Object convert(Object json, Class<?> type) {
        if (json == null || json == JSONObject.NULL) {
            return null;
        }
        if (type == String.class && json instanceof String) {
            return json;
        }
        if (json instanceof Number) {
            Number number = (Number) json;
            if (type == int.class || type == Integer.class) {
                // Values outside the int range wrap (3000000000 gives -1294967296), where the
                // library throws.
                return number.intValue();
            }
            if (type == long.class || type == Long.class) {
                return number.longValue();
            }
            if (type == double.class || type == Double.class) {
                return number.doubleValue();
            }
        }
        if (json instanceof Boolean && (type == boolean.class || type == Boolean.class)) {
            return json;
        }
        if (json instanceof JSONObject && !type.isPrimitive() && type != String.class
                && !Number.class.isAssignableFrom(type) && type != Boolean.class) {
            return toBean((JSONObject) json, type);
        }
        // The library throws DatabaseException here, with a message of the same form.
        throw new IllegalStateException("Failed to convert value of type "
                + json.getClass().getName() + " to " + type.getName());
    }

    private static Object toBean(JSONObject json, Class<?> type) {
        Object bean;
        try {
            Constructor<?> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            bean = constructor.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Class " + type.getName()
                    + " has no usable no-argument constructor", e);
        }
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String name = keys.next();
            Object raw = json.opt(name);
            if (raw == JSONObject.NULL) {
                continue;
            }
            try {
                Method setter = findSetter(type, name);
                if (setter != null) {
                    setter.invoke(bean, convert(raw, setter.getParameterTypes()[0]));
                    continue;
                }
                Field field = findField(type, name);
                if (field != null) {
                    field.set(bean, convert(raw, field.getType()));
                }
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("Could not set " + name + " on " + type.getName(), e);
            }
        }
        return bean;
    }

    private static Method findSetter(Class<?> type, String name) {
        String setterName = "set" + Character.toUpperCase(name.charAt(0)) + name.substring(1);
        for (Method method : type.getMethods()) {
            if (method.getName().equals(setterName) && method.getParameterTypes().length == 1
                    && !Modifier.isStatic(method.getModifiers())) {
                return method;
            }
        }
        return null;
    }

    private static Field findField(Class<?> type, String name) {
        try {
            Field field = type.getField(name);
            int modifiers = field.getModifiers();
            return Modifier.isStatic(modifiers) || Modifier.isFinal(modifiers) ? null : field;
        } catch (NoSuchFieldException e) {
            return null;
        }
    }

    /**
     * Firebase key order: keys that are 32-bit integers first, numerically, then the rest.
     */
    private static int compareKeys(String a, String b) {
        Integer numberA = parseIntKey(a);
        Integer numberB = parseIntKey(b);
        if (numberA != null && numberB != null) {
            return numberA.compareTo(numberB);
        }
        if (numberA != null) {
            return -1;
        }
        if (numberB != null) {
            return 1;
        }
        return a.compareTo(b);
    }

    private static Integer parseIntKey(String key) {
        try {
            int number = Integer.parseInt(key);
            return String.valueOf(number).equals(key) ? number : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
