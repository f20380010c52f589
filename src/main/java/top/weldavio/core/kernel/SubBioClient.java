/*
 * Runs a blocking socket client. create names the node from matrix.username, else the node type's
 * desc; run connects to matrix.host:matrix.port, marks the node connected and hands each received
 * line to the app callback until the stream ends. dispatch2Socket wraps a body in a Message
 * through MsgUtils and writes it as one JSON line. run and each dispatch bind the node to
 * MatrixNode.asyncNode on the calling thread.
 */
package top.weldavio.core.kernel;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import top.weldavio.core.base.CoreClientContract;
import top.weldavio.core.base.MsgType;
import top.weldavio.core.base.utils.JsonUtils;
import top.weldavio.core.base.utils.MsgUtils;
import top.weldavio.core.base.utils.XcodeUtils;
import top.weldavio.core.boot.MatrixNodeType;

/**
 * BIO 客户端: 连接 matrix.host:matrix.port(默认 localhost:65533), 每行一条 Message(json, UTF-8)
 */
public class SubBioClient implements CoreClientContract.SubThread {

    private static final Logger log = LoggerFactory.getLogger(SubBioClient.class);

    private final KernelNode node = new KernelNode();
    private CoreClientContract.AppContract app;
    private PrintWriter writer;

    public static SubBioClient create(MatrixNodeType matrixNodeType) {
        // The default callback only logs each received line under the thread's name.
        return create(matrixNodeType, msg -> log.info("[{}]<<{}", XcodeUtils.getThreadName(), msg));
    }

    public static SubBioClient create(MatrixNodeType matrixNodeType, CoreClientContract.AppContract app) {
        SubBioClient client = new SubBioClient();
        client.init(matrixNodeType, app);
        return client;
    }

    /**
     * spring 应用(@EnableMatrixClient)异步启动客户端
     */
    public static void asyncStart() {
        // Runs on the shared default executor so the caller's thread does not block on the read
        // loop.
        XcodeUtils.getDefaultExecutor().execute(create(MatrixNodeType.web));
    }

    @Override
    public void init(MatrixNodeType serverBoot, CoreClientContract.AppContract app) {
        this.app = app;
        node.setUsername(System.getProperty("matrix.username", serverBoot.getDesc()));
        node.setNodeInfo(serverBoot.toString());
    }

    @Override
    public void run() {
        String host = System.getProperty("matrix.host", "localhost");
        int port = Integer.getInteger("matrix.port", 65533);
        MatrixNode.asyncNode.set(node);
        // The socket closes when the loop ends; finally marks the node disconnected and clears the
        // thread-local even when connecting fails.
        try (Socket socket = new Socket(host, port)) {
            // Autoflush makes each println go out at once.
            writer = new PrintWriter(new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8), true);
            node.setReader(new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8)));
            node.getNodeStatus().setConnected(true);
            log.warn("[{}]-connected-{}:{}", node.getUsername(), host, port);
            String line;
            while ((line = readLineFromSocket(node)) != null) {
                app.readFromSocket(line);
            }
        } catch (IOException e) {
            log.error("[{}]-{}:{}-{}", node.getUsername(), host, port, e.getMessage());
        } finally {
            node.getNodeStatus().setConnected(false);
            MatrixNode.asyncNode.remove();
        }
    }

    @Override
    public void dispatch2Socket(MsgType msgType, String body) {
        MatrixNode.asyncNode.set(node);
        // writer is set only inside run after connecting, so dispatching before that throws
        // NullPointerException; PrintWriter swallows write errors once the socket is gone.
        writer.println(JsonUtils.GSON.toJson(MsgUtils.messagePackage(msgType, body)));
    }

    /**
     * 执行命令, 返回其输出(行以 \n 连接); 失败时为空串
     */
    public static String exec(String command) {
        try {
            // Runtime.exec(String) splits the command on whitespace without a shell, so pipes and
            // quotes are not interpreted; only stdout is read, in the platform charset, until the
            // process closes it.
            Process process = Runtime.getRuntime().exec(command);
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
                return reader.lines().collect(Collectors.joining("\n"));
            }
        } catch (IOException e) {
            log.error("[exec]-{}:{}", command, e.getMessage());
            return "";
        }
    }
}
