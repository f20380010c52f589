/*
 * Spring component caching the ApplicationContext in a static field so code outside Spring can
 * fetch beans by type; getBean before the context is set throws NullPointerException.
 */
package top.weldavio.core.kernel;

import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.stereotype.Component;

/**
 * 非 spring 管理的代码获取 bean
 */
@Component
public class BeanUtils8Spring implements ApplicationContextAware {

    private static ApplicationContext applicationContext;

    @Override
    public void setApplicationContext(ApplicationContext context) {
        applicationContext = context;
    }

    public static <T> T getBean(Class<T> clazz) {
        return applicationContext.getBean(clazz);
    }
}
