/*
 * Resolves a class name to a Class; may throw ClassNotFoundException.
 */
package top.weldavio.core.base.lambda;

/**
 * 类名加载类, 如 Class::forName
 */
@FunctionalInterface
public interface ClassFindInterface {

    Class<?> classNameToClass(String className) throws ClassNotFoundException;
}
