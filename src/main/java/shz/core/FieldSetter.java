package shz.core;

public final class FieldSetter {

    private FieldSetter() {
        throw new IllegalStateException();
    }

    /**
     * Copies src's fields onto dest; a null src changes nothing.
     */
    public static void copy(Object src, Object dest) {
        BeanHelp.copy(src, dest);
    }
}
