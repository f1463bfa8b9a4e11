// Part of the Firebase Realtime Database stand-in (the library is not served by the registry):
// turns objects into the database's data (maps, strings, booleans, Long and Double numbers) and
// back, through public getters/setters and public fields; members marked @Exclude are skipped.
package com.google.firebase.database;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class ObjectMapping {

    private ObjectMapping() {
    }

    static Object toData(Object value) {
        if (value == null || value instanceof String || value instanceof Boolean) {
            return value;
        }
        if (value instanceof Integer || value instanceof Long || value instanceof Short || value instanceof Byte) {
            return ((Number) value).longValue();
        }
        if (value instanceof Number) {
            return ((Number) value).doubleValue();
        }
        if (value instanceof Character) {
            return value.toString();
        }
        if (value instanceof Enum) {
            return ((Enum<?>) value).name();
        }
        Map<String, Object> result = new LinkedHashMap<>();
        if (value instanceof Map) {
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                result.put(String.valueOf(e.getKey()), toData(e.getValue()));
            }
            return result;
        }
        if (value instanceof List) {
            List<?> list = (List<?>) value;
            for (int i = 0; i < list.size(); i++) {
                result.put(String.valueOf(i), toData(list.get(i)));
            }
            return result;
        }
        Class<?> type = value.getClass();
        try {
            for (Method m : type.getMethods()) {
                String name = propertyOfGetter(m);
                if (name != null && !excluded(type, m, name)) {
                    result.put(name, toData(m.invoke(value)));
                }
            }
            for (Field f : type.getFields()) {
                if (!Modifier.isStatic(f.getModifiers()) && !f.isAnnotationPresent(Exclude.class)
                        && !result.containsKey(f.getName())) {
                    result.put(f.getName(), toData(f.get(value)));
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new DatabaseException("Failed to serialize " + type.getName(), e);
        }
        return result;
    }

    @SuppressWarnings("unchecked")
    static <T> T fromData(Object data, Class<T> type) {
        return (T) convert(data, type);
    }

    private static Object convert(Object data, Class<?> type) {
        if (data == null) {
            return null;
        }
        if (type == Object.class) {
            return data;
        }
        if (type == String.class) {
            if (data instanceof String) {
                return data;
            }
            throw new DatabaseException("Failed to convert value of type " + data.getClass().getName() + " to String");
        }
        if (type == Boolean.class || type == boolean.class) {
            if (data instanceof Boolean) {
                return data;
            }
            throw new DatabaseException("Failed to convert value of type " + data.getClass().getName() + " to boolean");
        }
        if (type.isPrimitive() || Number.class.isAssignableFrom(type)) {
            if (!(data instanceof Number)) {
                throw new DatabaseException("Failed to convert value of type " + data.getClass().getName() + " to " + type.getName());
            }
            Number n = (Number) data;
            if (type == Long.class || type == long.class) return n.longValue();
            if (type == Integer.class || type == int.class) return n.intValue();
            if (type == Double.class || type == double.class) return n.doubleValue();
            if (type == Float.class || type == float.class) return n.floatValue();
            if (type == Short.class || type == short.class) return n.shortValue();
            if (type == Byte.class || type == byte.class) return n.byteValue();
            throw new DatabaseException("Unsupported number type " + type.getName());
        }
        if (type.isEnum()) {
            for (Object constant : type.getEnumConstants()) {
                if (((Enum<?>) constant).name().equals(data)) {
                    return constant;
                }
            }
            throw new DatabaseException("Could not find enum value of " + type.getName() + " for value \"" + data + "\"");
        }
        if (Map.class.isAssignableFrom(type)) {
            return data;
        }
        if (List.class.isAssignableFrom(type)) {
            return data instanceof Map ? new ArrayList<>(((Map<?, ?>) data).values()) : data;
        }
        if (!(data instanceof Map)) {
            throw new DatabaseException("Can't convert object of type " + data.getClass().getName() + " to type " + type.getName());
        }
        try {
            Object result = type.getDeclaredConstructor().newInstance();
            for (Map.Entry<?, ?> e : ((Map<?, ?>) data).entrySet()) {
                String name = (String) e.getKey();
                Method setter = setter(type, name);
                if (setter != null) {
                    setter.invoke(result, convert(e.getValue(), setter.getParameterTypes()[0]));
                    continue;
                }
                try {
                    Field f = type.getField(name);
                    if (!Modifier.isStatic(f.getModifiers()) && !f.isAnnotationPresent(Exclude.class)) {
                        f.set(result, convert(e.getValue(), f.getType()));
                    }
                } catch (NoSuchFieldException ignored) {
                    // a property the class does not have
                }
            }
            return result;
        } catch (ReflectiveOperationException e) {
            throw new DatabaseException("Class " + type.getName() + " can't be built from the database", e);
        }
    }

    private static String propertyOfGetter(Method m) {
        if (m.getParameterCount() != 0 || Modifier.isStatic(m.getModifiers()) || m.getDeclaringClass() == Object.class) {
            return null;
        }
        String n = m.getName();
        if (n.startsWith("get") && n.length() > 3) {
            return decapitalize(n.substring(3));
        }
        if (n.startsWith("is") && n.length() > 2 && (m.getReturnType() == boolean.class || m.getReturnType() == Boolean.class)) {
            return decapitalize(n.substring(2));
        }
        return null;
    }

    private static Method setter(Class<?> type, String name) {
        String setterName = "set" + Character.toUpperCase(name.charAt(0)) + name.substring(1);
        for (Method m : type.getMethods()) {
            if (m.getName().equals(setterName) && m.getParameterCount() == 1 && !Modifier.isStatic(m.getModifiers())
                    && !excluded(type, m, name)) {
                return m;
            }
        }
        return null;
    }

    /** @Exclude on the accessor or on the field behind the property. */
    private static boolean excluded(Class<?> type, Method accessor, String name) {
        if (accessor.isAnnotationPresent(Exclude.class)) {
            return true;
        }
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            try {
                return c.getDeclaredField(name).isAnnotationPresent(Exclude.class);
            } catch (NoSuchFieldException ignored) {
                // look in the superclass
            }
        }
        return false;
    }

    private static String decapitalize(String s) {
        return Character.toLowerCase(s.charAt(0)) + s.substring(1);
    }
}
