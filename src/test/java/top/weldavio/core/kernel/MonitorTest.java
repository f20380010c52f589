/*
 * Runs each monitor's main while this process holds an established loopback TCP connection, then
 * checks that the monitor's output has exactly one line for this process id describing that
 * connection. Both monitors are driven through the same reflective call, so they must expose a
 * static main(String[]).
 */
package top.weldavio.core.kernel;

import static org.assertj.core.api.Assertions.assertThat;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.extension.ExtendWith;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;
import org.springframework.boot.test.system.CapturedOutput;
import org.springframework.boot.test.system.OutputCaptureExtension;

/**
 * The monitors' mains, with stubs/ first on PATH (surefire sets it).
 */
@ExtendWith(OutputCaptureExtension.class)
@Timeout(60)
class MonitorTest {

    @ParameterizedTest
    @ValueSource(classes = {MonitorMain.class, MonitorProcess.class})
    void logsThisProcessWithItsEstablishedConnection(Class<?> monitor, CapturedOutput output) throws Exception {
        // Port 0 lets the system pick a free port; the client connects and accept completes it, so
        // the connection is ESTABLISHED while main runs, and try-with-resources closes all three
        // sockets afterwards.
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
             Socket client = new Socket(server.getInetAddress(), server.getLocalPort());
             Socket accepted = server.accept()) {

            // main is static, so the target is null; the array is cast to Object so it is passed
            // as the single argument and not spread as varargs.
            monitor.getMethod("main", String[].class).invoke(null, (Object) new String[0]);
        }

        String pid = String.valueOf(ProcessHandle.current().pid());
        // singleElement requires one line for this pid, naming the established state, the pid and
        // the java process.
        assertThat(output.getOut().lines().filter(line -> line.contains("pid:" + pid + "->")))
                .singleElement().asString()
                .contains("state=ESTABLISHED", "pid=" + pid, "processName=java)");
    }
}
