/*
 * Reads static fields by name through reflection, as an int or as the boxed value. A missing or
 * unreadable field comes back to the caller as a checked exception.
 */
package com.ixbevia.tools.runtime;

import java.lang.reflect.Field;

/**
 * Reads static fields by name, e.g. the resource ids of the generated R classes.
 */
public class ReflexUtils {

    public static int getInt(Class<?> cls, String fieldName) throws NoSuchFieldException, IllegalAccessException {
        // Passing null as the receiver only works for static fields. An instance field throws
        // NullPointerException.
        return getStaticField(cls, fieldName).getInt(null);
    }

    public static Object getObject(Class<?> cls, String fieldName) throws NoSuchFieldException, IllegalAccessException {
        return getStaticField(cls, fieldName).get(null);
    }

    private static Field getStaticField(Class<?> cls, String fieldName) throws NoSuchFieldException {
        if (cls == null || fieldName == null) {
            throw new NoSuchFieldException(String.valueOf(fieldName));
        }
        Field field;
        try {
            // getField finds public fields, including inherited ones. getDeclaredField then finds
            // non-public fields declared on cls itself, and its exception propagates.
            field = cls.getField(fieldName);
        } catch (NoSuchFieldException e) {
            field = cls.getDeclaredField(fieldName);
        }
        try {
            field.setAccessible(true);
        } catch (SecurityException ignored) {
        }
        return field;
    }
}
