/*
 * Starts the server through SpringBoot on a random loopback port, then starts each kind of client
 * in the same JVM the way its main or annotation does. A client counts as connected once the
 * number of online nodes in CoreServer4Mq.kernelNodes rises above the count taken just before it
 * started. Comparing with that earlier count, not a fixed number, keeps nodes left by other tests
 * from mattering. The await loop has no limit of its own, so the class-level 60-second timeout is
 * what ends a test whose condition never holds.
 */
package top.weldavio.core.kernel;

import static org.assertj.core.api.Assertions.assertThat;

import java.awt.Frame;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.Callable;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.extension.ExtendWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.WebApplicationType;
import org.springframework.boot.builder.SpringApplicationBuilder;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.system.CapturedOutput;
import org.springframework.boot.test.system.OutputCaptureExtension;
import org.springframework.boot.test.web.client.TestRestTemplate;

import top.weldavio.boot.EnableMatrixClient;
import top.weldavio.core.Kernel;
import top.weldavio.core.boot.DemoImplBySwing;
import top.weldavio.starter.SpringBoot;

/**
 * The clients against the server, both in this JVM, as their mains start them.
 */
@SpringBootTest(classes = SpringBoot.class, webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT,
        properties = "server.address=127.0.0.1")
@ExtendWith(OutputCaptureExtension.class)
@Timeout(60)
class ClientTest {

    static {
        // SpringApplication makes the JVM headless unless told otherwise; the Swing client needs a display
        System.setProperty("java.awt.headless", "false");
    }

    /**
     * Bound to the server's random port, so relative paths such as "/" reach it.
     */
    @Autowired
    TestRestTemplate rest;

    @Test
    void consoleClientLogsPostedMessage(CapturedOutput output) throws Exception {
        long before = connectedNodes();
        Kernel.main(new String[0]);
        await(() -> connectedNodes() > before);

        // The console client's only visible effect is its log, so the test waits for a line naming
        // SubBioClient that holds the posted value.
        rest.postForObject("/", Map.of("console", "posted"), Map.class);

        await(() -> output.getOut().lines().anyMatch(line -> line.contains("SubBioClient") && line.contains("posted")));
    }

    @Test
    void swingClientSendsTheLineAndShowsTheAnswer() throws Exception {
        long before = connectedNodes();
        DemoImplBySwing.main(new String[0]);
        await(() -> connectedNodes() > before);
        // The Swing main returns no handle, so the view is found by type among all open frames.
        MatrixView view = (MatrixView) Arrays.stream(Frame.getFrames()).filter(MatrixView.class::isInstance).findFirst().orElseThrow();

        // Text is set and Enter pressed on the event dispatch thread, as Swing requires;
        // dispatchEvent hands the key press straight to the field's listeners.
        SwingUtilities.invokeAndWait(() -> {
            view.jtx.setText("typed in swing");
            view.jtx.dispatchEvent(new KeyEvent(view.jtx, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, KeyEvent.VK_ENTER, '\n'));
        });

        // The answer arrives later as JSON text in the result area, so the test polls until the
        // typed content shows up.
        await(() -> view.txtResult.getText().contains("\"content\":\"typed in swing\""));
        // The answer also carries a timestamp in yyyy-MM-dd HH:mm:ss form and the sender "swing".
        assertThat(view.txtResult.getText()).containsPattern("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}:\\d{2}").contains("\"msgFrom\":\"swing\"");

        // setImgLabel is static yet acts on the shown view: the first JLabel in its content pane
        // comes back with the 40-pixel-wide icon.
        SwingUtilities.invokeAndWait(() -> MatrixView.setImgLabel(new ImageIcon(new BufferedImage(40, 20, BufferedImage.TYPE_INT_RGB)), 2));
        JLabel image = (JLabel) Arrays.stream(view.getContentPane().getComponents()).filter(JLabel.class::isInstance).findFirst().orElseThrow();
        assertThat(image.getIcon().getIconWidth()).isEqualTo(40);
    }

    @Test
    void springAppWithEnableMatrixClientConnects() throws Exception {
        long before = connectedNodes();

        // A non-web Spring context holding only @EnableMatrixClient is enough to start a client
        // that joins the server.
        new SpringApplicationBuilder(ClientApp.class).web(WebApplicationType.NONE).run();

        await(() -> connectedNodes() > before);
    }

    @EnableMatrixClient
    static class ClientApp {
    }

    /**
     * Streams under the list's own lock so the count is not taken while another thread holding
     * that lock changes the list.
     */
    static long connectedNodes() {
        synchronized (CoreServer4Mq.kernelNodes) {
            return CoreServer4Mq.kernelNodes.stream().filter(KernelNode::judgeOnline).count();
        }
    }

    /**
     * Polls every 100 ms; an exception from the condition propagates and fails the test.
     */
    static void await(Callable<Boolean> condition) throws Exception {
        while (!condition.call()) {
            Thread.sleep(100);
        }
    }
}
