/*
 * Builds Message objects. messagePackage fills one from the node held by MatrixNode.asyncNode plus
 * a caller-given type and text. serverHeartbeat returns a fixed heartbeat message and uses no
 * node.
 */
package top.weldavio.core.base.utils;

import top.weldavio.core.base.Message;
import top.weldavio.core.base.MsgType;
import top.weldavio.core.kernel.KernelNode;
import top.weldavio.core.kernel.MatrixNode;

/**
 * message packing
 *
 */
public class MsgUtils {

    private MsgUtils() {

    }

    public static Message messagePackage(MsgType msgType, String content) {
        // If asyncNode yields null, the first getter below throws NullPointerException, so a node
        // must be set before this call.
        KernelNode from = MatrixNode.asyncNode.get();
        Message message = new Message();
        message.setContent(content);
        message.setRemark(from.getRemark());
        message.setCharset(from.getClientCharset());
        // The node's username becomes the sender and its nickname the addressee.
        message.setMsgFrom(from.getUsername());
        message.setAddressee(from.getNickName());
        message.setItemType(msgType.getCode());
        message.setItemDesc(msgType.getDesc());
        return message;
    }

    /**
     * server heartbeat message
     *
     * @return heartbeat message
     */
    public static Message serverHeartbeat() {
        Message message = new Message();
        message.setCharset("UTF8");
        message.setUserId(-1);
        message.setMsgFrom("CoreServer4");
        message.setAddressee("-1");
        message.setItemType(MsgType.HEART_BEAT.getCode());
        message.setItemDesc(MsgType.HEART_BEAT.getDesc());
        // The group is the heartbeat type code written as a decimal string.
        message.setMsgGroup(Integer.toString(MsgType.HEART_BEAT.getCode()));
        message.setRemark("sleep x seconds>?<");
        message.setContent("server MQ heatBeat");
        return message;
    }

}
