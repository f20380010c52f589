package top.weldavio.core.base;

/**
 * 方法封装
 */
public interface MatrixTask {

    /**
     * 逻辑出入口
     * @param args 代办参数
     * @return 回应代办执行结果
     */
    String doAnything(String args);
}
