/*
 * Opens a file for reading as UTF-8 text and turns the checked I/O failure into an unchecked one.
 */
package shz.core;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public final class IOHelp {

    private IOHelp() {
        throw new IllegalStateException();
    }

    /**
     * A UTF-8 reader of the file.
     */
    public static BufferedReader getBr(File file) {
        try {
            return Files.newBufferedReader(file.toPath(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            // Callers need no throws clause; a missing or unreadable file surfaces as
            // UncheckedIOException.
            throw new UncheckedIOException(e);
        }
    }
}
