/*
 * Bean imported by @EnableMatrixClient whose only work is in afterPropertiesSet: Spring calls it
 * once properties are set, and it starts the client asynchronously through SubBioClient, then logs
 * a warning-level marker.
 */
package top.weldavio.boot.config;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.InitializingBean;

import top.weldavio.core.kernel.SubBioClient;

/**
 * @EnableMatrixClient 具体逻辑
 */
public class MatrixClientAutoConfiguration implements InitializingBean {

    private final static Logger log = LoggerFactory.getLogger(MatrixClientAutoConfiguration.class);


    /**
     * 正常需要处理客户端的要求
     */
    public MatrixClientAutoConfiguration() {
    }

    @Override
    public void afterPropertiesSet() {

        SubBioClient.asyncStart();

        log.warn("[www_matrix_example]-{}-work", this.getClass().getSimpleName());
    }
}
