package shz.core;

import java.lang.invoke.MethodType;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

/**
 * Field-by-field bean copying through reflection.
 */
public final class BeanHelp {

    private BeanHelp() {
        throw new IllegalStateException();
    }

    /**
     * Pairs fields whose names differ; a null map leaves the field to name matching.
     */
    public interface CopyStrategy {
        /**
         * For a source field: target field name to the name of a field inside srcFieldVal.
         */
        Map<String, String> desSrcFieldNameMap(String srcFieldName, Object srcFieldVal);

        /**
         * For a target field: field name inside a new instance of its type to a source field name.
         */
        Map<String, String> desSrcFieldNameMap(Field desField);
    }

    /**
     * A new instance through the no-arg constructor, even a private one.
     */
    public static <T> T of(Class<T> cls) {
        try {
            Constructor<T> constructor = cls.getDeclaredConstructor();
            constructor.setAccessible(true);
            return constructor.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    public static <T> T copy(Object source, T target) {
        return copy(source, target, null, null);
    }

    public static <T> T copy(Object source, Class<T> cls) {
        return copy(source, of(cls), null, null);
    }

    public static <T> T copy(Object source, Class<T> cls, Predicate<String> filter, CopyStrategy copyStrategy) {
        return copy(source, of(cls), filter, copyStrategy);
    }

    /**
     * Sets each target field from the source field of the same name when the value fits its type.
     *
     * @param filter       asked with each target field's name; false skips the field
     * @param copyStrategy pairs fields whose names differ, in place of name matching
     * @return the target; null for a null target, and the target unchanged for a null source
     */
    public static <T> T copy(Object source, T target, Predicate<String> filter, CopyStrategy copyStrategy) {
        if (target == null) return null;
        if (source == null) return target;
        final Map<String, Field> srcFields = fields(source.getClass());
        final Map<String, Field> desFields = fields(target.getClass());
        if (filter != null) desFields.keySet().removeIf(filter.negate());
        // Source fields that the strategy spreads over other target fields
        final Set<String> spread = new HashSet<>();
        if (copyStrategy != null) {
            srcFields.forEach((name, srcField) -> {
                Object val = get(srcField, source);
                Map<String, String> map = copyStrategy.desSrcFieldNameMap(name, val);
                if (map == null) return;
                spread.add(name);
                Map<String, Field> subFields = fields(val.getClass());
                map.forEach((desName, subName) -> set(desFields.get(desName), target, subFields.get(subName), val));
            });
        }
        desFields.forEach((name, desField) -> {
            Map<String, String> map = copyStrategy == null ? null : copyStrategy.desSrcFieldNameMap(desField);
            // A new value is gathered only when the source holds at least one of its parts
            if (map != null && map.values().stream().anyMatch(srcFields::containsKey)) {
                Object val = of(desField.getType());
                Map<String, Field> subFields = fields(val.getClass());
                map.forEach((subName, srcName) -> set(subFields.get(subName), val, srcFields.get(srcName), source));
                set(desField, target, val);
            } else if (!spread.contains(name)) {
                set(desField, target, srcFields.get(name), source);
            }
        });
        return target;
    }

    /**
     * Non-static fields of cls and its superclasses by name; a subclass's field hides its superclass's.
     */
    private static Map<String, Field> fields(Class<?> cls) {
        final Map<String, Field> fields = new LinkedHashMap<>();
        for (Class<?> c = cls; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (!Modifier.isStatic(field.getModifiers()) && field.trySetAccessible()) {
                    fields.putIfAbsent(field.getName(), field);
                }
            }
        }
        return fields;
    }

    private static Object get(Field field, Object obj) {
        try {
            return field.get(obj);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void set(Field des, Object target, Field src, Object source) {
        if (des != null && src != null) set(des, target, get(src, source));
    }

    /**
     * Sets the value when it fits the field's type, boxed or not; null never goes into a primitive.
     */
    private static void set(Field field, Object target, Object val) {
        Class<?> type = field.getType();
        if (val == null ? type.isPrimitive() : !MethodType.methodType(type).wrap().returnType().isInstance(val)) return;
        try {
            field.set(target, val);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
