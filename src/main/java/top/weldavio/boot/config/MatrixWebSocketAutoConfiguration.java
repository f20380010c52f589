/*
 * Bean imported by @EnableMatrixWebsocket whose afterPropertiesSet only logs a warning-level
 * marker with this class's simple name; it starts nothing itself.
 */
package top.weldavio.boot.config;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.InitializingBean;

/**
 * @EnableMatrixWebsocket 逻辑简写
 */
public class MatrixWebSocketAutoConfiguration implements InitializingBean {

    private final static Logger log = LoggerFactory.getLogger(MatrixWebSocketAutoConfiguration.class);

    public MatrixWebSocketAutoConfiguration() {
    }

    @Override
    public void afterPropertiesSet() {

        log.warn("[www_matrix_example]-{}-work", this.getClass().getSimpleName());
    }

}
