package shz.spring.yaml;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * yaml注解；被修饰的bean在启动时会从path指向的yaml文件加载数据，并将加载出的对象的属性复制给该bean
 * <br/>key为空时加载整个yaml，否则只加载key指向的部分
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Yaml {
    /**
     * yaml文件路径
     */
    String path();

    /**
     * key，将会加载yaml中指定key的对象，key进行.分隔将会循环走子对象的路径
     */
    String key() default "";
}
