package com.soldalor.database.sqlite;

import com.soldalor.core.constant.DataSourceConstants;
import com.soldalor.core.enums.LocalErrorCodeEnum;
import com.soldalor.core.exception.DataBaseException;

import java.io.File;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class SqliteHelper {

    private static  Logger logger = LogManager.getLogger(SqliteHelper.class) ;




    /**
     * Runs one SELECT and hands the result set to the extractor before finally closes it, so the
     * extractor must read every row it needs and must not return the ResultSet itself.
     * DataBaseException is unchecked, since the method declares no throws.
     */
    public static  <T> T executeQuery(String dbName, String sql, ResultSetExtractor<T> rse) {
        Connection connection = null;
        Statement statement = null;
        ResultSet resultSet = null;
        try {
            connection = getConnection(dbName);
            statement = getStatement(connection, dbName);
            resultSet = statement.executeQuery(sql);
            return rse.extractData(resultSet);
        } catch (SQLException e) {
            logger.error("[executeQuery]error:{}", e.getMessage());
            throw new DataBaseException(e.getMessage());
        } finally {
            closeResultSet(resultSet);
            closeStatement(statement);
            closeConnection(connection);
        }

    }

    /**
     * Binds parameters from a list of maps with one running position starting at 1, and each map
     * gives its values in key iteration order. For example, [{a:1,b:2},{c:3}] binds 1, 2 and 3 to
     * the first three placeholders.
     */
    public static  <T> T executePreQuery(String dbName, String sql,List<LinkedHashMap> paramMap, ResultSetExtractor<T> rse) {
        Connection connection = null;
        Statement statement = null;
        PreparedStatement preparedStatement = null;
        ResultSet resultSet = null;
        try {
            connection = getConnection(dbName);
            statement = getStatement(connection, dbName);
            preparedStatement=getPreStatement(connection,dbName,sql);
            int i = 1;
            for (LinkedHashMap map : paramMap) {

                    for (Object key : map.keySet()) {
                        preparedStatement.setObject(i, map.get(key));
                        i++;
                    }
            }             resultSet = preparedStatement.executeQuery();
            return rse.extractData(resultSet);
        } catch (SQLException e) {
            logger.error("[executeQuery]error:{}", e.getMessage());
            throw new DataBaseException(e.getMessage());
        } finally {
            closeResultSet(resultSet);
            closeStatement(statement);
            closeStatement(preparedStatement);
            closeConnection(connection);
        }

    }

    /**
     * Runs any SQL. When the SQL yields a result set, the extractor's value is returned; otherwise
     * the update count comes back through an unchecked cast, so a caller sending non-query SQL
     * must expect an Integer as T or get ClassCastException.
     */
    public static synchronized <T> T execute(String dbName, String sql, ResultSetExtractor<T> rse) {
        Connection connection = null;
        Statement statement = null;
        ResultSet resultSet = null;
        try {
            connection = getConnection(dbName);
            statement = getStatement(connection, dbName);
            boolean flag = statement.execute(sql);
            if (flag) {
                resultSet = statement.getResultSet();
                return rse.extractData(resultSet);
            }
            return (T) Integer.valueOf(statement.getUpdateCount());
        } catch (SQLException e) {
            logger.error("[executeQuery]error:{}", e.getMessage());
            throw new DataBaseException(e.getMessage());
        } finally {
            closeResultSet(resultSet);
            closeStatement(statement);
            closeConnection(connection);
        }

    }

    /**
     * Runs one modifying or DDL statement with JDBC's default auto-commit and returns the driver's
     * update count.
     */
    public static synchronized int executeUpdate(String dbName, String sql) {
        Connection connection = null;
        Statement statement = null;

        try {

            connection = getConnection(dbName);
            statement = getStatement(connection, dbName);
            return statement.executeUpdate(sql);

        } catch (SQLException e) {
            logger.error("[executeUpdate]error:{}", e.getMessage());
            throw new DataBaseException(e.getMessage());
        } finally {
            closeStatement(statement);
            closeConnection(connection);
        }

    }

    /**
     * Binds the paramMap values first and then every condsMap value, using one running index, and
     * skips either argument when it is null. With paramMap {name:x} and condsMap [{id:5}],
     * placeholders 1 and 2 get x and 5. paramMap values follow that map's own iteration order,
     * which a HashMap does not tie to insertion order.
     */
    public static synchronized int executePreUpdate(String dbName, String sql,Map<String,Object> paramMap,List<LinkedHashMap> condsMap) {
        Connection connection = null;
        Statement statement = null;
        PreparedStatement preparedStatement = null;

        try {
            connection = getConnection(dbName);
            statement = getStatement(connection, dbName);
            preparedStatement=getPreStatement(connection,dbName,sql);
            int i=1;
            if(paramMap!=null) {
                for (String key : paramMap.keySet()) {
                    preparedStatement.setObject(i, paramMap.get(key));
                    i++;
                }
            }
            if(condsMap!=null){
                for(LinkedHashMap map:condsMap){
                    for(Object key:map.keySet()){
                        preparedStatement.setObject(i,map.get(key));
                        i++;
                    }
                }
            }

            return preparedStatement.executeUpdate();

        } catch (SQLException e) {
            logger.error("[executeUpdate]error:{}", e.getMessage());
            throw new DataBaseException(e.getMessage());
        } finally {
            closeStatement(statement);
            closeStatement(preparedStatement);
            closeConnection(connection);
        }

    }

    /**
     * cloumMap's keys fix the bind order and its values are ignored. Each row map is looked up by
     * those keys, so a key missing from a row binds null.
     */
    public static synchronized int executePreBatch(String dbName, String sql,Map<String,Object> cloumMap,List<LinkedHashMap> paramMap) {
        Connection connection = null;
        Statement statement = null;
        PreparedStatement preparedStatement = null;
        int size=0;
        try {

            connection = getConnection(dbName);
            statement = getStatement(connection, dbName);
            preparedStatement=getPreStatement(connection,dbName,sql);
            connection.setAutoCommit(false);
            int count=1;
            for(Map map:paramMap){
                int i=1;
                for(String key:cloumMap.keySet()){
                    preparedStatement.setObject(i, map.get(key));
                    i++;
                }
                preparedStatement.addBatch();
                // Flushes and commits every 500 rows. For 1200 rows, batches run at counts 500 and
                // 1000 and the last 200 run below, so size ends as 1200. Chunks already committed
                // stay in the database if a later one fails, and rollback drops only the current
                // chunk.
                if(count%500==0){
                    int[] result =preparedStatement.executeBatch();
                    size+=result.length;
                    connection.commit();
                    preparedStatement.clearBatch();
                }
                count++;
            }

           // Runs the rows after the last multiple of 500.
           int[] result =preparedStatement.executeBatch();
            size+=result.length;
            connection.commit();
            preparedStatement.clearBatch();
            return size;
        } catch (Exception e) {
            if(connection!=null){
                try {
                    connection.rollback();
                } catch (SQLException e1) {
                    logger.error("[executeUpdate]rollback error:{}", e1.getMessage());
                }
            }

            logger.error("[executeUpdate]error:{}", e.getMessage());
            throw new DataBaseException(e.getMessage());
        } finally {
            closeStatement(statement);
            closeStatement(preparedStatement);
            closeConnection(connection);
        }

    }
    /**
     * Runs several SQL strings as one JDBC batch with auto-commit off and returns each statement's
     * update count. On failure it rolls back and throws, and the commit in finally makes a
     * successful batch durable before the connection closes.
     */
    public static synchronized int[] executeBatch(String dbName, String ... sqls){
        Connection connection = null;
        Statement statement = null;
        try{
            connection = getConnection(dbName);
            statement = getStatement(connection, dbName);
            connection.setAutoCommit(false);
            for(String sql : sqls){
                statement.addBatch(sql);
            }
            return  statement.executeBatch();
        }catch(Exception e){
            e.printStackTrace();
            if(connection!=null){
                try {
                    connection.rollback();
                } catch (SQLException e1) {
                    e1.printStackTrace();
                }
            }
           logger.error("[executeUpdate]error:{}",e.getMessage());
            throw new DataBaseException(e.getMessage());
        }finally {
            if(connection != null) {
                try {
                    connection.commit();
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
            closeStatement(statement);
            closeConnection(connection);
        }
    }

    /**
     * 创建数据源
     *
     * @param dbName
     * @param encryptFlag
     */
    public static synchronized void createDb(String dbName, boolean encryptFlag) {
        Connection connection = null;
        Statement statement = null;
        try {
            connection = getConnection(dbName);
            statement = connection.createStatement();
            if (encryptFlag) {
                statement.execute("PRAGMA key='DB_ENCRYPTION_KEY'");
            }
            DataSourceConstants.DB_MAP.put(dbName, encryptFlag);
        } catch (SQLException e) {

            logger.error("[createDataSouce]error:{}", e.getMessage());
            throw new DataBaseException(e.getMessage());
        } finally {
            closeStatement(statement);
            closeConnection(connection);
        }
    }

    /**
     * Deletes DB_PATH/name.db and returns File.delete's result, or returns true when no such file
     * exists. The method is not synchronized and leaves any DB_MAP entry for the name in place.
     */
    public static boolean  delDataBase(String dbName){
               //名称只能是文件名：带路径的名称会指向数据库目录以外的文件
               if (!new File(dbName).getName().equals(dbName)) {
                    // Reached when the name has a path part: for "../x", getName returns "x",
                    // which differs from the input.
                    throw new DataBaseException(LocalErrorCodeEnum.DB_NOT_FOUND_ERROR.getErrorCode(), LocalErrorCodeEnum.DB_NOT_FOUND_ERROR.getErrorDesc());
               }
               String filePath =DataSourceConstants.DB_PATH+File.separator+dbName+".db";
               File file =new File(filePath);
               if (file.exists() && file.isFile()) {
                    return   file.delete();
               }
               return true;
    }


    /**
     * Turns a null connection into SQLException, so callers handle it in the same catch as driver
     * errors.
     */
    private static Connection getConnection(String dbName) throws SQLException {
        Connection connection = SqliteConnectionFactory.getConnection(dbName);
        if (connection == null) {
            throw new SQLException(LocalErrorCodeEnum.DB_CONNECTION_NULL_ERROR.getErrorDesc());
        }
        return connection;
    }

    private static Statement getStatement(Connection connection, String dbName) throws SQLException {
        Statement statement = connection.createStatement();
        if (statement == null) {
            throw new SQLException(LocalErrorCodeEnum.DB_CONNECTION_NULL_ERROR.getErrorDesc());
        }
        if (isEncrypt(dbName)) {
            statement.execute("PRAGMA key='DB_ENCRYPTION_KEY'");
        }

        statement.setQueryTimeout(5);

        return statement;
    }
    /**
     * Prepares sql with the same 5-second timeout and applies no key, relying on an earlier
     * getStatement call on the same connection.
     */
    private static PreparedStatement getPreStatement(Connection connection, String dbName,String sql) throws SQLException {
        PreparedStatement statement = connection.prepareStatement(sql);
        if (statement == null) {
            throw new SQLException(LocalErrorCodeEnum.DB_CONNECTION_NULL_ERROR.getErrorDesc());
        }

        statement.setQueryTimeout(5);

        return statement;
    }

    /**
     * A cached DB_MAP answer wins. Otherwise it opens a separate unkeyed connection and reads
     * sqlite_master; an error containing SQLITE_NOTADB means the file cannot be read without the
     * key, so true is cached. Success caches false, and any other error is rethrown without
     * caching.
     */
    private static boolean isEncrypt(String dbName) throws SQLException {
        Boolean val = DataSourceConstants.DB_MAP.get(dbName);
        if (val != null) {
            return val;
        }
        Connection connection = getConnection(dbName);
        Statement statement = connection.createStatement();
        if (statement == null) {
            throw new SQLException(LocalErrorCodeEnum.DB_CONNECTION_NULL_ERROR.getErrorDesc());
        }
        statement.setQueryTimeout(5);
        try {
            statement.execute("SELECT * FROM sqlite_master");
        } catch (Exception e) {
            String errorMsg = e.getMessage();
            if (errorMsg.contains("SQLITE_NOTADB")) {
                DataSourceConstants.DB_MAP.put(dbName, true);
                return true;
            } else {
                throw new SQLException(e.getMessage());
            }
        } finally {
            closeStatement(statement);
            closeConnection(connection);
        }
        DataSourceConstants.DB_MAP.put(dbName, false);
        return false;
    }

    /**
     * The close helpers print and swallow close failures, so cleanup in finally never replaces a
     * method's result or its DataBaseException.
     */
    private static void closeResultSet(ResultSet resultSet) {
        if (resultSet != null) {
            try {
                resultSet.close();
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }

    private static void closeStatement(Statement statement) {
        if (statement != null) {
            try {
                statement.close();
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }

    private static void closeConnection(Connection connection) {
        if (connection != null) {
            try {
                connection.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
