/*
 * Turns interface calls into remote calls: getProxy wraps the interface in a JDK dynamic proxy,
 * and each call not declared by Object becomes an RpcRequest, serialized to JSON and handed to the
 * calling thread's sync KernelNode, whose reply JSON becomes a MatrixResponse. The node comes from
 * MatrixNode.syncNode, so it must be set up on the same thread that calls the proxy.
 */
package top.weldavio.core.boot;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import top.weldavio.core.base.utils.JsonUtils;
import top.weldavio.core.base.utils.XcodeUtils;
import top.weldavio.core.kernel.KernelNode;
import top.weldavio.core.kernel.MatrixNode;
import top.weldavio.core.kernel.MatrixResponse;

/**
 * @description: RPC 调用代理
 */
public class MatrixProxyFactory {
    private static final Logger log = LoggerFactory.getLogger(MatrixProxyFactory.class);

    /**
     * 传入要远程调用的接⼝，通过JDK动态代理产生远程接⼝调⽤的桩，
     * 本质其实还是通过remoting发送⼀个特定格式的消息，
     * 并接收响应，解析为调⽤结果
     */
    @SuppressWarnings("unchecked")
    public static <T> T getProxy(Class<T> interfaceClazz) {
        // equals, hashCode and toString are answered by the proxy itself; every other interface
        // call goes to getRPCResult.
        return (T) Proxy.newProxyInstance(interfaceClazz.getClassLoader(), new Class<?>[]{interfaceClazz}, (proxy, method, args) -> {
            if (Object.class.equals(method.getDeclaringClass())) {
                switch (method.getName()) {
                    case "equals":
                        // Equality is identity of the proxy object, matching the identity hash
                        // below.
                        return proxy == args[0];
                    case "hashCode":
                        return System.identityHashCode(proxy);
                    default:
                        // e.g. interface a.B with identity hash 255 gives "a.B@ff".
                        return interfaceClazz.getName() + "@" + Integer.toHexString(System.identityHashCode(proxy));
                }
            }
            // The handler returns a MatrixResponse whatever the method declares, so interface
            // methods need a return type that MatrixResponse can be cast to.
            return getRPCResult(interfaceClazz, method, args);
        });
    }

    private static Object getRPCResult(Class<?> interfaceClazz, Method method, Object[] args) {
        KernelNode kernelNode = MatrixNode.syncNode.get();
        // No limit: the call blocks, sleeping via sleepSecondThread(55L) between checks, until the
        // node reports online.
        while (!kernelNode.judgeOnline()) {
            log.warn("[{}]-socket 暂不可用-55-@-[{}]", kernelNode.getNodeInfo(), kernelNode);
            XcodeUtils.sleepSecondThread(55L);
        }
        RpcRequest rpcRequest = RpcRequest.builder()
                .clazzName(interfaceClazz)
                .methodName(method.getName())
                .parameterTypes(method.getParameterTypes())
                .args(args)
                .build();
        // The same JSON is stored on the node and passed to its rpc predicate; a true result means
        // the reply is expected in getRpcResponse on that same node.
        kernelNode.setRpcRequest(JsonUtils.toJson(rpcRequest));
        boolean test = kernelNode.getRpc().test(JsonUtils.toJson(rpcRequest));
        if (test) {
            return JsonUtils.GSON.fromJson(kernelNode.getRpcResponse(), MatrixResponse.class);
        } else {
            return MatrixResponse.ng();
        }
    }
}
