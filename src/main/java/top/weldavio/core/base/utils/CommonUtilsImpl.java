/*
 * Singleton CommonUtils implementation gathering unrelated helpers: fetching a URL's text,
 * formatting millisecond timestamps, picking a local IPv4 address, padding strings, random codes
 * from a SecureRandom, console printing and JSON through JsonUtils. Most I/O helpers log failures
 * and return a fallback ("" or null) instead of throwing.
 */
package top.weldavio.core.base.utils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.Random;
import java.util.Set;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import top.weldavio.core.base.CommonUtils;

/**
 * CommonUtils 实现, 见 Xcode::getToolIml
 */
public class CommonUtilsImpl implements CommonUtils {

    private static final Logger log = LoggerFactory.getLogger(CommonUtilsImpl.class);
    private static final CommonUtilsImpl INSTANCE = new CommonUtilsImpl();
    private static final String NUMBERS = "0123456789";
    private static final String LETTERS = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ" + NUMBERS;
    private final Random random = new SecureRandom();

    private CommonUtilsImpl() {
    }

    public static CommonUtilsImpl getInstance() {
        return INSTANCE;
    }

    @Override
    public String getHtmlCode(String link) {
        // Decodes the whole body as UTF-8 whatever charset the server declares; an unreachable or
        // malformed link is logged and yields "".
        try (InputStream in = new URL(link).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            log.error("获取网页异常:{}", link, e);
            return "";
        }
    }

    @Override
    public String backDate(String date) {
        // The argument must be epoch milliseconds as decimal text, formatted in the default time
        // zone; non-numeric input throws NumberFormatException.
        return Dates.formatDateTime(new Date(Long.parseLong(date)));
    }

    /**
     * 本机网卡上的地址: 优先公网地址, 其次局域网地址
     */
    @Override
    public String getPublicIP() {
        String lan = "";
        try {
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                    // Skips loopback, link-local and any address whose raw form is not 4 bytes,
                    // which leaves out all IPv6.
                    if (address.isLoopbackAddress() || address.isLinkLocalAddress() || address.getAddress().length != 4) {
                        continue;
                    }
                    // The first non-site-local IPv4 address returns at once; otherwise the first
                    // site-local one seen is kept, and "" comes back when none exist or
                    // enumeration fails.
                    if (!address.isSiteLocalAddress()) {
                        return address.getHostAddress();
                    }
                    lan = lan.isEmpty() ? address.getHostAddress() : lan;
                }
            }
        } catch (SocketException e) {
            log.error("获取网卡异常", e);
        }
        return lan;
    }

    /**
     * 192.168.1.1 -> 192.168.001.001
     */
    @Override
    public String changeCTE(String addr) {
        return Arrays.stream(addr.split("\\.")).map(e -> padLeft(e, "0", 3)).collect(Collectors.joining("."));
    }

    @Override
    public String padRight(String str, int length, String padChar) {
        StringBuilder sb = new StringBuilder(str);
        // Appends padChar whole until length is reached, so a two-character padChar can overshoot:
        // "ab", 5, "**" gives "ab****".
        while (sb.length() < length) {
            sb.append(padChar);
        }
        return sb.toString();
    }

    @Override
    public String padLeft(String str, String padChar, int length) {
        StringBuilder sb = new StringBuilder(str);
        // Prepends like padRight appends; note the argument order differs, with padChar before
        // length.
        while (sb.length() < length) {
            sb.insert(0, padChar);
        }
        return sb.toString();
    }

    @Override
    public String getASCLL() {
        StringBuilder sb = new StringBuilder();
        // Walks printable ASCII from '!' to '~' keeping what is not a letter or digit: 94
        // characters minus 62 leaves 32 symbols.
        for (char c = '!'; c <= '~'; c++) {
            if (!Character.isLetterOrDigit(c)) {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    @Override
    public String[] backStringFromSet(Set<String> set) {
        // A zero-length array lets toArray allocate a result of the right size.
        return set.toArray(new String[0]);
    }

    @Override
    public String readFile(String domain) {
        return XcodeUtils.readFile(new File(domain));
    }

    /**
     * 含替换字符(解码失败)或控制字符即为乱码
     */
    @Override
    public boolean isMessyCode(String s) {
        // Flags U+FFFD, which a failed decode substitutes, or any control character other than
        // whitespace, so \r, \n and \t pass.
        return s.chars().anyMatch(c -> c == '\uFFFD' || (Character.isISOControl(c) && !Character.isWhitespace(c)));
    }

    @Override
    public String dataReader(String input) {
        try {
            // Reads the whole file as UTF-8; on an I/O error it logs and returns null, unlike
            // getHtmlCode's "".
            return new String(Files.readAllBytes(Paths.get(input)), StandardCharsets.UTF_8);
        } catch (IOException e) {
            log.error("读取文件异常:{}", input, e);
            return null;
        }
    }

    @Override
    public String getFields(Object className) {
        // The argument is an instance: lists fields declared on its runtime class only, of any
        // visibility and without inherited ones, joined by commas.
        return Arrays.stream(className.getClass().getDeclaredFields()).map(Field::getName).collect(Collectors.joining(","));
    }

    @Override
    public void showAllByQuote(Object express) {
        System.out.println(JsonUtils.toJson(express));
    }

    @Override
    public void arraryShow(Object[] nums) {
        System.out.println(Arrays.toString(nums));
    }

    @Override
    public void sleep(Integer tic) {
        try {
            Thread.sleep(tic);
        } catch (InterruptedException e) {
            log.error("休眠异常:{}", e.getMessage());
            // Restoring the interrupt flag lets callers further up still see the interruption.
            Thread.currentThread().interrupt();
        }
    }

    @Override
    public void arraryPrint(Object[] array, String lineSeq, Integer startIndex) {
        // skip drops the first startIndex elements; a negative value throws
        // IllegalArgumentException.
        System.out.println(Arrays.stream(array).skip(startIndex).map(String::valueOf).collect(Collectors.joining(lineSeq)));
    }

    @Override
    public String getRandNumber(int len) {
        return rand(NUMBERS, len);
    }

    @Override
    public String getRandString(int len) {
        return rand(LETTERS, len);
    }

    private String rand(String chars, int len) {
        StringBuilder sb = new StringBuilder();
        // Each position draws uniformly from chars, so getRandNumber(3) may yield "047" with its
        // leading zero kept.
        for (int i = 0; i < len; i++) {
            sb.append(chars.charAt(random.nextInt(chars.length())));
        }
        return sb.toString();
    }

    /**
     * 非空字段的 json
     */
    @Override
    public String getFieldJsonList(Object obj) {
        // Null fields are left out because Gson skips nulls unless serializeNulls is set, which
        // JsonUtils.GSON does not set.
        return JsonUtils.toJson(obj);
    }
}
