/*
 * Stand-in for the treasury common library's emptiness check, written from this project's callers.
 */
package kd.tmc.fbp.common.util;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Map;

/**
 * Emptiness checks.
 */
public class EmptyUtil {

    /**
     * Whether the value is null, an empty or blank string, or an empty collection, map or array.
     */
    public static boolean isEmpty(Object value) {
        if (value == null) {
            return true;
        }
        if (value instanceof CharSequence) {
            return value.toString().trim().isEmpty();
        }
        if (value instanceof Collection) {
            return ((Collection<?>) value).isEmpty();
        }
        if (value instanceof Map) {
            return ((Map<?, ?>) value).isEmpty();
        }
        return value.getClass().isArray() && Array.getLength(value) == 0;
    }

    /**
     * The opposite of isEmpty.
     */
    public static boolean isNoEmpty(Object value) {
        return !isEmpty(value);
    }
}
