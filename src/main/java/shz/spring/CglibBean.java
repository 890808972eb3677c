package shz.spring;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.springframework.cglib.beans.BeanCopier;
import org.springframework.cglib.core.Converter;

import shz.core.BeanHelp;
import shz.core.ToList;

/**
 * 使用CGLIB快速拷贝属性
 *
 * @see org.springframework.cglib.beans.BeanCopier
 */
public final class CglibBean {

    /**
     * Throwing blocks instantiation even through reflection.
     */
    private CglibBean() {
        throw new IllegalStateException();
    }

    /**
     * 拷贝实体，CGLIB拷贝失败时退回BeanHelp拷贝
     *
     * @param source    原对象
     * @param target    目标对象
     * @param converter 属性转换器
     * @return 目标对象
     */
    public static <T> T copy(final Object source, final T target, final Converter converter) {
        // A null target returns null, and a null source returns the target unchanged.
        if (target == null) return null;
        if (source == null) return target;
        try {
            getBeanCopier(source.getClass(), target.getClass(), converter != null).copy(source, target, converter);
        } catch (Throwable e) {
            return BeanHelp.copy(source, target);
        }
        return target;
    }

    /**
     * 缓存BeanCopier
     */
    private static final Map<String, BeanCopier> BEAN_COPIER_MAP = new ConcurrentHashMap<>(128);

    /**
     * @param source       原类型
     * @param target       目标类型
     * @param useConverter 是否转换
     * @return BeanCopier
     */
    private static BeanCopier getBeanCopier(Class<?> source, Class<?> target, boolean useConverter) {
        // The key includes useConverter because a copier built with a converter flag behaves
        // differently from one without, so each pair of types can have two cached copiers.
        // computeIfAbsent builds each copier once and reuses it.
        return BEAN_COPIER_MAP.computeIfAbsent(source.getTypeName() + ":" + target.getTypeName() + ":" + useConverter, k -> BeanCopier.create(source, target, useConverter));
    }

    /**
     * 拷贝实体
     *
     * @param source 原对象
     * @param target 目标对象
     * @return 目标对象
     */
    public static <T> T copy(final Object source, final T target) {
        return copy(source, target, null);
    }

    /**
     * 拷贝实体
     *
     * @param source    原对象
     * @param cls       目标类型
     * @param converter 属性转换器
     * @return 目标对象
     */
    public static <T> T copy(final Object source, final Class<T> cls, final Converter converter) {
        return copy(source, BeanHelp.of(cls), converter);
    }

    /**
     * 拷贝实体
     *
     * @param source 原对象
     * @param cls    目标类型
     * @return 目标对象
     */
    public static <T> T copy(final Object source, final Class<T> cls) {
        return copy(source, BeanHelp.of(cls), null);
    }

    /**
     * 拷贝实体
     *
     * @param sources   原对象集
     * @param cls       目标类型
     * @param converter 属性转换器
     * @return 目标对象集
     */
    public static <T> List<T> copies(final Collection<?> sources, Class<T> cls, final Converter converter) {
        // Null sources throws. The result list is sized to the number of sources.
        return ToList.explicitCollect(sources.stream().map(i -> copy(i, cls, converter)), sources.size());
    }

    /**
     * 拷贝实体
     *
     * @param sources 原对象集
     * @param cls     目标类型
     * @return 目标对象集
     */
    public static <T> List<T> copies(final Collection<?> sources, final Class<T> cls) {
        return copies(sources, cls, null);
    }
}
