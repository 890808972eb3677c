/*
 * Fills Spring beans annotated with @Yaml from YAML files. It registers a highest-precedence task
 * with BeanContainer. That task takes every @Yaml bean from the context and loads the file named
 * by the annotation's path as the bean's class, either the whole document or the part at its
 * dotted key. It then copies the loaded object's fields into the bean.
 */
package shz.spring.yaml;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.Map;

import org.springframework.aop.framework.AopProxyUtils;
import org.springframework.context.ApplicationContextInitializer;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.core.Ordered;
import org.springframework.util.ClassUtils;

import shz.core.FieldSetter;
import shz.core.FileHelp;
import shz.core.IOHelp;
import shz.core.NullHelp;
import shz.spring.BeanContainer;

final class YamlInitializer implements ApplicationContextInitializer<ConfigurableApplicationContext>, Ordered {
    @Override
    public void initialize(ConfigurableApplicationContext context) {
        BeanContainer.set(Ordered.HIGHEST_PRECEDENCE, () -> {
            final Map<String, Object> yamlBeans = BeanContainer.getContext().getBeansWithAnnotation(Yaml.class);
            if (NullHelp.nonEmpty(yamlBeans)) {
                yamlBeans.forEach((name, bean) -> {
                    // A proxied bean is filled through its target, and a CGLIB subclass is read as
                    // the class it extends.
                    Object target = AopProxyUtils.getSingletonTarget(bean);
                    Object filled = target == null ? bean : target;
                    Class<?> cls = ClassUtils.getUserClass(filled);
                    Yaml yaml = cls.getAnnotation(Yaml.class);
                    // A null file from FileHelp.fromCls leaves this bean unfilled and moves on to
                    // the next one.
                    File file = FileHelp.fromCls(cls, yaml.path());
                    if (file == null) {
                        return;
                    }
                    Object loadBean;
                    // try-with-resources closes the reader; read and close errors both surface as
                    // UncheckedIOException.
                    try (BufferedReader br = IOHelp.getBr(file)) {
                        if (NullHelp.isBlank(yaml.key())) {
                            loadBean = YamlHelp.load(cls, br);
                        } else {
                            // With a key, the file is first read as plain maps so YamlHelp.get can
                            // walk the dotted path before converting to cls.
                            loadBean = YamlHelp.get(cls, YamlHelp.load(br), yaml.key());
                        }
                    } catch (IOException e) {
                        throw new UncheckedIOException(e);
                    }
                    // Copies onto the unwrapped target, so the values land in the object a proxy
                    // delegates to.
                    FieldSetter.copy(loadBean, filled);
                });
            }
        });
    }

    @Override
    public int getOrder() {
        return Ordered.HIGHEST_PRECEDENCE;//优先级最高
    }
}
