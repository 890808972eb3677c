/*
 * Tests JsonHelp writing maps as JSON strings and bytes with include and exclude sets, key
 * renaming and a per-entry callback, and a typed round trip that parses back to an equal record.
 */
package shz.spring;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.Test;

class JsonHelpTest {

    public record Point(int x, String name) {
    }

    static Map<String, Object> map() {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("name", "n");
        map.put("age", 1);
        map.put("city", "c");
        return map;
    }

    @Test
    void filtersWhatIsWritten() {
        // The map argument renames keys on output, name to nm, while key order follows the
        // LinkedHashMap.
        assertEquals("{\"nm\":\"n\",\"age\":1,\"city\":\"c\"}", JsonHelp.toJSONString(map(), null, null, Map.of("name", "nm"), null));
        // excludes win over includes
        assertEquals("{\"name\":\"n\"}", JsonHelp.toJSONString(map(), Set.of("name", "age"), Set.of("age"), null, null));
        assertEquals("{\"name\":\"n\"}", JsonHelp.toIncludeJSONString(map(), Set.of("name")));
        assertEquals("{\"name\":\"n\",\"city\":\"c\"}", new String(JsonHelp.toExcludeJSONBytes(map(), Set.of("age")), StandardCharsets.UTF_8));
        assertEquals("{\"age\":1}", new String(JsonHelp.toIncludeJSONBytes(map(), Set.of("age")), StandardCharsets.UTF_8));
        assertEquals("{\"name\":\"n\",\"age\":1}", JsonHelp.toExcludeJSONString(map(), Set.of("city")));

        Map<String, Object> seen = new LinkedHashMap<>();
        // The callback gets each written key after renaming together with its value, so seen holds
        // years rather than age, and no city, which the include set drops.
        byte[] bytes = JsonHelp.toJSONBytes(map(), Set.of("name", "age"), null, Map.of("age", "years"), seen::put);
        assertEquals("{\"name\":\"n\",\"years\":1}", new String(bytes, StandardCharsets.UTF_8));
        assertEquals(Map.of("name", "n", "years", 1), seen);
    }

    @Test
    void typedEnvelopeRoundTrip() {
        Point point = new Point(3, "p");
        // toJSONBytes with one argument writes a type and data envelope that parseObject turns
        // back into an equal Point.
        assertEquals(point, JsonHelp.parseObject(JsonHelp.toJSONBytes(point)));
        // Envelopes that cannot be resolved to an object give null rather than an exception.
        assertNull(JsonHelp.parseObject("{\"type\":\"no.such.Cls\",\"data\":{}}".getBytes(StandardCharsets.UTF_8)));
        assertNull(JsonHelp.parseObject("{\"type\":\"a\",\"data\":1}".getBytes(StandardCharsets.UTF_8)));
    }
}
