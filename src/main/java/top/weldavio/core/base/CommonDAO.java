package top.weldavio.core.base;

import java.util.List;

/**
 * API接口:不需要太多细腻描述;
 */
public interface CommonDAO {


    /**
     * 新增写入
     * @param entity 实例
     * @return
     */
    boolean doCreate(Object entity);

    /**
     * 新建逻辑;
     * @param entity 实例
     * @return
     */
    Integer doNew(Object entity);

    /**
     * 插入新数据
     * @param sql SQL语句
     * @return
     */
    boolean doCreate(String sql);

    /**
     * 携带参数集合
     */
    boolean doCreate(String sql, String[] params);

    /**
     * 删除实例
     *
     * @param entity 实例
     * @return
     */
    boolean doRemove(Object entity);

    /**
     * 执行SQL，删除新数据
     * @param sql SQL语句
     * @return
     */
    boolean doRemove(String sql);

    boolean doRemove(String sql, String[] params);


    /**
     * 修改
     *
     * @param entity 实例
     * @return
     */
    boolean doUpdate(Object entity);

    /**
     * 执行SQL，更新实例
     * @param sql SQL语句
     * @return
     */
    boolean doUpdate(String sql);
    boolean doUpdate(String sql, String[] params);


    /**
     * 执行SQL
     * @param sql SQL语句
     * @return
     */
    boolean doExecute(String sql);

    /**
     * 执行SQL
     * @param sql    执行语句
     * @param params 参数
     */
    boolean doExecute(String sql, String[] params);


    List<?> getResultList(Class<?> resultClass, Object entity);

    /**
     * 查询，返回List
     * @param sql SQL语句
     * @return
     */
    List<?> getResultList(String sql);

    /**
     * 多参数查询
     */
    List<?> getResultList(String sql, String[] params);


    /**
     *
     * @param sql SQL语句
     * @return
     */
    Object[][] getResultArray(String sql);

    /**
     * 通过Statement，返回Object二维数组
     * @param sql SQL语句
     * @param params 参数
     * @return
     */
    Object[][] getResultArray(String sql, String[] params);



}
