/*
 * Turns JSON request bodies into SQL against SQLite database files and returns row counts or JSON
 * results. Each public entry point parses the body with fastjson and checks its fields in a fixed
 * order. It then calls existDataBase before any SQL runs, builds the statement with Table.Builder
 * for the chosen operation type, and hands it to SqliteHelper. Query results come back through
 * anonymous ResultSetExtractor callbacks that turn each row into a JSONObject keyed by column
 * name. The only shared state is the static logger.
 */
package com.soldalor.database;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.soldalor.core.constant.DataSourceConstants;
import com.soldalor.core.constant.LocalConstants;
import com.soldalor.core.enums.LocalErrorCodeEnum;
import com.soldalor.core.exception.ServiceException;
import com.soldalor.core.util.FileUtil;
import com.soldalor.core.util.JSONUtil;
import com.soldalor.core.util.StringUtil;
import com.soldalor.core.vo.Table;
import com.soldalor.database.sqlite.ResultSetExtractor;
import com.soldalor.database.sqlite.SqliteHelper;

import java.io.File;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * 功能：数据库业务处理
 */
public class DataBaseBusinessProcess {

	/**
	 * Shared by all static methods; it logs the generated SQL and the affected row counts.
	 */
	private static Logger log = LogManager.getLogger(DataBaseBusinessProcess.class);
	
	/**
	 * 功能：执行更新语句
	 */
	public static int processUpdate(String body, int rowCount) {
		//开始解析请求参数
		JSONObject jsonObject = JSONObject.parseObject(body);
		String dbName = jsonObject.getString("dbName");
		String tableName = jsonObject.getString("tableName");
		JSONArray conditions = jsonObject.getJSONArray("conditions");
		String logic = jsonObject.getString("logic");
		JSONObject data = jsonObject.getJSONObject("data");

		//----------------参数校验----------------
		//校验数据库名称
		if (StringUtil.isBlank(dbName)) {
			throw new ServiceException(LocalErrorCodeEnum.PARAMETER_DBNAME_NULL_ERROR.getErrorCode());
		}
		// The database check runs before the table-name check, so a body with an unknown dbName
		// and a blank tableName fails with DB_NOT_FOUND_ERROR.
		boolean existDataBase = existDataBase(dbName);
		if(!existDataBase) {
			//数据库不存在
			throw new ServiceException(LocalErrorCodeEnum.DB_NOT_FOUND_ERROR.getErrorCode());
		}
		//校验表名称
		if(StringUtil.isBlank(tableName)) {
			throw new ServiceException(LocalErrorCodeEnum.PARAMETER_TABLENAME_NULL_ERROR.getErrorCode());
		}
		//校验检索条件
		if(conditions == null || conditions.isEmpty()) {
			// An empty conditions array is rejected as well as a missing one, so an update always
			// needs at least one match condition.
			throw new ServiceException(LocalErrorCodeEnum.PARAMETER_CONDITION_NULL_ERROR.getErrorCode());
		}
		// The logic value is compared case-insensitively, so "AND" and "Or" both pass, and it is
		// handed to the builder exactly as written.
		if(StringUtil.isBlank(logic)) {
			//逻辑参数不存在
			throw new ServiceException(LocalErrorCodeEnum.PARAMETER_LOGIC_NULL_ERROR.getErrorCode());
		}else if(!logic.equalsIgnoreCase("and") && !logic.equalsIgnoreCase("or")) {
			//逻辑参数错误
			throw new ServiceException(LocalErrorCodeEnum.PARAMETER_LOGIC_ILLEGAL_ERROR.getErrorCode());
		}
		//校验更新数据
		if(data == null || data.isEmpty()) {
			//更新数据不存在
			throw new ServiceException(LocalErrorCodeEnum.PARAMETER_DATA_NULL_ERROR.getErrorCode());
		}
		//开始构造SQL
		Map<String, Object> dataMap = JSONUtil.toObjLinkedHashMap(data.toJSONString());//更新数据
		// The same dataMap and condsMap that shape the SQL are passed to executePreUpdate below,
		// so both steps work from one parse of the request.
		List<LinkedHashMap> condsMap = JSONUtil.toMapCollections(conditions.toJSONString());//匹配条件
		Table table = new Table.Builder()
				.setTableName(tableName)
				.setData(dataMap)
				.setConditions(condsMap)
				.setLogic(logic)
				.setRowCount(rowCount)
				.build(Table.SqlOperationType.UPDATE_PRE);
		String sql = table.getSql();
		//执行SQL
		log.info("更新SQL:{}",sql);
		// The returned count is what the method returns; rowCount only goes into the builder and
		// is not checked here.
		int row = SqliteHelper.executePreUpdate(dbName, sql, dataMap, condsMap);
		log.info("更新条数:{}",row);
		return row;
	}

	
	/**
	 * 功能：执行删除语句
	 */
	public static int processDelete(String body, int rowCount) {
		//解析请求参数
		JSONObject jsonObject = JSONObject.parseObject(body);
		String dbName = jsonObject.getString("dbName");
		String tableName = jsonObject.getString("tableName");
		JSONArray conditions = jsonObject.getJSONArray("conditions");
		String logic = jsonObject.getString("logic");
		//----------------参数校验----------------
		//校验数据库名称
		if (StringUtil.isBlank(dbName)) {
			throw new ServiceException(LocalErrorCodeEnum.PARAMETER_DBNAME_NULL_ERROR.getErrorCode());
		}
		// Validation mirrors processUpdate except that there is no data field, so null is passed
		// as the data map at the execute call.
		boolean existDataBase = existDataBase(dbName);
		if(!existDataBase) {
			//数据库不存在
			throw new ServiceException(LocalErrorCodeEnum.DB_NOT_FOUND_ERROR.getErrorCode());
		}
		//校验表名称
		if(StringUtil.isBlank(tableName)) {
			throw new ServiceException(LocalErrorCodeEnum.PARAMETER_TABLENAME_NULL_ERROR.getErrorCode());
		}
		//校验检索条件
		if(conditions == null || conditions.isEmpty()) {
			//检索条件不存在
			throw new ServiceException(LocalErrorCodeEnum.PARAMETER_CONDITION_NULL_ERROR.getErrorCode());
		}
		if(StringUtil.isBlank(logic)) {
			//逻辑参数不存在
			throw new ServiceException(LocalErrorCodeEnum.PARAMETER_LOGIC_NULL_ERROR.getErrorCode());
		}else if(!logic.equalsIgnoreCase("and") && !logic.equalsIgnoreCase("or")) {
			//逻辑参数错误
			throw new ServiceException(LocalErrorCodeEnum.PARAMETER_LOGIC_ILLEGAL_ERROR.getErrorCode());
		}
		//开始删除数据
		List<LinkedHashMap> condsMap = JSONUtil.toMapCollections(conditions.toJSONString());//匹配条件
		Table table = new Table.Builder()
				.setTableName(tableName)
				.setConditions(condsMap)
				.setLogic(logic)
				.setRowCount(rowCount)
				.build(Table.SqlOperationType.DELETE_PRE);
		String sql = table.getSql();
		log.info("删除SQL:{}",sql);
		// Only the condition maps are supplied because a delete statement has no SET values.
		int row = SqliteHelper.executePreUpdate(dbName, sql, null, condsMap);
		log.info("删除条数:{}",row);
		return row;
	}

	
	/**
	 * 功能：执行原生SQL语句
	 */
	public static Object processSql(String body) {
		//解析请求参数
		JSONObject jsonObject = JSONObject.parseObject(body);
		String dbName = jsonObject.getString("dbName");
		String sql = jsonObject.getString("sql");
		//----------------参数校验----------------
		//校验数据库名称
		if (StringUtil.isBlank(dbName)) {
			throw new ServiceException(LocalErrorCodeEnum.PARAMETER_DBNAME_NULL_ERROR.getErrorCode());
		}
		boolean existDataBase = existDataBase(dbName);
		if(!existDataBase) {
			//数据库不存在
			throw new ServiceException(LocalErrorCodeEnum.DB_NOT_FOUND_ERROR.getErrorCode());
		}
		//校验SQL语句
		if(StringUtil.isBlank(sql)) {
			//SQL语句不存在
			throw new ServiceException(LocalErrorCodeEnum.PARAMETER_SQL_NULL_ERROR.getErrorCode());
		}
		//开始查询数据
		Object data = SqliteHelper.execute(dbName, sql, new ResultSetExtractor<Object>() {
			@Override
			public Object extractData(ResultSet rs) throws SQLException {
				// When SqliteHelper hands over a null result set, processSql returns null instead
				// of an empty array.
				if(rs == null) {
					return null;
				}
				JSONArray jsonArray = new JSONArray();
			    ResultSetMetaData md = rs.getMetaData();
			    int columnCount = md.getColumnCount();
			    while (rs.next()) {
			        // A HashMap per row does not keep column order, and if two columns share a
			        // name, such as in a join, the later column overwrites the earlier one.
			        Map<String, Object> rowData = new HashMap<>();
			        for (int i = 1; i <= columnCount; i++) {
			            rowData.put(md.getColumnName(i), rs.getObject(i));
			        }
			        jsonArray.add(new JSONObject(rowData));
			    }
			    return jsonArray;
			}
		});
		return data;
	}


	/**
	 * 功能：执行批量原生SQL语句
	 */
	public static Object processBatchSql(String body) {
		//解析请求参数
		JSONObject jsonObject = JSONObject.parseObject(body);
		String dbName = jsonObject.getString("dbName");
		JSONArray sqlList = jsonObject.getJSONArray("sqlList");
		//----------------参数校验----------------
		//校验数据库名称
		if (StringUtil.isBlank(dbName)) {
			throw new ServiceException(LocalErrorCodeEnum.PARAMETER_DBNAME_NULL_ERROR.getErrorCode());
		}
		boolean existDataBase = existDataBase(dbName);
		if(!existDataBase) {
			//数据库不存在
			throw new ServiceException(LocalErrorCodeEnum.DB_NOT_FOUND_ERROR.getErrorCode());
		}
		//SQL列表不存在
		if(sqlList == null || sqlList.isEmpty()) {
			// An empty or missing sqlList fails before any statement runs.
			throw new ServiceException(LocalErrorCodeEnum.PARAMETER_CONDITION_NULL_ERROR.getErrorCode());
		}
		//开始查询数据
		JSONObject json = new JSONObject();
		// Statements run one at a time in list order, each through its own SqliteHelper.execute
		// call. An exception from any of them leaves the loop, so no combined JSON is returned.
		for(int i = 0;i<sqlList.size();i++) {
			String sql = sqlList.getString(i);
			Object data = SqliteHelper.execute(dbName, sql, new ResultSetExtractor<Object>() {
				@Override
				public Object extractData(ResultSet rs) throws SQLException {
					if(rs == null) {
						return null;
					}
					JSONArray jsonArray = new JSONArray();
				    ResultSetMetaData md = rs.getMetaData();
				    int columnCount = md.getColumnCount();
				    while (rs.next()) {
				        Map<String, Object> rowData = new HashMap<>();
				        for (int i = 1; i <= columnCount; i++) {
				            rowData.put(md.getColumnName(i), rs.getObject(i));
				        }
				        jsonArray.add(new JSONObject(rowData));
				    }
				    return jsonArray;
				}
			});
			// Results are keyed by list position, for example a two-item list yields "result0" and
			// "result1". A statement whose result set is null stores a null value under its key.
			json.put("result"+i, data);
		}
		return json;
	}

	
	/**
	 * 功能：执行查询语句
	 */
	public static JSONArray processSelectData(String body, int rowCount) {
		//解析请求参数
		JSONObject jsonObject = JSONObject.parseObject(body);
		String dbName = jsonObject.getString("dbName");
		String tableName = jsonObject.getString("tableName");
		JSONArray conditions = jsonObject.getJSONArray("conditions");
		String logic = jsonObject.getString("logic");
		//----------------参数校验----------------
		//校验数据库名称
		if (StringUtil.isBlank(dbName)) {
			throw new ServiceException(LocalErrorCodeEnum.PARAMETER_DBNAME_NULL_ERROR.getErrorCode());
		}
		boolean existDataBase = existDataBase(dbName);
		if(!existDataBase) {
			//数据库不存在
			throw new ServiceException(LocalErrorCodeEnum.DB_NOT_FOUND_ERROR.getErrorCode());
		}
		//校验表名称
		if(StringUtil.isBlank(tableName)) {
			throw new ServiceException(LocalErrorCodeEnum.PARAMETER_TABLENAME_NULL_ERROR.getErrorCode());
		}
		//校验检索条件
		if(conditions == null) {
			//检索条件不存在
			throw new ServiceException(LocalErrorCodeEnum.PARAMETER_CONDITION_NULL_ERROR.getErrorCode());
		}
		if(StringUtil.isBlank(logic)) {
			//逻辑参数不存在
			throw new ServiceException(LocalErrorCodeEnum.PARAMETER_LOGIC_NULL_ERROR.getErrorCode());
		}else if(!logic.equalsIgnoreCase("and") && !logic.equalsIgnoreCase("or")) {
			//逻辑参数错误
			throw new ServiceException(LocalErrorCodeEnum.PARAMETER_LOGIC_ILLEGAL_ERROR.getErrorCode());
		}
		//开始解析检索条件
		List<LinkedHashMap> paramMap = JSONUtil.toMapCollections(conditions.toJSONString());
		// rowCount is not given to the builder here; it only limits how many rows the extractor
		// below reads.
		Table table = new Table.Builder()
				.setTableName(tableName)
				.setConditions(paramMap)
				.setLogic(logic)
				.build(Table.SqlOperationType.SELECT_PRE);
		log.info("查询SQL:{}",table.getSql());
		//开始查询数据
		JSONArray jsonArray = SqliteHelper.executePreQuery(dbName, table.getSql(), paramMap, new ResultSetExtractor<JSONArray>() {
			@Override
			public JSONArray extractData(ResultSet rs) throws SQLException {
				JSONArray jsonArray = new JSONArray();
			    ResultSetMetaData md = rs.getMetaData();
			    int columnCount = md.getColumnCount();
			    while (rs.next()) {
			        Map<String, Object> rowData = new HashMap<>();
			        for (int i = 1; i <= columnCount; i++) {
			            rowData.put(md.getColumnName(i), rs.getObject(i));
			        }
			        jsonArray.add(new JSONObject(rowData));
			        // When rowCount equals DB_DATA_SINGLE, the loop stops after adding the first
			        // row, so the array holds at most one element. Any other value reads every
			        // row.
			        if(rowCount == LocalConstants.DB_DATA_SINGLE) {
			        	break;
			        }
			    }
			    return jsonArray;
			}
		});
		return jsonArray;
	}
	
	
	/**
	 * 功能：查看表是否存在
	 */
	public static boolean existTable(String dbName,String tableName) {
		// The EXIST statement is built from the table name alone; dbName only selects which
		// database file SqliteHelper queries.
		Table table = new Table.Builder()
				.setTableName(tableName)
				.build(Table.SqlOperationType.EXIST);
		boolean exist = SqliteHelper.executeQuery(dbName, table.getSql(), new ResultSetExtractor<Boolean>() {
			@Override
			public Boolean extractData(ResultSet rs) throws SQLException {
				while(rs.next()) {
					// Any row whose first column is above zero gives true. An empty result set, or
					// one with only zero values, gives false.
					int size = rs.getInt(1);
					if(size>0) {
						return true;
					}
				}
				return false;
			}
		});
		return exist;
	}
	
	
	/**
	 * 功能：查看表信息
	 */
	public static Map<String, Object> getTableInfo(String dbName, String tableName) {
		// The INFO statement's result rows are read by the "name" and "type" column labels below,
		// so the builder's SQL must return those two columns.
		Table tableInfo = new Table.Builder()
				.setTableName(tableName)
				.build(Table.SqlOperationType.INFO);
		log.info("查看表SQL:{}",tableInfo.getSql());
		Map<String, Object> columnMap = SqliteHelper.executeQuery(dbName, tableInfo.getSql(), new ResultSetExtractor<Map<String, Object>>() {
			@Override
			public Map<String, Object> extractData(ResultSet rs) throws SQLException {
				// LinkedHashMap keeps columns in the order the rows arrive. A repeated column name
				// keeps its position but takes the later type.
				Map<String, Object> result = new LinkedHashMap<String, Object>();
				while(rs.next()) {
					String columnName = rs.getString("name");
					String columnType = rs.getString("type");
					result.put(columnName, columnType);
				}
				return result;
			}
		});
		return columnMap;
	}
	
	
	/**
	 * 功能：校验数据库是否存在
	 * @param dbName 数据库名称
	 */
	public static boolean existDataBase(String dbName) {
		//名称只能是文件名：带路径的名称会指向数据库目录以外的文件
		if (!new File(dbName).getName().equals(dbName)) {
			throw new ServiceException(LocalErrorCodeEnum.DB_NOT_FOUND_ERROR.getErrorCode());
		}
		// For dbName "sales", the checked file is DB_PATH followed by the platform separator and
		// "sales.db", so callers pass the name without the ".db" extension.
		String filePath = DataSourceConstants.DB_PATH + File.separator + dbName + ".db";
		return FileUtil.exists(filePath);
	}
}
