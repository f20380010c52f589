/*
 * Default entity behaviour: logical delete and visibility do nothing, and conversion copies bean
 * properties into a new instance of a given class.
 */
package top.weldavio.core.kernel;

public interface BaseSrc {
    /**
     * 逻辑删除，默认不做修改
     */
    default Object logicDelete() {
        return this;
    }

    /**
     * 将实体转换成相应对象
     */
    default Object convertToResponse(Class clazz) {
        Object response = null;
        try {
            // Needs an accessible no-arg constructor; on failure response stays null, and that
            // null is passed to copyProperties and returned.
            response = clazz.newInstance();
        } catch (InstantiationException | IllegalAccessException e) {
            e.printStackTrace();
        }
        BeanCopyUtils.copyProperties(this, response);
        return response;
    }

    /**
     * 可见性判断
     */
    default boolean visible(KernelNode kernelNode) {
        return false;
    }

}
