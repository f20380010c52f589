/*
 * Runtime-retained annotation on a type that records a table name, catalog and schema, readable by
 * reflection; each defaults to the empty string.
 */
package top.weldavio.boot;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 模拟 JPA
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface MatrixTable
{
    public String name() default "";
    public String catalog() default "";
    public String schema() default "";
}
