/*
 * SQLite settings: database files sit in a database folder under the database.sdk.dir system
 * property, DB_URL is a format template whose %s takes a database name, and DB_MAP is a shared
 * thread-safe map from a name to a status flag.
 */
package com.soldalor.core.constant;

import java.io.File;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

/**
 * 数据库资源常量
 *
 */
public class DataSourceConstants {
    /**
     * 本地环境变量
     */
    public final static String LIBRARY_PATH = System.getProperty("java.library.path");
    public static final String DB_FOLDER_NAME = "database";
    /**
     * If database.sdk.dir is unset, getProperty returns null and this path begins with the text
     * null.
     */
    public final static String DB_PATH = System.getProperty("database.sdk.dir") + File.separator + DB_FOLDER_NAME;
    /**
     * JDBC 配置
     */
    public static final String DB_DRIVER = "org.sqlite.JDBC";
    public static final String DB_DEFAULT_NAME = "sample";
    public static final String DB_PREFIX = "jdbc:sqlite:";
    public static final String DB_SUFFIX = ".db";
    /**
     * String.format(DB_URL, "sample") gives jdbc:sqlite:<dir>/database/sample.db where the
     * separator is a slash.
     */
    public final static String DB_URL = DB_PREFIX + DB_PATH + File.separator + "%s" + DB_SUFFIX;
    public static final String USER_PWD = "<db-password>";
    /**
     * 全局变量，记录数据库状态
     */
    public final static ConcurrentMap<String, Boolean> DB_MAP = new ConcurrentHashMap<>();

}
