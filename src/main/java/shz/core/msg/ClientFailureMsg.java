package shz.core.msg;

public final class ClientFailureMsg {

    private ClientFailureMsg() {
        throw new IllegalStateException();
    }

    /**
     * Throws IllegalArgumentException with the message when the condition is true.
     */
    public static void requireNon(boolean condition, String message) {
        if (condition) {
            throw new IllegalArgumentException(message);
        }
    }
}
