/*
 * Singleton message pump: producers put Message objects into the shared static queue, and run, on
 * its own thread, takes them one at a time forever and pushes each to every registered
 * CoreServerContract, sending a server heartbeat whenever a minute passes with no message. The
 * node collections are static and shared across threads.
 */
package top.weldavio.core.kernel;

import com.google.common.collect.Sets;

import java.util.LinkedList;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.TimeUnit;

import lombok.Data;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import top.weldavio.core.base.CoreServerContract;
import top.weldavio.core.base.Message;
import top.weldavio.core.base.utils.MsgUtils;

/**
 * @description: 借鉴消息队列异步通知模式
 */
@Data
public class CoreServer4Mq implements Runnable {

    private static final Logger log = LoggerFactory.getLogger(CoreServer4Mq.class);
    private static final CoreServer4Mq INSTANCE = new CoreServer4Mq();
    /**
     * 通知消息队列
     */
    public volatile static BlockingQueue<Message> queue = new ArrayBlockingQueue<>(555);
    /**
     * 服务节点网络通信实例
     */
    public volatile static List<CoreServerContract> serverNodes = new Vector<>();
    /**
     * 客户端节点连接信息集合
     */
    public volatile static List<KernelNode> kernelNodes = new LinkedList<>();
    /**
     * 客户端通信节点订阅情况保存集合
     */
    public volatile static CopyOnWriteArraySet<KernelNode> subjectClient = Sets.newCopyOnWriteArraySet();

    private volatile boolean running = false;

    private CoreServer4Mq() {

    }

    public static CoreServer4Mq getInstance() {
        return INSTANCE;
    }


    /**
     * 循环推送消息到服务器本地的客户端，无消息时推送心跳
     */
    @Override
    public void run() {
        log.debug("消息队列启动");
        running = true;
        while (true) {
            Message poll = null;
            try {
                // Waits up to 60 seconds; a timeout yields null, and any exception is logged and
                // handled the same way, so a heartbeat goes out.
                poll = queue.poll(60, TimeUnit.SECONDS);
            } catch (Exception e) {
                log.error("消息队列获取消息异常：{}", e.getMessage());
            }
            poll = (null == poll) ? MsgUtils.serverHeartbeat() : poll;
            for (CoreServerContract p : serverNodes) {
                // Each node is tried on its own, so one failed push is logged and the others still
                // get the message.
                try {
                    String sendRes = p.doSendMessageToClient(poll);
                    log.info("服务器消息推送成功[{}]:[{}]", serverNodes.size(), sendRes);
                } catch (Exception e) {
                    log.info("服务器消息推送失败[{}]:{}", serverNodes.size(), p.toString());
                }
            }
            log.info("###[MSG-MQ][{}]:{}", poll.getMsgFrom(), poll.getContent());
        }
    }
}
