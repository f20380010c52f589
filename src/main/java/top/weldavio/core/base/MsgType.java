/*
 * Maps each message kind to the numeric code carried in Message.itemType and the marker copied
 * into itemDesc.
 */
package top.weldavio.core.base;

/**
 * 消息类型,见 CoreClientContract.SubThread::dispatch2Socket
 */
public enum MsgType {
    SINGLE2ALL(1, ">>"),
    SINGLE2SINGLE(2, "<<"),
    HEART_BEAT(4, ">>>");

    private final int code;
    private final String desc;

    MsgType(int code, String desc) {
        this.code = code;
        this.desc = desc;
    }

    public int getCode() {
        return code;
    }

    public String getDesc() {
        return desc;
    }
}
