/*
 * Null-tolerant helpers: a null array has size 0, and a null or empty list gives null as its first
 * element.
 */
package flow.frame.util;

import java.util.List;

public class DataUtil {

    public static <T> int getSize(T[] array) {
        return array != null ? array.length : 0;
    }

    public static <T> T getFirst(List<T> list) {
        return list != null && !list.isEmpty() ? list.get(0) : null;
    }

    /** The index of the first element equal to value, or -1. */
    public static int indexOf(Object[] array, Object value) {
        for (int i = 0; array != null && i < array.length; i++) {
            // A null value matches the first null slot; a null array ends the loop at once, giving
            // -1.
            if (value == null ? array[i] == null : value.equals(array[i])) {
                return i;
            }
        }
        return -1;
    }
}
