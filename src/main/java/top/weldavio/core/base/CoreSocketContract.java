package top.weldavio.core.base;

import top.weldavio.core.kernel.KernelNode;

/**
 * jdk1.8 可用 default触发服务器 需要实现的逻辑;
 * 这样,CoreServerContract 如果不写,子类可以不做实现。
 */
public interface CoreSocketContract extends Runnable{

    /**
     * 服务端转发客户端后,拿到的数据源,get
     * 是否需要拿到 MatrixNode ?
     * @param currentNode
     * @return
     */
    default String readLineFromSocket(KernelNode currentNode) {
        return currentNode.readLine();
    }


}
