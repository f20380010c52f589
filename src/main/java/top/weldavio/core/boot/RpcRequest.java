/*
 * Lombok generates the builder used by MatrixProxyFactory plus accessors, equals, hashCode and
 * toString for these call details.
 */
package top.weldavio.core.boot;

import lombok.Builder;
import lombok.Data;

/**
 * @description: 包装对象，服务器端用于远程对象调用回调
 */
@Data
@Builder
public class RpcRequest {

    private Class<?> clazzName;
    private String methodName;
    private Class<?>[] parameterTypes;
    private Object[] args;
}
