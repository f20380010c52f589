package top.weldavio.core.base;

import java.util.Set;

/**
 * 实用工具类接口
 * 一些细节节约点
 * 时间，或者存储空间
 */
public interface CommonUtils {


    /**
     *
     * 更新网页：关键是获取地址
     * 同样使用分享的变量
     * static StringBuffer sb=new StringBuffer();
     * @param link
     * @return
     */

    String getHtmlCode(String link);

/**
 *
 * 还原时间
 * @Param:当前时间的毫秒;
 *
 */

    String backDate(String date);

    /**
     * 获得公网IP地址
     *
     * @return
     */
    String getPublicIP();

    /**
     * 将标准数据转门换成扩展格式
     *
     * @param addr
     * @return
     */
    String changeCTE(String addr);

    /**
     * 常用方法：creek>>>AppBoot>>>ucc方法
     *
     * @param str      原始字符串
     * @param length   length补充后，字符串的长度
     * @param padChar  字符串前补充的字符
     * @return 补齐后的字符串
     */
    String padRight(String str, int length, String padChar);
    String padLeft(String str, String padChar, int length);


    /**
     * 这里是特殊字符
     * @return
     */
    String getASCLL();

    /**
     * 擦 - set 并集合合并操作
     * jdk8才有,前期方法有很多回调特性，东西本身没什么意义。。如果集合是UNITE_SET
     * 就不需要使用set，直接用arrary 这个和用U2R UR2，转换其实是一个道理吧
     * @param set
     * @return
     */
    String[] backStringFromSet(Set<String> set);


    /**
     *
     * @param domain 文件名
     * ☆:处理乱码,先拿 3A.class 开刀
     * @return
     */
    String readFile(String domain);

    /**
     *
     * 是否包含非utf8
     * @param s String.valueOf(x);
     * @return 是的话就用fg来注视
     */
    boolean isMessyCode(String s);

    /**
     *
     * @param input 将txt文件转移.可能有 UTF-8 编码搞分配内存
     * @return
     */
    String  dataReader(String input);

    /**
     * 反射用
     * @param className 输入类名
     * @return 需要对应的get set方法
     */
    String getFields(Object className) ;


    /**
     * 调试用
     * @param express 参数
     */
    void showAllByQuote(Object express);

    /**
     *
     * @param nums 数组
     */
    void arraryShow(Object[] nums);

    /**
     *
     * @param tic 等待毫秒
     */
    void sleep(Integer tic);

    void arraryPrint(Object[] array, String lineSeq, Integer startIndex);

    /**
     * 获得随机数字
     * @param len
     * @return
     */
    String getRandNumber(int len);

    /**
     * 获得随机字符
     * @param len
     * @return
     */
    String getRandString(int len);

    /**
     * 将对象的所有有效字段变成json属性集合的字符串
     * @param obj
     * @return
     */
    public String getFieldJsonList(Object obj);
}
