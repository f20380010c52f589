/*
 * Blocking server accepting connections on matrix.port and serving each on the shared executor.
 * Each connection gets a KernelNode registered in CoreServer4Mq.kernelNodes; received JSON lines
 * become Messages pushed to CoreServer4Mq.queue, and doSendMessageToClient writes a Message to
 * every addressed socket. online, offline, receive and addressed are shared with SubNioServer.
 */
package top.weldavio.core.kernel;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import top.weldavio.core.base.CoreServerContract;
import top.weldavio.core.base.Message;
import top.weldavio.core.base.utils.JsonUtils;
import top.weldavio.core.base.utils.XcodeUtils;

/**
 * BIO 服务端: 每行一条 Message(json, UTF-8), 端口取 matrix.port, 默认 65533
 */
public class SubBioServer implements CoreServerContract {

    private static final Logger log = LoggerFactory.getLogger(SubBioServer.class);
    private static final SubBioServer INSTANCE = new SubBioServer();

    private final Map<Socket, KernelNode> connections = new ConcurrentHashMap<>();

    private SubBioServer() {
    }

    public static SubBioServer getInstance() {
        return INSTANCE;
    }

    @Override
    public void run() {
        int port = Integer.getInteger("matrix.port", 65533);
        try (ServerSocket serverSocket = new ServerSocket(port)) {
            // Registered only after the port is bound, so a failed bind registers nothing.
            CoreServer4Mq.serverNodes.add(this);
            log.warn("[server-bio]-listen-{}", port);
            // Loops until accept throws; then the server socket closes and run returns.
            while (true) {
                Socket socket = serverSocket.accept();
                XcodeUtils.getDefaultExecutor().execute(() -> serve(socket));
            }
        } catch (IOException e) {
            log.error("[server-bio]-{}", port, e);
        }
    }

    private void serve(Socket socket) {
        KernelNode node = online();
        // The node is mapped before reading starts, so broadcasts reach it even before its first
        // message names it.
        connections.put(socket, node);
        try (Socket s = socket) {
            node.setReader(new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8)));
            String line;
            while ((line = readLineFromSocket(node)) != null) {
                receive(node, line);
            }
        } catch (IOException e) {
            log.warn("[server-bio]-{}", e.getMessage());
        } finally {
            // Removes the socket and takes the node offline whether the peer closed, reading
            // failed or receive threw.
            connections.remove(socket);
            offline(node);
        }
    }

    @Override
    public String doSendMessageToClient(Message message) {
        // onlineCount counts every connection, not just addressed ones: a one-to-one message with
        // 3 connections and one match returns "[###]:=>1/3".
        int onlineCount = connections.size();
        int successLet = 0;
        // Serialized once for all recipients; the trailing newline is the frame delimiter.
        byte[] line = (JsonUtils.GSON.toJson(message) + "\n").getBytes(StandardCharsets.UTF_8);
        for (Map.Entry<Socket, KernelNode> entry : connections.entrySet()) {
            if (addressed(message, entry.getValue())) {
                try {
                    entry.getKey().getOutputStream().write(line);
                    successLet++;
                } catch (IOException e) {
                    // A failed write only lowers the success count; the connection stays mapped
                    // until its own reader ends.
                    log.warn("[server-bio]-{}:{}", entry.getValue().getUsername(), e.getMessage());
                }
            }
        }
        return "[###]:=>" + successLet + "/" + onlineCount;
    }

    /**
     * 新连接的节点, 已连接
     */
    public static KernelNode online() {
        KernelNode node = new KernelNode();
        node.getNodeStatus().setConnected(true);
        // Locks the same list that Message.judgeUserOnline scans, so scans and updates do not
        // interleave.
        synchronized (CoreServer4Mq.kernelNodes) {
            CoreServer4Mq.kernelNodes.add(node);
        }
        return node;
    }

    /**
     * 断开的节点, 移出节点集合
     */
    public static void offline(KernelNode node) {
        node.getNodeStatus().setConnected(false);
        synchronized (CoreServer4Mq.kernelNodes) {
            // Removes by identity, since nodes may share a username or still have none.
            CoreServer4Mq.kernelNodes.removeIf(e -> e == node);
        }
    }

    /**
     * 收到一行: 首条消息的 msgFrom 即节点名; 校验后入队
     */
    static void receive(KernelNode node, String line) {
        // Malformed JSON throws out of receive: SubNioServer catches it per line, while in serve
        // it ends the connection.
        Message msg = JsonUtils.GSON.fromJson(line, Message.class);
        // The first parsed message names the node and later msgFrom values never rename it; an
        // empty line parses to null and is rejected.
        if (node.getUsername() == null && msg != null) {
            node.setUsername(msg.getMsgFrom());
        }
        // Since the node was just named, a sender passes when msgFrom matches this or any other
        // connected node's username.
        if (msg == null || !msg.judgeUserOnline()) {
            log.error("用户信息校验异常:{}", line);
            return;
        }
        msg.beautySelf();
        CoreServer4Mq.queue.add(msg);
        log.debug("收到消息:{}", msg);
    }

    /**
     * 一对一消息只发给接收方, 其余发给所有连接
     */
    static boolean addressed(Message message, KernelNode node) {
        // A SINGLE2SINGLE message addressed "bob" reaches only nodes named "bob"; every other type
        // goes to all connections.
        return !message.isSingle() || Objects.equals(message.getAddressee(), node.getUsername());
    }
}
