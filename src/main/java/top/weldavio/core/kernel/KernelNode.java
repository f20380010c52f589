/*
 * Describes one connected peer: its name, the reader over its socket, RPC payload strings with an
 * rpc predicate, and connection state in a NodeStatus. Servers and the client set the reader, then
 * pull lines through readLine until it returns null.
 */
package top.weldavio.core.kernel;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.function.Predicate;

import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.experimental.SuperBuilder;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 节点: 一个客户端或一个连接
 */
@Data
@SuperBuilder
@NoArgsConstructor
public class KernelNode {

    private static final Logger log = LoggerFactory.getLogger(KernelNode.class);

    private String username;
    private String nickName;
    private String remark;
    private String clientCharset;
    private String nodeInfo;
    /**
     * RPC 请求/响应(json)
     */
    private String rpcRequest;
    private String rpcResponse;
    /**
     * 由节点持有方设置, MatrixProxyFactory 调用
     */
    private Predicate<String> rpc;
    /**
     * Keeps a fresh NodeStatus for builder-made nodes too, not only those from the no-arg
     * constructor.
     */
    @Builder.Default
    private NodeStatus nodeStatus = new NodeStatus();
    /**
     * 节点 socket 的读取端
     */
    private BufferedReader reader;

    public boolean judgeOnline() {
        return nodeStatus.isConnected();
    }

    /**
     * 读取下一行, 结束时为 null
     */
    public String readLine() {
        try {
            return reader.readLine();
        } catch (IOException e) {
            log.warn("[{}]-读取结束:{}", username, e.getMessage());
            return null;
        }
    }
}
