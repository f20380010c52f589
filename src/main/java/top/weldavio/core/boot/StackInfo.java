/*
 * Prints what XcodeUtils.getJavaStackTrace returns when run on its own.
 */
package top.weldavio.core.boot;

import top.weldavio.core.base.utils.XcodeUtils;

public class StackInfo {
    public static void main(String[] args) {
        System.out.println(XcodeUtils.getJavaStackTrace());
    }
}
