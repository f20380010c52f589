/*
 * Lists the processes that own entries in the netstat connection table, as a command-line tool.
 * buildProcessMap runs netstat -ano through SubBioClient.exec and parses each row into a Netstat.
 * It then groups the rows by PID into ProcessDemo entries and looks up each PID's name once with
 * qprocess. main walks the PIDs in ascending order and logs only those whose JSON form contains
 * ESTABLISHED. Both inner classes are plain value holders with field-wise equals and hashCode.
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

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import top.weldavio.core.base.utils.JsonUtils;
import top.weldavio.core.base.utils.XcodeUtils;

public class MonitorMain {

    private static final Logger log = LoggerFactory.getLogger(MonitorMain.class);

    /**
     * 列出存在已建立连接的进程
     */
    public static void main(String[] args) {
        MonitorMain monitorMain = new MonitorMain();
        Map<Integer, ProcessDemo> integerProcessDemoMap = monitorMain.buildProcessMap();

        {
            // HashMap keys have no order, so the keys are sorted here to log PIDs in ascending
            // order.
            Stream<Integer> sorted = integerProcessDemoMap.keySet().stream()
                    .sorted();
            sorted.forEach(e -> {
                ProcessDemo demo = integerProcessDemoMap.get(e);
                // This is a plain text search over the serialized process, so the word ESTABLISHED
                // anywhere in its JSON, such as in a connection's state, selects it.
                if (JsonUtils.toJson(demo).contains("ESTABLISHED")) {
                    log.warn("pid:{}->{}", e, demo);
                }
            });

        }


    }


    /**
     * Returns a map from PID to its process entry. Rows rejected by the checks below become a
     * Netstat with a null pid and are dropped by the later filter rather than stopping the parse.
     */
    private Map<Integer, ProcessDemo> buildProcessMap() {
        String result = SubBioClient.exec("netstat -ano");

        ArrayList<String> lines = Lists.newArrayList(result.split("\n"));
        Map<Netstat, Integer> netstatMap = Maps.newHashMap();
        Map<Integer, ProcessDemo> processMap = Maps.newHashMap();
        // udp    0.0.0.0:50007          *:*                                    636
        List<Netstat> netstatList = lines.stream()
                .filter(e -> !e.contains("[doing]"))
                .map(e -> {

                    // A row without an uppercase P, such as a blank line, is logged and turned
                    // into an empty Netstat.
                    if (!e.contains("P")) {
                        log.error("异常数据:[{}]", e);
                        return new Netstat();
                    }
                    // Tokens are runs of non-space text; the empty pieces produced by repeated
                    // spaces are filtered out.
                    List<String> collect = Arrays.stream(e.split(" "))
                            .filter(StringUtils::isNotBlank)
                            .collect(Collectors.toList());
                    // Only 5-token rows (with a State column) and 4-token rows (without one) are
                    // accepted. The header row Proto Local Address Foreign Address State PID
                    // splits into 7 tokens and is rejected here.
                    if (collect.size() != 5 && collect.size() != 4) {
                        log.error("异常数据:[{}]", e);
                        return new Netstat();
                    }
                    Netstat netstat = new Netstat();
                    netstat.setAgreement(collect.get(0));
                    netstat.setLocalOPort(collect.get(1));
                    netstat.setRemotePort(collect.get(2));
                    if (collect.size() == 5) {
                        if (XcodeUtils.isNotNumber(collect.get(4))) {
                            log.error("异常数据:[{}]", e);
                            return new Netstat();
                        }
                        netstat.setState(collect.get(3));
                        netstat.setPid(Integer.valueOf(collect.get(4)));
                    } else {
                        netstat.setPid(Integer.valueOf(collect.get(3)));
                    }
                    return netstat;
                }).filter(e -> e.getPid() != null)
                //按pid排序
                .sorted(Comparator.comparing(Netstat::getPid))
                .collect(Collectors.toList());

        //network -> pid
        netstatList.forEach(netstat -> {
            // The list is sorted by PID, so the rows of one process arrive together; within a
            // process they keep netstat's order because the sort on an ordered stream is stable.
            Integer pid = netstat.getPid();
            netstatMap.put(netstat, pid);
            // The first row for a PID creates the ProcessDemo and runs qprocess once, and later
            // rows are appended to the same list, so a process with three connections costs one
            // lookup.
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
     * Returns the image name for pid taken from qprocess output. It returns an empty string when
     * no row qualifies or when every row either carries the 未知 marker or fails the column checks.
     */
    private String getProceName(Integer pid) {
        // qprocess 8290 用户名  会话名       console         2  213 214,411
        String result = SubBioClient.exec("qprocess " + pid);
        ArrayList<String> lines = Lists.newArrayList(result.split("\n"));

        String processName = lines.stream()
                .filter(e -> !e.contains("[doing]"))
                .map(e -> {
                    List<String> collect = Arrays.stream(e.split(" "))
                            .filter(StringUtils::isNotBlank)
                            .collect(Collectors.toList());
                    // A lambda may only capture effectively final locals, so a mutable
                    // AtomicBoolean holds the flag; it ends true if any token contains 未知.
                    AtomicBoolean contains = new AtomicBoolean(false);
                    collect.forEach(f -> contains.set(contains.get() | f.contains("未知")));
                    if (contains.get()) {
                        log.warn("未知程序[{}]:json:{}", pid, JsonUtils.toJson(collect));
                        // A marked row yields an empty string and is filtered out below, while
                        // other rows may still supply a name.
                        return "";
                    }
                    // 标题行、空行和不足五列的行: PID 列不是数字, 不是进程行
                    if (collect.size() < 5 || XcodeUtils.isNotNumber(collect.get(collect.size() == 5 ? 3 : 4))) {
                        return "";
                    }
                    // Five tokens put the PID at index 3 and the name at index 4, and six or more
                    // shift both by one. Example: [user, console, 1, 1234, app.exe] has the
                    // numeric 1234 at index 3 and returns app.exe.
                    if (collect.size() == 5) {
                        return collect.get(4);
                    }
                    return collect.get(5);
                })
                .filter(StringUtils::isNotBlank)
                .findFirst().orElse("");

        return processName;
    }

    /**
     * One process: its PID, its qprocess name and every parsed row it owns. It is a non-static
     * inner class, so each instance needs an enclosing MonitorMain, which buildProcessMap
     * supplies.
     */
    private class ProcessDemo {

        /**
         * Package-visible and starting empty, so that buildProcessMap can append rows to it
         * directly.
         */
        List<Netstat> netstatList = Lists.newArrayList();
        private Integer pid;
        private String processName;

        public ProcessDemo() {
        }

        public List<Netstat> getNetstatList() {
            return this.netstatList;
        }

        public Integer getPid() {
            return this.pid;
        }

        public String getProcessName() {
            return this.processName;
        }

        public void setNetstatList(final List<Netstat> netstatList) {
            this.netstatList = netstatList;
        }

        public void setPid(final Integer pid) {
            this.pid = pid;
        }

        public void setProcessName(final String processName) {
            this.processName = processName;
        }

        /**
         * Equality covers the row list, pid and name, each compared null-safely. canEqual lets a
         * subclass that overrides it refuse equality in both directions.
         */
        @Override
        public boolean equals(final Object o) {
            if (o == this) return true;
            if (!(o instanceof ProcessDemo)) return false;
            final ProcessDemo other = (ProcessDemo) o;
            if (!other.canEqual(this)) return false;
            final Object this$netstatList = this.getNetstatList();
            final Object other$netstatList = other.getNetstatList();
            if (this$netstatList == null ? other$netstatList != null : !this$netstatList.equals(other$netstatList))
                return false;
            final Object this$pid = this.getPid();
            final Object other$pid = other.getPid();
            if (this$pid == null ? other$pid != null : !this$pid.equals(other$pid)) return false;
            final Object this$processName = this.getProcessName();
            final Object other$processName = other.getProcessName();
            if (this$processName == null ? other$processName != null : !this$processName.equals(other$processName))
                return false;
            return true;
        }

        protected boolean canEqual(final Object other) {
            return other instanceof ProcessDemo;
        }

        /**
         * Folds each field in with factor 59 and uses 43 for null. Since netstatList is part of
         * the hash, appending rows changes it, so an instance must not be changed while it is held
         * in a hash-based set or used as a map key.
         */
        @Override
        public int hashCode() {
            final int PRIME = 59;
            int result = 1;
            final Object $netstatList = this.getNetstatList();
            result = result * PRIME + ($netstatList == null ? 43 : $netstatList.hashCode());
            final Object $pid = this.getPid();
            result = result * PRIME + ($pid == null ? 43 : $pid.hashCode());
            final Object $processName = this.getProcessName();
            result = result * PRIME + ($processName == null ? 43 : $processName.hashCode());
            return result;
        }

        @Override
        public String toString() {
            return "MonitorMain.ProcessDemo(netstatList=" + this.getNetstatList() + ", pid=" + this.getPid() + ", processName=" + this.getProcessName() + ")";
        }
    }

    /**
     * One parsed netstat row. The header comment below shows the column order that the parser maps
     * onto agreement, localOPort, remotePort, state and pid.
     */
    private class Netstat {
        // Active Connections
        //  Proto  Local Address          Foreign Address        State           PID
        //  TCP    0.0.0.0:135            0.0.0.0:0              LISTENING       1120
        private String agreement;
        /**
         * Null for rows without a State column, that is 4-token rows.
         */
        private String state;
        private Integer pid;
        private String localOPort;
        private String remotePort;

        public Netstat() {
        }


        public String getAgreement() {
            return this.agreement;
        }

        public String getState() {
            return this.state;
        }

        public Integer getPid() {
            return this.pid;
        }

        public String getLocalOPort() {
            return this.localOPort;
        }

        public String getRemotePort() {
            return this.remotePort;
        }

        public void setAgreement(final String agreement) {
            this.agreement = agreement;
        }

        public void setState(final String state) {
            this.state = state;
        }

        public void setPid(final Integer pid) {
            this.pid = pid;
        }

        public void setLocalOPort(final String localOPort) {
            this.localOPort = localOPort;
        }

        public void setRemotePort(final String remotePort) {
            this.remotePort = remotePort;
        }

        /**
         * Null-safe, field-wise equality over all five columns, so two rows with identical columns
         * are equal.
         */
        @Override
        public boolean equals(final Object o) {
            if (o == this) return true;
            if (!(o instanceof Netstat)) return false;
            final Netstat other = (Netstat) o;
            if (!other.canEqual(this)) return false;
            final Object this$agreement = this.getAgreement();
            final Object other$agreement = other.getAgreement();
            if (this$agreement == null ? other$agreement != null : !this$agreement.equals(other$agreement))
                return false;
            final Object this$state = this.getState();
            final Object other$state = other.getState();
            if (this$state == null ? other$state != null : !this$state.equals(other$state)) return false;
            final Object this$pid = this.getPid();
            final Object other$pid = other.getPid();
            if (this$pid == null ? other$pid != null : !this$pid.equals(other$pid)) return false;
            final Object this$localOPort = this.getLocalOPort();
            final Object other$localOPort = other.getLocalOPort();
            if (this$localOPort == null ? other$localOPort != null : !this$localOPort.equals(other$localOPort))
                return false;
            final Object this$remotePort = this.getRemotePort();
            final Object other$remotePort = other.getRemotePort();
            if (this$remotePort == null ? other$remotePort != null : !this$remotePort.equals(other$remotePort))
                return false;
            return true;
        }

        protected boolean canEqual(final Object other) {
            return other instanceof Netstat;
        }

        /**
         * Uses the same scheme as ProcessDemo, a 59 multiplier and 43 for null. Every field has a
         * setter, so a Netstat used as a hash key must not be changed afterwards.
         */
        @Override
        public int hashCode() {
            final int PRIME = 59;
            int result = 1;
            final Object $agreement = this.getAgreement();
            result = result * PRIME + ($agreement == null ? 43 : $agreement.hashCode());
            final Object $state = this.getState();
            result = result * PRIME + ($state == null ? 43 : $state.hashCode());
            final Object $pid = this.getPid();
            result = result * PRIME + ($pid == null ? 43 : $pid.hashCode());
            final Object $localOPort = this.getLocalOPort();
            result = result * PRIME + ($localOPort == null ? 43 : $localOPort.hashCode());
            final Object $remotePort = this.getRemotePort();
            result = result * PRIME + ($remotePort == null ? 43 : $remotePort.hashCode());
            return result;
        }

        @Override
        public String toString() {
            return "MonitorMain.Netstat(agreement=" + this.getAgreement() + ", state=" + this.getState() + ", pid=" + this.getPid() + ", localOPort=" + this.getLocalOPort() + ", remotePort=" + this.getRemotePort() + ")";
        }
    }


}
