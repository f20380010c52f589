/*
 * A deprecated singleton that only hands out its single instance and the CommonUtils object from
 * CommonUtilsImpl.getInstance().
 */
package top.weldavio.core.base.utils;

import top.weldavio.core.base.CommonUtils;

@Deprecated
public class Xcode {

    private static final Xcode xcode = new Xcode();
    private static final CommonUtils utils = CommonUtilsImpl.getInstance();


    private Xcode() {
    }

    public static Xcode getInstance() {
        return xcode;
    }


    public static CommonUtils getToolIml() {
        return utils;
    }


}
