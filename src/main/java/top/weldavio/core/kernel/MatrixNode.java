/*
 * Per-thread KernelNode slots: each thread's first get creates its own node, and remove makes the
 * next get create a fresh one.
 */
package top.weldavio.core.kernel;

public class MatrixNode {
    /**
     * 异步执行结果(线程任务)
     */
    public final static ThreadLocal<KernelNode> asyncNode = ThreadLocal.withInitial(KernelNode::new);

    /**
     * 同步执行结果
     */
    public final static ThreadLocal<KernelNode> syncNode = ThreadLocal.withInitial(KernelNode::new);

}
