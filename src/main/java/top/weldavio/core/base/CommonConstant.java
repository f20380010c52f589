/*
 * Shared string constants for log banners, a divider and message-type keywords; being static final
 * literals, they are compiled into classes that use them.
 */
package top.weldavio.core.base;

/**
 * 常量保存类;
 */
public class CommonConstant {

    /**
     * 日志标签
     */
    public static final String LOG_START    = ">>>>>>>>>>>>";
    /**
     * LOG_DOING and DIVIDING_LINE hold the same twelve-character text, so output alone cannot tell
     * them apart.
     */
    public static final String LOG_DOING    = "############";
    public static final String LOG_END      = "<<<<<<<<<<<<";

    /**
     * 分割线
     */
    public static final String DIVIDING_LINE = "############";



    /**
     * smr:消息
     * heatBeat:心跳
     * conn:链接(加入房间)
     *    提供  = 0|Y,代表同意
     *           1|N,代表不同意,并说明原因
     * main:服务定制指令
     */
    public static final String SMR = "smr";
    /**
     * The two heartbeat texts differ only in their client or server suffix.
     */
    public static final String HEARTBEAT = "heatBeat from client";
    public static final String HEARTBEAT_SERVER = "heatBeat from server";


    public static final String CONN        = "conn";
    public static final String MAIN = "main";
    public static final String LOCAL = "local";

}
