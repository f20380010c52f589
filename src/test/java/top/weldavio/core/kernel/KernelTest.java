/*
 * Unit tests of kernel pieces that need no server: the node a MatrixThread hands to its task, the
 * lookup of a module by error code, and copying fields from a BaseSrcPo into another type.
 */
package top.weldavio.core.kernel;

import static org.assertj.core.api.Assertions.assertThat;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.jupiter.api.Test;

class KernelTest {

    @Test
    void matrixThreadRunsItsTaskWithItsCreatorsNode() throws Exception {
        KernelNode creator = new KernelNode();
        creator.setUsername("creator");
        MatrixNode.asyncNode.set(creator);
        AtomicReference<KernelNode> seen = new AtomicReference<>();

        // The task runs on the new thread yet reads the node set on the creating thread, so
        // MatrixThread carries its creator's asyncNode over.
        MatrixThread thread = new MatrixThread("task", request -> {
            seen.set(MatrixNode.asyncNode.get());
            return true;
        });
        thread.start();
        // Waits at most 10 s; if the task never ran, seen stays null and the assertion fails.
        thread.join(10_000);

        assertThat(seen.get()).isSameAs(creator);
    }

    @Test
    void errorModuleIsTheFirstWithTheCode() {
        assertThat(ErrorCodes.getModule("001001")).isEqualTo("DATA");
        // A code with no module gives "Unknown", not null.
        assertThat(ErrorCodes.getModule("123456")).isEqualTo("Unknown");
    }

    @Test
    void convertToResponseCopiesTheNodeFields() {
        BaseSrcPo po = BaseSrcPo.builder().nickName("nick").nodeInfo("info").clientCharset("UTF-8").build();

        // Builds an instance of the given class and copies across the fields the two types share.
        Object response = po.convertToResponse(KernelNode.class);

        assertThat(response).isExactlyInstanceOf(KernelNode.class)
                .extracting("nickName", "nodeInfo", "clientCharset").containsExactly("nick", "info", "UTF-8");
    }
}
