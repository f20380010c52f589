package top.weldavio.boot;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.springframework.context.annotation.Import;

import top.weldavio.boot.config.MatrixWebSocketAutoConfiguration;

/**
 * @EnableMatrixWebsocket:这里了舍弃server模式,当web用吧
 * 具体逻辑见{@link MatrixWebSocketAutoConfiguration}
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
@Import(MatrixWebSocketAutoConfiguration.class)
public @interface EnableMatrixWebsocket {

}
