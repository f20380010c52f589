/*
 * Template thread for async tasks: it carries the creating thread's async KernelNode into the new
 * thread, runs the given predicate once, logs the outcome, then clears the slot.
 */
package top.weldavio.core.kernel;

import java.util.function.Predicate;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import top.weldavio.core.base.CommonConstant;
import top.weldavio.core.base.MatrixTask;
import top.weldavio.core.base.utils.XcodeUtils;

/**
 * @description: 所有异步执行的任务都可以套用此模板
 */
public class MatrixThread extends Thread implements MatrixTask {
    private static final Logger log = LoggerFactory.getLogger(MatrixThread.class);

    /**
     * Evaluated on the constructing thread, so it captures that thread's node, and run then shares
     * the same object with it.
     */
    private final KernelNode currentNode = MatrixNode.asyncNode.get();
    private final String threadDesc;
    protected Predicate<String> predicate;

    public MatrixThread(String threadDesc, Predicate<String> predicate) {
        this.predicate = predicate;
        this.threadDesc = threadDesc;
    }

    @Override
    public String doAnything(String request) {
        log.trace("[anything can do but not impl yet]:{}", request);
        return "[test]-not impl";
    }

    @Override
    public void run() {
        MatrixNode.asyncNode.set(currentNode);
        XcodeUtils.threadName("", threadDesc);
        log.debug("{}线程启动-{}", CommonConstant.LOG_DOING, Thread.currentThread().getName());
        // The predicate always receives this fixed string; true is logged at debug and false at
        // error.
        boolean test = predicate.test("[god is a girl]<predicate>");
        log.debug("{}[{}]", CommonConstant.LOG_DOING, test);
        if (test) {
            log.debug("{}线程终结-{}", CommonConstant.LOG_DOING, Thread.currentThread().getName());
        } else {
            log.error("{}线程终结-{}", CommonConstant.LOG_DOING, Thread.currentThread().getName());
        }
        // Clears the slot so a later get on this thread builds a new node.
        MatrixNode.asyncNode.remove();
        log.debug("ThreadLocal currentNode remove");
    }
}
