package shz.core;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public final class ToSet {

    private ToSet() {
        throw new IllegalStateException();
    }

    /**
     * A set of the values; an empty set for null or none.
     */
    @SafeVarargs
    public static <T> Set<T> asSet(T... values) {
        return values == null ? new HashSet<>() : new HashSet<>(Arrays.asList(values));
    }
}
