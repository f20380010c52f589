package top.weldavio.boot;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.springframework.context.annotation.Import;

import top.weldavio.boot.config.MatrixClientAutoConfiguration;

/**
 * @EnableMatrixClient 具体逻辑见{@link MatrixClientAutoConfiguration}
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
@Import(MatrixClientAutoConfiguration.class)
public @interface EnableMatrixClient {

}
