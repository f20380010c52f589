/*
 * With the Spring server on a random loopback port, joins Peers to the WebSocket endpoint and to
 * the two TCP servers on fixed ports, then checks delivery. An ordinary message from any client
 * reaches clients of all three servers, a one-to-one message reaches its addressee only, forged
 * senders and empty lines are dropped, and closed clients leave the node list. Tests send a later
 * marker message and read each peer up to it, so anything that should not arrive would show among
 * the messages collected before the marker. Peer names differ between tests because nodes stay in
 * the shared Spring context.
 */
package top.weldavio.starter;

import static org.assertj.core.api.Assertions.assertThat;

import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.extension.ExtendWith;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.system.CapturedOutput;
import org.springframework.boot.test.system.OutputCaptureExtension;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.boot.web.server.LocalServerPort;

import top.weldavio.core.base.Message;
import top.weldavio.core.base.MsgType;
import top.weldavio.core.kernel.AsyncDemo;
import top.weldavio.core.kernel.CoreServer4Mq;

@SpringBootTest(classes = SpringBoot.class, webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT,
        properties = "server.address=127.0.0.1")
@Timeout(60)
class ServerTest {

    /**
     * The fixed ports the two TCP servers are expected on; Peer.tcp keeps retrying until they
     * listen.
     */
    static final int BIO = 65533;
    static final int NIO = 65534;

    @LocalServerPort
    int port;
    @Autowired
    TestRestTemplate rest;
    @Autowired
    AsyncDemo asyncDemo;

    @Test
    void postIsAnsweredAndReachesEveryServersClients() throws Exception {
        Peer ws = Peer.webSocket(port, "post-ws");
        Peer bio = Peer.tcp(BIO, "post-bio");
        Peer nio = Peer.tcp(NIO, "post-nio");
        Map<String, Object> body = Map.of("greeting", "to all");

        // The POST answers with its body unchanged, and each peer receives that body as JSON text
        // in a message's content.
        assertThat(rest.postForObject("/", body, Map.class)).isEqualTo(body);
        for (Peer peer : new Peer[]{ws, bio, nio}) {
            peer.upTo("{\"greeting\":\"to all\"}");
        }
    }

    @Test
    void webSocketMessageReachesEveryServersClients() throws Exception {
        Peer alice = Peer.webSocket(port, "alice");
        Peer bio = Peer.tcp(BIO, "ws-bio");
        Peer nio = Peer.tcp(NIO, "ws-nio");

        alice.send("alice", "alice speaks");
        // The sender receives its own message too.
        for (Peer peer : new Peer[]{alice, bio, nio}) {
            peer.upTo("alice speaks");
        }
    }

    @ParameterizedTest
    @ValueSource(ints = {BIO, NIO})
    void tcpMessageReachesEveryServersClients(int tcpPort) throws Exception {
        Peer sender = Peer.tcp(tcpPort, "sender-" + tcpPort);
        Peer ws = Peer.webSocket(port, "listener-" + tcpPort);
        // The other TCP server is chosen so the message must cross from one TCP server to the
        // other.
        Peer other = Peer.tcp(tcpPort == BIO ? NIO : BIO, "other-" + tcpPort);

        sender.send(sender.name, "over tcp " + tcpPort);
        for (Peer peer : new Peer[]{sender, ws, other}) {
            peer.upTo("over tcp " + tcpPort);
        }
    }

    @Test
    @ExtendWith(OutputCaptureExtension.class)
    void senderThatIsNoNodeOrEmptyLineIsDroppedAndLogged(CapturedOutput output) throws Exception {
        Peer ws = Peer.webSocket(port, "drop-ws");
        Peer bio = Peer.tcp(BIO, "drop-bio");

        ws.send("nobody", "forged over ws");
        bio.send("nobody", "forged over tcp");
        // An empty line or frame, sent raw without JSON.
        ws.out.accept("");
        bio.out.accept("");
        // The markers are sent after the bad input, so ws.upTo collects what ws got before bio's
        // marker, and neither forged message may be among it; the log must show the validation
        // error line.
        bio.send("drop-bio", "after forged");
        ws.send("drop-ws", "after empty");

        assertThat(ws.upTo("after forged")).doesNotContain("forged over ws", "forged over tcp");
        bio.upTo("after empty");
        assertThat(output.getOut()).contains("用户信息校验异常");
    }

    @Test
    void closedClientsNodesAreRemoved() throws Exception {
        // Each peer is closed right after it has joined.
        for (Peer peer : new Peer[]{Peer.webSocket(port, "gone-ws"), Peer.tcp(BIO, "gone-bio"), Peer.tcp(NIO, "gone-nio")}) {
            peer.close();
        }

        // Polls under the list's lock until no username starts with "gone-"; String.valueOf keeps
        // a null username from throwing, and the class timeout bounds the loop.
        while (true) {
            synchronized (CoreServer4Mq.kernelNodes) {
                if (CoreServer4Mq.kernelNodes.stream().noneMatch(node -> String.valueOf(node.getUsername()).startsWith("gone-"))) {
                    return;
                }
            }
            Thread.sleep(100);
        }
    }

    @Test
    void oneToOneMessageReachesItsAddresseeOnly() throws Exception {
        Peer alice = Peer.webSocket(port, "single-alice");
        Peer carol = Peer.webSocket(port, "single-carol");
        Peer bob = Peer.tcp(BIO, "single-bob");
        Peer nina = Peer.tcp(NIO, "single-nina");
        Message single = new Message();
        single.setMsgFrom(alice.name);
        single.setAddressee(bob.name);
        // Marked one-to-one and addressed to bob alone.
        single.setItemType(MsgType.SINGLE2SINGLE.getCode());
        single.setContent("for bob");

        alice.send(single);
        // Sent after the one-to-one message, so reading up to it covers the window in which a
        // misdelivered copy would arrive.
        alice.send(alice.name, "for all");
        bob.upTo("for bob");
        for (Peer peer : new Peer[]{alice, carol, nina}) {
            // carol on the WebSocket endpoint and nina on the other TCP server are not the
            // addressee, so neither may see the message.
            assertThat(peer.upTo("for all")).doesNotContain("for bob");
        }
    }

    @Test
    void asyncMethodsRunOnAnotherThread() throws Exception {
        CompletableFuture<Thread> consumer = new CompletableFuture<>();

        // The consumer completes the future with the thread it runs on.
        asyncDemo.consume(s -> consumer.complete(Thread.currentThread()));

        // produce returns null to the caller, and the consumer is then called within 10 s on a
        // thread other than the test's.
        assertThat(asyncDemo.produce(() -> "value")).isNull();
        assertThat(consumer.get(10, TimeUnit.SECONDS)).isNotSameAs(Thread.currentThread());
    }
}
