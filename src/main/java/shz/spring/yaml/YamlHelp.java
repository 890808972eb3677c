/*
 * Converts between YAML and Java values with SnakeYAML. Untyped loads produce maps through a
 * SafeConstructor, typed loads build one given class from the document, and dump writes
 * block-style YAML. Keyed access walks dot-separated paths through nested maps. get descends the
 * path and converts the found value through a dump-and-typed-load round trip, while set descends
 * and creates missing LinkedHashMap levels.
 */
package shz.spring.yaml;

import java.io.InputStream;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.LoaderOptions;
import org.yaml.snakeyaml.constructor.Constructor;
import org.yaml.snakeyaml.constructor.SafeConstructor;
import org.yaml.snakeyaml.nodes.Tag;

import shz.core.NullHelp;
import shz.core.msg.ClientFailureMsg;

/**
 * <h3>yaml工具类</h3>
 */
public final class YamlHelp {

    private YamlHelp() {
        throw new IllegalStateException();
    }

    /**
     * Builds a fresh parser per call on SafeConstructor, so untyped documents become only standard
     * Java maps, lists and scalars.
     */
    private static org.yaml.snakeyaml.Yaml mapYaml() {
        return new org.yaml.snakeyaml.Yaml(new SafeConstructor(new LoaderOptions()));
    }

    /**
     * Builds an instance of cls from the document root. The one global tag allowed is cls's own,
     * which dump writes at the root of a bean.
     */
    private static org.yaml.snakeyaml.Yaml typedYaml(Class<?> cls) {
        final LoaderOptions options = new LoaderOptions();
        options.setTagInspector(new Tag(cls)::equals);
        return new org.yaml.snakeyaml.Yaml(new Constructor(cls, options));
    }

    /**
     * Blank text gives Collections.emptyMap(), as a null stream or reader does below; that map
     * rejects put, so the result cannot be passed to set.
     */
    public static Map<String, ?> load(String yaml) {
        if (NullHelp.isBlank(yaml)) {
            return Collections.emptyMap();
        }
        return mapYaml().load(yaml);
    }

    public static Map<String, ?> load(InputStream is) {
        if (is == null) {
            return Collections.emptyMap();
        }
        return mapYaml().load(is);
    }

    public static Map<String, ?> load(Reader reader) {
        if (reader == null) {
            return Collections.emptyMap();
        }
        return mapYaml().load(reader);
    }

    /**
     * 将yaml映射成指定类型对象
     */
    public static <T> T load(Class<T> cls, String yaml) {
        // Blank text skips parsing; otherwise loadAs builds cls from the document root.
        if (NullHelp.isBlank(yaml)) {
            return NullHelp.empty(cls);
        }
        return typedYaml(cls).loadAs(yaml, cls);
    }

    /**
     * 将yaml映射成指定类型对象
     */
    public static <T> T load(Class<T> cls, InputStream is) {
        if (is == null) {
            return NullHelp.empty(cls);
        }
        return typedYaml(cls).loadAs(is, cls);
    }

    /**
     * 将yaml映射成指定类型对象
     */
    public static <T> T load(Class<T> cls, Reader reader) {
        if (reader == null) {
            return NullHelp.empty(cls);
        }
        return typedYaml(cls).loadAs(reader, cls);
    }

    /**
     * Returns an empty string when dump writes nothing for blank data.
     */
    public static String dump(Object data) {
        final StringWriter sw = new StringWriter();
        dump(data, sw);
        return sw.toString();
    }

    public static void dump(Object data, Writer writer) {
        if (NullHelp.isBlank(data)) {
            return;
        }
        // BLOCK style puts each nested map entry and list item on its own indented line instead of
        // inline braces or brackets.
        final DumperOptions options = new DumperOptions();
        options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        org.yaml.snakeyaml.Yaml yaml = new org.yaml.snakeyaml.Yaml(options);
        yaml.dump(data, writer);
    }

    /**
     * Converts the whole map when key is blank, otherwise the value at the dotted path. The
     * conversion dumps the value to YAML and loads it as cls, so a nested map can become a bean of
     * cls.
     */
    public static <T> T get(Class<T> cls, Map<String, ?> map, String key) {
        if (NullHelp.isEmpty(map)) {
            return NullHelp.empty(cls);
        }
        if (NullHelp.isBlank(key)) {
            return load(cls, dump(map));
        }
        // A trailing dot would leave an empty last segment, so such a key is rejected through
        // ClientFailureMsg.requireNon before descending.
        ClientFailureMsg.requireNon(key.charAt(key.length() - 1) == '.', "yaml key错误");
        return get0(cls, map, key);
    }

    /**
     * Splits off the part before the first dot, looks it up and recurses on the rest. Example: key
     * a.b.c over {a:{b:{c:1}}} recurses with b.c on {b:{c:1}}, then with c on {c:1}, and converts
     * 1. A missing level passes null to the NullHelp.isEmpty check, and a level that is not a map
     * fails the cast.
     */
    @SuppressWarnings("unchecked")
    private static <T> T get0(Class<T> cls, Map<String, ?> map, String key) {
        if (NullHelp.isEmpty(map)) {
            return NullHelp.empty(cls);
        }
        int idx = key.indexOf('.');
        if (idx == -1) {
            return load(cls, dump(map.get(key)));
        }
        String prefix = key.substring(0, idx);
        return get0(cls, (Map<String, ?>) map.get(prefix), key.substring(idx + 1));
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    public static <T> Map<String, T> getMap(Map<String, ?> map, String key) {
        // Converts the path value as a raw Map and casts it; the value type T is not checked.
        return (Map) get(Map.class, map, key);
    }

    public static String getString(Map<String, ?> map, String key) {
        return get(String.class, map, key);
    }

    public static Integer getInteger(Map<String, ?> map, String key) {
        return get(Integer.class, map, key);
    }

    public static Long getLong(Map<String, ?> map, String key) {
        return get(Long.class, map, key);
    }

    public static Boolean getBoolean(Map<String, ?> map, String key) {
        return get(Boolean.class, map, key);
    }

    /**
     * Stores value at the dotted path and creates any missing levels. Example: set(m, "a.b", 1) on
     * an empty mutable m gives {a={b=1}}. The map and every nested map on the path must accept
     * put.
     */
    @SuppressWarnings({"rawtypes", "unchecked"})
    public static void set(Map<String, ?> map, String key, Object value) {
        if (map == null) {
            return;
        }
        ClientFailureMsg.requireNon(NullHelp.isEmpty(key) || key.charAt(key.length() - 1) == '.', "yaml key错误");
        set0((Map) map, key, value);
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    private static void set0(Map<String, Object> map, String key, Object value) {
        int idx = key.indexOf('.');
        if (idx == -1) {
            map.put(key, value);
        } else {
            String prefix = key.substring(0, idx);
            // An existing map at prefix is reused, so its sibling keys survive; a non-map value
            // there fails this cast.
            Map<String, Object> data = (Map) map.get(prefix);
            if (data == null) {
                // New levels are LinkedHashMaps, so their keys keep insertion order when dumped.
                map.put(prefix, data = new LinkedHashMap<>());
            }
            set0(data, key.substring(idx + 1), value);
        }
    }
}
