package com.norvarel.framework.core.utils;

import java.lang.reflect.Field;

public class ReflectUtils {

    /**
     * Reads a field declared by the object's class or a superclass, whatever its access;
     * null when there is none.
     */
    public static Object getFieldValue(Object target, String fieldName) {
        if (target == null) {
            return null;
        }
        for (Class<?> c = target.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(fieldName);
                field.setAccessible(true);
                return field.get(target);
            } catch (NoSuchFieldException ignored) {
                // look in the superclass
            } catch (Exception e) {
                return null;
            }
        }
        return null;
    }
}
