/*
 * Startup runner that wires the message hub: it submits the CoreServer4Mq singleton to the default
 * executor, then registers two outbound nodes in CoreServer4Mq.serverNodes, the Spring-managed
 * WebSocketServer bean and a new SubNioServer set up for port 65534.
 */
package top.weldavio.boot.runner;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.boot.CommandLineRunner;
import org.springframework.core.annotation.Order;
import org.springframework.stereotype.Component;

import top.weldavio.boot.websocket.WebSocketServer;
import top.weldavio.core.base.utils.XcodeUtils;
import top.weldavio.core.kernel.BeanUtils8Spring;
import top.weldavio.core.kernel.CoreServer4Mq;
import top.weldavio.core.kernel.SubNioServer;

/**
 * 补充系统启动工作
 * CommandLineRunner 用户启动的逻辑
 */
@Order(value = 66)// 优先级后于 DemoApplicationRunner 执行
@Component
public class DemoCommandLineRunner implements CommandLineRunner {

    private final static Logger log = LoggerFactory.getLogger(DemoCommandLineRunner.class);


    public DemoCommandLineRunner() {
    }

    @Override
    public void run(String ...args) {

        // 异步启动.
        XcodeUtils.getDefaultExecutor().execute(CoreServer4Mq.getInstance());

        // 关联 websocket
        WebSocketServer webSocketServer = BeanUtils8Spring.getBean(WebSocketServer.class);
        // The Spring bean instance is registered here; it still reaches connections opened on
        // other endpoint instances because WebSocketServer keeps its sessions in static fields.
        CoreServer4Mq.serverNodes.add(webSocketServer);

        // 关联 nio
        SubNioServer coreServerNio = new SubNioServer();
        coreServerNio.baseInit(65534, "[server-nio]");
        // 关联到 server
        CoreServer4Mq.serverNodes.add(coreServerNio);
        // The NIO server is initialised and registered before it is started.
        XcodeUtils.getDefaultExecutor().execute(coreServerNio);
    }
}
