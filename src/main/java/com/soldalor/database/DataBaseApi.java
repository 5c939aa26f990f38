/*
 * Turns a named request with a JSON body into one database operation and its Response. A caller
 * resolves the request name to an enum constant with getMethod and then calls that constant's
 * execute with the raw body. Each execute parses the body with fastjson and checks its fields in a
 * fixed order: dbName, database existence, tableName, then the column or data payload. It then
 * either builds SQL through the Table builder and runs it via SqliteHelper, or hands the whole
 * body to DataBaseBusinessProcess. Validation failures throw ServiceException with an error code;
 * DEL_DB is the only constant that returns an error Response instead of throwing.
 */
package com.soldalor.database;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.soldalor.core.constant.DataSourceConstants;
import com.soldalor.core.constant.LocalConstants;
import com.soldalor.core.enums.LocalErrorCodeEnum;
import com.soldalor.core.exception.ServiceException;
import com.soldalor.core.util.JSONUtil;
import com.soldalor.core.util.StringUtil;
import com.soldalor.core.vo.Response;
import com.soldalor.core.vo.Table;
import com.soldalor.database.sqlite.SqliteHelper;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Each constant pairs the external method name, given to the constructor, with its own execute
 * override, so the set of constants is the full command table that getMethod searches.
 */
public enum DataBaseApi {
    /**
     * 创建数据库
     */
    CREATE_DB("createDataBase") {
        @Override
        public Response execute(String body) {
            JSONObject jsonObject = JSONObject.parseObject(body);
            String dbName = jsonObject.getString("dbName");//数据库名称
            if (StringUtil.isBlank(dbName)) {
                throw new ServiceException(LocalErrorCodeEnum.PARAMETER_DBNAME_NULL_ERROR.getErrorCode());
            }
            // The existence check runs before creation, so a name that already exists fails with
            // DB_EXIST_ERROR and the existing database is left untouched.
            boolean existDataBase = DataBaseBusinessProcess.existDataBase(dbName);
            if (existDataBase) {
                throw new ServiceException(LocalErrorCodeEnum.DB_EXIST_ERROR.getErrorCode());
            }
            // Encryption is on by default and only the word "false", in any letter case, turns it
            // off: "FALSE" gives false, while "no", an empty value or a missing field all keep it
            // true.
            boolean encryptFlag = true;
            String encrypt =jsonObject.getString("encrypt");
            if (StringUtil.isNotBlank(encrypt)&&encrypt.equalsIgnoreCase("false")){
                encryptFlag =false;
            }

            SqliteHelper.createDb(dbName,encryptFlag);
            return Response.success();
        }
    },
    /**
     * 连接数据库
     */
    CONNECT_DB("connectDataBase") {
        @Override
        public Response execute(String body) {
            JSONObject jsonObject = JSONObject.parseObject(body);
            String dbName = jsonObject.getString("dbName");//数据库名称
            if (StringUtil.isBlank(dbName)) {
                throw new ServiceException(LocalErrorCodeEnum.PARAMETER_DBNAME_NULL_ERROR.getErrorCode());
            }
            // Apart from validating the name and confirming the database exists, this handler does
            // nothing else before returning success.
            boolean existDataBase = DataBaseBusinessProcess.existDataBase(dbName);
            if (!existDataBase) {
                throw new ServiceException(LocalErrorCodeEnum.DB_NOT_FOUND_ERROR.getErrorCode());
            }
            return Response.success();
        }
    },
    /**
     * 删除数据库
     */
    DEL_DB("deleteDataBase") {
        @Override
        public Response execute(String body) {
            JSONObject jsonObject = JSONObject.parseObject(body);
            String dbName = jsonObject.getString("dbName");//数据库名称
            if (StringUtil.isBlank(dbName)) {
                throw new ServiceException(LocalErrorCodeEnum.PARAMETER_DBNAME_NULL_ERROR.getErrorCode());
            }
            // No existence check runs first; the helper's boolean decides the outcome, and only on
            // success is the name's entry dropped from the shared DB_MAP.
            boolean flag = SqliteHelper.delDataBase(dbName);
            if (flag) {
                DataSourceConstants.DB_MAP.remove(dbName);
                return Response.success();
            } else {
                // A false result from delDataBase is reported as FILE_USED_ERROR in a returned
                // Response, not as a thrown exception.
                return Response.error(LocalErrorCodeEnum.FILE_USED_ERROR);
            }
        }
    },
    /**
     * 创建表
     */
    CREATE_TABLE("createTable") {
        @Override
        public Response execute(String body) {
            JSONObject jsonObject = JSONObject.parseObject(body);
            String dbName = jsonObject.getString("dbName");//数据库名称
            String tableName = jsonObject.getString("tableName");
            JSONObject columns = jsonObject.getJSONObject("columns");
            if (StringUtil.isBlank(dbName)) {
                throw new ServiceException(LocalErrorCodeEnum.PARAMETER_DBNAME_NULL_ERROR.getErrorCode());
            }
            // Database existence is checked before tableName, so a request that is missing both a
            // valid database and a table name reports the database error first.
            boolean existDataBase = DataBaseBusinessProcess.existDataBase(dbName);
            if (!existDataBase) {
                throw new ServiceException(LocalErrorCodeEnum.DB_NOT_FOUND_ERROR.getErrorCode());
            }
            if (StringUtil.isBlank(tableName)) {
                throw new ServiceException(LocalErrorCodeEnum.PARAMETER_TABLENAME_NULL_ERROR.getErrorCode());
            }
            // The columns are reported as missing only after the name checks pass; both a null
            // columns object and an empty one give PARAMETER_COLUMN_NULL_ERROR.
            if (columns != null && !columns.isEmpty()) {//一次传递多个参数进行创建表
                // Converting the columns to a LinkedHashMap keeps the JSON key order, so the
                // column order in the generated CREATE statement follows the request, for example
                // id before name for {"id":"INTEGER","name":"TEXT"}.
                String tableColumns = StringUtil.mapToString(JSONUtil.toObjLinkedHashMap(columns.toJSONString()));
                Table table = new Table.Builder().setTableName(tableName).setTableColumns(tableColumns).build(Table.SqlOperationType.CREATE);
                // The generated SQL is logged before it runs, so a statement that fails can still
                // be found in the log.
                log.info("创建表SQL:{}", table.getSql());
                SqliteHelper.executeUpdate(dbName, table.getSql());
            } else {
                throw new ServiceException(LocalErrorCodeEnum.PARAMETER_COLUMN_NULL_ERROR.getErrorCode());
            }
            return Response.success();
        }
    },
    /**
     * 删除表
     */
    DELETE_TABLE("deleteTable") {
        @Override
        public Response execute(String body) {
            JSONObject jsonObject = JSONObject.parseObject(body);
            String dbName = jsonObject.getString("dbName");//数据库名称
            String tableName = jsonObject.getString("tableName");
            if (StringUtil.isBlank(dbName)) {
                throw new ServiceException(LocalErrorCodeEnum.PARAMETER_DBNAME_NULL_ERROR.getErrorCode());
            }
            boolean existDataBase = DataBaseBusinessProcess.existDataBase(dbName);
            if (!existDataBase) {
                throw new ServiceException(LocalErrorCodeEnum.DB_NOT_FOUND_ERROR.getErrorCode());
            }
            // The DROP statement is built from tableName as given; this handler makes no tableName
            // or table-existence check before executing it.
            Table table = new Table.Builder().setTableName(tableName).build(Table.SqlOperationType.DROP);
            log.info("删除表SQL:{}", table.getSql());
            SqliteHelper.executeUpdate(dbName, table.getSql());
            return Response.success();
        }
    },
    /**
     * 查看表
     */
    VIEW_TABLE("viewTable") {
        @Override
        public Response execute(String body) {
            JSONObject jsonObject = JSONObject.parseObject(body);
            String dbName = jsonObject.getString("dbName");//数据库名称
            String tableName = jsonObject.getString("tableName");
            if (StringUtil.isBlank(dbName)) {
                throw new ServiceException(LocalErrorCodeEnum.PARAMETER_DBNAME_NULL_ERROR.getErrorCode());
            }
            boolean existDataBase = DataBaseBusinessProcess.existDataBase(dbName);
            if (!existDataBase) {
                throw new ServiceException(LocalErrorCodeEnum.DB_NOT_FOUND_ERROR.getErrorCode());
            }
            if (StringUtil.isBlank(tableName)) {
                throw new ServiceException(LocalErrorCodeEnum.PARAMETER_TABLENAME_NULL_ERROR.getErrorCode());
            }
            // Unlike CREATE_TABLE, viewing requires the table to exist; a missing table raises
            // DB_TABLE_NULL_ERROR before any info is read.
            boolean flag = DataBaseBusinessProcess.existTable(dbName, tableName);
            if (!flag) {
                throw new ServiceException(LocalErrorCodeEnum.DB_TABLE_NULL_ERROR.getErrorCode());
            }
            Map<String, Object> tableInfo = DataBaseBusinessProcess.getTableInfo(dbName, tableName);
            // The table info map is wrapped as a single JSONObject, and the row count is set to 1
            // because one table is described.
            Response response = Response.success(new JSONObject(tableInfo));
            response.setRow(1);
            return response;
        }
    },
    /**
     * 修改表结构
     */
    MODIFY_TABLE("modifyTable") {
        @Override
        public Response execute(String body) {
            JSONObject jsonObject = JSONObject.parseObject(body);
            String dbName = jsonObject.getString("dbName");//数据库名称
            String tableName = jsonObject.getString("tableName");
            JSONObject columns = jsonObject.getJSONObject("columns");
            if (StringUtil.isBlank(dbName)) {
                throw new ServiceException(LocalErrorCodeEnum.PARAMETER_DBNAME_NULL_ERROR.getErrorCode());
            }
            boolean existDataBase = DataBaseBusinessProcess.existDataBase(dbName);
            if (!existDataBase) {
                throw new ServiceException(LocalErrorCodeEnum.DB_NOT_FOUND_ERROR.getErrorCode());
            }
            if (columns != null && !columns.isEmpty()) {//一次传递多个参数进行修改表
                // The table-existence check sits inside the non-empty branch, so an empty columns
                // payload reports the column error without ever looking up the table.
                boolean flag = DataBaseBusinessProcess.existTable(dbName, tableName);
                if (!flag) {
                    throw new ServiceException(LocalErrorCodeEnum.DB_TABLE_NULL_ERROR.getErrorCode());
                }
                Map<String, String> paramMap = JSONUtil.toLinkedHashMap(columns.toJSONString());
                // Each entry becomes its own ADD_COLUMN statement run through a separate
                // executeUpdate call, in JSON order; {"age":"INTEGER","note":"TEXT"} issues two
                // statements, built from "age INTEGER" and then "note TEXT".
                for (Map.Entry<String, String> entry : paramMap.entrySet()) {
                    String key = entry.getKey();
                    String val = entry.getValue();
                    //暂只支持添加列
                    StringBuilder stringBuilder = new StringBuilder(key).append(" ").append(val);
                    String sql = new Table.Builder().setTableName(tableName).setTableColumns(stringBuilder.toString()).build(Table.SqlOperationType.ADD_COLUMN).getSql();
                    SqliteHelper.executeUpdate(dbName, sql);
                }
            } else {
                throw new ServiceException(LocalErrorCodeEnum.PARAMETER_COLUMN_NULL_ERROR.getErrorCode());
            }
            return Response.success();
        }
    },
    /**
     * 插入单条数据
     */
    INSERT_DATA("insertData") {
        @Override
        public Response execute(String body) {
            JSONObject jsonObject = JSONObject.parseObject(body);
            String dbName = jsonObject.getString("dbName");//数据库名称
            String tableName = jsonObject.getString("tableName");
            JSONObject data = jsonObject.getJSONObject("data");
            if (StringUtil.isBlank(dbName)) {
                throw new ServiceException(LocalErrorCodeEnum.PARAMETER_DBNAME_NULL_ERROR.getErrorCode());
            }
            boolean existDataBase = DataBaseBusinessProcess.existDataBase(dbName);
            if (!existDataBase) {
                throw new ServiceException(LocalErrorCodeEnum.DB_NOT_FOUND_ERROR.getErrorCode());
            }
            if (StringUtil.isBlank(tableName)) {
                throw new ServiceException(LocalErrorCodeEnum.PARAMETER_TABLENAME_NULL_ERROR.getErrorCode());
            }
            if (data != null && !data.isEmpty()) {
                // One ordered map feeds both the INSERT_PRE statement build and the parameters
                // passed to executePreUpdate, so the statement and its values come from the same
                // key order.
                Map<String, Object> paramMap = JSONUtil.toObjLinkedHashMap(data.toJSONString());
                String sql = new Table.Builder().setTableName(tableName).setData(paramMap).build(Table.SqlOperationType.INSERT_PRE).getSql();
                int row = SqliteHelper.executePreUpdate(dbName, sql, paramMap, null);
                // The response carries the affected-row count returned by executePreUpdate.
                return Response.success(row);
            } else {
                throw new ServiceException(LocalErrorCodeEnum.PARAMETER_DATA_NULL_ERROR.getErrorCode());
            }
        }
    },
    /**
     * 批量插入数据
     */
    INSERT_BATCH_DATA("insertBatchData") {
        @Override
        public Response execute(String body) {
            JSONObject jsonObject = JSONObject.parseObject(body);
            String dbName = jsonObject.getString("dbName");//数据库名称
            String tableName = jsonObject.getString("tableName");
            JSONArray data = jsonObject.getJSONArray("data");
            if (StringUtil.isBlank(dbName)) {
                throw new ServiceException(LocalErrorCodeEnum.PARAMETER_DBNAME_NULL_ERROR.getErrorCode());
            }
            boolean existDataBase = DataBaseBusinessProcess.existDataBase(dbName);
            if (!existDataBase) {
                throw new ServiceException(LocalErrorCodeEnum.DB_NOT_FOUND_ERROR.getErrorCode());
            }
            if (StringUtil.isBlank(tableName)) {
                throw new ServiceException(LocalErrorCodeEnum.PARAMETER_TABLENAME_NULL_ERROR.getErrorCode());
            }
            if (data != null && !data.isEmpty()) {
                Table.Builder builder = new Table.Builder().setTableName(tableName);
                // Each array element becomes a LinkedHashMap row; all rows are then executed
                // against a single prepared statement.
                List<LinkedHashMap> paramMap = JSONUtil.toMapCollections(data.toJSONString());
                Map<String, Object> cloumMap = new HashMap<>();
                // The column set is the union of keys across all rows, each mapped to itself; for
                // [{"a":1},{"a":2,"b":3}] the statement gets columns a and b even though the first
                // row lacks b.
                for (int i = 0; i < paramMap.size(); i++) {
                    Map<String, Object> map = paramMap.get(i);
                    for (String key : map.keySet()) {
                        cloumMap.put(key, key);
                    }

                }
                String sql = builder.setData(cloumMap).build(Table.SqlOperationType.INSERT_PRE).getSql();
                // Both the column map and every row go to executePreBatch, and its returned count
                // becomes the response row value.
                int row = SqliteHelper.executePreBatch(dbName, sql, cloumMap, paramMap);
                return Response.success(row);
            } else {
                throw new ServiceException(LocalErrorCodeEnum.PARAMETER_DATA_NULL_ERROR.getErrorCode());
            }
        }
    },
    /**
     * 查询数据
     */
    SELECT_DATA("selectData") {
        @Override
        public Response execute(String body) {
            // SELECT_DATA and SELECT_ALL_DATA share processSelectData and differ only in the flag
            // passed; the returned array's size is reported as the row count.
            JSONArray data = DataBaseBusinessProcess.processSelectData(body, LocalConstants.DB_DATA_SINGLE);
            return Response.success(data, data.size());
        }
    },
    /**
     * 查询全部数据
     */
    SELECT_ALL_DATA("selectAllData") {
        @Override
        public Response execute(String body) {
            JSONArray data = DataBaseBusinessProcess.processSelectData(body, LocalConstants.DB_DATA_MULTIPLE);
            return Response.success(data, data.size());
        }
    },
    /**
     * 更新数据
     */
    UPDATE_DATA("updateData") {
        @Override
        public Response execute(String body) {
            // Update and delete handlers each delegate the whole body to DataBaseBusinessProcess
            // with the SINGLE or MULTIPLE flag and return its integer count as the result.
            int row = DataBaseBusinessProcess.processUpdate(body, LocalConstants.DB_DATA_SINGLE);
            return Response.success(row);
        }
    },
    /**
     * 更新数据
     */
    UPDATE_ALL_DATA("updateAllData") {
        @Override
        public Response execute(String body) {
            int row = DataBaseBusinessProcess.processUpdate(body, LocalConstants.DB_DATA_MULTIPLE);
            return Response.success(row);
        }
    },
    /**
     * 删除数据
     */
    DELETE_DATA("deleteData") {
        @Override
        public Response execute(String body) {
            int row = DataBaseBusinessProcess.processDelete(body, LocalConstants.DB_DATA_SINGLE);
            return Response.success(row);
        }
    },
    /**
     * 删除数据
     */
    DELETE_ALL_DATA("deleteAllData") {
        @Override
        public Response execute(String body) {
            int row = DataBaseBusinessProcess.processDelete(body, LocalConstants.DB_DATA_MULTIPLE);
            return Response.success(row);
        }
    },
    /**
     * 执行SQL
     */
    EXECUTE_SQL("executeSql") {
        @Override
        public Response execute(String body) {
            // processSql yields either a JSONArray of result rows, whose size becomes the count,
            // or a value whose string form is parsed as an integer count.
            Object data = DataBaseBusinessProcess.processSql(body);
            if (data instanceof JSONArray) {
                return Response.success(data, ((JSONArray) data).size());
            } else {
                return Response.success(Integer.parseInt(data.toString()));
            }
        }
    },
    /**
     * 批量执行SQL
     */
    EXECUTE_BATCH_SQL("executeBatchSql") {
        @Override
        public Response execute(String body) {
            // Here a JSONObject result is reported with its number of keys as the count; any other
            // result is parsed from its string form as an integer.
            Object data = DataBaseBusinessProcess.processBatchSql(body);
            if (data instanceof JSONObject) {
                return Response.success(data, ((JSONObject) data).size());
            } else {
                return Response.success(Integer.parseInt(data.toString()));
            }
        }
    },
    ;
    /**
     * Static logger shared by every constant body; CREATE_TABLE and DELETE_TABLE use it to record
     * generated SQL.
     */
    private static Logger log = LogManager.getLogger(DataBaseApi.class);
    /**
     * The external name that getMethod compares against; it is set once by the constructor.
     */
    private String methodName;

    DataBaseApi(String methodName) {
        this.methodName = methodName;
    }

    public String getMethodName() {
        return methodName;
    }

    /**
     * Every constant supplies this; body is the raw JSON request text, parsed inside each override
     * or by DataBaseBusinessProcess.
     */
    public abstract Response execute(String body);

    /**
     * A linear scan over values() with a case-sensitive equals; an unknown name, or null, matches
     * nothing and returns null, so callers must check before calling execute.
     */
    public static DataBaseApi getMethod(String method) {
        DataBaseApi[] methodEnums = DataBaseApi.values();
        for (DataBaseApi methodEnum : methodEnums) {
            if (methodEnum.getMethodName().equals(method)) {
                return methodEnum;
            }
        }
        return null;
    }
}
