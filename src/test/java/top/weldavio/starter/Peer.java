/*
 * Connects to the server over WebSocket or TCP, sends a greeting and waits for it to come back
 * before returning, so a test starts only once the server has taken the peer in. Each received
 * frame or line is parsed as a JSON Message and queued; upTo drains that queue in order, so
 * messages passed over by one call are gone for the next. Outgoing text goes through out, which
 * tests may also call directly to send raw lines.
 */
package top.weldavio.starter;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.Socket;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import javax.websocket.ClientEndpointConfig;
import javax.websocket.ContainerProvider;
import javax.websocket.Endpoint;
import javax.websocket.EndpointConfig;
import javax.websocket.MessageHandler;
import javax.websocket.Session;

import top.weldavio.core.base.Message;
import top.weldavio.core.base.utils.JsonUtils;

/**
 * A test client of the servers: a WebSocket session or a TCP connection, with what it received.
 */
class Peer {

    /**
     * Serves as the WebSocket path segment and as the sender of the greeting.
     */
    final String name;
    /**
     * Filled by the WebSocket handler or the TCP reader thread and drained by the test thread; the
     * blocking queue hands messages between them.
     */
    private final BlockingQueue<Message> received = new LinkedBlockingQueue<>();
    /**
     * Package-visible so tests can send raw text that is not a Message.
     */
    Consumer<String> out;
    private AutoCloseable connection;

    private Peer(String name) {
        this.name = name;
    }

    static Peer webSocket(int port, String name) throws Exception {
        Peer peer = new Peer(name);
        Session session = ContainerProvider.getWebSocketContainer().connectToServer(new Endpoint() {
            @Override
            public void onOpen(Session session, EndpointConfig config) {
                // The cast picks the whole-message overload, so each text frame is handed to take
                // as one message.
                session.addMessageHandler(String.class, (MessageHandler.Whole<String>) peer::take);
            }
        }, ClientEndpointConfig.Builder.create().build(), URI.create("ws://127.0.0.1:" + port + "/ws/" + name));
        // Sends asynchronously, so send returns without waiting for delivery.
        peer.out = text -> session.getAsyncRemote().sendText(text);
        peer.connection = session;
        return peer.join();
    }

    /** A TCP client; its first message names its node on the server. */
    static Peer tcp(int port, String name) throws Exception {
        Peer peer = new Peer(name);
        Socket socket = null;
        // Retries, since the TCP server may not be listening yet: up to 52 attempts 200 ms apart,
        // about 10 s, after which the last IOException is rethrown.
        for (int i = 0; socket == null; i++) {
            try {
                socket = new Socket("127.0.0.1", port);
            } catch (IOException e) {
                if (i > 50) {
                    throw e;
                }
                Thread.sleep(200);
            }
        }
        // Auto-flush with println writes and flushes each message as one UTF-8 line at once.
        PrintWriter writer = new PrintWriter(socket.getOutputStream(), true, StandardCharsets.UTF_8);
        BufferedReader reader = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
        // A daemon thread, so it does not keep the JVM alive; reading ends when the stream closes.
        Thread thread = new Thread(() -> reader.lines().forEach(peer::take));
        thread.setDaemon(true);
        thread.start();
        peer.out = writer::println;
        peer.connection = socket;
        return peer.join();
    }

    private void take(String line) {
        // Each line or frame must be a single JSON Message.
        received.add(JsonUtils.GSON.fromJson(line, Message.class));
    }

    /** Sends a first message and waits for it, so the server has taken this peer in. */
    private Peer join() throws InterruptedException {
        // The content includes the name, so upTo waits for this peer's own greeting and not
        // another peer's.
        String hello = "hello from " + name;
        send(name, hello);
        upTo(hello);
        return this;
    }

    void close() throws Exception {
        connection.close();
    }

    void send(String msgFrom, String content) {
        Message message = new Message();
        message.setMsgFrom(msgFrom);
        message.setContent(content);
        message.setItemType(1);
        send(message);
    }

    void send(Message message) {
        out.accept(JsonUtils.toJson(message));
    }

    /** The messages received before the one with this content, which must come within 10 s. */
    List<String> upTo(String content) throws InterruptedException {
        List<String> before = new ArrayList<>();
        while (true) {
            // Each wait is up to 10 s and restarts for every message, so the whole call can take
            // longer while other messages keep arriving.
            Message message = received.poll(10, TimeUnit.SECONDS);
            if (message == null) {
                // The failure lists what did arrive, to show what came instead.
                throw new AssertionError(name + " did not receive " + content + " after " + before);
            }
            // Called on the expected content, so a message with null content does not throw.
            if (content.equals(message.getContent())) {
                return before;
            }
            before.add(message.getContent());
        }
    }
}
