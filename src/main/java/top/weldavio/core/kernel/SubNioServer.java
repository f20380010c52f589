/*
 * Single-threaded Selector server speaking the same newline-delimited JSON with the same node
 * bookkeeping as SubBioServer; baseInit must set port and service name before run. Bytes are
 * collected per channel in a ByteArrayOutputStream attached to its key until a newline completes a
 * line, which goes to SubBioServer.receive. End of stream or a read error cancels the key, closes
 * the channel and takes the node offline.
 */
package top.weldavio.core.kernel;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.ServerSocketChannel;
import java.nio.channels.SocketChannel;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import top.weldavio.core.base.CoreServerContract;
import top.weldavio.core.base.Message;
import top.weldavio.core.base.utils.JsonUtils;

/**
 * NIO 服务端: 与 SubBioServer 相同的协议, Selector + 非阻塞通道
 */
public class SubNioServer implements CoreServerContract {

    private static final Logger log = LoggerFactory.getLogger(SubNioServer.class);

    private final Map<SocketChannel, KernelNode> connections = new ConcurrentHashMap<>();
    /**
     * Set only by baseInit; run before it fails when the null port is unboxed.
     */
    private Integer port;
    private String serviceName;

    @Override
    public void baseInit(Integer addressPortNum, String serviceName) {
        this.port = addressPortNum;
        this.serviceName = serviceName;
    }

    @Override
    public void run() {
        try (Selector selector = Selector.open(); ServerSocketChannel server = ServerSocketChannel.open()) {
            server.bind(new InetSocketAddress(port));
            // A channel must be non-blocking before it can be registered with a selector.
            server.configureBlocking(false);
            server.register(selector, SelectionKey.OP_ACCEPT);
            log.warn("{}-listen-{}", serviceName, port);
            // One buffer serves every read, since reads run one at a time on this thread.
            ByteBuffer buffer = ByteBuffer.allocate(4096);
            while (true) {
                selector.select();
                Iterator<SelectionKey> keys = selector.selectedKeys().iterator();
                while (keys.hasNext()) {
                    SelectionKey key = keys.next();
                    // The selected set is not cleared by select, so a key left in it would be
                    // handled again.
                    keys.remove();
                    if (key.isAcceptable()) {
                        SocketChannel channel = server.accept();
                        channel.configureBlocking(false);
                        // The attachment is that channel's partial-line buffer, kept across reads.
                        channel.register(selector, SelectionKey.OP_READ, new ByteArrayOutputStream());
                        connections.put(channel, SubBioServer.online());
                    } else if (key.isReadable()) {
                        read(key, buffer);
                    }
                }
            }
        } catch (IOException e) {
            log.error("{}-{}", serviceName, port, e);
        }
    }

    private void read(SelectionKey key, ByteBuffer buffer) {
        SocketChannel channel = (SocketChannel) key.channel();
        ByteArrayOutputStream pending = (ByteArrayOutputStream) key.attachment();
        KernelNode node = connections.get(channel);
        int len;
        try {
            // clear puts position at 0 so read fills from index 0; the loop below reads by
            // absolute index 0 to len-1, so no flip is needed.
            buffer.clear();
            len = channel.read(buffer);
        } catch (IOException e) {
            log.warn("{}-{}", serviceName, e.getMessage());
            len = -1;
        }
        // read returns -1 at end of stream and an I/O error is treated alike; bytes still pending
        // without a newline are dropped.
        if (len < 0) {
            key.cancel();
            connections.remove(channel);
            SubBioServer.offline(node);
            try {
                channel.close();
            } catch (IOException e) {
                log.warn("{}-{}", serviceName, e.getMessage());
            }
            return;
        }
        // Splits on the '\n' byte, which never occurs inside a UTF-8 multibyte sequence; reads
        // "ab" then "c\nd" deliver "abc" and keep "d" pending, and a '\r' before '\n' stays in the
        // line.
        for (int i = 0; i < len; i++) {
            byte b = buffer.get(i);
            if (b == '\n') {
                String line = new String(pending.toByteArray(), StandardCharsets.UTF_8);
                pending.reset();
                try {
                    SubBioServer.receive(node, line);
                } catch (RuntimeException e) {
                    log.error("{}-{}", serviceName, line, e);
                }
            } else {
                pending.write(b);
            }
        }
    }

    @Override
    public String doSendMessageToClient(Message message) {
        // Counts as in SubBioServer: successes over all connections, addressed or not.
        int onlineCount = connections.size();
        int successLet = 0;
        byte[] line = (JsonUtils.GSON.toJson(message) + "\n").getBytes(StandardCharsets.UTF_8);
        for (Map.Entry<SocketChannel, KernelNode> entry : connections.entrySet()) {
            if (SubBioServer.addressed(message, entry.getValue())) {
                try {
                    ByteBuffer buffer = ByteBuffer.wrap(line);
                    // A non-blocking write may take only part of the buffer, so this loops,
                    // outside the selector, until every byte is accepted.
                    while (buffer.hasRemaining()) {
                        entry.getKey().write(buffer);
                    }
                    successLet++;
                } catch (IOException e) {
                    log.warn("{}-{}:{}", serviceName, entry.getValue().getUsername(), e.getMessage());
                }
            }
        }
        return "[###]:=>" + successLet + "/" + onlineCount;
    }
}
