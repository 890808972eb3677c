package shz.core;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public final class ToList {

    private ToList() {
        throw new IllegalStateException();
    }

    /**
     * Collects the stream, in order, into an ArrayList of the given initial capacity.
     */
    public static <T> List<T> explicitCollect(Stream<T> stream, int size) {
        return stream.collect(Collectors.toCollection(() -> new ArrayList<>(size)));
    }
}
