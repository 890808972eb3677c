/*
 * A shared zero-length byte array for empty byte results, needing no new allocation.
 */
package shz.core.constant;

public final class ArrayConstant {

    private ArrayConstant() {
        throw new IllegalStateException();
    }

    public static final byte[] EMPTY_BYTE_ARRAY = new byte[0];
}
