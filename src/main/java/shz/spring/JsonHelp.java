/*
 * Serializes objects to JSON text or bytes with fastjson2, optionally through filters that keep or
 * drop properties, rename them, or pass each value to a callback. It can also wrap bytes in a
 * frame that carries the object's runtime class name, so they can be parsed back without the
 * caller naming a type. The filter factories feed toJSONString and the filtered toJSONBytes, which
 * build a filter list and pick the fastjson2 overload by its size. The framed toJSONBytes records
 * each class it writes in a shared concurrent cache. parseObject can only resolve class names that
 * this writer has put there in the same JVM.
 */
package shz.spring;

import com.alibaba.fastjson2.JSON;
import com.alibaba.fastjson2.JSONWriter;
import com.alibaba.fastjson2.filter.Filter;
import com.alibaba.fastjson2.filter.NameFilter;
import com.alibaba.fastjson2.filter.PropertyPreFilter;
import com.alibaba.fastjson2.filter.ValueFilter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BiConsumer;
import java.util.function.BiFunction;
import java.util.function.Function;

import shz.core.NullHelp;
import shz.core.ToSet;
import shz.core.constant.ArrayConstant;

/**
 * <h3>JSON工具类</h3>
 */
public final class JsonHelp {

    /**
     * Throws so the utility class cannot be instantiated, even through reflection.
     */
    private JsonHelp() {
        throw new IllegalStateException();
    }

    /**
     * Writes only the named properties; excludes is null, so nothing is removed by exclusion.
     */
    public static Filter simpleByIncludes(String... properties) {
        return new SimplePropertyPreFilter(ToSet.asSet(properties), null);
    }

    /**
     * Writes every property except the named ones; includes is null, which admits all other names.
     */
    public static Filter simpleByExcludes(String... properties) {
        return new SimplePropertyPreFilter(null, ToSet.asSet(properties));
    }

    public static Filter simpleByProperties(Set<String> includes, Set<String> excludes) {
        return new SimplePropertyPreFilter(includes, excludes);
    }

    /**
     * Decides per property name whether fastjson2 writes it. Excludes are checked first, so a name
     * in both sets is dropped, and a null includes set admits every name not excluded. Example:
     * includes {id,name} with excludes {name} writes only id.
     */
    static final class SimplePropertyPreFilter implements PropertyPreFilter {
        final Set<String> includes, excludes;

        SimplePropertyPreFilter(Set<String> includes, Set<String> excludes) {
            this.includes = includes;
            this.excludes = excludes;
        }

        @Override
        public boolean process(JSONWriter jsonWriter, Object source, String name) {
            // With no source object there is nothing to filter against, so the property is
            // allowed.
            if (source == null) {
                return true;
            }
            if (excludes != null && excludes.contains(name)) {//不序列化该属性
                return false;
            }
            return includes == null || includes.contains(name);//序列化该属性
        }
    }

    /**
     * Renames each property on output by looking its name up in nameMapper.
     */
    public static Filter simpleNameFilter(Map<String, String> nameMapper) {
        // Names not in nameMapper keep their own name.
        return (NameFilter) (source, name, value) -> nameMapper.getOrDefault(name, name);
    }

    /**
     * Lets the caller observe each name/value pair as it is written; the lambda returns the value
     * it was given, so the written value is the same reference.
     */
    public static Filter simpleValueFilter(BiConsumer<String, Object> valueUpdater) {
        return (ValueFilter) (source, name, value) -> {
            valueUpdater.accept(name, value);
            return value;
        };
    }

    /**
     * Builds at most three filters in a fixed order: property selection, renaming, then the value
     * callback. Empty include or exclude sets count as absent. Example: includes {} with excludes
     * {pwd} gives a filter with includes null, which writes everything except pwd. Features are
     * passed through in every branch.
     */
    public static String toJSONString(Object obj, Set<String> includes, Set<String> excludes,
                                      Map<String, String> nameMapper, BiConsumer<String, Object> valueUpdater,
                                      JSONWriter.Feature... features) {
        final List<Filter> filters = new ArrayList<>();
        if (NullHelp.nonEmpty(includes) || NullHelp.nonEmpty(excludes)) {
            filters.add(JsonHelp.simpleByProperties(NullHelp.nonEmpty(includes) ? includes : null,
                    NullHelp.nonEmpty(excludes) ? excludes : null));
        }
        if (NullHelp.nonEmpty(nameMapper)) {
            filters.add(simpleNameFilter(nameMapper));
        }
        if (valueUpdater != null) {
            filters.add(simpleValueFilter(valueUpdater));
        }
        if (filters.size() == 0) {
            return JSON.toJSONString(obj, features);
        }
        // A lone filter goes to the single-filter overload instead of being wrapped in an array.
        if (filters.size() == 1) {
            return JSON.toJSONString(obj, filters.get(0), features);
        }
        return JSON.toJSONString(obj, filters.toArray(new Filter[0]), features);
    }

    public static String toExcludeJSONString(Object obj, Set<String> excludes, JSONWriter.Feature... features) {
        return toJSONString(obj, null, excludes, null, null, features);
    }

    public static String toIncludeJSONString(Object obj, Set<String> includes, JSONWriter.Feature... features) {
        return toJSONString(obj, includes, null, null, null, features);
    }

    /**
     * Same filter assembly as toJSONString, but the result is bytes and no writer features can be
     * given.
     */
    public static byte[] toJSONBytes(Object obj, Set<String> includes, Set<String> excludes,
                                     Map<String, String> nameMapper, BiConsumer<String, Object> valueUpdater) {
        final List<Filter> filters = new ArrayList<>();
        if (NullHelp.nonEmpty(includes) || NullHelp.nonEmpty(excludes)) {
            filters.add(JsonHelp.simpleByProperties(NullHelp.nonEmpty(includes) ? includes : null,
                    NullHelp.nonEmpty(excludes) ? excludes : null));
        }
        if (NullHelp.nonEmpty(nameMapper)) {
            filters.add(simpleNameFilter(nameMapper));
        }
        if (valueUpdater != null) {
            filters.add(simpleValueFilter(valueUpdater));
        }
        if (filters.size() == 0) {
            return JSON.toJSONBytes(obj);
        }
        if (filters.size() == 1) {
            return JSON.toJSONBytes(obj, filters.get(0));
        }
        return JSON.toJSONBytes(obj, filters.toArray(new Filter[0]));
    }

    public static byte[] toExcludeJSONBytes(Object obj, Set<String> excludes) {
        return toJSONBytes(obj, null, excludes, null, null);
    }

    public static byte[] toIncludeJSONBytes(Object obj, Set<String> includes) {
        return toJSONBytes(obj, includes, null, null, null);
    }

    /**
     * Maps a class name to the class written under it by the framed toJSONBytes. putIfAbsent keeps
     * the first class stored for a name, and parseObject resolves names only from here.
     */
    private final static Map<String, Class<?>> CLASS_CACHE = new ConcurrentHashMap<>(128);

    /**
     * 将对象序列化为json格式的bytes；但多加一项 type:$type,data:$data
     *
     * @param t           t
     * @param toJSONBytes toJSONBytes
     */
    public static <T> byte[] toJSONBytes(T t, Function<T, byte[]> toJSONBytes) {
        // A null object or serializer gives an empty array, which parseObject later rejects by its
        // length check.
        if (toJSONBytes == null || t == null) {
            return ArrayConstant.EMPTY_BYTE_ARRAY;
        }

        final byte[] data = toJSONBytes.apply(t);

        final Class<?> cls = t.getClass();
        final String name = cls.getName();
        CLASS_CACHE.putIfAbsent(name, cls);

        final int nameLen = name.length();
        final int dataLen = data.length;
        // 19 fixed bytes: the opening brace, the 7 of "type":, two quotes around the name, the 8
        // of ,"data": and the closing brace. Example: name a.B with data {} gives 19+3+2 = 24
        // bytes, {"type":"a.B","data":{}}.
        final byte[] bytes = new byte[19 + nameLen + dataLen];

        bytes[0] = (byte) '{';

        bytes[1] = (byte) '"';
        bytes[2] = (byte) 't';
        bytes[3] = (byte) 'y';
        bytes[4] = (byte) 'p';
        bytes[5] = (byte) 'e';
        bytes[6] = (byte) '"';
        bytes[7] = (byte) ':';

        bytes[8] = (byte) '"';
        // The name starts at index 9, right after the 9 bytes {"type":" at the front.
        System.arraycopy(name.getBytes(), 0, bytes, 9, nameLen);
        int i = nameLen + 9;
        bytes[i++] = (byte) '"';

        bytes[i++] = (byte) ',';
        bytes[i++] = (byte) '"';
        bytes[i++] = (byte) 'd';
        bytes[i++] = (byte) 'a';
        bytes[i++] = (byte) 't';
        bytes[i++] = (byte) 'a';
        bytes[i++] = (byte) '"';
        bytes[i++] = (byte) ':';

        // The data bytes follow ,"data": unquoted, so they sit in the frame as a nested JSON
        // value; the last byte stays reserved for the closing brace.
        System.arraycopy(data, 0, bytes, i, dataLen);

        bytes[bytes.length - 1] = (byte) '}';
        return bytes;
    }

    /**
     * 将json格式的bytes解析成对象
     *
     * @param bytes       bytes
     * @param parseObject parseObject
     */
    @SuppressWarnings("unchecked")
    public static <T> T parseObject(byte[] bytes, BiFunction<byte[], Class<T>, T> parseObject) {
        if (parseObject == null || bytes == null) {
            return null;
        }
        final int len = bytes.length;
        if (len < 23) {
            return null;
        }
        final StringBuilder sb = new StringBuilder();

        int i;
        // Reads the class name from index 9 up to the next quote, one char per byte; afterwards i
        // is the index of that closing quote.
        for (i = 9; i < len; i++) {
            byte b = bytes[i];
            if (b == '"') {
                break;
            }
            sb.append((char) b);
        }

        // Only names cached by the framed toJSONBytes resolve; any other name returns null.
        final Class<T> cls = (Class<T>) CLASS_CACHE.get(sb.toString());
        if (cls == null) {
            return null;
        }

        // The data starts 9 bytes past the closing quote (the quote plus ,"data": span i to i+8)
        // and stops before the final brace, hence len - i - 10. Example: in the 24-byte frame for
        // a.B, i is 12, data starts at 21 and its length is 24 - 12 - 10 = 2.
        final byte[] data = new byte[len - i - 10];
        System.arraycopy(bytes, i + 9, data, 0, data.length);
        return parseObject.apply(data, cls);
    }

    /**
     * Frames fastjson2's default serialization so that parseObject(byte[]) in the same JVM can
     * read it back.
     */
    public static byte[] toJSONBytes(Object obj) {
        return toJSONBytes(obj, JSON::toJSONBytes);
    }

    /**
     * Parses the data part with fastjson2 into the cached class. T is unchecked, so a wrong target
     * type fails only where the result is assigned.
     */
    public static <T> T parseObject(byte[] bytes) {
        return parseObject(bytes, JSON::parseObject);
    }
}
