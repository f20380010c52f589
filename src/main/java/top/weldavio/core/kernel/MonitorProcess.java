/*
 * Runs the Windows netstat -ano command, parses each connection row into a Netstat record, and
 * groups the records by PID into ProcessDemo entries keyed by PID. buildProcessMap drives the
 * flow: it splits the output into lines, drops rows it cannot parse, sorts the rest by PID, and
 * for each PID seen for the first time calls getProceName, which runs qprocess for that PID and
 * picks the image name from its output. The nested types are plain Lombok data holders, and main
 * only logs entries whose JSON contains ESTABLISHED.
 */
package top.weldavio.core.kernel;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import top.weldavio.core.base.utils.JsonUtils;
import top.weldavio.core.base.utils.XcodeUtils;

/**
 * 本地进程网络监控服务-基于windows命令(netstat -ano / qprocess)
 */
public class MonitorProcess {
  private static final Logger log = LoggerFactory.getLogger(MonitorProcess.class);
  
  
  //for test
  public static void main(String[] args) {
    MonitorProcess monitorProcess4Windows = new MonitorProcess();
    Map<Integer, ProcessDemo> integerProcessDemoMap = monitorProcess4Windows.buildProcessMap();
    Stream<Integer> processKey = integerProcessDemoMap.keySet().stream().sorted();
    processKey.forEach(e -> {
      ProcessDemo demo = integerProcessDemoMap.get(e);
      // The check runs on the whole serialized entry, so a process is logged if any one of its
      // connections carries that text.
      if (JsonUtils.toJson(demo).contains("ESTABLISHED")) {
        log.warn("pid:{}->{}", e, demo);
      }
    });
  }
  
  
  /** 创建进程-网络连接列表映射关系 */
  private Map<Integer, ProcessDemo> buildProcessMap() {
    String result = SubBioClient.exec("netstat -ano");
    //逐行解析
    ArrayList<String> lines = Lists.newArrayList(result.split("\n"));
    Map<Netstat, Integer> netstatMap = Maps.newHashMap();
    Map<Integer, ProcessDemo> processMap = Maps.newHashMap();
    
    List<Netstat> netstatList = lines.stream()
        //移除异常的行数(这里异常的行数主要包括)如“[doing]”
        .filter(e -> !e.contains("[doing]"))
        //拆分为netstat
        .map(e -> {
          // Rows lacking a capital P, such as blank lines, are rejected; the empty Netstat has a
          // null pid and is dropped by the pid filter below.
          if (!e.contains("P")) {
            log.error("\u5f02\u5e38\u6570\u636e:[{}]", e);
            return new Netstat();
          }
          
          //很脏，不过阿猫阿狗应该不会操作这些东西
          List<String> collect = Arrays.stream(e.split(" "))
              .filter(StringUtils::isNotBlank)
              .collect(Collectors.toList());
          
          // Rows with a state column give five tokens and rows without one give four; a header
          // such as Proto Local Address Foreign Address State PID splits into seven and is
          // rejected.
          if (collect.size() != 5 && collect.size() != 4) {//容错——列数
            log.error("\u5f02\u5e38\u6570\u636e:[{}]", e);
            return new Netstat();
          }
          
          //获得有效值
          Netstat netstat = new Netstat();
          netstat.setAgreement(collect.get(0));
          netstat.setLocalOPort(collect.get(1));
          netstat.setRemotePort(collect.get(2));
          
          if (collect.size() == 5) {
            if (XcodeUtils.isNotNumber(collect.get(4))) {//容错
              log.error("\u5f02\u5e38\u6570\u636e:[{}]", e);
              return new Netstat();
            }
            netstat.setState(collect.get(3));
            netstat.setPid(Integer.valueOf(collect.get(4)));
          } else {
            netstat.setPid(Integer.valueOf(collect.get(3)));
          }
          
          return netstat;
        })
        //过滤null的pid
        .filter(e -> e.getPid() != null)
        //按照pid排序
        .sorted(Comparator.comparing(Netstat::getPid))
        .collect(Collectors.toList());
    
    //组装数据
    netstatList.forEach(netstat -> {
      Integer pid = netstat.getPid();
      
      netstatMap.put(netstat, pid);
      //没有则追加
      if (processMap.get(pid) != null) {
        processMap.get(pid).netstatList.add(netstat);
      } else {
        ProcessDemo demo = new ProcessDemo();
        demo.setPid(pid);
        demo.setProcessName(getProceName(pid));
        demo.netstatList.add(netstat);
        processMap.put(pid, demo);
      }
    });
    return processMap;
  }
  
  /**
   * 获取进程名称-返回进程行的映像名，未知进程或没有进程行时为空串
   * @param pid 进程id
   */
  private String getProceName(Integer pid) {
    String result = SubBioClient.exec("qprocess " + pid);
    //逐行解析
    ArrayList<String> lines = Lists.newArrayList(result.split("\n"));
    // Each output row maps to one string, blank for other rows; the name is the first non-blank.
    String processName = lines.stream()
        //移除异常的行数(这里异常的行数主要包括)如“[doing]”
        .filter(e -> !e.contains("[doing]"))
        //或许是进程名称吧……
        .map(e -> {
          List<String> collect = Arrays.stream(e.split(" "))
              .filter(StringUtils::isNotBlank)
              .collect(Collectors.toList());
          
          //容错+1
          AtomicBoolean contains = new AtomicBoolean(false);
          // The flag ends true if any token contains the marker string; that row then yields an
          // empty string and the blank filter skips it, while other rows can still supply the
          // name.
          collect.forEach(f -> contains.set(contains.get() | f.contains("\u672a\u77e5")));
          if (contains.get()) {
            log.warn("\u672a\u77e5\u7a0b\u5e8f[{}]:json:{}", pid, JsonUtils.toJson(collect));
            return "";
          }
          
          // 标题行、空行和不足五列的行: PID 列不是数字, 不是进程行
          if (collect.size() < 5 || XcodeUtils.isNotNumber(collect.get(collect.size() == 5 ? 3 : 4))) {
            return "";
          }
          // Example: tokens user, console, 1, 1234, app.exe are five, the fourth passes the number
          // check, and app.exe is returned; with six or more tokens the PID is read from the fifth
          // and the name from the sixth.
          if (collect.size() == 5) {
            return collect.get(4);
          } else {
            return collect.get(5);
          }
        })
        .filter(StringUtils::isNotBlank)
        .findFirst().orElse("");
    
    return processName;
  }
  
  
  /**
   * Lombok generates accessors, equals and hashCode over all five fields.
   */
  @Data
  @ToString
  @EqualsAndHashCode
  private class Netstat {
    /** 协议 */
    private String agreement;
    /** 状态 */
    private String state;
    /** pid */
    private Integer pid;
    /** 本地端口 */
    private String localOPort;
    /** 远程端口 */
    private String remotePort;
    
    public Netstat() {
    }
  }
  
  /**
   * netstatList starts empty and buildProcessMap appends to it directly as a field.
   */
  @Data
  @ToString
  private class ProcessDemo {
    /** 进程连接的网络列表 */
    List<Netstat> netstatList = Lists.newArrayList();
    /** 进程id */
    private Integer pid;
    /** 进程名称 */
    private String processName;
    
    public ProcessDemo() {
    }
  }
  
  
  //pid    session 进程名                #      内存使用
  //2908           0 Registry                5       1,116 K
  //4316           0 System                118      68,392 K
  //568            0 smss.exe                2       1,204 K
  //676            0 csrss.exe               9       3,720 K
  //776            0 wininit.exe             3       3,688 K
  //804            1 csrss.exe              13       5,088 K
  //912            1 winlogon.exe            4       7,908 K
  //968            1 fontdrvhost.exe         5       3,540 K
  //976            0 services.exe            6       7,508 K
  
  //TCP    0.0.0.0:135            0.0.0.0:0              LISTENING       1020
  //TCP    0.0.0.0:49664          0.0.0.0:0              LISTENING       776
}
