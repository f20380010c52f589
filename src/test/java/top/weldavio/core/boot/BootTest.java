/*
 * Tests of the proxy, cache lookup and stack dump in the boot package. Each proxy test marks the
 * node from MatrixNode.syncNode as connected and gives it a stub rpc, then calls a method on a
 * MatrixProxyFactory proxy. What the stub returns and what it stores as the node's rpc response
 * decide what the proxy call gives back. Each test installs its own stub rather than relying on
 * what another test left on the node.
 */
package top.weldavio.core.boot;

import static org.assertj.core.api.Assertions.assertThat;

import java.util.concurrent.CountDownLatch;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.springframework.boot.test.system.CapturedOutput;
import org.springframework.boot.test.system.OutputCaptureExtension;

import top.weldavio.core.base.utils.JsonUtils;
import top.weldavio.core.kernel.KernelNode;
import top.weldavio.core.kernel.MatrixNode;
import top.weldavio.core.kernel.MatrixResponse;

class BootTest {

    /**
     * Has no implementation, so only the proxy answers it; the String and primitive int parameters
     * let the test check that both kinds of parameter type survive the JSON round trip.
     */
    interface Greeter {
        MatrixResponse greet(String name, int times);
    }

    @Test
    void proxyCallGoesThroughTheNodesRpc() {
        KernelNode node = MatrixNode.syncNode.get();
        node.getNodeStatus().setConnected(true);
        // The stub echoes the serialized request back as the response data so the test can read
        // exactly what the proxy sent, and returning true marks the call as handled.
        node.setRpc(request -> {
            node.setRpcResponse(JsonUtils.toJson(new MatrixResponse("000000", "ok", request)));
            return true;
        });

        MatrixResponse response = MatrixProxyFactory.getProxy(Greeter.class).greet("bob", 2);

        assertThat(response.getCode()).isEqualTo("000000");
        // The data equals the node's stored rpc request, so the string handed to rpc is the one
        // kept on the node, and it names the interface, method, parameter types and argument.
        assertThat((String) response.getData()).isEqualTo(node.getRpcRequest())
                .contains(Greeter.class.getName(), "greet", "java.lang.String", "int", "bob");
        // Read back with Gson, the request holds Class objects, with int kept as the primitive
        // class and not Integer.
        RpcRequest request = JsonUtils.GSON.fromJson(node.getRpcRequest(), RpcRequest.class);
        assertThat(request.getParameterTypes()).containsExactly(String.class, int.class);
        assertThat(request.getClazzName()).isEqualTo(Greeter.class);
    }

    @Test
    void proxyCallThatTheRpcRefusesIsNg() {
        KernelNode node = MatrixNode.syncNode.get();
        node.getNodeStatus().setConnected(true);
        // A stub that returns false makes the proxy answer with the failure response, whose code
        // is "000500".
        node.setRpc(request -> false);

        assertThat(MatrixProxyFactory.getProxy(Greeter.class).greet("bob", 2)).isEqualTo(MatrixResponse.ng());
        assertThat(MatrixResponse.ng().getCode()).isEqualTo("000500");
    }

    @Test
    void objectMethodsAreAnsweredByTheProxyItself() {
        KernelNode node = MatrixNode.syncNode.get();
        node.getNodeStatus().setConnected(true);
        // Any Object method that reached the rpc would throw here and fail the test.
        node.setRpc(request -> {
            throw new AssertionError(request);
        });
        Greeter greeter = MatrixProxyFactory.getProxy(Greeter.class);

        assertThat(greeter.equals(greeter)).isTrue();
        // Two proxies of the same interface are unequal, so equality is by identity, which agrees
        // with the identity hash code and the default name@hash toString form.
        assertThat(greeter.equals(MatrixProxyFactory.getProxy(Greeter.class))).isFalse();
        assertThat(greeter.hashCode()).isEqualTo(System.identityHashCode(greeter));
        assertThat(greeter.toString()).startsWith(Greeter.class.getName() + "@");
    }

    @Test
    void missingCacheKeyIsEmpty() {
        // An absent key gives an empty result, not null.
        assertThat(CacheUtils.get(CacheUtils.RESPONSE_HASH, "missing")).isEmpty();
    }

    @Test
    @ExtendWith(OutputCaptureExtension.class)
    void stackInfoShowsOtherThreadsOnly(CapturedOutput output) throws Exception {
        // The latch keeps the witness thread alive and waiting while StackInfo.main runs, and
        // counting it down afterwards lets that thread end.
        CountDownLatch end = new CountDownLatch(1);
        Thread other = new Thread(() -> {
            try {
                end.await();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }, "stack-witness");
        other.start();

        StackInfo.main(new String[0]);
        end.countDown();

        // The dump has a "线程:" line for the witness but none for the calling thread, so the thread
        // asking for the dump leaves itself out.
        assertThat(output.getOut()).contains("线程:stack-witness\n")
                .doesNotContain("线程:" + Thread.currentThread().getName() + "\n");
    }
}
