/*
 * Starts the application through its main on a free loopback port and checks that the log shows
 * each of three ids next to its encrypted form. Each logged ciphertext must equal
 * CipherUtil.defaultEncrypt of its id and differ from the id itself, and the three ciphertexts
 * must differ from each other.
 */
package top.weldavio.starter;

import static org.assertj.core.api.Assertions.assertThat;

import java.util.HashSet;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.extension.ExtendWith;
import org.springframework.boot.test.system.CapturedOutput;
import org.springframework.boot.test.system.OutputCaptureExtension;

import top.weldavio.core.base.utils.CipherUtil;

@ExtendWith(OutputCaptureExtension.class)
@Timeout(60)
class SpringBootMainTest {

    @Test
    void mainLogsEachIdEncrypted(CapturedOutput output) {
        SpringBoot.main(new String[]{"--server.port=0", "--server.address=127.0.0.1"});

        Set<String> logged = new HashSet<>();
        for (String id : new String[]{"13800000001", "13800000002", "q1000000003"}) {
            // Pattern.quote makes the brackets and id literal; the group captures the text between
            // "-应-[" and the next "]-".
            Matcher matcher = Pattern.compile(Pattern.quote("[uid]:" + id + "-应-[") + "(.+)]-").matcher(output.getOut());
            assertThat(matcher.find()).isTrue();
            assertThat(matcher.group(1)).isNotEqualTo(id).isEqualTo(CipherUtil.defaultEncrypt(id));
            logged.add(matcher.group(1));
        }
        // Three distinct entries in the set prove the three ciphertexts differ.
        assertThat(logged).hasSize(3);
    }
}
