package top.weldavio.boot;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

/**
 * 消费者注解
 */
@Target(ElementType.METHOD)
public @interface Consuming {
}
