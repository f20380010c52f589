/*
 * Bean imported by @EnableMatrixServer that, once Spring has set its properties, hands the
 * SubBioServer singleton to the shared default executor and logs a warning-level marker naming
 * this class.
 */
package top.weldavio.boot.config;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.InitializingBean;

import top.weldavio.core.base.utils.XcodeUtils;
import top.weldavio.core.kernel.SubBioServer;

/**
 * @EnableMatrixServer 具体逻辑
 */
public class MatrixServerAutoConfiguration implements InitializingBean {

    private final static Logger log = LoggerFactory.getLogger(MatrixServerAutoConfiguration.class);

    public MatrixServerAutoConfiguration() {
    }

    @Override
    public void afterPropertiesSet() {

        XcodeUtils.getDefaultExecutor().execute(SubBioServer.getInstance());

        log.warn("[www_matrix_example]-{}-work", this.getClass().getSimpleName());
    }

}
