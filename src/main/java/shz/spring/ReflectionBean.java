/*
 * Provides static bean-copy helpers on top of Spring's BeanUtils, all delegating to BeanHelp.copy.
 * Each helper copies either into an existing target, into a new instance of a given class, or over
 * a whole collection. Overloads with ignoreProperties turn the names into a set and pass a filter
 * that admits only names outside it; the rest pass a null filter. The s-prefixed variants supply
 * DEFAULT_COPY_STRATEGY, which pairs a betweenXxx Tuple2 field with xxxMin/xxxMax fields in either
 * copy direction.
 */
package shz.spring;

import java.lang.reflect.Field;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.springframework.beans.BeanUtils;

import shz.core.BeanHelp;
import shz.core.Help;
import shz.core.ToList;
import shz.core.ToMap;
import shz.core.ToSet;
import shz.core.tuple.Tuple2;

public class ReflectionBean extends BeanUtils {

    /** @see BeanHelp#copy(Object, Object) */
    public static <T> T copy(Object source, T target) {
        return BeanHelp.copy(source, target);
    }

    public static <T> T copy(Object source, T target, String... ignoreProperties) {
        // Listed property names are skipped: the predicate handed to BeanHelp is true only for
        // names absent from the set, so repeating a name in the array changes nothing.
        Set<String> set = ToSet.asSet(ignoreProperties);
        return BeanHelp.copy(source, target, s -> !set.contains(s), null);
    }

    /** @see BeanHelp#copy(Object, Class) */
    public static <T> T copy(Object source, Class<T> cls) {
        return BeanHelp.copy(source, cls);
    }

    public static <T> T copy(Object source, Class<T> cls, String... ignoreProperties) {
        Set<String> set = ToSet.asSet(ignoreProperties);
        return BeanHelp.copy(source, cls, s -> !set.contains(s), null);
    }


    /** @see BeanHelp#copy(Object, Class) */
    public static <T> List<T> copies(Collection<?> sources, Class<T> cls) {
        // Each source is copied separately into a fresh cls instance in stream order, with
        // sources.size() given to ToList.explicitCollect. A null collection fails at stream().
        return ToList.explicitCollect(sources.stream().map(source -> BeanHelp.copy(source, cls)), sources.size());
    }

    public static <T> List<T> copies(Collection<?> sources, Class<T> cls, String... ignoreProperties) {
        Set<String> set = ToSet.asSet(ignoreProperties);
        return ToList.explicitCollect(sources.stream().map(source -> BeanHelp.copy(source, cls, s -> !set.contains(s), null)), sources.size());
    }

    // ============================================ copy with strategy ==============================================

    private static final BeanHelp.CopyStrategy DEFAULT_COPY_STRATEGY = new BeanHelp.CopyStrategy() {
        @Override
        public Map<String, String> desSrcFieldNameMap(String srcFieldName, Object srcFieldVal) {
            // Source-side case, e.g. betweenAge holding a Tuple2: the 7-character "between" prefix
            // is cut, the remaining "Age" goes through Help.pojo, and the map pairs <pojo>Min with
            // _1 and <pojo>Max with _2, the tuple's component fields.
            if (srcFieldName.startsWith("between") && srcFieldVal instanceof Tuple2) {
                String pojo = Help.pojo(srcFieldName.substring(7));
                return ToMap.<String, String>get(2).put(pojo + "Min", "_1").put(pojo + "Max", "_2").build();
            }
            // Other source fields, or a between-field whose value is not a Tuple2 (null included),
            // get no mapping.
            return null;
        }
        @Override
        public Map<String, String> desSrcFieldNameMap(Field desField) {
            String desFieldName = desField.getName();
            // Destination-side mirror: a target field named betweenXxx whose declared type is
            // exactly Tuple2.class gets _1 paired with <pojo>Min and _2 with <pojo>Max, so
            // separate min/max source fields can fill the tuple. A field declared as a Tuple2
            // subtype does not match.
            if (desFieldName.startsWith("between") && desField.getType() == Tuple2.class) {
                String pojo = Help.pojo(desFieldName.substring(7));
                return ToMap.<String, String>get(2).put("_1", pojo + "Min").put("_2", pojo + "Max").build();
            }
            return null;
        }
    };

    public static <T> T copy(Object source, T target, BeanHelp.CopyStrategy copyStrategy) {
        // A null filter leaves every property eligible; only the strategy alters how names are
        // paired.
        return BeanHelp.copy(source, target, null, copyStrategy);
    }

    /** 默认自定义策略拷贝，包括：betweenXxx(Tuple2)与xxxMin/xxxMax区间互相赋值 */
    public static <T> T sCopy(Object source, T target) {
        return ReflectionBean.copy(source, target, DEFAULT_COPY_STRATEGY);
    }

    public static <T> T copy(Object source, T target, BeanHelp.CopyStrategy copyStrategy, String... ignoreProperties) {
        Set<String> set = ToSet.asSet(ignoreProperties);
        return BeanHelp.copy(source, target, s -> !set.contains(s), copyStrategy);
    }

    /** 默认自定义策略拷贝，包括：betweenXxx(Tuple2)与xxxMin/xxxMax区间互相赋值 */
    public static <T> T sCopy(Object source, T target, String... ignoreProperties) {
        return ReflectionBean.copy(source, target, DEFAULT_COPY_STRATEGY, ignoreProperties);
    }

    public static <T> T copy(Object source, Class<T> cls, BeanHelp.CopyStrategy copyStrategy) {
        return BeanHelp.copy(source, cls, null, copyStrategy);
    }

    /** 默认自定义策略拷贝，包括：betweenXxx(Tuple2)与xxxMin/xxxMax区间互相赋值 */
    public static <T> T sCopy(Object source, Class<T> cls) {
        return ReflectionBean.copy(source, cls, DEFAULT_COPY_STRATEGY);
    }

    public static <T> T copy(Object source, Class<T> cls, BeanHelp.CopyStrategy copyStrategy, String... ignoreProperties) {
        Set<String> set = ToSet.asSet(ignoreProperties);
        return BeanHelp.copy(source, cls, s -> !set.contains(s), copyStrategy);
    }

    /** 默认自定义策略拷贝，包括：betweenXxx(Tuple2)与xxxMin/xxxMax区间互相赋值 */
    public static <T> T sCopy(Object source, Class<T> cls, String... ignoreProperties) {
        return ReflectionBean.copy(source, cls, DEFAULT_COPY_STRATEGY, ignoreProperties);
    }

    public static <T> List<T> copies(Collection<?> sources, Class<T> cls, BeanHelp.CopyStrategy copyStrategy) {
        // The same strategy instance is used for every element, so a custom strategy should not
        // keep per-copy state.
        return ToList.explicitCollect(sources.stream().map(source -> BeanHelp.copy(source, cls, null, copyStrategy)), sources.size());
    }

    /** 默认自定义策略拷贝，包括：betweenXxx(Tuple2)与xxxMin/xxxMax区间互相赋值 */
    public static <T> List<T> sCopies(Collection<?> sources, Class<T> cls) {
        return copies(sources, cls, DEFAULT_COPY_STRATEGY);
    }

    public static <T> List<T> copies(Collection<?> sources, Class<T> cls, BeanHelp.CopyStrategy copyStrategy, String... ignoreProperties) {
        Set<String> set = ToSet.asSet(ignoreProperties);
        return ToList.explicitCollect(sources.stream().map(source -> BeanHelp.copy(source, cls, s -> !set.contains(s), copyStrategy)), sources.size());
    }

    /** 默认自定义策略拷贝，包括：betweenXxx(Tuple2)与xxxMin/xxxMax区间互相赋值 */
    public static <T> List<T> sCopies(Collection<?> sources, Class<T> cls, String... ignoreProperties) {
        // Each element gets both DEFAULT_COPY_STRATEGY and the ignore-name filter built from
        // ignoreProperties.
        return copies(sources, cls, DEFAULT_COPY_STRATEGY, ignoreProperties);
    }
}
