/*
 * Holds runtime flags for the current node as a Lombok data class with generated accessors,
 * equals, hashCode and toString.
 */
package top.weldavio.core.kernel;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

@Data
@ToString
@EqualsAndHashCode
public class NodeStatus {
  /** 当前节点是否为主引擎（高能） */
  private boolean powerful;
  /** 当前节点写锁-操作本地数据库使用 */
  private Boolean lock4Write;
  /** 当前节点是否连接心跳服务 */
  private boolean connected;
  /** 当前节点是否单点登录态 */
  private boolean singleLogin;
  /** 当前节点是否记录心跳数据日志 */
  private boolean logFlag4hb;
  /** 当前节点是否记录市场数据日志 */
  private boolean logFlag4mr;
  /** 自动重连标签 */
  private boolean autoConn;
  
  /**
   * A new node starts as primary engine with single login and auto reconnect on, all else off, and
   * the write lock boxed false rather than null.
   */
  public NodeStatus() {
    this.powerful = true;
    this.lock4Write = false;
    this.connected = false;
    this.singleLogin = true;
    this.logFlag4hb = false;
    this.logFlag4mr = false;
    this.autoConn = true;
  }
}
