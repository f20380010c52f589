/*
 * Startup runner that Spring Boot invokes once the context is ready; its order of 1 places it
 * before DemoCommandLineRunner (order 66), since both runner kinds are sorted together.
 */
package top.weldavio.boot.runner;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.boot.ApplicationArguments;
import org.springframework.boot.ApplicationRunner;
import org.springframework.core.annotation.Order;
import org.springframework.stereotype.Component;

import top.weldavio.core.base.utils.XcodeUtils;

/**
 * 补充系统启动工作
 */
@Component
@Order(value = 1)
public class DemoApplicationRunner implements ApplicationRunner {

    private final static Logger log = LoggerFactory.getLogger(DemoApplicationRunner.class);

    public DemoApplicationRunner() {
    }

    /**
     * The parsed application arguments are not read here.
     */
    @Override
    public void run(ApplicationArguments args) throws Exception {

        XcodeUtils.getDefaultExecutor().execute(()->{});

    }
}
