package shz.core;

import java.io.File;
import java.net.URISyntaxException;
import java.net.URL;

public final class FileHelp {

    private FileHelp() {
        throw new IllegalStateException();
    }

    /**
     * The resource path of cls's class loader as a File when it is a file on disk, else null.
     */
    public static File fromCls(Class<?> cls, String path) {
        URL url = cls.getClassLoader().getResource(path);
        if (url == null || !"file".equals(url.getProtocol())) {
            return null;
        }
        try {
            File file = new File(url.toURI());
            return file.isFile() ? file : null;
        } catch (URISyntaxException e) {
            return null;
        }
    }
}
