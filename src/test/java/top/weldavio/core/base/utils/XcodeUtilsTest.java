/*
 * Checks XcodeUtils and DynamicIo as callers use them: which files a directory scan keeps, the
 * shared path prefix, CRLF endings from readFile, Object as the fallback for unknown classes, a
 * null connection for an unusable JDBC URL, sign handling in isNumber, and that doSaveFile writes
 * only under _temp.
 */
package top.weldavio.core.base.utils;

import static org.assertj.core.api.Assertions.assertThat;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import top.weldavio.core.base.LocalFile;

class XcodeUtilsTest {

    @TempDir
    Path dir;

    @Test
    void scansJavaAndConfigFilesAndFindsTheirCommonPrefix() throws Exception {
        Files.createDirectories(dir.resolve("b/deep"));
        Files.createDirectories(dir.resolve("c"));
        Files.writeString(dir.resolve("b/deep/X.java"), "class X {}");
        Files.writeString(dir.resolve("c/y.xml"), "<y/>");
        Files.writeString(dir.resolve("c/z.txt"), "z");

        // With true, the scan returns X.java from two levels down and y.xml, but not z.txt.
        List<LocalFile> files = XcodeUtils.dirScanFilesIntoList(new LocalFile(dir.toString()), true, new ArrayList<>());

        assertThat(files).extracting(File::getName).containsExactlyInAnyOrder("X.java", "y.xml");
        // The prefix is the temp directory's absolute path plus a separator, the deepest directory
        // holding both files.
        assertThat(XcodeUtils.getPrefix(files)).isEqualTo(dir.toAbsolutePath() + File.separator);
    }

    @Test
    void readFileEndsEveryLineWithCrLf() throws Exception {
        Path file = Files.writeString(dir.resolve("lines.txt"), "one\ntwo");

        // The last line gets \r\n even though the file does not end with a newline.
        assertThat(XcodeUtils.readFile(file.toFile())).isEqualTo("one\r\ntwo\r\n");
    }

    @Test
    void missingClassIsObject() {
        assertThat(XcodeUtils.clazzFind("java.lang.String")).isEqualTo(String.class);
        assertThat(XcodeUtils.clazzFind("no.such.Clazz")).isEqualTo(Object.class);
    }

    @Test
    void dbConnectionForAGoodUrlAndNullForABadOne() throws Exception {
        // An in-memory H2 URL, so the H2 driver must be on the test classpath.
        try (Connection connection = XcodeUtils.getDbConnection(DriverManager::getConnection, "jdbc:h2:mem:x", "sa", "")) {
            assertThat(connection.isValid(1)).isTrue();
        }
        // No driver accepts this URL, and getDbConnection returns null instead of throwing.
        assertThat(XcodeUtils.getDbConnection(DriverManager::getConnection, "jdbc:none:x", "sa", "")).isNull();
    }

    @Test
    void isNumberTakesAnOptionalSign() {
        assertThat(XcodeUtils.isNumber("-42")).isTrue();
        assertThat(XcodeUtils.isNumber("4a")).isFalse();
    }

    @Test
    void saveFileWritesUnderTempAndRefusesOtherPlaces() throws Exception {
        File saved = new File("_temp", "saved-by-test.txt");
        try {
            assertThat(DynamicIo.doSaveFile(saved.getName(), new ByteArrayInputStream("data".getBytes(StandardCharsets.UTF_8)))).isEqualTo("ss");
            assertThat(saved).hasContent("data");

            // A name climbing out of _temp with ".." returns "ssio error" and no file appears in
            // the working directory.
            assertThat(DynamicIo.doSaveFile("../escaped-by-test.txt", new ByteArrayInputStream(new byte[1]))).isEqualTo("ssio error");
            assertThat(new File("escaped-by-test.txt")).doesNotExist();
        } finally {
            // Deleting in finally keeps the file from leaking into later runs even when an
            // assertion fails.
            Files.deleteIfExists(saved.toPath());
        }
    }
}
