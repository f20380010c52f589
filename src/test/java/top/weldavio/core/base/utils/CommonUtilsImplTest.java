/*
 * Checks CommonUtils obtained through Xcode.getToolIml: page fetch from a local JDK HttpServer,
 * padding, address widening, timestamp formatting, random code alphabets, garbled-text detection,
 * null-free JSON and UTF-8 file reading.
 */
package top.weldavio.core.base.utils;

import static org.assertj.core.api.Assertions.assertThat;

import java.net.InetSocketAddress;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;

import com.sun.net.httpserver.HttpServer;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import top.weldavio.core.base.CommonUtils;
import top.weldavio.core.kernel.MatrixResponse;

class CommonUtilsImplTest {

    private final CommonUtils utils = Xcode.getToolIml();

    @Test
    void htmlCodeIsThePagesText() throws Exception {
        byte[] page = "<p>matrix 你好</p>".getBytes(StandardCharsets.UTF_8);
        // Port 0 lets the OS pick a free port, read back through getAddress; no charset header is
        // sent, so the match shows the body is decoded as UTF-8.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/page", exchange -> {
            exchange.sendResponseHeaders(200, page.length);
            exchange.getResponseBody().write(page);
            exchange.close();
        });
        server.start();
        try {
            assertThat(utils.getHtmlCode("http://127.0.0.1:" + server.getAddress().getPort() + "/page")).isEqualTo("<p>matrix 你好</p>");
        } finally {
            server.stop(0);
        }
    }

    @Test
    void padsAndExtendedAddress() {
        assertThat(utils.padLeft("7", "0", 3)).isEqualTo("007");
        assertThat(utils.padRight("ab", 4, "*")).isEqualTo("ab**");
        // Input longer than the target length is returned whole, not truncated.
        assertThat(utils.padLeft("1234", "0", 3)).isEqualTo("1234");
        assertThat(utils.changeCTE("192.168.1.10")).isEqualTo("192.168.001.010");
    }

    @Test
    void backDateFormatsMilliseconds() {
        long millis = 1_700_000_000_000L;

        // The expected text is built with java.time in the system zone, so the test passes in any
        // time zone.
        assertThat(utils.backDate(String.valueOf(millis))).isEqualTo(
                DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss").withZone(ZoneId.systemDefault()).format(Instant.ofEpochMilli(millis)));
    }

    @Test
    void randomTextHasTheLengthAndAlphabet() {
        assertThat(utils.getRandNumber(12)).matches("[0-9]{12}");
        assertThat(utils.getRandString(40)).matches("[A-Za-z0-9]{40}");
    }

    @Test
    void messyCodeIsBrokenDecoding() {
        assertThat(utils.isMessyCode("矩阵 matrix!\r\n")).isFalse();
        // The GBK bytes are not valid UTF-8, so decoding inserts U+FFFD and the text is judged
        // garbled.
        assertThat(utils.isMessyCode(new String("矩阵".getBytes(Charset.forName("GBK")), StandardCharsets.UTF_8))).isTrue();
    }

    @Test
    void fieldJsonLeavesOutNullFields() {
        // Null message and data are left out, leaving only the code.
        assertThat(utils.getFieldJsonList(new MatrixResponse("000000", null, null))).isEqualTo("{\"code\":\"000000\"}");
    }

    @Test
    void dataReaderReadsUtf8(@TempDir Path dir) throws Exception {
        Path file = Files.write(dir.resolve("in.txt"), "第一行\nsecond".getBytes(StandardCharsets.UTF_8));

        // Line breaks stay \n here, unlike XcodeUtils.readFile, which ends lines with \r\n.
        assertThat(utils.dataReader(file.toString())).isEqualTo("第一行\nsecond");
    }
}
