/*
 * Null-tolerant checks for empty collections, maps and character sequences and for blank values,
 * plus a factory of empty defaults for a few container types.
 */
package shz.core;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class NullHelp {

    private NullHelp() {
        throw new IllegalStateException();
    }

    public static boolean nonEmpty(Collection<?> collection) {
        return collection != null && !collection.isEmpty();
    }

    public static boolean nonEmpty(Map<?, ?> map) {
        // Defined as the negation of isEmpty, so a null map counts as empty and gives false here.
        return !isEmpty(map);
    }

    public static boolean isEmpty(Map<?, ?> map) {
        return map == null || map.isEmpty();
    }

    public static boolean isEmpty(CharSequence cs) {
        return cs == null || cs.length() == 0;
    }

    /**
     * Null, or a CharSequence of white space only.
     */
    public static boolean isBlank(Object obj) {
        // A non-CharSequence such as an Integer is never blank; an empty string is, because
        // allMatch over no characters is true.
        return obj == null || obj instanceof CharSequence && ((CharSequence) obj).chars().allMatch(Character::isWhitespace);
    }

    /**
     * An empty Map, List, Set or String for those types, null for any other.
     */
    @SuppressWarnings("unchecked")
    public static <T> T empty(Class<T> cls) {
        if (cls == Map.class) {
            // Only the exact interface classes match, so HashMap.class or ArrayList.class gets
            // null; the map keeps insertion order.
            return (T) new LinkedHashMap<>();
        }
        if (cls == List.class) {
            return (T) new ArrayList<>();
        }
        if (cls == Set.class) {
            return (T) new HashSet<>();
        }
        if (cls == String.class) {
            return (T) "";
        }
        return null;
    }
}
