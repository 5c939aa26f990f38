/*
 * Opens a JDBC connection to a named SQLite database, creating the data directory first if it is
 * missing.
 */
package com.soldalor.database.sqlite;

import com.soldalor.core.constant.DataSourceConstants;
import com.soldalor.core.util.FileUtil;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

public class SqliteConnectionFactory {

    public static Connection getConnection(String dbName) throws SQLException {
        //数据存储的文件夹不存在，创建
       FileUtil.createDirectory(DataSourceConstants.DB_PATH);

        // DB_URL is a format string, and the database name fills its placeholder.
        return DriverManager.getConnection(
                String.format(DataSourceConstants.DB_URL, dbName));
    }
}
