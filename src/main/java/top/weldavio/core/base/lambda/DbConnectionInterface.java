/*
 * Functional hook opening a JDBC connection from URL, user and password; may throw SQLException.
 */
package top.weldavio.core.base.lambda;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * 获取数据库连接, 如 DriverManager::getConnection
 */
@FunctionalInterface
public interface DbConnectionInterface {

    Connection getConnection(String url, String username, String password) throws SQLException;
}
