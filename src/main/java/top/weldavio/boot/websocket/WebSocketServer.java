/*
 * Exposes a WebSocket endpoint at /ws/{sid} that links browser sessions to the CoreServer4Mq hub.
 * Opening a connection stores its session in a static pool keyed by sid and brings a node online
 * through SubBioServer; closing undoes both. Incoming JSON becomes a Message that is checked and
 * put on CoreServer4Mq.queue, while doSendMessageToClient writes a Message as JSON to one
 * addressee or to every pooled session.
 */
package top.weldavio.boot.websocket;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.atomic.AtomicInteger;

import javax.websocket.OnClose;
import javax.websocket.OnError;
import javax.websocket.OnMessage;
import javax.websocket.OnOpen;
import javax.websocket.Session;
import javax.websocket.server.PathParam;
import javax.websocket.server.ServerEndpoint;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

import top.weldavio.core.base.CoreServerContract;
import top.weldavio.core.base.Message;
import top.weldavio.core.base.utils.JsonUtils;
import top.weldavio.core.kernel.CoreServer4Mq;
import top.weldavio.core.kernel.KernelNode;
import top.weldavio.core.kernel.MatrixNode;
import top.weldavio.core.kernel.SubBioServer;

/**
 * Spring builds one instance as a bean while the container builds one per connection, so
 * per-connection state lives in node and shared state in static fields.
 */
@Component
@ServerEndpoint(value = "/ws/{sid}")
/*
 * 这里的端点{sid} 和 MatrixNode::getUsername 是一致的
 * 默认是null; 如果后台强行出错,这个输入就对不上.那么 m 节点 无法处理客户端转发过来的消息
 */
public class WebSocketServer implements CoreServerContract {

    private final static Logger log = LoggerFactory.getLogger(WebSocketServer.class);

    /**
     * 通过原子类来计数, 不用保证数字一直递增
     */
    private static final AtomicInteger ONLINE_NUM = new AtomicInteger();

    /**
     * 保存连接session的地方 key为 MatrixNode::getUsername
     */
    private static final ConcurrentHashMap<String, Session> SESSION_POOLS = new ConcurrentHashMap<>();


    /**
     * 关联核心线程
     */
    private final BlockingQueue<Message> queue = CoreServer4Mq.queue;
    private final List<KernelNode> clientServerNode = CoreServer4Mq.kernelNodes ;
    private final CopyOnWriteArraySet<KernelNode> subjectVector = CoreServer4Mq.subjectClient;
    /**
     * 本连接的节点(容器为每个连接创建一个端点实例), 关闭时移除
     */
    private KernelNode node;



    public WebSocketServer() {
    }

    /**
     * 提供消息分发的接口.输入消息,拆分
     * 什么时候不能往下族性,标准如下
     * #1  pid:0:server ;并且 out to server(只有令人窒息,无需尴尬)
     * #2  addr.getUsername() 查找不到
     * #3  富含全组 addr 字段,值为 global
     * ...
     *
     * @param message
     */
    @Override
    public String doSendMessageToClient(Message message) {
        // 1.
        int onlineCount = SESSION_POOLS.size();
        // 2.
        int successLet = 0;
        // 3.
        if (message.isSingle()) {
            // A single message goes only to the session keyed by its addressee; an unknown
            // addressee gives null, which sendMessage counts as a failure, for example
            // [###]:=>0/3.
            Session session = SESSION_POOLS.get(message.getAddressee());
            if (sendMessage(session, JsonUtils.GSON.toJson(message))) {
                successLet++;
            }
        }
        // 4.
        else {
            // Broadcast re-serialises the message for each session; with 3 open sessions and one
            // IOException the result is [###]:=>2/3.
            for (Session session : SESSION_POOLS.values()) {
                if (sendMessage(session, JsonUtils.GSON.toJson(message))) {
                    successLet++;
                }
            }
        }
        // 无所谓错误,和匹配,早就 参与回路,彼此达到信息交换
        return "[###]:=>" + successLet + "/" + onlineCount;
    }

    /**
     * 一对一发送消息
     * 处了异步化
     *
     * @param message 发送的消息
     * @return 是否已发出
     */
    public synchronized boolean sendMessage(Session session, String message) {
        // Synchronized on this instance, so sends through one object never overlap; a null session
        // or an IOException yields false and is not counted.
        if (null == session) {
            return false;
        }
        try {
            session.getBasicRemote().sendText(message);
            return true;
        } catch (IOException e) {
            log.error("session-IOException", e);
            return false;
        }
    }

    /**
     * 定义两个公共参数
     * 1:session
     * 2:username  即使MatrixNode::getUsername
     * OnOpen源生标签
     */
    @OnOpen
    public void onOpen(Session session, @PathParam("sid") String username) {

        // add session struct
        SESSION_POOLS.put(username, session);
        // A repeated sid replaces the earlier session in the pool yet still raises the counter.
        ONLINE_NUM.incrementAndGet();
        // add node struct
        node = SubBioServer.online();
        // The node is kept in this instance so onClose takes the same node offline.
        node.setUsername(username);
        MatrixNode.asyncNode.set(node);
    }


    /**
     * onClose注释
     * @param username 账户
     */
    @OnClose
    public void onClose(@PathParam(value = "sid") String username) {
        SESSION_POOLS.remove(username);
        ONLINE_NUM.decrementAndGet();
        MatrixNode.asyncNode.remove();
        SubBioServer.offline(node);
    }

    /**
     * @OnMessage 信息作为参数传到onMessage
     *
     * 源生接口注解
     */
    @OnMessage
    public void onMessage(String message) {
        // 反序列化
        Message msg = JsonUtils.GSON.fromJson(message, Message.class);
        // A null parse result or a failed judgeUserOnline check drops the message with only an
        // error log.
        if (msg == null || !msg.judgeUserOnline()) {
            log.error("用户信息校验异常");
            return;
        }
        msg.beautySelf();
        CoreServer4Mq.queue.add(msg);
        log.debug("收到消息:{}", msg);
    }

    /**
     * @OnError 1.0 需要自行补充逻辑
     * 源生接口注解
     */
    @OnError
    public void onError(Session session, Throwable error) {
        // SLF4J treats the trailing Throwable as the exception and logs its stack trace, so only
        // session fills the placeholder.
        log.error("{}:onError", session, error);
    }

    @Override
    public void run() {
        // todo 定时器制作心跳
    }
}
