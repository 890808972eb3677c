/*
 * Tests YamlHelp loading YAML from a string, stream or reader into a map or a typed object,
 * dumping it back, reading nested values by dotted key and writing a dotted key into nested maps.
 */
package shz.spring.yaml;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

class YamlHelpTest {

    public static class Server {
        public String host;
        public int port;
    }

    /**
     * port parses to the Integer 80, which the map equality in loadsAndDumps relies on.
     */
    static final String TEXT = "host: h\nport: 80\n";

    @Test
    void loadsAndDumps() {
        assertEquals(Map.of("host", "h", "port", 80), YamlHelp.load(TEXT));
        assertEquals(80, YamlHelp.load(new ByteArrayInputStream(TEXT.getBytes(StandardCharsets.UTF_8))).get("port"));
        assertEquals("h", YamlHelp.load(new StringReader(TEXT)).get("host"));
        assertEquals(80, YamlHelp.load(Server.class, TEXT).port);
        assertEquals("h", YamlHelp.load(Server.class, new ByteArrayInputStream(TEXT.getBytes(StandardCharsets.UTF_8))).host);
        assertEquals(80, YamlHelp.load(Server.class, new StringReader(TEXT)).port);

        // Load, dump and load again must keep both fields, so dump writes text that load accepts
        // for the same class.
        Server server = YamlHelp.load(Server.class, YamlHelp.dump(YamlHelp.load(Server.class, TEXT)));
        assertEquals("h", server.host);
        assertEquals(80, server.port);
        // Blank input gives an empty map, and dumping null gives the empty string.
        assertTrue(YamlHelp.load(" ").isEmpty());
        assertEquals("", YamlHelp.dump(null));
    }

    @Test
    void readsAndWritesDottedKeys() {
        // 12345678901 is larger than Integer.MAX_VALUE, so it is the value read through getLong.
        Map<String, ?> map = YamlHelp.load("a:\n  b:\n    s: x\n    i: 1\n    l: 12345678901\n    t: true\n");
        assertEquals("x", YamlHelp.getString(map, "a.b.s"));
        assertEquals(1, YamlHelp.getInteger(map, "a.b.i"));
        assertEquals(12345678901L, YamlHelp.getLong(map, "a.b.l"));
        assertEquals(true, YamlHelp.getBoolean(map, "a.b.t"));
        assertEquals("x", YamlHelp.getMap(map, "a.b").get("s"));
        // A missing middle key gives null from a scalar getter but an empty map from getMap.
        assertNull(YamlHelp.getInteger(map, "a.c.i"));
        assertEquals(Map.of(), YamlHelp.getMap(map, "a.missing"));
        // A key ending in a dot, leaving an empty last segment, is rejected.
        assertThrows(IllegalArgumentException.class, () -> YamlHelp.getString(map, "a.b."));

        Map<String, Object> target = new LinkedHashMap<>();
        // set creates each missing map along x and y before putting z.
        YamlHelp.set(target, "x.y.z", 1);
        assertEquals(Map.of("x", Map.of("y", Map.of("z", 1))), target);
        assertThrows(IllegalArgumentException.class, () -> YamlHelp.set(target, "x.", 1));
    }
}
