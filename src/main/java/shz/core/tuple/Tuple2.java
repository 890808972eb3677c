package shz.core.tuple;

/**
 * Two values, named _1 and _2.
 */
public class Tuple2<T1, T2> {
    public T1 _1;
    public T2 _2;

    public Tuple2() {
    }
}
