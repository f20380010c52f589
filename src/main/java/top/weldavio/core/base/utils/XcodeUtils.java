/*
 * Static helpers shared across the program. It holds a shared thread pool whose thread names carry
 * markers that threadName fills in later. Class and JDBC lookups log failures and return a
 * fallback. File reading runs on fileToBuffedReader with a caller-supplied processor. A directory
 * scanner feeds a common-prefix finder. Explorer or a browser is launched depending on the OS.
 * Failures are mostly logged and swallowed, so callers see null, Object.class or empty results.
 */
package top.weldavio.core.base.utils;

import com.google.common.util.concurrent.ThreadFactoryBuilder;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import top.weldavio.core.base.LocalFile;
import top.weldavio.core.base.ServiceException;
import top.weldavio.core.base.lambda.ClassFindInterface;
import top.weldavio.core.base.lambda.DbConnectionInterface;
import top.weldavio.core.base.lambda.InputStreamProcess;

/**
 * xcode has a lot of tool class methods
 *
 */
public class XcodeUtils {

    private static final Logger log = LoggerFactory.getLogger(XcodeUtils.class);

    /**
     * Pool threads get names like "mt-3-{1}-{2}" with a sequence number; the {1} and {2} markers
     * equal replace4server and replace4client, which threadName substitutes.
     */
    private static final ThreadFactory namedThreadFactory = new ThreadFactoryBuilder()
            .setNameFormat("mt-%d-{1}-{2}")
            .build();

    /**
     * Keeps 12 core threads. Further tasks queue up to 1024, extra threads up to 250 start only
     * once the queue is full, and idle extras end after 555 ms. Beyond that a task is refused with
     * RejectedExecutionException.
     */
    private static final ThreadPoolExecutor threadPoolExecutor = new ThreadPoolExecutor(
            12,
            250,
            555L,
            TimeUnit.MILLISECONDS,
            new LinkedBlockingQueue<>(1024),
            namedThreadFactory,
            new ThreadPoolExecutor.AbortPolicy());

    /**
     * Public, mutable markers and defaults read by threadName; the markers must match the pool's
     * name format.
     */
    public static String replace4server = "{1}";
    public static String replace4client = "{2}";
    public static String impl4server = "bio";
    public static String impl4client = "exec";
    /**
     * An optional sign followed by zero or more digits, so "", "+" and "-" also match; a null
     * input throws NullPointerException in matcher.
     */
    static Pattern numberPattern = Pattern.compile("^[-\\+]?[\\d]*$");

    private XcodeUtils() {

    }

    public static XcodeUtils newInstance() {
        return new XcodeUtils();
    }

    public static ThreadPoolExecutor getDefaultExecutor() {
        return threadPoolExecutor;
    }

    public static Class<?> clazzFind(String clazzName) {
        return clazzFind(Class::forName, clazzName);
    }

    /**
     * The lookup strategy is passed in; on ClassNotFoundException the error is logged and
     * Object.class is returned instead of null.
     */
    public static Class<?> clazzFind(ClassFindInterface classFindInterface, String clazzName) {
        try {
            log.warn("clazzFind:{}/{}", classFindInterface, clazzName);
            return classFindInterface.classNameToClass(clazzName);
        } catch (ClassNotFoundException e) {
            log.error("类加载异常:{}", e.getMessage());
        }
        return Object.class;
    }

    /**
     * Logs the user and URL but not the password; returns null when the supplied source throws
     * SQLException.
     */
    public static Connection getDbConnection(DbConnectionInterface dbConnectionInterface, String url, String username, String password) {
        try {
            log.warn("连接信息{}@{}", username, url);
            return dbConnectionInterface.getConnection(url, username, password);
        } catch (SQLException throwables) {
            log.error("获取数据库连接异常", throwables);
        }
        return null;
    }

    /**
     * Nested try-with-resources close the readers innermost first after the processor runs, and
     * decoding uses the platform default charset. Returns null when the file is missing or any
     * IOException occurs, including one raised by the processor.
     */
    public static String fileToBuffedReader(InputStreamProcess inputStreamProcess, File file) {
        String result = null;
        try (FileInputStream fileInputStream = new FileInputStream(file)) {
            try (InputStreamReader inputStreamReader = new InputStreamReader(fileInputStream)) {
                try (BufferedReader bufferedReader = new BufferedReader(inputStreamReader)) {
                    result = inputStreamProcess.process(bufferedReader);
                }
            }
        } catch (FileNotFoundException e) {
            log.error("文件不存在", e);
        } catch (IOException e) {
            log.error("IO异常", e);
        }
        return result;
    }

    /**
     * reads the whole file, each line ending with \r\n
     *
     * @param file f
     * @return String
     */
    public static String readFile(File file) {
        // Every line gets "\r\n" whatever the file used, e.g. "a\nb" becomes "a\r\nb\r\n"; an
        // empty file gives "" and a missing one null.
        return fileToBuffedReader(bufferedReader -> {
            StringBuilder stringBuilder = new StringBuilder();
            String str;
            while ((str = bufferedReader.readLine()) != null) {
                stringBuilder.append(str).append("\r\n");
            }
            return stringBuilder.toString();
        }, file);
    }

    public static void sleepSecondThread(long second) {
        try {
            // Seconds become milliseconds; an interruption is logged and swallowed, so the call
            // just returns early.
            Thread.sleep(second * 1000);
        } catch (Exception e) {
            log.error("休眠异常:{}", e.getMessage());
        }
    }

    public static boolean isWindows() {
        return System.getProperties().getProperty("os.name").toUpperCase().contains("WINDOWS");
    }

    public static String getCustomerClassPath() {
        String absolutePath = new File(".").getAbsolutePath();
        // The absolute path of "." ends in ".", which is cut off while keeping the separator, e.g.
        // "/opt/app/." becomes "/opt/app/demo/".
        String filePath = absolutePath.substring(0, absolutePath.length() - 1) + "demo" + File.separator;
        File file = new File(filePath);
        if (!file.exists()) {
            boolean mkdirs = file.mkdirs();
            log.warn("File does not exist, file creation result:{}", mkdirs);
        }

        if (isWindows()) {
            try {
                // On Windows the folder is also opened in Explorer; a failure is only printed.
                Runtime.getRuntime().exec("explorer " + filePath);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return filePath;
    }

    public static void threadName(String localServer, String threadName) {
        localServer = StringUtils.isEmpty(localServer) ? impl4server : localServer;
        threadName = StringUtils.isEmpty(threadName) ? impl4client : threadName;
        // Empty arguments fall back to bio and exec; for the name "mt-3-{1}-{2}" with ("nio",
        // null) the result is "mt-3-nio-exec". Names without markers stay unchanged.
        String currentThreadName = Thread.currentThread().getName().replace(replace4server, localServer).replace(replace4client, threadName);
        Thread.currentThread().setName(currentThreadName);
    }

    public static String getThreadName() {
        return Thread.currentThread().getName();
    }

    public static boolean isNumber(String str) {
        return numberPattern.matcher(str).matches();
    }

    public static boolean isNotNumber(String str) {
        return !isNumber(str);
    }

    public static String getJavaStackTrace() {
        //1.获取所有线程的堆栈信息
        StringBuffer msg = new StringBuffer();
        Map<Thread, StackTraceElement[]> stackTraces = Thread.getAllStackTraces();
        //2.堆栈信息添加到msg里面
        for (Map.Entry<Thread, StackTraceElement[]> stackTrace : stackTraces.entrySet()) {
            Thread thread = stackTrace.getKey();
            StackTraceElement[] stack = stackTrace.getValue();
            //不对当前线程做堆栈处理
            if (thread.equals(Thread.currentThread())) {
                continue;
            }
            msg.append("\n 线程:" + thread.getName() + "\n");
            for (StackTraceElement element : stack) {
                msg.append("\t" + element + "\n");
            }
        }
        //3.返回获取到的堆栈信息
        return msg.toString();
    }

    public static void matrixPrint(int[][] matrix) {
        int row = matrix.length;
        if (row > 0) {
            for (int i = 0; i < row; i++) {
                int[] ints = Arrays.stream(matrix[i]).toArray();
                log.info(">>>{}", ints);
            }
        } else {
            ServiceException.newInstance("空数组");
        }
    }


    /**
     * 扫描文件和深层次文件夹
     *
     * @param dirsPath     目录名
     * @param deep         是否深层次
     * @param javaFileList 目标文件集合
     * @return 结果
     */
    public static List<LocalFile> dirScanFilesIntoList(LocalFile dirsPath, boolean deep, List<LocalFile> javaFileList) {
        // A missing path returns an empty immutable list rather than javaFileList; a plain file
        // path is added on its own.
        if (!dirsPath.exists()) {
            log.error("文件不存在");
            return Collections.emptyList();
        }
        if (dirsPath.isDirectory()) {
            File[] array = dirsPath.listFiles();
            if (array == null) {
                return Collections.emptyList();
            }
            // Keeps directories with no dot in their name, any entry whose name contains "target",
            // and entries where isJavaFile or isConfigFile holds; a directory named target is
            // therefore also descended into.
            List<LocalFile> dirs = Arrays.stream(array).map(e -> new LocalFile(e.getAbsolutePath())).filter(e -> (e.isDirectory() && !e.getName().contains(".")) || e.getName().contains("target") || e.isJavaFile() || e.isConfigFile()).collect(Collectors.toList());
            // Results build up in the caller's javaFileList, which nested calls fill in place;
            // subdirectories are skipped when deep is false.
            dirs.forEach(e -> {
                if (e.isDirectory()) {
                    if (deep) {
                        dirScanFilesIntoList(e, true, javaFileList);
                    }
                } else {
                    javaFileList.add(e);
                }
            });
        } else {
            javaFileList.add(dirsPath);
        }
        return javaFileList;
    }

    /**
     * 获取公共前缀
     *
     * @param javaFileList 文件
     * @return 结果
     */
    public static String getPrefix(List<LocalFile> javaFileList) {
        // Starts from the first path, so an empty list throws IndexOutOfBoundsException; the
        // one-element array lets the lambdas read the shrinking value.
        final String[] ref = {javaFileList.get(0).getAbsolutePath()};
        //找不同文件
        boolean notMatch = javaFileList.stream().anyMatch(e -> !e.getAbsolutePath().contains(ref[0]));
        if (notMatch) {
            // Drops one trailing character at a time until every path contains the candidate or
            // one character is left; e.g. "/a/b/c.java" and "/a/bd.java" give "/a/b". The test is
            // contains, so a match anywhere in a path counts.
            do {
                ref[0] = ref[0].substring(0, ref[0].length() - 1);
                notMatch = javaFileList.stream().anyMatch(e -> !e.getAbsolutePath().contains(ref[0]));
            } while (notMatch && ref[0].length() > 1);
        }
        return ref[0];
    }

    public static void openUrl(String url) {

        if (System.getProperty("os.name").contains("Linux")) {
            try {
                String[] browsers = {"firefox", "opera", "konqueror", "epiphany", "mozilla", "netscape"};
                String browser = null;
                // Checks the browsers in order with which and takes the first whose lookup exits
                // 0; if none is found it logs and returns.
                for (int count = 0; count < browsers.length && browser == null; count++) {
                    if (Runtime.getRuntime().exec(new String[]{"which", browsers[count]}).waitFor() == 0) {
                        browser = browsers[count];
                    }
                }
                if (browser == null) {
                    log.warn("no browser impl...");
                    return;
                }
                Runtime.getRuntime().exec(new String[]{browser, url});
            } catch (Exception e) {
                log.error("", e);
            }
        } else {
            try {
                //打开默认浏览器
                String cmd = "rundll32 url.dll,FileProtocolHandler " + url;
                Runtime.getRuntime().exec(cmd);
            } catch (IOException e) {
                log.error("", e);
            }

        }

    }


    /**
     * 描述:打印路径参数
     */
    public void testPathParam() throws IOException {
        // Prints several forms of the class and working directory locations, then the count of
        // classpath entries split on ";".
        log.info("打印路径参数:>>>");
        System.out.println(new File(this.getClass().getResource("").getPath()));//绝对路径
        System.out.println(new File(this.getClass().getResource("/").getPath()));//绝对路径
        System.out.println(this.getClass().getClassLoader().getResource(""));//file:/绝对路径
        System.out.println(new File("").getCanonicalPath());//绝对路径
        System.out.println(System.getProperty("user.dir"));//绝对路径

        System.out.println(System.getProperty("java.class.path").split(";").length);

    }

}
