package shz.core;

public final class Help {

    private Help() {
        throw new IllegalStateException();
    }

    /**
     * The name with its first letter lower-cased, e.g. Age to age.
     */
    public static String pojo(String name) {
        if (name == null || name.isEmpty()) {
            return name;
        }
        return Character.toLowerCase(name.charAt(0)) + name.substring(1);
    }
}
