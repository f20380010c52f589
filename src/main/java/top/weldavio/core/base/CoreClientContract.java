package top.weldavio.core.base;

import top.weldavio.core.boot.MatrixNodeType;
import top.weldavio.core.kernel.KernelNode;

public interface CoreClientContract extends CoreSocketContract {

    interface SubThread extends CoreSocketContract {

        /**
         * 客户端分的节点子线程
         * @param serverBoot 第一次时,需要初始化链接,并标记
         * @param app  客户端启动实例内的内容，通常为 main 方法内容
         */
        void init(MatrixNodeType serverBoot, AppContract app);

        /**
         * client向server,发送数据
         *
         * @param msgType --手动标记的内容,前端生成,用前端识别
         *                1:Enum always:>>;
         *                2:Enum single:<<;
         *                3:Enum group:<>;
         *                4:Enum others:>>>
         * @param body    需要发送的参数
         */
        default void dispatch2Socket(MsgType msgType, String body) {
            System.err.println("[dispatch2Socket]-not impl");
        }

        /**
         * 退出链接
         *
         * @param currentNode 基本信息
         */
        default void quit(KernelNode currentNode) {
            System.err.println("[quit]-not impl");
        }

    }

    /**
     * 启动方法
     */
    @FunctionalInterface
    interface AppContract {

        /**
         * 逻辑处理
         *
         * @param msg 任意消息
         */
        void readFromSocket(String msg);

    }
}
