/*
 * Carries one message between server and clients; the server checks the sender against the shared
 * node list with judgeUserOnline and fills defaults with beautySelf before queuing it.
 */
package top.weldavio.core.base;

import java.util.Date;
import java.util.Objects;

import lombok.Data;

import top.weldavio.core.kernel.CoreServer4Mq;

/**
 * 消息体:所有服务端与客户端之间传递的内容
 */
@Data
public class Message {

    private Integer userId;
    /**
     * 发送方,对应 KernelNode::getUsername
     */
    private String msgFrom;
    /**
     * 接收方,一对一消息时使用
     */
    private String addressee;
    private String msgGroup;
    /**
     * MsgType::getCode
     */
    private int itemType;
    private String itemDesc;
    private String content;
    private String charset;
    private String remark;
    private Date createTime = new Date();

    /**
     * 是否一对一消息
     */
    public boolean isSingle() {
        return itemType == MsgType.SINGLE2SINGLE.getCode();
    }

    /**
     * 发送方是否为已连接的节点
     */
    public boolean judgeUserOnline() {
        synchronized (CoreServer4Mq.kernelNodes) {
            // Holds the kernelNodes lock for the whole scan so the list cannot change mid-stream;
            // a null sender fails before any scan.
            return msgFrom != null && CoreServer4Mq.kernelNodes.stream().anyMatch(e -> Objects.equals(msgFrom, e.getUsername()));
        }
    }

    /**
     * 补全客户端可以不填的内容
     */
    public void beautySelf() {
        if (createTime == null) {
            createTime = new Date();
        }
        // Restores a createTime that JSON set to null; e.g. itemType 2 sets itemDesc to "<<", and
        // an unknown code keeps itemDesc as sent.
        for (MsgType msgType : MsgType.values()) {
            if (msgType.getCode() == itemType) {
                itemDesc = msgType.getDesc();
            }
        }
    }
}
