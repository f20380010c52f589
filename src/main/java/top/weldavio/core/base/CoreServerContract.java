package top.weldavio.core.base;

/**
 * socket 端生成规则
 */
public interface CoreServerContract extends CoreSocketContract {

    boolean SERVER_ONLINE = true;

    /**
     * @param addressPortNum    端口号
     * @param serviceName 服务名(模块名)
     */
    default void baseInit(Integer addressPortNum,String serviceName) {
        System.err.println("[baseInit]-not impl");
    }


    /**
     * 发送消息,包含多端通知（解析 post方 get 接入方）
     *
     * 回应code 会对应 sendMessageToClient 的返回值
     * @param message  消息(修理消息,思考去除的可能)
     */
     default String sendMessageToClient(Message message){
         System.err.println("[sendMessageToClient]-not impl");
         return "where not impl yet<<<";
     };

    /**
     * 发送消息对1,客户端发送
     * @param message
     * @return
     */
    default String  doSendMessageToClient(Message message){
        System.err.println("[doSendMessageToClient]-not impl");
        return "where not impl yet<<<";
    };


}
