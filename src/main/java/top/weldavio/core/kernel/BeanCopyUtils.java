/*
 * Copies matching readable properties from source to target through Spring's BeanUtils.
 */
package top.weldavio.core.kernel;

import org.springframework.beans.BeanUtils;

/**
 * 属性复制
 */
public class BeanCopyUtils {

    private BeanCopyUtils() {
    }

    public static void copyProperties(Object source, Object target) {
        BeanUtils.copyProperties(source, target);
    }
}
