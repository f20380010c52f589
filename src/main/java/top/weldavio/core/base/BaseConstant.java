/*
 * Holds fixed search keywords and file paths as instance fields behind getters; each log and input
 * path is built by appending to pathRoot, which is relative, so it resolves against the directory
 * the process is launched from.
 */
package top.weldavio.core.base;

/**
 * 基本常量类
 */
public class BaseConstant {


    /**
     * 检索关键字
     */
    private final String flagBeg = "sys_begin";
    private final String flagEnd = "sys_exist";

    /**
     * 温馨提醒,相对路径
     */
    private final String pathRoot = "../_temp/xx252016_temp";


    /**
     * Example: getLogfileRes() returns ../_temp/xx252016_temp/log/log_result.log.
     */
    private final String logfileRes = pathRoot+"/log/log_result.log";
    private final String logfileOut = pathRoot+"/log/log_out.log";
    private final String logfileTem = pathRoot+"/log/log_temp.log";


    private final String pathInFileTxt = pathRoot+"/IN_X.txt";
    private final String pathInFileExc = pathRoot+"/IN_D_DXQF.xls";

    /**
     * The value ends with a space, which getPathExeNotepad returns as part of the string.
     */
    private final String pathExeNotepad = pathRoot+"/notepad++/notepad++.exe ";


    public String getFlagBeg() {
        return flagBeg;
    }

    public String getFlagEnd() {
        return flagEnd;
    }

    public String getPathRoot() {
        return pathRoot;
    }

    public String getLogfileRes() {
        return logfileRes;
    }

    public String getLogfileOut() {
        return logfileOut;
    }

    public String getLogfileTem() {
        return logfileTem;
    }

    public String getPathInFileTxt() {
        return pathInFileTxt;
    }

    public String getPathInFileExc() {
        return pathInFileExc;
    }

    public String getPathExeNotepad() {
        return pathExeNotepad;
    }
}
